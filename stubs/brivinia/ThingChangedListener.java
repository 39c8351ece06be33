// Stands in for BriviNia's ThingChangedListener: told when a reference's thing changes.
package brivinia;

import java.rmi.RemoteException;

public interface ThingChangedListener extends java.util.EventListener {

    boolean thingChanged(ThingChangedEvent e) throws BriviNiaException, RemoteException;
}
