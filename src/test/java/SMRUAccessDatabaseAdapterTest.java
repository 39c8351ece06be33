/*
 * Builds a small Access database with UCanAccess before each test and checks the SMRU adapter
 * against it. The checks cover which tables it detects, and how fetchRecordsfromDBtable filters by
 * tag and time window and orders the rows. They also cover the FIRST_ONLY and LAST_ONLY forms with
 * their column names, and how getRangeOfTimeColumnFromDBtable falls back when nothing matches or
 * the query fails.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

import net.ucanaccess.jdbc.UcanaccessDriver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SMRUAccessDatabaseAdapterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String mdb;

	/** An SMRU file: dive rows of two tags (REF), and an empty haulout table. */
	@Before
	public void makeDatabase() throws Exception {
		mdb = new File(tmp.getRoot(), "smru.mdb").getPath();
		// Creates a new database file in Access 2000 format at the temporary path, through the
		// driver directly.
		Connection c = new UcanaccessDriver().connect("jdbc:ucanaccess://" + mdb + ";newdatabaseversion=V2000", new Properties());
		c.createStatement().execute("CREATE TABLE dive (REF TEXT(20), DE_DATE DATETIME, N_DEPTHS LONG, N_SPEEDS LONG,"
				+ " MAX_DEP DOUBLE, DIVE_DUR DOUBLE, SURF_DUR DOUBLE, DEPTH_STR MEMO, PROPN_STR MEMO)");
		c.createStatement().execute("CREATE TABLE haulout (REF TEXT(20), S_DATE DATETIME, E_DATE DATETIME,"
				+ " LAT DOUBLE, LON DOUBLE, END_LAT DOUBLE, END_LON DOUBLE)");
		// Every dive row shares the same counts, durations and depth strings; only the tag, time
		// and maximum depth vary.
		PreparedStatement p = c.prepareStatement("INSERT INTO dive VALUES (?, ?, 2, 0, ?, 600, 60, '10,50', '20,80')");
		// The ab1 rows are inserted out of order (12:00, 10:00, 14:00, 16:00), so the ascending
		// order seen later must come from the query. The ab2 row has depth 999, so a leak of the
		// other tag would show.
		Object[][] rows = { { "ab1", "2008-06-01 12:00:00", 150 }, { "ab1", "2008-06-01 10:00:00", 100 },
				{ "ab1", "2008-06-01 14:00:00", 200 }, { "ab1", "2008-06-01 16:00:00", 250 },
				{ "ab2", "2008-06-01 12:00:00", 999 } };
		for (Object[] r : rows) {
			p.setString(1, (String) r[0]);
			p.setTimestamp(2, Timestamp.valueOf((String) r[1]));
			p.setDouble(3, (Integer) r[2]);
			p.execute();
		}
		c.close();
	}

	@Test
	public void listsTablesAndFetchesOneTagsDivesInATimeWindow() throws Exception {
		SMRUAccessDatabaseAdapter db = new SMRUAccessDatabaseAdapter(mdb);
		// The flags follow the tables present: dive and haulout exist, while the Argos, cruise and
		// summary flags stay false.
		assertTrue(db.adapterHasDives && db.adapterHasHaulouts && db.doesTableExist("dive"));
		assertFalse(db.adapterHasArgosLocations || db.adapterHasCruises || db.adapterHasSummaries);
		assertTrue(db.doesTableHaveColumn("dive", "PROPN_STR"));

		// start excluded, end included, ascending, the other tag left out; read as the track classes read it
		String[] cols = { "DE_DATE", "MAX_DEP", "N_DEPTHS", "DEPTH_STR" };
		// For ab1 between 10:00 and 14:00, the 10:00 row is left out and the 14:00 row kept. That
		// leaves 12:00 with 150 and 14:00 with 200; 16:00 and ab2 fall outside.
		ResultSet rs = db.fetchRecordsfromDBtable("ab1", 0.0, "2008-06-01 10:00:00", "2008-06-01 14:00:00", "dive", cols,
				null, "DE_DATE", "DE_DATE", "DE_DATE");
		// last and beforeFirst need a scrollable result set. The row number at the last row gives
		// the count.
		rs.last();
		assertEquals(2, rs.getRow());
		rs.beforeFirst();
		rs.next();
		assertEquals(Timestamp.valueOf("2008-06-01 12:00:00"), rs.getTimestamp("DE_DATE"));
		assertEquals(150, rs.getDouble("MAX_DEP"), 0);
		assertEquals("10,50", rs.getString("DEPTH_STR"));
		rs.next();
		assertEquals(200, rs.getDouble("MAX_DEP"), 0);
		assertFalse(rs.next());
		assertEquals(4, db.getQueryMetaData().getColumnCount());
		// The statement is taken before the set is closed, so that both can be closed.
		Statement st = rs.getStatement();
		rs.close();
		st.close();

		// A null end leaves the window open. FIRST_ONLY returns the earliest time after 10:00,
		// which is 12:00, under the column name FIRST_DE_DATE.
		rs = db.fetchRecordsfromDBtable("ab1", 0.0, "2008-06-01 10:00:00", null, "dive", new String[] { "DE_DATE" },
				null, "DE_DATE", "DE_DATE", "DE_DATE", SMRUAccessDatabaseAdapter.FIRST_ONLY);
		rs.next();
		assertEquals(Timestamp.valueOf("2008-06-01 12:00:00"), rs.getTimestamp("FIRST_DE_DATE"));
		// With no bounds at all, LAST_ONLY gives the latest ab1 time, 16:00.
		rs = db.fetchRecordsfromDBtable("ab1", 0.0, null, null, "dive", new String[] { "DE_DATE", "MAX_DEP" },
				null, "DE_DATE", "DE_DATE", "DE_DATE", SMRUAccessDatabaseAdapter.LAST_ONLY);
		rs.next();
		assertEquals(Timestamp.valueOf("2008-06-01 16:00:00"), rs.getTimestamp(1));
		// the alias names the first column, the others keep their names
		assertArrayEquals(new String[] { "LAST_DE_DATE", "MAX_DEP" }, db.getResultSetColNames());
		db.closeConnection();
	}

	/** The time range of a tag's rows falls back to (start, now) instead of failing. */
	@Test
	public void timeRangeFallsBackWhenNothingMatchesOrTheQueryFails() {
		SMRUAccessDatabaseAdapter db = new SMRUAccessDatabaseAdapter(mdb);
		Timestamp start = Timestamp.valueOf("2008-06-01 11:00:00");
		Timestamp end = Timestamp.valueOf("2008-06-01 15:00:00");
		// Between 11:00 and 15:00, the ab1 rows at 12:00 and 14:00 give the range in milliseconds.
		// With no bounds, the end is the last row, at 16:00.
		assertArrayEquals(new long[] { Timestamp.valueOf("2008-06-01 12:00:00").getTime(),
				Timestamp.valueOf("2008-06-01 14:00:00").getTime() },
				db.getRangeOfTimeColumnFromDBtable("ab1", 0L, start, end, "dive", "DE_DATE", "DE_DATE", "DE_DATE"));
		assertEquals(Timestamp.valueOf("2008-06-01 16:00:00").getTime(),
				db.getRangeOfTimeColumnFromDBtable("ab1", 0L, null, null, "dive", "DE_DATE", "DE_DATE", "DE_DATE")[1]);

		// An unknown tag, an unknown column and a missing table all fall back. The end is only
		// checked to be later than start, because the test expects it to be the current time.
		long[][] fallbacks = {
				db.getRangeOfTimeColumnFromDBtable("nobody", 0L, start, end, "dive", "DE_DATE", "DE_DATE", "DE_DATE"),
				db.getRangeOfTimeColumnFromDBtable("ab1", 0L, start, end, "dive", "NO_SUCH_COL", "DE_DATE", "DE_DATE"),
				db.getRangeOfTimeColumnFromDBtable("ab1", 0L, start, end, "cruise", "DE_DATE", "DE_DATE", "DE_DATE") };
		for (long[] range : fallbacks) {
			assertEquals(start.getTime(), range[0]);
			assertTrue(range[1] > start.getTime());
		}
		// A missing table makes the fetch return null instead of throwing.
		assertNull(db.fetchRecordsfromDBtable("ab1", 0L, null, null, "cruise", new String[0], null, null, null, null));
		db.closeConnection();
	}
}
