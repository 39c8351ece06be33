/*
 * Checks that clipTo2DScreenBasedAxes sets the renderer clip of a 512×256 display to the plot box,
 * inset from the edge by tick lengths. Two screen points are mapped back through the canvas
 * transform to give the expected corners.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.junit.Test;

import brivinia.java2d.DisplayImplJ2D;
import brivinia.java2d.DisplayRendererJ2D;

public class clipTo2DScreenBasedAxesTest {

    @Test
    public void clipsToTheBoxInsetByATickLengthFromTheCorner() throws Exception {
        DisplayImplJ2D display = new DisplayImplJ2D("plot");
        display.getComponent().setSize(512, 256);
        DisplayRendererJ2D renderer = (DisplayRendererJ2D) display.getDisplayRenderer();
        // A corner offset of 2 gives one tick length of inset.
        assertEquals(2, renderer.getCornerOffsetX());

        clipTo2DScreenBasedAxes.clipTo2DScreenBasedAxes(renderer);

        // (corner offset - 1) tick lengths (3 pixels per 256) in from the edge: 6 pixels across, 3 down
        AffineTransform toScreen = renderer.getCanvas().getTransform();
        Point2D topLeft = toScreen.inverseTransform(new Point2D.Double(1 + 6, 1 + 3), null);
        Point2D bottomRight = toScreen.inverseTransform(new Point2D.Double(510 - 6, 254 - 3), null);
        // The clip is compared as xmin, xmax, ymin, ymax; the screen y axis points down, so the
        // bottom-right point gives the minimum y.
        assertArrayEquals(new float[] {(float) topLeft.getX(), (float) bottomRight.getX(),
            (float) bottomRight.getY(), (float) topLeft.getY()}, renderer.getClip(), 1e-6f);
    }
}
