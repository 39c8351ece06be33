// Stands in for BriviNia's SimpleSet: a set with no sub-sets.
package brivinia;

public abstract class SimpleSet extends Set {

    protected SimpleSet(MathType type, int manifoldDimension, int length) throws BriviNiaException {
        super(type, manifoldDimension, length);
    }
}
