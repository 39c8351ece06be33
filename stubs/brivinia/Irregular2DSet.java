// Stands in for BriviNia's Irregular2DSet: 2-D points in any order (lookups go to the nearest point).
package brivinia;

public class Irregular2DSet extends SampledSet {

    public Irregular2DSet(MathType type, float[][] samples) throws BriviNiaException {
        super(type, 2, samples, null, true);
    }
}
