// Stand-in for BriviNia's DefaultDisplayRendererJ3D: makes the mouse behaviour of the given class and six directional lights.
package brivinia.java3d;

import javax.media.j3d.DirectionalLight;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

import brivinia.MouseBehavior;

public class DefaultDisplayRendererJ3D extends DisplayRendererJ3D {

    public DirectionalLight light1, light2, light3, light4, light5, light6;

    private final MouseBehaviorJ3D mouse;

    /** mbj3dClass is a MouseBehaviorJ3D with a public (DisplayRendererJ3D) constructor. */
    public DefaultDisplayRendererJ3D(Class mbj3dClass) {
        try {
            mouse = (MouseBehaviorJ3D) mbj3dClass.getConstructor(DisplayRendererJ3D.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make mouse behavior " + mbj3dClass, e);
        }
        Color3f main = new Color3f(0.8f, 0.8f, 0.8f);
        Color3f side = new Color3f(0.3f, 0.3f, 0.3f);
        light1 = new DirectionalLight(main, new Vector3f(0.0f, 0.0f, -1.0f));
        light2 = new DirectionalLight(main, new Vector3f(0.0f, 0.0f, 1.0f));
        light3 = new DirectionalLight(side, new Vector3f(1.0f, 0.0f, 0.0f));
        light4 = new DirectionalLight(side, new Vector3f(-1.0f, 0.0f, 0.0f));
        light5 = new DirectionalLight(side, new Vector3f(0.0f, 1.0f, 0.0f));
        light6 = new DirectionalLight(side, new Vector3f(0.0f, -1.0f, 0.0f));
    }

    @Override
    public MouseBehavior getMouseBehavior() {
        return mouse;
    }
}
