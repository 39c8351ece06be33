// Stands in for BriviNia's ActionImpl: runs doAction when linked and each time a linked reference changes.
package brivinia;

import java.rmi.RemoteException;
import java.util.Vector;

public abstract class ActionImpl implements Action, Runnable {

    private static long nextId = 0;

    private final String name;
    private final Vector<ReferenceActionLink> links = new Vector<ReferenceActionLink>();
    private boolean enabled = true;
    private boolean running = false;
    private boolean pending = false;

    public ActionImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void doAction() throws BriviNiaException, RemoteException;

    /** Links ref to this action; the action runs now and again each time ref changes. */
    public void addReference(ThingReference ref) throws BriviNiaException, RemoteException {
        addLink(new ReferenceActionLink(ref, this, newLinkId()));
    }

    protected static synchronized long newLinkId() {
        return nextId++;
    }

    /** Adds a link made by a subclass (a display makes its own kind of link). */
    protected void addLink(ReferenceActionLink link) throws BriviNiaException, RemoteException {
        ThingReference ref = link.getThingReference();
        if (ref == null) {
            throw new ReferenceException("ActionImpl.addReference: reference cannot be null");
        }
        if (findLinkTo(ref) != null) {
            throw new ReferenceException("ActionImpl.addReference: reference already linked");
        }
        links.add(link);
        ref.addThingChangedListener(this, link.getId());
        thingChanged(new ThingChangedEvent(link.getId(), ref.getTick()));
    }

    public void removeReference(ThingReference ref) throws BriviNiaException, RemoteException {
        ReferenceActionLink link = findLinkTo(ref);
        if (link == null) {
            throw new ReferenceException("ActionImpl.removeReference: reference not linked");
        }
        links.remove(link);
        ref.removeThingChangedListener(this);
    }

    /** A copy of the links: changing it leaves the action's links alone. */
    public Vector getLinks() {
        return new Vector<ReferenceActionLink>(links);
    }

    protected ReferenceActionLink findLink(long id) throws BriviNiaException {
        synchronized (links) {
            for (ReferenceActionLink link : links) {
                if (link.getId() == id) {
                    return link;
                }
            }
        }
        return null;
    }

    private ReferenceActionLink findLinkTo(ThingReference ref) {
        synchronized (links) {
            for (ReferenceActionLink link : links) {
                if (link.getThingReference() == ref) {
                    return link;
                }
            }
        }
        return null;
    }

    public boolean thingChanged(ThingChangedEvent e) throws BriviNiaException, RemoteException {
        runAction();
        return true;
    }

    /** While disabled, changes are remembered; enabling runs the action once if any came. */
    public void disableAction() {
        synchronized (this) {
            enabled = false;
        }
    }

    public void enableAction() {
        boolean due;
        synchronized (this) {
            enabled = true;
            due = pending;
        }
        if (due) {
            run();
        }
    }

    public void run() {
        runAction();
    }

    /**
     * Runs doAction, unless the action is disabled or already running: then the change is kept and
     * the running doAction is repeated once it returns, so a change made inside doAction is not lost.
     * A failing doAction is reported here and does not reach whoever changed the data.
     */
    private void runAction() {
        synchronized (this) {
            if (!enabled || running) {
                pending = true;
                return;
            }
            running = true;
            pending = false;
        }
        try {
            boolean again = true;
            while (again) {
                try {
                    doAction();
                } catch (Exception e) {
                    System.out.println(getName() + ".doAction: " + e);
                }
                synchronized (this) {
                    again = pending && enabled;
                    if (again) {
                        pending = false;
                    }
                }
            }
        } finally {
            synchronized (this) {
                running = false;
            }
        }
    }
}
