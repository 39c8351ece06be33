// Stand-in for BriviNia's brivinia.util.LabeledColorWidget: an empty panel for the colour table of an RGB or RGBA map; its colour map follows the map's colour control.
package brivinia.util;

import java.rmi.RemoteException;

import javax.swing.JPanel;

import brivinia.BaseColorControl;
import brivinia.BriviNiaException;
import brivinia.ControlEvent;
import brivinia.ControlListener;
import brivinia.ScalarMap;

public class LabeledColorWidget extends JPanel {

    private final ControlledColorMap baseMap = new ControlledColorMap();

    /** The map must be on a display, to RGB or RGBA. */
    public LabeledColorWidget(ScalarMap smap) throws BriviNiaException, RemoteException {
        if (!(smap.getControl() instanceof BaseColorControl)) {
            throw new BriviNiaException("LabeledColorWidget: " + smap + " has no colour table");
        }
        smap.getControl().addControlListener(baseMap);
    }

    /** Tells its listeners each time the colour table changes. */
    public ColorMap getBaseMap() {
        return baseMap;
    }

    private static class ControlledColorMap extends ColorMap implements ControlListener {

        @Override
        public void controlChanged(ControlEvent e) {
            notifyListeners(new ColorChangeEvent(this));
        }
    }
}
