/*
 * Sets up a Java3D display with scan number on x, frequency on y and signal strength on colour,
 * and gives the colour control a two-entry table. It then attaches a SignalStrengthScale and
 * checks the colour bar and three text labels the scale builds. The bar only appears once the
 * display draws, so the test polls with MamBriviNiaColorScaleTest.await. A second poll keeps
 * setting a new colour table until the bar shows it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import brivinia.BaseColorControl;
import brivinia.BriviNiaGeometryArray;
import brivinia.Display;
import brivinia.FieldImpl;
import brivinia.RealType;
import brivinia.ScalarMap;
import brivinia.ShapeControl;
import brivinia.Text;
import brivinia.java3d.DefaultDisplayRendererJ3D;
import brivinia.java3d.DisplayImplJ3D;
import brivinia.java3d.MouseBehaviorJ3D;

public class SignalStrengthScaleTest {

    @Test
    public void buildsTheBarAndLabelsOnceDrawnAndFollowsTheColourTable() throws Exception {
        DisplayImplJ3D display = new DisplayImplJ3D("plot", new DefaultDisplayRendererJ3D(MouseBehaviorJ3D.class));
        display.getComponent().setSize(800, 600);
        ScalarMap scan = new ScalarMap(RealType.getRealType("scanNumber"), Display.XAxis);
        ScalarMap frequency = new ScalarMap(RealType.getRealType("frequency"), Display.YAxis);
        ScalarMap strength = new ScalarMap(RealType.getRealType("signalStrength"), Display.RGBA);
        scan.setRange(0, 1000);
        frequency.setRange(100, 200);
        for (ScalarMap m : new ScalarMap[] {scan, frequency, strength}) display.addMap(m);
        BaseColorControl colours = (BaseColorControl) strength.getControl();
        // Table rows are red, green, blue and alpha, so the entries are opaque red and then opaque
        // green.
        colours.setTable(new float[][] {{1, 0}, {0, 1}, {0, 0}, {1, 1}});

        SignalStrengthScale scale = new SignalStrengthScale(display, scan, frequency, strength);
        scale.addScalarMaps(display);
        scale.addDataReferences(display);
        // The scale's shape map is the fourth map, after the three added above.
        ScalarMap shapeMap = (ScalarMap) display.getMapVector().get(3);
        BriviNiaGeometryArray bar = MamBriviNiaColorScaleTest.await(
                () -> ((ShapeControl) shapeMap.getControl()).getShapes() == null ? null
                        : ((ShapeControl) shapeMap.getControl()).getShapes()[0]);
        // two triangles per colour, laid along x
        assertEquals(12, bar.vertexCount);
        // The first vertex is red; 255 stored as a signed byte is -1.
        assertArrayEquals(new byte[] {-1, 0, 0}, Arrays.copyOf(bar.colors, 3));
        // Bytes 33 to 35 are the colour of the twelfth vertex, which is the second entry's green.
        assertArrayEquals(new byte[] {0, -1, 0}, Arrays.copyOfRange(bar.colors, 33, 36));
        // The eighth vertex's x is twice the second vertex's x.
        assertEquals(2 * bar.coordinates[3], bar.coordinates[3 * 7], 1e-6f);
        String[] labels = {"left-aligned", "centred", "right-aligned"};
        String[] texts = {"Light", "Moderate", "Heavy"};
        for (int i = 0; i < 3; i++) {
            // Each label is found by the name of its data reference.
            FieldImpl label = (FieldImpl) MamBriviNiaColorScaleTest.reference(display, labels[i]).getData();
            assertEquals(texts[i], ((Text) label.getSample(0)).getValue());
        }

        // a change while the first frame is still being drawn is dropped, so it is set until followed
        BriviNiaGeometryArray followed = MamBriviNiaColorScaleTest.await(() -> {
            // A one-entry blue table gives a bar of 6 vertices: one colour, two triangles.
            colours.setTable(new float[][] {{0}, {0}, {1}, {1}});
            BriviNiaGeometryArray b = ((ShapeControl) shapeMap.getControl()).getShapes()[0];
            return b.vertexCount == 6 ? b : null;
        });
        assertArrayEquals(new byte[] {0, 0, -1}, Arrays.copyOf(followed.colors, 3));
    }
}
