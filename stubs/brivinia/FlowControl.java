// Stand-in for BriviNia's FlowControl: keeps the flow (vector) scale.
package brivinia;

public abstract class FlowControl extends Control {

    private float flowScale = 0.02f;

    FlowControl(DisplayImpl display) {
        super(display);
    }

    public void setFlowScale(float scale) throws BriviNiaException, java.rmi.RemoteException {
        flowScale = scale;
        changeControl();
    }
}
