// Stand-in for BriviNia's AxisScale: the axis of an XAxis, YAxis or ZAxis map; draws nothing, keeps its settings.
package brivinia;

import java.awt.Color;

public class AxisScale implements java.io.Serializable {

    private final ScalarMap map;
    protected Color myColor = Color.white;
    protected String myTitle;
    private boolean visible = true;
    private boolean snapToBox = false;
    private boolean force2D = false;

    public AxisScale(ScalarMap map) {
        this.map = map;
        myTitle = map.getScalarName();
    }

    public int getSide() {
        return 0;
    }

    public int getTickOrientation() {
        return 0;
    }

    public void setColor(Color color) {
        myColor = color;
    }

    public void setForce2D(boolean force2D) {
        this.force2D = force2D;
    }

    public void setSnapToBox(boolean b) {
        snapToBox = b;
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Builds the axis geometry in the display box (xmin..xmax, ...) for the map's data range; scale
     * is the text height, offset and line place the axis outside the box. The stand-in's plain axis
     * builds none and returns false.
     */
    public boolean makeScale(boolean twoD, double xmin, double ymin, double zmin, double xmax, double ymax,
                             double zmax, double scale, double offset, double line, double[] dataRange)
            throws BriviNiaException {
        return false;
    }
}
