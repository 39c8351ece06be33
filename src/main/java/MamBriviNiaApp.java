import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import brivinia.BriviNiaException;
import brivinia.ConstantMap;
import brivinia.Data;
import brivinia.DataReferenceImpl;
import brivinia.java3d.DisplayImplJ3D;
import brivinia.util.Util;

/**
 * Starts MamBriviNia: shows the splash while it loads the types, builds the 3-D globe, hands it to
 * MamvisLinkingAndSelection, adds the parts named on the command line, shows the globe in a window
 * and sets the time range.
 *
 * Command line: [-grid degrees] [-track file.mdb -tag REF] [-coast file.shp] [-bath file.nc]
 */
public class MamBriviNiaApp {

    /** Each option ("-grid", "-track", "-tag", "-coast", "-bath") with the word after it. */
    public final Map<String, String> options = new HashMap<String, String>();

    public MamBriviNiaSplashWindow splash;
    public MamvisDataTypes mvdt;
    public MamvisGlobeDisplay globe;
    public DisplayImplJ3D display;
    public MamvisLinkingAndSelection mvls;
    public JFrame frame;

    /**
     * The time range set once the parts are in: MamvisLinkingAndSelection's default (the last 1.5
     * years) until a part widens or replaces it.
     */
    public double[] timeRange;

    public MamBriviNiaApp(String[] args) {
        // Words are taken in pairs; a last unpaired word is dropped, and a repeated option keeps
        // its later value.
        for (int i = 0; i + 1 < args.length; i += 2)
            options.put(args[i], args[i + 1]);
    }

    public static void main(String[] args) throws BriviNiaException,
            RemoteException {
        new MamBriviNiaApp(args).start();
    }

    public void start() throws BriviNiaException, RemoteException {
        splash = new MamBriviNiaSplashWindow("MamBriviNiaSplash5.png", 1000);
        splash.setVisible(true);

        splash.updateBottomText("Loading types and defaults");
        mvdt = MamvisDataTypes.getInstance();

        splash.updateBottomText("Building the globe");
        globe = new MamvisGlobeDisplay();
        display = globe.getMamvisGlobeDisplay();
        mvls = MamvisLinkingAndSelection.getInstance();
        mvls.setCurrentMamvisGlobeDisplay(globe);
        // Starts at MamvisLinkingAndSelection's default; addTrack may replace it while the parts
        // are added.
        timeRange = new double[] { mvls.earliestTime, mvls.latestTime };

        // Parts go in after mvls has the globe, since addTrack ties its marker to
        // mvls.selectedTimeDataRef.
        addParts();

        splash.updateBottomText("Opening the window");
        frame = new JFrame("MamBriviNia");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(display.getComponent(), BorderLayout.CENTER);
        frame.setSize(new Dimension(1000, 800));
        frame.setVisible(true);

        // Set after addParts, so when a track was read its fixes, not the default, give the range.
        mvls.setTimeRange(timeRange[0], timeRange[1]);
        splash.updateBottomText("Ready");
        splash.dismissSplash();
    }

    /**
     * The parts join here before the window opens: the lon/lat grid always, and the track, coastline
     * and bathymetry named on the command line; each becomes a layer of the globe.
     */
    void addParts() throws BriviNiaException, RemoteException {
        // Grid spacing in degrees, 10 unless -grid is given; a word that is not a number throws
        // NumberFormatException.
        LonLatGrid grid = new LonLatGrid(Float.parseFloat(options.getOrDefault("-grid", "10")),
                mvdt.getRealTupleType("bathLonLatDisplayHeightRTT"));
        addLayer(grid.getName(), grid.getPolylines(),
                MamBriviNiaDisplayAttribsConstantMapConversions.GetConstantMapArrayFromDisplayAttributes(grid));
        if (options.containsKey("-track"))
            addTrack(new SMRUAccessDatabaseAdapter(options.get("-track")), options.get("-tag"));
        String shp = options.get("-coast");
        if (shp != null) {
            ShapeFileData coast = new ShapeFileData(shp, -180f);
            // The polyline and polygon layers share one set of maps.
            ConstantMap[] maps = new ShapeFileAttributes(shp, coast).getConstantMapArray();
            addLayer(coast.getName() + "_Polylines", coast.getPolylines(), maps);
            addLayer(coast.getName() + "_Polygons", coast.getPolygons(), maps);
        }
        // Bathymetry is asked for the whole globe, -180 to 180 lon and -90 to 90 lat; its
        // references go on without maps.
        if (options.containsKey("-bath"))
            for (DataReferenceImpl ref : new LoadBathymetry().getRefArray(options.get("-bath"), -180, -90, 180, 90, true))
                globe.addThisReference(ref, null, null);
    }

    /**
     * Reads one tag's fixes (diag: D_DATE, LON, LAT, LQ; gps: D_DATE, LON, LAT, NSATS, RESIDUAL),
     * dives, cruises, haulouts and summaries into a TrackData, puts its fields and position marker
     * on the globe, has the marker follow the time window and sets timeRange to the fixes' times.
     */
    void addTrack(SMRUAccessDatabaseAdapter db, String tag) throws BriviNiaException, RemoteException {
        // No connection: nothing is read and timeRange keeps its value.
        if (db.dbConnect == null) {
            System.out.println("MamBriviNiaApp: cannot open " + options.get("-track") + ", no track");
            return;
        }
        TrackData track = new TrackData(tag, tag, 0);
        try {
            // A missing table gives empty rows of the same count, so argos[0] and gps[0] can
            // always be read.
            double[][] argos = db.adapterHasArgosLocations ? readRows(db, tag, "diag", "D_DATE", "LON", "LAT", "LQ")
                    : new double[4][0];
            double[][] gps = db.adapterHasGPS ? readRows(db, tag, "gps", "D_DATE", "LON", "LAT", "NSATS", "RESIDUAL")
                    : new double[5][0];
            // With no fixes of either kind no layer is added; the connection is closed here
            // because the close below is not reached.
            if (argos[0].length + gps[0].length == 0) {
                System.out.println("MamBriviNiaApp: tag " + tag + " has no fixes in " + options.get("-track")
                        + ", no track");
                db.closeConnection();
                return;
            }
            if (argos[0].length > 0) {
                track.setArgosLocations(argos[0], argos[1], argos[2], argos[3], new double[argos[0].length], null);
                // Rows come in time order, so the first and last times bound the fixes; Argos
                // times win when both kinds exist.
                timeRange = new double[] { argos[0][0], argos[0][argos[0].length - 1] };
            }
            if (gps[0].length > 0) {
                track.setGPSLocations(gps[0], gps[1], gps[2], gps[3], gps[4], new double[gps[0].length], null);
                if (argos[0].length == 0)
                    timeRange = new double[] { gps[0][0], gps[0][gps[0].length - 1] };
            }
            // The visible track is Argos whenever Argos fixes exist, GPS otherwise.
            track.setVisibleTrackFromArgosOrGPS(argos[0].length > 0 ? TrackData.USE_ARGOS : TrackData.USE_GPS);
            if (db.adapterHasDives)
                track.processDiveData(fetch(db, tag, "dive", "DE_DATE"));
            if (db.adapterHasCruises)
                track.processCruiseData(fetch(db, tag, "cruise", "S_DATE"));
            if (db.adapterHasHaulouts)
                track.processHauloutData(fetch(db, tag, "haulout", "S_DATE"));
            if (db.adapterHasSummaries) {
                ResultSet rs = fetch(db, tag, "summary", "S_DATE");
                track.setSummaryData(rs, rs.getMetaData());
            }
        } catch (SQLException e) {
            // Whatever was read before the failure stays in track, and its layers are still added
            // below.
            System.out.println("MamBriviNiaApp: reading " + tag + " failed " + e);
        }
        db.closeConnection();
        ConstantMap[] maps = track.getConstantMapArray();
        // addLayer skips null data, so parts the tag lacks make no layer.
        addLayer(tag + "_Track", track.trackFlatFieldFiltered, maps);
        addLayer(tag + "_Fixes", track.visibleTrackType == TrackData.USE_GPS ? track.filteredGPSLLTResidualSet
                : track.filteredArgosLLTLQSet, null);
        addLayer(tag + "_Dives", track.getLLDiveProfileData(), colorMaps("profileDiveRGB"));
        addLayer(tag + "_DivesNoProfile", track.getLLDiveMaxDurationData(), colorMaps("maxDepthDurationDiveRGB"));
        addLayer(tag + "_Cruises", track.getLLCruiseData(), colorMaps("cruiseRGB"));
        addLayer(tag + "_Haulouts", track.getLLHauloutData(), colorMaps("hauloutRGB"));
        addLayer(tag + "_Summaries", track.getSummary3DDiveData(), colorMaps("maxDepthSummaryDiveRGB"));
        // The marker, pin and label share the track's maps.
        for (DataReferenceImpl ref : new DataReferenceImpl[] { track.positionAtGivenTimeRef,
                track.pinAtGivenTimeRef, track.positionLabelAtGivenTimeRef })
            globe.addThisReference(ref, null, maps);
        ((TrackData.TimeSpanCell) track.timeSpanCellInstance).addTimeReference(mvls.selectedTimeDataRef);
    }

    /** One tag's rows of a table, in time order. */
    static ResultSet fetch(SMRUAccessDatabaseAdapter db, String tag, String table, String timeColumn) {
        return db.fetchRecordsfromDBtable(tag, 0L, null, null, table, new String[0], null, timeColumn,
                timeColumn, timeColumn);
    }

    /** The columns of one tag's rows, the first a time, given in seconds. */
    static double[][] readRows(SMRUAccessDatabaseAdapter db, String tag, String table, String... columns)
            throws SQLException {
        ResultSet rs = fetch(db, tag, table, columns[0]);
        // Moving to the last row gives the row count, which needs a scrollable ResultSet; an empty
        // set gives arrays of length 0.
        rs.last();
        double[][] values = new double[columns.length][rs.getRow()];
        rs.beforeFirst();
        for (int row = 0; rs.next(); row++) {
            // Milliseconds to seconds: 1500 ms becomes 1.5.
            values[0][row] = rs.getTimestamp(columns[0]).getTime() / 1000d;
            for (int c = 1; c < columns.length; c++)
                values[c][row] = rs.getDouble(columns[c]);
        }
        return values;
    }

    private ConstantMap[] colorMaps(String rgbDefault) throws BriviNiaException, RemoteException {
        // The default is a float[] of red, green and blue; Color takes each in 0 to 1 and throws
        // IllegalArgumentException outside it.
        float[] rgb = (float[]) mvdt.getDefaultObject(rgbDefault);
        return Util.getColorMaps(new Color(rgb[0], rgb[1], rgb[2]));
    }

    /** Puts data on the globe as a layer of this name; nothing when there is none. */
    private void addLayer(String name, Data data, ConstantMap[] maps) throws BriviNiaException, RemoteException {
        if (data == null)
            return;
        DataReferenceImpl ref = new DataReferenceImpl(name);
        ref.setData(data);
        globe.addThisReference(ref, null, maps);
    }
}
