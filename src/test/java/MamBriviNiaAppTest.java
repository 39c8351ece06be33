/*
 * Starts the whole application with different command-line options and checks which layers end up
 * on the globe. The first test needs only a grid option and checks the window, splash and the
 * shared time range. The second builds an Access track database, a coast shapefile and a
 * bathymetry grid, and checks every expected layer name. The third checks that an unknown tag, a
 * track file that cannot be opened and a missing bathymetry file each leave their layers out while
 * the rest still load.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import net.ucanaccess.jdbc.UcanaccessDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MamBriviNiaAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theStartShowsTheGlobeInAWindowAfterTheSplash() throws Exception {
        MamBriviNiaApp app = new MamBriviNiaApp(new String[] {"-grid", "10"});
        app.start();
        try {
            // start returns only after the splash has been hidden and the frame is showing.
            assertFalse(app.splash.isVisible());
            assertTrue(app.frame.isShowing());
            assertSame(app.display.getComponent(), app.frame.getContentPane().getComponent(0));
            // The globe the app built is the one the selection control currently works on.
            assertSame(app.globe, app.mvls.getCurrentMamvisGlobeDisplay());
            // The globe and the control must hold the same time range as the app.
            assertArrayEquals(app.timeRange, app.globe.getTimeDoubleRange(), 0);
            assertArrayEquals(app.timeRange, app.mvls.getTimeSelectRange(), 0);
        } finally {
            // Disposing the frame in finally releases the window even when an assertion fails.
            app.frame.dispose();
        }
    }

    @Test
    public void theStartPutsTheGridTrackCoastAndBathymetryOnTheGlobe() throws Exception {
        File folder = tmp.getRoot();
        String mdb = TrackDataTablesTest.makeDatabase(folder);
        Connection c = new UcanaccessDriver().connect("jdbc:ucanaccess://" + mdb, new Properties());
        // The diag table holds one fix per row: tag, time, position and a quality value.
        c.createStatement().execute("CREATE TABLE diag (REF TEXT(20), D_DATE DATETIME, LON DOUBLE, LAT DOUBLE, LQ DOUBLE)");
        for (int i = 0; i < TrackDataTest.TIMES.length; i++) {
            PreparedStatement p = c.prepareStatement("INSERT INTO diag VALUES ('ab1', ?, ?, ?, ?)");
            // TIMES are in seconds, and Timestamp takes milliseconds.
            p.setTimestamp(1, new Timestamp((long) (TrackDataTest.TIMES[i] * 1000)));
            p.setDouble(2, TrackDataTest.LONS[i]);
            p.setDouble(3, TrackDataTest.LATS[i]);
            p.setDouble(4, TrackDataTest.LQS[i]);
            p.execute();
        }
        c.close();
        File shp = new File(folder, "coast.shp");
        // This is a one-record coastline shapefile with a DEPTH attribute of 1.
        ShapeFileDataTest.write(shp, new int[] {3}, new double[][][] {{{0, 0, 5, 5}}}, "DEPTH", new double[] {1});
        File nc = new File(folder, "bath.nc");
        // The bathymetry is the same 10-degree world grid used in LoadBathymetryTest.
        LoadBathymetryTest.writeGrid(nc, -180, 37, -90, 19, 0);

        MamBriviNiaApp app = new MamBriviNiaApp(new String[] {"-grid", "30", "-track", mdb, "-tag", "ab1",
                "-coast", shp.getPath(), "-bath", nc.getPath()});
        app.start();
        try {
            // Track layers are keyed by the tag plus a suffix, coast layers by the shapefile name,
            // and bathymetry by earthRef.
            for (String layer : new String[] {"LonLatGrid", "ab1_Track", "ab1_Fixes", "ab1_Dives", "ab1_DivesNoProfile",
                    "ab1_Cruises", "ab1_Haulouts", "ab1_Summaries", "ab1_Position_At_Given_Time", "coast.shp_Polylines",
                    "earthRef"})
                assertTrue(layer, app.globe.displayRefs.containsKey(layer));
            // The selectable time range is taken from the track's fixes, spanning T0 to T0 + 14400
            // seconds.
            assertArrayEquals(new double[] {TrackDataTest.T0, TrackDataTest.T0 + 14400}, app.mvls.getTimeSelectRange(), 0);
        } finally {
            app.frame.dispose();
        }
    }

    @Test
    public void aTagWithoutFixesAFileThatCannotBeOpenedAndMissingBathymetryAreLeftOut() throws Exception {
        File folder = tmp.getRoot();
        File shp = new File(folder, "coast.shp");
        ShapeFileDataTest.write(shp, new int[] {3}, new double[][][] {{{0, 0, 5, 5}}}, "DEPTH", new double[] {1});
        // The loop runs once with a real database that has no fixes for zz9 and once with a path
        // where no file exists.
        for (String track : new String[] {TrackDataTablesTest.makeDatabase(folder), new File(folder, "missing.mdb").getPath()}) {
            MamBriviNiaApp app = new MamBriviNiaApp(new String[] {"-track", track, "-tag", "zz9", "-coast", shp.getPath(),
                    "-bath", new File(folder, "missing.nc").getPath()});
            app.start();
            try {
                assertTrue(app.frame.isShowing());
                assertTrue(app.globe.displayRefs.containsKey("LonLatGrid"));
                assertTrue(app.globe.displayRefs.containsKey("coast.shp_Polylines"));
                assertFalse(app.globe.displayRefs.containsKey("zz9_Track"));
                assertFalse(app.globe.displayRefs.containsKey("zz9_Position_At_Given_Time"));
                // A missing netCDF file adds no bathymetry layer and does not stop the start-up.
                assertFalse(app.globe.displayRefs.containsKey("earthRef"));
            } finally {
                app.frame.dispose();
            }
        }
    }
}
