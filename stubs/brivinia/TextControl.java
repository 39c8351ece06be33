// Stand-in for BriviNia's TextControl: keeps the text settings of a Text map.
package brivinia;

public class TextControl extends Control {

    /** How text is placed against its point. */
    public static class Justification {
        public static final Justification LEFT = new Justification("LEFT");
        public static final Justification CENTER = new Justification("CENTER");
        public static final Justification RIGHT = new Justification("RIGHT");
        public static final Justification TOP = new Justification("TOP");

        private final String name;

        private Justification(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private double size = 1.0;
    private boolean sphere = false;
    private boolean center = false;
    private Object font;
    private Justification justification = Justification.LEFT;
    private Justification verticalJustification = Justification.TOP;

    TextControl(DisplayImpl display) {
        super(display);
    }

    public double getSize() {
        return size;
    }

    public void setSize(double s) throws BriviNiaException, java.rmi.RemoteException {
        size = s;
        changeControl();
    }

    public boolean getSphere() {
        return sphere;
    }

    public void setSphere(boolean s) throws BriviNiaException, java.rmi.RemoteException {
        sphere = s;
        changeControl();
    }

    public boolean getCenter() {
        return center;
    }

    public void setFont(Object f) throws BriviNiaException, java.rmi.RemoteException {
        font = f;
        changeControl();
    }

    public void setJustification(Justification newJustification)
            throws BriviNiaException, java.rmi.RemoteException {
        justification = newJustification;
        changeControl();
    }

    public void setVerticalJustification(Justification newJustification)
            throws BriviNiaException, java.rmi.RemoteException {
        verticalJustification = newJustification;
        changeControl();
    }
}
