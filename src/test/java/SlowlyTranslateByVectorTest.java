import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.vecmath.Point3d;

import org.junit.Test;

import brivinia.java3d.DisplayImplJ3D;

public class SlowlyTranslateByVectorTest {

    private static BlockingQueue<Object> startMove(DisplayImplJ3D display, int steps, double x, double y, double z)
            throws Exception {
        BlockingQueue<Object> told = new ArrayBlockingQueue<Object>(5);
        SlowlyTranslateByVector mover = new SlowlyTranslateByVector(display, steps, x, y, z);
        mover.addObserver((o, what) -> told.add(what));
        mover.start();
        return told;
    }

    @Test
    public void movesTheViewByTheVectorAndTellsWhenFinished() throws Exception {
        DisplayImplJ3D display = SlowlyRotateAroundAxisTest.globeDisplay();
        BlockingQueue<Object> told = startMove(display, 4, 0.2, -0.4, -1.0);

        assertEquals("Slow3DChangeFinished", told.poll(5, TimeUnit.SECONDS));
        // the move is in view coordinates: the model point (1, 1, 1) is at (0.5, 0.5, 0.5) before
        Point3d p = SlowlyRotateAroundAxisTest.project(display, 1, 1, 1);
        assertEquals(0.7, p.x, 1e-9);
        assertEquals(0.1, p.y, 1e-9);
        assertEquals(-0.5, p.z, 1e-9);
    }

    @Test
    public void aZeroVectorOrNoStepsFinishAtOnceWithoutMoving() throws Exception {
        DisplayImplJ3D display = SlowlyRotateAroundAxisTest.globeDisplay();
        double[] before = display.getProjectionControl().getMatrix();

        assertEquals("Slow3DChangeFinished", startMove(display, 4, 0, 0, 0).poll(0, TimeUnit.SECONDS));
        assertEquals("Slow3DChangeFinished", startMove(display, 0, 1, 0, 0).poll(0, TimeUnit.SECONDS));
        assertArrayEquals(before, display.getProjectionControl().getMatrix(), 0.0);
    }
}
