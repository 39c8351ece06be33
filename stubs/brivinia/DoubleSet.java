// Stands in for BriviNia's DoubleSet: the set of all doubles, used as a RealType's default set.
package brivinia;

public class DoubleSet extends SimpleSet {

    public DoubleSet(MathType type) throws BriviNiaException {
        super(type, 1, 0);
    }
}
