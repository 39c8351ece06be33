// Stands in for BriviNia's Gridded3DDoubleSet: a Gridded3DSet holding double samples.
package brivinia;

public class Gridded3DDoubleSet extends Gridded3DSet {

    public Gridded3DDoubleSet(MathType type, double[][] samples, int lengthX) throws BriviNiaException {
        super(type, null, samples, lengthX, true);
    }

    /** With copy false the set holds the caller's arrays. */
    public Gridded3DDoubleSet(MathType type, double[][] samples, int lengthX, CoordinateSystem coord_sys,
                              Unit[] units, ErrorEstimate[] errors, boolean copy) throws BriviNiaException {
        super(type, null, samples, lengthX, copy);
    }
}
