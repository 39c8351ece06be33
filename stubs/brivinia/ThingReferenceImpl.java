// Stands in for BriviNia's ThingReferenceImpl: counts changes and tells its listeners of each one.
package brivinia;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThingReferenceImpl implements ThingReference {

    private final String name;
    private long tick;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();

    public ThingReferenceImpl(String name) throws BriviNiaException {
        if (name == null) {
            throw new BriviNiaException("ThingReferenceImpl: name cannot be null");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized long getTick() {
        return tick;
    }

    /** Counts a change and tells every listener, through the id it was added with. */
    public long incTick() throws BriviNiaException, RemoteException {
        long now;
        synchronized (this) {
            now = ++tick;
        }
        for (Object[] entry : listeners) {
            ((ThingChangedListener) entry[0]).thingChanged(new ThingChangedEvent((Long) entry[1], now));
        }
        return now;
    }

    public void addThingChangedListener(ThingChangedListener listener, long id) {
        listeners.add(new Object[] {listener, id});
    }

    public void removeThingChangedListener(ThingChangedListener listener) {
        for (Object[] entry : listeners) {
            if (entry[0] == listener) {
                listeners.remove(entry);
            }
        }
    }
}
