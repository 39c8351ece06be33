// Stand-in for BriviNia's DisplayRendererJ2D: draws nothing; holds the canvas, the offset of the axes box corner from the canvas corner and the clip set on it.
package brivinia.java2d;

import brivinia.DisplayRenderer;

public abstract class DisplayRendererJ2D extends DisplayRenderer {

    /** Pixels from each canvas corner to the axes box corner; fixed in this stand-in. */
    private static final int CORNER_OFFSET = 2;

    private final BriviNiaCanvasJ2D canvas = new BriviNiaCanvasJ2D(this);
    private volatile float[] clip;

    public BriviNiaCanvasJ2D getCanvas() {
        return canvas;
    }

    @Override
    public boolean getMode2D() {
        return true;
    }

    public int getCornerOffsetX() {
        return CORNER_OFFSET;
    }

    public int getCornerOffsetY() {
        return CORNER_OFFSET;
    }

    /** The clip box in display coordinates. */
    public void setClip(float xlow, float xhi, float ylow, float yhi) {
        clip = new float[] {xlow, xhi, ylow, yhi};
    }

    /** {xlow, xhi, ylow, yhi} as set, or null before setClip. */
    public float[] getClip() {
        return clip == null ? null : clip.clone();
    }
}
