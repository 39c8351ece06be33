// Stands in for BriviNia's IntegerNDSet: the integer points of a grid, first component fastest.
package brivinia;

public class IntegerNDSet extends GriddedSet {

    public IntegerNDSet(MathType type, int[] lengths) throws BriviNiaException {
        super(type, null, grid(lengths), lengths, false);
    }

    private static double[][] grid(int[] lengths) throws BriviNiaException {
        int n = 1;
        for (int length : lengths) {
            if (length < 1) {
                throw new BriviNiaException("IntegerNDSet: each grid length must be at least 1");
            }
            n *= length;
        }
        double[][] v = new double[lengths.length][n];
        for (int i = 0; i < n; i++) {
            int rest = i;
            for (int d = 0; d < lengths.length; d++) {
                v[d][i] = rest % lengths[d];
                rest /= lengths[d];
            }
        }
        return v;
    }

    /** Each component rounded to the nearest integer; -1 outside (-0.5, length - 0.5). */
    public int[] doubleToIndex(double[][] value) throws BriviNiaException {
        int[] index = new int[value[0].length];
        for (int i = 0; i < index.length; i++) {
            int stride = 1;
            for (int d = 0; d < value.length && index[i] >= 0; d++) {
                double x = value[d][i];
                if (!(x > -0.5 && x < getLength(d) - 0.5)) {
                    index[i] = -1;
                } else {
                    index[i] += (int) (x + 0.5) * stride;
                    stride *= getLength(d);
                }
            }
        }
        return index;
    }

    /** Linear between neighbours on a 1-D set; the nearest point otherwise. */
    public void doubleToInterp(double[][] value, int[][] indices, double[][] weights) throws BriviNiaException {
        if (getManifoldDimension() != 1) {
            super.doubleToInterp(value, indices, weights);
            return;
        }
        int n = getLength(0);
        for (int i = 0; i < value[0].length; i++) {
            double x = value[0][i];
            Gridded1DSet.interpOf(x > -0.5 && x < n - 0.5 ? x : Double.NaN, n, indices, weights, i);
        }
    }
}
