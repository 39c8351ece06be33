/*
 * Opens each scatter-plot demo and reaches its display through a private field. It then checks the
 * window, the scalar maps, the shape control and the plotted FlatField. After each test every AWT
 * frame is disposed, so no window is left over for the next test. The ScatterPlot2Da test captures
 * standard output while the demo is built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import brivinia.BriviNiaLineArray;
import brivinia.BriviNiaQuadArray;
import brivinia.DataDisplayLink;
import brivinia.DataRenderer;
import brivinia.DisplayImpl;
import brivinia.FlatField;
import brivinia.ScalarMap;
import brivinia.ShapeControl;

/** The windows of the two scatter-plot demos, ScatterPlot2D and ScatterPlot2Da. */
public class ScatterPlot2DTest {

    @After
    public void closeWindows() {
        // Disposes every frame in the JVM, not just the one the test opened.
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    /** The window the main opened, holding the display's component; the display itself. */
    static DisplayImpl shownDisplay(Object plot) throws Exception {
        // getDeclaredField looks only at fields declared on the demo's own class, so the field
        // must be named "display" and must not be inherited.
        java.lang.reflect.Field f = plot.getClass().getDeclaredField("display");
        f.setAccessible(true);
        DisplayImpl display = (DisplayImpl) f.get(plot);
        // An empty task run with invokeAndWait returns only after the events queued before it,
        // such as showing the frame, have run.
        SwingUtilities.invokeAndWait(() -> { });
        // Assumes the display's component sits inside a JFrame.
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(display.getComponent());
        assertEquals("BriviNia Tutorial example 2_03", frame.getTitle());
        assertTrue(frame.isShowing());
        assertEquals(300, frame.getWidth());
        return display;
    }

    /**
     * Expects exactly one renderer and returns the data behind its first link.
     */
    static FlatField shownData(DisplayImpl display) throws Exception {
        Vector<?> renderers = display.getRenderers();
        assertEquals(1, renderers.size());
        DataDisplayLink link = ((DataRenderer) renderers.get(0)).getLinks()[0];
        return (FlatField) link.getDataReference().getData();
    }

    @Test
    public void scatterPlot2DShowsFiveScaledMarksByTimeAndHeight() throws Exception {
        DisplayImpl display = shownDisplay(new ScatterPlot2D());
        Vector<?> maps = display.getMapVector();
        assertEquals("[ScalarMap: time -> DisplayXAxis, ScalarMap: height -> DisplayYAxis, "
                + "ScalarMap: mark -> DisplayShape, ScalarMap: scale -> DisplayShapeScale]", maps.toString());
        // The height map's range starts at -10.
        assertEquals(-10.0, ((ScalarMap) maps.get(1)).getRange()[0], 0.0);
        ShapeControl shapes = (ShapeControl) ((ScalarMap) maps.get(2)).getControl();
        assertEquals(2.0f, shapes.getScale(), 0.0f);
        // Five marks share the shape set; the fifth is a quad of 4 vertices.
        assertEquals(5, shapes.getShapeSet().getLength());
        assertEquals(5, shapes.getShapes().length);
        assertEquals(4, ((BriviNiaQuadArray) shapes.getShapes()[4]).vertexCount);
        double[][] values = shownData(display).getValues();
        assertEquals(45.0, values[1][2], 0.0);
        assertEquals(5.0, values[3][4], 0.0);
    }

    @Test
    public void scatterPlot2DaShowsPlusAndSquareMarksByTime() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        DisplayImpl display;
        try {
            display = shownDisplay(new ScatterPlot2Da());
        } finally {
            System.setOut(old);
        }
        // The demo prints "[] 0" while it is built; trim removes the line ending.
        assertEquals("[] 0", out.toString().trim());
        ScalarMap y = (ScalarMap) display.getMapVector().get(1);
        assertEquals("dummy", y.getScalarName());
        ShapeControl shapes = (ShapeControl) ((ScalarMap) display.getMapVector().get(2)).getControl();
        assertEquals(4, ((BriviNiaLineArray) shapes.getShapes()[1]).vertexCount);
        assertTrue(shapes.getShapes()[0] instanceof BriviNiaQuadArray);
        double[][] values = shownData(display).getValues();
        // ScatterPlot2Da's data has only two rows of values.
        assertEquals(2, values.length);
        assertEquals(1.0, values[1][4], 0.0);
    }
}
