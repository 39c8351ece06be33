/*
 * Checks that TimeFieldDataSource takes its range type from a time sequence of 2-D fields. It also
 * checks longitudes running on across the dateline, index lookup on both axes, and the grid of a
 * subset domain.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import brivinia.FunctionType;
import brivinia.Gridded2DDoubleSet;
import brivinia.RealTupleType;
import brivinia.RealType;

public class TimeFieldDataSourceTest {

	@Test
	public void subsetDomainFollowsTheAxesAcrossTheDateline() throws Exception {
		RealType value = RealType.getRealType("tfdsValue");
		FunctionType field = new FunctionType(RealTupleType.SpatialEarth2DTuple, value);
		TimeFieldDataSource source = new TimeFieldDataSource("sst", false);
		source.setFieldImplFunctionTypes(new FunctionType[] {new FunctionType(RealType.Time, field), null});
		// The range type is the one inside the nested field type.
		assertSame(value, source.rangeRT);

		source.setLongitudes(new double[] {170, 175, 180, -175, -170});
		// -175 and -170 become 185 and 190, so the longitudes keep rising past 180.
		assertArrayEquals(new double[] {170, 175, 180, 185, 190}, source.longitudes, 0);
		// They span only 20 degrees, so coverage is not global.
		assertFalse(source.getGlobalLongitudeCoverage());
		// east of the last longitude the subset ends at the last index
		assertEquals(4, source.getUpperIndexFromLongitude(200));
		source.setLatitudes(new double[] {10, 5, 0});
		// The latitudes fall from 10 to 0; the range 6 down to 1 gives indices 0 and 2, the
		// latitudes that enclose it.
		assertArrayEquals(new int[] {0, 2}, source.getIndexRangeFromLatitudeRange(new double[] {6, 1}));

		// Longitude indices 1 to 3 (175 to 185) and latitude indices 0 to 1 (10 and 5); longitude
		// varies fastest in the grid.
		Gridded2DDoubleSet subset = source.makeSubsetFieldDomSet(1, 0, 3, 1);
		assertArrayEquals(new double[] {175, 180, 185, 175, 180, 185}, subset.getDoubles()[0], 0);
		assertArrayEquals(new double[] {10, 10, 10, 5, 5, 5}, subset.getDoubles()[1], 0);
	}
}
