// Stands in for BriviNia's CoordinateSystem: converts between a tuple's values and a reference tuple's.
package brivinia;

public abstract class CoordinateSystem implements java.io.Serializable {

    private final RealTupleType reference;

    public CoordinateSystem(RealTupleType reference) throws BriviNiaException {
        if (reference == null) {
            throw new BriviNiaException("CoordinateSystem: reference must be given");
        }
        this.reference = reference;
    }

    public RealTupleType getReference() {
        return reference;
    }

    public abstract double[][] toReference(double[][] value) throws BriviNiaException;

    public abstract double[][] fromReference(double[][] value) throws BriviNiaException;
}
