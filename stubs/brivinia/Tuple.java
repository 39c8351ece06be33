// Stands in for BriviNia's Tuple: data made of component data, of a TupleType.
package brivinia;

public class Tuple extends DataImpl {

    protected Tuple(TupleType type) {
        super(type);
    }

    public int getDimension() {
        return ((TupleType) getType()).getDimension();
    }
}
