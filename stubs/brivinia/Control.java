// Stand-in for BriviNia's Control: keeps what is set on it and tells its listeners (and its display, which then draws a frame) when it changes.
package brivinia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Control implements java.io.Serializable {

    private final transient DisplayImpl display;
    private final transient List<ControlListener> listeners = new CopyOnWriteArrayList<>();

    protected Control(DisplayImpl display) {
        this.display = display;
        if (display != null) {
            listeners.add(display.getDisplayRenderer());
        }
    }

    /** A listener already added is not added again. */
    public void addControlListener(ControlListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected void changeControl() throws BriviNiaException, java.rmi.RemoteException {
        ControlEvent event = new ControlEvent(this);
        for (ControlListener listener : listeners) {
            listener.controlChanged(event);
        }
    }
}
