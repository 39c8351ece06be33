// Stand-in for BriviNia's RubberBandBoxRendererJ3D: the renderer of a rubber-band box over two RealTypes; no mouse drag reaches it, so it draws and sets nothing.
package brivinia.bom;

import brivinia.DataRenderer;
import brivinia.RealType;

public class RubberBandBoxRendererJ3D extends DataRenderer {

    private final RealType xType, yType;
    private final int mouseMask, mouseValue;

    public RubberBandBoxRendererJ3D(RealType xarg, RealType yarg, int mmm, int mmv) {
        xType = xarg;
        yType = yarg;
        mouseMask = mmm;
        mouseValue = mmv;
    }
}
