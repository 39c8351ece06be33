// Stand-in for BriviNia's MouseBehaviorJ3D: no mouse input reaches it; it does the projection matrix maths with Java3D's Transform3D and finds the ray through a pixel of the canvas.
package brivinia.java3d;

import java.awt.Component;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import brivinia.BriviNiaRay;
import brivinia.DisplayRenderer;
import brivinia.MouseBehavior;
import brivinia.MouseHelper;

public class MouseBehaviorJ3D extends Behavior implements MouseBehavior {

    private final DisplayRendererJ3D renderer;
    private final MouseHelper helper;

    public MouseBehaviorJ3D(DisplayRendererJ3D r) {
        this(r, MouseHelper.class);
    }

    /** Creates the helper of the given class through its (DisplayRenderer, MouseBehavior) constructor. */
    public MouseBehaviorJ3D(DisplayRendererJ3D r, Class mouseHelperClass) {
        renderer = r;
        try {
            helper = (MouseHelper) mouseHelperClass
                    .getConstructor(DisplayRenderer.class, MouseBehavior.class)
                    .newInstance(r, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make mouse helper " + mouseHelperClass, e);
        }
    }

    @Override
    public void initialize() {
    }

    @Override
    public void processStimulus(Enumeration criteria) {
    }

    @Override
    public MouseHelper getMouseHelper() {
        return helper;
    }

    /**
     * A parallel view along -z: -1..1 in view coordinates spans the shorter side of the canvas,
     * centred, y up. The pixel's point on the plane z = 0 and the view direction are taken back
     * through the projection matrix.
     */
    @Override
    public BriviNiaRay findRay(int screen_x, int screen_y) {
        Component canvas = renderer.getCanvas();
        double half = Math.min(canvas.getWidth(), canvas.getHeight()) / 2.0;
        Transform3D inverse = new Transform3D(renderer.getDisplay().getProjectionControl().getMatrix());
        inverse.invert();
        Point3d position = new Point3d((screen_x - canvas.getWidth() / 2.0) / half,
                (canvas.getHeight() / 2.0 - screen_y) / half, 0.0);
        Vector3d vector = new Vector3d(0.0, 0.0, -1.0);
        inverse.transform(position);
        inverse.transform(vector);
        vector.normalize();
        BriviNiaRay ray = new BriviNiaRay();
        position.get(ray.position);
        vector.get(ray.vector);
        return ray;
    }

    @Override
    public double[] make_matrix(double rotx, double roty, double rotz, double scale,
                                double transx, double transy, double transz) {
        Transform3D rot = new Transform3D();
        Transform3D axis = new Transform3D();
        rot.rotZ(-Math.toRadians(rotz));
        axis.rotY(-Math.toRadians(roty));
        rot.mul(axis);
        axis.rotX(-Math.toRadians(rotx));
        rot.mul(axis);
        Transform3D t = new Transform3D();
        t.set(scale, new Vector3d(transx, transy, transz));
        t.mul(rot);
        double[] m = new double[16];
        t.get(m);
        return m;
    }

    @Override
    public double[] make_translate(double transx, double transy, double transz) {
        return make_matrix(0.0, 0.0, 0.0, 1.0, transx, transy, transz);
    }

    @Override
    public double[] multiply_matrix(double[] a, double[] b) {
        Transform3D t = new Transform3D(a);
        t.mul(new Transform3D(b));
        double[] m = new double[16];
        t.get(m);
        return m;
    }

    @Override
    public void instance_unmake_matrix(double[] rot, double[] scale, double[] trans, double[] matrix) {
        unmake_matrix(rot, scale, trans, matrix);
    }

    public static void unmake_matrix(double[] rot, double[] scale, double[] trans, double[] matrix) {
        Matrix3d r = new Matrix3d();
        Vector3d t = new Vector3d();
        scale[0] = new Transform3D(matrix).get(r, t);
        trans[0] = t.x;
        trans[1] = t.y;
        trans[2] = t.z;
        // r = rotZ(-rotz) * rotY(-roty) * rotX(-rotx), taken apart as Euler angles
        double sinY = Math.max(-1.0, Math.min(1.0, -r.m20));
        double y = Math.asin(sinY);
        double x, z;
        if (Math.abs(sinY) > 0.999999) {
            x = Math.atan2(-r.m12, r.m11);
            z = 0.0;
        } else {
            x = Math.atan2(r.m21, r.m22);
            z = Math.atan2(r.m10, r.m00);
        }
        rot[0] = -Math.toDegrees(x);
        rot[1] = -Math.toDegrees(y);
        rot[2] = -Math.toDegrees(z);
    }
}
