package brivinia.java3d;

import brivinia.MamvisMouseHelper;

/**
 * The globe's mouse behaviour: a MouseBehaviorJ3D whose helper is a MamvisMouseHelper.
 * DefaultDisplayRendererJ3D makes it through this constructor.
 */
public class MamvisGlobeMouseBehaviorJ3D extends MouseBehaviorJ3D {

    public MamvisGlobeMouseBehaviorJ3D(DisplayRendererJ3D r) {
        // The helper is named by class, so the superclass builds the MamvisMouseHelper.
        super(r, MamvisMouseHelper.class);
    }
}
