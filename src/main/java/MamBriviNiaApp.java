import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import brivinia.BriviNiaException;
import brivinia.java3d.DisplayImplJ3D;

/**
 * Starts MamBriviNia: shows the splash while it loads the types, builds the 3-D globe, hands it to
 * MamvisLinkingAndSelection, adds the parts named on the command line, shows the globe in a window
 * and sets the time range.
 *
 * Command line: [-grid [degrees]] [-track file.mdb] [-coast file.shp] [-bath file.nc]
 */
public class MamBriviNiaApp {

    /** The parts the command line can name, each with what follows it. */
    public static final String[][] PARTS = { { "-grid", "[degrees]" },
            { "-track", "file.mdb" }, { "-coast", "file.shp" },
            { "-bath", "file.nc" } };

    /** Option name to its value ("" for an option given without one). */
    public final Map<String, String> options;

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
        options = parseArgs(args);
    }

    public static void main(String[] args) throws BriviNiaException,
            RemoteException {
        new MamBriviNiaApp(args).start();
    }

    /**
     * Each "-name" of PARTS is followed by its value unless the next word is itself an option ("" is
     * kept then). Other names, and words that are neither an option nor its value, are refused.
     */
    public static Map<String, String> parseArgs(String[] args) {
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            if (!isPart(args[i]))
                throw new IllegalArgumentException("MamBriviNiaApp: " + args[i]
                        + " is not an option here; usage: " + usage());
            boolean hasValue = i + 1 < args.length && !isOption(args[i + 1]);
            options.put(args[i], hasValue ? args[++i] : "");
        }
        return options;
    }

    private static boolean isOption(String word) {
        return word.length() > 1 && word.charAt(0) == '-'
                && Character.isLetter(word.charAt(1));
    }

    private static boolean isPart(String word) {
        for (String[] part : PARTS)
            if (part[0].equals(word))
                return true;
        return false;
    }

    public static String usage() {
        String s = "MamBriviNiaApp";
        for (String[] part : PARTS)
            s += " [" + part[0] + " " + part[1] + "]";
        return s;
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
        timeRange = new double[] { mvls.earliestTime, mvls.latestTime };

        addParts();

        splash.updateBottomText("Opening the window");
        frame = new JFrame("MamBriviNia");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(display.getComponent(), BorderLayout.CENTER);
        frame.setSize(new Dimension(1000, 800));
        frame.setVisible(true);

        mvls.setTimeRange(timeRange[0], timeRange[1]);
        splash.updateBottomText("Ready");
        splash.dismissSplash();
    }

    /**
     * The parts named on the command line join here, in this order, before the window opens. Each
     * puts its references on the globe (globe.addThisReference(ref, null, constantMaps)); a track
     * also sets timeRange to its times.
     */
    void addParts() throws BriviNiaException, RemoteException {
        if (options.containsKey("-grid"))
            notJoined("-grid"); // the lon/lat grid (LonLatGrid), value: spacing in degrees
        if (options.containsKey("-track"))
            notJoined("-track"); // a track from an SMRU .mdb file (SMRUTrackData)
        if (options.containsKey("-coast"))
            notJoined("-coast"); // a coastline from an ESRI shapefile (ShapeFileData)
        if (options.containsKey("-bath"))
            notJoined("-bath"); // bathymetry from a netCDF file (LoadBathymetry)
    }

    private void notJoined(String option) {
        System.out.println("MamBriviNiaApp: " + option + " " + options.get(option)
                + " is not joined yet and is ignored");
    }
}
