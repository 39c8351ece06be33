// Stand-in for BriviNia's brivinia.util.ColorMap: a colour map panel (draws nothing) that tells its listeners when its colours change.
package brivinia.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

public abstract class ColorMap extends JPanel {

    private final List<ColorChangeListener> listeners = new CopyOnWriteArrayList<ColorChangeListener>();

    public void addColorChangeListener(ColorChangeListener c) {
        listeners.add(c);
    }

    protected void notifyListeners(ColorChangeEvent e) {
        for (ColorChangeListener l : listeners) {
            l.colorChanged(e);
        }
    }
}
