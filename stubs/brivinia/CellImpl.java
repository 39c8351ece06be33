// Stands in for BriviNia's CellImpl: an action the program writes (doAction) and links to references.
package brivinia;

public abstract class CellImpl extends ActionImpl {

    public CellImpl() {
        super("CellImpl");
    }
}
