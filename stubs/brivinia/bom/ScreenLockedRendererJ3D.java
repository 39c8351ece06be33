// Stand-in for BriviNia's ScreenLockedRendererJ3D: a renderer whose data stay put on the screen; draws nothing.
package brivinia.bom;

import brivinia.java3d.DefaultRendererJ3D;

public class ScreenLockedRendererJ3D extends DefaultRendererJ3D {

    public ScreenLockedRendererJ3D() {
    }
}
