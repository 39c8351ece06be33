// Stands in for BriviNia's Irregular1DSet: 1-D points in any order, looked up through a sorted copy.
package brivinia;

import java.util.Arrays;
import java.util.Comparator;

public class Irregular1DSet extends SampledSet {

    private final double[] sorted;
    private final int[] order;

    public Irregular1DSet(MathType type, float[][] samples) throws BriviNiaException {
        this(type, samples, null);
    }

    /**
     * The samples keep their order (indexToValue gives them back as given); repeated values are
     * allowed, missing ones are not. The type must be 1-D.
     */
    protected Irregular1DSet(MathType type, float[][] samples, double[][] doubles) throws BriviNiaException {
        super(type, 1, samples, doubles, true);
        if (getDimension() != 1) {
            throw new BriviNiaException(getClass().getSimpleName() + ": type must be 1-D");
        }
        final double[] v = getDoubles(false)[0];
        Integer[] idx = new Integer[v.length];
        for (int i = 0; i < v.length; i++) {
            if (Double.isNaN(v[i])) {
                throw new BriviNiaException(getClass().getSimpleName() + ": samples cannot be missing");
            }
            idx[i] = i;
        }
        Arrays.sort(idx, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Double.compare(v[a], v[b]);
            }
        });
        sorted = new double[v.length];
        order = new int[v.length];
        for (int i = 0; i < v.length; i++) {
            order[i] = idx[i];
            sorted[i] = v[idx[i]];
        }
    }

    public int[] doubleToIndex(double[][] value) throws BriviNiaException {
        int[] index = new int[value[0].length];
        for (int i = 0; i < index.length; i++) {
            int k = Gridded1DSet.indexOf(Gridded1DSet.gridOf(sorted, value[0][i]));
            index[i] = k < 0 ? -1 : order[k];
        }
        return index;
    }

    /** Linear between the neighbouring values, in sorted order. */
    public void doubleToInterp(double[][] value, int[][] indices, double[][] weights) throws BriviNiaException {
        for (int i = 0; i < value[0].length; i++) {
            Gridded1DSet.interpOf(Gridded1DSet.gridOf(sorted, value[0][i]), sorted.length, indices, weights, i);
            if (indices[i] != null) {
                for (int k = 0; k < indices[i].length; k++) {
                    indices[i][k] = order[indices[i][k]];
                }
            }
        }
    }
}
