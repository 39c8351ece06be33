// Stands in for BriviNia's RealTuple: the values of a RealTupleType; a missing tuple has no values.
package brivinia;

import java.rmi.RemoteException;

public class RealTuple extends Tuple {

    private final double[] values;

    public RealTuple(RealTupleType type, double[] values) throws BriviNiaException, RemoteException {
        super(type);
        if (values == null || values.length != type.getDimension()) {
            throw new BriviNiaException("RealTuple: values do not match the type's dimension");
        }
        this.values = values.clone();
    }

    /** The tuple's type is made from the reals' types. */
    public RealTuple(Real[] reals) throws BriviNiaException, RemoteException {
        super(typeOf(reals));
        values = new double[reals.length];
        for (int i = 0; i < reals.length; i++) {
            values[i] = reals[i].getValue();
        }
    }

    /** A missing tuple of this type. */
    public RealTuple(RealTupleType type) {
        super(type);
        values = null;
    }

    private static RealTupleType typeOf(Real[] reals) throws BriviNiaException {
        if (reals == null || reals.length == 0) {
            throw new BriviNiaException("RealTuple: no components");
        }
        RealType[] types = new RealType[reals.length];
        for (int i = 0; i < reals.length; i++) {
            types[i] = (RealType) reals[i].getType();
        }
        return new RealTupleType(types);
    }

    /** The values; on a missing tuple this throws NullPointerException. */
    public double[] getValues() {
        return values.clone();
    }

    public Real getComponent(int i) {
        return new Real(((RealTupleType) getType()).getRealComponents()[i], values == null ? Double.NaN : values[i]);
    }

    public boolean isMissing() {
        return values == null;
    }

    public String toString() {
        if (values == null) {
            return "missing";
        }
        StringBuilder s = new StringBuilder("(");
        for (int i = 0; i < values.length; i++) {
            s.append(i > 0 ? ", " : "").append(values[i]);
        }
        return s.append(")").toString();
    }
}
