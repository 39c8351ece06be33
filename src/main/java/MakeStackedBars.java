/*
 * Builds stacked bar charts as rectangles. Each x position gets a column of bars stacked upward
 * from 0, one bar per series, and one UnionSet is returned per series, holding that series' bar at
 * every x position.
 */
import brivinia.Linear2DSet;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.UnionSet;
import brivinia.BriviNiaException;

public class MakeStackedBars {



    public MakeStackedBars() {}

    /**
     * Offsets are multiplied by the bar width. For a mid of 5 and a width of 2, centred gives 4 to
     * 6, backwards gives 3 to 5 and forwards gives 5 to 7.
     */
    public static double[] DELTA_CENTERED = new double[] { -0.5,  0.5};
    public static double[] DELTA_BACKWARDS = new double[] { -1.0,  0.0};
    public static double[] DELTA_FORWARDS = new double[] { 0.0,  1.0};



    public static UnionSet[] makeBarUnionSets(RealTupleType rtt1,
                                              Real[] xMidForBar, Real[] barWidth, Real[][] barHeight,
                                              double[]	 deltaWidth)
            throws BriviNiaException {

        RealType x    = rtt1.getRealComponents()[0];
        RealType y    = rtt1.getRealComponents()[1];

        int nxs = xMidForBar.length;
        // The series count comes from the first row, so every barHeight[i] must have at least that
        // many entries.
        int nys = barHeight[0].length;

        int ny  = 2;
        int nx  = 2;


     Linear2DSet[][] barList = new Linear2DSet[nys][nxs];
     UnionSet[] barUSet = new UnionSet[nys];

     for (int i=0; i < nxs; i ++) {
         double xMid = xMidForBar[i].getValue();
         double xL   = xMid + barWidth[i].getValue()*deltaWidth[0];
         double xR   = xMid + barWidth[i].getValue()*deltaWidth[1];

         double xLow, xHigh;
         double yBase  = 0.0;
         double ybar;
         for (int j=0; j < nys; j++) {
             xLow = xL;
             xHigh = xR;
             // Heights accumulate: heights 2 and 3 give bars from 0 to 2 and from 2 to 5.
             ybar = yBase + barHeight[i][j].getValue();
             Linear2DSet  barSet = new Linear2DSet(rtt1, xLow,xHigh,
                     nx, yBase, ybar, ny);
             yBase = ybar;
             barList[j][i] = barSet;
         }
     }
     for (int j=0; j < nys; j++) {
         // Each series' bars across all x positions form one UnionSet.
         barUSet[j] = new UnionSet( rtt1, barList[j]);
     }

     return barUSet;
    }
}
