package brivinia;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Vector3d;

/**
 * The globe's mouse helper. It knows function ids up to 9 (the globe's function map uses 8 and
 * 9), holds where the eye sits in view coordinates and turns the projection matrix about any axis.
 */
public class MamvisMouseHelper extends MouseHelper {

    /**
     * z of the eye in view coordinates; the eye looks down -z from (0, 0, zViewOffSet). This is
     * where Java3D's nominal view puts it, so that -1 to 1 fills a 45 degree field of view.
     */
    public double zViewOffSet = 1.0 / Math.tan(Math.PI / 8.0);

    public MamvisMouseHelper(DisplayRenderer r, MouseBehavior b) {
        super(r, b);
    }

    @Override
    protected int maxFunction() {
        // Up to 9, so the ids 8 and 9 the globe's function map uses are accepted.
        return 9;
    }

    /**
     * Turns the view by angle degrees (right-handed) about the axis (vecI, vecJ, -vecK), which
     * passes through the point -(axisXoffset, axisYoffset, axisZoffset). The axis z is negated
     * because callers pass it negated (SlowlyRotateAroundAxis). The turn is applied after the
     * given matrix, in view coordinates, and the new matrix is returned.
     */
    public double[] performRotationAboutArbitraryVector(double[] matrix, double angle,
            double vecI, double vecJ, double vecK,
            double axisXoffset, double axisYoffset, double axisZoffset) {
        Transform3D turn = new Transform3D();
        turn.setTranslation(new Vector3d(-axisXoffset, -axisYoffset, -axisZoffset));
        Transform3D step = new Transform3D();
        step.setRotation(new AxisAngle4d(vecI, vecJ, -vecK, Math.toRadians(angle)));
        // mul multiplies on the right, so the product is T(-offset) R T(offset) matrix: a point is
        // moved by matrix first, then shifted, turned and shifted back.
        turn.mul(step);
        // setTranslation keeps the rotation already in step, so it is reset first.
        step.setIdentity();
        step.setTranslation(new Vector3d(axisXoffset, axisYoffset, axisZoffset));
        turn.mul(step);
        turn.mul(new Transform3D(matrix));
        double[] result = new double[16];
        turn.get(result);
        return result;
    }
}
