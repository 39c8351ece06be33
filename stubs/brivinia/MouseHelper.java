// Stand-in for BriviNia's MouseHelper: keeps the map from mouse buttons and modifier keys to functions.
package brivinia;

public class MouseHelper {

    protected DisplayRenderer displayRenderer;
    protected MouseBehavior behavior;

    /** [button][control key][shift key] -> function id, -1 for none. */
    protected int[][][] functionMap = new int[3][2][2];

    public MouseHelper(DisplayRenderer r, MouseBehavior b) {
        displayRenderer = r;
        behavior = b;
    }

    /** The highest function id this helper knows. */
    protected int maxFunction() {
        return 6;
    }

    /** Takes a 3 x 2 x 2 map; each entry is -1 or a function id up to maxFunction(). */
    public void setFunctionMap(int[][][] map) throws BriviNiaException {
        if (map == null || map.length != 3) {
            throw new BriviNiaException("bad map array: needs 3 buttons");
        }
        int[][][] copy = new int[3][2][2];
        for (int i = 0; i < 3; i++) {
            if (map[i] == null || map[i].length != 2) {
                throw new BriviNiaException("bad map array: needs 2 x 2 per button");
            }
            for (int j = 0; j < 2; j++) {
                if (map[i][j] == null || map[i][j].length != 2) {
                    throw new BriviNiaException("bad map array: needs 2 x 2 per button");
                }
                for (int k = 0; k < 2; k++) {
                    if (map[i][j][k] < -1 || map[i][j][k] > maxFunction()) {
                        throw new BriviNiaException("bad map array value " + map[i][j][k]);
                    }
                    copy[i][j][k] = map[i][j][k];
                }
            }
        }
        functionMap = copy;
    }
}
