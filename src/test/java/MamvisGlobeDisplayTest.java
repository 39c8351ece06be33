/*
 * Exercises one globe display that is built once for the class and registered as the current globe
 * with the linking-and-selection singleton. The tests cover layers, time and longitude ranges,
 * latitude selection, vertical exaggeration, region selection, camera moves, the flat-map swap and
 * saved layer attributes. Because all tests share the globe, some of them set back what they
 * change. Camera moves finish asynchronously, so await polls until a condition holds. Static
 * helpers build small track layers and read back a layer's renderer and constant maps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brivinia.ConstantMap;
import brivinia.ContourControl;
import brivinia.DataReferenceImpl;
import brivinia.DataRenderer;
import brivinia.Display;
import brivinia.DisplayEvent;
import brivinia.DisplayListener;
import brivinia.FlatField;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded1DSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DSet;
import brivinia.RangeControl;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealType;
import brivinia.util.Util;

/** The globe's jobs on one shared globe, as the start builds it. */
public class MamvisGlobeDisplayTest {

    /**
     * Shared by every test in the class; built once in buildGlobe.
     */
    static MamvisGlobeDisplay globe;
    static MamvisLinkingAndSelection mvls;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void buildGlobe() throws Exception {
        globe = newGlobe();
        mvls = MamvisLinkingAndSelection.getInstance();
        // Registering the globe lets the region and lag tests read results back through mvls.
        mvls.setCurrentMamvisGlobeDisplay(globe);
    }

    static MamvisGlobeDisplay newGlobe() throws Exception {
        MamvisGlobeDisplay g = new MamvisGlobeDisplay();
        // Called once before the globe is used; its return value is not kept.
        g.getMamvisGlobeDisplay();
        return g;
    }

    /**
     * Builds a two-sample track one hour long, starting at 1e9 seconds. It has three range rows:
     * zeros, then 10 and 11, then -60 and -61.
     */
    static DataReferenceImpl layer(String name) throws Exception {
        MamvisDataTypes mvdt = MamvisDataTypes.getInstance();
        FlatField track = new FlatField(mvdt.getFunctionType("argosTime_RadLonLatFT"), new Gridded1DDoubleSet(
                mvdt.getRealType("argosTimeRT"), new double[][] {{1.0e9, 1.0e9 + 3600}}, 2));
        track.setSamples(new double[][] {{0, 0}, {10, 11}, {-60, -61}});
        DataReferenceImpl ref = new DataReferenceImpl(name);
        ref.setData(track);
        return ref;
    }

    static DataRenderer renderer(MamvisGlobeDisplay g, String name) {
        // Takes the first entry of the layer's status vector, by name, as that layer's renderer.
        return (DataRenderer) g.getDataRefStatusVector(name).elementAt(0);
    }

    /**
     * Polls every 20 ms for up to 250 tries, about five seconds. It then asserts once more, so a
     * timeout fails with the given message.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * True when both of the first two components are within 1e-3 of the expected values.
     */
    static boolean near(double[] lonLat, double lon, double lat) {
        return Math.abs(lonLat[0] - lon) < 1e-3 && Math.abs(lonLat[1] - lat) < 1e-3;
    }

    @Test
    public void layersAreAddedShownHiddenAndRemovedByName() throws Exception {
        DataReferenceImpl seal = layer("Seal_17_track");
        DataReferenceImpl coast = layer("Coast_outline");
        // Util.getColorMaps gives the three colour constant maps that the length check below
        // counts. A null array is accepted for the second layer.
        globe.addThisReference(seal, null, Util.getColorMaps(Color.red));
        globe.addThisReference(coast, null, null);
        int renderers = globe.globe3DDisplay.getRenderers().size();
        assertSame(coast, globe.getDataReference("Coast_outline"));
        assertEquals(3, globe.getConstantMapArrayForRef("Seal_17_track").length);

        // The name passed here is only a part of the layer name, yet it reaches Seal_17_track.
        globe.toggleRef("Seal", globe.SHOWREF_OFF, true);
        assertFalse(renderer(globe, "Seal_17_track").getEnabled());
        // Hiding both disables the renderer and removes its data links, so the links array is
        // empty.
        assertEquals(0, renderer(globe, "Seal_17_track").getLinks().length);
        // a hidden layer's colour is updated: it stays hidden and the globe goes on acting on changes
        globe.updateThisReference(seal, Util.getColorMaps(Color.green));
        assertFalse(renderer(globe, "Seal_17_track").getEnabled());
        // The constants are replaced even though the layer stays hidden.
        assertEquals("[DisplayBlue=0.0, DisplayGreen=1.0, DisplayRed=0.0]", constants(globe, "Seal_17_track"));
        BlockingQueue<Integer> told = new LinkedBlockingQueue<Integer>();
        DisplayListener listener = e -> told.add(e.getId());
        globe.globe3DDisplay.addDisplayListener(listener);
        while (told.poll(200, TimeUnit.MILLISECONDS) != null) ; // the frames of earlier changes
        // Setting the same data again on the other layer must still end in TRANSFORM_DONE within
        // five seconds.
        coast.setData(coast.getData());
        assertEquals(Integer.valueOf(DisplayEvent.TRANSFORM_DONE), told.poll(5, TimeUnit.SECONDS));
        globe.globe3DDisplay.removeDisplayListener(listener);
        globe.toggleRef("Seal", globe.SHOWREF_ON, true);
        assertTrue(renderer(globe, "Seal_17_track").getEnabled());
        // Showing the layer again relinks its renderer to the very same reference object.
        assertSame(seal, renderer(globe, "Seal_17_track").getLinks()[0].getDataReference());

        // The filter disables only the layers whose names match. Removing the filter enables them
        // again.
        globe.setRefNameFilter("Coast", true);
        assertFalse(renderer(globe, "Coast_outline").getEnabled());
        assertTrue(renderer(globe, "Seal_17_track").getEnabled());
        globe.unSetRefNameFilter("Coast", true);
        assertTrue(renderer(globe, "Coast_outline").getEnabled());

        // Removing a layer clears the reference's data and drops its renderer, one per layer.
        globe.removeThisReference(seal);
        globe.removeThisReference(coast);
        assertNull(globe.getDataReference("Seal_17_track"));
        assertNull(seal.getData());
        assertEquals(renderers - 2, globe.globe3DDisplay.getRenderers().size());
    }

    @Test
    public void timeRangeAndWindowMoveTheTimeMapItsControlAndTheWindowReference() throws Exception {
        // The time range goes to the time map's range. The window becomes the selected range, and
        // both of its ends are written into the window reference as a RealTuple.
        globe.setTimeRange(new double[] {1.0e9, 1.1e9});
        globe.setTimeWindowRange(new double[] {1.02e9, 1.05e9});
        assertArrayEquals(new double[] {1.0e9, 1.1e9}, globe.argosTimeMap.getRange(), 0);
        assertArrayEquals(new double[] {1.02e9, 1.05e9}, globe.getTimeSelectDoubleRange(), 0);
        RealTuple window = (RealTuple) globe.getTimeWindowRef().getData();
        assertEquals("MamvisGlobe_TimeWindow", globe.getTimeWindowRef().getName());
        assertArrayEquals(new double[] {1.02e9, 1.05e9}, window.getValues(), 0);

        // a narrower range clips the window into it
        globe.setTimeRange(new double[] {1.03e9, 1.04e9});
        // The old window, 1.02e9 to 1.05e9, is wider than the new range on both sides, so clipping
        // leaves the control holding exactly 1.03e9 to 1.04e9.
        assertArrayEquals(new double[] {1.03e9, 1.04e9},
                ((RangeControl) globe.argosTimeMap.getControl()).getDoubleRange(), 0);
    }

    @Test
    public void lonRangeLatSelectionAndVerticalExaggerationChangeTheirMaps() throws Exception {
        globe.setLonRange(-60, 20);
        assertArrayEquals(new double[] {-60, 20}, globe.argosLonMap.getRange(), 0);
        // The latitude selection goes to the control of the bathymetry selection map, not to the
        // map's range.
        globe.setLatSelectRange(-70, -40);
        assertArrayEquals(new double[] {-70, -40},
                ((RangeControl) globe.bathSelectLatMap.getControl()).getDoubleRange(), 0);
        // Both altitude maps get the symmetric range 6.378e6 divided by the exaggeration; for 20
        // that is about ±318900. The exaggeration reference and calcVertExag both report 20 again.
        globe.setVertExag(20);
        assertArrayEquals(new double[] {-6.378E6 / 20, 6.378E6 / 20}, globe.argosAltMap.getRange(), 1e-6);
        assertArrayEquals(new double[] {-6.378E6 / 20, 6.378E6 / 20}, globe.bathAltMap.getRange(), 1e-6);
        assertEquals(20.0, ((Real) globe.viewVertExagRef.getData()).getValue(), 0);
        assertEquals(20.0, globe.calcVertExag(), 1e-9);
        // Restores a 10-fold exaggeration and the full longitude range for the other tests on the
        // shared globe.
        globe.setVertExag(10);
        globe.setLonRange(-180, 180);
    }

    @Test
    public void filledContoursShowOnTheBathymetry() throws Exception {
        // Switches filling on the bathymetry contour map on, then off again afterwards.
        globe.showFilledContours(true);
        assertTrue(((ContourControl) globe.bathIsofillContourMap.getControl()).contourFilled());
        globe.showFilledContours(false);
    }

    @Test
    public void aDraggedRegionIsSelectedAndOutlined() throws Exception {
        // the rubber-band renderer puts the two dragged corners in its reference
        RealType lon = RealType.Longitude, lat = RealType.Latitude;
        // The corners are given in drag order, (40, -50) then (10, -65). The selection comes back
        // as lon min, lat min, lon max, lat max: 10, -65, 40, -50.
        globe.getDataReference("rubberband").setData(new Gridded2DSet(new brivinia.RealTupleType(lon, lat),
                new float[][] {{40, 10}, {-50, -65}}, 2));
        assertArrayEquals(new float[] {10, -65, 40, -50}, mvls.getSelectedLonLatRegion(), 0);
        Gridded3DSet outline = (Gridded3DSet) globe.getDataReference("showRegionRef").getData();
        // The outline has 402 points in three rows. Its first point holds 1, then the west edge
        // 10, then the south edge -65.
        assertEquals(402, outline.getLength());
        float[][] box = outline.getSamples();
        assertEquals(1f, box[0][0], 0);
        assertEquals(10f, box[1][0], 0);
        assertEquals(-65f, box[2][0], 0);
    }

    @Test
    public void aPointOnScreenGoesBackToItsLonLat() throws Exception {
        // Projects a lon, lat, altitude point into display coordinates and back. The round trip
        // must land within 1e-3 of where it started.
        double[] xyz = globe.whereIsLonLatAltPoint(new double[] {-35.5, 62.25, 0});
        double[] back = globe.whereIsTransformedXYZPoint(xyz);
        assertTrue(Arrays.toString(back), near(back, -35.5, 62.25));
    }

    @Test
    public void theCameraLooksAtAPointThenTurnsAndPitches() throws Exception {
        globe.lookAtPoint(4, 25, -35);
        // The move runs over time, so each check waits with await instead of reading the view at
        // once.
        await("view over 25, -35", () -> near(globe.whatIsViewPointLonLatAlt(), 25, -35));

        globe.setViewBearing(40, 4);
        await("bearing 40", () -> Math.abs(globe.whatIsViewBearing() - 40) < 1e-6);
        globe.setViewPitchAngle(-50, 4);
        await("pitch -50", () -> Math.abs(globe.whatIsViewPitch() + 50) < 1e-6);
        assertEquals(40, globe.whatIsViewBearing(), 1e-6);

        // the whole chain: position, altitude, then bearing (one step after the other)
        globe.lookAtPoint(4, -100, 20, Double.NaN, -30, 2.0e6, Double.NaN);
        // Waits for both the bearing of -30 and the altitude of 2e6, within 10, because the chain
        // applies them one after the other.
        await("bearing -30 at 2000 km", () -> Math.abs(globe.whatIsViewBearing() + 30) < 1e-6
                && Math.abs(globe.whatIsViewPointLonLatAlt()[2] - 2.0e6) < 10);
        assertTrue(near(globe.whatIsViewPointLonLatAlt(), -100, 20));
    }

    @Test
    public void swappingToTheFlatMapAndBackKeepsLayersAndView() throws Exception {
        globe.addThisReference(layer("Seal_3_track"), null, null);
        globe.lookAtPoint(4, 30, 40);
        await("view over 30, 40", () -> near(globe.whatIsViewPointLonLatAlt(), 30, 40));
        // the move tells it has ended one frame after it arrives; a swap started before then would
        // take that for the end of its own first move
        Thread.sleep(100);
        // Layer names and the renderer count are taken before the swap, so the swap there and back
        // can be checked for lost or doubled layers.
        List<Object> layers = new ArrayList<Object>(globe.displayRefs.keySet());
        int renderers = globe.globe3DDisplay.getRenderers().size();

        // Going flat maps longitude to the X axis instead of Display.Longitude, and the view must
        // still centre on 30, 40.
        globe.swopDisplay(false);
        assertFalse(globe.spherical);
        assertSame(Display.XAxis, globe.argosLonMap.getDisplayScalar());
        await("flat view over 30, 40", () -> near(globe.whatIsViewPointLonLatAlt(), 30, 40));
        globe.swopDisplay(true);
        assertSame(Display.Longitude, globe.argosLonMap.getDisplayScalar());
        await("sphere view over 30, 40", () -> near(globe.whatIsViewPointLonLatAlt(), 30, 40));

        // The raw List casts let Collections.sort use the keys' natural order, so the comparison
        // does not depend on the table's order.
        Collections.sort((List) layers);
        List<Object> now = new ArrayList<Object>(globe.displayRefs.keySet());
        Collections.sort((List) now);
        assertEquals(layers, now);
        assertEquals(renderers, globe.globe3DDisplay.getRenderers().size());
        globe.removeThisReference(globe.getDataReference("Seal_3_track"));
    }

    @Test
    public void savedLayerAttributesAreLoadedOnAnotherGlobe() throws Exception {
        MamvisGlobeDisplay first = newGlobe();
        // The first globe saves red, green, blue and a line width for one layer, but only a line
        // width for Coast.
        first.addThisReference(layer("Seal_5_track"), null, new ConstantMap[] {new ConstantMap(0.5, Display.Red),
                new ConstantMap(0.25, Display.Green), new ConstantMap(0, Display.Blue),
                new ConstantMap(3, Display.LineWidth)});
        first.addThisReference(layer("Coast"), null, new ConstantMap[] {new ConstantMap(1.5, Display.LineWidth)});
        String file = new File(tmp.getRoot(), "attribs.xml").getPath();
        assertTrue(first.saveRefAttribs(file));

        MamvisGlobeDisplay second = newGlobe();
        // The second globe starts with white and with Coast hidden. Loading must replace each
        // layer's constants with the saved set and leave Coast hidden.
        second.addThisReference(layer("Seal_5_track"), null, Util.getColorMaps(Color.white));
        second.addThisReference(layer("Coast"), null, null);
        second.toggleRef("Coast", second.SHOWREF_OFF, true);
        assertTrue(second.loadRefAttribs(file));

        assertEquals(constants(first, "Seal_5_track"), constants(second, "Seal_5_track"));
        assertEquals("[DisplayLineWidth=1.5]", constants(second, "Coast"));
        assertFalse(renderer(second, "Coast").getEnabled());
    }

    /**
     * Writes a layer's constant maps as sorted name=value strings, so layers on two globes can be
     * compared regardless of map order.
     */
    static String constants(MamvisGlobeDisplay g, String layer) {
        List<String> all = new ArrayList<String>();
        for (ConstantMap m : g.getConstantMapArrayForRef(layer)) {
            all.add(m.getDisplayScalar().getName() + "=" + m.getConstant());
        }
        Collections.sort(all);
        return all.toString();
    }

    // the rules the jobs rest on

    @Test
    public void layerWindowsSnapToTheSampleAtOrBeforeTheirStart() throws Exception {
        Gridded1DSet times = new Gridded1DSet(RealType.Time, new float[][] {{0, 1000, 2000, 3000}}, 4);
        // The samples are at 0, 1000, 2000 and 3000. For the window 1100 to 2900, both ends drop
        // by 1000, the time of the sample at or before the start, giving 100 and 1900.
        assertArrayEquals(new double[] {100, 1900}, globe.getAdjustedTimeFieldRanges(times, 1100, 2900), 0);
        // outside the samples, or too few of them, the window is kept
        assertArrayEquals(new double[] {-900, 200}, globe.getAdjustedTimeFieldRanges(times, -900, 200), 0);
        assertArrayEquals(new double[] {5, 6}, globe.getAdjustedTimeFieldRanges(
                new Gridded1DSet(RealType.Time, new float[][] {{0}}, 1), 5, 6), 0);
    }

    @Test
    public void eachFlowWindowReachesBackByItsOwnLag() throws Exception {
        // The lags go back from the window end of 9000: 9000 - 100 = 8900 and 9000 - 500 = 8500.
        // The second flow time map's control then spans 8500 to 9000.
        mvls.uv1Lag = 100;
        mvls.uv2Lag = 500;
        globe.setTimeRange(new double[] {0, 1.0e5});
        globe.setTimeWindowRange(new double[] {2000, 9000});
        assertEquals(8900, mvls.uv1TimeLow, 0);
        assertEquals(8500, mvls.uv2TimeLow, 0);
        assertArrayEquals(new double[] {8500, 9000},
                ((RangeControl) globe.uv2TimeMap.getControl()).getDoubleRange(), 0);
        // Resets the lags because mvls is the singleton that the other tests share.
        mvls.uv1Lag = 0;
        mvls.uv2Lag = 0;
    }

    @Test
    public void anAltitudeMoveTellsItsObserverOnceWhenItEnds() throws Exception {
        final List<Object> told = Collections.synchronizedList(new ArrayList<Object>());
        // Starts from the current altitude so that the move is exactly 1e6 upward.
        double alt = globe.whatIsViewPointLonLatAlt()[2];
        globe.setViewPointAltitude(alt + 1.0e6, 3, (java.util.Observer) (o, what) -> told.add(what));
        // The observer must not have been called yet when setViewPointAltitude returns.
        assertEquals(0, told.size());
        await("moved up", () -> told.size() == 1);
        assertEquals(alt + 1.0e6, globe.whatIsViewPointLonLatAlt()[2], 10);
        // Waits a little longer so a second notice would be caught by the list check.
        Thread.sleep(100);
        assertEquals(Arrays.asList("Slow3DChangeFinished"), told);
    }
}
