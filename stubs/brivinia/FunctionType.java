// Stands in for BriviNia's FunctionType: the type of a function from a real domain to a range.
package brivinia;

public class FunctionType extends MathType {

    private final RealTupleType domain;
    private final MathType range;
    private final RealTupleType flatRange;

    /** The domain must be a RealType or a RealTupleType; a RealType becomes a one-component tuple. */
    public FunctionType(MathType domain, MathType range) throws BriviNiaException {
        if (domain instanceof RealType) {
            this.domain = new RealTupleType((RealType) domain);
        } else if (domain instanceof RealTupleType) {
            this.domain = (RealTupleType) domain;
        } else {
            throw new BriviNiaException("FunctionType: domain must be RealType or RealTupleType");
        }
        if (range == null) {
            throw new BriviNiaException("FunctionType: range must be given");
        }
        this.range = range;
        if (range instanceof RealType) {
            flatRange = new RealTupleType((RealType) range);
        } else if (range instanceof RealTupleType) {
            flatRange = (RealTupleType) range;
        } else {
            flatRange = null;
        }
    }

    public RealTupleType getDomain() {
        return domain;
    }

    public MathType getRange() {
        return range;
    }

    /** The range as a RealTupleType when it holds only reals, otherwise null. */
    public RealTupleType getFlatRange() {
        return flatRange;
    }

    public boolean equals(Object type) {
        return type instanceof FunctionType && domain.equals(((FunctionType) type).domain)
                && range.equals(((FunctionType) type).range);
    }

    public int hashCode() {
        return 31 * domain.hashCode() + range.hashCode();
    }

    public String toString() {
        return "(" + domain + " -> " + range + ")";
    }
}
