// Stand-in for BriviNia's ConstantMap: a fixed value for a display quantity (colour, line width, ...) of one data reference.
package brivinia;

public class ConstantMap extends ScalarMap {

    private final double constant;

    /** Radius, colours and alpha refuse values outside their display range. */
    public ConstantMap(double constant, DisplayRealType display_scalar) throws BriviNiaException {
        super(null, display_scalar, true);
        display_scalar.checkConstant(constant);
        this.constant = constant;
    }

    public ConstantMap(Real constant, DisplayRealType display_scalar) throws BriviNiaException {
        this(constant.getValue(), display_scalar);
    }

    public double getConstant() {
        return constant;
    }

    @Override
    public String toString() {
        return "ConstantMap: " + constant + " -> " + getDisplayScalar().getName();
    }
}
