/*
 * Adds the shared TimeRangeChangeShownListener to a globe display and sets a new projection matrix
 * to make the display draw. It then checks that the captured output starts with the listener's
 * FRAME_DONE line.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import brivinia.java3d.DisplayImplJ3D;

public class TimeRangeChangeShownListenerTest {

    @Test
    public void printsTheEventsItHears() throws Exception {
        DisplayImplJ3D display = SlowlyRotateAroundAxisTest.globeDisplay();
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            display.addDisplayListener(TimeRangeChangeShownListener.getInstance());
            display.getProjectionControl().setMatrix(display.make_matrix(0, 0, 0, 1, 0, 0, 0));
            // Polls up to 100 times at 20 ms, about 2 seconds, for the frame to be reported.
            for (int i = 0; i < 100 && !out.toString().contains("FRAME_DONE"); i++) {
                Thread.sleep(20);
            }
        } finally {
            // Standard output is restored even if the wait throws.
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().startsWith(
                "TimeRangeChangeShownListener disp listener event DisplayEvent FRAME_DONE from Display test"));
    }
}
