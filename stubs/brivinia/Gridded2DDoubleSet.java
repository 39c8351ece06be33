// Stands in for BriviNia's Gridded2DDoubleSet: a Gridded2DSet holding double samples.
package brivinia;

public class Gridded2DDoubleSet extends Gridded2DSet {

    public Gridded2DDoubleSet(MathType type, double[][] samples, int lengthX) throws BriviNiaException {
        super(type, null, samples, new int[] {lengthX}, true, true);
    }

    public Gridded2DDoubleSet(MathType type, double[][] samples, int lengthX, int lengthY) throws BriviNiaException {
        super(type, null, samples, new int[] {lengthX, lengthY}, true, true);
    }

    /** With copy false the set holds the caller's arrays. */
    public Gridded2DDoubleSet(MathType type, double[][] samples, int lengthX, CoordinateSystem coord_sys,
                              Unit[] units, ErrorEstimate[] errors, boolean copy) throws BriviNiaException {
        super(type, null, samples, new int[] {lengthX}, copy, true);
    }
}
