// Stand-in for BriviNia's BriviNiaTriangleArray: triangles, three vertices each.
package brivinia;

public class BriviNiaTriangleArray extends BriviNiaGeometryArray {

    public BriviNiaTriangleArray() {
    }

    public static BriviNiaTriangleArray merge(BriviNiaTriangleArray[] arrays) throws BriviNiaException {
        return merge(arrays, new BriviNiaTriangleArray());
    }
}
