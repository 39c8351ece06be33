// Stand-in for BriviNia's ContourControl: keeps the contour settings; the save string holds them all.
package brivinia;

public class ContourControl extends Control {

    private boolean contoursOn = true;
    private boolean labelsOn = false;
    private boolean filled = false;
    private float interval = 1.0f, low = Float.NaN, high = Float.NaN, base = 0.0f;

    ContourControl(DisplayImpl display) {
        super(display);
    }

    public void enableContours(boolean on) throws BriviNiaException, java.rmi.RemoteException {
        contoursOn = on;
        changeControl();
    }

    public void enableLabels(boolean on) throws BriviNiaException, java.rmi.RemoteException {
        labelsOn = on;
        changeControl();
    }

    public void setContourFill(boolean flag) throws BriviNiaException, java.rmi.RemoteException {
        filled = flag;
        changeControl();
    }

    public boolean contourFilled() {
        return filled;
    }

    public void setContourInterval(float interval, float low, float hi, float ba)
            throws BriviNiaException, java.rmi.RemoteException {
        this.interval = interval;
        this.low = low;
        this.high = hi;
        this.base = ba;
        changeControl();
    }

    /** "interval low high base contoursOn labelsOn filled", as setSaveString reads it. */
    public String getSaveString() {
        return interval + " " + low + " " + high + " " + base + " " + contoursOn + " " + labelsOn
                + " " + filled;
    }

    public void setSaveString(String save) throws BriviNiaException, java.rmi.RemoteException {
        String[] parts = save == null ? new String[0] : save.trim().split("\\s+");
        if (parts.length != 7) {
            throw new BriviNiaException("ContourControl: bad save string \"" + save + "\"");
        }
        try {
            interval = Float.parseFloat(parts[0]);
            low = Float.parseFloat(parts[1]);
            high = Float.parseFloat(parts[2]);
            base = Float.parseFloat(parts[3]);
        } catch (NumberFormatException e) {
            throw new BriviNiaException("ContourControl: bad save string \"" + save + "\"");
        }
        contoursOn = Boolean.parseBoolean(parts[4]);
        labelsOn = Boolean.parseBoolean(parts[5]);
        filled = Boolean.parseBoolean(parts[6]);
        changeControl();
    }
}
