// Stands in for BriviNia's Linear1DSet: length evenly spaced values from first to last.
package brivinia;

public class Linear1DSet extends Gridded1DSet {

    private final double first;
    private final double last;
    private final double step;

    public Linear1DSet(MathType type, double first, double last, int length) throws BriviNiaException {
        super(type, null, new double[][] {values(first, last, length)}, length, false);
        this.first = first;
        this.last = last;
        this.step = length > 1 ? (last - first) / (length - 1) : 0;
    }

    public Linear1DSet(double first, double last, int length) throws BriviNiaException {
        this(RealType.Generic, first, last, length);
    }

    private static double[] values(double first, double last, int length) throws BriviNiaException {
        if (Double.isNaN(first) || Double.isNaN(last)) {
            throw new BriviNiaException("Linear1DSet: first and last cannot be missing");
        }
        double[] v = new double[Math.max(length, 0)];
        for (int i = 0; i < v.length; i++) {
            v[i] = first + i * ((last - first) / Math.max(length - 1, 1));
        }
        if (v.length > 1) {
            v[v.length - 1] = last;
        }
        return v;
    }

    public double getFirst() {
        return first;
    }

    public double getLast() {
        return last;
    }

    public double getStep() {
        return step;
    }

    /** (v - first) / step, NaN outside (-0.5, length - 0.5). */
    protected double[] grids(double[] v) {
        int n = getLengthX();
        double[] g = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            double x = n == 1 ? (Double.isNaN(v[i]) ? Double.NaN : 0) : (v[i] - first) / step;
            g[i] = x > -0.5 && x < n - 0.5 ? x : Double.NaN;
        }
        return g;
    }
}
