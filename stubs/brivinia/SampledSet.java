// Stands in for BriviNia's SampledSet: a set that holds its sample points, as floats or as doubles.
package brivinia;

public abstract class SampledSet extends SimpleSet {

    private final float[][] samples;
    private final double[][] doubles;
    private final double[] low;
    private final double[] high;

    /**
     * Exactly one of samples and doubles is given, [component][index]. With copy false the set
     * holds the caller's arrays.
     */
    protected SampledSet(MathType type, int manifoldDimension, float[][] samples, double[][] doubles,
                         boolean copy) throws BriviNiaException {
        this(type, manifoldDimension, samples, doubles, copy, -1);
    }

    /** With no samples and a length (0 or more), the set has that many points and no samples yet: getSamples gives null. */
    protected SampledSet(MathType type, int manifoldDimension, float[][] samples, double[][] doubles,
                         boolean copy, int length) throws BriviNiaException {
        super(type, manifoldDimension, samples == null && doubles == null && length >= 0 ? length
                : lengthOf(samples, doubles));
        int rows = samples != null ? samples.length : doubles != null ? doubles.length : getDimension();
        if (rows != getDimension()) {
            throw new BriviNiaException(getClass().getSimpleName() + ": samples have " + rows
                    + " components but the type has " + getDimension());
        }
        this.samples = samples == null ? null : copy ? copyOf(samples) : samples;
        this.doubles = doubles == null ? null : copy ? copyOf(doubles) : doubles;
        low = new double[rows];
        high = new double[rows];
        double[][] v = getDoubles(false);
        for (int d = 0; d < rows; d++) {
            low[d] = Double.NaN;
            high[d] = Double.NaN;
            for (double x : v == null ? new double[0] : v[d]) {
                if (Double.isNaN(low[d]) || x < low[d]) {
                    low[d] = x;
                }
                if (Double.isNaN(high[d]) || x > high[d]) {
                    high[d] = x;
                }
            }
        }
    }

    private static int lengthOf(float[][] samples, double[][] doubles) throws BriviNiaException {
        int length = samples != null ? rowLength(samples) : doubles != null ? rowLength(doubles) : -1;
        if (length < 0) {
            throw new BriviNiaException("SampledSet: no samples given");
        }
        return length;
    }

    private static int rowLength(float[][] s) throws BriviNiaException {
        for (float[] row : s) {
            if (row == null || row.length != s[0].length) {
                throw new BriviNiaException("SampledSet: sample rows differ in length");
            }
        }
        return s.length == 0 ? -1 : s[0].length;
    }

    private static int rowLength(double[][] s) throws BriviNiaException {
        for (double[] row : s) {
            if (row == null || row.length != s[0].length) {
                throw new BriviNiaException("SampledSet: sample rows differ in length");
            }
        }
        return s.length == 0 ? -1 : s[0].length;
    }

    static float[][] copyOf(float[][] s) {
        float[][] c = new float[s.length][];
        for (int d = 0; d < s.length; d++) {
            c[d] = s[d].clone();
        }
        return c;
    }

    static double[][] copyOf(double[][] s) {
        double[][] c = new double[s.length][];
        for (int d = 0; d < s.length; d++) {
            c[d] = s[d].clone();
        }
        return c;
    }

    public float[][] getSamples(boolean copy) throws BriviNiaException {
        if (samples != null) {
            return copy ? copyOf(samples) : samples;
        }
        return doubles == null ? null : toFloats(doubles);
    }

    public double[][] getDoubles(boolean copy) throws BriviNiaException {
        if (doubles != null) {
            return copy ? copyOf(doubles) : doubles;
        }
        return samples == null ? null : toDoubles(samples);
    }

    /** Lowest sample of each component, ignoring NaN (as at construction). */
    public double[] getDoubleLow() {
        return low.clone();
    }

    public double[] getDoubleHi() {
        return high.clone();
    }
}
