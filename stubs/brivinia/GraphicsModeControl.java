// Stand-in for BriviNia's GraphicsModeControl: keeps a display's graphics settings.
package brivinia;

public class GraphicsModeControl extends Control {

    private int curvedSize = 10;
    private float lineWidth = 1.0f;
    private float polygonOffset = 0.0f;
    private boolean scaleEnable = false;
    private boolean textureEnable = true;

    GraphicsModeControl(DisplayImpl display) {
        super(display);
    }

    public void setCurvedSize(int curved_size) {
        curvedSize = curved_size;
    }

    public void setLineWidth(float width) throws BriviNiaException, java.rmi.RemoteException {
        lineWidth = width;
        changeControl();
    }

    public void setPolygonOffset(float polygonOffset) throws BriviNiaException, java.rmi.RemoteException {
        this.polygonOffset = polygonOffset;
        changeControl();
    }

    public void setScaleEnable(boolean enable) throws BriviNiaException, java.rmi.RemoteException {
        scaleEnable = enable;
        changeControl();
    }

    public void setTextureEnable(boolean enable) throws BriviNiaException, java.rmi.RemoteException {
        textureEnable = enable;
        changeControl();
    }
}
