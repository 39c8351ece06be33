// Stands in for BriviNia's Real: a real value of a RealType, in a unit; NaN is missing.
package brivinia;

public class Real extends DataImpl {

    private final double value;
    private final Unit unit;

    public Real(RealType type, double value) {
        this(type, value, type.getDefaultUnit());
    }

    public Real(RealType type, double value, Unit unit) {
        super(type);
        this.value = value;
        this.unit = unit;
    }

    /** A value of RealType.Generic. */
    public Real(double value) {
        this(RealType.Generic, value);
    }

    public final double getValue() {
        return value;
    }

    public Unit getUnit() {
        return unit;
    }

    public boolean isMissing() {
        return Double.isNaN(value);
    }

    public String toString() {
        return isMissing() ? "missing" : Double.toString(value);
    }
}
