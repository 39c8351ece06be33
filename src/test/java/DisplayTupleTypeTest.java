import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brivinia.CoordinateSystem;
import brivinia.Display;

public class DisplayTupleTypeTest {

    @Test
    public void sphericalCoordinateSystemRoundTrips() throws Exception {
        CoordinateSystem cs = Display.DisplaySpatialSphericalTuple.getCoordinateSystem();
        assertEquals(Display.DisplaySpatialCartesianTuple, cs.getReference());
        // (latitude, longitude, radius)
        double[][] latLonR = {{90, 0, 0, -30}, {0, 90, 180, -120}, {1, 2, 1, 1.5}};
        double[][] xyz = cs.toReference(latLonR);
        assertArrayEquals(new double[] {0, 0, 1}, new double[] {xyz[0][0], xyz[1][0], xyz[2][0]}, 1e-12);
        assertArrayEquals(new double[] {0, 2, 0}, new double[] {xyz[0][1], xyz[1][1], xyz[2][1]}, 1e-12);
        assertArrayEquals(new double[] {-1, 0, 0}, new double[] {xyz[0][2], xyz[1][2], xyz[2][2]}, 1e-12);
        double[][] back = cs.fromReference(xyz);
        assertArrayEquals(latLonR[0], back[0], 1e-9);
        assertArrayEquals(new double[] {0, 90, 180, -120}, back[1], 1e-9);
        assertArrayEquals(latLonR[2], back[2], 1e-12);
    }
}
