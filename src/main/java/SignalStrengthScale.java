import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.rmi.RemoteException;

import brivinia.ColorAlphaControl;
import brivinia.ConstantMap;
import brivinia.DataReferenceImpl;
import brivinia.Display;
import brivinia.DisplayEvent;
import brivinia.DisplayImpl;
import brivinia.DisplayListener;
import brivinia.FieldImpl;
import brivinia.FunctionType;
import brivinia.Gridded2DDoubleSet;
import brivinia.Linear1DSet;
import brivinia.MouseBehavior;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.ScalarMap;
import brivinia.ShapeControl;
import brivinia.Text;
import brivinia.TextControl;
import brivinia.TextType;
import brivinia.BriviNiaException;
import brivinia.BriviNiaGeometryArray;
import brivinia.BriviNiaRay;
import brivinia.BriviNiaTriangleArray;
import brivinia.bom.ScreenLockedRendererJ3D;
import brivinia.java3d.DefaultRendererJ3D;
import brivinia.java3d.DisplayRendererJ3D;
import brivinia.java3d.MouseBehaviorJ3D;
import brivinia.java3d.ProjectionControlJ3D;
import brivinia.util.ColorChangeEvent;
import brivinia.util.ColorChangeListener;
import brivinia.util.ColorMap;
import brivinia.util.LabeledColorWidget;

/**
* <p>A SignalStrengthScale holds the various bits of data which make up the
* rendered colour scale for the scatter-plot graph.
* </p>
* 
* <p>Note that in what follows domain coordinates mean scan number, frequency 
* and signal strength, whereas range coordinates (which are screen coordinates really)
* mean coordinates in the viewing frustum-box-cube-thing (which is what we use BriviNia
* to display as an image or screen).</p>
*
*/

public final class SignalStrengthScale {

    // private data

    private double zValue = -0.3;       // the 'z' depth of the scale below the graph proper

    /**
     * The display is stored as DisplayImpl so that the display listener and component calls used
     * later are available; the constructor casts without checking the type.
     */
    private DisplayImpl display;        // the underlying shared BriviNia data-display

    
    /**
     * Assigned in addDataReferences as a ScreenLockedRendererJ3D, so the scale keeps its place on
     * screen while the graph is rotated or zoomed.
     */
    private DefaultRendererJ3D scaleRenderer;

    private DataReferenceImpl dataRef;

    private ScalarMap frequencyMap;
    private ScalarMap scanNumberMap;
    private ScalarMap signalStrengthMap;
    private ScalarMap shapeMap;

    private RealTupleType domainType;
    private RealType shapeType;

    /**
     * FRAME_DONE events are ignored until a TRANSFORM_DONE has arrived, because the projection
     * matrix is needed to map screen pixels back to data values.
     */
    private boolean firstTransformDone = false;
    /**
     * Once set, colour changes and canvas resizes may trigger a redraw; before that, both
     * listeners return without doing anything.
     */
    private boolean firstFrameDone = false;

    // ratio of the width and height of the scale to the entire screen width and height (0.0 to 1.0 each)
    private float widthRatio = 0.5f;
    private float heightRatio = 0.5f;

    // offset from the left and bottom sides of the screen to the scale and its labels
    private int offset = 10;

    /**
     * Rebuilt on every redraw from the current canvas size and projection; the field and labels
     * are always built from this latest copy.
     */
    private DataCoords dataCoords;

    private int fontSize = 6;
    /**
     * The name "Fast Font" makes formatLabels pass a null font, which leaves BriviNia to draw the
     * labels with its own default font.
     */
    private String fontName = "Fast Font";

    private LabelType leftAlignedLabelType;
    private LabelType centredLabelType;
    private LabelType rightAlignedLabelType;

    private ColourListener colourChangeListener;

    private BriviNiaTriangleArray triangleArray;
    
    private CanvasResizeListener canvasResizeListener;

    /**
     * These two fields work together: a resize sets the counter to 2, and each later FRAME_DONE
     * decrements it and redraws until it reaches 0.
     */
    private boolean resizedCanvas = false;
    private int numCanvasResizeEvents = 0;

    
    /**
    * <p>Creates a new signal strength scale as well as its BriviNia DataReference.
    * </p>
    * 
    * @param display the shared BriviNia Display that displays both the scatter-plot graph
    * and this signal strength scale
    * @param scanNumberMap the scalar map object that binds scan numbers to their display
    * x-axis values
    * @param frequencyMap the scalar map object that binds frequencies to their display y-axis
    * values
    * @param signalStrengthMap the scalar map object that binds signal strength values to their
    * display colour values in the colour scale
    * @throws BriviNiaException if there are BriviNia-specific problems
    * @throws RemoteException if there is a network problem
    */

    public SignalStrengthScale (Display display,
                                ScalarMap scanNumberMap, ScalarMap frequencyMap,
                                ScalarMap signalStrengthMap)
                                
    throws BriviNiaException, RemoteException {

        this.display = (DisplayImpl) display;
        this.frequencyMap = frequencyMap;
        this.scanNumberMap = scanNumberMap;
        this.signalStrengthMap = signalStrengthMap;

        // The domain tuple lists latitude before longitude, so every domain sample built below
        // puts the y value in slot 0 and the x value in slot 1.
        domainType = RealTupleType.LatitudeLongitudeTuple;

        // this is bizarre! doesn't have anything to do with shapes -- we just need
        // to get a shapeMap shoved into our shared display and for this, we need
        // an instance of class RealType

        shapeType = RealType.getRealType("colour_shape");

        leftAlignedLabelType = LabelType.createLeftAligned();
        centredLabelType = LabelType.createCentred();
        rightAlignedLabelType = LabelType.createRightAligned();

        dataRef = new DataReferenceImpl("signalstrengthscale_data_ref");

        colourChangeListener = new ColourListener();
        
        // this looks quite old-fashioned, but it gives us a nice handle on the basic
        // colour map which is a useful thing to have
        
        LabeledColorWidget widget = new LabeledColorWidget(signalStrengthMap);
        // The widget is used only to reach its ColorMap, so that edits to the signal strength
        // colour table call back into ColourListener.
        ColorMap theColourMap = widget.getBaseMap();
        theColourMap.addColorChangeListener(colourChangeListener);

        // add a canvas resize listener

        Object o = null;
        // This assumes a Java3D display renderer. Resize events come from the AWT canvas and not
        // from the BriviNia display.
        Component c = ((DisplayRendererJ3D)this.display.getDisplayRenderer()).getCanvas();
        canvasResizeListener = new CanvasResizeListener();
        c.addComponentListener(canvasResizeListener);

    }


    /**
    * <p> Adds the scalar maps we need for displaying the colour scale, including those for
    * the colour scale itself (the <emph>shapeMap</emph>), and for this display's text labels.
    * </p>
    * 
    * @param display the shared BriviNia data display
    * @throws RemoteException if there is a network problem
    * @throws BriviNiaException if there is a BriviNia-specific problem
    */

    public void addScalarMaps (Display display)
    throws RemoteException, BriviNiaException {

        // This must run before addDataReferences and before the first redraw, because createField
        // reads the ShapeControl of shapeMap.
        shapeMap = new ScalarMap(shapeType, Display.Shape);
        display.addMap(shapeMap);

        display.addMap(leftAlignedLabelType.map);
        display.addMap(centredLabelType.map);
        display.addMap(rightAlignedLabelType.map);

        // All three labels hang below their anchor point (TOP justification); they differ only in
        // horizontal alignment, matching their left, centre and right anchors.
        TextControl textControl = (TextControl) leftAlignedLabelType.map.getControl();
        textControl.setVerticalJustification(TextControl.Justification.TOP);
        textControl.setJustification(TextControl.Justification.LEFT);

        textControl = (TextControl) centredLabelType.map.getControl();
        textControl.setVerticalJustification(TextControl.Justification.TOP);
        textControl.setJustification(TextControl.Justification.CENTER);

        textControl = (TextControl) rightAlignedLabelType.map.getControl();
        textControl.setVerticalJustification(TextControl.Justification.TOP);
        textControl.setJustification(TextControl.Justification.RIGHT);

        ((DisplayImpl) display).addDisplayListener(new DisplayChangedListener());

    }


    /**
    * <p>Adds the BriviNia data-references we need for displaying the colour scale, including those for
    * the text labels.
    * </p>
    * 
    * @param display the shared BriviNia data display
    * @throws RemoteException if there is a network problem
    * @throws BriviNiaException if there is a BriviNia-specific problem
    */

    public void addDataReferences (Display display)
    throws RemoteException, BriviNiaException {

        // This is the same depth used by the label references, so the scale and its labels lie in
        // one plane below the graph.
        ConstantMap[] zAxisConstantMap = new ConstantMap[] {
                                             new ConstantMap(zValue, Display.ZAxis),
                                         };                                   
        // A screen-locked renderer holds the colour bar fixed on screen while the view changes;
        // the labels use ordinary renderers and are placed again on each redraw.
        scaleRenderer = new ScreenLockedRendererJ3D();
        display.addReferences(scaleRenderer,
                              dataRef,
                              zAxisConstantMap);
                              
        // Red, green and blue are fixed at 0.0, so label text is always drawn in black.
        ConstantMap[] zAxisAndColourConstantMaps = new ConstantMap[] {
                                                         new ConstantMap(zValue, Display.ZAxis),
                                                         new ConstantMap(0.0, Display.Red),
                                                         new ConstantMap(0.0, Display.Green),
                                                         new ConstantMap(0.0, Display.Blue)
                                                     };                                   
        leftAlignedLabelType.renderer = new DefaultRendererJ3D();
        display.addReferences(leftAlignedLabelType.renderer,
                              leftAlignedLabelType.dataRef,
                              zAxisAndColourConstantMaps);

        zAxisAndColourConstantMaps = new ConstantMap[] {
                                           new ConstantMap(zValue, Display.ZAxis),
                                           new ConstantMap(0.0, Display.Red),
                                           new ConstantMap(0.0, Display.Green),
                                           new ConstantMap(0.0, Display.Blue)
                                       };                                   
        centredLabelType.renderer = new DefaultRendererJ3D();
        display.addReferences(centredLabelType.renderer,
                              centredLabelType.dataRef,
                              zAxisAndColourConstantMaps);

        zAxisAndColourConstantMaps = new ConstantMap[] {
                                           new ConstantMap(zValue, Display.ZAxis),
                                           new ConstantMap(0.0, Display.Red),
                                           new ConstantMap(0.0, Display.Green),
                                           new ConstantMap(0.0, Display.Blue)
                                       };                                   
        rightAlignedLabelType.renderer = new DefaultRendererJ3D();
        display.addReferences(rightAlignedLabelType.renderer,
                              rightAlignedLabelType.dataRef,
                              zAxisAndColourConstantMaps);

    }


    /**
    * <p>This method takes x and y screen coordinates and turns them into a two-element
    * {@link Point2D.Double} whose <emph>x</emph> and <emph>y</emph> coordinates are the
    * scan number and frequency values corresponding to the supplied screen coordinates,
    * respectively.
    * </p>
    * 
    * @param behavior the {@link brivinia.MouseBehavior} or {@link brivinia.java3d.MouseBehaviorJ3D} object
    * we use to convert from screen coordinates to real values
    * @param x the screen x coordinate
    * @param y the screen y coordinate
    * @param dest if {@code dest} is not {@code null}, it is assumed to be a pre-created
    * point that you want us to populate, and it is what we return; otherwise we create a
    * new point, populate it and return that
    * @return the data-coords object corresponding to the ({@code x}, {@code y}) pair of
    * screen coordinates
    */

    private Point2D.Double screenToDataCoords (MouseBehavior behavior, int x, int y, Point2D.Double dest) {

        // Only the x and y of the ray's origin are used, so the result does not depend on the
        // ray's direction or depth.
        BriviNiaRay briviNiaRay = behavior.findRay(x, y);
        double[] rayPosition = new double[3];
        rayPosition[0] = briviNiaRay.position[0];
        rayPosition[1] = briviNiaRay.position[1];
        rayPosition[2] = briviNiaRay.position[2];
        
        // the 'z' value in the ray doesn't really matter

        double[] lowAndHi = new double[2];
        double[] center = new double[2];
        double[] scale = new double[2];

        // getScale gives the linear map display = value * lowAndHi[0] + lowAndHi[1]; this line
        // inverts it. For example, with a scale of 0.5 and an offset of -1, a display x of 0 gives
        // a scan number of 2.
        scanNumberMap.getScale(lowAndHi, center, scale);
        double scanNumberValue = (rayPosition[0] - lowAndHi[1]) / lowAndHi[0];

        frequencyMap.getScale(lowAndHi, center, scale);
        double frequencyValue = (rayPosition[1] - lowAndHi[1]) / lowAndHi[0];

        if (null == dest) {
            dest = new Point2D.Double();
        }
        dest.x = scanNumberValue;
        dest.y = frequencyValue;
        return dest;

    }


    /**
     * Builds one flat quad for each colour-table column, laid side by side along x. Each quad is
     * two triangles in one solid colour, with vertices at z = 0 relative to the shape's anchor.
     */
    private BriviNiaTriangleArray createTriangles (float vertical, float horizontal)
    throws BriviNiaException, RemoteException {

        // the colour table holds [3, numberTableColumns] entries in the range [0.0f - 1.0f];
        // each entry is multiplied by 255 to turn it into a byte colour value

        ColorAlphaControl colorAlphaControl = (ColorAlphaControl) signalStrengthMap.getControl();
        float[][] colorTable = colorAlphaControl.getTable();
        // The column count sets the number of quads. With 256 columns the result is 512 triangles,
        // 1536 vertices and 4608 coordinate floats.
        int numberTableColumns = colorTable[0].length;

        // horizontal is the width of the whole scale, so each table column gets an equal share

        float horizontalStep = horizontal / numberTableColumns;
        int numberTriangles = numberTableColumns * 2;
        float[] coordinates = new float[numberTriangles * 3 * 3];
        byte[] colours = new byte[numberTriangles * 3 * 3];

        int coordinateIndex = 0;
        int colourIndex = 0;
        for (int tableIndex = 0; tableIndex < numberTableColumns; tableIndex++) {

            // A table value of 1.0 becomes 255, which in a byte has the bit pattern 0xFF. A value
            // of 0.0 becomes 0.
            int redColour = (byte) (colorTable[0][tableIndex] * 255.0f);
            int greenColour = (byte) (colorTable[1][tableIndex] * 255.0f);
            int blueColour = (byte) (colorTable[2][tableIndex] * 255.0f);

            // first triangle
            // -- top-left

            coordinates[coordinateIndex++] = horizontalStep * tableIndex;
            coordinates[coordinateIndex++] = 0.0f;
            coordinates[coordinateIndex++] = 0.0f;
            colours[colourIndex++] = (byte) redColour;
            colours[colourIndex++] = (byte) greenColour;
            colours[colourIndex++] = (byte) blueColour;

            // -- top-right

            coordinates[coordinateIndex++] = horizontalStep * tableIndex + horizontalStep;
            coordinates[coordinateIndex++] = 0.0f;
            coordinates[coordinateIndex++] = 0.0f;
            colours[colourIndex++] = (byte) redColour;
            colours[colourIndex++] = (byte) greenColour;
            colours[colourIndex++] = (byte) blueColour;

            // -- bottom-right

            coordinates[coordinateIndex++] = horizontalStep * tableIndex + horizontalStep;
            coordinates[coordinateIndex++] = vertical;
            coordinates[coordinateIndex++] = 0.0f;
            colours[colourIndex++] = (byte) redColour;
            colours[colourIndex++] = (byte) greenColour;
            colours[colourIndex++] = (byte) blueColour;

            // second triangle
            // -- top-left

            coordinates[coordinateIndex++] = horizontalStep * tableIndex;
            coordinates[coordinateIndex++] = 0.0f;
            coordinates[coordinateIndex++] = 0.0f;
            colours[colourIndex++] = (byte) redColour;
            colours[colourIndex++] = (byte) greenColour;
            colours[colourIndex++] = (byte) blueColour;

            // -- bottom-right

            coordinates[coordinateIndex++] = horizontalStep * tableIndex + horizontalStep;
            coordinates[coordinateIndex++] = vertical;
            coordinates[coordinateIndex++] = 0.0f;
            colours[colourIndex++] = (byte) redColour;
            colours[colourIndex++] = (byte) greenColour;
            colours[colourIndex++] = (byte) blueColour;

            // -- bottom-left

            coordinates[coordinateIndex++] = horizontalStep * tableIndex;
            coordinates[coordinateIndex++] = vertical;
            coordinates[coordinateIndex++] = 0.0f;
            colours[colourIndex++] = (byte) redColour;
            colours[colourIndex++] = (byte) greenColour;
            colours[colourIndex++] = (byte) blueColour;

        }

        float[] normals = new float[numberTriangles * 3 * 3];
        int normalsIndex = 0;
        // Each pass writes the normals for the three vertices of one triangle, so the loop runs
        // once per triangle and not once per column.
        for (int tableIndex = 0; tableIndex < numberTriangles; tableIndex++) {

            // all the normals are (0.0, 0.0, 1.0)

            normals[normalsIndex++] = 0.0f;
            normals[normalsIndex++] = 0.0f;
            normals[normalsIndex++] = 1.0f;

            normals[normalsIndex++] = 0.0f;
            normals[normalsIndex++] = 0.0f;
            normals[normalsIndex++] = 1.0f;

            normals[normalsIndex++] = 0.0f;
            normals[normalsIndex++] = 0.0f;
            normals[normalsIndex++] = 1.0f;


        }

        BriviNiaTriangleArray triangleArray = new BriviNiaTriangleArray();
        triangleArray.coordinates = coordinates;
        triangleArray.normals = normals;
        triangleArray.colors = colours;
        // Three vertices per triangle. This must match the sizes of the coordinate, colour and
        // normal arrays.
        triangleArray.vertexCount = numberTriangles * 3;

        return triangleArray;

    }


    private FieldImpl createField ()
    throws BriviNiaException, RemoteException {

        // The bar's height and width in data units are each multiplied by the fixed factor 0.0055
        // to get the shape's size.
        triangleArray = createTriangles((float) Math.abs(dataCoords.bottomRightOfScale.y - dataCoords.topLeftOfScale.y) * 0.0055f,
                                        (float) Math.abs(dataCoords.bottomRightOfScale.x - dataCoords.topLeftOfScale.x) * 0.0055f);
        ShapeControl shapeControl = (ShapeControl) shapeMap.getControl();
        // The shape set has a single sample at 0.0, which matches the single Real(shapeType, 0.0)
        // set below, so the one field sample always picks this triangle array.
        shapeControl.setShapeSet(new Linear1DSet(0.0, 1.0, 1));
        shapeControl.setShapes(new BriviNiaGeometryArray[] { triangleArray });

        double[][] domainSamples = new double[2][1];
        // The shape is anchored at the bottom-right y and top-left x, with y in the latitude slot
        // and x in the longitude slot.
        domainSamples[0][0] = dataCoords.bottomRightOfScale.y;
        domainSamples[1][0] = dataCoords.topLeftOfScale.x;
        Gridded2DDoubleSet domainSet = new Gridded2DDoubleSet(domainType, domainSamples, 1);

        FunctionType functionType = new FunctionType(domainType, shapeType);
        FieldImpl field = new FieldImpl(functionType, domainSet);
        field.setSample(0, new Real(shapeType, 0.0));

        return field;

    }


    /**
     * Each label is a one-sample field placed at its anchor point, which redraw has just worked
     * out. The anchors are recomputed on every redraw, so the labels follow canvas resizes.
     */
    private void setupLabelData ()
    throws BriviNiaException, RemoteException {

        double[][] domainSamples = new double[2][1];
        domainSamples[0][0] = dataCoords.leftLabel.y;
        domainSamples[1][0] = dataCoords.leftLabel.x;
        Gridded2DDoubleSet domainSet = new Gridded2DDoubleSet(domainType, domainSamples, 1);
        FunctionType functionType = new FunctionType(domainType, leftAlignedLabelType.type);
        FieldImpl field = new FieldImpl(functionType, domainSet);
        field.setSample(0, new Text(leftAlignedLabelType.type, "Light"));
        leftAlignedLabelType.dataRef.setData(field);

        domainSamples[0][0] = dataCoords.centreLabel.y;
        domainSamples[1][0] = dataCoords.centreLabel.x;
        domainSet = new Gridded2DDoubleSet(domainType, domainSamples, 1);
        functionType = new FunctionType(domainType, centredLabelType.type);
        field = new FieldImpl(functionType, domainSet);
        field.setSample(0, new Text(centredLabelType.type, "Moderate"));
        centredLabelType.dataRef.setData(field);

        domainSamples[0][0] = dataCoords.rightLabel.y;
        domainSamples[1][0] = dataCoords.rightLabel.x;
        domainSet = new Gridded2DDoubleSet(domainType, domainSamples, 1);
        functionType = new FunctionType(domainType, rightAlignedLabelType.type);
        field = new FieldImpl(functionType, domainSet);
        field.setSample(0, new Text(rightAlignedLabelType.type, "Heavy"));
        rightAlignedLabelType.dataRef.setData(field);

        // The font size depends on the current projection scale, so it is reapplied on every
        // redraw, after the label data has been set.
        formatLabels();

    }


    /**
     * Works out pixel positions for the bar and its labels and converts each one to data
     * coordinates. Screen y grows downward, so the labels sit near the bottom edge of the canvas.
     */
    private DataCoords setupDataCoords () {

        Rectangle rectangle = display.getComponent().getBounds();

        // rectangle.width and rectangle.height is the screen width and height; we could just
        // call display.getComponent().getWidth(), but this seems consistent

        // work out the actual screen coordinates in absolute terms ..

        int scaleWidthRange = (int) (rectangle.width * widthRatio);
        // For an 800x600 canvas: the bar is 400 pixels wide and 300 high, so scaleLeft = 10 and
        // scaleRight = 410. Then labelLevel = 600 - 10 - 12 = 578, centreLabelLeft = 210, scaleTop
        // = 273 and scaleBottom = 573.
        int scaleHeightRange = (int) (rectangle.height * heightRatio);

        int scaleLeft = offset;
        int scaleRight = offset + scaleWidthRange;
        int labelLevel = rectangle.height - offset - fontSize * 2;
        int centreLabelLeft = scaleLeft + (scaleRight - scaleLeft) / 2;
        int rightLabelLeft = scaleRight;
        // The 5 pixels leave a gap between the bottom of the bar and the top of the labels.
        int scaleTop = labelLevel - 5 - scaleHeightRange;
        int scaleBottom = labelLevel - 5;

        MouseBehavior mouseBehavior = display.getDisplayRenderer().getMouseBehavior();

        screenToDataCoords(mouseBehavior, scaleLeft, scaleTop, null);
        screenToDataCoords(mouseBehavior, scaleRight, scaleBottom, null);

        DataCoords dataCoords = new DataCoords();
        // screenToDataCoords is called with null each time, so every point gets its own new
        // Point2D.
        dataCoords.topLeftOfScale = screenToDataCoords(mouseBehavior, scaleLeft, scaleTop, null);
        dataCoords.bottomRightOfScale = screenToDataCoords(mouseBehavior, scaleRight, scaleBottom, null);
        dataCoords.leftLabel = screenToDataCoords(mouseBehavior, scaleLeft, labelLevel, null);
        dataCoords.centreLabel = screenToDataCoords(mouseBehavior, centreLabelLeft, labelLevel, null);
        dataCoords.rightLabel = screenToDataCoords(mouseBehavior, rightLabelLeft, labelLevel, null);
        
        return dataCoords;

    }


    private void formatLabels ()
    throws BriviNiaException, RemoteException {

        ProjectionControlJ3D projectionControlJ3D = (ProjectionControlJ3D) display.getProjectionControl();

        // only the scale of the current projection matrix is needed
        double[] scale = new double[1];
        double[] trans = new double[3];
        // unmake_matrix splits the matrix into rotation, scale and translation parts; only the
        // scale is kept.
        MouseBehaviorJ3D.unmake_matrix(new double[3], scale, trans, projectionControlJ3D.getMatrix());

        Font theFont = null;
        if (!fontName.equals("Fast Font")) {
            theFont = new Font(fontName, Font.PLAIN, fontSize);
        }

        TextControl textControl = (TextControl) leftAlignedLabelType.map.getControl();
        // Dividing by the projection scale cancels out zoom, so the text stays the same size on
        // screen. With the default size of 6 and a scale of 0.5, the size is 6 / 14 / 0.5, about
        // 0.857.
        textControl.setSize(fontSize / 14.0 / scale[0]);
        textControl.setFont(theFont);

        textControl = (TextControl) centredLabelType.map.getControl();
        textControl.setSize(fontSize / 14.0 / scale[0]);
        textControl.setFont(theFont);

        textControl = (TextControl) rightAlignedLabelType.map.getControl();
        textControl.setSize(fontSize / 14.0 / scale[0]);
        textControl.setFont(theFont);

    }


    /**
     * This is synchronized because redraw is called both from the display listener and from the
     * colour-change callback, and both rebuild dataCoords and the data references.
     */
    private synchronized void redraw ()
    throws BriviNiaException, RemoteException {

        dataCoords = setupDataCoords();

        dataRef.setData(createField());

        setupLabelData();

    }


// ************************************ INNER CLASSES ********************************


    private static class LabelType {

        private TextType type;
        private ScalarMap map;
        private DataReferenceImpl dataRef;
        private DefaultRendererJ3D renderer;

        public static LabelType createLeftAligned ()
        throws BriviNiaException {

            return new LabelType(TextControl.Justification.LEFT);

        }


        public static LabelType createCentred ()
        throws BriviNiaException {

            return new LabelType(TextControl.Justification.CENTER);

        }


        public static LabelType createRightAligned ()
        throws BriviNiaException {

            return new LabelType(TextControl.Justification.RIGHT);

        }


        /**
         * Each alignment gets its own TextType and ScalarMap, since one Display.Text map has only
         * one TextControl and so only one justification. Any other justification throws
         * IllegalArgumentException.
         */
        private LabelType (TextControl.Justification justification)
        throws BriviNiaException {

            Object o = null;
            
            String description = null;

            if (TextControl.Justification.LEFT == justification) {
                description = "left-aligned";
            } else if (TextControl.Justification.CENTER == justification) {
                description = "centred";
            } else if (TextControl.Justification.RIGHT == justification) {
                description = "right-aligned";
            } else {
                throw new IllegalArgumentException("Bad type of horizontal justification");
            }

            // getTextType with the same description returns the same type, so each alignment
            // should be created only once per display.
            type = TextType.getTextType(description);
            map = new ScalarMap(type, Display.Text);
            dataRef = new DataReferenceImpl(description);

        }

    }


    private static class DataCoords {

        private Point2D.Double topLeftOfScale;
        private Point2D.Double bottomRightOfScale;
        private Point2D.Double leftLabel;
        private Point2D.Double centreLabel;
        private Point2D.Double rightLabel;

    }


    private class ColourListener implements ColorChangeListener {

        public synchronized void colorChanged (ColorChangeEvent event) {

            // Before the first frame there are no data coordinates or shape map, so a redraw would
            // fail.
            if (!firstFrameDone) {
                return;
            }

            Exception exception = null;

            try {
                redraw();
            } catch (BriviNiaException ve) {
                exception = ve;
            } catch (RemoteException re) {
                exception = re;
            }

            // A failed redraw is reported on stderr and then ignored; the listener itself never
            // throws.
            if (null != exception) {
                System.err.println("SignalStrengthScale.ColourListener.colorChanged: could not update colours");
            }

        }

    }

// END [INNER CLASS] ColourListener


    private class DisplayChangedListener implements DisplayListener {

         public void displayChanged (DisplayEvent event)
         throws BriviNiaException, RemoteException {

          switch (event.getId()) {
            case DisplayEvent.TRANSFORM_DONE: {
                firstTransformDone = true;
                break;
            }
            case DisplayEvent.FRAME_DONE: {

                // A FRAME_DONE that arrives before any TRANSFORM_DONE is skipped, because the
                // projection is not yet set.
                if (!firstTransformDone) {
                    return;
                }

                // the first frame is complete -- ie the graph has fully rendered itself,
                // including the Axes, and what-have-you and now we can draw our colour
                // scale

                if (!firstFrameDone) {
                    // This first redraw is what sets firstFrameDone, and that in turn enables the
                    // colour and resize listeners.
                    redraw();
                    firstFrameDone = true;
                    return;
                }

                // componentResized takes the same lock, so a resize on the UI thread cannot come
                // between reading the counter and clearing the flag and be lost.
                synchronized (SignalStrengthScale.this) {
                    if (resizedCanvas) {

                        // after a resize the scale is redrawn on the next two FRAME_DONE events

                        numCanvasResizeEvents--;
                        if (0 == numCanvasResizeEvents) {
                            resizedCanvas = false;
                        }
                        redraw();
                    }
                }

                break;

            }
            default: {
                // do nothing
            }

          }
         }
    }

// end DisplayChangedListener


    private class CanvasResizeListener extends ComponentAdapter {

        /**
         * This only arms the counter. The actual redraw waits for FRAME_DONE, after the canvas has
         * been laid out again at its new size.
         */
        public void componentResized (ComponentEvent event) {

          synchronized (SignalStrengthScale.this) {
            if (!firstFrameDone) {
                return;
            }

            numCanvasResizeEvents = 2;
            resizedCanvas = true;
          }

        }

    }

// end CanvasResizeListener



}

// end SignalStrengthScale
