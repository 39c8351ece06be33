// Stand-in for BriviNia's BriviNiaGeometryArray: vertices (x, y, z each), with optional normals and colours.
package brivinia;

public abstract class BriviNiaGeometryArray implements Cloneable {

    public int vertexCount;
    public float[] coordinates;
    public float[] normals;
    public byte[] colors;

    /** Puts the vertices of all arrays (nulls skipped) one after another into out. */
    static <T extends BriviNiaGeometryArray> T merge(BriviNiaGeometryArray[] arrays, T out)
            throws BriviNiaException {
        int count = 0, colorLength = -1;
        boolean normals = true, colors = true;
        for (BriviNiaGeometryArray a : arrays == null ? new BriviNiaGeometryArray[0] : arrays) {
            if (a == null) continue;
            count += a.vertexCount;
            normals &= a.normals != null;
            colors &= a.colors != null;
            if (a.colors != null && a.vertexCount > 0) {
                int perVertex = a.colors.length / a.vertexCount;
                if (colorLength >= 0 && perVertex != colorLength) {
                    throw new BriviNiaException("merge: colours of differing sizes");
                }
                colorLength = perVertex;
            }
        }
        out.vertexCount = count;
        out.coordinates = new float[3 * count];
        out.normals = normals ? new float[3 * count] : null;
        out.colors = colors && colorLength > 0 ? new byte[colorLength * count] : null;
        int at = 0;
        for (BriviNiaGeometryArray a : arrays == null ? new BriviNiaGeometryArray[0] : arrays) {
            if (a == null) continue;
            System.arraycopy(a.coordinates, 0, out.coordinates, 3 * at, 3 * a.vertexCount);
            if (out.normals != null) {
                System.arraycopy(a.normals, 0, out.normals, 3 * at, 3 * a.vertexCount);
            }
            if (out.colors != null) {
                System.arraycopy(a.colors, 0, out.colors, colorLength * at, colorLength * a.vertexCount);
            }
            at += a.vertexCount;
        }
        return out;
    }
}
