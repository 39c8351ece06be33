// Stand-in for BriviNia's DisplayImpl: draws nothing (its component is an empty panel). It keeps its maps and its data references with their renderers and ConstantMaps, and after each change (projection, map, control, data, or being enabled again) it tells its listeners FRAME_DONE, one frame later on a frame thread.
package brivinia;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

public abstract class DisplayImpl extends ActionImpl implements LocalDisplay {

    /** One thread delivers the display events of all displays, in order. */
    private static final ScheduledExecutorService FRAMES = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "BriviNia display events");
        t.setDaemon(true);
        return t;
    });
    private static final long FRAME_MILLIS = 10;

    private final DisplayRenderer displayRenderer;
    private final GraphicsModeControl graphicsModeControl;
    private final Vector<ScalarMap> maps = new Vector<ScalarMap>();
    private final Vector<DataRenderer> renderers = new Vector<DataRenderer>();
    private final Vector<DataDisplayLink> displayLinks = new Vector<DataDisplayLink>();
    private final List<DisplayListener> listeners = new CopyOnWriteArrayList<DisplayListener>();
    private final Vector<ActivityHandler> activityHandlers = new Vector<ActivityHandler>();
    private final Object frameLock = new Object();
    private boolean framePending;
    private JPanel component;

    public DisplayImpl(String name, DisplayRenderer renderer) throws BriviNiaException, RemoteException {
        super(name);
        displayRenderer = renderer;
        renderer.setDisplay(this);
        graphicsModeControl = new GraphicsModeControl(this);
    }

    public abstract ProjectionControl getProjectionControl();

    /** The renderer addReference uses when none is given. */
    protected abstract DataRenderer makeDefaultRenderer();

    public GraphicsModeControl getGraphicsModeControl() {
        return graphicsModeControl;
    }

    public DisplayRenderer getDisplayRenderer() {
        return displayRenderer;
    }

    public MouseBehavior getMouseBehavior() {
        return displayRenderer.getMouseBehavior();
    }

    public double[] make_matrix(double rotx, double roty, double rotz, double scale,
                                double transx, double transy, double transz) {
        return getMouseBehavior().make_matrix(rotx, roty, rotz, scale, transx, transy, transz);
    }

    public double[] multiply_matrix(double[] a, double[] b) {
        return getMouseBehavior().multiply_matrix(a, b);
    }

    // maps

    public void addMap(ScalarMap map) throws BriviNiaException, RemoteException {
        if (map instanceof ConstantMap) {
            throw new BriviNiaException("addMap: a ConstantMap goes with addReferences");
        }
        if (map.getDisplay() != null) {
            throw new BriviNiaException("addMap: " + map + " is already on a display");
        }
        map.setDisplay(this);
        maps.add(map);
        redraw();
    }

    public void removeMap(ScalarMap map) throws BriviNiaException, RemoteException {
        if (maps.remove(map)) {
            map.setDisplay(null);
            redraw();
        }
    }

    public void clearMaps() throws BriviNiaException, RemoteException {
        synchronized (maps) {
            for (ScalarMap map : maps) {
                map.setDisplay(null);
            }
            maps.clear();
        }
        redraw();
    }

    /** A copy of the display's maps, in the order they were added. */
    public Vector getMapVector() {
        return new Vector<ScalarMap>(maps);
    }

    // data references

    @Override
    public void addReference(ThingReference ref) throws BriviNiaException, RemoteException {
        addReferences(makeDefaultRenderer(), (DataReference) ref, null);
    }

    public void addReferences(DataRenderer renderer, DataReference ref) throws BriviNiaException, RemoteException {
        addReferences(renderer, ref, null);
    }

    /** Each renderer shows one reference; a reference can be on a display once. */
    public void addReferences(DataRenderer renderer, DataReference ref, ConstantMap[] constant_maps)
            throws BriviNiaException, RemoteException {
        if (renderers.contains(renderer)) {
            throw new BriviNiaException("addReferences: renderer already used on this display");
        }
        DataDisplayLink link = new DataDisplayLink(ref, this, renderer, constant_maps, newLinkId());
        addLink(link);
        renderer.setDisplay(this);
        renderer.setLinks(new DataDisplayLink[] {link});
        renderers.add(renderer);
        displayLinks.add(link);
    }

    /** Takes the reference and its renderer off the display; a reference not on it is ignored. */
    @Override
    public void removeReference(ThingReference ref) throws BriviNiaException, RemoteException {
        DataDisplayLink link = null;
        synchronized (displayLinks) {
            for (DataDisplayLink l : displayLinks) {
                if (l.getThingReference() == ref) link = l;
            }
        }
        if (link != null) {
            super.removeReference(ref);
            displayLinks.remove(link);
            renderers.remove(link.getRenderer());
            link.getRenderer().setDisplay(null);
            redraw();
        }
    }

    public void removeAllReferences() throws BriviNiaException, RemoteException {
        for (Object l : new Vector<DataDisplayLink>(displayLinks)) {
            removeReference(((DataDisplayLink) l).getThingReference());
        }
    }

    public Vector getRenderers() {
        return new Vector<DataRenderer>(renderers);
    }

    public Vector getRendererVector() {
        return new Vector<DataRenderer>(renderers);
    }

    /**
     * Runs when a linked reference changes: the data are "transformed", then a frame is drawn. The
     * frame is asked for on the frame thread after TRANSFORM_DONE, so it always comes after it.
     */
    @Override
    public void doAction() throws BriviNiaException, RemoteException {
        FRAMES.execute(() -> {
            deliver(new DisplayEvent(this, DisplayEvent.TRANSFORM_DONE));
            redraw();
        });
    }

    // listeners and activity handlers

    public void addDisplayListener(DisplayListener listener) {
        listeners.add(listener);
    }

    public void removeDisplayListener(DisplayListener listener) {
        listeners.remove(listener);
    }

    public void addActivityHandler(ActivityHandler ah) throws BriviNiaException {
        activityHandlers.add(ah);
    }

    public void removeActivityHandler(ActivityHandler ah) throws BriviNiaException {
        activityHandlers.remove(ah);
    }

    // frames

    /** Enabling the display again draws a frame. */
    @Override
    public void enableAction() {
        super.enableAction();
        redraw();
    }

    /** Asks for a frame; changes made before it is drawn share it. */
    void redraw() {
        synchronized (frameLock) {
            if (framePending) {
                return;
            }
            framePending = true;
        }
        FRAMES.schedule(() -> {
            synchronized (frameLock) {
                framePending = false;
            }
            deliver(new DisplayEvent(this, DisplayEvent.FRAME_DONE));
        }, FRAME_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void send(int id) {
        DisplayEvent event = new DisplayEvent(this, id);
        FRAMES.execute(() -> deliver(event));
    }

    private void deliver(DisplayEvent event) {
        for (DisplayListener listener : listeners) {
            try {
                listener.displayChanged(event);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /** An empty panel; pressing a mouse button or a key on it tells the listeners. */
    public Component getComponent() {
        synchronized (frameLock) {
            if (component == null) {
                component = new JPanel();
                component.setFocusable(true);
                component.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        component.requestFocusInWindow();
                        send(DisplayEvent.MOUSE_PRESSED);
                    }
                });
                component.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        send(DisplayEvent.KEY_PRESSED);
                    }
                });
            }
            return component;
        }
    }

    @Override
    public String toString() {
        return "Display " + getName();
    }
}
