// Stand-in for BriviNia's DisplayImplJ2D: the 2-D display; see DisplayImpl. Its component is its renderer's canvas, and its projection is a 2-D affine matrix (6 values, as AffineTransform.getMatrix gives them) that starts as the identity.
package brivinia.java2d;

import java.awt.Component;
import java.rmi.RemoteException;

import brivinia.BriviNiaException;
import brivinia.DataRenderer;
import brivinia.DisplayImpl;
import brivinia.MouseBehavior;
import brivinia.ProjectionControl;

public class DisplayImplJ2D extends DisplayImpl {

    private final ProjectionControl projection;

    public DisplayImplJ2D(String name) throws BriviNiaException, RemoteException {
        super(name, new DisplayRendererJ2D() {
            /** Nothing on a 2-D display asks for its mouse behaviour: this stand-in has none. */
            @Override
            public MouseBehavior getMouseBehavior() {
                return null;
            }
        });
        projection = new ProjectionControl(this, new double[] {1.0, 0.0, 0.0, 1.0, 0.0, 0.0}) {
        };
    }

    @Override
    public ProjectionControl getProjectionControl() {
        return projection;
    }

    @Override
    protected DataRenderer makeDefaultRenderer() {
        return new DataRenderer() {
        };
    }

    @Override
    public Component getComponent() {
        return ((DisplayRendererJ2D) getDisplayRenderer()).getCanvas();
    }
}
