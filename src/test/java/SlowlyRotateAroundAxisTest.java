import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import brivinia.java3d.DefaultDisplayRendererJ3D;
import brivinia.java3d.DisplayImplJ3D;
import brivinia.java3d.MamvisGlobeMouseBehaviorJ3D;

public class SlowlyRotateAroundAxisTest {

    static DisplayImplJ3D globeDisplay() throws Exception {
        return new DisplayImplJ3D("test", new DefaultDisplayRendererJ3D(MamvisGlobeMouseBehaviorJ3D.class));
    }

    static Point3d project(DisplayImplJ3D display, double x, double y, double z) {
        Point3d p = new Point3d(x, y, z);
        // Applies the display's current projection matrix, as changed by the rotator.
        new Transform3D(display.getProjectionControl().getMatrix()).transform(p);
        return p;
    }

    @Test
    public void turnsTheViewStepByStepAndTellsWhenFinished() throws Exception {
        DisplayImplJ3D display = globeDisplay();
        // Collects every notice so the test can check that only one came.
        BlockingQueue<Object> told = new ArrayBlockingQueue<Object>(5);
        // 90 degrees about the view's z axis through (0.5, 0, 0), in 6 steps
        SlowlyRotateAroundAxis rotator = new SlowlyRotateAroundAxis(display, 90.0, 6, 0, 0, 1, -0.5, 0, 0);
        rotator.addObserver((o, what) -> told.add(what));
        rotator.start();

        // The rotation runs on its own thread, so the test waits up to 5 seconds for the finishing
        // notice.
        assertEquals("Slow3DChangeFinished", told.poll(5, TimeUnit.SECONDS));
        // After finishing, runningState is back to 0.
        assertEquals(0, rotator.runningState);
        // the model point (1, 0, 0) sits at (0.5, 0, 0) in view (scale 0.5), on the axis: it stays
        Point3d onAxis = project(display, 1, 0, 0);
        assertEquals(0.5, onAxis.x, 1e-9);
        assertEquals(0.0, onAxis.y, 1e-9);
        // the origin turns clockwise as seen from the eye, by 90 degrees about (0.5, 0, 0)
        Point3d origin = project(display, 0, 0, 0);
        assertEquals(0.5, origin.x, 1e-9);
        assertEquals(0.5, origin.y, 1e-9);
        // Exactly one notice was sent.
        assertTrue(told.isEmpty());
    }

    @Test
    public void anAxisIsTurnedOntoYAboutItsCentre() throws Exception {
        SlowlyRotateAroundAxis rotator = new SlowlyRotateAroundAxis(globeDisplay(), 90.0, 6, 0, 0, 1, 0, 0, 0);
        // the y axis itself, about any centre, needs no change at all
        Transform3D same = rotator.transform3DWithArbitraryVectorAsYAxis(null, 0, 1, 0, 1, 2, 3);
        Point3d p = new Point3d(4, 5, 6);
        same.transform(p);
        assertEquals(0, p.distance(new Point3d(4, 5, 6)), 1e-9);
        // an axis along -x, or one off the axes, turns onto +y
        for (Vector3d axis : new Vector3d[] {new Vector3d(-1, 0, 0), new Vector3d(0, 1, 1)}) {
            Transform3D turn = rotator.transform3DWithArbitraryVectorAsYAxis(null, axis.x, axis.y, axis.z, 0, 0, 0);
            // Normalised after the call: the turned unit vector should then have a y of 1.
            axis.normalize();
            turn.transform(axis);
            assertEquals(axis.toString(), 1, axis.y, 1e-9);
        }
    }
}
