// Stand-in for BriviNia's DisplayListener.
package brivinia;

public interface DisplayListener extends java.util.EventListener {

    void displayChanged(DisplayEvent e) throws BriviNiaException, java.rmi.RemoteException;
}
