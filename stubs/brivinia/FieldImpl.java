// Stands in for BriviNia's FieldImpl: a function holding one piece of Data per domain sample.
package brivinia;

import java.rmi.RemoteException;

public class FieldImpl extends FunctionImpl implements Field {

    private final Set domainSet;
    private final int length;
    private Data[] range;

    /** The set must have the dimension of the function's domain. */
    public FieldImpl(FunctionType type, Set set) throws BriviNiaException {
        super(type);
        if (set == null || set.getDimension() != type.getDomain().getDimension()) {
            throw new BriviNiaException(getClass().getSimpleName() + ": set does not match the domain "
                    + type.getDomain());
        }
        domainSet = set;
        length = set.getLength();
    }

    public FunctionType getFunctionType() {
        return (FunctionType) getType();
    }

    public Set getDomainSet() {
        return domainSet;
    }

    public int getLength() {
        return length;
    }

    /** The sample at index; an index outside the field, or a sample never set, gives missing data. */
    public Data getSample(int index) throws BriviNiaException, RemoteException {
        Data d = index >= 0 && index < length && range != null ? range[index] : null;
        return d != null ? d : missing();
    }

    Data missing() {
        MathType r = getFunctionType().getRange();
        if (r instanceof RealType) {
            return new Real((RealType) r, Double.NaN);
        }
        return r instanceof RealTupleType ? new RealTuple((RealTupleType) r) : null;
    }

    /** Holds range as sample index; its type must be the function's range type. */
    public void setSample(int index, Data range) throws BriviNiaException, RemoteException {
        if (index < 0 || index >= length) {
            throw new BriviNiaException(getClass().getSimpleName() + ".setSample: index out of range: " + index);
        }
        if (range != null && !range.getType().equals(getFunctionType().getRange())) {
            throw new BriviNiaException(getClass().getSimpleName() + ".setSample: range type " + range.getType()
                    + " does not match " + getFunctionType().getRange());
        }
        synchronized (this) {
            if (this.range == null) {
                this.range = new Data[length];
            }
            this.range[index] = range;
        }
        notifyReferences();
    }

    public double[][] getValues() throws BriviNiaException, RemoteException {
        return getValues(true);
    }

    /** The samples' real values, [component][index]; missing samples give NaN. */
    public double[][] getValues(boolean copy) throws BriviNiaException, RemoteException {
        RealTupleType flat = getFunctionType().getFlatRange();
        if (flat == null) {
            throw new BriviNiaException("FieldImpl.getValues: range is not real");
        }
        double[][] v = new double[flat.getDimension()][length];
        for (int i = 0; i < length; i++) {
            Data d = getSample(i);
            double[] s = d instanceof Real ? new double[] {((Real) d).getValue()}
                    : ((RealTuple) d).isMissing() ? null : ((RealTuple) d).getValues();
            for (int k = 0; k < v.length; k++) {
                v[k][i] = s == null ? Double.NaN : s[k];
            }
        }
        return v;
    }

    public float[][] getFloats(boolean copy) throws BriviNiaException, RemoteException {
        return Set.toFloats(getValues(copy));
    }

    /** The nearest sample's data at each point of set, whatever the mode. */
    public Field resample(Set set, int sampling_mode, int error_mode) throws BriviNiaException, RemoteException {
        FieldImpl field = new FieldImpl(getFunctionType(), set);
        int[] index = domainSet.doubleToIndex(set.getDoubles(false));
        for (int i = 0; i < index.length; i++) {
            if (index[i] >= 0 && range != null && range[index[i]] != null) {
                field.setSample(i, range[index[i]]);
            }
        }
        return field;
    }

    public Field extract(MathType type) throws BriviNiaException, RemoteException {
        throw new BriviNiaException("FieldImpl.extract: only a FlatField can extract a component");
    }

    public String toString() {
        StringBuilder s = new StringBuilder(getClass().getSimpleName() + "\n    " + getType() + "\n");
        for (int i = 0; i < length; i++) {
            Data d = range == null ? null : range[i];
            s.append("  ").append(i).append(": ").append(d == null ? "missing" : d.toString()).append("\n");
        }
        return s.toString();
    }
}
