// Stands in for BriviNia's DataReference: a reference that holds a piece of Data.
package brivinia;

import java.rmi.RemoteException;

public interface DataReference extends ThingReference {

    Data getData();

    void setData(Data d) throws BriviNiaException, RemoteException;
}
