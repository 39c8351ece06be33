// Stands in for BriviNia's Integer1DSet: the integers 0 to length-1.
package brivinia;

public class Integer1DSet extends Linear1DSet {

    public Integer1DSet(MathType type, int length) throws BriviNiaException {
        super(type, 0, length - 1, length);
    }
}
