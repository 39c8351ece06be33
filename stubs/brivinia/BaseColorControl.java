// Stand-in for BriviNia's BaseColorControl: keeps a colour table (one row per colour component).
package brivinia;

public class BaseColorControl extends Control {

    private volatile float[][] table;

    BaseColorControl(DisplayImpl display, int components) {
        super(display);
        // a grey ramp of 256 entries, opaque where there is an alpha row
        float[][] ramp = new float[components][256];
        for (int j = 0; j < 256; j++) {
            for (int i = 0; i < components; i++) {
                ramp[i][j] = i == 3 ? 1.0f : j / 255.0f;
            }
        }
        table = ramp;
    }

    public float[][] getTable() {
        return copy(table);
    }

    /** The table needs one row per component, all of the same length. */
    public void setTable(float[][] t) throws java.rmi.RemoteException, BriviNiaException {
        if (t == null || t.length != table.length || t[0] == null || t[0].length == 0) {
            throw new BriviNiaException("color table needs " + table.length + " rows");
        }
        for (float[] row : t) {
            if (row == null || row.length != t[0].length) {
                throw new BriviNiaException("color table rows differ in length");
            }
        }
        table = copy(t);
        changeControl();
    }

    private static float[][] copy(float[][] t) {
        float[][] c = new float[t.length][];
        for (int i = 0; i < t.length; i++) {
            c[i] = t[i].clone();
        }
        return c;
    }
}
