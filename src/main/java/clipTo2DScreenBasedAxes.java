/*
 * Sets a renderer's clip region so drawing stays inside the area bounded by its corner offsets.
 * Pixel positions near the canvas edges and at the offsets are mirrored to the opposite side and
 * mapped back to display coordinates through the inverse canvas transform. They are then pushed
 * outward by a tick-length factor and passed to setClip.
 */
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.rmi.RemoteException;

import brivinia.ProjectionControl;
import brivinia.BriviNiaException;
import brivinia.java2d.DisplayImplJ2D;
import brivinia.java2d.DisplayRendererJ2D;
import brivinia.java2d.BriviNiaCanvasJ2D;

public class clipTo2DScreenBasedAxes {

    /**
     * Requires a renderer whose display is a DisplayImplJ2D, or the cast fails.
     */
    public static void clipTo2DScreenBasedAxes(DisplayRendererJ2D r) throws BriviNiaException, RemoteException {
        DisplayImplJ2D display = (DisplayImplJ2D) r.getDisplay();
        BriviNiaCanvasJ2D cs = r.getCanvas();

        ProjectionControl pc = display.getProjectionControl();
        double[] matrix = pc.getMatrix();
        double[] aspect = pc.getAspectCartesian();

        int width = cs.getCanvasWidth();
        int height = cs.getCanvasHeight();

        int d1 = r.getCornerOffsetX();
        int d2 = r.getCornerOffsetY();

        double ix1, iy1;
        double ix2, iy2;
        double ix3, iy3;
        double ax1, ay1;
        double ax2, ay2;
        double ax3, ay3;

        ix1 = 1;
        iy1 = d2;

        ix2 = d1;
        iy2 = d2;

        ix3 = 1;
        iy3 = 1;

        // Mirrors each pixel across the canvas, e.g. width 400 and x 1 give 398, so the ax points
        // mark the right and bottom offsets.
        ax1 = width - ix1 - 1.0;
        ay1 = height - iy1 - 1.0;

        ax2 = width - ix2 - 1.0;
        ay2 = height - iy2 - 1.0;

        ax3 = width - ix3 - 1.0;
        ay3 = height - iy3 - 1.0;


        Point2D.Double inc = new Point2D.Double(ix1, iy1);
        Point2D.Double inc2 = new Point2D.Double(ix2, iy2);
        Point2D.Double inc3 = new Point2D.Double(ix3, iy3);
        Point2D.Double ax = new Point2D.Double(ax1, ay1);
        Point2D.Double ax2a = new Point2D.Double(ax2, ay2);
        Point2D.Double ax3a = new Point2D.Double(ax3, ay3);
        AffineTransform trans = cs.getTransform();
        // map the screen points back into display coordinates
        try {
            // Inverting in place replaces each pixel point with its display coordinates.
            trans.inverseTransform(inc, inc);
            trans.inverseTransform(inc2, inc2);
            trans.inverseTransform(inc3, inc3);
            trans.inverseTransform(ax, ax);
            trans.inverseTransform(ax2a, ax2a);
            trans.inverseTransform(ax3a, ax3a);
        } catch (NoninvertibleTransformException e) {
        }

        double tick_length = 3;

        // Tick length scales with canvas width for x and height for y, e.g. width 512 gives 6.
        double xinc = (tick_length * width) / 256.0;
        double yinc = (tick_length * height) / 256.0;


        // Extrapolates from the edge point through the offset point by xinc (yinc for y), so the
        // clip moves past the corner offset toward the axes.
        double lfx = xinc * inc2.x - (xinc - 1) * inc3.x;
        // Example: width 512 gives xinc 6, so with inc3.x 0 and inc2.x 0.1, lfx is 6 × 0.1 − 5 × 0
        // = 0.6. rgx applies the same formula to the right-hand points.
        double rgx = xinc * ax2a.x - (xinc - 1) * ax3a.x;
        double btm = yinc * inc2.y - (yinc - 1) * inc3.y;
        double top = yinc * ax2a.y - (yinc - 1) * ax3a.y;


        float fx_min = (float) lfx;
        float fx_max = (float) rgx;
        // The bound derived from the far-row points becomes the y minimum, and the one from the
        // near-row points becomes the maximum.
        float fy_min = (float) top;
        float fy_max = (float) btm;

        r.setClip(fx_min, fx_max, fy_min, fy_max);


    }

}
