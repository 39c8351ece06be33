/*
 * Tests that an SMRUTrackData for tag "ab1" takes the Argos fixes shared by TrackDataTest, reports
 * which of them are visible, takes a user mask, and then reads dive and derived-period rows. The
 * rows come from the Access file that TrackDataTablesTest.makeDatabase writes into this test's
 * temporary folder. Each test opens its own adapter on that file and closes it once the rows are
 * read.
 */
import static java.lang.Double.NaN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;

import brivinia.FlatField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SMRUTrackDataTest {

	static final double T0 = TrackDataTest.T0;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void argosFixesThenAUserMaskThenDiveRows() throws Exception {
		SMRUTrackData track = new SMRUTrackData("ab1", 1);
		track.setArgosLocations(TrackDataTest.TIMES, TrackDataTest.LONS, TrackDataTest.LATS, TrackDataTest.LQS,
				TrackDataTest.NO_MASKS, null);
		// With no masks the filtered track keeps only the fixes at T0, T0+1h and T0+4h.
		assertArrayEquals(new double[] { T0, T0 + 3600, T0 + 14400 }, track.trackFlatFieldFiltered.getValues()[0], 0);
		// Of the indices 1 to 4 asked for, only 1 and 4 name fixes that are still visible.
		assertArrayEquals(new int[] { 1, 4 }, track.subsetArgosIndicesToJustCurrentlyVisible(new int[] { 1, 2, 3, 4 }));
		FlatField chosen = track.getTrackLocationsSubSet(new int[] { 4 }, true);
		assertArrayEquals(new double[] { T0 + 14400, 0, -4, 58, 4 }, chosen.getValues(0), 0);

		// a user mask is taken as given; below -0.9 hides as well as above 0.1
		track.refilterLocations(new double[] { 0, -1, 0, 19, 0 });
		// Mask values -1 at index 1 and 19 at index 3 both hide their fixes, so T0+2h, masked 0,
		// is now shown in place of T0+1h.
		assertArrayEquals(new double[] { T0, T0 + 7200, T0 + 14400 }, track.trackFlatFieldFiltered.getValues()[0], 0);
		track.resetVisibleLocations(new int[0]);
		// With no visible locations the subset comes back as null, not as an empty array.
		assertNull(track.subsetArgosIndicesToJustCurrentlyVisible(new int[] { 1, 3 }));

		SMRUAccessDatabaseAdapter db = new SMRUAccessDatabaseAdapter(TrackDataTablesTest.makeDatabase(tmp.getRoot()));
		track.processDiveData(TrackDataTablesTest.fetch(db, "dive", "DE_DATE"));
		db.closeConnection();
		assertEquals(3, track.getDiveMaxDepthData().getLength());
		assertEquals(8, track.getDiveProfileData().getLength());
		// 14 points are 7 for each of the two dives that have no profile; the 8 profile points all
		// belong to the one profiled dive.
		assertEquals(14, track.getDiveMaxDuratioData().getLength());
		assertArrayEquals(new double[] { -100, -50, -40 }, track.getDiveMaxDepthData().getValues()[1], 0);
	}

	@Test
	public void derivedPeriodValuesCarryTheFactor() throws Exception {
		SMRUAccessDatabaseAdapter db = new SMRUAccessDatabaseAdapter(TrackDataTablesTest.makeDatabase(tmp.getRoot()));
		ResultSet rs = TrackDataTablesTest.fetch(db, "derived_period_data", "S_DATE");
		FlatField period = new SMRUTrackData("ab1", 1).buildDerivedPeriodData(rs, rs.getMetaData(), "SST", -2);
		db.closeConnection();
		// The factor -2 turns SST values 10 and 11 into -20 and -22; the first sample is NaN.
		assertArrayEquals(new double[] { NaN, -20, -20, -22, -22, -22 }, period.getValues()[0], 0);
	}
}
