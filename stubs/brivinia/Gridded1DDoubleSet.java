// Stands in for BriviNia's Gridded1DDoubleSet: a Gridded1DSet holding double samples.
package brivinia;

public class Gridded1DDoubleSet extends Gridded1DSet {

    public Gridded1DDoubleSet(MathType type, double[][] samples, int lengthX) throws BriviNiaException {
        this(type, samples, lengthX, null, null, null, true);
    }

    /** With copy false the set holds the caller's arrays. */
    public Gridded1DDoubleSet(MathType type, double[][] samples, int lengthX, CoordinateSystem coord_sys,
                              Unit[] units, ErrorEstimate[] errors, boolean copy) throws BriviNiaException {
        super(type, null, samples, lengthX, copy);
    }
}
