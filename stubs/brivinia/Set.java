// Stands in for BriviNia's Set: a set of points in a real domain, with lookups between values and indices.
package brivinia;

public abstract class Set extends DataImpl {

    private final int dimension;
    private final int manifoldDimension;
    private final int length;

    protected Set(MathType type, int manifoldDimension, int length) throws BriviNiaException {
        super(setType(type));
        this.dimension = ((SetType) getType()).getDomain().getDimension();
        this.manifoldDimension = manifoldDimension;
        this.length = length;
    }

    private static SetType setType(MathType type) throws BriviNiaException {
        return type instanceof SetType ? (SetType) type : new SetType(type);
    }

    /** The number of components of a point. */
    public int getDimension() {
        return dimension;
    }

    /** The number of grid directions (1 for a line of points, 2 for a surface grid). */
    public int getManifoldDimension() {
        return manifoldDimension;
    }

    public int getLength() throws BriviNiaException {
        return length;
    }

    public float[][] getSamples() throws BriviNiaException {
        return getSamples(true);
    }

    /** With copy false a set holding float samples gives back its own arrays. */
    public float[][] getSamples(boolean copy) throws BriviNiaException {
        throw new BriviNiaException(getClass().getSimpleName() + ": no samples");
    }

    public double[][] getDoubles() throws BriviNiaException {
        return getDoubles(true);
    }

    /** With copy false a set holding double samples gives back its own arrays. */
    public double[][] getDoubles(boolean copy) throws BriviNiaException {
        throw new BriviNiaException(getClass().getSimpleName() + ": no samples");
    }

    /** Sample values at the indices, [component][i]; an index outside the set gives NaN. */
    public double[][] indexToDouble(int[] index) throws BriviNiaException {
        double[][] samples = getDoubles(false);
        double[][] value = new double[dimension][index.length];
        for (int i = 0; i < index.length; i++) {
            boolean inside = index[i] >= 0 && index[i] < length;
            for (int d = 0; d < dimension; d++) {
                value[d][i] = inside ? samples[d][index[i]] : Double.NaN;
            }
        }
        return value;
    }

    public float[][] indexToValue(int[] index) throws BriviNiaException {
        return toFloats(indexToDouble(index));
    }

    /** The index of the sample nearest each value, or -1 when the value is missing. */
    public int[] doubleToIndex(double[][] value) throws BriviNiaException {
        double[][] samples = getDoubles(false);
        int n = value[0].length;
        int[] index = new int[n];
        for (int i = 0; i < n; i++) {
            index[i] = -1;
            double best = Double.POSITIVE_INFINITY;
            for (int k = 0; k < length; k++) {
                double dist = 0;
                for (int d = 0; d < dimension; d++) {
                    double diff = samples[d][k] - value[d][i];
                    dist += diff * diff;
                }
                if (dist < best) {
                    best = dist;
                    index[i] = k;
                }
            }
        }
        return index;
    }

    /** The nearest indices (as doubleToIndex) as floats, in one row; -1 where there is none. */
    public float[][] valueToIndex(float[][] value) throws BriviNiaException {
        int[] index = doubleToIndex(toDoubles(value));
        float[][] result = new float[1][index.length];
        for (int i = 0; i < index.length; i++) {
            result[0][i] = index[i];
        }
        return result;
    }

    /**
     * For each value, the indices of the samples that make it up and their weights; null for both
     * when the value is outside the set. Here: the nearest sample with weight 1.
     */
    public void doubleToInterp(double[][] value, int[][] indices, double[][] weights) throws BriviNiaException {
        int[] index = doubleToIndex(value);
        for (int i = 0; i < index.length; i++) {
            indices[i] = index[i] < 0 ? null : new int[] {index[i]};
            weights[i] = index[i] < 0 ? null : new double[] {1.0};
        }
    }

    static float[][] toFloats(double[][] values) {
        float[][] f = new float[values.length][];
        for (int d = 0; d < values.length; d++) {
            f[d] = new float[values[d].length];
            for (int i = 0; i < f[d].length; i++) {
                f[d][i] = (float) values[d][i];
            }
        }
        return f;
    }

    static double[][] toDoubles(float[][] values) {
        double[][] v = new double[values.length][];
        for (int d = 0; d < values.length; d++) {
            v[d] = new double[values[d].length];
            for (int i = 0; i < v[d].length; i++) {
                v[d][i] = values[d][i];
            }
        }
        return v;
    }

    public String toString() {
        return getClass().getSimpleName() + ": " + getType() + " Dimension = " + dimension
                + " Manifold = " + manifoldDimension + " Length = " + length;
    }
}
