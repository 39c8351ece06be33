/*
 * A variant of the scatter plot whose five samples carry only time and mark. Time goes to the x
 * axis, and mark picks one of five shapes: mark 1 draws a cross of line segments and every other
 * mark draws a quad. The y axis is mapped from a "dummy" type that the samples do not carry, and
 * scale is mapped to shape size although the data has no scale part. The constructor follows the
 * same setup order as the first example and prints the display's renderers before the data
 * reference is added.
 */
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JFrame;

import brivinia.ConstantMap;
import brivinia.DataReferenceImpl;
import brivinia.Display;
import brivinia.DisplayImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DSet;
import brivinia.Integer1DSet;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.ScalarMap;
import brivinia.Set;
import brivinia.ShapeControl;
import brivinia.BriviNiaException;
import brivinia.BriviNiaGeometryArray;
import brivinia.BriviNiaLineArray;
import brivinia.BriviNiaQuadArray;
import brivinia.java2d.DisplayImplJ2D;

public class ScatterPlot2Da
{
  private RealType time = RealType.getRealType("time");
  private RealType height = RealType.getRealType("height");
  private RealType mark = RealType.getRealType("mark");
  private RealType scale = RealType.getRealType("scale");
  private RealType index;
  private RealType dummy = RealType.getRealType("dummy");

  /**
   * Despite its name, this tuple holds only time and mark, so vals has exactly these two rows.
   */
  private RealTupleType t_h_tuple = new RealTupleType(time, mark);
  private FunctionType func_i_tuple;
  private Set index_set;
  private FlatField vals_ff;
  private DataReferenceImpl data_ref;
  private DisplayImpl display;
  private ScalarMap timeMap;
  private ScalarMap heightMap;
  private ScalarMap markMap;
  private ScalarMap scaleMap;

  public ScatterPlot2Da() throws RemoteException, BriviNiaException
  {
    index = RealType.getRealType("index");

    func_i_tuple = new FunctionType(index, t_h_tuple);

    index_set = new Integer1DSet(index, 5);

    display = new DisplayImplJ2D("display1");
    display.getGraphicsModeControl().setScaleEnable(true);

    timeMap = new ScalarMap(time, Display.XAxis);
    // The y axis takes dummy rather than height, with the range -10 to 50.
    heightMap = new ScalarMap(dummy, Display.YAxis);
    markMap = new ScalarMap(mark, Display.Shape);
    scaleMap = new ScalarMap(scale, Display.ShapeScale);

    timeMap.setRange(-4d,4d);
    heightMap.setRange(-10d,50d);

    display.addMap(timeMap);
    display.addMap(heightMap);
    display.addMap(markMap);
    display.addMap(scaleMap);

  
    BriviNiaQuadArray pts_arr = new BriviNiaQuadArray();
    pts_arr.coordinates = new float[] { 0.2f, 0.1f, 0.0f,  0.2f, -0.1f, 0.0f, 
				       -0.1f, -0.1f, 0.0f, -0.1f, 0.1f, 0.0f };

    pts_arr.vertexCount = pts_arr.coordinates.length / 3;
    

    // Four vertices given as the pairs (-1,0)-(1,0) and (0,-1)-(0,1), a horizontal and a vertical
    // stroke through the origin.
    BriviNiaLineArray pts_arr1 = new BriviNiaLineArray();
    pts_arr1.coordinates = new float[] { -1.0f, 0.0f, 0.0f,  1.0f, 0.0f, 0.0f, 
					 0.0f, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

    // 12 coordinates divided by 3 gives 4 vertices.
    pts_arr1.vertexCount = pts_arr1.coordinates.length / 3;
    
    

    float[][] mark_samples = new float[][] {{0f, 1f, 2f, 3f, 4f}};
    Gridded1DSet mark_set =
      new Gridded1DSet(mark, mark_samples, mark_samples[0].length);
 

    // Position 1 holds the cross, so only samples whose mark is 1 draw it; the other positions
    // hold the quad.
    BriviNiaGeometryArray[] mark_geometry_arrays = 
      new BriviNiaGeometryArray[] {pts_arr, pts_arr1, pts_arr, pts_arr, pts_arr};

 
    ShapeControl shape_control = (ShapeControl) markMap.getControl();
    // Shape scale is 1.0 here, against 2.0 in the first example, with auto scale turned off.
    shape_control.setScale(1.0f);
    shape_control.setAutoScale(false);
    shape_control.setShapeSet(mark_set);
    shape_control.setShapes(mark_geometry_arrays);
    
    // Marks 0,1,0,0,1 put crosses at times -1.5 and 3 and quads at -3, 0 and 1.5.
    float[][] vals = new float[][] {{-3f, -1.5f, 0f, 1.5f, 3f},
		              {0f,  1f,    0f,  0f, 1f}};

    vals_ff = new FlatField(func_i_tuple, index_set);
    vals_ff.setSamples(vals);

    data_ref = new DataReferenceImpl("data_ref");
    data_ref.setData(vals_ff);

    // The first map pairs mark 1.0 with Shape; the next line replaces it with one pairing dummy
    // 50.0 with YAxis.
    ConstantMap cmap = new ConstantMap(new Real(mark,1.0),Display.Shape);
    cmap = new ConstantMap(new Real(dummy, 50.0), Display.YAxis);
    // This runs before addReference, so the printed list and count show the display's renderers
    // before this data is attached.
    java.util.Vector renderers = display.getRenderers();
    System.out.println(renderers + " " + renderers.size());
    display.addReference(data_ref);

    JFrame mainframe = new JFrame("BriviNia Tutorial example 2_03");
    mainframe.getContentPane().add(display.getComponent());
    mainframe.setSize(300, 300);
    mainframe.setVisible(true);
  }

  public static void main(String[] args) throws RemoteException, BriviNiaException
  {
      ScatterPlot2Da sp = new ScatterPlot2Da();
  }
}
