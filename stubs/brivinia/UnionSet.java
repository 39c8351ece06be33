// Stands in for BriviNia's UnionSet: several sets of one type shown as one (e.g. the segments of a map).
package brivinia;

public class UnionSet extends SampledSet {

    private final SampledSet[] sets;

    /** The type is the first set's. */
    public UnionSet(SampledSet[] sets) throws BriviNiaException {
        this(sets == null || sets.length == 0 ? null : sets[0].getType(), sets);
    }

    /**
     * There must be at least one set, none missing, all with the same dimension and manifold
     * dimension. The samples are the sets' samples one after the other.
     */
    public UnionSet(MathType type, SampledSet[] sets) throws BriviNiaException {
        super(type, check(sets), null, concatenate(sets), false);
        this.sets = sets.clone();
    }

    private static int check(SampledSet[] sets) throws BriviNiaException {
        if (sets == null || sets.length == 0) {
            throw new BriviNiaException("UnionSet: there must be at least one set");
        }
        for (SampledSet set : sets) {
            if (set == null) {
                throw new BriviNiaException("UnionSet: Sets cannot be missing");
            }
            if (set.getDimension() != sets[0].getDimension()
                    || set.getManifoldDimension() != sets[0].getManifoldDimension()) {
                throw new BriviNiaException("UnionSet: sets must have the same dimensions");
            }
        }
        return sets[0].getManifoldDimension();
    }

    private static double[][] concatenate(SampledSet[] sets) throws BriviNiaException {
        int n = 0;
        for (SampledSet set : sets) {
            n += set.getLength();
        }
        double[][] v = new double[sets[0].getDimension()][n];
        int at = 0;
        for (SampledSet set : sets) {
            double[][] s = set.getDoubles(false);
            for (int d = 0; d < v.length; d++) {
                System.arraycopy(s[d], 0, v[d], at, s[d].length);
            }
            at += set.getLength();
        }
        return v;
    }

    public SampledSet[] getSets() {
        return sets.clone();
    }
}
