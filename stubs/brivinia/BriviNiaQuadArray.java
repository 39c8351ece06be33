// Stand-in for BriviNia's BriviNiaQuadArray: quadrilaterals, four vertices each.
package brivinia;

public class BriviNiaQuadArray extends BriviNiaGeometryArray {

    public BriviNiaQuadArray() {
    }
}
