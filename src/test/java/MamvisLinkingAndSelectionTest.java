/*
 * Checks that the linking-and-selection singleton keeps the globe and other registered time-linked
 * displays on one time window. Setting the range, step and width places the window; stepping moves
 * it; and a new value in the current input display's window reference reaches the others. Chart is
 * a minimal time-linked display that only records the last window it was given.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import brivinia.DataReferenceImpl;
import brivinia.DisplayImpl;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.java3d.DefaultDisplayRendererJ3D;
import brivinia.java3d.DisplayImplJ3D;
import brivinia.java3d.MouseBehaviorJ3D;

public class MamvisLinkingAndSelectionTest {

    /**
     * Seconds in a day; all times here are seconds offset from 1e9.
     */
    static final double DAY = 86400;

    /** A second time-linked display, e.g. a strip chart, that keeps the window it is given. */
    static class Chart implements MamBriviNiaTimeLinkedDisplay {
        final DisplayImplJ3D display;
        final DataReferenceImpl windowRef;
        double[] window;

        Chart() throws Exception {
            // getMainInputDisplay returns this display, which the test later passes to
            // setCurrentInputDisplay.
            display = new DisplayImplJ3D("chart", new DefaultDisplayRendererJ3D(MouseBehaviorJ3D.class));
            windowRef = new DataReferenceImpl("Chart_TimeWindow");
            // Holds a two-value tuple, the same shape as the globe's window reference.
            windowRef.setData(new RealTuple(new Real[] {new Real(0), new Real(0)}));
        }

        public void setTimeRange(double[] timeRange) {
        }

        public void setTimeWindowRange(double[] timeRange) {
            // Cloning keeps later changes to the caller's array out of the recorded window.
            window = timeRange.clone();
        }

        public DataReferenceImpl getTimeWindowRef() {
            return windowRef;
        }

        public void setTimeWindowRefToListenTo(DataReferenceImpl ref) {
        }

        public DataReferenceImpl getTimeWindowRefToListenTo() {
            return null;
        }

        public void stopListeningToTimeWindowRef() {
        }

        public void startListeningToTimeWindowRef() {
        }

        public String getName() {
            return "chart";
        }

        public DisplayImpl getMainInputDisplay() {
            return display;
        }
    }

    @Test
    public void theWindowStepsForwardAndBackAcrossLinkedDisplays() throws Exception {
        MamvisLinkingAndSelection mvls = MamvisLinkingAndSelection.getInstance();
        MamvisGlobeDisplay globe = MamvisGlobeDisplayTest.newGlobe();
        mvls.setCurrentMamvisGlobeDisplay(globe);
        Chart chart = new Chart();
        mvls.addTimeLinkedDisplay(chart);

        mvls.setTimeRange(1.0e9, 1.0e9 + 10 * DAY);
        mvls.setTimeStep(1, 0);
        mvls.setTimeWindowWidth(2, 0);
        // A range of 10 days with a 1-day step and a 2-day width puts the window at the end, days
        // 8 to 10. Two 1-day steps span three positions, hence the count of 3.
        double[] last = {1.0e9 + 8 * DAY, 1.0e9 + 10 * DAY};
        assertArrayEquals(last, mvls.getTimeSelectRange(), 0);
        assertArrayEquals(last, chart.window, 0);
        assertEquals(3, mvls.getNumberOfTimeStepsInTimeWindow());

        mvls.stepTimeBackWard();
        // One step back moves both ends by a day, to days 7 to 9, on both the globe and the chart.
        double[] back = {1.0e9 + 7 * DAY, 1.0e9 + 9 * DAY};
        assertArrayEquals(back, globe.getTimeSelectDoubleRange(), 0);
        assertArrayEquals(back, chart.window, 0);
        mvls.stepTimeForward();
        assertArrayEquals(last, globe.getTimeSelectDoubleRange(), 0);
        assertArrayEquals(last, chart.window, 0);

        // the user moves the chart's window: the globe follows
        mvls.setCurrentInputDisplay(chart.getMainInputDisplay());
        // With the chart as the input display, a new tuple in its window reference drives the
        // globe and the singleton's selected range.
        chart.windowRef.setData(new RealTuple(new Real[] {new Real(1.0e9 + 3 * DAY), new Real(1.0e9 + 5 * DAY)}));
        assertArrayEquals(new double[] {1.0e9 + 3 * DAY, 1.0e9 + 5 * DAY}, globe.getTimeSelectDoubleRange(), 0);
        assertArrayEquals(new double[] {1.0e9 + 3 * DAY, 1.0e9 + 5 * DAY}, mvls.getTimeSelectRange(), 0);
        assertTrue(mvls.allLinkedTimeWindowsTheSame());
        // after the whole range is chosen, a step keeps the whole width
        mvls.selectAllTime();
        mvls.stepTimeForward();
        // After selectAllTime the window covers days 0 to 10. One step moves both ends by a day,
        // to 1 to 11, past the end of the range.
        assertArrayEquals(new double[] {1.0e9 + DAY, 1.0e9 + 11 * DAY}, mvls.getTimeSelectRange(), 0);
        mvls.removeTimeLinkedDisplay(chart);
    }

    @Test
    public void aGlobeLinkedUnderTheSameWindowNameReplacesTheOldOne() throws Exception {
        MamvisLinkingAndSelection mvls = MamvisLinkingAndSelection.getInstance();
        MamvisGlobeDisplay old = MamvisGlobeDisplayTest.newGlobe();
        MamvisGlobeDisplay replacement = MamvisGlobeDisplayTest.newGlobe();
        mvls.setCurrentMamvisGlobeDisplay(old);
        mvls.setCurrentMamvisGlobeDisplay(replacement);

        old.setTimeWindowRange(new double[] {1, 2});
        assertTrue(mvls.allLinkedTimeWindowsTheSame());
        assertEquals(1, mvls.timeLinkedDisplaysHT.size());
    }
}
