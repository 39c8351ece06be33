import houston.Status;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ucar.unidata.gis.shapefile.DbaseFile;
import ucar.unidata.gis.shapefile.EsriShapefile;

import brivinia.DateTime;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DSet;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.SampledSet;
import brivinia.SetType;
import brivinia.UnionSet;
import brivinia.BriviNiaException;

/**
 * ShapeFileData deals with a shape file (composed of collections of polygons,
 * polylines, and points) and conforms to MamvisDisplayDataAttributes.
 *
 * This class provides only limited error handling.
 */

public class ShapeFileData implements MamvisDisplayDataAttributes {

    /** number of features */
    private int countPoints = 0;
    private int countLines  = 0;
    private int countPolys   = 0;

    //Lines and Polygons will go into one of the following two data members
    private UnionSet polylineUnionSet;
    private UnionSet polygonUnionSet;

    //Points will go into the following, one tuple per point:
    private RealTuple[] pointsRealTupleArray;

    // Create vector of time pairs
    public double timeVector[];
    public DateTime times[];

    /** actual lines for maps */
    public SampledSet theseMapLines;

    public Vector mapPointsVector;
    public Vector mapPolyLinesVector;
    public Vector mapPolygonsVector;

    /** DbaseFile stuff */
    private String heightColumnName;
    protected MamvisDataTypes mvdt;

    /** name **/
    public String name;

    /** source file, "file:..." **/
    private String source;

    /** source dBaseFile (if used to get heights), "file:..." **/
    private String dbfSource;

    /** description **/
    private String description;

    /** display color **/
    private Color lineColor = Color.white;

    /** visibility **/
    private boolean visible = true;

    /** line width **/
    private float lineWidth = 2.0f;

    /** style **/
    private int lineStyle= 0;

    /** spacing **/
    private float spacing = 0.0f;

    private float[] region;

    private double coarseness;
    private Rectangle2D fileBoundingBox;

    public ShapeFileData(String source, float[] region, double coarseness, float baseLongitude) {
        // An empty height column name means no .dbf file is read.
        this(source, region, coarseness, baseLongitude, "");
    }

    /**
     * This construct converts a EsriShapefile to a list of BriviNia objects
     * within sub-region, using a supplied value for base longitude, all
     * other values have defaults
     * @param source String of where to read the data (can be a url or a resource
     * @param region float[] an array of the region you wish to extract,in form (x1,y1,x2,y2)
     * @param coarseness double the resolution of the actual data extracted
     * @param baseLongitude between -180. and 180. that would be in the first arc
     * @param heightColumnName String name of the attribute in the .dbf  file that gives a
     * height (used in more advanced formulations used for 3D displays).  Usually leave blank
     * if using it for 2D.
     */
    public ShapeFileData(String source, float[] region, double coarseness, float baseLongitude,
                         String heightColumnName) {

        this.source = source;
        this.name = new File(source).getName();
        this.coarseness = coarseness;
        this.region = region; // lon lat corners of window
        this.heightColumnName = heightColumnName;

        double[] heightVector = null;

        // the dBaseFile
        if (!"".equals(this.heightColumnName)) {

            DbaseFile dbfThis;
            String[] fieldNames;
            int num;

            try {
                // replace the last three characters of this.source with dbf
                // to get the matching .dbf file
                dbfSource = this.source.substring(0,this.source.length()-3) + "dbf";
                System.out.println(dbfSource);


                dbfThis = new DbaseFile(dbfSource);

                dbfThis.loadHeader();
                num = dbfThis.getNumFields();
                System.out.println(num);
                fieldNames = dbfThis.getFieldNames();
                System.out.println(fieldNames);

                dbfThis.loadData();
                // The named column gives one height per feature, in file order.
                heightVector =
                    dbfThis.getField(this.heightColumnName).getDoubles();

                System.out.println("Got " + heightVector.length + " heights");

            } catch (IOException ie) {
                System.out.println(ie);

            }

        }


        // Now read the shapes and crop them to the region
        try {

            EsriShapefile esf = new EsriShapefile(this.source, this.coarseness, baseLongitude);
            fileBoundingBox = esf.getBoundingBox();

            // if the region runs past the file's eastern edge, the part beyond it
            // is wrapped into a second box starting at the file's western edge
            Rectangle2D.Float bbox = null;
            Rectangle2D.Float bbox2 = null;
            float minLon = Math.min(this.region[0],this.region[2]);
            float minLat = Math.min(this.region[1],this.region[3]);
            float lonWidth = Math.abs(this.region[2]-this.region[0]);
            float latHeight = Math.abs(this.region[3]-this.region[1]);
            Status.info("To start lon " + minLon + " lat " + minLat + " width " + lonWidth +
                        " height " + latHeight + " base longitude " + baseLongitude);

            double shapeMinX = fileBoundingBox.getMinX();
            double shapeMaxX = fileBoundingBox.getMaxX();
            // Moves the region's west edge into the 360 degree span starting at the file's west
            // edge, e.g. a minLon of -190.7 with file edge -180 gives ((-10.7+720)%360)-180 = 169.3.
            float startLon = (float)((((minLon - shapeMinX)+720.0)%360.0)+shapeMinX);

            // The wrap is done only when the file covers the whole globe.
            if (startLon + lonWidth > shapeMaxX &&
                fileBoundingBox.getWidth() > 359.99) {
                // The second box starts at the file's west edge and is as wide as the overhang
                // past the east edge.
                bbox2 = new Rectangle2D.Float((float)shapeMinX,minLat,
                                              (float)((((startLon + lonWidth -
                                                              (float)shapeMinX)+720.0)%360.0)+shapeMinX-shapeMinX),
                                              latHeight);
                // Trims the first box so it ends at the file's east edge.
                lonWidth = (float)shapeMaxX - startLon;
            }
            bbox = new Rectangle2D.Float(startLon,minLat,
                                         lonWidth,
                                         latHeight);


            List features = esf.getFeatures();
            int numFeatures = features.size();
            System.out.println("Got " + numFeatures + " features");

            // Without a .dbf column every feature gets height 0.
            if (heightVector == null) {
                heightVector = new double[numFeatures];
                for (int i = 0; i < numFeatures; i++) {
                    heightVector[i] = 0.0;
                }
            }

            List cropped = new ArrayList();
            Vector heightVectorCrop = new Vector();
            // The features the library's crop gives for each box, in file order with their heights;
            // a feature touching both boxes is taken twice.
            Set inBox = new HashSet(esf.getFeatures(bbox));
            for (int i = 0; i < numFeatures; i++) {
                EsriShapefile.EsriFeature feature = (EsriShapefile.EsriFeature)features.get(i);
                if (inBox.contains(feature)) {
                    cropped.add(feature);
                    heightVectorCrop.add(new Double(heightVector[i]));
                }
            }
            if (bbox2 != null) {
                inBox = new HashSet(esf.getFeatures(bbox2));
                for (int i = 0; i < numFeatures; i++) {
                    EsriShapefile.EsriFeature feature = (EsriShapefile.EsriFeature)features.get(i);
                    if (inBox.contains(feature)) {
                        cropped.add(feature);
                        heightVectorCrop.add(new Double(heightVector[i]));
                    }
                }
            }
            int numCropped = cropped.size();
            System.out.println("Got " + numCropped + " features");


            // Without a height column the features stay flat.
            processFeatures(cropped, "".equals(this.heightColumnName) ? null : heightVectorCrop);

            heightVector = null;


        } catch (IOException ie) {
            System.out.println(ie);

        }
    }

    public ShapeFileData(String source, float[] region, float baseLongitude) {
        this(source, region, baseLongitude, "");
    }

    /**
     * This construct converts a EsriShapefile to a list of BriviNia objects
     * within sub-region, using a supplied value for base longitude, all
     * other values have defaults
     * @param source String of where to read the data (can be a url or a resource
     * @param region float[] an array of the region you wish to extract, in form (x1,y1,x2,y2)
     * @param baseLongitude between -180. and 180. that would be in the first arc
     * @param heightColumnName String name of the attribute in the .dbf  file that gives a
     * height (used in more advanced formulations used for 3D displays).  Usually leave blank
     * if using it for 2D.
     */
    public ShapeFileData(String source, float[] region, float baseLongitude, String heightColumnName) {
        // Coarseness 0 is passed through to the shapefile reader.
        this(source, region, 0.0, baseLongitude, heightColumnName);
    }

    /**
     * This construct converts a EsriShapefile to a list of BriviNia objects.
     * using a supplied value for base longitude,
     * other values have defaults
     * @param source String of where to read the data (can be a url or a resource
     * @param coarseness double the resolution of the actual data extracted
     * @param baseLongitude between -180. and 180. that would be in the first arc
     */
    public ShapeFileData(String source, double coarseness, float baseLongitude) {
        this(source, coarseness, baseLongitude, "");
    }


    /**
     * This construct converts a EsriShapefile to a list of BriviNia objects.
     * using a supplied value for base longitude. Default values for everything else
     * @param source String of where to read the data (can be a url or a resource
     * @param coarseness double the resolution of the actual data extracted
     * @param baseLongitude between -180. and 180. that would be in the first arc
     * @param heightColumnName String name of the attribute in the .dbf  file that gives a
     * height (used in more advanced formulations used for 3D displays).  Usually leave blank
     * if using it for 2D.
     */
    public ShapeFileData(String source, double coarseness, float baseLongitude,
                         String heightColumnName) {

        // This form reads the whole file without cropping, and the height column name is not used.
        this.source = source;
        this.name = new File(source).getName();
        this.coarseness = coarseness;


        try {
            EsriShapefile esf = new EsriShapefile(this.source, this.coarseness, baseLongitude);
            fileBoundingBox = esf.getBoundingBox();
            processFeatures(esf.getFeatures());
        } catch (IOException ie) {
            System.out.println(ie);
        }


    }

    /**
     * This construct converts a EsriShapefile to a list of BriviNia objects.
     * specifying a basellongitude
     * @param source String of where to read the data (can be a url or a resource
     * @param baseLongitude between -180. and 180. that would be in the first arc
     */
    public ShapeFileData(String source, float baseLongitude) {
        this(source, baseLongitude, "");
    }

    /**
     * This construct converts a EsriShapefile to a list of BriviNia objects.
     * specifying a basellongitude
     * @param source String of where to read the data (can be a url or a resource
     * @param baseLongitude between -180. and 180. that would be in the first arc
     * @param heightColumnName String name of the attribute in the .dbf  file that gives a
     * height (used in more advanced formulations used for 3D displays).  Usually leave blank
     * if using it for 2D.
     */
    public ShapeFileData(String source, float baseLongitude, String heightColumnName) {

        this.source = source;
        this.name = new File(source).getName();

        try {
            EsriShapefile esf = new EsriShapefile(this.source, baseLongitude);
            fileBoundingBox = esf.getBoundingBox();
            processFeatures(esf.getFeatures());
        } catch (IOException ie) {
            System.out.println(ie);
        }
    }

    //put processing of features in here for now
    private void processFeatures(List features) {
        processFeatures(features, null);
    }


    /**
     * heights, if given, must hold one Double per feature in the same order.
     */
    private void processFeatures(List features, Vector heights) {

        int numFeatures = features.size();
        Status.info("Processing " + numFeatures +" features from shapefile.");

        int pointIndex = 0;

        // Counts reset on each call, so they describe only the last list processed.
        countPoints = countLines = countPolys = 0;

        // With no features the vectors, sets and point array keep their previous values, which are
        // null after construction.
        if (numFeatures > 0) {

            Object thisFeature;

            mapPointsVector = new Vector();
            mapPolyLinesVector = new Vector();
            mapPolygonsVector = new Vector();
            // Declared outside the loop, so without a heights vector every feature keeps 0.
            float thisHeight = 0;
            for (int ii=0; ii<numFeatures; ii++) {
                thisFeature = features.get(ii);
                if (heights!= null) {
                    thisHeight = ((Double)heights.get(ii)).floatValue();
                }

                if (thisFeature instanceof EsriShapefile.EsriPoint) {
                    // POINT-----------------------------------------------------------------
                    theseMapLines = ((EsriShapefile.EsriPoint)thisFeature).getMapLines();
                    if (theseMapLines != null) {
                        // section for points, make this a Tuple also

                        try {
                            RealTuple thisRT;

                            // Rows are coordinates and columns samples; a point keeps only its
                            // first sample of each.
                            double[][] dpp = theseMapLines.getDoubles();

                            // take the first sample of each coordinate
                            double[] dp1 = new double[dpp.length];
                            for (int kk=0; kk<dpp.length; kk++) {
                                dp1[kk] = dpp[kk][0];
                            }

                            // The tuple takes the set's own domain type, so points carry the same
                            // coordinate types as the set.
                            RealTupleType r=((SetType) theseMapLines.getType()).getDomain();
                            thisRT = new RealTuple(r,dp1);

                            mapPointsVector.add(thisRT);

                            countPoints++;
                        } catch (BriviNiaException ve) {
                            System.out.println(ve);
                        } catch (RemoteException re) {
                            System.out.println(re);
                        }

                    }

                } else if (thisFeature instanceof EsriShapefile.EsriPolyline) {
                    // LINE------------------------------------------------------------------
                    theseMapLines = ((EsriShapefile.EsriPolyline)thisFeature).getMapLines();
                    if (heights != null) {
                        theseMapLines = addHeightToFeatureLines(theseMapLines, thisHeight);
                    }
                    if (theseMapLines != null) {
                        //section for multi polylines, go through union sets
                        mapPolyLinesVector.add(theseMapLines);
                        countLines++;
                    }

                } else if (thisFeature instanceof EsriShapefile.EsriPolygon) {
                    // SHAPE-----------------------------------------------------------------
                    theseMapLines = ((EsriShapefile.EsriPolygon)thisFeature).getMapLines();
                    if (heights != null) {
                        theseMapLines = addHeightToFeatureLines(theseMapLines, thisHeight);
                    }
                    if (theseMapLines != null) {
                        //section for multi polygons, go through union sets
                        mapPolygonsVector.add(theseMapLines);
                        countPolys++;
                    }

                }

            } // end of features loop

            // everything has been gathered so make the aggregates

            int totalFeatures = countPoints + countLines + countPolys;

            if (countLines > 0) {
                // Gather into one UnionSet
                try {
                    SampledSet[] thisSampledSetArray = new SampledSet[countLines];
                    mapPolyLinesVector.toArray(thisSampledSetArray);
                    // The union takes its type from the first polyline.
                    polylineUnionSet = new UnionSet(((thisSampledSetArray[0]).getType()),thisSampledSetArray);
                } catch (BriviNiaException ve) {
                    System.out.println(ve);
                }
            }

            if (countPolys > 0) {
                // Gather into one UnionSet
                try {
                    SampledSet[] thisSampledSetArray = new SampledSet[countPolys];
                    mapPolygonsVector.toArray(thisSampledSetArray);
                    polygonUnionSet = new UnionSet(((thisSampledSetArray[0]).getType()),thisSampledSetArray);
                } catch (BriviNiaException ve) {
                    System.out.println(ve);
                }
            }

            if (countPoints > 0) {

                RealTuple[] thisRTArray = new RealTuple[countPoints];

                mapPointsVector.toArray(thisRTArray);
                pointsRealTupleArray = thisRTArray;

            }
        }
    }

    /** set height on each line set of a feature, one set or a UnionSet of its parts
     */
    private SampledSet addHeightToFeatureLines(SampledSet mapSet, float height) {
        if (!(mapSet instanceof UnionSet)) {
            return addHeightToMapLines(mapSet, height);
        }
        try {
            SampledSet[] sets = ((UnionSet)mapSet).getSets();
            for (int k=0; k<sets.length; k++) {
                sets[k] = addHeightToMapLines(sets[k], height);
            }
            mapSet = new UnionSet(sets);
        } catch (BriviNiaException ve) {
            System.out.println(ve);
        }
        return mapSet;
    }

    /** set height on lines
     */
    public SampledSet addHeightToMapLines(SampledSet mapSet, float height) {
        try {
            if (mapSet != null) {
                // Flat sets become 3D sets at one height; for a 10-point line, the height row
                // holds 10 copies of height.
                if (mapSet instanceof Gridded2DSet) {
                    Gridded2DSet set2D = (Gridded2DSet)mapSet;
                    System.out.println("Gridded2DSet " + set2D.getType());
                    float[][] samples2D = set2D.getSamples();
                    // Uses the length along the first dimension as the sample count.
                    int length = set2D.getLength(0);
                    System.out.println("samples2D " + samples2D.length + " " +
                                       samples2D[0].length + " " + length);
                    float[] heightSamples = new float[length];
                    for (int k=0;k<length; k++) {
                        heightSamples[k] = height;
                    }
                    mapSet =
                        new Gridded3DSet(RealTupleType.SpatialEarth3DTuple,
                                         new float[][] {samples2D[0], samples2D[1], heightSamples}, length);
                }
                else {
                    // Any other set is taken to be a UnionSet and returned unchanged; anything
                    // else throws a ClassCastException.
                    UnionSet us = (UnionSet)mapSet;
                    System.out.println("UnionSet " + us.getType());
                }
            }

        } catch (BriviNiaException ve) {
            System.out.println(ve);
        }
        // On error or null input the set is returned unchanged.
        return mapSet;
    }

    public int getNumberPoints() {
        return countPoints;
    }
    public int getNumberPolygons() {
        return countPolys;
    }
    public int getNumberPolylines() {
        return countLines;
    }

    public RealTuple[] getPoints() {
        return pointsRealTupleArray;
    }

    public UnionSet getPolygons() {
        return polygonUnionSet;
    }
    public UnionSet getPolylines() {
        return polylineUnionSet;
    }

    public Rectangle2D getFileBoundingBox() {
        return fileBoundingBox;
    }

    //* * * * * * * * * * * * * * * * * * * * * * * * * * * *
    //        MamvisDisplayDataAttributes interface methods
    //* * * * * * * * * * * * * * * * * * * * * * * * * * * *

    public String getName() {return name; }

    public Color getColor() {return lineColor;}
    public void setColor(Color c) {lineColor = c;}

    public boolean getVisible() {return visible;}
    public void setVisible(boolean b) {visible = b;}

    public String getSource() {return source;}
    public void setSource(String s) {source = s;}

    public String getDescription() {return description;}
    public void setDescription(String s) {description = s;}

    public float getLineWidth() {return lineWidth;}
    public void setLineWidth(float f) {lineWidth = f;}

    public int getLineStyle() {return lineStyle;}
    public void setLineStyle(int i) {lineStyle = i;}

    public float getSpacing() {return spacing;}
    public void setSpacing(float f) {spacing = f;}

    // create time vector

    public void setTimeVector(double [] passed2Vector) {
        // keeps the first two values of the passed vector
        timeVector = new double[] {passed2Vector[0],
                                   passed2Vector[1]};
    }

    // return time vector
    public double[] getTimeVector() {
        return timeVector;
    }

}
