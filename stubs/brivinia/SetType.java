// Stands in for BriviNia's SetType: the type of a set of points in a real domain.
package brivinia;

public class SetType extends MathType {

    private final RealTupleType domain;

    public SetType(MathType domain) throws BriviNiaException {
        if (domain instanceof RealType) {
            this.domain = new RealTupleType((RealType) domain);
        } else if (domain instanceof RealTupleType) {
            this.domain = (RealTupleType) domain;
        } else {
            throw new BriviNiaException("SetType: domain must be RealType or RealTupleType");
        }
    }

    public RealTupleType getDomain() {
        return domain;
    }

    public boolean equals(Object type) {
        return type instanceof SetType && domain.equals(((SetType) type).domain);
    }

    public int hashCode() {
        return domain.hashCode();
    }

    public String toString() {
        return "Set" + domain;
    }
}
