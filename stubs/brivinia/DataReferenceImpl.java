// Stands in for BriviNia's DataReferenceImpl: holds Data and tells linked actions when it is set or changes.
package brivinia;

import java.rmi.RemoteException;

public class DataReferenceImpl extends ThingReferenceImpl implements DataReference {

    private Data data;

    public DataReferenceImpl(String name) throws BriviNiaException {
        super(name);
    }

    public Data getData() {
        return data;
    }

    /** Holds d (null is allowed) and counts a change; later notifyReferences on d also count. */
    public void setData(Data d) throws BriviNiaException, RemoteException {
        synchronized (this) {
            if (data instanceof DataImpl) {
                ((DataImpl) data).removeReference(this);
            }
            data = d;
            if (d instanceof DataImpl) {
                ((DataImpl) d).addReference(this);
            }
        }
        incTick();
    }
}
