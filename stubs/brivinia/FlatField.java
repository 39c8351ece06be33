// Stands in for BriviNia's FlatField: a field with real values, held per range component as float or double rows.
package brivinia;

import java.rmi.RemoteException;

public class FlatField extends FieldImpl {

    private final RealType[] rangeTypes;
    /** One row per range component: a float[] or double[] of the field's length, or null (all missing). */
    private final Object[] rows;

    /** The range must be a RealType or RealTupleType; every sample starts missing. */
    public FlatField(FunctionType type, Set domain_set) throws BriviNiaException {
        super(type, domain_set);
        if (type.getFlatRange() == null) {
            throw new BriviNiaException("FlatField: range must be RealType or RealTupleType");
        }
        rangeTypes = type.getFlatRange().getRealComponents();
        rows = new Object[rangeTypes.length];
    }

    public int getRangeDimension() {
        return rangeTypes.length;
    }

    public void setSamples(double[][] range) throws BriviNiaException, RemoteException {
        setSamples(range, true);
    }

    public void setSamples(float[][] range) throws BriviNiaException, RemoteException {
        setSamples(range, true);
    }

    /** With copy false the field holds the caller's rows, and later edits to them show in the field. */
    public void setSamples(double[][] range, boolean copy) throws BriviNiaException, RemoteException {
        checkRows(range == null ? -1 : range.length);
        for (int k = 0; k < rows.length; k++) {
            checkRow(range[k] == null ? -1 : range[k].length);
        }
        synchronized (this) {
            for (int k = 0; k < rows.length; k++) {
                rows[k] = copy ? range[k].clone() : range[k];
            }
        }
        notifyReferences();
    }

    public void setSamples(float[][] range, boolean copy) throws BriviNiaException, RemoteException {
        checkRows(range == null ? -1 : range.length);
        for (int k = 0; k < rows.length; k++) {
            checkRow(range[k] == null ? -1 : range[k].length);
        }
        synchronized (this) {
            for (int k = 0; k < rows.length; k++) {
                rows[k] = copy ? range[k].clone() : range[k];
            }
        }
        notifyReferences();
    }

    private void checkRows(int n) throws BriviNiaException {
        if (n != rows.length) {
            throw new BriviNiaException("FlatField.setSamples: " + n + " components given, range has " + rows.length);
        }
    }

    private void checkRow(int n) throws BriviNiaException {
        if (n != getLength()) {
            throw new BriviNiaException("FlatField.setSamples: " + n + " samples given, domain has " + getLength());
        }
    }

    public double[][] getValues() throws BriviNiaException {
        return getValues(true);
    }

    /** With copy false a row held as doubles is given back itself; float rows are widened. */
    public double[][] getValues(boolean copy) throws BriviNiaException {
        double[][] v = new double[rows.length][];
        synchronized (this) {
            for (int k = 0; k < rows.length; k++) {
                if (rows[k] instanceof double[]) {
                    v[k] = copy ? ((double[]) rows[k]).clone() : (double[]) rows[k];
                } else {
                    v[k] = new double[getLength()];
                    for (int i = 0; i < v[k].length; i++) {
                        v[k][i] = rows[k] == null ? Double.NaN : ((float[]) rows[k])[i];
                    }
                }
            }
        }
        return v;
    }

    /** The range values of one sample. */
    public double[] getValues(int index) throws BriviNiaException {
        if (index < 0 || index >= getLength()) {
            throw new BriviNiaException("FlatField.getValues: index out of range: " + index);
        }
        double[] v = new double[rows.length];
        for (int k = 0; k < v.length; k++) {
            v[k] = value(k, index);
        }
        return v;
    }

    public float[][] getFloats() throws BriviNiaException {
        return getFloats(true);
    }

    /** With copy false a row held as floats is given back itself; double rows are narrowed. */
    public float[][] getFloats(boolean copy) throws BriviNiaException {
        float[][] f = new float[rows.length][];
        synchronized (this) {
            for (int k = 0; k < rows.length; k++) {
                if (rows[k] instanceof float[]) {
                    f[k] = copy ? ((float[]) rows[k]).clone() : (float[]) rows[k];
                } else {
                    f[k] = new float[getLength()];
                    for (int i = 0; i < f[k].length; i++) {
                        f[k][i] = rows[k] == null ? Float.NaN : (float) ((double[]) rows[k])[i];
                    }
                }
            }
        }
        return f;
    }

    private synchronized double value(int k, int i) {
        Object row = rows[k];
        return row == null ? Double.NaN : row instanceof double[] ? ((double[]) row)[i] : ((float[]) row)[i];
    }

    /** A Real (one-component range) or RealTuple; an index outside the field gives missing data. */
    public Data getSample(int index) throws BriviNiaException, RemoteException {
        if (index < 0 || index >= getLength()) {
            return missing();
        }
        MathType range = getFunctionType().getRange();
        if (range instanceof RealType) {
            return new Real((RealType) range, value(0, index));
        }
        double[] v = new double[rows.length];
        for (int k = 0; k < v.length; k++) {
            v[k] = value(k, index);
        }
        return new RealTuple((RealTupleType) range, v);
    }

    /** Writes a Real or RealTuple of the range type into the rows (into a float row as a float). */
    public void setSample(int index, Data range) throws BriviNiaException, RemoteException {
        if (index < 0 || index >= getLength()) {
            throw new BriviNiaException("FlatField.setSample: index out of range: " + index);
        }
        if (range == null || !range.getType().equals(getFunctionType().getRange())) {
            throw new BriviNiaException("FlatField.setSample: range type does not match "
                    + getFunctionType().getRange());
        }
        double[] v = range instanceof Real ? new double[] {((Real) range).getValue()}
                : ((RealTuple) range).isMissing() ? null : ((RealTuple) range).getValues();
        synchronized (this) {
            for (int k = 0; k < rows.length; k++) {
                double x = v == null ? Double.NaN : v[k];
                if (rows[k] == null) {
                    double[] row = new double[getLength()];
                    java.util.Arrays.fill(row, Double.NaN);
                    rows[k] = row;
                }
                if (rows[k] instanceof double[]) {
                    ((double[]) rows[k])[index] = x;
                } else {
                    ((float[]) rows[k])[index] = (float) x;
                }
            }
        }
        notifyReferences();
    }

    /** The field of one range component (a copy), or null if type is not in the range. */
    public Field extract(MathType type) throws BriviNiaException, RemoteException {
        for (int k = 0; k < rangeTypes.length; k++) {
            if (rangeTypes[k].equals(type)) {
                FlatField field = new FlatField(new FunctionType(getFunctionType().getDomain(), type), getDomainSet());
                field.setSamples(new double[][] {getValues(false)[k]}, true);
                return field;
            }
        }
        return null;
    }

    /**
     * The field on set. NEAREST_NEIGHBOR takes the nearest sample's values; WEIGHTED_AVERAGE mixes
     * the surrounding samples (linear on a 1-D domain, bilinear on a linear grid). Points outside
     * the domain get NaN. The error mode does not change the values.
     */
    public Field resample(Set set, int sampling_mode, int error_mode) throws BriviNiaException, RemoteException {
        Set domain = getDomainSet();
        if (set.getDimension() != domain.getDimension()) {
            throw new BriviNiaException("FlatField.resample: set dimension does not match the domain");
        }
        double[][] at = set.getDoubles(false);
        int n = set.getLength();
        double[][] values = getValues(false);
        double[][] out = new double[rows.length][n];
        int[][] indices = new int[n][];
        double[][] weights = new double[n][];
        if (sampling_mode == Data.WEIGHTED_AVERAGE) {
            domain.doubleToInterp(at, indices, weights);
        } else {
            int[] index = domain.doubleToIndex(at);
            for (int i = 0; i < n; i++) {
                indices[i] = index[i] < 0 ? null : new int[] {index[i]};
                weights[i] = new double[] {1.0};
            }
        }
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < out.length; k++) {
                double sum = indices[i] == null ? Double.NaN : 0;
                for (int j = 0; indices[i] != null && j < indices[i].length; j++) {
                    if (weights[i][j] != 0) {
                        sum += weights[i][j] * values[k][indices[i][j]];
                    }
                }
                out[k][i] = sum;
            }
        }
        FlatField field = new FlatField(getFunctionType(), set);
        field.setSamples(out, false);
        return field;
    }

    /** [low, high] of each type's values, NaN ignored; a domain type gives the set's range. */
    public double[][] computeRanges(RealType[] reals) throws BriviNiaException, RemoteException {
        double[][] ranges = new double[reals.length][];
        RealType[] domainTypes = getFunctionType().getDomain().getRealComponents();
        for (int t = 0; t < reals.length; t++) {
            ranges[t] = new double[] {Double.NaN, Double.NaN};
            double[] row = null;
            for (int k = 0; k < rangeTypes.length && row == null; k++) {
                row = rangeTypes[k].equals(reals[t]) ? getValues(false)[k] : null;
            }
            for (int d = 0; d < domainTypes.length && row == null; d++) {
                row = domainTypes[d].equals(reals[t]) ? getDomainSet().getDoubles(false)[d] : null;
            }
            for (int i = 0; row != null && i < row.length; i++) {
                if (!(row[i] >= ranges[t][0])) {
                    ranges[t][0] = Double.isNaN(row[i]) ? ranges[t][0] : row[i];
                }
                if (!(row[i] <= ranges[t][1])) {
                    ranges[t][1] = Double.isNaN(row[i]) ? ranges[t][1] : row[i];
                }
            }
        }
        return ranges;
    }

    /**
     * "FlatField", the type, then the samples: a tuple as (v1, v2, ...), up to 8 / range dimension
     * samples a line, and a blank line after each row of the grid's first dimension.
     */
    public String toString() {
        StringBuilder s = new StringBuilder("FlatField\n    " + getType() + "\n");
        int length = getLength();
        int rowLength = getDomainSet() instanceof GriddedSet ? ((GriddedSet) getDomainSet()).getLength(0) : length;
        int perLine = Math.max(1, 8 / rows.length);
        for (int start = 0; start < length; start += Math.max(rowLength, 1)) {
            for (int i = start; i < start + rowLength && i < length; i++) {
                if (i > start) {
                    s.append((i - start) % perLine == 0 ? "\n" : ", ");
                }
                s.append(rows.length == 1 ? "" : "(");
                for (int k = 0; k < rows.length; k++) {
                    s.append(k > 0 ? ", " : "").append(valueString(k, i));
                }
                s.append(rows.length == 1 ? "" : ")");
            }
            s.append("\n\n");
        }
        return s.toString();
    }

    private synchronized String valueString(int k, int i) {
        double v = value(k, i);
        if (Double.isNaN(v)) {
            return "missing";
        }
        return rows[k] instanceof float[] ? Float.toString((float) v) : Double.toString(v);
    }
}
