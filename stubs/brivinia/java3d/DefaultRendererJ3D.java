// Stand-in for BriviNia's DefaultRendererJ3D: the plain renderer; draws nothing.
package brivinia.java3d;

import brivinia.DataRenderer;

public class DefaultRendererJ3D extends DataRenderer {

    public DefaultRendererJ3D() {
    }
}
