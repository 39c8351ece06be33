// Stand-in for BriviNia's RangeControl: the selected [low, high] of a SelectRange map.
package brivinia;

public class RangeControl extends Control {

    private volatile double[] range;

    RangeControl(DisplayImpl display, double[] initialRange) {
        super(display);
        range = initialRange.clone();
    }

    public double[] getDoubleRange() {
        return range.clone();
    }

    public float[] getRange() {
        double[] r = range;
        return new float[] {(float) r[0], (float) r[1]};
    }

    /** Sets the range without telling the listeners. */
    public void initializeRange(double[] range) throws BriviNiaException, java.rmi.RemoteException {
        this.range = checked(range);
    }

    public void setRange(double[] range) throws BriviNiaException, java.rmi.RemoteException {
        this.range = checked(range);
        changeControl();
    }

    private static double[] checked(double[] range) throws BriviNiaException {
        if (range == null || range.length != 2) {
            throw new BriviNiaException("RangeControl: range must have 2 values");
        }
        return range.clone();
    }
}
