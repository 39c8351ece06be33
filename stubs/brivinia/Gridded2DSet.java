// Stands in for BriviNia's Gridded2DSet: 2-D points on a line (one length) or on a surface grid (two lengths).
package brivinia;

public class Gridded2DSet extends GriddedSet {

    public Gridded2DSet(MathType type, float[][] samples, int lengthX) throws BriviNiaException {
        this(type, samples, null, new int[] {lengthX}, true, true);
    }

    public Gridded2DSet(MathType type, float[][] samples, int lengthX, int lengthY) throws BriviNiaException {
        this(type, samples, null, new int[] {lengthX, lengthY}, true, true);
    }

    /**
     * With two lengths and check set, every grid cell must turn the same way and have area, or the
     * samples do not form a valid grid. A line of points is not checked and may hold NaN.
     */
    protected Gridded2DSet(MathType type, float[][] samples, double[][] doubles, int[] lengths, boolean copy,
                           boolean check) throws BriviNiaException {
        super(type, samples, doubles, lengths, copy);
        if (getDimension() != 2) {
            throw new BriviNiaException(getClass().getSimpleName() + ": type must be 2-D");
        }
        if (check && lengths.length == 2) {
            checkGrid(getDoubles(false), lengths[0], lengths[1]);
        }
    }

    private void checkGrid(double[][] v, int nx, int ny) throws BriviNiaException {
        int sign = 0;
        for (int j = 0; j + 1 < ny; j++) {
            for (int i = 0; i + 1 < nx; i++) {
                int k = j * nx + i;
                double ax = v[0][k + 1] - v[0][k];
                double ay = v[1][k + 1] - v[1][k];
                double bx = v[0][k + nx] - v[0][k];
                double by = v[1][k + nx] - v[1][k];
                double cross = ax * by - ay * bx;
                if (Double.isNaN(cross)) {
                    continue;
                }
                int s = cross > 0 ? 1 : cross < 0 ? -1 : 0;
                if (s == 0 || (sign != 0 && s != sign)) {
                    throw new BriviNiaException(getClass().getSimpleName()
                            + ": samples do not form a valid grid (" + i + ", " + j + ")");
                }
                sign = s;
            }
        }
    }
}
