package brivinia;

/**
 * A 1-D set of double samples in any order: repeated values are allowed and the samples keep the
 * order they were given in (indexToDouble and getDoubles give them back as given).
 */
public class Irregular1DDoubleSet extends Irregular1DSet {

    public Irregular1DDoubleSet(MathType type, double[][] samples) throws BriviNiaException {
        // Samples are handed on unchecked here; the set keeps their order and repeats.
        super(type, null, samples);
    }
}
