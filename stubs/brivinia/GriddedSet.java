// Stands in for BriviNia's GriddedSet: samples laid out on a grid of given lengths, first length fastest.
package brivinia;

public class GriddedSet extends SampledSet {

    private final int[] lengths;

    public GriddedSet(MathType type, float[][] samples, int[] lengths) throws BriviNiaException {
        this(type, samples, null, lengths, true);
    }

    protected GriddedSet(MathType type, float[][] samples, double[][] doubles, int[] lengths, boolean copy)
            throws BriviNiaException {
        super(type, lengths.length, samples, doubles, copy, product(lengths));
        int product = product(lengths);
        if (product != getLength()) {
            throw new BriviNiaException(getClass().getSimpleName() + ": grid lengths do not match the samples");
        }
        this.lengths = lengths.clone();
    }

    private static int product(int[] lengths) throws BriviNiaException {
        int product = 1;
        for (int length : lengths) {
            if (length < 1) {
                throw new BriviNiaException("GriddedSet: each grid length must be at least 1");
            }
            product *= length;
        }
        return product;
    }

    public int getLength(int i) {
        return lengths[i];
    }

    /** As doubleToInterp, in floats; indices and weights must have a slot per value. */
    public void valueToInterp(float[][] value, int[][] indices, float[][] weights) throws BriviNiaException {
        double[][] w = new double[weights.length][];
        doubleToInterp(toDoubles(value), indices, w);
        for (int i = 0; i < w.length; i++) {
            weights[i] = w[i] == null ? null : toFloats(new double[][] {w[i]})[0];
        }
    }
}
