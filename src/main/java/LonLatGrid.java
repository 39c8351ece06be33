/*
 * Builds a longitude/latitude graticule as a union of 3D polylines, all at one height, and holds
 * the display attributes (colour, width, style, visibility, text) that the display code reads
 * through getters and setters. Each makeNewGrid overload widens or duplicates its spacing and ends
 * in makeNewGrid(double, double), which rebuilds polylineUnionSet and countLines from scratch. The
 * constructor uses one spacing for both axes.
 */
import java.awt.Color;
import java.util.Vector;

import brivinia.DateTime;
import brivinia.Gridded3DDoubleSet;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.SampledSet;
import brivinia.UnionSet;
import brivinia.BriviNiaException;

public class LonLatGrid implements MamvisDisplayDataAttributes   {

    /** name of grid */
    public String name;


    private int countPoints = 0,
            countLines = 0,
            countPolys = 0;
    /** line sets */
    private UnionSet polylineUnionSet, polygonUnionSet;
    /** set of points grouped together */
    private RealTuple[] pointsRealTupleArray;
    public double [] timeVector;
    /** times */
    public DateTime[] times;

    protected MamvisDataTypes mvdt;


    //---------
    // Display Attributes
    //---------
    /**  source */
    private String source;
    /**  description */
    private String description;

    /**  color of these lines */
    private Color  lineColor = Color.white;
    /**  visible flag */
    private boolean visible  = true;
    /** line width */
    private float   lineWidth  = 2.0f;
    /** line style */
    private int     lineStyle = 0;
    /**  marker spacing */
    private float   spacing;

    private float[] region;
    /**
     * These defaults are replaced by the first makeNewGrid call, which the constructor makes.
     */
    private        double deltaLon = 10.0;
    private        double deltaLat = 10.0;
    /** height of grid lines */
    private double      height = 0.0;

    private RealTupleType gridRealTupleType;


    public LonLatGrid(float deltaLon,RealTupleType gridRealTupleType)  {
        name ="LonLatGrid";
        this.gridRealTupleType = gridRealTupleType;
        // The floats resolve to makeNewGrid(float, float), which widens both to double.
        makeNewGrid(deltaLon,deltaLon);
    }
    
    public void makeNewGrid(float deltaLon) {
        makeNewGrid((double) deltaLon, (double) deltaLon);
    }

    public void makeNewGrid(float deltaLon,float deltaLat) {
        makeNewGrid((double) deltaLon, (double) deltaLat);
    }

    public void makeNewGrid(double deltaLon) {
        makeNewGrid(deltaLon,deltaLon);
    }

    public void makeNewGrid(double deltaLon, double deltaLat) {
        try {
            this.deltaLon= deltaLon;
            this.deltaLat = deltaLat;

            // The int cast truncates. A 10 degree spacing gives 37 meridians and 19 parallels,
            // both ends included. A 7 degree spacing gives 360 / 7 = 51.4, so 52 meridians, the
            // last at 177.
            int nlons = (int) (360.0/this.deltaLon)+1;
            int nlats = (int) (180.0/this.deltaLat)+1;

            Vector tmpPolys = new Vector();
            //     one line per latitude
            for (int i = 0; i < nlats; i =i  +1 ) {

                // Each parallel gets four vertices per longitude step. At 10 degrees that is 148
                // vertices, running from -180 up to 187.5 before clamping.
                int ntmp = nlons * 4;
             double[][] pts = new double[][] { new double[ntmp], new double[ntmp], new double[ntmp] };

                for (int j=0; j < ntmp; j = j+1) {
                    double xval = j*(this.deltaLon/4.0)-180;
                    // Every x past the limit collapses to this one value; at 10 degrees, indices
                    // 144 to 147 (180, 182.5, 185, 187.5) all land on it.
                    if (xval > 179.999999) xval = 179.999999;  //hack for horizontal lines across the dateline
                    pts[0][j] = xval;
                    pts[1][j] = i*this.deltaLat-90;
                    pts[2][j] = height;
                }
                tmpPolys.add(new Gridded3DDoubleSet(gridRealTupleType, pts, ntmp ));

            }
            //    one line per longitude
            for (int i = 0; i < nlons; i =i  +1 ) {
                // Four points per step from -90 up to the last parallel, not past the pole.
                int ntmp = (nlats-1)*4+1;
                double[][] pts = new double[][] { new double[ntmp], new double[ntmp], new double[ntmp] };
                double xval = i*this.deltaLon-180;
                // At 10 degrees, meridian 36 would be at 180, so it is drawn at 179.999999, beside
                // the one at -180.
                if (xval > 179.999999) xval = 179.999999;

                for (int j=0; j < ntmp; j = j+1) {
                 pts[0][j] = xval;
                 pts[1][j] = j*(this.deltaLat/4.0)-90;
                 pts[2][j] = height;
                }
                tmpPolys.add(new Gridded3DDoubleSet(gridRealTupleType, pts, ntmp ));
             }
            // One set was added per parallel and per meridian, so the array is exactly the size of
            // the vector and toArray fills it without reallocating.
            countLines = nlats + nlons;
            SampledSet[] finalSets = new Gridded3DDoubleSet[countLines];
            tmpPolys.toArray(finalSets);
            polylineUnionSet = new UnionSet(finalSets);
        } catch (BriviNiaException ve) {
	    // On failure, only the new spacings are kept; polylineUnionSet and countLines keep their
	    // earlier values, or null and 0 if the first build failed.
	    System.out.println(ve);
    	}
    }


    public int getNumberPolylines() {
        return countLines;
    }

    public UnionSet getPolylines() {
        return polylineUnionSet;
    }


    public String getName() {
        return name;
    }

    public Color getColor() {
        return lineColor;
    }
    public void setColor(Color color) {
        this.lineColor = color;
    }
    public boolean getVisible() {
        return visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public float getLineWidth() {
        return lineWidth;
    }
    public void setLineWidth(float lw) {
        this.lineWidth = lw;
    }
    public int getLineStyle() {
        return lineStyle;
    }
    public void setLineStyle(int ls) {
        this.lineStyle = ls;
    }
    public float getSpacing() {
        return spacing;
    }
    public void setSpacing(float spacing) {
        this.spacing =  spacing;
    }


}
