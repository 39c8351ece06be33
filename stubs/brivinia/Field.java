// Stands in for BriviNia's Field: a function given by its values at the samples of a domain set.
package brivinia;

import java.rmi.RemoteException;

public interface Field extends Data {

    double[][] getValues(boolean copy) throws BriviNiaException, RemoteException;
}
