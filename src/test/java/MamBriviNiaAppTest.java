import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

public class MamBriviNiaAppTest {

    @Test
    public void theStartShowsTheGlobeInAWindowAfterTheSplash() throws Exception {
        MamBriviNiaApp app = new MamBriviNiaApp(new String[] {"-grid", "10"});
        app.start();
        try {
            assertFalse(app.splash.isVisible());
            assertTrue(app.frame.isShowing());
            assertSame(app.display.getComponent(), app.frame.getContentPane().getComponent(0));
            assertSame(app.globe, app.mvls.getCurrentMamvisGlobeDisplay());
            assertArrayEquals(app.timeRange, app.globe.getTimeDoubleRange(), 0);
            assertArrayEquals(app.timeRange, app.mvls.getTimeSelectRange(), 0);
        } finally {
            app.frame.dispose();
        }
    }

    @Test
    public void theCommandLineNamesParts() {
        Map<String, String> options = MamBriviNiaApp.parseArgs(new String[] {"-grid", "-track", "a.mdb", "-bath", "-5"});
        assertEquals("{-grid=, -track=a.mdb, -bath=-5}", options.toString());
        for (String[] wrong : new String[][] {{"-tracks", "a.mdb"}, {"-coast", "a.shp", "b.shp"}}) {
            try {
                MamBriviNiaApp.parseArgs(wrong);
                fail(String.join(" ", wrong));
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().contains("usage"));
            }
        }
    }
}
