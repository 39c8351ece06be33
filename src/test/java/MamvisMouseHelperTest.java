import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import org.junit.Test;

import brivinia.BriviNiaException;
import brivinia.MamvisMouseHelper;
import brivinia.java3d.DisplayImplJ3D;

public class MamvisMouseHelperTest {

    @Test
    public void rotatesAPointAboutAnAxisThroughAnotherPoint() throws Exception {
        DisplayImplJ3D display = SlowlyRotateAroundAxisTest.globeDisplay();
        MamvisMouseHelper helper = (MamvisMouseHelper) display.getMouseBehavior().getMouseHelper();
        double[] identity = display.make_matrix(0, 0, 0, 1, 0, 0, 0);

        // 90 degrees about +x through (0, 1, 0): the offset is minus that point; z of the axis comes negated
        double[] m = helper.performRotationAboutArbitraryVector(identity, 90, 1, 0, 0, 0, -1, 0);
        Point3d p = new Point3d(5, 1, 2);
        new Transform3D(m).transform(p);
        assertEquals(5.0, p.x, 1e-9);
        assertEquals(-1.0, p.y, 1e-9);
        assertEquals(0.0, p.z, 1e-9);

        // about (0, 0, 1) passed as (0, 0, -1), through the origin, after a translation already in the matrix
        m = helper.performRotationAboutArbitraryVector(display.make_matrix(0, 0, 0, 1, 2, 0, 0),
                90, 0, 0, -1, 0, 0, 0);
        p = new Point3d(0, 0, 0);
        new Transform3D(m).transform(p);
        assertEquals(0.0, p.x, 1e-9);
        assertEquals(2.0, p.y, 1e-9);
    }

    @Test
    public void functionMapTakesTheGlobesIdsUpToNineOnly() throws Exception {
        MamvisMouseHelper helper = (MamvisMouseHelper) SlowlyRotateAroundAxisTest.globeDisplay()
                .getMouseBehavior().getMouseHelper();
        helper.setFunctionMap(new int[][][] {{{1, 8}, {9, 2}}, {{6, -1}, {-1, -1}}, {{6, 6}, {6, 6}}});
        try {
            helper.setFunctionMap(new int[][][] {{{1, 10}, {9, 2}}, {{6, -1}, {-1, -1}}, {{6, 6}, {6, 6}}});
            fail("id 10 taken");
        } catch (BriviNiaException expected) {
        }
    }
}
