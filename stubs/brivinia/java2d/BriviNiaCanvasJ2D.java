// Stand-in for BriviNia's BriviNiaCanvasJ2D: an empty panel; its transform takes display coordinates to its pixels.
package brivinia.java2d;

import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

public class BriviNiaCanvasJ2D extends JPanel {

    private final DisplayRendererJ2D renderer;

    BriviNiaCanvasJ2D(DisplayRendererJ2D renderer) {
        this.renderer = renderer;
    }

    public int getCanvasWidth() {
        return getWidth();
    }

    public int getCanvasHeight() {
        return getHeight();
    }

    /**
     * Display coordinates to pixels: the projection matrix first, then -1..1 spans the canvas's
     * shorter side, centred, with y up.
     */
    public AffineTransform getTransform() {
        double half = Math.min(getWidth(), getHeight()) / 2.0;
        AffineTransform t = new AffineTransform(half, 0.0, 0.0, -half, getWidth() / 2.0, getHeight() / 2.0);
        t.concatenate(new AffineTransform(renderer.getDisplay().getProjectionControl().getMatrix()));
        return t;
    }
}
