// Stands in for BriviNia's DataImpl: local data that knows the references holding it.
package brivinia;

import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DataImpl implements Data {

    private final MathType type;
    private final transient List<DataReferenceImpl> references = new CopyOnWriteArrayList<DataReferenceImpl>();

    protected DataImpl(MathType type) {
        this.type = type;
    }

    public MathType getType() {
        return type;
    }

    /** Tells every reference holding this data that it has changed, so their actions run. */
    public void notifyReferences() throws BriviNiaException, RemoteException {
        for (DataReferenceImpl ref : references) {
            ref.incTick();
        }
    }

    void addReference(DataReferenceImpl ref) {
        references.add(ref);
    }

    void removeReference(DataReferenceImpl ref) {
        references.remove(ref);
    }
}
