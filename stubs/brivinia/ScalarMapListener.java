// Stand-in for BriviNia's ScalarMapListener.
package brivinia;

public interface ScalarMapListener extends java.util.EventListener {

    void controlChanged(ScalarMapControlEvent evt) throws BriviNiaException, java.rmi.RemoteException;

    void mapChanged(ScalarMapEvent evt) throws BriviNiaException, java.rmi.RemoteException;
}
