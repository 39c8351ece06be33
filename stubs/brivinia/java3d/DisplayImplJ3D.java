// Stand-in for BriviNia's DisplayImplJ3D: the 3-D display; see DisplayImpl. Its projection starts at scale 0.5.
package brivinia.java3d;

import java.rmi.RemoteException;

import brivinia.BriviNiaException;
import brivinia.DataRenderer;
import brivinia.DisplayImpl;
import brivinia.ProjectionControl;

public class DisplayImplJ3D extends DisplayImpl {

    private final ProjectionControlJ3D projection;

    public DisplayImplJ3D(String name, DisplayRendererJ3D renderer) throws BriviNiaException, RemoteException {
        super(name, renderer);
        projection = new ProjectionControlJ3D(this);
    }

    @Override
    public ProjectionControl getProjectionControl() {
        return projection;
    }

    @Override
    protected DataRenderer makeDefaultRenderer() {
        return new DefaultRendererJ3D();
    }
}
