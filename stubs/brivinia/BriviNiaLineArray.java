// Stand-in for BriviNia's BriviNiaLineArray: line segments, two vertices each.
package brivinia;

public class BriviNiaLineArray extends BriviNiaGeometryArray {

    public BriviNiaLineArray() {
    }

    public static BriviNiaLineArray merge(BriviNiaLineArray[] arrays) throws BriviNiaException {
        return merge(arrays, new BriviNiaLineArray());
    }
}
