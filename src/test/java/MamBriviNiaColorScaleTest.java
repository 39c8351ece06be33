/*
 * Builds a colour scale bar on a globe display and checks the geometry it makes from the colour
 * table, where it is placed on screen and that it is redrawn when the table changes. The helpers
 * find a data reference by name through the renderers' links, poll until a condition holds, and
 * turn a screen pixel back into data coordinates so placements can be compared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import brivinia.BaseColorControl;
import brivinia.BriviNiaGeometryArray;
import brivinia.BriviNiaLineArray;
import brivinia.BriviNiaTriangleArray;
import brivinia.DataDisplayLink;
import brivinia.DataReference;
import brivinia.DataRenderer;
import brivinia.Display;
import brivinia.DisplayImpl;
import brivinia.FieldImpl;
import brivinia.RealType;
import brivinia.ScalarMap;
import brivinia.ShapeControl;
import brivinia.Text;
import brivinia.java3d.DefaultRendererJ3D;
import brivinia.java3d.DisplayImplJ3D;

public class MamBriviNiaColorScaleTest {

    static DataReference reference(DisplayImpl display, String name) throws Exception {
        // Every renderer's links are searched; the first reference with a matching name wins.
        for (Object r : display.getRenderers()) {
            for (DataDisplayLink link : ((DataRenderer) r).getLinks()) {
                if (link.getDataReference().getName().equals(name)) return link.getDataReference();
            }
        }
        // Failing here names the missing reference instead of returning null.
        throw new AssertionError("no reference " + name);
    }

    static <T> T await(Callable<T> what) throws Exception {
        // This polls up to 100 times, 20 ms apart (about 2 s), until the callable gives non-null.
        // The final call is made again after the loop, so its side effects run once more and the
        // result may still be null.
        for (int i = 0; i < 100 && what.call() == null; i++) Thread.sleep(20);
        return what.call();
    }

    /** The data point of a one-sample field. */
    static double[] point(FieldImpl field) throws Exception {
        double[][] d = field.getDomainSet().getDoubles();
        // Only the first sample's three domain coordinates are returned.
        return new double[] {d[0][0], d[1][0], d[2][0]};
    }

    /** Where a screen-locked scale puts the pixel (x, y): its ray taken back through the projection. */
    static double[] dataAt(MamBriviNiaColorScale scale, DisplayImpl display, int x, int y) {
        // The ray through the pixel is taken from the display's mouse behaviour; its start is then
        // mapped back through the scale's projection.
        return scale.whereIsTransformedXYZPoint(display.getDisplayRenderer().getMouseBehavior().findRay(x, y).position);
    }

    @Test
    public void buildsTheBarFromTheColourTableAndFollowsItsChanges() throws Exception {
        DisplayImplJ3D display = SlowlyRotateAroundAxisTest.globeDisplay();
        // The pixel positions checked below hold only for an 800 by 600 component.
        display.getComponent().setSize(800, 600);
        ScalarMap lon = new ScalarMap(RealType.Longitude, Display.Longitude);
        ScalarMap lat = new ScalarMap(RealType.Latitude, Display.Latitude);
        ScalarMap alt = new ScalarMap(RealType.getRealType("barAltitude"), Display.Radius);
        ScalarMap depth = new ScalarMap(RealType.getRealType("barDepth"), Display.RGB);
        for (ScalarMap m : new ScalarMap[] {lon, lat, alt, depth}) display.addMap(m);
        lon.setRange(-180, 180);
        lat.setRange(-90, 90);
        alt.setRange(0, 50000);
        BaseColorControl colours = (BaseColorControl) depth.getControl();
        // The table is indexed [component][colour], giving three colours: red, green and blue.
        colours.setTable(new float[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}});

        MamBriviNiaColorScale scale = new MamBriviNiaColorScale(display, new DefaultRendererJ3D(), lon, lat, alt,
                depth, true);
        BriviNiaGeometryArray fill = ((ShapeControl) scale.shapeMapFill.getControl()).getShapes()[0];
        // two triangles per colour, 0.1 by 0.1, facing +z
        assertEquals(BriviNiaTriangleArray.class, fill.getClass());
        // 3 colours times 2 triangles times 3 vertices gives 18 vertices.
        assertEquals(18, fill.vertexCount);
        // The first triangle covers the left third of the 0.1 width: (0,0,0), (0.1/3,0,0),
        // (0.1/3,0.1,0).
        assertArrayEquals(new float[] {0, 0, 0, 0.1f / 3, 0, 0, 0.1f / 3, 0.1f, 0},
                Arrays.copyOf(fill.coordinates, 9), 1e-6f);
        // Vertex 16 lies on the right edge, at x = 0.1.
        assertEquals(0.1f, fill.coordinates[3 * 16], 1e-6f);
        // Index 53 is the z normal of the last vertex, 17.
        assertEquals(1.0f, fill.normals[53], 0.0f);
        // Byte -1 is full intensity, 255, so the first vertex is red.
        assertArrayEquals(new byte[] {-1, 0, 0}, Arrays.copyOf(fill.colors, 3));
        // Bytes 51..53 are vertex 17, in the last colour, blue.
        assertArrayEquals(new byte[] {0, 0, -1}, Arrays.copyOfRange(fill.colors, 51, 54));
        BriviNiaGeometryArray outline = ((ShapeControl) scale.shapeMapOutline.getControl()).getShapes()[0];
        assertEquals(BriviNiaLineArray.class, outline.getClass());
        // The outline is 4 edges of 2 vertices each.
        assertEquals(8, outline.vertexCount);
        // Vertex 3 is the top-right corner, (0.1, 0.1, 0).
        assertArrayEquals(new float[] {0.1f, 0.1f, 0}, Arrays.copyOfRange(outline.coordinates, 9, 12), 0f);
        // on 800 by 600 the bar's bottom-right corner is at pixel (719, 462), its "L" label at (639, 467)
        FieldImpl placed = (FieldImpl) reference(display, "color_scale_fill_ref").getData();
        assertArrayEquals(dataAt(scale, display, 719, 462), point(placed), 0.0);
        FieldImpl label = (FieldImpl) reference(display, "right-aligned").getData();
        assertEquals("L", ((Text) label.getSample(0)).getValue());
        assertArrayEquals(dataAt(scale, display, 639, 467), point(label), 0.0);

        // after the first frame it is drawn again, then it follows the colour table
        DataReference fillRef = reference(display, "color_scale_fill_ref");
        // This waits until the reference holds a new data object, meaning the bar has been placed
        // again after the first frame.
        assertNotSame(placed, await(() -> fillRef.getData() != placed ? fillRef.getData() : null));
        // a change while that frame is still being drawn is dropped, so it is set until followed
        BriviNiaGeometryArray followed = await(() -> {
            // The table now holds two colours, green then blue, so a rebuilt fill has 2 * 2 * 3 =
            // 12 vertices.
            colours.setTable(new float[][] {{0, 0}, {1, 0}, {0, 1}});
            BriviNiaGeometryArray f = ((ShapeControl) scale.shapeMapFill.getControl()).getShapes()[0];
            return f.vertexCount == 12 ? f : null;
        });
        assertArrayEquals(new byte[] {0, -1, 0}, Arrays.copyOf(followed.colors, 3));
        // Bytes 33..35 are vertex 11, the last one, in blue.
        assertArrayEquals(new byte[] {0, 0, -1}, Arrays.copyOfRange(followed.colors, 33, 36));
    }
}
