// Stands in for BriviNia's brivinia.util.Util: the helpers the grid code calls.
package brivinia.util;

public class Util {

    /** True when a and b differ by at most 1e-9. */
    public static boolean isApproximatelyEqual(double a, double b) {
        return Math.abs(a - b) <= 1.0e-9;
    }

    /** True when a and b differ by at most 1e-5. */
    public static boolean isApproximatelyEqual(float a, float b) {
        return Math.abs(a - b) <= 1.0e-5f;
    }

    /** ConstantMaps for Display.Red, Green and Blue from the colour's components. */
    public static brivinia.ConstantMap[] getColorMaps(java.awt.Color color) throws brivinia.BriviNiaException {
        float[] rgb = color.getRGBColorComponents(null);
        return new brivinia.ConstantMap[] {new brivinia.ConstantMap(rgb[0], brivinia.Display.Red),
                new brivinia.ConstantMap(rgb[1], brivinia.Display.Green), new brivinia.ConstantMap(rgb[2], brivinia.Display.Blue)};
    }
}
