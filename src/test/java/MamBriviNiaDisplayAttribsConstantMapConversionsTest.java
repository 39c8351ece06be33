/*
 * Checks that display attributes survive being turned into constant maps and read back. The width
 * is cut to a whole number, and a map array without colour leaves the colour unchanged.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import brivinia.ConstantMap;
import brivinia.Display;

public class MamBriviNiaDisplayAttribsConstantMapConversionsTest {

    /**
     * This test stub stores only colour, line width and line style; its other getters return fixed
     * values and its other setters do nothing.
     */
    static class Attributes implements MamvisDisplayDataAttributes {
        Color color = Color.black;
        float lineWidth = 1;
        int lineStyle = 0;
        public String getName() { return "test"; }
        public Color getColor() { return color; }
        public void setColor(Color c) { color = c; }
        public boolean getVisible() { return true; }
        public void setVisible(boolean v) { }
        public String getSource() { return ""; }
        public void setSource(String s) { }
        public String getDescription() { return ""; }
        public void setDescription(String d) { }
        public float getLineWidth() { return lineWidth; }
        public void setLineWidth(float w) { lineWidth = w; }
        public int getLineStyle() { return lineStyle; }
        public void setLineStyle(int s) { lineStyle = s; }
        public float getSpacing() { return 0; }
        public void setSpacing(float s) { }
    }

    @Test
    public void attributesRoundTripThroughConstantMaps() {
        Attributes in = new Attributes();
        // The alpha of 204 is set so the round trip is checked for transparency too.
        in.color = new Color(51, 102, 153, 204);
        in.lineWidth = 3.7f;
        in.lineStyle = 2;

        ConstantMap[] maps = MamBriviNiaDisplayAttribsConstantMapConversions.GetConstantMapArrayFromDisplayAttributes(in);
        // Eight maps are made from one set of attributes.
        assertEquals(8, maps.length);
        assertEquals(Display.Radius, maps[2].getDisplayScalar());
        assertEquals(1.005, maps[3].getConstant(), 0.0);

        Attributes out = new Attributes();
        MamBriviNiaDisplayAttribsConstantMapConversions.setDisplayAttributesFromConstantMapArrayOfDisplayAttributes(out, maps);
        // Color.equals compares all four channels, so the alpha must come back as well.
        assertEquals(in.color, out.color);
        assertEquals(3.0f, out.lineWidth, 0.0f); // the width is cut to a whole number
        assertEquals(2, out.lineStyle);

        // colours missing from the maps leave the colour as it was
        MamBriviNiaDisplayAttribsConstantMapConversions.setDisplayAttributesFromConstantMapArrayOfDisplayAttributes(out,
                new ConstantMap[] {maps[0]});
        assertEquals(in.color, out.color);
    }
}
