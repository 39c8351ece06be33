// Stand-in for BriviNia's AxisScale: the axis of an XAxis, YAxis or ZAxis map; draws nothing, keeps its settings.
package brivinia;

import java.awt.Color;

public class AxisScale implements java.io.Serializable {

    private final ScalarMap map;
    private Color color = Color.white;
    private String title;
    private boolean visible = true;
    private boolean snapToBox = false;
    private boolean force2D = false;

    public AxisScale(ScalarMap map) {
        this.map = map;
        title = map.getScalarName();
    }

    public int getSide() {
        return 0;
    }

    public int getTickOrientation() {
        return 0;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setForce2D(boolean force2D) {
        this.force2D = force2D;
    }

    public void setSnapToBox(boolean b) {
        snapToBox = b;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
