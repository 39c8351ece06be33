// Stands in for BriviNia's ThingReference: a named holder whose changes are sent to listeners.
package brivinia;

import java.rmi.RemoteException;

public interface ThingReference {

    String getName() throws BriviNiaException, RemoteException;

    /** The listener is told of each later change through ThingChangedEvents carrying id. */
    void addThingChangedListener(ThingChangedListener listener, long id) throws BriviNiaException, RemoteException;

    void removeThingChangedListener(ThingChangedListener listener) throws BriviNiaException, RemoteException;

    long getTick() throws BriviNiaException, RemoteException;
}
