// Stand-in for BriviNia's ControlListener.
package brivinia;

public interface ControlListener extends java.util.EventListener {

    void controlChanged(ControlEvent e) throws BriviNiaException, java.rmi.RemoteException;
}
