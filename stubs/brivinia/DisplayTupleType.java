// Stand-in for BriviNia's DisplayTupleType: a tuple of display quantities, e.g. the spatial (x, y, z) or (latitude, longitude, radius).
package brivinia;

public class DisplayTupleType extends RealTupleType {

    DisplayTupleType(DisplayRealType[] types, CoordinateSystem coord_sys) throws BriviNiaException {
        super(types, coord_sys);
        for (int i = 0; i < types.length; i++) {
            types[i].setTuple(this, i);
        }
    }

    /** (latitude, longitude, radius), angles in degrees, to and from Cartesian (x, y, z). */
    static class SphericalCoordinateSystem extends CoordinateSystem {

        SphericalCoordinateSystem(RealTupleType cartesian) throws BriviNiaException {
            super(cartesian);
        }

        @Override
        public double[][] toReference(double[][] value) throws BriviNiaException {
            int n = value[0].length;
            double[][] xyz = new double[3][n];
            for (int i = 0; i < n; i++) {
                double lat = Math.toRadians(value[0][i]);
                double lon = Math.toRadians(value[1][i]);
                double r = value[2][i];
                xyz[0][i] = r * Math.cos(lat) * Math.cos(lon);
                xyz[1][i] = r * Math.cos(lat) * Math.sin(lon);
                xyz[2][i] = r * Math.sin(lat);
            }
            return xyz;
        }

        @Override
        public double[][] fromReference(double[][] value) throws BriviNiaException {
            int n = value[0].length;
            double[][] latLonRadius = new double[3][n];
            for (int i = 0; i < n; i++) {
                double x = value[0][i], y = value[1][i], z = value[2][i];
                double r = Math.sqrt(x * x + y * y + z * z);
                latLonRadius[0][i] = Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
                latLonRadius[1][i] = Math.toDegrees(Math.atan2(y, x));
                latLonRadius[2][i] = r;
            }
            return latLonRadius;
        }
    }
}
