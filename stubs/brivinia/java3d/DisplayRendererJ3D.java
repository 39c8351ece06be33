// Stand-in for BriviNia's DisplayRendererJ3D: draws nothing; its canvas is the display's component; holds the Java3D View (clip distances and policies are kept there) and the keyboard behaviours.
package brivinia.java3d;

import java.awt.Component;
import java.util.Vector;

import javax.media.j3d.View;

import brivinia.DisplayRenderer;

public abstract class DisplayRendererJ3D extends DisplayRenderer {

    private final View view = new View();
    private final Vector<KeyboardBehaviorJ3D> keyboardBehaviors = new Vector<KeyboardBehaviorJ3D>();

    /** The display's component. */
    public Component getCanvas() {
        return getDisplay().getComponent();
    }

    public View getView() {
        return view;
    }

    public void addKeyboardBehavior(KeyboardBehaviorJ3D behavior) {
        keyboardBehaviors.add(behavior);
    }
}
