// Stands in for BriviNia's Linear2DSet: the grid of two Linear1DSets, the first one fastest.
package brivinia;

public class Linear2DSet extends Gridded2DSet {

    private final Linear1DSet[] components;

    public Linear2DSet(MathType type, double first1, double last1, int length1,
                       double first2, double last2, int length2) throws BriviNiaException {
        this(type, components(type, first1, last1, length1, first2, last2, length2));
    }

    private Linear2DSet(MathType type, Linear1DSet[] c) throws BriviNiaException {
        super(type, null, grid(c), new int[] {c[0].getLengthX(), c[1].getLengthX()}, false, false);
        components = c;
    }

    private static Linear1DSet[] components(MathType type, double first1, double last1, int length1,
                                            double first2, double last2, int length2) throws BriviNiaException {
        RealType[] reals = (type instanceof SetType ? ((SetType) type).getDomain() : new SetType(type).getDomain())
                .getRealComponents();
        if (reals.length != 2) {
            throw new BriviNiaException("Linear2DSet: type must be 2-D");
        }
        return new Linear1DSet[] {new Linear1DSet(reals[0], first1, last1, length1),
                                  new Linear1DSet(reals[1], first2, last2, length2)};
    }

    private static double[][] grid(Linear1DSet[] c) throws BriviNiaException {
        double[] x = c[0].getDoubles(false)[0];
        double[] y = c[1].getDoubles(false)[0];
        double[][] v = new double[2][x.length * y.length];
        for (int j = 0; j < y.length; j++) {
            for (int i = 0; i < x.length; i++) {
                v[0][j * x.length + i] = x[i];
                v[1][j * x.length + i] = y[j];
            }
        }
        return v;
    }

    public Linear1DSet getLinear1DComponent(int i) {
        return components[i];
    }

    /** The values to look up; a longitude may be moved by whole turns first. */
    protected double[][] wrap(double[][] value) {
        return value;
    }

    public int[] doubleToIndex(double[][] value) throws BriviNiaException {
        double[][] v = wrap(value);
        int[] ix = components[0].doubleToIndex(new double[][] {v[0]});
        int[] iy = components[1].doubleToIndex(new double[][] {v[1]});
        int[] index = new int[ix.length];
        for (int i = 0; i < index.length; i++) {
            index[i] = ix[i] < 0 || iy[i] < 0 ? -1 : ix[i] + iy[i] * components[0].getLengthX();
        }
        return index;
    }

    /** Bilinear between the four surrounding samples. */
    public void doubleToInterp(double[][] value, int[][] indices, double[][] weights) throws BriviNiaException {
        double[][] v = wrap(value);
        int n = v[0].length;
        int[][] ix = new int[n][];
        int[][] iy = new int[n][];
        double[][] wx = new double[n][];
        double[][] wy = new double[n][];
        components[0].doubleToInterp(new double[][] {v[0]}, ix, wx);
        components[1].doubleToInterp(new double[][] {v[1]}, iy, wy);
        int nx = components[0].getLengthX();
        for (int i = 0; i < n; i++) {
            if (ix[i] == null || iy[i] == null) {
                indices[i] = null;
                weights[i] = null;
                continue;
            }
            indices[i] = new int[ix[i].length * iy[i].length];
            weights[i] = new double[indices[i].length];
            int k = 0;
            for (int b = 0; b < iy[i].length; b++) {
                for (int a = 0; a < ix[i].length; a++, k++) {
                    indices[i][k] = ix[i][a] + nx * iy[i][b];
                    weights[i][k] = wx[i][a] * wy[i][b];
                }
            }
        }
    }
}
