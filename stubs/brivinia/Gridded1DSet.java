// Stands in for BriviNia's Gridded1DSet: a line of points whose first component runs in one direction.
package brivinia;

public class Gridded1DSet extends GriddedSet {

    public Gridded1DSet(MathType type, float[][] samples, int lengthX) throws BriviNiaException {
        this(type, samples, null, lengthX, true);
    }

    /**
     * The first component must be sorted, up or down as its first and last samples say (equal
     * neighbours are allowed), and hold no NaN unless the set has one sample.
     */
    protected Gridded1DSet(MathType type, float[][] samples, double[][] doubles, int lengthX, boolean copy)
            throws BriviNiaException {
        super(type, samples, doubles, new int[] {lengthX}, copy);
        double[] r = getDoubles(false)[0];
        boolean up = r[0] <= r[r.length - 1];
        for (int i = 0; i < r.length; i++) {
            if (r.length > 1 && Double.isNaN(r[i])) {
                throw new BriviNiaException(getClass().getSimpleName() + ": samples cannot be missing");
            }
            if (i > 0 && (up ? r[i] < r[i - 1] : r[i] > r[i - 1])) {
                throw new BriviNiaException(getClass().getSimpleName() + ": samples are not sorted (at " + i + ")");
            }
        }
    }

    public int getLengthX() {
        return getLength(0);
    }

    public float getLowX() {
        return (float) getDoubleLowX();
    }

    public float getHiX() {
        return (float) getDoubleHiX();
    }

    public double getDoubleLowX() {
        return getDoubleLow()[0];
    }

    public double getDoubleHiX() {
        return getDoubleHi()[0];
    }

    /** The fractional index of each value of the first component. */
    protected double[] grids(double[] v) throws BriviNiaException {
        double[] r = getDoubles(false)[0];
        double[] g = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            g[i] = gridOf(r, v[i]);
        }
        return g;
    }

    /**
     * The fractional index of v among the sorted samples r, found between neighbours and carried
     * on past the ends; NaN outside (-0.5, length - 0.5). One sample gives 0 for every value.
     * Between equal neighbours it is the later one.
     */
    static double gridOf(double[] r, double v) {
        int n = r.length;
        if (Double.isNaN(v)) {
            return Double.NaN;
        }
        if (n == 1) {
            return 0;
        }
        boolean up = r[0] <= r[n - 1];
        double g;
        if (up ? v < r[0] : v > r[0]) {
            g = (v - r[0]) / (r[1] - r[0]);
        } else if (up ? v > r[n - 1] : v < r[n - 1]) {
            g = (n - 1) + (v - r[n - 1]) / (r[n - 1] - r[n - 2]);
        } else {
            int lo = 0;
            int hi = n - 1;
            while (hi - lo > 1) {
                int mid = (lo + hi) >>> 1;
                if (up ? r[mid] <= v : r[mid] >= v) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            double d = r[hi] - r[lo];
            g = d == 0 ? hi : lo + (v - r[lo]) / d;
        }
        return g > -0.5 && g < n - 0.5 ? g : Double.NaN;
    }

    /** Nearest index for a fractional index, -1 for NaN. */
    static int indexOf(double g) {
        return Double.isNaN(g) ? -1 : (int) (g + 0.5);
    }

    /** Neighbours and linear weights for a fractional index among n samples; the ends are held. */
    static void interpOf(double g, int n, int[][] indices, double[][] weights, int i) {
        if (Double.isNaN(g)) {
            indices[i] = null;
            weights[i] = null;
        } else if (n == 1) {
            indices[i] = new int[] {0};
            weights[i] = new double[] {1.0};
        } else {
            double c = Math.min(Math.max(g, 0), n - 1);
            int ig = Math.min((int) Math.floor(c), n - 2);
            double a = c - ig;
            indices[i] = new int[] {ig, ig + 1};
            weights[i] = new double[] {1 - a, a};
        }
    }

    public double[][] doubleToGrid(double[][] value) throws BriviNiaException {
        return new double[][] {grids(value[0])};
    }

    public float[][] valueToGrid(float[][] value) throws BriviNiaException {
        return toFloats(doubleToGrid(toDoubles(value)));
    }

    public int[] doubleToIndex(double[][] value) throws BriviNiaException {
        double[] g = grids(value[0]);
        int[] index = new int[g.length];
        for (int i = 0; i < g.length; i++) {
            index[i] = indexOf(g[i]);
        }
        return index;
    }

    /** Linear between the two neighbouring samples. */
    public void doubleToInterp(double[][] value, int[][] indices, double[][] weights) throws BriviNiaException {
        double[] g = grids(value[0]);
        for (int i = 0; i < g.length; i++) {
            interpOf(g[i], getLengthX(), indices, weights, i);
        }
    }
}
