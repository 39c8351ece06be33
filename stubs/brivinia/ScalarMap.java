// Stand-in for BriviNia's ScalarMap: maps a data quantity to a display quantity, linearly from its data range to the display range; once on a display it has the control for its display quantity.
package brivinia;

public class ScalarMap implements java.io.Serializable {

    private final ScalarType scalar;
    private final DisplayRealType displayScalar;
    private String scalarName;
    private volatile double[] range = {Double.NaN, Double.NaN};
    private AxisScale axisScale;
    private transient volatile DisplayImpl display;
    private transient volatile Control control;

    public ScalarMap(ScalarType scalar, DisplayRealType display_scalar) throws BriviNiaException {
        this(scalar, display_scalar, false);
    }

    ScalarMap(ScalarType scalar, DisplayRealType display_scalar, boolean constant) throws BriviNiaException {
        if (display_scalar == null || (scalar == null && !constant)) {
            throw new BriviNiaException("ScalarMap: scalar and display scalar must be given");
        }
        this.scalar = scalar;
        displayScalar = display_scalar;
        axisScale = display_scalar.getTuple() == Display.DisplaySpatialCartesianTuple
                && !constant ? new AxisScale(this) : null;
    }

    public ScalarType getScalar() {
        return scalar;
    }

    public DisplayRealType getDisplayScalar() {
        return displayScalar;
    }

    public String getScalarName() {
        return scalarName != null ? scalarName : scalar == null ? null : scalar.getName();
    }

    public void setScalarName(String name) {
        scalarName = name;
    }

    /** The axis of an XAxis, YAxis or ZAxis map; null for other maps. */
    public AxisScale getAxisScale() {
        return axisScale;
    }

    /** A UserLabelAxisScale puts itself in place of the map's axis. */
    void setAxisScale(AxisScale axisScale) {
        this.axisScale = axisScale;
    }

    /**
     * Has the axis build its geometry: the display box is -1..1 on each axis times the projection's
     * aspect, labels 0.06 high, the axis 0.05 outside the box. Nothing for a map without an axis or
     * display.
     */
    public void makeScale() throws BriviNiaException {
        DisplayImpl d = display;
        if (axisScale == null || d == null) {
            return;
        }
        double[] a = d.getProjectionControl().getAspectCartesian();
        axisScale.makeScale(d.getDisplayRenderer().getMode2D(), -a[0], -a[1], -a[2], a[0], a[1], a[2],
                0.06, 1.05, 0.0, getRange());
    }

    /** The display this map was added to, or null. */
    public DisplayImpl getDisplay() {
        return display;
    }

    /** The control for the display quantity, made when the map is added to a display; null before. */
    public Control getControl() {
        return control;
    }

    /** The data range; NaN until it is set. */
    public double[] getRange() {
        return range.clone();
    }

    public void setRange(double low, double hi) throws BriviNiaException, java.rmi.RemoteException {
        range = new double[] {low, hi};
        DisplayImpl d = display;
        if (d != null) {
            d.redraw();
        }
    }

    /** Data values to display values; values are given back as they are for a display quantity without a range. */
    public double[] scaleValues(double[] values) {
        double[] d = displayScalar.getRange();
        double[] r = range;
        double[] out = values.clone();
        if (d != null) {
            for (int i = 0; i < out.length; i++) {
                out[i] = d[0] + (values[i] - r[0]) / (r[1] - r[0]) * (d[1] - d[0]);
            }
        }
        return out;
    }

    /**
     * so gets the scale and offset (display = data * so[0] + so[1]), data the data range and display
     * the display range; false, with only data filled, for a display quantity without a range.
     */
    public boolean getScale(double[] so, double[] data, double[] display) {
        double[] d = displayScalar.getRange();
        double[] r = range;
        data[0] = r[0];
        data[1] = r[1];
        if (d == null) {
            return false;
        }
        display[0] = d[0];
        display[1] = d[1];
        so[0] = (d[1] - d[0]) / (r[1] - r[0]);
        so[1] = d[0] - r[0] * so[0];
        return true;
    }

    /** Display values back to data values. */
    public float[] inverseScaleValues(float[] values) {
        double[] d = displayScalar.getRange();
        double[] r = range;
        float[] out = values.clone();
        if (d != null) {
            for (int i = 0; i < out.length; i++) {
                out[i] = (float) (r[0] + (values[i] - d[0]) / (d[1] - d[0]) * (r[1] - r[0]));
            }
        }
        return out;
    }

    /** Called by the display on addMap (with itself) and on removal (with null). */
    void setDisplay(DisplayImpl d) {
        display = d;
        control = d == null ? null : makeControl(d);
    }

    private Control makeControl(DisplayImpl d) {
        if (displayScalar == Display.SelectRange) return new RangeControl(d, range);
        if (displayScalar == Display.IsoContour) return new ContourControl(d);
        if (displayScalar == Display.RGB) return new ColorControl(d);
        if (displayScalar == Display.RGBA) return new ColorAlphaControl(d);
        if (displayScalar == Display.Text) return new TextControl(d);
        if (displayScalar == Display.Shape) return new ShapeControl(d);
        if (displayScalar == Display.Flow1X || displayScalar == Display.Flow1Y) return new Flow1Control(d);
        if (displayScalar == Display.Flow2X || displayScalar == Display.Flow2Y) return new Flow2Control(d);
        return null;
    }

    @Override
    public String toString() {
        return "ScalarMap: " + getScalarName() + " -> " + displayScalar.getName();
    }
}
