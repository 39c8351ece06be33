package brivinia.java3d;

/**
 * The globe's keyboard behaviour, added to its display renderer.
 */
public class GlobeKeyboardBehaviorJ3D extends KeyboardBehaviorJ3D {

    public GlobeKeyboardBehaviorJ3D(DisplayRendererJ3D r) {
        // Adds nothing to KeyboardBehaviorJ3D; the renderer is handed on unchanged.
        super(r);
    }
}
