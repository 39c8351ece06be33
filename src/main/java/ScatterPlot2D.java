/*
 * Builds a five-point data set in which each point carries time, height, mark and scale, and shows
 * it in a 300 by 300 Swing window. Time is mapped to the x axis, height to the y axis, mark to a
 * choice of shape and scale to shape size. All setup runs in the constructor in a fixed order:
 * types, display and maps, shape control, then the data attached through a data reference. main
 * only constructs the object.
 */
import java.rmi.RemoteException;

import javax.swing.JFrame;

import brivinia.DataReferenceImpl;
import brivinia.Display;
import brivinia.DisplayImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DSet;
import brivinia.Integer1DSet;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.ScalarMap;
import brivinia.Set;
import brivinia.ShapeControl;
import brivinia.BriviNiaException;
import brivinia.BriviNiaGeometryArray;
import brivinia.BriviNiaQuadArray;
import brivinia.java2d.DisplayImplJ2D;

public class ScatterPlot2D
{
  private RealType time = RealType.getRealType("time");
  private RealType height = RealType.getRealType("height");
  private RealType mark = RealType.getRealType("mark");
  private RealType scale = RealType.getRealType("scale");
  private RealType index;

  /**
   * The order of this tuple sets the row order of the vals array below: time, height, mark, scale.
   */
  private RealTupleType t_h_tuple = new RealTupleType(time, height, mark, scale);
  private FunctionType func_i_tuple;
  private Set index_set;
  private FlatField vals_ff;
  private DataReferenceImpl data_ref;
  private DisplayImpl display;
  private ScalarMap timeMap;
  private ScalarMap heightMap;
  private ScalarMap markMap;
  private ScalarMap scaleMap;

  public ScatterPlot2D() throws RemoteException, BriviNiaException
  {
    index = RealType.getRealType("index");

    func_i_tuple = new FunctionType(index, t_h_tuple);

    // Five index samples, 0 to 4, which must match the five columns of each row in vals.
    index_set = new Integer1DSet(index, 5);

    display = new DisplayImplJ2D("display1");
    display.getGraphicsModeControl().setScaleEnable(true);

    timeMap = new ScalarMap(time, Display.XAxis);
    heightMap = new ScalarMap(height, Display.YAxis);
    markMap = new ScalarMap(mark, Display.Shape);
    scaleMap = new ScalarMap(scale, Display.ShapeScale);

    // Fixed axis ranges that hold all the data: time runs -3 to 3 and height 0 to 45.
    timeMap.setRange(-4d,4d);
    heightMap.setRange(-10d,50d);

    display.addMap(timeMap);
    display.addMap(heightMap);
    display.addMap(markMap);
    display.addMap(scaleMap);

    // One quad whose four x,y,z vertices span x from -0.1 to 0.2 and y from -0.1 to 0.1.
    BriviNiaQuadArray pts_arr = new BriviNiaQuadArray();
    pts_arr.coordinates = new float[] { 0.2f, 0.1f, 0.0f,  0.2f, -0.1f, 0.0f, 
				       -0.1f, -0.1f, 0.0f, -0.1f, 0.1f, 0.0f };

    // 12 coordinates divided by 3 per vertex gives 4 vertices.
    pts_arr.vertexCount = pts_arr.coordinates.length / 3;
    
    

    // Mark value k selects the shape at position k of mark_geometry_arrays, so here all five marks
    // draw the same quad.
    float[][] mark_samples = new float[][] {{0f, 1f, 2f, 3f, 4f}};
    Gridded1DSet mark_set =
      new Gridded1DSet(mark, mark_samples, mark_samples[0].length);
 
    BriviNiaGeometryArray[] mark_geometry_arrays =
      new BriviNiaGeometryArray[] {pts_arr, pts_arr, pts_arr, pts_arr, pts_arr};
 
    ShapeControl shape_control = (ShapeControl) markMap.getControl();
    shape_control.setScale(2.0f);
    shape_control.setAutoScale(false);
    shape_control.setShapeSet(mark_set);
    shape_control.setShapes(mark_geometry_arrays);
    
    // Heights follow 45 - 5*t*t, so time 1.5 gives 45 - 11.25 = 33.75. Column 2 reads time 0,
    // height 45, mark 2, scale 3.
    float[][] vals = new float[][] {{-3f, -1.5f, 0f, 1.5f, 3f},
			      {0f, 33.75f, 45f, 33.75f, 0f},
		              {0f,  1f,    2f,  3f,    4f},
			      {1f,  2f,  3f,  4f,  5f}};
    vals_ff = new FlatField(func_i_tuple, index_set);
    vals_ff.setSamples(vals);

    data_ref = new DataReferenceImpl("data_ref");
    data_ref.setData(vals_ff);

    display.addReference(data_ref);

    JFrame mainframe = new JFrame("BriviNia Tutorial example 2_03");
    mainframe.getContentPane().add(display.getComponent());
    mainframe.setSize(300, 300);
    mainframe.setVisible(true);
  }

  public static void main(String[] args) throws RemoteException, BriviNiaException
  {
      ScatterPlot2D sp = new ScatterPlot2D();
  }
}
