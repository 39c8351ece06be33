/*
 * Draws a colour bar, its white outline and three text labels as an overlay on a display, placed
 * at fixed fractions of the canvas size. The constructor registers shape and text scalar maps,
 * data references and listeners, then calls redraw, which always runs the same steps in order:
 * setupDataCoords turns pixel positions into data coordinates through screenToDataCoords and the
 * whereIs conversions, createFieldFill and createFieldOutline build shape geometry anchored at
 * those coordinates, and setupLabelData places the labels and sizes their text. Later redraws come
 * from DisplayChangedListener, on the first frame after a transform and on the two frames after
 * each canvas resize, and from ColourListener once that first frame is done. The resize counter
 * and flag are changed only while holding the outer instance's lock, which redraw also takes.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.rmi.RemoteException;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import brivinia.BaseColorControl;
import brivinia.ConstantMap;
import brivinia.DataReference;
import brivinia.DataReferenceImpl;
import brivinia.Display;
import brivinia.DisplayEvent;
import brivinia.DisplayImpl;
import brivinia.DisplayListener;
import brivinia.DisplayRealType;
import brivinia.DisplayRenderer;
import brivinia.DisplayTupleType;
import brivinia.FieldImpl;
import brivinia.FunctionType;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded3DDoubleSet;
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
import brivinia.BriviNiaLineArray;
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

public final class MamBriviNiaColorScale {
  private double  zValue = 1.0;
  /**
   * Cast from the Display passed to the constructor. Its projection control, component bounds and
   * renderer supply the matrix, the canvas size and the mouse behaviour used to place and size the
   * scale.
   */
  private DisplayImpl         display;
  /**
   * Renderer for the filled bar. addDataReferences makes it a ScreenLockedRendererJ3D when
   * isScreenLocked is set and a DefaultRendererJ3D otherwise; the outline renderer below is chosen
   * the same way.
   */
  private DefaultRendererJ3D  scaleRendererFill;
  private DefaultRendererJ3D  scaleRendererOutline;
  private DefaultRendererJ3D  earthRenderer;
  /**
   * Each redraw replaces the data of these two references with a fresh one-sample field from
   * createFieldFill and createFieldOutline.
   */
  private DataReferenceImpl   dataRefFill;
  private DataReferenceImpl   dataRefOutline;
  private DataReferenceImpl   dataRefLabel;
  /**
   * Spatial maps of the display the scale is drawn on. Their scalars make up the domain types of
   * every field built here, and the tuple indexes of their display scalars decide which coordinate
   * belongs to which map when converting between screen and data positions.
   */
  public ScalarMap            xMap;
  public ScalarMap            yMap;
  public ScalarMap            zMap;
  public ScalarMap            x2Map;
  public ScalarMap            y2Map;
  public ScalarMap            z2Map;
  /**
   * Colour map whose BaseColorControl table gives both the number of bands in the bar and the
   * colour of each band. The table is read again on every redraw.
   */
  public ScalarMap            colScalarMap;
  /**
   * One Shape map per geometry. Each map's ShapeControl holds a single shape, so the fill and
   * outline geometries are set independently.
   */
  public ScalarMap            shapeMapFill;
  public ScalarMap            shapeMapOutline;
  /**
   * The plain and local domain types are built from the same scalars of the x, y and z maps, so
   * their components are identical. The field builders mix them, pairing a function type on one
   * with a set on the other.
   */
  protected RealTupleType     domain2DType;
  protected RealTupleType     domain3DType;
  protected RealTupleType     localDomain2DType;
  protected RealTupleType     localDomain3DType;
  public RealType             xType;
  public RealType             yType;
  public RealType             zType;
  public RealType             localXType;
  public RealType             localYType;
  public RealType             localZType;
  /**
   * Real types carried by the two Shape maps. A sample value of 0.0 picks the only shape in each
   * ShapeControl.
   */
  public RealType             shapeTypeFill;
  public RealType             shapeTypeOutline;
  /**
   * firstTransformDone is set by the first TRANSFORM_DONE event. firstFrameDone is set once the
   * first frame after that has triggered a redraw that completed, and it gates redraws coming from
   * colour and resize events.
   */
  private boolean             firstTransformDone = false;
  private boolean             firstFrameDone = false;
  /**
   * Each fraction is used twice: as a share of the canvas width or height in pixels when placing
   * the bar, and directly as the bar's width or height in shape geometry. The offsets are
   * fractions of the canvas measured from its right and bottom edges. Example on an 800 by 600
   * canvas: the bar is 80 by 60 pixels and its right edge falls at column 719, not 720, because
   * 0.1F widened to double is slightly above 0.1 and the product is truncated.
   */
  private float  widthRatio=0.1F;
  private float  widthOffset = 0.1F;
  private float  heightRatio = 0.1F;
  private float  heightOffset = 0.2F;
  /**
   * Positions from the latest setupDataCoords call. The field and label builders read it, so it
   * has to be set before they run.
   */
  private DataCoords          scaleDataCoords;
  /**
   * Also raises the label row by twice this many pixels and divides into the text size in
   * formatLabels.
   */
  private int                 fontSize = 6;
  /**
   * The value "Fast Font" means no AWT font is built and the text controls receive null.
   */
  private String              fontName = "Fast Font";
  private LabelType           leftAlignedLabelType;
  private LabelType           centredLabelType;
  private LabelType           rightAlignedLabelType;
  /**
   * Attached in the constructor to the base map of a LabeledColorWidget built on colScalarMap.
   */
  private ColourListener      colourChangeListener;
  /**
   * Most recently built geometries, replaced on each redraw.
   */
  private BriviNiaTriangleArray  triangleArray;
  private BriviNiaLineArray      lineArray;
  /**
   * componentResized sets the counter to 2 and raises the flag. Each later frame decrements the
   * counter and redraws, and the flag is cleared when the counter reaches zero. Both fields are
   * changed only while holding this instance's lock.
   */
  private CanvasResizeListener canvasResizeListener;
  private boolean              resizedCanvas = false;
  private int                  numCanvasResizeEvents = 0;
  /**
   * Selects screen-locked renderers for the bar and labels, and makes screenToDataCoords undo the
   * projection matrix before converting a picked point.
   */
  public boolean isScreenLocked;

  /**
   * Requires display to be a DisplayImpl whose renderer is a DisplayRendererJ3D, and x, y and z
   * maps whose scalars are RealTypes; otherwise a ClassCastException is thrown. The types and
   * label holders are built first because addScalarMaps and addDataReferences use or fill in the
   * label maps, references and renderers. The constructor then hooks the resize listener and draws
   * once straight away.
   */
  public MamBriviNiaColorScale(
                 Display display, 
                 DefaultRendererJ3D earthRenderer, 
                 ScalarMap xMap, 
                 ScalarMap yMap, 
                 ScalarMap zMap, 
                 ScalarMap colScalarMap,
                 boolean isScreenLocked
          ) throws BriviNiaException, RemoteException {
    this.display = (DisplayImpl)display;
    this.earthRenderer = earthRenderer;
    this.colScalarMap = colScalarMap;
    this.xMap = xMap;
    this.yMap = yMap;
    this.zMap = zMap;
    this.isScreenLocked = isScreenLocked;
    localXType = (RealType)xMap.getScalar();
    localYType = (RealType)yMap.getScalar();
    localZType = (RealType)zMap.getScalar();
    domain2DType = new RealTupleType(
              (RealType) xMap.getScalar(), (RealType) yMap.getScalar());
    domain3DType = new RealTupleType(
              (RealType) xMap.getScalar(), (RealType) yMap.getScalar(), (RealType) zMap.getScalar());
    localDomain2DType = new RealTupleType(localXType,localYType);
    localDomain3DType = new RealTupleType(localXType,localYType,localZType);
    System.out.println("domain2DType "+domain2DType);
    System.out.println("domain3DType "+domain3DType);
    System.out.println("localDomain2DType "+localDomain2DType);
    System.out.println("localDomain3DType "+localDomain3DType);

    // Separate named types give the fill and the outline their own Shape map and control.
    shapeTypeFill = RealType.getRealType("colour_bar_fill_shape");
    shapeTypeOutline = RealType.getRealType("colour_bar_outline_shape");
    leftAlignedLabelType = LabelType.createLeftAligned();
    centredLabelType = LabelType.createCentred();
    rightAlignedLabelType = LabelType.createRightAligned();

    dataRefFill = new DataReferenceImpl("color_scale_fill_ref");
    dataRefOutline = new DataReferenceImpl("color_scale_outline_ref");

    // Colour-table changes made through the base map of a new LabeledColorWidget on colScalarMap
    // reach ColourListener.
    colourChangeListener = new ColourListener();
    ColorMap refColorCntl =
         (new LabeledColorWidget(colScalarMap)).getBaseMap();
    refColorCntl.addColorChangeListener(colourChangeListener);
    
    ScalarMap[] externalScalarMaps = null;
    // Maps are added before references. The label types must exist before either call because both
    // calls read their maps and references.
    addScalarMaps(display);
    addDataReferences(display);
    // Resizes of the Java3D canvas mark the scale to be redrawn on the following frames; see
    // CanvasResizeListener.
    Component canvas = ((DisplayRendererJ3D)(this.display).getDisplayRenderer()).getCanvas();
    this.canvasResizeListener = new CanvasResizeListener();
    canvas.addComponentListener(canvasResizeListener);
    // First draw, made before any frame is rendered. The first FRAME_DONE after a transform draws
    // again once the display is set up.
    redraw();
  }

  /** 
   * Add scalar maps (including those for labels) to specified display.
   *
   * @param disp         BriviNia display.
   *
   */
  public void addScalarMaps(Display disp) 
      throws RemoteException, BriviNiaException
   {
    // Each call creates new Shape maps in the fields and registers another DisplayChangedListener;
    // the constructor calls it once.
    shapeMapFill = new ScalarMap(shapeTypeFill, Display.Shape);
    shapeMapOutline = new ScalarMap(shapeTypeOutline, Display.Shape);
    disp.addMap(shapeMapFill);
    disp.addMap(shapeMapOutline);
    disp.addMap(leftAlignedLabelType.map);
    disp.addMap(centredLabelType.map);
    disp.addMap(rightAlignedLabelType.map);
    // set the text label justification of each of the label scalar maps
    TextControl control;
    // TOP vertical justification hangs each label below its anchor point. setupDataCoords puts
    // that anchor 5 pixels below the bar's bottom edge.
    control = (TextControl) leftAlignedLabelType.map.getControl();
    control.setVerticalJustification(TextControl.Justification.TOP);
    control.setJustification(TextControl.Justification.LEFT);
    control = (TextControl) centredLabelType.map.getControl();
    control.setVerticalJustification(TextControl.Justification.TOP);
    control.setJustification(TextControl.Justification.CENTER);
    control = (TextControl) rightAlignedLabelType.map.getControl();
    control.setVerticalJustification(TextControl.Justification.TOP);
    control.setJustification(TextControl.Justification.RIGHT);
    ((DisplayImpl) disp).addDisplayListener(new DisplayChangedListener());
    return;
  }

  /**
   * Add the data references of the scale fill, outline and labels to
   * specified display.
   *
   * @param disp      Display to which the data references are added.
   *
   */
  public void addDataReferences(Display disp)
      throws RemoteException, BriviNiaException
  {
    DisplayRealType radiusType = Display.Radius;
    System.out.println("isScreenLocked "+isScreenLocked);
    // The fill gets no constant maps, so each vertex takes the colour stored in its geometry. The
    // outline gets a line width of 2.
    ConstantMap[] maps = new ConstantMap[0];
    ConstantMap[] maps2 =
            { new ConstantMap(2.0, Display.LineWidth) };
    // The renderer choice follows isScreenLocked, as it does for each label below. The
    // screen-locked variant goes with the inverse-projection path in screenToDataCoords.
    if(isScreenLocked)
    {
      scaleRendererFill = new ScreenLockedRendererJ3D();
    }
    else
    {
      scaleRendererFill = new DefaultRendererJ3D();
    }
    if(isScreenLocked)
    {
      scaleRendererOutline = new ScreenLockedRendererJ3D();
    }
    else
    {
      scaleRendererOutline = new DefaultRendererJ3D();
    }
    DataReference[] refs = {dataRefFill, dataRefOutline};
    ConstantMap[][] refMaps = {maps, maps2};
    // Each reference gets its own renderer, so the fill, the outline and the three labels are
    // rendered separately.
    disp.addReferences(scaleRendererFill, dataRefFill, maps);
    disp.addReferences(scaleRendererOutline, dataRefOutline, maps2);
    // white colour maps for the labels
    ConstantMap[] LABEL_COLOR_MAP = new ConstantMap[] {
        new ConstantMap(1.0, Display.Red),
        new ConstantMap(1.0, Display.Green),
        new ConstantMap(1.0, Display.Blue)
    };
    if(isScreenLocked)
    {
      // The LabelType has no renderer until this point; it is stored there so it can be passed to
      // addReferences.
      leftAlignedLabelType.renderer = new ScreenLockedRendererJ3D();
    }
    else
    {
      leftAlignedLabelType.renderer = new DefaultRendererJ3D();
    }
    disp.addReferences(leftAlignedLabelType.renderer, leftAlignedLabelType.dataRefLabel, LABEL_COLOR_MAP);
    ConstantMap[] LABEL_COLOR_MAP2 = new ConstantMap[] {
        new ConstantMap(1.0, Display.Red),
        new ConstantMap(1.0, Display.Green),
        new ConstantMap(1.0, Display.Blue)
    };
    if(isScreenLocked)
    {
      centredLabelType.renderer = new ScreenLockedRendererJ3D();
    }
    else
    {
      centredLabelType.renderer = new DefaultRendererJ3D();
    }
    disp.addReferences(centredLabelType.renderer, centredLabelType.dataRefLabel, LABEL_COLOR_MAP2);
    ConstantMap[] LABEL_COLOR_MAP3 = new ConstantMap[] {
        new ConstantMap(1.0, Display.Red),
        new ConstantMap(1.0, Display.Green),
        new ConstantMap(1.0, Display.Blue)
    };
    if(isScreenLocked)
    {
      rightAlignedLabelType.renderer = new ScreenLockedRendererJ3D();
    }
    else
    {
      rightAlignedLabelType.renderer = new DefaultRendererJ3D();
    }
    disp.addReferences(rightAlignedLabelType.renderer, rightAlignedLabelType.dataRefLabel, LABEL_COLOR_MAP3);
  }
  
  /**
   * Converts a pixel to data coordinates. findRay gives a picking ray, and only the ray's origin
   * is converted: through whereIsTransformedXYZPoint when isScreenLocked is set, otherwise through
   * whereIsUntransformedXYZPoint. The result is written into latLon, or into a new point when
   * latLon is null, and returned; x, y and z receive the inverse-scaled values of the x, y and z
   * maps. If the conversion throws, the exception is printed and the point keeps its earlier
   * values, which are (0,0,0) for a new point.
   */
  private Point3d screenToDataCoords(
		  MouseBehavior mouseBehavior,
          int screenX,
          int screenY,
          Point3d latLon
      ) {
	// Get the picking ray from the screen coordinates.
    BriviNiaRay ray = mouseBehavior.findRay(screenX, screenY);
    // Extract the coordinates of the ray.
    double[] cursor = new double[3]; 
    float[][] f_cursor = new float[3][1];
    float[][] vector = new float[3][1];
    double[] vector_d = new double[3];
    System.out.println("screenX "+screenX);
    System.out.println("screenY "+screenY);
    cursor[0] = ray.position[0];
    f_cursor[0][0] = (float)ray.position[0];
    cursor[1] = ray.position[1];
    f_cursor[1][0] = (float)ray.position[1];
    cursor[2] = ray.position[2];
    f_cursor[2][0] = (float)ray.position[2];
    System.out.println("cursor[0] " + cursor[0]);
    System.out.println("cursor[1] " + cursor[1]);
    System.out.println("cursor[2] " + cursor[2]);
    System.out.println(ray.vector[0]);
    System.out.println(ray.vector[1]);
    System.out.println(ray.vector[2]);
    double[] val = new double[2];
    double[] spherical = new double[2];
    double[] earth = new double[2];
    // setupDataCoords always passes null, so each position it stores is a separate Point3d.
    if (null == latLon) latLon = new Point3d();
      System.out.println("cursor[0] " + cursor[0]);
      System.out.println("cursor[1] " + cursor[1]);
      System.out.println("cursor[2] " + cursor[2]);
      try {

      double[] latLonAlt=null;
      if(this.isScreenLocked)
      {
        latLonAlt = this.whereIsTransformedXYZPoint(cursor);
      }
      else
      {
        latLonAlt = this.whereIsUntransformedXYZPoint(cursor);
      }

      latLon.x = latLonAlt[0];
      latLon.y = latLonAlt[1];
      latLon.z = latLonAlt[2];
      } catch (Exception e) {
        System.out.println(e);
      }
    System.out.println("latLon "+latLon);
    return(latLon);
  }
  
  /**
   * Undoes the display's current projection matrix (rotation, scale and translation) by
   * transforming the point with its inverse, then converts the result as an untransformed display
   * point. The matrix is read on every call, so results follow the view's current zoom and pan.
   */
  public double[] whereIsTransformedXYZPoint(double[] transformedXYZPoint) {
    Transform3D transform3D = new Transform3D(this.display.getProjectionControl()
        .getMatrix());
    transform3D.invert();
    Point3d transformedPoint = new Point3d(transformedXYZPoint[0],
        transformedXYZPoint[1],
        transformedXYZPoint[2]
    );
    transform3D.transform(transformedPoint);
    double[] untransformedXYZPoint = new double[] {transformedPoint.x,
        transformedPoint.y,
        transformedPoint.z
    };
    return whereIsUntransformedXYZPoint(untransformedXYZPoint);
  }
  
  /**
   * Maps a display-space point back to x, y and z map values. The conversion happens only when
   * zMap's display tuple is the Cartesian spatial tuple, or has a coordinate system whose
   * reference is that tuple. Otherwise the method returns {0, 0, 0}, the initial contents of the
   * arrays. Results pass through float and are widened back to double.
   */
  public double[] whereIsUntransformedXYZPoint(double[] xyzPoint) {
    Point3d point = new Point3d(xyzPoint[0],
        xyzPoint[1],
        xyzPoint[2]
    );
    double[][] converted_coords = new double[3][1];
    double[][] data = new double[3][1];
    converted_coords[0][0] = point.x;
    converted_coords[1][0] = point.y;
    converted_coords[2][0] = point.z;
    DisplayTupleType zDisplayTuple = zMap.getDisplayScalar().getTuple();
    System.out.println("tuple "+zDisplayTuple);
    float[] xExtract = new float[1];
    float[] yExtract = new float[1];
    float[] zExtract = new float[1];
    float[] xApproximateValue = new float[1];
    float[] yApproximateValue = new float[1];
    float[] zApproximateValue = new float[1];
    try {
      if (zDisplayTuple != null
          && (zDisplayTuple.equals(Display.DisplaySpatialCartesianTuple)
              || (zDisplayTuple.getCoordinateSystem() != null && zDisplayTuple
                  .getCoordinateSystem()
                  .getReference()
                  .equals(Display.DisplaySpatialCartesianTuple)))) {
        // The tuple indexes come from each map's own display scalar but index into the coordinates
        // of zMap's tuple. For example, with indexes 0, 1 and 2 and a Cartesian tuple, the point's
        // x, y and z go straight to inverseScaleValues of xMap, yMap and zMap.
        int lonIndex = xMap.getDisplayScalar().getTupleIndex();
        int latIndex = yMap.getDisplayScalar().getTupleIndex();
        int altIndex = zMap.getDisplayScalar().getTupleIndex();
        System.out.println("lonIndex "+lonIndex);
        System.out.println("latIndex "+latIndex);
        System.out.println("altIndex "+altIndex);

        if (zDisplayTuple.equals(Display.DisplaySpatialCartesianTuple))
        {
          data = converted_coords;
        } else
        {
          // For a tuple with a coordinate system, that system computes the tuple's coordinates
          // from the Cartesian point before the components are extracted.
          data = zDisplayTuple.getCoordinateSystem().fromReference(converted_coords);
        }
        yExtract[0] = (float) data[latIndex][0];
        xExtract[0] = (float) data[lonIndex][0];
        zExtract[0] = (float) data[altIndex][0];
        // Turns display values back into data values of each map's scalar.
        yApproximateValue = yMap.inverseScaleValues(yExtract);
        xApproximateValue = xMap.inverseScaleValues(xExtract);
        zApproximateValue = zMap.inverseScaleValues(zExtract);
      }
    } catch (BriviNiaException briviniaExcept) {
      // After the exception is printed, whatever was converted before it is returned, and the
      // remaining components stay 0.
      System.out.println(briviniaExcept);
    }
    return new double[] {xApproximateValue[0],
        yApproximateValue[0],
        zApproximateValue[0]
    };
  }
  
  /**
   * Runs the reverse direction of the two methods above. Each data value is scaled to a display
   * value by its map and placed at that map's tuple index. The point is converted to Cartesian
   * through the coordinate system of zMap's tuple when needed, and the projection matrix is then
   * applied. All three components are NaN when zMap's tuple is not Cartesian-based, or when a
   * BriviNiaException occurs before the last step.
   */
  public double[] whereIsLonLatAltPoint(double[] lonLatAlt) {
    double longitude = xMap.scaleValues(new double[] {lonLatAlt[0]})[0];
    double latitude = yMap.scaleValues(new double[] {lonLatAlt[1]})[0];
    double altitude = zMap.scaleValues(new double[] {lonLatAlt[2]})[0];
    double[][] converted_coords = new double[3][1];
    double[][] earth = new double[3][1];
    DisplayTupleType zDisplayTuple = zMap.getDisplayScalar().getTuple();
    double actual_x = Double.NaN;
    double actual_y = Double.NaN;
    double actual_z = Double.NaN;
    try {
      if (zDisplayTuple != null
          && (zDisplayTuple.equals(Display.DisplaySpatialCartesianTuple)
              || (zDisplayTuple.getCoordinateSystem() != null && zDisplayTuple
                  .getCoordinateSystem()
                  .getReference()
                  .equals(Display.DisplaySpatialCartesianTuple)))) {
        int latIndex = yMap.getDisplayScalar().getTupleIndex();
        int lonIndex = xMap.getDisplayScalar().getTupleIndex();
        int altIndex = zMap.getDisplayScalar().getTupleIndex();
        // Values are placed by tuple index, so each map's value lands on the display axis it is
        // mapped to. If two maps shared an index, the later write would win.
        converted_coords[lonIndex][0] = longitude;
        converted_coords[latIndex][0] = latitude;
        converted_coords[altIndex][0] = altitude;
        if (zDisplayTuple.equals(Display.DisplaySpatialCartesianTuple))
        {
          earth = converted_coords;
        } else
        {
          earth = zDisplayTuple.getCoordinateSystem().toReference(converted_coords);
        }
        // The matrix is applied forward here, not inverted, so the result is in transformed
        // display space.
        Transform3D transform3D = new Transform3D(this.display.getProjectionControl()
            .getMatrix());
        Point3d localPoint = new Point3d(earth[0][0], earth[1][0], earth[2][0]);
        transform3D.transform(localPoint);
        actual_x = localPoint.x;
        actual_y = localPoint.y;
        actual_z = localPoint.z;
      }
    } catch (BriviNiaException briviniaExcept) {
      System.out.println(briviniaExcept);
    }
    return new double[] {actual_x, actual_y, actual_z};
  }
  
  /**
   * Create the triangle array for the scale.
   *
   * @param height       Height of scale.
   * @param width        Width of scale.
   *
   * @return             Scale's triangle array.
   *
   * @throws NullPointerException    <code>colScalarMap</code> is null.
   */
  private BriviNiaTriangleArray createTriangles(float height, float width)
    throws BriviNiaException, RemoteException
  {
    // assumes that getTable() method of base colour control returns a table at
    // least one element wide
    float[][] colorTable = ((BaseColorControl)colScalarMap.getControl()).getTable();
    // One band per column of the colour table. A table with no columns gives no triangles, and the
    // band width becomes float infinity.
    final int numIntervals = colorTable[0].length;
    // Worked example: a width of 0.1 over 256 columns gives bands about 0.000390625 wide, 512
    // triangles, 1536 vertices and 4608 coordinate and colour entries.
    final float translation = width / numIntervals;
    final int numTrianglesToDraw = 2*numIntervals;
    float[] coordinates = new float[3*3*numTrianglesToDraw];
    byte[] colors = new byte[3*3*numTrianglesToDraw];
    // The orientation is fixed at 2, so only case 2 runs: bands run along x from 0 to width, with
    // height along y at z 0. Cases 0 and 1 lay the bands along z, with height on y or on x.
    int translationOrientation = 2;
    int currentCoordinatesElement = 0;
    int currentColourElement = 0;
    byte red, green, blue;
    for (int i=0; i<numIntervals; i++) {
      // Table values from 0 to 1 become unsigned colour bytes held in Java's signed byte: 1.0
      // gives 255, stored as -1, and 0.5 gives 127. All six vertices of a band share one colour,
      // so each band is a flat colour rather than a blend.
      red = (byte) (colorTable[0][i] * 255f);
      green = (byte) (colorTable[1][i] * 255f);
      blue = (byte) (colorTable[2][i] * 255f);
      // Each case writes two triangles per band, (x0,0), (x1,0), (x1,h) and (x0,0), (x1,h),
      // (x0,h), with x0 = translation*i and x1 = x0 + translation. That makes 18 coordinate and 18
      // colour entries per band, which matches the array sizes.
      switch(translationOrientation) {
        case 0:
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = translation*i;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          break;
        case 1:
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = translation*i;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          break;
        case 2:
          coordinates[currentCoordinatesElement++] = translation*i;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = 0f;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = translation*i;
          coordinates[currentCoordinatesElement++] = 0f;
          coordinates[currentCoordinatesElement++] = 0f;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = translation*i + translation;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = 0f;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          coordinates[currentCoordinatesElement++] = translation*i;
          coordinates[currentCoordinatesElement++] = height;
          coordinates[currentCoordinatesElement++] = 0f;
          colors[currentColourElement++] = red;
          colors[currentColourElement++] = green;
          colors[currentColourElement++] = blue;
          break;
        default:
          System.out.println("Unexpected orientation");
      }
    }
    // Normals point along the axis perpendicular to the scale's plane.
    float[] normals = new float[3*3*numTrianglesToDraw];
    // Three normals per triangle, one per vertex, all along the axis perpendicular to the bar's
    // plane (z for case 2). The normals array therefore has the same length as coordinates.
    int currentNormalElement = 0;
    for (int i=0; i<numTrianglesToDraw; i++) {
      switch(translationOrientation) {
        case 0:
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          break;
        case 1:
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          break;
        case 2:
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          break;
        default:
          System.out.println("Unexpected orientation");
      }
    }
    BriviNiaTriangleArray triangleArray = new BriviNiaTriangleArray();
    triangleArray.coordinates = coordinates;
    triangleArray.normals = normals;
    triangleArray.colors = colors;
    // Three vertices per triangle; this must agree with the lengths of the coordinate, colour and
    // normal arrays.
    triangleArray.vertexCount = 3*numTrianglesToDraw;
    return triangleArray;
  }
  
  /**
   * Create the line array to outline the colour scale.
   *
   * @param height   Height of scale.
   * @param width    Width of scale.
   *
   * @return         Outline of scale.
   *
   */
  private BriviNiaLineArray createOutline(float height, float width)
    throws BriviNiaException, RemoteException
  {
    // assumes that getTable() method of base colour control returns a table at
    // least one element wide
    float[][] colorTable = ((BaseColorControl)colScalarMap.getControl()).getTable();
    final float translation = width/colorTable[0].length;
    // Counts vertices: eight, taken in pairs, give the four edges of the rectangle, so the
    // coordinate and colour arrays need 24 entries each.
    final int numLinesToDraw = 8;
    float[] coordinates = new float[3*numLinesToDraw];
    byte[] colors = new byte[3*numLinesToDraw];
    int translationOrientation = 2;
    int currentCoordinatesElement = 0;
    int currentColourElement = 0;
    // (byte) -1 is 255 as an unsigned colour component, so the outline is white.
    byte red = (byte) -1;
    byte green = (byte) -1;
    byte blue = (byte) -1;
    // Case 2 runs. Its edges are (0,0)-(w,0), (w,0)-(w,h), (w,h)-(0,h) and (0,h)-(0,0) at z 0,
    // tracing the same rectangle the fill covers.
    switch(translationOrientation) {
      case 0:
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        break;
      case 1:
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = width;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        break;
      case 2:
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = width;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = width;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = width;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = width;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = height;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        coordinates[currentCoordinatesElement++] = 0f;
        colors[currentColourElement++] = red;
        colors[currentColourElement++] = green;
        colors[currentColourElement++] = blue;
        break;
      default:
        System.out.println("Unexpected orientation");
    }
    // Normals point along the axis perpendicular to the scale's plane.
    float[] normals = new float[3*numLinesToDraw];
    int currentNormalElement = 0;
    // One normal per vertex, along z for case 2.
    for (int i=0; i<numLinesToDraw; i++) {
      switch(translationOrientation) {
        case 0:
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          break;
        case 1:
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          normals[currentNormalElement++] = 0f;
          break;
        case 2:
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 0f;
          normals[currentNormalElement++] = 1f;
          break;
        default:
          System.out.println("Unexpected orientation");
      }
    }
    BriviNiaLineArray lineArray = new BriviNiaLineArray();
    lineArray.coordinates = coordinates;
    lineArray.normals = normals;
    lineArray.colors = colors;
    // Eight vertices, which make four segments.
    lineArray.vertexCount = numLinesToDraw;
    return lineArray;
  }
  
  /**
   * Create the outline field.
   *
   * @return     Outline field.
   */
  private FieldImpl createFieldOutline()
    throws BriviNiaException, RemoteException
  {
    double scaleHeight = Math.abs(scaleDataCoords.bottomRightOfScale.y
          - scaleDataCoords.topLeftOfScale.y);
    double scaleWidth = Math.abs(scaleDataCoords.bottomRightOfScale.x
          - scaleDataCoords.topLeftOfScale.x);
    // With a factor of 1, the outline is sized directly by heightRatio and widthRatio in shape
    // units.
    float scaleFactor = 1.0F;
    lineArray = createOutline(
          heightRatio*scaleFactor,
          widthRatio*scaleFactor);
    ShapeControl shapeControl = (ShapeControl) shapeMapOutline.getControl();
    // A one-point shape set at 0.0 pairs with the sample value 0.0 set below, selecting the only
    // shape.
    shapeControl.setShapeSet(new Linear1DSet(0.0, 1.0, 1));
    shapeControl.setShapes(new BriviNiaGeometryArray[] {lineArray});
    double[][] grid2DCoords = new double[2][1];
    double[][] grid3DCoords = new double[3][1];
    grid2DCoords[0][0] = scaleDataCoords.bottomRightOfScale.y;
    grid2DCoords[1][0] = scaleDataCoords.topLeftOfScale.x;
    // The shape's origin is placed at the data position of bottomRightOfScale, and the geometry
    // extends from there by width in +x and height in +y of shape space.
    grid3DCoords[0][0] = scaleDataCoords.bottomRightOfScale.x;
    grid3DCoords[1][0] = scaleDataCoords.bottomRightOfScale.y;
    grid3DCoords[2][0] = scaleDataCoords.bottomRightOfScale.z;
    Gridded2DDoubleSet domain2DSet
      = new Gridded2DDoubleSet(localDomain2DType, grid2DCoords, 1);
    Gridded3DDoubleSet domain3DSet
      = new Gridded3DDoubleSet(localDomain3DType, grid3DCoords, 1);
    // The function type uses domain3DType while the set uses localDomain3DType; both are built
    // from the scalars of xMap, yMap and zMap.
    FunctionType typeShapeFct = new FunctionType(domain3DType, shapeTypeOutline);
    System.out.println(typeShapeFct);
    // A single-sample field, holding one anchored shape.
    FieldImpl dataField = new FieldImpl(typeShapeFct, domain3DSet);
    dataField.setSample(0, new Real(shapeTypeOutline, 0.0));
    return dataField;
  }
  
  /**
   * Create the fill field.
   *
   * @return    Fill field.
   */
  private FieldImpl createFieldFill()
    throws BriviNiaException, RemoteException
  {
    double scaleHeight = Math.abs(scaleDataCoords.bottomRightOfScale.y
          - scaleDataCoords.topLeftOfScale.y);
    double scaleWidth = Math.abs(scaleDataCoords.bottomRightOfScale.x
          - scaleDataCoords.topLeftOfScale.x);
    float scaleFactor = 1.0F;
    // Built the same way as the outline but with the triangle strip: sized by heightRatio and
    // widthRatio and anchored at bottomRightOfScale, so the fill and the outline coincide.
    triangleArray = createTriangles(
          heightRatio*scaleFactor,
          widthRatio*scaleFactor);
    ShapeControl shapeControl = (ShapeControl) shapeMapFill.getControl();
    shapeControl.setShapeSet(new Linear1DSet(0.0, 1.0, 1));
    // Replacing the shape on each redraw picks up the colour table that createTriangles has just
    // read.
    shapeControl.setShapes(new BriviNiaGeometryArray[] {triangleArray});
    double[][] grid2DCoords   = new double[2][1];
    double[][] grid3DCoords = new double[3][1];
    grid2DCoords[0][0] = scaleDataCoords.bottomRightOfScale.y;
    grid2DCoords[1][0] = scaleDataCoords.topLeftOfScale.x;
    grid3DCoords[0][0] = scaleDataCoords.bottomRightOfScale.x;
    grid3DCoords[1][0] = scaleDataCoords.bottomRightOfScale.y;
    grid3DCoords[2][0] = scaleDataCoords.bottomRightOfScale.z;
    Gridded2DDoubleSet domain2DSet
      = new Gridded2DDoubleSet(localDomain2DType, grid2DCoords, 1);
    Gridded3DDoubleSet domain3DSet
      = new Gridded3DDoubleSet(localDomain3DType, grid3DCoords, 1);
    FunctionType typeShapeFct = new FunctionType(domain3DType, shapeTypeFill);
    System.out.println(typeShapeFct);
    FieldImpl dataField = new FieldImpl(typeShapeFct, domain3DSet);
    dataField.setSample(0, new Real(shapeTypeFill, 0.0));
    System.out.println(domain3DSet);
    System.out.println(dataField);
    return dataField;
  }
  
  /**
   * Create the label fields.
   *
   */
  private void setupLabelData()
    throws BriviNiaException, RemoteException
  {
    double[][] grid2DCoords = new double[2][1];
    double[][] grid3DCoords = new double[3][1];
    grid2DCoords[0][0] = scaleDataCoords.rightLabel.y;
    grid2DCoords[1][0] = scaleDataCoords.rightLabel.x;
    // The left-aligned label "R" is anchored at the right end of the label row, so its text starts
    // there and runs right. The right-aligned "L" below is anchored at the left end and runs left,
    // and the centred "M" sits under the middle of the bar. All three hang below their anchors
    // through TOP justification.
    grid3DCoords[0][0] = scaleDataCoords.rightLabel.x;
    grid3DCoords[1][0] = scaleDataCoords.rightLabel.y;
    grid3DCoords[2][0] = scaleDataCoords.rightLabel.z;
    Gridded2DDoubleSet domain2DSet
        = new Gridded2DDoubleSet(domain2DType, grid2DCoords, 1);
    Gridded3DDoubleSet domain3DSet
        = new Gridded3DDoubleSet(domain3DType, grid3DCoords, 1);
    FunctionType typeShapeFct = new FunctionType(domain3DType, leftAlignedLabelType.type);
    FieldImpl dataField = new FieldImpl(typeShapeFct, domain3DSet);
    dataField.setSample(0, new Text(leftAlignedLabelType.type, "R"));
    // setData replaces the previous label field, so each redraw moves the labels to the current
    // canvas positions.
    leftAlignedLabelType.dataRefLabel.setData(dataField);
    // END: leftAlignedLabelType
    // START: centredLabelType
    grid2DCoords[0][0] = scaleDataCoords.centreLabel.y;
    grid2DCoords[1][0] = scaleDataCoords.centreLabel.x;
    grid3DCoords[0][0] = scaleDataCoords.centreLabel.x;
    grid3DCoords[1][0] = scaleDataCoords.centreLabel.y;
    grid3DCoords[2][0] = scaleDataCoords.centreLabel.z;
    domain3DSet = new Gridded3DDoubleSet(domain3DType, grid3DCoords, 1);
    typeShapeFct = new FunctionType(domain3DType, centredLabelType.type);
    dataField = new FieldImpl(typeShapeFct, domain3DSet);
    dataField.setSample(0, new Text(centredLabelType.type, "M"));
    centredLabelType.dataRefLabel.setData(dataField);
    // END: centredLabelType
    // START: rightAlignedLabelType
    grid2DCoords[0][0] = scaleDataCoords.leftLabel.y;
    grid2DCoords[1][0] = scaleDataCoords.leftLabel.x;
    grid3DCoords[0][0] = scaleDataCoords.leftLabel.x;
    grid3DCoords[1][0] = scaleDataCoords.leftLabel.y;
    grid3DCoords[2][0] = scaleDataCoords.leftLabel.z;
    domain3DSet = new Gridded3DDoubleSet(domain3DType, grid3DCoords, 1);
    typeShapeFct = new FunctionType(domain3DType, rightAlignedLabelType.type);
    dataField = new FieldImpl(typeShapeFct, domain3DSet);
    dataField.setSample(0, new Text(rightAlignedLabelType.type, "L"));
    rightAlignedLabelType.dataRefLabel.setData(dataField);
    // END: rightAlignedLabelType
    formatLabels();
    return;
  }
  
  /**
   * Setup the data co-ordinates of the ends and the three labels of the 
   * scale appropriately according to the size of the display canvas.
   *
   * @return      Data coordinates.
   */
  private DataCoords setupDataCoords()
  {
    // Pixel layout in screen coordinates, with y growing downward. On an 800 by 600 canvas: right
    // 719, left 639, label row 479 - 12 = 467, bar bottom 462, top 402, label middle 679. A
    // zero-sized component collapses the bar to column 0 with negative rows.
    Rectangle screenRect = display.getComponent().getBounds();
    int scaleWidth = (int) ((double) screenRect.width * (double) widthRatio);
    int scaleHeight = (int) ((double) screenRect.height * (double) heightRatio);
    System.out.println("screenRect.width "+screenRect.width);
    System.out.println("screenRect.height "+screenRect.height);
    System.out.println("scaleWidth "+scaleWidth);
    System.out.println("scaleHeight "+scaleHeight);
    int colorScaleRight = (int) ((double)screenRect.width * (1.0 - (double)widthOffset));
    int colorScaleLeft = colorScaleRight - scaleWidth;
    int colorScaleLabelTop = (int) ((double)screenRect.height * (1.0 - (double)heightOffset));
    // Raises the label row by 2*fontSize pixels (12 at the default size), leaving room for the
    // hanging text.
    colorScaleLabelTop -= (2 * fontSize);
    int colorScaleLabelMiddle = colorScaleLeft + ((colorScaleRight-colorScaleLeft)/2);
    int colorScaleLabelLeft = colorScaleLeft;
    int colorScaleLabelRight = colorScaleRight;
    // The bar ends 5 pixels above the label anchor and extends scaleHeight pixels upward from
    // there.
    int colorScaleBottom = colorScaleLabelTop - 5;
    int colorScaleTop = colorScaleBottom - scaleHeight;
    System.out.println("left "+colorScaleLeft);
    System.out.println("right "+colorScaleRight);
    System.out.println("top "+colorScaleTop);
    System.out.println("bottom "+colorScaleBottom);
    System.out.println("labelLeft "+colorScaleLabelLeft);
    System.out.println("labelRight "+colorScaleLabelRight);
    System.out.println("labelTop "+colorScaleLabelTop);
    DisplayRenderer displayRenderer = display.getDisplayRenderer();
    System.out.println("displayRenderer "+displayRenderer);
    // Each pixel position is turned into data coordinates through a picking ray from this mouse
    // behaviour.
    MouseBehavior mouseBehavior = displayRenderer.getMouseBehavior();
    Point3d topLeftOfScale
      = screenToDataCoords(
              mouseBehavior,
              colorScaleLeft, 
              colorScaleTop, 
              null
          );
    Point3d bottomRightOfScale
      = screenToDataCoords(
              mouseBehavior,
              colorScaleRight, 
              colorScaleBottom, 
              null
          );
    System.out.println("topLeft"+topLeftOfScale);
    System.out.println("bottomRight"+bottomRightOfScale);
    DataCoords coordinates = new DataCoords();
    coordinates.topLeftOfScale
      = screenToDataCoords(
              mouseBehavior,
              colorScaleLeft, 
              colorScaleTop, 
              null
          );
    coordinates.bottomRightOfScale
      = screenToDataCoords(
              mouseBehavior,
              colorScaleRight, 
              colorScaleBottom, 
              null
          );
    // The labels use the bar's left and right pixel columns and its midpoint, all on the label
    // row.
    coordinates.leftLabel
      = screenToDataCoords(
              mouseBehavior,
              colorScaleLabelLeft, 
              colorScaleLabelTop, 
              null
          );
    coordinates.centreLabel
      = screenToDataCoords(
              mouseBehavior,
              colorScaleLabelMiddle,
              colorScaleLabelTop, 
              null
          );
    coordinates.rightLabel = screenToDataCoords(
              mouseBehavior,
              colorScaleLabelRight,
              colorScaleLabelTop, 
              null
          );
    System.out.println("coordinates.leftLabel "+coordinates.leftLabel);
    System.out.println("coordinates.rightLabel "+coordinates.rightLabel);
    return coordinates;
  }
  
  private void formatLabels() throws BriviNiaException, RemoteException {
    // The cast requires the display's projection control to be the Java3D one.
    ProjectionControlJ3D projectionControl = (ProjectionControlJ3D) display.getProjectionControl();
    // get matrix for mouse version of managing display
    double[] matrix = projectionControl.getMatrix();
    // extract components of matrix
    double[] trans = new double[3];
    double[] scale = new double[1];
    double[] rot = new double[3];
    // unmake_matrix splits the projection matrix into rotation, a uniform scale and translation;
    // only scale[0] is used.
    MouseBehaviorJ3D.unmake_matrix(rot, scale, trans, matrix);
    int usedFontSize = this.fontSize;
    // "Fast Font" leaves the font unset (null).
    Font realFont = null;
    if(!this.fontName.equals("Fast Font"))
    {
      realFont = new Font(this.fontName,Font.PLAIN, usedFontSize);
    }
    TextControl control = (TextControl) leftAlignedLabelType.map.getControl();
    // The size is fontSize/14 divided by the display scale, which offsets zooming. With size 6 it
    // is about 0.857 at a scale of 0.5 and about 0.429 at scale 1. A zero scale would give an
    // infinite size.
    control.setSize(usedFontSize / 14.0 / scale[0]);
    control.setFont(realFont);
    control = (TextControl) centredLabelType.map.getControl();
    control.setSize(usedFontSize / 14.0 / scale[0]);
    control.setFont(realFont);
    control = (TextControl) rightAlignedLabelType.map.getControl();
    control.setSize(usedFontSize / 14.0 / scale[0]);
    control.setFont(realFont);
  }
  
  /**
   * Redraw the fill, outline and labels of the colour scale.
   *
   */
  private synchronized void redraw()
    throws BriviNiaException, RemoteException
  {
    // Synchronised on this instance, the same lock the resize paths take. Coordinates must be
    // recomputed first because both field builders and setupLabelData read scaleDataCoords. If a
    // step throws, the later steps are skipped and their references keep the previous data.
    scaleDataCoords = this.setupDataCoords();
    dataRefFill.setData(this.createFieldFill());
    dataRefOutline.setData(this.createFieldOutline());
    setupLabelData();
  }


  /**
   * Class used to store the data co-ordinates used in positioning the scale.
   */
  private static class DataCoords {

    /** Top left corner of the scale (as opposed to the labels)
     */
    private Point3d topLeftOfScale;

    /** Bottom right corner of the scale (as opposed to the labels)
     */
    private Point3d bottomRightOfScale;

    /** Position of the label at the left end of the scale
     */
    private Point3d leftLabel;

    /** Position of the label under the centre of the scale
     */
    private Point3d centreLabel;

    /** Position of the label at the right end of the scale
     */
    private Point3d rightLabel;
  }

  /**
   * Listener responsible for repainting the colour scale if the colour
   * table changes.
   */
  private class ColourListener
      implements ColorChangeListener
  {

    public synchronized void colorChanged(ColorChangeEvent colorChangeEvent) {
      // Changes are ignored before the first frame, because the first-frame redraw reads the
      // colour table at that point.
      if (!firstFrameDone) {
        return;
      }
      Exception ex = null;
      // This method synchronises on the listener object, but redraw itself takes the outer
      // instance's lock, so it still waits while a resize redraw is in progress.
      try {
        redraw();
      } catch (BriviNiaException briviniaExcept) {
        ex = briviniaExcept;
      } catch (RemoteException remoteExcept) {
        ex = remoteExcept;
      }
      // A failed redraw only prints a message; the scale keeps whatever data was set before the
      // failure.
      if (ex != null) {
        System.err.println("SignalStrengthScale.ColourListener.colorChanged: "
            + "could not update colours");
      }
    }
  }

  /**
   * Class that encapsulates the three label types used for the colour scale
   * labels.
   */
  private static class LabelType {

    /**
     * type names the label text, and map sends it to Display.Text. dataRefLabel holds the
     * one-sample label field, and renderer is set later by addDataReferences.
     */
    private TextType type;
    private ScalarMap map;
    private DataReferenceImpl dataRefLabel;
    private DefaultRendererJ3D renderer;

    /**
     * Create a LabelType that is a left-aligned label. 
     *
     * @return         New LabelType that is left-aligned.
     * @throws BriviNiaException
     */
    public static LabelType createLeftAligned()
        throws BriviNiaException
    {
      return new LabelType(TextControl.Justification.LEFT);
    }

    /**
     * Create a LabelType that is a centred label.
     *
     * @return         New LabelType that is centred.
     * @throws BriviNiaException
     */
    public static LabelType createCentred()
        throws BriviNiaException
    {
      return new LabelType(TextControl.Justification.CENTER);
    }

    /**
     * Create a LabelType that is a right-aligned label. 
     *
     * @return         New LabelType that is right-aligned.
     * @throws BriviNiaException
     */
    public static LabelType createRightAligned()
        throws BriviNiaException
    {
      return new LabelType(TextControl.Justification.RIGHT);
    }

    /**
     * Create a LabelType that has the specified horizontal justification.
     *
     * @param label_h_align horizontal alignment of the label corner of the same name.
     */
    private LabelType(TextControl.Justification label_h_align)
        throws BriviNiaException
    {

      String textTypeName = null;
      // Justifications are compared by identity; any value other than the three constants throws
      // an unchecked IllegalArgumentException. The chosen name also names the data reference.
      if (TextControl.Justification.LEFT == label_h_align) {
        textTypeName = "left-aligned";
      } else if (TextControl.Justification.CENTER == label_h_align) {
        textTypeName = "centred";
      } else if (TextControl.Justification.RIGHT == label_h_align) {
        textTypeName = "right-aligned";
      } else {
        throw new IllegalArgumentException("Bad type of horizontal justification");
      }
      this.type =
          TextType.getTextType(
          textTypeName
          );
      this.map = new ScalarMap(this.type, Display.Text);
      this.dataRefLabel = new DataReferenceImpl(textTypeName);
    }
  }

  /**
   * Listener responsible for receiving notification that display parameters
   * have changed.
   */
  private class DisplayChangedListener
      implements DisplayListener
  {

   /**
     * Check if first transform has been done by the display renderer.
     *
     * An actual re-draw of the colour scale is not performed until
     * the first frame rendering is complete.
     *
     * @param displayEvt      Event being handled.
     * @throws BriviNiaException
     * @throws RemoteException
     * @see   DisplayEvent#TRANSFORM_DONE
     */
    public void displayChanged(DisplayEvent displayEvt)
        throws BriviNiaException, RemoteException
    {
      // TRANSFORM_DONE only sets a flag, and FRAME_DONE does nothing until that flag is set. The
      // first such frame redraws and then sets firstFrameDone, so if redraw throws, the flag stays
      // false and the next frame tries again.
      switch(displayEvt.getId()) {
        case DisplayEvent.TRANSFORM_DONE:
          firstTransformDone = true;
          break;
        case DisplayEvent.FRAME_DONE:
          if (!firstTransformDone) return;
          if (!firstFrameDone) {
            redraw();
            firstFrameDone = true;
          } else {
            // componentResized takes the same lock, so a resize cannot come
            // between reading the counter and clearing the flag and be lost.
            synchronized (MamBriviNiaColorScale.this) {
              // Example: after a resize sets the counter to 2, the next frame drops it to 1 and
              // redraws. The frame after that drops it to 0, clears the flag and redraws. Later
              // frames skip this block until another resize.
              if (resizedCanvas) {
                // if the canvas has been resized, redraw the scale to reflect
                // the new canvas size.
                numCanvasResizeEvents--;
                if (0 == numCanvasResizeEvents) {
                  resizedCanvas = false;
                }
                redraw();
              }
            }
          }
          break;
        default:
      }
    } 
  }

  /**
   * Listener that gets notified of canvas resize events.
   *
   * Used to trigger a redraw of the colour scale so that it
   * reflects the new canvas size.
   */
  private class CanvasResizeListener
      extends ComponentAdapter
  {

    public void componentResized(ComponentEvent componentEvent) {
     synchronized (MamBriviNiaColorScale.this) {
      // Resizes before the first frame are ignored, because the first-frame redraw reads the
      // canvas size at that point. Several resizes before the next frame reset the counter to 2
      // rather than adding to it.
      if (!firstFrameDone) return;
      // the scale is redrawn on each of the next two frames
      numCanvasResizeEvents = 2;
      resizedCanvas = true;
     }
    }
  }
}
