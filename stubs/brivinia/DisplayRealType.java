// Stand-in for BriviNia's DisplayRealType: a display quantity (axis, colour, ...) that data are mapped to.
package brivinia;

public class DisplayRealType extends RealType {

    private final double low, high;
    private final boolean boundsConstants;
    private DisplayTupleType tuple;
    private int tupleIndex = -1;

    /**
     * low and high give the display range that ScalarMaps scale data into (NaN for none). When
     * boundsConstants is true, a ConstantMap's value must lie within them.
     */
    DisplayRealType(String name, double low, double high, boolean boundsConstants) throws BriviNiaException {
        super(name, null, null);
        this.low = low;
        this.high = high;
        this.boundsConstants = boundsConstants;
    }

    public DisplayTupleType getTuple() {
        return tuple;
    }

    public int getTupleIndex() {
        return tupleIndex;
    }

    void setTuple(DisplayTupleType tuple, int index) {
        this.tuple = tuple;
        tupleIndex = index;
    }

    /** The display range, or null when this quantity has none. */
    double[] getRange() {
        return Double.isNaN(low) ? null : new double[] {low, high};
    }

    void checkConstant(double value) throws BriviNiaException {
        if (boundsConstants && !(value >= low && value <= high)) {
            throw new BriviNiaException("ConstantMap: " + value + " is out of the range " + low
                    + " to " + high + " of " + getName());
        }
    }
}
