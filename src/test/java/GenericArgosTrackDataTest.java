/*
 * Checks GenericArgosTrackData on TrackDataTest's fixes: filtering on load, the position range, a
 * subset of locations, refiltering with a user mask and an empty visible set.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GenericArgosTrackDataTest {

	static final double T0 = TrackDataTest.T0;

	@Test
	public void argosFixesGiveAFilteredTrackThenAUserMaskRefiltersIt() throws Exception {
		GenericArgosTrackData track = new GenericArgosTrackData("ab1", 1);
		track.setArgosLocations(TrackDataTest.TIMES, TrackDataTest.LONS, TrackDataTest.LATS, TrackDataTest.LQS,
				TrackDataTest.NO_MASKS, null);
		assertArrayEquals(new double[] { T0, T0 + 3600, T0 + 14400 }, track.trackFlatFieldFiltered.getValues()[0], 0);
		assertArrayEquals(new double[] { -4, 56, -2, 58 }, track.getLongLatRange(), 0);
		assertArrayEquals(new double[] { T0 + 3600, 0, -2.5, 56.5, 1 },
				track.getTrackLocationsSubSet(new int[] { 1, 2 }, true).getValues(0), 0);

		// With this mask only the fix at T0 + 7200 remains in the filtered track.
		track.refilterArgosLocations(new double[] { 19, -1, 0, 19, 19 });
		assertArrayEquals(new double[] { T0 + 7200 }, track.trackFlatFieldFiltered.getValues()[0], 0);
		// Once no locations are visible, no subset of them is left.
		track.resetVisibleArgosLocations(new int[0]);
		assertNull(track.subsetArgosIndicesToJustCurrentlyVisible(new int[] { 0, 1 }));
	}
}
