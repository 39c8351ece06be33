package brivinia;

import java.text.NumberFormat;
import java.util.Hashtable;

/**
 * An axis scale whose labels can come from a table of (value, label) instead of computed ticks;
 * the base of CalendarAxisScale. It takes the place of its map's axis, so that the map's makeScale
 * builds it.
 */
public class UserLabelAxisScale extends AxisScale {

    /** 0, 1 or 2 for an XAxis, YAxis or ZAxis map. */
    protected int myAxis;
    /** Place among the axes on the same side; this axis is the only one, 0. */
    protected int axisOrdinal = 0;
    protected ScalarMap scalarMap;
    protected double[] dataRange;
    /** null for the line font, or a java.awt.Font or a HersheyFont. */
    protected Object labelFont = null;
    /** Tick value (a Double) to label, used when userLabels is set. */
    protected Hashtable labelTable = new Hashtable();
    protected NumberFormat labelFormat = null;
    protected boolean baseLineVisible = true;
    protected boolean userLabels = false;
    protected TextControl.Justification labelJustification = TextControl.Justification.CENTER;
    /** The axis line, ticks and line-font labels, merged. */
    protected BriviNiaLineArray scaleArray;
    /** Labels in an AWT font, merged; null when there are none. */
    protected BriviNiaTriangleArray labelArray;

    public UserLabelAxisScale(ScalarMap map) throws BriviNiaException {
        super(map);
        // Only XAxis, YAxis and ZAxis belong to that tuple; any other map is refused.
        if (map.getDisplayScalar().getTuple() != Display.DisplaySpatialCartesianTuple) {
            throw new BriviNiaException("UserLabelAxisScale: " + map + " is not to XAxis, YAxis or ZAxis");
        }
        myAxis = map.getDisplayScalar().getTupleIndex();
        scalarMap = map;
        dataRange = map.getRange();
        map.setAxisScale(this);
    }

    /**
     * The multiples of interval from base that lie between low and high (given in either order),
     * ascending; null when interval is not a positive number.
     */
    protected double[] computeTicks(double low, double high, double base, double interval) {
        // The negated test also refuses NaN, which fails every comparison.
        if (!(interval > 0.0) || Double.isInfinite(interval)) {
            return null;
        }
        double lo = Math.min(low, high);
        double hi = Math.max(low, high);
        // Example: low 3, high 27, base 0, interval 10 gives first 1 and last 2, so ticks 10 and
        // 20.
        long first = (long) Math.ceil((lo - base) / interval);
        long last = (long) Math.floor((hi - base) / interval);
        // When no multiple lies in the range, last is below first and the array is empty, not
        // null.
        double[] ticks = new double[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < ticks.length; i++) {
            // Each tick is computed from base rather than by repeated adding, so rounding does not
            // build up.
            ticks[i] = base + (first + i) * interval;
        }
        return ticks;
    }
}
