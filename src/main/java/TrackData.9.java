import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;

import brivinia.CellImpl;
import brivinia.Data;
import brivinia.DataReferenceImpl;
import brivinia.DateTime;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.Integer1DSet;
import brivinia.Irregular1DDoubleSet;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;

public class TrackData  implements MamvisDisplayDataAttributes, Cloneable
{

    /**
     * setSummaryData reads the domain and values of this field, and it must be set before that
     * call when rows exist. Row 0 of its values is compared with the summary times.
     */
    public FlatField trackFlatFieldFiltered;
    public FlatField indexedSpotDepthField;
    public FlatField spotDepthField;
    /**
     * This is resampled at the summary sampling times, so it must cover them and be set before
     * setSummaryData.
     */
    public FlatField trackFlatFieldFilteredTimePosition;

    public double [] tagInfoTimes;

    protected MamvisDataTypes mvdt;

    public Real[] summaryStartTimes,
    summaryEndTimes,
    summaryDeltaTimes,
    summaryTransNumbers,
    summaryCategories[];

   public FlatField maxDepthInPeriodFF, maxDepthInPeriodLLFF;

    private Data
    selectedCTDsalinityPoints,
    selectedCTDconductivityPoints,
    selectedCTDchlorophyllPoints;

    public FlatField
    allTransTimesFlatField;

    /**
     * This is the depth cap for the shallow corners of each summary-period profile.
     */
    public float diveDepthThreshold = 6f;

    public DataReferenceImpl
    selectedCTDSalinityPointsRef,
    selectedCTDConductivityPointsRef,
    selectedCTDChlorophyllPointsRef;

    public DataReferenceImpl uplinksPointsRef;

    /**
     * When this is false, all dates are used exactly as read from the result set.
     */
    boolean hasNonZeroTimeOffset = false;


    /**
     * The field keeps the given value, even null. The display reference gets a placeholder instead
     * of null, so the getter can still return null while the display holds the placeholder.
     */
    public void setSelectedCTDsalinityPoints(Data d) {

        selectedCTDsalinityPoints = d;
        Data data = selectedCTDsalinityPoints;

        // if null then set up something that can just be ignored
        // to avoid null pointer exceptions
        if(selectedCTDsalinityPoints == null)  {
            data = getDummySelectedPoints();
        }

         try {
            selectedCTDSalinityPointsRef.setData(data);
        } catch (Exception e){System.out.println(e);}

    }

     public Data getSelectedCTDsalinityPoints() {
        return selectedCTDsalinityPoints;
    }

    /**
     * This follows the same null handling as the salinity setter: the field may be null, the
     * reference gets a placeholder.
     */
    public void setSelectedCTDconductivityPoints(Data conductivityPoints) {

        selectedCTDconductivityPoints = conductivityPoints;

        Data data = selectedCTDconductivityPoints;

        // if null then set up something that can just be ignored
        // to avoid null pointer exceptions
        if(selectedCTDconductivityPoints == null)  {
            data  = getDummySelectedPoints();
        }

        try {
            selectedCTDConductivityPointsRef.setData(data);
        } catch (Exception e){System.out.println(e);}

    }

     public Data getSelectedCTDconductivityPoints() {
        return selectedCTDconductivityPoints;
    }

    /**
     * This follows the same null handling as the salinity setter.
     */
    public void setSelectedCTDchlorophyllPoints (Data chlorophyllPoints)  {

        selectedCTDchlorophyllPoints = chlorophyllPoints;

        Data data = selectedCTDchlorophyllPoints;

        // if null then set up something that can just be ignored
        // to avoid null pointer exceptions
        if(selectedCTDchlorophyllPoints == null)  {
            data = getDummySelectedPoints();
        }

        try {
            selectedCTDChlorophyllPointsRef.setData(data);
        } catch (Exception e){System.out.println(e);}

    }

     public Data getSelectedCTDchlorophyllPoints() {

        return selectedCTDchlorophyllPoints;
    }

    public void setSummaryData(ResultSet resultSet, ResultSetMetaData  rsmd) {

        int i,rowCnt = 0;

        try   {

            // Counting rows with last() and getRow() needs a scrollable result set. getRow() gives
            // 0 when there are no rows.
            resultSet.last();   // Move cursor to last row.
            rowCnt = resultSet.getRow(); // Record last row number
            rsmd.getColumnCount();
            // The cursor goes back before the first row, so the first next() in the loop reads row
            // 1.
            resultSet.beforeFirst();    // move back to start
            resultSet.beforeFirst();

            // depth modifier

            double depthFactor = ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();

            // With no rows, every summary output is cleared, including both depth fields.
            if(rowCnt <= 0) {  // set everything to null

                summaryStartTimes = null;
                summaryEndTimes = null;
                summaryDeltaTimes = null;
                summaryTransNumbers = null;
                summaryCategories = null;
                maxDepthInPeriodFF = null;
                maxDepthInPeriodLLFF = null;

            } else {

                summaryStartTimes = new Real[rowCnt];
                summaryEndTimes = new Real[rowCnt];
                summaryDeltaTimes = new Real[rowCnt];
                summaryTransNumbers = new Real[rowCnt];
                summaryCategories = new Real[rowCnt][3];

                double maxdepth;
                Timestamp sdate,edate;
                // Each summary row becomes five samples: start, start, start, end, end. With
                // maxdepth 20 and a threshold of 6, the depths are [join, 6, 20, 20, 6]. So each
                // period draws as a trapezoid that goes down to its maximum depth and back up.
                double [] maxDepthData = new double[rowCnt * 5];
                double [] samplingTimes = new double[rowCnt * 5];

                for (i = 0; i < rowCnt; i++)   {

                    try {
                        resultSet.next();

                        sdate = resultSet.getTimestamp("S_DATE");
                        edate = resultSet.getTimestamp("E_DATE");

                        Real diveTime,haulTime,surfTime;
                        try {
                            // summary data
                            diveTime = new Real(resultSet.getFloat("DIVE_TM"));
                            haulTime = new Real(resultSet.getFloat("HAUL_TM"));
                            surfTime = new Real(resultSet.getFloat("SURF_TM"));
                            maxdepth = resultSet.getDouble("MAX_DEPTH");
                            maxdepth = maxdepth*depthFactor;

                        } catch (Exception e)  {
                            // defaults when the summary columns can't be read
                            diveTime =              new Real(0);
                            haulTime =              new Real(0);
                            surfTime =              new Real(0);
                            maxdepth = Double.NaN;
                        }

                        summaryTransNumbers[i] =   new Real(resultSet.getFloat("CNT"));
                        DateTime sDT = new DateTime(sdate);
                        DateTime eDT = new DateTime(edate);


                        // Apply any time offset
                        if(hasNonZeroTimeOffset) {
                            sDT = applyTimeOffSet(sDT);
                            eDT = applyTimeOffSet(eDT);
                        }

                        summaryStartTimes[i] =    sDT.getReal();
                        summaryEndTimes[i]   =    eDT.getReal();
                        summaryDeltaTimes[i] =    new Real(eDT.getReal().getValue() - sDT.getReal().getValue());
                        samplingTimes[i * 5    ] = summaryStartTimes[i].getValue();
                        samplingTimes[i * 5 + 1] = summaryStartTimes[i].getValue();
                       samplingTimes[i * 5 + 2] = summaryStartTimes[i].getValue();
                       samplingTimes[i * 5 + 3] = summaryEndTimes[i].getValue();
                       samplingTimes[i * 5 + 4] = summaryEndTimes[i].getValue();


                        // times can overlap by 1 second
                        if(i > 1 && Math.abs(summaryStartTimes[i].getValue() - summaryEndTimes[i - 1].getValue()) < 2)   {
                            maxDepthData[i * 5]     = maxdepth;
                        } else {
                            maxDepthData[i * 5]     = Double.NaN;
                        }

                        // The shallow corners are capped at diveDepthThreshold. With maxdepth 3
                        // the corner is min(6, 3.5) = 3.5. With maxdepth 20 it is 6.
                        maxDepthData[i * 5 + 1] = Math.min(diveDepthThreshold,maxdepth + 0.5);
                        maxDepthData[i * 5 + 2] = maxdepth;
                        maxDepthData[i * 5 + 3] = maxdepth;
                        maxDepthData[i * 5 + 4] = Math.min(diveDepthThreshold,maxdepth + 0.5);
                        // Fixed category order: dive, surface, haul. This differs from the order
                        // the columns are read in.
                        summaryCategories[i][0] = diveTime;
                        summaryCategories[i][1] = surfTime;
                        summaryCategories[i][2] = haulTime;

                    }catch(Exception e) {
                        System.out.println(e);
                    }

                }

                RealType argosTimeRT =     mvdt.getRealType("argosTimeRT");
                mvdt.getRealTupleType("argosTimeDepthRTT");
                FunctionType argosDepthTimeFT   =  mvdt.getFunctionType("argosDepthTimeFT");

                // The sampling times repeat by design: each start appears three times and each end
                // twice.
                Gridded1DDoubleSet argosTimeGrid = new Gridded1DDoubleSet(argosTimeRT,new double[][]{samplingTimes},samplingTimes.length);

                maxDepthInPeriodFF = new FlatField(argosDepthTimeFT,argosTimeGrid);
                maxDepthInPeriodFF.setSamples(new double[][]{maxDepthData});

                // merge the track positions with the positions resampled at the
                // summary sampling times, each carrying the period's depth

                double [][]xyLocs =           trackFlatFieldFiltered.getDomainSet().getDoubles();
                double [][]trackInfo =        trackFlatFieldFiltered.getValues();
                // This gives the track position at every sampling time, averaged from the
                // time-ordered track. Row 0 and row 1 are the two location values used below.
                double [][]maxTimeXYLocs =    ((FlatField) trackFlatFieldFilteredTimePosition.resample(argosTimeGrid, Data.WEIGHTED_AVERAGE, Data.DEPENDENT)).getValues();

                int j,k,extrasLength, maxLength, trackLength, start, maxXYLocsIndex, trackXYLocsIndex;

                maxXYLocsIndex = 0;        //index into maxTimeXYLocs
                trackXYLocsIndex = 0;
                start = 0;
                extrasLength = 0;
                maxLength = samplingTimes.length;
                trackLength = trackInfo[0].length;

                // get the start of relevant data

                while ((start < trackLength) && (trackInfo[0][start] < samplingTimes[0])) {
                    start++;
                }

                // compute the number of extra xyLocs (ie tracks not in the maxtimLocs)

                while (((start + extrasLength) < trackLength) && (trackInfo[0][start + extrasLength] < samplingTimes[maxLength - 1])) {
                    extrasLength++;
                }

                // The merge loop writes exactly this many entries. Every extra point lies before
                // the last sampling time, so all extras are emitted before the final sampling
                // entry.
                int diveLength  = samplingTimes.length + extrasLength;
                double [] xyLocsUpdatedTimes  = new double[diveLength];
                double [] dd0UpdatedXYLocs    = new double[diveLength];
                double [] dd1UpdatedXYLocs    = new double[diveLength];
                double [] ddUpdatedTrackDepth = new double[diveLength];
                int updateIndex = 0;

                j = start;

                // interleave the track points with the
                // dive sampling points in time order

                while ( maxXYLocsIndex < samplingTimes.length) {
                    // Track points are emitted ahead of the sampling point they precede. Each
                    // takes that sampling point's depth, so it sits on the same profile segment.
                    while ((j < start+ extrasLength) && (trackInfo[0][j] < samplingTimes[maxXYLocsIndex])) {
                        xyLocsUpdatedTimes[updateIndex] = trackInfo[0][j];
                        // Rows 1 and 2 of the track domain hold the location. Row 0 is not used
                        // here.
                        dd0UpdatedXYLocs[updateIndex] = xyLocs[1][j];
                        dd1UpdatedXYLocs[updateIndex] = xyLocs[2][j];
                        ddUpdatedTrackDepth[updateIndex] = maxDepthData[maxXYLocsIndex];
                        updateIndex++;
                        j++;
                    }
                    xyLocsUpdatedTimes[updateIndex] = samplingTimes[maxXYLocsIndex];
                    dd0UpdatedXYLocs[updateIndex] = maxTimeXYLocs[0][maxXYLocsIndex];
                    dd1UpdatedXYLocs[updateIndex] = maxTimeXYLocs[1][maxXYLocsIndex];
                    ddUpdatedTrackDepth[updateIndex] = maxDepthData[maxXYLocsIndex];
                    updateIndex++;
                    maxXYLocsIndex++;
                }

                RealTupleType lonLatRTT        = mvdt.getRealTupleType("argosAltLonLatRTT");
                FunctionType lonLat_TimeFT     = mvdt.getFunctionType("argosAltLonLat_TimeFT");

                // The domain is (depth, location, location) and the range is time, as required by
                // the types named "argosAltLonLatRTT" and "argosAltLonLat_TimeFT".
                Gridded3DDoubleSet argosLLATgrid = new Gridded3DDoubleSet(lonLatRTT,new double[][]{ddUpdatedTrackDepth,dd0UpdatedXYLocs,dd1UpdatedXYLocs},diveLength);
                maxDepthInPeriodLLFF = new FlatField(lonLat_TimeFT,argosLLATgrid);
                maxDepthInPeriodLLFF.setSamples(new double [][]{xyLocsUpdatedTimes});
            }

        } catch (Exception e) {System.out.println(e);}

    }

    public FlatField getSummary3DDiveData() {
        return maxDepthInPeriodLLFF;

    }


    /**
     * Builds one depth-time field from a period column. Each row gives three samples: (start,
     * join-or-NaN), (start, value), (end, value). Any failure, or an empty result set, returns
     * null.
     */
    public FlatField buildDerivedPeriodData(ResultSet resultSet,ResultSetMetaData  rsmd,String column, double divisor, double whenRatio) {

        int i,rowCnt = 0;

        try   {

            resultSet.last();   // Move cursor to last row.
            rowCnt = resultSet.getRow(); // Record last row number
            rsmd.getColumnCount();
            resultSet.beforeFirst();    // move back to start
            resultSet.beforeFirst();


            if(rowCnt <= 0) {
                return null;
            } else {

                double [] startTimes = new double[rowCnt];
                double [] endTimes = new double[rowCnt];
                double [] deltaTimes  = new double[rowCnt];
                Real []   transNumbers  = new Real[rowCnt];

                double data;
                Timestamp sdate,edate;
                double [] derivedData = new double[rowCnt * 3];
                double [] derivedTimes = new double[rowCnt * 3];

                for (i = 0; i < rowCnt; i++)   {

                    try {

                        resultSet.next();

                        sdate = resultSet.getTimestamp("S_DATE");
                        edate = resultSet.getTimestamp("E_DATE");

                        try {
                            // summary data
                            data = resultSet.getDouble(column);
                            // The column value is multiplied by divisor, not divided.
                            data = data*divisor;

                        } catch (Exception e)  {
                            data = Double.NaN;
                        }

                        DateTime sDT = new DateTime(sdate);
                        DateTime eDT = new DateTime(edate);

                        if(hasNonZeroTimeOffset) {
                            sDT = applyTimeOffSet(sDT);
                            eDT = applyTimeOffSet(eDT);
                        }

                        startTimes[i] =    sDT.getReal().getValue();
                        endTimes[i]   =    eDT.getReal().getValue();
                        deltaTimes[i] =    eDT.getReal().getValue() - sDT.getReal().getValue();

                        // whenRatio shifts every time by the same amount. For example, with 30, a
                        // period from 100 to 160 gives times 130, 130, 190.
                        derivedTimes[i * 3    ] = startTimes[i]+whenRatio;
                        derivedTimes[i * 3 + 1] = startTimes[i]+whenRatio;
                        derivedTimes[i * 3 + 2] = endTimes[i]+whenRatio;

                        // times can overlap by 1 second
                        if(i > 1 && Math.abs(startTimes[i]-endTimes[i - 1]) < 2)   {
                            derivedData[i * 3]     = data;
                        } else {
                            derivedData[i * 3]     = Double.NaN;
                        }

                        derivedData[i * 3 + 1] = data;
                        derivedData[i * 3 + 2] = data;
                    }catch(Exception e) {
                        System.out.println(e);
                    }

                }

                RealType argosTimeRT =     mvdt.getRealType("argosTimeRT");
                mvdt.getRealTupleType("argosTimeDepthRTT");
                FunctionType argosDepthTimeFT   =  mvdt.getFunctionType("argosDepthTimeFT");

                // irregular set, as the times can repeat
                Irregular1DDoubleSet gset = new Irregular1DDoubleSet(argosTimeRT,new double[][]{derivedTimes});
                FlatField ff= new FlatField(argosDepthTimeFT,gset);
                ff.setSamples(new double[][]{derivedData});
                return ff;
            }


        } catch (Exception e) {System.out.println(e);}

        return null;

    }

   /**
    * Builds a one-sample-per-row field keyed on D_DATE, shifted by whenRatio. A row whose column
    * cannot be read keeps its time with a NaN value. Returns null on failure or when there are no
    * rows.
    */
   public FlatField buildDerivedPointData(ResultSet resultSet,ResultSetMetaData  rsmd,String column, double divisor, double whenRatio) {

        int i,rowCnt = 0;

        try   {
            resultSet.last();   // Move cursor to last row.
            rowCnt = resultSet.getRow(); // Record last row number
            rsmd.getColumnCount();
            resultSet.beforeFirst();    // move back to start
            resultSet.beforeFirst();

            if(rowCnt <= 0) {
                return null;
            } else {

                double [] startTimes = new double[rowCnt];
                double data;
                Timestamp sdate;
                double [] derivedData = new double[rowCnt];
                double [] derivedTimes = new double[rowCnt];

                for (i = 0; i < rowCnt; i++)   {

                    try {
                        resultSet.next();

                        sdate = resultSet.getTimestamp("D_DATE");


                        try {
                            // summary data
                            data = resultSet.getDouble(column);
                            data = data*divisor;
                        } catch (Exception e)  {
                            data = Double.NaN;
                        }

                        DateTime sDT = new DateTime(sdate);

                        if(hasNonZeroTimeOffset) {
                            sDT = applyTimeOffSet(sDT);
                        }

                        startTimes[i] =    sDT.getReal().getValue();
                        derivedTimes[i] = startTimes[i]+whenRatio;

                        derivedData[i] = data;

                    }catch(Exception e) {
                        System.out.println(e);
                    }

                }

                RealType argosTimeRT =     mvdt.getRealType("argosTimeRT");
                mvdt.getRealTupleType("argosTimeDepthRTT");
                FunctionType argosDepthTimeFT   =  mvdt.getFunctionType("argosDepthTimeFT");

                // irregular set, as the times can repeat
                Irregular1DDoubleSet gset = new Irregular1DDoubleSet(argosTimeRT,new double[][]{derivedTimes});
                FlatField ff= new FlatField(argosDepthTimeFT,gset);
                ff.setSamples(new double[][]{derivedData});
                return ff;

            }

        } catch (Exception e) {System.out.println(e);}

        return null;

    }


  public void setMaxDepthsInSummaryPeriods( FlatField maxDepthInPeriodFF ) {

        this.maxDepthInPeriodFF = maxDepthInPeriodFF;

    }

    public FlatField getMaxDepthsInSummaryPeriods() {

        return maxDepthInPeriodFF;

    }

    public void setTagInfoData(double [] tagInfoTimes) {
        this.tagInfoTimes = tagInfoTimes;
    }


    /**
     * Adds uplink times and checksums. When a field already exists, the new entries go in front of
     * the old ones. For example, 3 existing and 2 new give 5 samples with the new 2 first. The
     * original index domain is rebuilt as 0..l-1 each time. An empty times array changes nothing
     * and does not touch uplinksPointsRef.
     */
    public void setUplinkTimes(double [] times, double [] checkSums) {

        try {
            if(times.length > 0) {

                if(allTransTimesFlatField == null){

                    Integer1DSet rtSet =  new Integer1DSet(mvdt.getRealType("orginalIndexRT"),times.length);
                    allTransTimesFlatField = new FlatField(mvdt.getFunctionType("argosOrginalIndex_argosTimeCheckSumFT"),rtSet);
                    allTransTimesFlatField.setSamples(new double[][]{times,checkSums},false);

                } else if (allTransTimesFlatField.getLength() == 0) {

                    Integer1DSet rtSet =  new Integer1DSet(mvdt.getRealType("orginalIndexRT"),times.length);
                    allTransTimesFlatField = new FlatField(mvdt.getFunctionType("argosOrginalIndex_argosTimeCheckSumFT"),rtSet);
                    allTransTimesFlatField.setSamples(new double[][]{times,checkSums},false);

                } else {

                    // prepend the new samples to the existing ones
                    int l0 = times.length;

                    double  [][] oldSamples  = allTransTimesFlatField.getValues();
                    int l1 =  oldSamples[0].length;
                    int l = l1+l0;
                    Integer1DSet rtSet =  new Integer1DSet(mvdt.getRealType("orginalIndexRT"),l);

                    double [][] newSamples = new double[2][l];
                    // Times go in row 0 and checksums in row 1, matching the first-call layout.
                    System.arraycopy(times   ,0 ,newSamples[0],0,l0);
                    System.arraycopy(oldSamples[0],0,newSamples[0],l0,l1);
                    System.arraycopy(checkSums,0,newSamples[1],0,l0);
                    System.arraycopy(oldSamples[1],0,newSamples[1],l0,l1);

                    allTransTimesFlatField = new FlatField(mvdt.getFunctionType("argosOrginalIndex_argosTimeCheckSumFT"),rtSet);
                    allTransTimesFlatField.setSamples(newSamples,false);

                }

                // The reference is always given a newly built field, so listeners see a new object
                // on every call.
                uplinksPointsRef.setData(allTransTimesFlatField);
            }

        } catch (Exception e) {System.out.println(e);}


    }

    /**
     * Builds two views of the same spot depths. One is depth over time. The other is (time, depth)
     * over the index 0..len-1. depths must be at least as long as times.
     */
    public void setSpotDepths(double [] times, float [] depths) {
        int len = times.length;
        double [][] samples = new double[1][len];
        double [][] samples2 = new double[1][len];
        double [][] pairedSamples = new double[2][len];
        for(int i = 0; i < len; i++) {
            samples[0][i] = times[i];
            samples2[0][i] = (double )depths[i];
            pairedSamples[0][i] = samples[0][i];
            pairedSamples[1][i] = (double )depths[i];
        }

        try {
            Irregular1DDoubleSet iSet = new Irregular1DDoubleSet(mvdt.getRealType("argosTimeRT"), samples);
            spotDepthField = new FlatField(mvdt.getFunctionType("argosDepthTimeFT"), iSet);
            spotDepthField.setSamples(samples2);

            Integer1DSet iSet2 = new Integer1DSet(mvdt.getRealType("indexRT"), len);
            indexedSpotDepthField = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeFT"), iSet2);
            indexedSpotDepthField.setSamples(pairedSamples);
        } catch (Exception e) {}

    }

     /**
      * When the referenced time tuple changes, this passes its first two components to
      * updateTimeDependantDataItems. ref must hold a RealTuple with at least two values before any
      * action runs.
      */
     public  class TimeSpanCell extends brivinia.CellImpl {

        public DataReferenceImpl ref;

        public TimeSpanCell(DataReferenceImpl r) {
            super();
            ref = r;
        }

        public TimeSpanCell() {
            super();
            ref = null;
        }

        /**
         * The reference is stored before addReference, so ref is set even if adding fails and only
         * the error is printed.
         */
        public void addTimeReference(DataReferenceImpl r){

            try {
                ref = r;
                addReference(ref);
            } catch (Exception e){
                System.out.println("error in updateTimeDependantDataItems " +e);

            }
        }

        /**
         * The tuple is read twice. A change between the two reads could mix values from different
         * tuples.
         */
        public void doAction() {
            updateTimeDependantDataItems(((RealTuple)ref.getData()).getValues()[0],((RealTuple)ref.getData()).getValues()[1]);
        }
    }
}
