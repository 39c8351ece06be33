/*
 * Checks that LonLatGrid draws parallels and then meridians at the requested spacing, and that
 * makeNewGrid rebuilds the grid with new spacings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brivinia.Gridded3DDoubleSet;
import brivinia.RealTupleType;
import brivinia.RealType;

public class LonLatGridTest {

	@Test
	public void linesAreAtTheSpacingAsked() throws Exception {
		RealTupleType rtt = new RealTupleType(RealType.Longitude, RealType.Latitude, RealType.Altitude);
		// A spacing of 30 degrees gives parallels at -90, -60, ... 90 and meridians at -180, -150,
		// ... 180.
		LonLatGrid grid = new LonLatGrid(30f, rtt);
		// 7 parallels -90..90 and 13 meridians -180..180
		assertEquals(20, grid.getNumberPolylines());
		assertEquals(20, grid.getPolylines().getSets().length);
		// Set 1 is the second parallel, at lat -60; its longitudes start at -180 and step by 7.5
		// degrees.
		double[][] parallel = ((Gridded3DDoubleSet) grid.getPolylines().getSets()[1]).getDoubles(false);
		assertEquals(-60, parallel[1][0], 0);
		assertEquals(-180, parallel[0][0], 0);
		assertEquals(-172.5, parallel[0][1], 0);
		// Set 8 comes after the 7 parallels and is the second meridian, at lon -150, running from
		// lat -90 to 90.
		double[][] meridian = ((Gridded3DDoubleSet) grid.getPolylines().getSets()[8]).getDoubles(false);
		assertEquals(-150, meridian[0][0], 0);
		assertEquals(-90, meridian[1][0], 0);
		assertEquals(90, meridian[1][meridian[1].length - 1], 0);

		grid.makeNewGrid(90.0, 45.0);
		// At 90 and 45 degrees, -180..180 and -90..90 each give 5 lines.
		assertEquals(5 + 5, grid.getNumberPolylines());
	}
}
