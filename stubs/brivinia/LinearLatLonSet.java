// Stands in for BriviNia's LinearLatLonSet: a Linear2DSet of longitudes and latitudes (in degrees).
package brivinia;

public class LinearLatLonSet extends Linear2DSet {

    private final int lonIndex;

    /**
     * Latitudes must lie in [-90, 90], longitudes in [-360, 360], and the longitudes may span at
     * most 360 degrees.
     */
    public LinearLatLonSet(MathType type, double first1, double last1, int length1,
                           double first2, double last2, int length2) throws BriviNiaException {
        super(type, first1, last1, length1, first2, last2, length2);
        RealType c0 = ((SetType) getType()).getDomain().getRealComponents()[0];
        lonIndex = c0 == RealType.Latitude || c0.getName().toLowerCase().startsWith("lat") ? 1 : 0;
        Linear1DSet lat = getLinear1DComponent(1 - lonIndex);
        Linear1DSet lon = getLinear1DComponent(lonIndex);
        if (Math.abs(lat.getFirst()) > 90 || Math.abs(lat.getLast()) > 90 || Math.abs(lon.getFirst()) > 360
                || Math.abs(lon.getLast()) > 360 || Math.abs(lon.getLast() - lon.getFirst()) > 360) {
            throw new BriviNiaException("LinearLatLonSet: out of bounds");
        }
    }

    /** A longitude outside the set is moved by whole turns into [lowest, lowest + 360). */
    protected double[][] wrap(double[][] value) {
        Linear1DSet lon = getLinear1DComponent(lonIndex);
        double low = Math.min(lon.getFirst(), lon.getLast());
        double high = Math.max(lon.getFirst(), lon.getLast());
        double[][] v = value.clone();
        v[lonIndex] = value[lonIndex].clone();
        for (int i = 0; i < v[lonIndex].length; i++) {
            double x = v[lonIndex][i];
            if (x < low || x > high) {
                v[lonIndex][i] = low + (((x - low) % 360) + 360) % 360;
            }
        }
        return v;
    }
}
