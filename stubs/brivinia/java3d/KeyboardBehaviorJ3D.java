// Stand-in for BriviNia's KeyboardBehaviorJ3D: no key input reaches it.
package brivinia.java3d;

import java.util.Enumeration;

import javax.media.j3d.Behavior;

public class KeyboardBehaviorJ3D extends Behavior {

    protected final DisplayRendererJ3D displayRenderer;

    public KeyboardBehaviorJ3D(DisplayRendererJ3D r) {
        displayRenderer = r;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void processStimulus(Enumeration criteria) {
    }
}
