// Stands in for BriviNia's TupleType: an ordered list of component types.
package brivinia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TupleType extends MathType {

    private final MathType[] components;

    public TupleType(MathType[] types) throws BriviNiaException {
        if (types == null || types.length == 0) {
            throw new BriviNiaException("TupleType: no components");
        }
        for (MathType t : types) {
            if (t == null) {
                throw new BriviNiaException("TupleType: a component is null");
            }
        }
        components = types.clone();
    }

    public int getDimension() {
        return components.length;
    }

    public MathType getComponent(int i) {
        return components[i];
    }

    public int getNumberOfRealComponents() {
        return getRealComponents().length;
    }

    public RealType[] getRealComponents() {
        List<RealType> reals = new ArrayList<RealType>();
        for (MathType t : components) {
            if (t instanceof RealType) {
                reals.add((RealType) t);
            }
        }
        return reals.toArray(new RealType[reals.size()]);
    }

    public boolean equals(Object type) {
        return type instanceof TupleType && Arrays.equals(components, ((TupleType) type).components);
    }

    public int hashCode() {
        return Arrays.hashCode(components);
    }

    public String toString() {
        StringBuilder s = new StringBuilder("(");
        for (int i = 0; i < components.length; i++) {
            s.append(i > 0 ? ", " : "").append(components[i]);
        }
        return s.append(")").toString();
    }
}
