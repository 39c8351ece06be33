// Stand-in for BriviNia's ShapeControl: keeps the shapes of a Shape map, the set that picks them, and their scale.
package brivinia;

public class ShapeControl extends Control {

    private SimpleSet shapeSet;
    private BriviNiaGeometryArray[] shapes;
    private float scale = 1.0f;
    private boolean autoScale = true;

    ShapeControl(DisplayImpl display) {
        super(display);
    }

    public SimpleSet getShapeSet() {
        return shapeSet;
    }

    public void setShapeSet(SimpleSet set) throws BriviNiaException, java.rmi.RemoteException {
        shapeSet = set;
        changeControl();
    }

    public BriviNiaGeometryArray[] getShapes() {
        return shapes == null ? null : shapes.clone();
    }

    public void setShapes(BriviNiaGeometryArray[] shs) throws BriviNiaException, java.rmi.RemoteException {
        shapes = shs == null ? null : shs.clone();
        changeControl();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float s) throws BriviNiaException, java.rmi.RemoteException {
        scale = s;
        changeControl();
    }

    public void setAutoScale(boolean auto) throws BriviNiaException {
        autoScale = auto;
    }
}
