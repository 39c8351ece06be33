// Stand-in for BriviNia's PlotText: text as geometry, one unit of text height to an em. The line font is the outline of the sans-serif font; an AWT font gives triangles filling its pixels.
package brivinia;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;

import brivinia.util.HersheyFont;

public class PlotText {

    /** Glyphs are laid out at this many pixels to the em, then scaled to 1. */
    private static final float EM = 64f;
    private static final Font LINE_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, (int) EM);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    /**
     * str starting at start (moved back along base by half or all of its width for CENTER or
     * RIGHT), its characters advancing along base and standing along up.
     */
    public static BriviNiaLineArray render_label(String str, double[] start, double[] base, double[] up,
                                                 TextControl.Justification justification) {
        GlyphVector glyphs = LINE_FONT.createGlyphVector(FRC, str);
        double shift = shift(glyphs.getLogicalBounds().getWidth(), justification);
        float[] uv = new float[64];
        int n = 0;
        double[] c = new double[6];
        double moveX = 0, moveY = 0, lastX = 0, lastY = 0;
        for (PathIterator it = glyphs.getOutline().getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                moveX = lastX = c[0];
                moveY = lastY = c[1];
                continue;
            }
            double x = type == PathIterator.SEG_CLOSE ? moveX : c[0];
            double y = type == PathIterator.SEG_CLOSE ? moveY : c[1];
            if (n + 4 > uv.length) uv = Arrays.copyOf(uv, 2 * uv.length);
            n = put(uv, n, lastX - shift, -lastY);
            n = put(uv, n, x - shift, -y);
            lastX = x;
            lastY = y;
        }
        BriviNiaLineArray lines = new BriviNiaLineArray();
        lines.coordinates = place(uv, n, start, base, up);
        lines.vertexCount = n / 2;
        return lines;
    }

    /** As render_label; the stand-in draws Hershey fonts with the line font. */
    public static BriviNiaLineArray render_font(String str, HersheyFont font, double[] start, double[] base,
                                                double[] up, TextControl.Justification justification) {
        return render_label(str, start, base, up, justification);
    }

    /** str in font, as two triangles for each run of set pixels in each row. */
    public static BriviNiaTriangleArray render_font(String str, Font font, double[] start, double[] base,
                                                    double[] up, TextControl.Justification justification) {
        Font big = font.deriveFont(EM);
        GlyphVector glyphs = big.createGlyphVector(FRC, str);
        int width = (int) Math.ceil(glyphs.getLogicalBounds().getWidth()) + 1;
        int ascent = (int) Math.ceil(-glyphs.getLogicalBounds().getY());
        int height = (int) Math.ceil(glyphs.getLogicalBounds().getHeight()) + 1;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.drawGlyphVector(glyphs, 0, ascent);
        g.dispose();
        double shift = shift(glyphs.getLogicalBounds().getWidth(), justification);
        float[] uv = new float[64];
        int n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((image.getRGB(x, y) & 0xff) < 128) continue;
                int x0 = x;
                while (x < width && (image.getRGB(x, y) & 0xff) >= 128) x++;
                if (n + 12 > uv.length) uv = Arrays.copyOf(uv, 2 * uv.length);
                double left = x0 - shift, right = x - shift, top = ascent - y, bottom = ascent - y - 1;
                n = put(uv, n, left, bottom);
                n = put(uv, n, right, bottom);
                n = put(uv, n, right, top);
                n = put(uv, n, left, bottom);
                n = put(uv, n, right, top);
                n = put(uv, n, left, top);
            }
        }
        BriviNiaTriangleArray triangles = new BriviNiaTriangleArray();
        triangles.coordinates = place(uv, n, start, base, up);
        triangles.vertexCount = n / 2;
        return triangles;
    }

    /** val to four significant figures, without trailing zeros. */
    public static String shortString(double val) {
        if (Double.isNaN(val) || Double.isInfinite(val)) return Double.toString(val);
        return new BigDecimal(val).round(new MathContext(4)).stripTrailingZeros().toPlainString();
    }

    private static double shift(double width, TextControl.Justification justification) {
        if (justification == TextControl.Justification.CENTER) return width / 2.0;
        if (justification == TextControl.Justification.RIGHT) return width;
        return 0.0;
    }

    private static int put(float[] uv, int n, double u, double v) {
        uv[n] = (float) u;
        uv[n + 1] = (float) v;
        return n + 2;
    }

    /** n/2 points (u, v) in pixels of the em to start + u * base + v * up. */
    private static float[] place(float[] uv, int n, double[] start, double[] base, double[] up) {
        float[] xyz = new float[3 * (n / 2)];
        for (int i = 0; i < n / 2; i++) {
            double u = uv[2 * i] / EM, v = uv[2 * i + 1] / EM;
            for (int j = 0; j < 3; j++) {
                xyz[3 * i + j] = (float) (start[j] + u * base[j] + v * up[j]);
            }
        }
        return xyz;
    }
}
