// Stand-in for BriviNia's DisplayRenderer: draws nothing; keeps its colours and box setting, and has its display draw a frame when one of the display's controls changes.
package brivinia;

import java.awt.Color;

public abstract class DisplayRenderer implements ControlListener {

    private DisplayImpl display;
    private Color foreground = Color.white;
    private Color background = Color.black;
    private boolean boxOn = true;

    void setDisplay(DisplayImpl display) {
        this.display = display;
    }

    public DisplayImpl getDisplay() {
        return display;
    }

    public boolean getMode2D() {
        return false;
    }

    public abstract MouseBehavior getMouseBehavior();

    public void setBackgroundColor(Color color) throws java.rmi.RemoteException, BriviNiaException {
        background = color;
        redraw();
    }

    public void setForegroundColor(Color color) throws java.rmi.RemoteException, BriviNiaException {
        foreground = color;
        redraw();
    }

    public void setBoxOn(boolean on) throws java.rmi.RemoteException, BriviNiaException {
        boxOn = on;
        redraw();
    }

    @Override
    public void controlChanged(ControlEvent e) {
        redraw();
    }

    private void redraw() {
        if (display != null) {
            display.redraw();
        }
    }
}
