// Stands in for BriviNia's Gridded3DSet: 3-D points on a line (lines and tracks in space).
package brivinia;

public class Gridded3DSet extends GriddedSet {

    public Gridded3DSet(MathType type, float[][] samples, int lengthX) throws BriviNiaException {
        this(type, samples, null, lengthX, true);
    }

    protected Gridded3DSet(MathType type, float[][] samples, double[][] doubles, int lengthX, boolean copy)
            throws BriviNiaException {
        super(type, samples, doubles, new int[] {lengthX}, copy);
        if (getDimension() != 3) {
            throw new BriviNiaException(getClass().getSimpleName() + ": type must be 3-D");
        }
    }
}
