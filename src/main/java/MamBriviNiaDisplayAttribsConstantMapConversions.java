/*
 * Converts display data attributes to a ConstantMap array and back. The getter turns line width,
 * line style and RGBA colour into ConstantMaps and adds fixed radius and z-axis maps; the setter
 * matches each map by its display scalar and writes back only width, style and colour.
 */
import java.awt.Color;

import brivinia.ConstantMap;
import brivinia.Display;
import brivinia.DisplayRealType;
import brivinia.BriviNiaException;

public class MamBriviNiaDisplayAttribsConstantMapConversions {

	public static ConstantMap[] GetConstantMapArrayFromDisplayAttributes(MamvisDisplayDataAttributes displayattrs) {

		try {

			// Get the appropriate color components
			float[] colorFloatArray = displayattrs.getColor().getRGBComponents(null);

			ConstantMap linewidth_cmap = new ConstantMap(displayattrs.getLineWidth(), Display.LineWidth);
			ConstantMap linestyle_cmap = new ConstantMap((float) displayattrs.getLineStyle(), Display.LineStyle);
			ConstantMap linespointradius_cmap = new ConstantMap(1.005d, Display.Radius);
			ConstantMap pushTowardViewer_cmap = new ConstantMap(1.005d, Display.ZAxis);
			ConstantMap red_cmap = new ConstantMap(colorFloatArray[0], Display.Red);
			ConstantMap green_cmap = new ConstantMap(colorFloatArray[1], Display.Green);
			ConstantMap blue_cmap = new ConstantMap(colorFloatArray[2], Display.Blue);
			ConstantMap alpha_cmap = new ConstantMap(colorFloatArray[3], Display.Alpha);

			// The setter matches maps by display scalar, not by position, so this order can change
			// without breaking the round trip.
			return new ConstantMap[] { linewidth_cmap, linestyle_cmap, linespointradius_cmap, pushTowardViewer_cmap,
					red_cmap, green_cmap, blue_cmap, alpha_cmap };

		} catch (BriviNiaException e) {
			// If any constructor throws, callers get a zero-length array rather than a partial
			// one.
			return new ConstantMap[0]; // Return an empty lot
		}

	}

	public static void setDisplayAttributesFromConstantMapArrayOfDisplayAttributes( // Don't set z-axis and radius
			MamvisDisplayDataAttributes displayattrs, ConstantMap[] cmaparr) {

		// Find the appropriate elem, set these, leave z-axis and radius default; colour components
		// with no map keep the attributes' own (black, opaque, when it has none)
		Color ownColor = displayattrs.getColor() == null ? Color.black : displayattrs.getColor();
		float[] rgba = ownColor.getRGBComponents(null);
		// Channels start from the current colour, so a missing map keeps that channel: current red
		// (1,0,0,1) plus only a Blue map of 1.0 gives (1,0,1,1).
		float currentR = rgba[0], currentG = rgba[1], currentB = rgba[2], currentA = rgba[3];
		// Maps are applied in array order, so when two share a display scalar the later one wins.
		for (int i = 0; i < cmaparr.length; i++) {

			ConstantMap thisCMap = cmaparr[i];
			DisplayRealType thisDRT = thisCMap.getDisplayScalar();
			// Width and style are then truncated to int, so 2.7 becomes 2.
			float valueOfThisCMap = (float) thisCMap.getConstant();
			// Different comparisons to set each of these values
			if (thisDRT == Display.LineWidth) {
				displayattrs.setLineWidth((int) valueOfThisCMap);
			}
			if (thisDRT == Display.LineStyle) {
				displayattrs.setLineStyle((int) valueOfThisCMap);
			}
			if (thisDRT == Display.Red) {
				currentR = valueOfThisCMap;
			}
			if (thisDRT == Display.Green) {
				currentG = valueOfThisCMap;
			}
			if (thisDRT == Display.Blue) {
				currentB = valueOfThisCMap;
			}
			if (thisDRT == Display.Alpha) {
				currentA = valueOfThisCMap;
			}

			if (thisDRT == Display.ZAxis) {
			}

			if (thisDRT == Display.Radius) {
			}

		}

		// The float Color constructor throws IllegalArgumentException if any channel lies outside
		// 0 to 1.
		displayattrs.setColor(new Color(currentR, currentG, currentB, currentA));

	}
}
