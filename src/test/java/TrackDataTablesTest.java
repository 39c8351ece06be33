import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.TimeZone;

import brivinia.FlatField;

import net.ucanaccess.jdbc.UcanaccessDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SMRU tables read from an Access file through SMRUAccessDatabaseAdapter, onto a loaded track. */
public class TrackDataTablesTest {

	static final double T0 = TrackDataTest.T0;
	static final double NaN = Double.NaN;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TimeZone zone = TimeZone.getDefault();
	private SMRUAccessDatabaseAdapter db;
	private TrackData track;

	/**
	 * Seconds to milliseconds. Any fraction below a millisecond is cut off.
	 */
	private static Timestamp at(double seconds) {
		return new Timestamp((long) (seconds * 1000));
	}

	/**
	 * Tag ab1: a dive with a 3-depth profile ending at T0+1h, dives with no profile ending at T0+2h and at the last
	 * fix (T0+4h), a cruise
	 * over the T0+1h fix, a haulout, two summary periods overlapping by a second, derived period and point rows.
	 */
	static String makeDatabase(File folder) throws Exception {
		String mdb = new File(folder, "smru.mdb").getPath();
		// Creates a new Access file in the temporary folder each time.
		Connection c = new UcanaccessDriver().connect("jdbc:ucanaccess://" + mdb + ";newdatabaseversion=V2000", new Properties());
		String period = " (REF TEXT(20), S_DATE DATETIME, E_DATE DATETIME, ";
		String[] tables = { "dive (REF TEXT(20), DE_DATE DATETIME, N_DEPTHS LONG, N_SPEEDS LONG, MAX_DEP DOUBLE,"
				+ " DIVE_DUR DOUBLE, SURF_DUR DOUBLE, DEPTH_STR MEMO, PROPN_STR MEMO)",
				"cruise" + period + "LAT DOUBLE, LON DOUBLE, END_LAT DOUBLE, END_LON DOUBLE)",
				"haulout" + period + "LAT DOUBLE, LON DOUBLE, END_LAT DOUBLE, END_LON DOUBLE)",
				"summary" + period + "DIVE_TM DOUBLE, HAUL_TM DOUBLE, SURF_TM DOUBLE, MAX_DEPTH DOUBLE, CNT LONG)",
				"derived_period_data" + period + "SST DOUBLE)", "derived_point_data (REF TEXT(20), D_DATE DATETIME, SST DOUBLE)" };
		for (String table : tables) {
			c.createStatement().execute("CREATE TABLE " + table);
		}
		// Each row starts with its table name. Every Double is written as a date, so the other
		// numbers are int literals.
		Object[][] rows = { { "dive", T0 + 3600, 3, 0, 100, 600, 60, "20,100,30", "20,50,80" },
				{ "dive", T0 + 7200, 0, 0, 50, 600, 60, "", "" }, { "dive", T0 + 14400, 0, 0, 40, 600, 60, "", "" },
				{ "cruise", T0 + 1000, T0 + 5000, 0, 0, 0, 0 },
				{ "haulout", T0 + 8000, T0 + 9000, 0, 0, 0, 0 }, { "summary", T0, T0 + 3600, 50, 10, 40, 120, 7 },
				{ "summary", T0 + 3599, T0 + 7200, 60, 0, 40, 80, 9 }, { "derived_period_data", T0, T0 + 3600, 10 },
				{ "derived_period_data", T0 + 3600, T0 + 7200, 11 }, { "derived_point_data", T0 + 600, 12 } };
		for (Object[] row : rows) {
			// Every row belongs to tag ab1.
			PreparedStatement p = c.prepareStatement("INSERT INTO " + row[0] + " VALUES ('ab1'"
					+ ", ?".repeat(row.length - 1) + ")");
			for (int i = 1; i < row.length; i++) {
				p.setObject(i, row[i] instanceof Double ? at((Double) row[i]) : row[i]);
			}
			p.execute();
		}
		// the profile again in separate columns (processSepDiveData): depths D1..D4, speeds V1..V4, % times T1..T4
		for (String column : "D1 D2 D3 D4 V1 V2 V3 V4 T1 T2 T3 T4".split(" ")) {
			c.createStatement().execute("ALTER TABLE dive ADD COLUMN " + column + " DOUBLE");
		}
		// No WHERE clause: all three dives get the same separate-column profile.
		c.createStatement().execute("UPDATE dive SET D1 = 20, D2 = 100, D3 = 30, T1 = 20, T2 = 50, T3 = 80");
		c.close();
		return mdb;
	}

	/** This tag's rows of a table, in time order, as the program fetches them. */
	static ResultSet fetch(SMRUAccessDatabaseAdapter db, String table, String timeColumn) {
		// Returns only ab1's rows, ordered by the given time column.
		return db.fetchRecordsfromDBtable("ab1", 0L, null, null, table, new String[0], null, timeColumn, timeColumn, timeColumn);
	}

	/** Away from UTC (Brisbane is UTC+10 all year), so a daylight level read in the wrong zone shows. */
	@Before
	public void load() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Australia/Brisbane"));
		db = new SMRUAccessDatabaseAdapter(makeDatabase(tmp.getRoot()));
		track = TrackDataTest.argosTrack("ab1");
	}

	@After
	public void close() {
		db.closeConnection();
		// Restores the default zone, which load changed for the whole JVM.
		TimeZone.setDefault(zone);
	}

	@Test
	public void diveRowsGiveProfilesMaxDepthsAndDaylight() throws Exception {
		track.processDiveData(fetch(db, "dive", "DE_DATE"));
		// the profile dive: start, depths at 20, 50, 80 % of the dive, end, surface end (8 points)
		FlatField profile = (FlatField) track.getDiveProfileData();
		// The dive starts at its end less its 600 s duration: T0+3600-600.
		double start = T0 + 3000;
		// Depth times are 20, 50 and 80 % of 600 s: 120, 300 and 480. The surface ends 60 s after
		// the dive, and the point before it is 0.05 s earlier.
		assertArrayEquals(new double[] { start, start + 0.001, start + 120, start + 300, start + 480, T0 + 3600,
				T0 + 3660 - 0.05, T0 + 3660 }, profile.getDomainSet().getDoubles()[0], 1e-6);
		assertArrayEquals(new double[] { NaN, -6, -20, -100, -30, -6, -6, NaN }, profile.getValues()[0], 0);
		// in 3-D its ends sit at the threshold depth
		assertArrayEquals(new double[] { -6, -6, -20, -100, -30, -6, -6, -6 },
				track.getLLDiveProfileData().getDomainSet().getDoubles()[0], 0);
		// the dives with no profile: 7 points each at their max depth
		assertEquals(14, track.getDiveMaxDuratioData().getLength());
		// Point 9 is the third point of the second no-profile dive, at its max depth of 40.
		assertEquals(-40, ((FlatField) track.getDiveMaxDuratioData()).getValues()[0][9], 0);
		// the one ending at the last fix is kept, its surfacing held at that fix
		assertEquals(-4, track.getLLDiveMaxDurationData().getDomainSet().getDoubles()[1][13], 0);

		// per dive (time of max depth, max depth, daylight): afternoon in June at St Andrews
		double[][] maxDepths = track.getDiveMaxDepthData().getValues();
		// The no-profile dives take their max-depth time mid-dive: T0+7200-300 = T0+6900.
		assertArrayEquals(new double[][] { { start + 300, T0 + 6900, T0 + 14100 }, { -100, -50, -40 }, { 1, 1, 1 } },
				maxDepths);

		// a chosen profile point comes back with its time and position on the track
		double[][] chosen = track.getDivesSubSet(new int[] { 3 }, false).getValues();
		// The dive's row, with its position interpolated between the fixes at the time of max
		// depth.
		assertArrayEquals(new double[] { start + 300, -100, -2 - 0.5 * 3300 / 3600, 56 + 0.5 * 3300 / 3600, 3 },
				new double[] { chosen[0][0], chosen[1][0], chosen[2][0], chosen[3][0], chosen[4][0] }, 1e-9);
	}

	@Test
	public void separateDepthColumnsGiveTheSameProfile() throws Exception {
		track.processSepDiveData(fetch(db, "dive", "DE_DATE"));
		assertArrayEquals(new double[] { NaN, -6, -20, -100, -30, -6, -6, NaN }, track.getDiveProfileData().getValues()[0], 0);
		assertArrayEquals(new double[] { -6, -6, -20, -100, -30, -6, -6, -6 },
				track.getLLDiveProfileData().getDomainSet().getDoubles()[0], 0);
		assertEquals(14, track.getDiveMaxDuratioData().getLength());
		assertArrayEquals(new double[] { -100, -50, -40 }, track.getDiveMaxDepthData().getValues()[1], 0);
		// all points keep their times to the millisecond
		assertEquals(T0 + 3000.001, track.diveAllPointsAgainstTime.getDomainSet().getDoubles()[0][1], 1e-6);
		// a second read appends its max depths
		track.processSepDiveData(fetch(db, "dive", "DE_DATE"));
		// The second read adds to the max depths rather than replacing them.
		assertArrayEquals(new double[] { -100, -50, -40, -100, -50, -40 }, track.getDiveMaxDepthData().getValues()[1], 0);
	}

	/** A read with no dive rows closes its query and clears the dives read before. */
	@Test
	public void noDiveRowsCloseTheQueryAndClearTheDives() throws Exception {
		track.processDiveData(fetch(db, "dive", "DE_DATE"));
		// Tag "none" has no rows, so the result set is empty.
		ResultSet rs = db.fetchRecordsfromDBtable("none", 0L, null, null, "dive", new String[0], null, "DE_DATE", "DE_DATE", "DE_DATE");
		track.processDiveData(rs);
		assertTrue(rs.isClosed());
		assertNull(track.getDiveMaxDepthData());
	}

	@Test
	public void cruiseAndHauloutRowsGiveCurtains() throws Exception {
		track.processCruiseData(fetch(db, "cruise", "S_DATE"));
		// start, corner, the T0+1h fix inside, end corner, end: at half the dive threshold
		assertArrayEquals(new double[] { NaN, -3, -3, -3, NaN }, track.getCruiseData().getValues()[0], 0);
		double[][] curtain = track.getLLCruiseData().getDomainSet().getDoubles();
		assertArrayEquals(new double[] { -2 - 0.5 * 1000 / 3600, -2.5, -2.5 - 1.5 * 1400 / 10800 },
				new double[] { curtain[1][1], curtain[1][2], curtain[1][3] }, 1e-9);

		track.processHauloutData(fetch(db, "haulout", "S_DATE"));
		assertArrayEquals(new double[] { NaN, 0, 0, NaN }, track.getHauloutData().getValues()[0], 0);
		assertEquals(4, track.getLLHauloutData().getLength());
		assertEquals(true, track.hasCruises && track.hasHaulouts);
	}

	@Test
	public void summaryRowsGiveMaxDepthPeriods() throws Exception {
		ResultSet rs = fetch(db, "summary", "S_DATE");
		track.setSummaryData(rs, rs.getMetaData());
		assertEquals(2, track.summaryStartTimes.length);
		assertEquals(9, track.summaryTransNumbers[1].getValue(), 0);
		assertEquals(60, track.summaryCategories[1][0].getValue(), 0);
		// 5 points a period; the second starts a second before the first ends, so it joins on
		assertArrayEquals(new double[] { NaN, -119.5, -120, -120, -119.5, -80, -79.5, -80, -80, -79.5 },
				track.getMaxDepthsInSummaryPeriods().getValues()[0], 0);
		// in 3-D the fixes at T0 and T0+1h are added between
		assertEquals(12, track.getSummary3DDiveData().getLength());
	}

	@Test
	public void derivedRowsUplinksAndSpotDepths() throws Exception {
		ResultSet rs = fetch(db, "derived_period_data", "S_DATE");
		// A factor of -1 and an offset of 0 give -10 and -11.
		FlatField period = track.buildDerivedPeriodData(rs, rs.getMetaData(), "SST", -1, 0);
		assertArrayEquals(new double[] { T0, T0, T0 + 3600, T0 + 3600, T0 + 3600, T0 + 7200 },
				period.getDomainSet().getDoubles()[0], 0);
		assertArrayEquals(new double[] { NaN, -10, -10, -11, -11, -11 }, period.getValues()[0], 0);
		rs = fetch(db, "derived_point_data", "D_DATE");
		// The factor 2 doubles 12 to 24, and the 30 moves the time from T0+600 to T0+630.
		FlatField point = track.buildDerivedPointData(rs, rs.getMetaData(), "SST", 2, 30);
		assertArrayEquals(new double[] { T0 + 630 }, point.getDomainSet().getDoubles()[0], 0);
		assertArrayEquals(new double[] { 24 }, point.getValues()[0], 0);

		track.setUplinkTimes(new double[] { T0 + 10, T0 + 20 }, new double[] { 1, 0 });
		// An earlier uplink is merged in time order, and the field shown keeps the same reference.
		track.setUplinkTimes(new double[] { T0 }, new double[] { 1 });
		assertSame(track.allTransTimesFlatField, track.uplinksPointsRef.getData());
		assertArrayEquals(new double[][] { { T0, T0 + 10, T0 + 20 }, { 1, 1, 0 } }, track.allTransTimesFlatField.getValues());

		// Spot depths keep the order given, not sorted by time.
		track.setSpotDepths(new double[] { T0 + 5, T0 + 1 }, new float[] { 40, 30 });
		assertArrayEquals(new double[] { 40, 30 }, track.spotDepthField.getValues()[0], 0);
		assertArrayEquals(new double[][] { { T0 + 5, T0 + 1 }, { 40, 30 } }, track.indexedSpotDepthField.getValues());
	}
}
