// Stand-in for BriviNia's ProjectionControl: keeps the display's projection matrix (and a saved one to reset to).
package brivinia;

public abstract class ProjectionControl extends Control {

    private volatile double[] matrix;
    private volatile double[] savedMatrix;

    protected ProjectionControl(DisplayImpl display, double[] initialMatrix) {
        super(display);
        matrix = initialMatrix.clone();
        savedMatrix = initialMatrix.clone();
    }

    public double[] getMatrix() {
        return matrix.clone();
    }

    public void setMatrix(double[] m) throws BriviNiaException, java.rmi.RemoteException {
        if (m == null || m.length != matrix.length) {
            throw new BriviNiaException("ProjectionControl.setMatrix: matrix must have "
                    + matrix.length + " values");
        }
        matrix = m.clone();
        changeControl();
    }

    /** Keeps the current matrix as the one resetProjection goes back to. */
    public void saveProjection() {
        savedMatrix = matrix.clone();
    }

    public void resetProjection() throws BriviNiaException, java.rmi.RemoteException {
        setMatrix(savedMatrix);
    }

    public double[] getAspectCartesian() {
        return new double[] {1.0, 1.0, 1.0};
    }
}
