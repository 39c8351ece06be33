// Stand-in for IDV's ucar.unidata.util.GuiUtils (Swing helpers): wrap comes from LayoutUtil.
package ucar.unidata.util;

public class GuiUtils extends LayoutUtil {
}
