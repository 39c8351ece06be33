// Stand-in for BriviNia's ProjectionControlJ3D: the 3-D projection matrix, 16 values row-major; it starts as make_matrix(0, 0, 0, 0.5, 0, 0, 0).
package brivinia.java3d;

import brivinia.DisplayImpl;
import brivinia.ProjectionControl;

public class ProjectionControlJ3D extends ProjectionControl {

    public ProjectionControlJ3D(DisplayImpl display) {
        super(display, display.make_matrix(0.0, 0.0, 0.0, 0.5, 0.0, 0.0, 0.0));
    }
}
