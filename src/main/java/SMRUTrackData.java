import houston.Status;

import java.awt.Color;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;

import brivinia.Data;
import brivinia.DataReferenceImpl;
import brivinia.DateTime;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded1DSet;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.GriddedSet;
import brivinia.Integer1DSet;
import brivinia.Irregular1DDoubleSet;
import brivinia.Irregular1DSet;
import brivinia.Irregular2DSet;
import brivinia.Linear1DSet;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.SampledSet;
import brivinia.BriviNiaException;

/**
 * A basic data structure for dealing with timed locations. e.g. Argos track positions
 *
 */
public class SMRUTrackData implements MamvisDisplayDataAttributes {
    public int PTT;
    public FlatField trackFlatField;
    public FlatField trackFlatFieldFiltered;
    public FlatField indexedSpotDepthField;
    public FlatField spotDepthField;
    public FlatField trackFlatFieldFilteredTimePosition;
    /**
     * Mask applied by the last setArgosLocations call: the caller's own array when a new mask was
     * given, otherwise a copy of the raw mask with the LQ and position rules written into it.
     */
    public double[] adjustedVMask;
    /**
     * Shares its array with allTimes, timesLQs[0] and the time row of allPointParameters, so
     * writing into any one of them changes all of them.
     */
    public double[] doubleTimes;
    public double[] doubleVMask;
    /**
     * Times of the visible points after they are forced to increase strictly; null when no point
     * is visible.
     */
    public double[] displayedTimes;
    public double[] allTimes;
    public double[] goodTransTimes;
    public double[] badTransTimes;
    public double[] timesLQS;

    /**
     * Rows are altitude, longitude and latitude; the altitude row stays all zeros, and the other
     * two rows share their arrays with allPointParameters.
     */
    public double[][] allSurfaceLocations;
    public double[][] timesLQs;
    /**
     * Seven rows indexed by the POINT_ constants, with one column per raw point in input order;
     * the display-LQ row holds NaN for hidden points, which is what the x != x tests elsewhere
     * check.
     */
    public double[][] allPointParameters;
    /**
     * Sized to all points, but only the first nVisible entries are filled: entry j holds the raw
     * index of the j-th visible point.
     */
    public int[] orginalIndex;
    /**
     * Two values copied from the argument of setTimeVector.
     */
    public double[] timeVector;
    /**
     * Minimum and maximum latitude of the visible points, replaced by setArgosLocations and set to
     * null when no point is visible.
     */
    public double[] filteredLatRange;
    public double[] filteredLongRange;

    public DateTime[] times;
    protected MamvisDataTypes mvdt;

    public FieldImpl diveProfilesFieldImpl; // depth against time of the dives with depth profiles
    public FieldImpl diveMaxDurationFieldImpl; // depth against time of the dives with only a maximum depth
    public FieldImpl diveProfilesLLFieldImpl; // time against {depth, lon, lat} of the dives with depth profiles
    public FieldImpl diveMaxDurationLLFieldImpl; // time against {depth, lon, lat} of the dives with only a maximum depth
    public FieldImpl temperatureLLProfilesFieldImpl;
    public FieldImpl salinityLLProfilesFieldImpl;
    public FieldImpl conductivityLLProfilesFieldImpl;
    public FieldImpl[] temperatureProfilesFieldImpl;
    public FieldImpl[] salinityProfilesFieldImpl;
    public FieldImpl[] conductivityProfilesFieldImpl;
    private FlatField diveMaxDepthField;
    private FlatField bottomProfilesFlatField;
    private FlatField bottomLLProfilesFlatField;
    private FlatField cruiseField;
    private FlatField cruiseLLField;
    private FlatField hauloutField;
    private FlatField hauloutLLField;
    private FlatField maxDepthInPeriodFF;
    private Data selectedSurfaceTrackPointsFlatField;
    private Data selectedDivePointsFlatField;
    private Data selectedHauloutPoints;
    private Data selectedCruisePoints;
    private Data selectedCTDtemperaturePoints;
    private Data selectedCTDsalinityPoints;
    private Data selectedCTDconductivityPoints;
    private FlatField[] interpolatedTempProfFlatFields;
    private FlatField[] interpolatedSalProfFlatFields;
    private FlatField[] interpolatedCondProfFlatFields;

// set arrays and fields updated on subsetting
    public GriddedSet filteredLLTLQSet;
    public GriddedSet filteredTLQSet;
    /**
     * Float times of the visible points; its low and high bounds fix the span of the hi-res
     * resampling.
     */
    public Gridded1DSet filteredTimeSet;
    public Irregular2DSet filteredLLSet;
    public Gridded2DSet timesLQsSet;
    public Gridded3DDoubleSet filteredTLLSet;
    public Gridded3DDoubleSet TLLSet;

    public Object[][] summaryData;
    public Timestamp[][] summaryDateData;
    public String[] summaryCols;
    public String[] summaryDateCols;
    /**
     * Per-row arrays filled by setSummaryData, indexed by result-set row.
     */
    public Real[] summaryStartTimes;
    public Real[] summaryMidTimes;
    public Real[] summaryEndTimes;
    public Real[] summaryDeltaTimes;
    public Real[] summaryTransNumbers;
    /**
     * Three entries per row, in the order dive time, surface time, haulout time.
     */
    public Real[][] summaryCategories;

    public float diveDepthThreshold = 6.0f; // depth used at the surface transitions of the dive traces

    public DataReferenceImpl selectedTrackPointsRef; // data reference for the selected surface track points
    public DataReferenceImpl selectedDivePointsRef; // data reference for the selected dive points
    public DataReferenceImpl selectedHauloutPointsRef; // data reference for the selected haulout points
    public DataReferenceImpl selectedCruisePointsRef; // data reference for the selected cruise points
    public DataReferenceImpl selectedCTDTemperaturePointsRef; // data reference for the selected CTD temperature points
    public DataReferenceImpl selectedCTDSalinityPointsRef; // data reference for the selected CTD salinity points
    public DataReferenceImpl selectedCTDConductivityPointsRef; // data reference for the selected CTD conductivity points

    public boolean hasLocations = false;
    public boolean hasDives = false;
    public boolean hasCruises = false;
    public boolean hasHaulouts = false;
    public boolean hasSummaries = false;
    public boolean hasUplinks = false;
    public boolean hasSpotDepths = false;
    public boolean hasCTD = false;
    public boolean hasDerivedPeriodData = false;
    public boolean hasDerivedPointData = false;
    public boolean hasMisc = false;

    public boolean onlySurfaceTrackLoaded = false;

    public FlatField diveProfilesAgainstTime; // depth against time of the dives with depth profiles
    public FlatField diveMaxDurationAgainstTime; // depth against time of the dives with only a maximum depth
    public FlatField diveAllPointsAgainstTime; // depth against time of all dive points
    public String name;
    private String source;
    private String description;
    private Color trackColor = Color.white;
    private boolean visible = true;
    private float lineWidth = 2.0f;
    private int lineStyle;
    private float spacing = 0;
    private SampledSet temperatureLLProfilesSet;
    private SampledSet salinityLLProfilesSet;
    private SampledSet conductivityLLProfilesSet;

    /**
     * Lowest longitude the visible track may take; visible longitudes are shifted up by whole
     * turns of 360 until none lies below it.
     */
    private double baseLongitude;
    /**
     * Points with an LQ below this are hidden and points above lqUpperThreshold are shown, unless
     * the caller supplies its own mask.
     */
    private double lqLowerThreshold;
    private double lqUpperThreshold;
    /**
     * Added to every time read from result sets when non-zero; the time arrays passed to
     * setArgosLocations, setUplinkTimes and setSpotDepths are used as given.
     */
    private double timeOffset = 0;
    boolean hasNonZeroTimeOffset = false;

    /**
     * Step for resampling the filtered track; values of 0.01 or below, including the constructor's
     * 0.0, leave the track at its own fixes.
     */
    private double hiResPathStepNumSecs;
    private int hiResPathStepMaxNumSteps;

  /**
  *  These are the indices into the 7 dimension double array of data derived by concatenating the following
  * <ul>
  * <li> times
  *<li> longitude
  *<li> latitude
  *<li> LQ
  *<li> VerificationMask
  *<li> DisplayLQ
  *<li> ActualMask
  * </ul>
  * used inside the setArgosLocations() method.
  ***/
    public static final int POINT_TIME = 0;
    public static final int POINT_LONGITUDE = 1;
    public static final int POINT_LATITUDE = 2;
    public static final int POINT_LQ = 3;
    public static final int POINT_VMASK = 4;
    public static final int POINT_DISPLAY_LQ = 5;
    public static final int POINT_ACTUAL_MASK = 6; // points with a mask above 0.1 or below -0.9 are hidden


    /**
     * Reads baseLongitude and the two LQ thresholds from the mvdt defaults, which must be Double
     * values. Each selection reference is named after trackName; if building one fails, the error
     * is printed and that reference and the ones after it stay null.
     */
    public SMRUTrackData(String trackName, int ptt) {
	this.name = trackName;
	this.PTT = ptt;
	this.mvdt = mvdt.getInstance();
	selectedSurfaceTrackPointsFlatField = null;
	selectedDivePointsFlatField = null;
	selectedCTDtemperaturePoints = null;
	selectedCTDsalinityPoints = null;
	selectedCTDconductivityPoints = null;
	baseLongitude = ((Double)mvdt.getDefaultObject("baseLongitude")).doubleValue();
	lqLowerThreshold = ((Double)mvdt.getDefaultObject("lqLowerThreshold")).doubleValue();
	lqUpperThreshold = ((Double)mvdt.getDefaultObject("lqUpperThreshold")).doubleValue();
	filteredLatRange = new double[] {-90.,90.};
	filteredLongRange = new double[] {-90.,90.};
	// A zero step keeps hi-res resampling off until setHiResPathStep raises it above 0.01; the
	// number of steps is capped at 10000 by default.
	hiResPathStepNumSecs = 0.0;
	hiResPathStepMaxNumSteps = 10000;
	try {
	  selectedTrackPointsRef = new DataReferenceImpl(trackName + "_selectedPoints");
	  selectedDivePointsRef = new DataReferenceImpl(trackName + "_selectedPoints");
	  selectedHauloutPointsRef = new DataReferenceImpl(trackName + "_selectedHauloutPoints");
	  selectedCruisePointsRef = new DataReferenceImpl(trackName + "_selectedCruisePoints");
	  selectedCTDTemperaturePointsRef = new DataReferenceImpl(trackName + "_selected_CTD_Temperature_Points");
	  selectedCTDSalinityPointsRef = new DataReferenceImpl(trackName + "_selected_CTD_Salinity_Points");
	  selectedCTDConductivityPointsRef = new DataReferenceImpl(trackName + "_selected_CTD_Conductivity_Points");
	} catch (Exception e) {
	  System.out.println(e);
	}
    }

    /**
    * implement the MamvisDisplayDataAttributes interface methods
    *************************************************************************/
     public String getName() {        return name;    }
    public Color getColor() {        return trackColor;    }
    public void setColor(Color color) {        this.trackColor = color;    }


    public boolean getOnlySurfaceTrackLoaded() {        return onlySurfaceTrackLoaded;    }

    public void setOnlySurfaceTrackLoaded(boolean onlySurfaceTrackLoaded) {        this.onlySurfaceTrackLoaded = onlySurfaceTrackLoaded;    }

    public boolean getVisible() {        return visible;    }
    public void setVisible(boolean visible) {        this.visible = visible;    }
    public String getSource() {        return source;    }
    public void setSource(String source) {        this.source = source;    }
    public String getDescription() {        return description;    }
    public void setDescription(String description) {        this.description = description;    }

    public float getLineWidth() {
        return lineWidth;
    }
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }


    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

   /**
    * Copies only the first two entries, so the argument needs at least two elements, and later
    * changes to it do not reach this track.
    */
   public void setTimeVector(double[] timeVector) {
    this.timeVector = new double[] {timeVector[0], timeVector[1]};
    }

    /**
     * The flag lets each result-set reader skip applyTimeOffSet entirely when the offset is
     * exactly zero.
     */
    public void setTimeOffset(double timeOffset) {
	    this.timeOffset =  timeOffset;
	    if(this.timeOffset ==0.) hasNonZeroTimeOffset = false;
	    else hasNonZeroTimeOffset = true;
    }

	public double getTimeOffset() {	return timeOffset;}
	public boolean hasTrackNonZeroTimeOffset() {	return hasNonZeroTimeOffset;}
    /**
     * Builds a new DateTime whose value is the old value plus timeOffset, so a value of 1000 with
     * an offset of 3600 gives 4600; if that fails, the message is printed and the unshifted time
     * is returned.
     */
    private DateTime applyTimeOffSet(DateTime time) {
	   DateTime offSetTime = time;
	   try {
	       double dt =  time.getReal().getValue();
	       offSetTime = new DateTime(dt+timeOffset);
	       } catch(BriviNiaException e) {
	       System.out.println("Error making new DataTime from " + time);
	   }
	   return offSetTime;
	   }
    public double[] getTimeVector() {
    	return timeVector;
    }

    /**
     * Order is minimum longitude, minimum latitude, maximum longitude, maximum latitude, e.g.
     * {350, -60, 370, -55} after a wrap shift; null when setArgosLocations found no visible point.
     */
    public double[] getLongLatRange() {
        if((filteredLongRange == null) || (filteredLatRange == null)) return null;
        return new double[] {filteredLongRange[0], filteredLatRange[0], filteredLongRange[1], filteredLatRange[1]};
    }


    /**
     * Keeps, in input order, the indices whose display LQ is not NaN, i.e. the points currently
     * shown; e.g. {3, 7, 9} with point 7 hidden gives {3, 9}. A first pass counts the survivors so
     * the result is sized exactly. The method returns null rather than an empty array, both for
     * empty input and when no index survives, so callers must check for null.
     */
    public int[] subsetArgosIndicesToJustCurrentlyVisible(int[] indices) {

// to allow hide and show filtered lq values
   int nNewSelected = 0;
   int nSelected = indices.length;
   if(nSelected >0) {

      boolean[] pointIsVisible = new boolean[ nSelected];
      for (int i = 0; i < nSelected; i++) {
		 // NaN is the only double that is not equal to itself, so this test means the point is
		 // hidden.
		 if(allPointParameters[POINT_DISPLAY_LQ][indices[i]] != allPointParameters[POINT_DISPLAY_LQ][indices[i]]) {
	        pointIsVisible[i] = false;
		} else {
			nNewSelected++;
	        pointIsVisible[i] = true;
	    }
       }
       if(nNewSelected >0) {
	        int count = 0;
            int[] newIndices = new int[nNewSelected];
	         for (int i = 0; i < nSelected; i++) {
		         if(pointIsVisible[i]) {
		     	    newIndices[count] = indices[i];
		     	    count++;
		         }
		     }

		     return newIndices;

       } else
	    return null;
    } else {
      return null;
    }
  }


    /**
     * Re-derives the display LQ of every point from its applied mask, then forces the given
     * indices visible, and writes the seven rows back to trackFlatField only if some value
     * changed.
     */
    public void resetVisibleLocations(int[] indices) {
        try {
	    boolean doResetAll = false;
	    // A requested point that is hidden now will change below, so the write-back is needed.
	    for (int i = 0; i < indices.length; i++) {
		 if(allPointParameters[POINT_DISPLAY_LQ][indices[i]]  != allPointParameters[POINT_DISPLAY_LQ][indices[i]]) doResetAll = true;
	    }

	    // Masked points (mask above 0.1 or below -0.9) get NaN and unmasked points get their LQ
	    // back, which also hides again any masked point revealed by an earlier call but not listed
	    // now.
	    for (int i = 0; i < trackFlatField.getLength(); i++) {

		    if(allPointParameters[POINT_ACTUAL_MASK][i]>0.1 || allPointParameters[POINT_ACTUAL_MASK][i] < -0.9){
     		    if(allPointParameters[POINT_DISPLAY_LQ][i]  == allPointParameters[POINT_DISPLAY_LQ][i]) {
			       allPointParameters[POINT_DISPLAY_LQ][i] = Double.NaN;
		 		   doResetAll = true;
		       }
	        } else {
		       if(allPointParameters[POINT_DISPLAY_LQ][i]  != allPointParameters[POINT_DISPLAY_LQ][i]) {
			   	  allPointParameters[POINT_DISPLAY_LQ][i] = allPointParameters[POINT_LQ][i];
			   	  doResetAll = true;
		       }
		    }
	    }

	    // Runs after the mask pass so the requested points stay visible even when their mask would
	    // hide them.
	    for (int i = 0; i < indices.length; i++) {
		     allPointParameters[POINT_DISPLAY_LQ][indices[i]] = allPointParameters[POINT_LQ][indices[i]];
	    }
            if(doResetAll)trackFlatField.setSamples(allPointParameters);
	} catch (BriviNiaException e) {
	    System.out.println("Error resetting visible locations" + e);
	} catch (RemoteException e) {
	    System.out.println("Error resetting visible locations" + e);
	}
	System.out.println("finished resetVisibleLocations");
    }

    /**
     * Reads row 4 of the selected field, which getTrackLocationsSubSet and getDivesSubSet fill
     * with the raw index, and truncates each value to int. A selection must have been set first;
     * on a library error an empty array is returned.
     */
    public int[] getIndicesOfSelectedLocations() {
	try {
	    int nSelected = ((FlatField)selectedSurfaceTrackPointsFlatField).getLength();
	    int[] selectedIndices =  new int[nSelected];
	    double[] theseValues =  ((FlatField)selectedSurfaceTrackPointsFlatField).getValues()[4];
	    for (int i = 0; i < nSelected; i ++) {
		selectedIndices[i] = (int)theseValues[i];
	    }
	    return selectedIndices;
	} catch (BriviNiaException e) {
	    System.out.println("Error getting Indices Of Selected ArgosLocations");
	    return new int[] {};
	}
    }

    /**
     * Returns zero when no selection has been stored, so callers can check this before calling
     * getIndicesOfSelectedLocations.
     */
    public int getNumberOfSelectedLocations() {
	if(selectedSurfaceTrackPointsFlatField != null) return ((FlatField)selectedSurfaceTrackPointsFlatField).getLength();
	else return 0;
    }



    /**
     * Builds a field over 0..n-1 whose five rows are the dive time, then the depth, longitude and
     * latitude taken from the domain of the LL dive-profile field, then the index into that field.
     * The indices address points of getLLDiveProfileData, so processDiveData must have produced
     * profile data first. Returns null for empty input or on a library error.
     */
    public FlatField getDivesSubSet(int[] diveIndices, boolean onlyDisplayedPoints) {
        if(diveIndices.length >0) {
            boolean filterIndices = false;
            int nInput = diveIndices.length;
            int nFiltered = 0;
            int[] indices;
            int nOutput;
            if(filterIndices) {
                indices = new int[nInput];
                for (int i = 0; i < nInput; i++) {}
                nOutput = nFiltered;
            } else {
                indices = diveIndices;
                nOutput = nInput;
            }
            if(nOutput >0) {
                try {
                    double[][] subDives = new double[5][nOutput];
                    for (int j = 0; j < nOutput; j++) {
                        int index = indices[j];
                        // The LL profile field maps (depth, lon, lat) to time, so the sample is
                        // the time and the location comes from the domain set.
                        Real diveTime = (Real)getLLDiveProfileData().getSample(index);
                        double[][] domainValues = getLLDiveProfileData().getDomainSet().indexToDouble(new int[] {index});
                        subDives[0][j] = diveTime.getValue();
                        subDives[1][j] = domainValues[0][0];
                        subDives[2][j] = domainValues[1][0];
                        subDives[3][j] = domainValues[2][0];
                        subDives[4][j] = index;
                    }
                    Integer1DSet indexSet = new Integer1DSet(mvdt.getRealType("indexRT"), nOutput);
                    FlatField diveFF = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), indexSet);
                    diveFF.setSamples(subDives, false);
                    return diveFF;
                } catch(BriviNiaException e) {
                    System.out.println("Trouble subsetting track locations " + e);
                    return null;
                } catch(RemoteException e) {
                    System.out.println("Trouble subsetting track locations " + e);
                    return null;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Rows of the result are time, then the altitude, longitude and latitude rows of
     * allSurfaceLocations, then the raw index, which getIndicesOfSelectedLocations reads back
     * later. These are raw longitudes, not the unwrapped and shifted values of the filtered sets.
     * With onlyDisplayedPoints, hidden points are dropped: {2, 5} with point 5 hidden yields one
     * column, for point 2. Returns null for empty input, when no point survives, or on a library
     * error.
     */
    public FlatField getTrackLocationsSubSet(int[] argosIndices, boolean onlyDisplayedPoints) {
        if(argosIndices.length >0) {
            int nInput = argosIndices.length;
            int nVisible = 0;
            int[] indices;
            int nOutput;
            if(onlyDisplayedPoints) {
                // keep only the points whose display LQ is not hidden
                indices = new int[nInput];
                for (int i = 0; i < nInput; i++) {
                    int argosIndex = argosIndices[i];
                    if(allPointParameters[POINT_DISPLAY_LQ][argosIndex] == allPointParameters[POINT_DISPLAY_LQ][argosIndex]) {
                        indices[nVisible] = argosIndex;
                        nVisible++;
                    }
                }
                nOutput = nVisible;
            } else {
                indices = argosIndices;
                nOutput = nInput;
            }
            if(nOutput >0) {
                double[][] subTimeLocations = new double[5][nOutput];
                for (int j = 0; j < nOutput; j++) {
                    int argosIndex = indices[j];
                    subTimeLocations[0][j] = allTimes[argosIndex];
                    subTimeLocations[1][j] = allSurfaceLocations[0][argosIndex];
                    subTimeLocations[2][j] = allSurfaceLocations[1][argosIndex];
                    subTimeLocations[3][j] = allSurfaceLocations[2][argosIndex];
                    subTimeLocations[4][j] = argosIndex;
                }
                try {
                    Integer1DSet indexSet = new Integer1DSet(mvdt.getRealType("indexRT"), nOutput);
                    FlatField subTrackFF = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), indexSet);
                    subTrackFF.setSamples(subTimeLocations);
                    return subTrackFF;
                } catch(BriviNiaException e) {
                    System.out.println("Trouble subsetting track locations " + e);
                    return null;
                } catch(RemoteException e) {
                    System.out.println("Trouble subsetting track locations " + e);
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Feeds the raw time, longitude, latitude, LQ and original-mask rows of trackFlatField back
     * into setArgosLocations with a new mask. The original mask survives in row 4 while the new
     * mask decides visibility, and the threshold rules are skipped; a null mask instead re-applies
     * the LQ rules to the original mask. trackFlatField must already have been built.
     */
    public void refilterLocations(double[] adjustedVMask) {
	try {
	    double[][] originSetValues = trackFlatField.getValues(true);
	    // Need to provide all 5 dimensions with setArgosLocations()
	    setArgosLocations(originSetValues[0], originSetValues[1], originSetValues[2], originSetValues[3], originSetValues[4], adjustedVMask);
	} catch (BriviNiaException e) {
	    System.out.println("Problem refiltering track " + e);
	}
    }


    /**
     * Takes effect at the next setArgosLocations or refilterLocations call, which is where the
     * resampling happens.
     */
    public void setHiResPathStep(double newPathStep)     {
       hiResPathStepNumSecs = newPathStep;
    }
    public double getHiResPathStep()     {
       return hiResPathStepNumSecs;
    }
    /**
     * Caps the number of resampling steps at the next setArgosLocations call.
     */
    public void setHiResPathMaxSteps(int newPathMaxSteps)     {
       hiResPathStepMaxNumSteps = newPathMaxSteps;
    }
    public int getHiResPathMaxSteps()     {
       return hiResPathStepMaxNumSteps;
    }


    /**
    * Method will generate raw and filtered stuff
    ************************************************************
    ************************************************************/
   public void setArgosLocations(double[] times, double[] longitudes, double[] latitudes, double[] lq, double[] vmask, double[] newVMask) {
        // All input arrays are read at the same index, so each must be at least as long as times.
        // The method rebuilds every raw and filtered structure. It stores the seven point rows,
        // decides visibility from the mask and builds trackFlatField in raw order. It then unwraps
        // longitudes, forces increasing times and shifts the visible points to build the filtered
        // sets, the ranges and the time-to-position field. Library errors are printed and leave
        // the affected fields partly rebuilt.
        boolean hasNewVerificationMask = false;
         // A supplied mask is stored as given, not copied, and turns off the LQ and position rules
         // below; without one, the raw mask is cloned so those rules do not alter the caller's
         // array.
         if(newVMask != null) {
             adjustedVMask = newVMask;
             hasNewVerificationMask = true;
         }  else {
             adjustedVMask = vmask.clone();
         }

        int nPoints =    times.length;
        boolean[] pointVisible = new boolean[nPoints];
        int nVisible = 0;
        double dlon;
        int i;
        allSurfaceLocations = new double[3][nPoints];
        timesLQs = new double[2][nPoints];
        orginalIndex = new int[nPoints];
        allPointParameters = new double[7][nPoints];


        // provide all the derived parameters in a single array
        for(i = 0; i<nPoints; i++) {
	    allPointParameters[POINT_TIME][i]               = times[i];
	    allPointParameters[POINT_LONGITUDE][i]          = longitudes[i];
	    allPointParameters[POINT_LATITUDE][i]           = latitudes[i];
	    allPointParameters[POINT_LQ][i]                 = lq[i];
	    allPointParameters[POINT_VMASK][i]              = vmask[i];
            boolean allOK = true;
            // NaN coordinates fail these comparisons as well, so they count as bad positions;
            // longitude has no upper bound here.
            if((allPointParameters[POINT_LONGITUDE][i] >= -360.) &&
               (allPointParameters[POINT_LATITUDE][i] >= -90.) &&
               (allPointParameters[POINT_LATITUDE][i] <= 90.)) {
              allOK = true;
            } else {
	        allOK = false;
            }
            boolean badLQ = (lq[i] < lqLowerThreshold)? true:false;
            // The rules run in this order, so a high LQ wins: a point with an LQ above the upper
            // threshold and a latitude of 95 is first set to 19, then set back to 0, and stays
            // visible.
            if(!hasNewVerificationMask) {
                if(badLQ) adjustedVMask[i] = 19.0f;
                if(!allOK) adjustedVMask[i] = 19.0f;
                if(lq[i] > lqUpperThreshold) adjustedVMask[i] = 0.0f; 
	    }
            // Visible points are those whose mask lies between -0.9 and 0.1 inclusive, so 0 shows
            // a point and 19 hides it.
            if((adjustedVMask[i] > 0.1) || (adjustedVMask[i] < -0.9)) {
                pointVisible[i] = false;
         	allPointParameters[POINT_DISPLAY_LQ][i] = Double.NaN;
            } else {
                pointVisible[i] = true;
         	allPointParameters[POINT_DISPLAY_LQ][i] = lq[i];
	        nVisible++;
	    }
            allPointParameters[POINT_ACTUAL_MASK][i] = adjustedVMask[i]; // the mask actually applied

        }

        // These rows share their arrays with allPointParameters, so later edits to that array show
        // through here and in allTimes.
        allSurfaceLocations[1] = allPointParameters[POINT_LONGITUDE];
        allSurfaceLocations[2] = allPointParameters[POINT_LATITUDE];
        doubleTimes = allPointParameters[POINT_TIME];
        timesLQs[0] = allPointParameters[POINT_TIME];
        timesLQs[1] = allPointParameters[POINT_LQ];
        double[] longLQS = allPointParameters[POINT_LQ];
        allTimes = doubleTimes;

        try {
            // Built from every point, including hidden ones, in input order, with an altitude row
            // of zeros.
            TLLSet = new Gridded3DDoubleSet(   mvdt.getRealTupleType("argosAltLonLatRTT"), allSurfaceLocations, nPoints);

            timesLQsSet = new Gridded2DDoubleSet(   mvdt.getRealTupleType("argosTimeLocQualityRTT"), timesLQs, nPoints);

	    Integer1DSet originalIndexRealSet = new Integer1DSet(mvdt.getRealType("orginalIndexRT"), nPoints);
            // trackFlatField maps the raw index to all seven point rows; resetVisibleLocations and
            // refilterLocations read and write it, so its row order must match the POINT_
            // constants.
            trackFlatField = new FlatField(mvdt.getFunctionType("argosOrginalIndex_argosTimeLonLatLqVmaskDlqActualmaskFT"), originalIndexRealSet);
            trackFlatField.setSamples(allPointParameters, false );
       } catch (Exception e) {
	    System.out.println("error in setArgosLocations " + e);
        }

        if(nVisible >0) {

            // Only visible points are copied into these arrays, packed from column 0, with
            // testIndex as the packed position.
            double[][] filteredLocations = new double[3][nVisible];
            // Rows are time, LQ and the original mask, not the adjusted one.
            double[][] filteredTimesLQs = new double[3][nVisible];
            float[][] filteredFloatTLLQs = new float[4][nVisible];
            float[][] filteredFloatLLs = new float[2][nVisible];
            double lastLongVal, thisLongVal;
            lastLongVal  = 0;
            // unwrap the longitudes so that consecutive points differ by at most 180 degrees
            int testIndex = 0;
            double minLong = 9999.;
            double maxLong = -9999.;
            double minLat = 9999.;
            double maxLat = -9999.;
            double longOffset;
            for(i = 0; i<nPoints; i++) {
                if(pointVisible[i]) {
                   filteredLocations[0][testIndex] = allSurfaceLocations[0][i];
 		   filteredLocations[1][testIndex] = allSurfaceLocations[1][i];

                   if(testIndex>0) {
	        	thisLongVal = filteredLocations[1][testIndex];
                 	// Java's % keeps the sign of the left operand, so dlon lies in (-360, 360),
                 	// and the two tests fold it into [-180, 180]. Example: a previous unwrapped
                 	// value of 179 and a raw value of -179 give -358, which folds to 2, so 181 is
                 	// stored.
                 	dlon = (thisLongVal - filteredLocations[1][testIndex-1])%360;
                     	if(dlon > 180.)dlon += -360.;
                     	if(dlon < -180.)dlon += 360.;
		    	// Adding to the previous unwrapped value rather than the raw one lets the track
		    	// run on past ±180 across repeated crossings.
		    	filteredLocations[1][testIndex] = filteredLocations[1][testIndex-1]  + dlon;
	 	    }

                   	filteredLocations[2][testIndex] = allSurfaceLocations[2][i];
                    	if(filteredLocations[1][testIndex] < minLong) minLong = filteredLocations[1][testIndex];
                    	if(filteredLocations[1][testIndex] > maxLong) maxLong = filteredLocations[1][testIndex];
                    	if(filteredLocations[2][testIndex] < minLat) minLat = filteredLocations[2][testIndex];
                    	if(filteredLocations[2][testIndex] > maxLat) maxLat = filteredLocations[2][testIndex];
                    	filteredTimesLQs[0][testIndex] = doubleTimes[i];
                    // Equal or backward times are pushed 0.001 past the previous one, so the
                    // visible times increase strictly; two fixes at 1000.0 become 1000.0 and
                    // 1000.001.
                    if(testIndex >0)
	                if(filteredTimesLQs[0][testIndex] <= filteredTimesLQs[0][testIndex-1]) {
		       filteredTimesLQs[0][testIndex] = 	filteredTimesLQs[0][testIndex-1] + .001;
		     }

                    filteredTimesLQs[1][testIndex] = longLQS[i];
// and add verification mask as a third value in the filteredTimesLQs array
                    filteredTimesLQs[2][testIndex] = allPointParameters[POINT_VMASK][i];
                    filteredFloatLLs[0][testIndex] = (float)filteredLocations[1][testIndex];
                    filteredFloatLLs[1][testIndex] = (float)filteredLocations[2][testIndex];
                    filteredFloatTLLQs[0][testIndex] = (float)filteredLocations[1][testIndex];
                    filteredFloatTLLQs[1][testIndex] = (float)filteredLocations[2][testIndex];
                    filteredFloatTLLQs[2][testIndex] = (float)filteredTimesLQs[0][testIndex];
                    filteredFloatTLLQs[3][testIndex] = (float)filteredTimesLQs[1][testIndex];
		    // Records which raw point this packed column came from.
		    orginalIndex[testIndex] = i;
                    testIndex++;
                }
            }
    // shift the longitudes by whole turns so that none lies below baseLongitude

        if(minLong < baseLongitude) {
	     // Whole turns of 360 are added: with baseLongitude 0 and minLong -10, (int)(10/360) + 1
	     // gives 1 turn, so every visible longitude rises by 360 and minLong becomes 350. Only the
	     // filtered arrays move; allPointParameters keeps the raw longitudes.
	     longOffset = ((int)((baseLongitude - minLong)/360) +1)*360;
	                 for(int j = 0; j<nVisible; j++) {
                       filteredLocations[1][j] += longOffset;
                    filteredFloatLLs[0][j] = (float)filteredLocations[1][j];
               	     filteredFloatTLLQs[0][j] = (float)filteredLocations[1][j];
		 }
	         minLong += longOffset;
	         maxLong += longOffset;
	        }
        try {

            // filteredTLLSet holds (altitude, longitude, latitude) of the visible points after
            // unwrapping and shifting, and becomes the domain of trackFlatFieldFiltered, which
            // maps position to time.
            filteredTLLSet = new Gridded3DDoubleSet(   mvdt.getRealTupleType("argosAltLonLatRTT"), filteredLocations, nVisible);
            filteredLLTLQSet = new GriddedSet(   mvdt.getRealTupleType("argosLonLatTimeLocQualityDisplayRTT"), filteredFloatTLLQs, new int[] {nVisible});
            filteredLLSet = new Irregular2DSet(   mvdt.getRealTupleType("argosLonLatRTT"), filteredFloatLLs);


            // The time set is built from the float copy of the adjusted times.
            filteredTimeSet = new Gridded1DSet(   mvdt.getRealType("argosTimeRT"), new float[][]{filteredFloatTLLQs[2]}, nVisible);
            trackFlatFieldFiltered = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), filteredTLLSet);
            trackFlatFieldFiltered.setSamples(new double[][]{filteredTimesLQs[0]});
            // Maps time to (longitude, latitude); the dive, cruise and haulout readers resample it
            // at event times to place each event on the track.
            trackFlatFieldFilteredTimePosition = new FlatField(mvdt.getFunctionType("argosTime_LonLatFT"), filteredTimeSet);
            trackFlatFieldFilteredTimePosition.setSamples( new float[][] {filteredFloatTLLQs[0], filteredFloatTLLQs[1]});

// resample the track onto a regular time step when hiResPathStepping is used
	       FlatField latsLonsTimesFF =  new FlatField(mvdt.getFunctionType("argosTime_RadLonLatFT"), filteredTimeSet);
               // Maps each visible time to its (altitude, longitude, latitude) so it can be
               // resampled on an even time grid.
               latsLonsTimesFF.setSamples(filteredLocations);

	       if(hiResPathStepNumSecs >0.01) {
                  // Steps cover the visible span including both ends: a one-hour span with a
                  // 60-second step gives 3600/60 + 1 = 61 steps, capped at
                  // hiResPathStepMaxNumSteps.
                  int  pathNumSteps = (int)(((double)filteredTimeSet.getHiX() - filteredTimeSet.getLowX())/hiResPathStepNumSecs +1.0);
                  if(pathNumSteps > hiResPathStepMaxNumSteps) pathNumSteps =  hiResPathStepMaxNumSteps;
                  Linear1DSet hires1DtimeSet = new Linear1DSet(  mvdt.getRealType("argosTimeRT"), filteredTimeSet.getLowX(), filteredTimeSet.getHiX(), pathNumSteps);
                  // Weighted-average resampling interpolates the position between fixes at each
                  // grid time.
                  FlatField hires2DlatslongsTimeFF = (FlatField)latsLonsTimesFF.resample(hires1DtimeSet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);
                  Gridded3DDoubleSet hires3DLatsLongsTimeGSet= new Gridded3DDoubleSet( mvdt.getRealTupleType("argosAltLonLatRTT"),  (hires2DlatslongsTimeFF.getValues()), pathNumSteps);
                  FlatField hires3DLatsLongsTimeFF =  new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), hires3DLatsLongsTimeGSet);
                  hires3DLatsLongsTimeFF.setSamples( hires1DtimeSet.getSamples());
		  // Only trackFlatFieldFiltered is replaced; the time-position field and the filtered sets
		  // keep the original fixes, so event placement does not depend on the step.
		  trackFlatFieldFiltered = hires3DLatsLongsTimeFF;
              }
            // Set only after every set above has been built, so a library error leaves the
            // previous ranges in place.
            filteredLatRange = new double[] {minLat, maxLat};
            filteredLongRange = new double[] {minLong, maxLong};
        } catch (Exception e) {
	    System.out.println("IN SURFACE TRACKS");
	    System.out.println(e);

        }


        // Adjusted visible times, in the same packed order as the first nVisible entries of
        // orginalIndex.
        displayedTimes = filteredTimesLQs[0];
    } else {
        // When no point is visible, all filtered sets, ranges and displayedTimes become null;
        // getLongLatRange then returns null and dive, cruise and haulout processing falls back to
        // NaN or stored positions.
        trackFlatFieldFiltered=null;
        trackFlatFieldFilteredTimePosition=null;
        filteredTLLSet = null;
        filteredLLTLQSet = null;
        filteredLLSet = null;
        filteredTimeSet= null;
        filteredLatRange = null;
        filteredLongRange = null;
        displayedTimes = null;

    }

    }


    /**
    * set the depth threshold used at the surface transitions of the dive traces
    ************************************************************
    * @param diveDepthThreshold the threshold depth, before scaling by the depth factor
    ************************************************************/
    public void setDiveDepthThreshold(float diveDepthThreshold) {
      // Affects only traces built by later processDiveData and processCruiseData calls; cruises
      // are drawn at half of this value.
      this.diveDepthThreshold  = diveDepthThreshold;
    }


    /**
    * return the depth threshold used at the surface transitions of the dive traces
    ************************************************************
    * @return the threshold depth, before scaling by the depth factor
    ************************************************************/
    public float getDiveDepthThreshold() {
       return diveDepthThreshold ;
    }



    /**
     * Splits on commas into exactly noOfElements strings, and noOfElements must be at least 1.
     * Once noOfElements - 1 fields are taken, the rest of the string, commas included, becomes the
     * last field, and missing fields are padded with empty strings. Example: "a,,b,c" with 3 gives
     * {"a", "", "b,c"}, and "a" with 3 gives {"a", "", ""}.
     */
    public String[] splitAtCommasToStrArr(String strToParse, int noOfElements) {
        String[] strArr = new String[noOfElements];
        int nChar = 44;  // this would be a comma
        int charIndex = 0;
        int strIndex = 0;
        int subStrStartIndex = 0;
        int nChars = strToParse.length();
                while (charIndex <nChars) {
                    // Scanning stops once only the last slot remains, so that slot takes the whole
                    // tail.
                    if(strIndex <noOfElements -1) {
                        if(strToParse.charAt(charIndex) ==  nChar) {
                            if (subStrStartIndex ==  charIndex) strArr[strIndex++] = "";
                            else  strArr[strIndex++] = strToParse.substring(subStrStartIndex, charIndex);
                            subStrStartIndex = charIndex +1;
                        }
                        charIndex++;
                    } else {
                        break;
                    }
                }

                strArr[strIndex++] = strToParse.substring(subStrStartIndex);
// pad any missing elements
                for(int i= strIndex; i < noOfElements; i++) strArr[i] = "";
         return strArr;
     }


    /**
     * Splits like splitAtCommasToStrArr, but an empty field between commas and any missing field
     * become NaN, and other fields are parsed with Float.valueOf. The final field is always
     * parsed, so an empty or non-numeric tail, such as one left by a trailing comma or by more
     * fields than noOfElements, throws NumberFormatException.
     */
    public float[] splitAtCommasToFltArr(String strToParse, int noOfElements) {
        float[] fltArr = new float[noOfElements];
        int nChar = 44;  // this would be a comma
        int charIndex = 0;
        int strIndex = 0;
        int subStrStartIndex = 0;
        int nChars = strToParse.length();
                while (charIndex <nChars) {
                    if(strIndex <noOfElements -1) {
                        if(strToParse.charAt(charIndex) ==  nChar) {
                            if (subStrStartIndex ==  charIndex) fltArr[strIndex++] =  Float.NaN;
                            else fltArr[strIndex++] =  Float.valueOf(strToParse.substring(subStrStartIndex, charIndex)).floatValue();
                            subStrStartIndex = charIndex +1;
                        }
                        charIndex++;
                    } else {
                        break;
                    }
                }

                fltArr[strIndex++] =  Float.valueOf(strToParse.substring(subStrStartIndex)).floatValue();
// pad any missing elements
                for(int i= strIndex; i < noOfElements; i++) fltArr[i]  = Float.NaN;
         return fltArr;
     }




    /**
     * Double version used by processDiveData for depths and percentages: "10,,30" with 4 gives
     * {10, NaN, 30, NaN}. A bad tail throws NumberFormatException, which the per-row catch in
     * processDiveData turns into a skipped dive.
     */
    public double[] splitAtCommasToDblArr(String strToParse, int noOfElements) {
        double[] dblArr = new double[noOfElements];
        int nChar = 44;  // this would be a comma
        int charIndex = 0;
        int strIndex = 0;
        int subStrStartIndex = 0;
        int nChars = strToParse.length();
                while (charIndex <nChars) {
                    if(strIndex <noOfElements -1) {
                        if(strToParse.charAt(charIndex) ==  nChar) {
                            if (subStrStartIndex ==  charIndex) dblArr[strIndex++] =  Double.NaN;
                            else dblArr[strIndex++] =  Double.valueOf(strToParse.substring(subStrStartIndex, charIndex)).doubleValue();
                            subStrStartIndex = charIndex +1;
                        }
                        charIndex++;
                    } else {
                        break;
                    }
                }

                dblArr[strIndex++] =  Double.valueOf(strToParse.substring(subStrStartIndex)).doubleValue();
// pad any missing elements
                for(int i= strIndex; i < noOfElements; i++) dblArr[i]  = Double.NaN;

         return dblArr;
     }





    /**
     * Turns each dive row into a depth trace and sorts the traces into profile dives (N_DEPTHS
     * above 0) and max-depth-only dives. It publishes depth-against-time and time-against-(depth,
     * lon, lat) fields through the setters, plus one mid-dive max-depth point per row. Positions
     * come from resampling trackFlatFieldFilteredTimePosition, so without loaded locations every
     * position is NaN. The result set must be scrollable, and it is closed with its statement
     * before the fields are built; a failing row is printed and skipped.
     */
    public void processDiveData(ResultSet resultSet)     {

      double depthFactor =  ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();
      RealType  argosTimeRT =  mvdt.getRealType("argosTimeRT");
      RealTupleType  argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
      FunctionType  argosTimeDepthFT =  mvdt.getFunctionType("argosDepthTimeFT");
      int rowCount;
      try {
         // last() and beforeFirst() need a scrollable result set; on a forward-only one the error
         // is printed and the method returns without changing any field.
         resultSet.getMetaData().getColumnCount();
         resultSet.last();  // the last row gives the row count
         rowCount = resultSet.getRow();
         resultSet.beforeFirst();  //reset the result set to first row

      } catch(Exception e) {
	    System.out.println(e);
	    return;
      }

      // Depth drawn at the start and end of every trace; e.g. a threshold of 6 with a depthFactor
      // of 2 gives 12.
      float   transitionDepth = (this.diveDepthThreshold) * (float)depthFactor;
      String diveDepthsString = "DEPTH_STR";
      String diveProportionsString = "PROPN_STR";
      double[] timeDepth = new double[2];
      Status.info("Processing dives");

      FlatField diveMaxDepthFF;
      try {
          // Holds one sample per row, filled by row index i.
          Integer1DSet diveIndexSet = new Integer1DSet(mvdt.getRealType("indexRT"), rowCount);
          diveMaxDepthFF = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeFT"), diveIndexSet);
      } catch (Exception e) {
          System.out.println(e);
          return;
      }

      // per dive: times, depths, longitudes and latitudes of the trace points
      double[][] diveTimes = new double[rowCount][];
      double[][] diveDepths = new double[rowCount][];
      double[][] diveLons = new double[rowCount][];
      double[][] diveLats = new double[rowCount][];
      int totalPoints = 0;
      int maxDurationPoints = 0;
      int profilePoints = 0;
      int nMaxDurationDives = 0;
      int nProfileDives = 0;
      // Records, per row, which of the two output groups its points go to; the counters beside it
      // size those groups.
      boolean[] isMaxDurationOnly = new boolean[rowCount];
      double[][] diveTimes1x3 = new double[1][3];
      // End time of the previous trace, so that the next trace starts no earlier than 0.05 after
      // it.
      double lastDiveEndTime = 0.0;

      for (int i = 0; i < rowCount; i++) {
          try {
              resultSet.next();
              int nDepths = (int)resultSet.getLong("N_DEPTHS");
              int nSpeeds = (int)resultSet.getLong("N_SPEEDS");
              double maxDepth = depthFactor * resultSet.getDouble("MAX_DEP");
              DateTime diveEndDateTime = new DateTime(resultSet.getTimestamp("DE_DATE"));
              if(hasNonZeroTimeOffset) {
                  diveEndDateTime = applyTimeOffSet(diveEndDateTime);
              }
              double diveDuration = resultSet.getDouble("DIVE_DUR");
              // Floors of 0.9 for the dive and 0.1 for the surface period keep the trace's time
              // points in order even for zero-length records.
              if(diveDuration < 0.9) diveDuration = 0.9;
              double surfaceDuration = resultSet.getDouble("SURF_DUR");
              if(surfaceDuration < 0.1) surfaceDuration = 0.1;
              // The start is the end time minus the dive duration, and the surface period follows
              // the end: an end of 5000 with durations 300 and 60 gives 4700, 5000 and 5060.
              DateTime diveStartDateTime = new DateTime(diveEndDateTime.getReal().getValue() - diveDuration);
              DateTime surfaceEndDateTime = new DateTime(diveEndDateTime.getReal().getValue() + surfaceDuration);
              diveTimes1x3[0][0] = diveStartDateTime.getValue();
              diveTimes1x3[0][1] = diveEndDateTime.getValue();
              diveTimes1x3[0][2] = surfaceEndDateTime.getValue();
              Gridded1DDoubleSet diveTimesSet = new Gridded1DDoubleSet(argosTimeRT, diveTimes1x3, 3);
              float startLon, startLat, endLon, endLat, surfaceEndLon, surfaceEndLat;
              // Interpolates the track position at those three times; without a filtered track,
              // all six coordinates are NaN.
              if(trackFlatFieldFilteredTimePosition != null) {
                  FlatField positionsFF = (FlatField)trackFlatFieldFilteredTimePosition.resample(diveTimesSet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);
                  float[][] positions = positionsFF.getFloats();
                  startLon = positions[0][0];
                  startLat = positions[1][0];
                  endLon = positions[0][1];
                  endLat = positions[1][1];
                  surfaceEndLon = positions[0][2];
                  surfaceEndLat = positions[1][2];
              } else {
                  startLon = Float.NaN;
                  startLat = Float.NaN;
                  endLon = Float.NaN;
                  endLat = Float.NaN;
                  surfaceEndLon = Float.NaN;
                  surfaceEndLat = Float.NaN;
              }

              // profiles get 5 extra points, dives without a profile 7 points
              int nPoints;
              // Layout: points 0 and 1 open the trace at the start, then come either nDepths
              // profile points or two points at maxDepth, then three closing points at the end and
              // around the surface end.
              if(nDepths > 0) nPoints = nDepths + 5;
              else nPoints = 7;
              double[][] profileTimes = new double[1][nPoints];
              double[][] profileDepthLonLat = new double[3][nPoints];
              double[][] profileDepths = new double[1][nPoints];
              double diveStart = diveStartDateTime.getReal().getValue();
              // Shifts a trace that would overlap the previous one while keeping its duration: a
              // previous end of 1000, a start of 990 and a duration of 60 give a start of 1000.05
              // and an end of 1060.05.
              double startTime = Math.max(diveStart, lastDiveEndTime + 0.05);
              double endTime = startTime + diveDuration;
              profileTimes[0][0] = startTime;
              // NaN depth at the first and last points breaks the depth-against-time line between
              // dives, while the (depth, lon, lat) copy keeps the transition depth there.
              profileDepths[0][0] = Double.NaN;
              profileDepthLonLat[0][0] = transitionDepth;
              profileDepthLonLat[1][0] = startLon;
              profileDepthLonLat[2][0] = startLat;
              profileTimes[0][1] = startTime + 0.001;
              profileDepths[0][1] = transitionDepth;
              profileDepthLonLat[0][1] = transitionDepth;
              profileDepthLonLat[1][1] = startLon;
              profileDepthLonLat[2][1] = startLat;
              if(nDepths > 0) {
                  // Both strings are split into nDepths numbers; a malformed tail throws, and the
                  // row is skipped.
                  double[] depths = splitAtCommasToDblArr(resultSet.getString(diveDepthsString), nDepths);
                  double[] proportions = splitAtCommasToDblArr(resultSet.getString(diveProportionsString), nDepths);
                  double[][] pointTime = new double[1][1];
                  for (int j = 0; j < nDepths; j++) {
                      int k = j + 2;
                      // PROPN_STR values are percentages of the dive: with a duration of 600 and a
                      // value of 25, the point lies at endTime - 600 * 0.75, which is startTime +
                      // 150.
                      double proportion = proportions[j] / 100.0;
                      profileTimes[0][k] = endTime - diveDuration * (1.0 - proportion);
                      pointTime[0][0] = profileTimes[0][k];
                      Gridded1DDoubleSet pointTimeSet = new Gridded1DDoubleSet(argosTimeRT, pointTime, 1);
                      FlatField pointFF = null;
                      if(trackFlatFieldFilteredTimePosition != null) {
                          // Each profile point gets its own interpolated position at its own time.
                          pointFF = (FlatField)trackFlatFieldFilteredTimePosition.resample(pointTimeSet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);
                      }
                      profileDepths[0][k] = depthFactor * depths[j];
                      profileDepthLonLat[0][k] = profileDepths[0][k];
                      if(pointFF != null) {
                          profileDepthLonLat[1][k] = pointFF.getValues()[0][0];
                          profileDepthLonLat[2][k] = pointFF.getValues()[1][0];
                      } else if(trackFlatFieldFilteredTimePosition == null) {
                          profileDepthLonLat[1][k] = Double.NaN;
                          profileDepthLonLat[2][k] = Double.NaN;
                      }
                  }
                  isMaxDurationOnly[i] = false;
                  nProfileDives++;
                  profilePoints += nPoints;
              } else {
                  // Two points at maxDepth, 0.1 inside each end, give a flat-bottomed trace
                  // between the start and end positions.
                  profileTimes[0][2] = startTime + 0.1;
                  profileDepths[0][2] = maxDepth;
                  profileDepthLonLat[0][2] = maxDepth;
                  profileDepthLonLat[1][2] = startLon;
                  profileDepthLonLat[2][2] = startLat;
                  profileTimes[0][3] = endTime - 0.1;
                  profileDepths[0][3] = maxDepth;
                  profileDepthLonLat[0][3] = maxDepth;
                  profileDepthLonLat[1][3] = endLon;
                  profileDepthLonLat[2][3] = endLat;
                  isMaxDurationOnly[i] = true;
                  nMaxDurationDives++;
                  maxDurationPoints += nPoints;
              }
              // Closing points: endTime at the transition depth, then 0.05 before the surface end
              // and at the surface end itself; the last one has NaN depth in the time field.
              profileTimes[0][nPoints - 3] = endTime;
              profileDepthLonLat[0][nPoints - 3] = transitionDepth;
              profileDepthLonLat[1][nPoints - 3] = endLon;
              profileDepthLonLat[2][nPoints - 3] = endLat;
              profileDepths[0][nPoints - 3] = transitionDepth;
              profileTimes[0][nPoints - 2] = surfaceEndDateTime.getReal().getValue() - 0.05;
              profileDepthLonLat[0][nPoints - 2] = transitionDepth;
              profileDepthLonLat[1][nPoints - 2] = surfaceEndLon;
              profileDepthLonLat[2][nPoints - 2] = surfaceEndLat;
              profileDepths[0][nPoints - 2] = transitionDepth;
              profileTimes[0][nPoints - 1] = surfaceEndDateTime.getReal().getValue();
              profileDepthLonLat[0][nPoints - 1] = transitionDepth;
              profileDepthLonLat[1][nPoints - 1] = surfaceEndLon;
              profileDepthLonLat[2][nPoints - 1] = surfaceEndLat;
              profileDepths[0][nPoints - 1] = Double.NaN;
              // The next trace starts at least 0.05 after this surface end.
              lastDiveEndTime = profileTimes[0][nPoints - 1];

              // The max-depth point sits halfway through the dive as recorded, not as shifted, and
              // a zero maxDepth is stored as NaN.
              timeDepth[0] = new DateTime(diveEndDateTime.getReal()).getValue() - diveDuration / 2.0;
              if(maxDepth == 0.0) {
                  timeDepth[1] = Double.NaN;
              } else {
                  timeDepth[1] = maxDepth;
              }
              diveMaxDepthFF.setSample(i, new RealTuple(argosTimeDepthRTT, timeDepth));
              diveTimes[i] = profileTimes[0];
              diveDepths[i] = profileDepths[0];
              diveLons[i] = profileDepthLonLat[1];
              diveLats[i] = profileDepthLonLat[2];
              // Added only when the row completes, so rows that throw contribute no points.
              totalPoints += nPoints;
          } catch (Exception e) {
              System.out.println(e);
          }
      }

      try {
          // The statement is fetched before the result set is closed, then closed as well, so the
          // caller must not reuse either of them.
          Statement statement = resultSet.getStatement();
          resultSet.close();
          statement.close();
      } catch (Exception e) {
          System.out.println("Problems closing dive resultSet " + e);
      }

      try {
          double[][] allDepths = new double[1][totalPoints];
          double[][] allPointTimes = new double[1][totalPoints];
          float[][] allFloatTimes = new float[1][totalPoints];
          double[][] allDepthLonLat = new double[3][totalPoints];
          double[][] profileDepthsAll = new double[1][profilePoints];
          double[][] profileTimesAll = new double[1][profilePoints];
          double[][] profileDepthLonLatAll = new double[3][profilePoints];
          double[][] maxDurationDepths = new double[1][maxDurationPoints];
          double[][] maxDurationTimes = new double[1][maxDurationPoints];
          double[][] maxDurationDepthLonLat = new double[3][maxDurationPoints];
          int allIndex = 0;
          int profileIndex = 0;
          int maxDurationIndex = 0;
          // Concatenates the traces in row order into the all-points arrays and into either the
          // profile or the max-duration arrays, as flagged.
          for (int i = 0; i < rowCount; i++) {
              if(diveTimes[i] != null) {
                  for (int j = 0; j < diveTimes[i].length; j++) {
                      allPointTimes[0][allIndex] = diveTimes[i][j];
                      allFloatTimes[0][allIndex] = (float)diveTimes[i][j];
                      allDepths[0][allIndex] = diveDepths[i][j];
                      allDepthLonLat[0][allIndex] = diveDepths[i][j];
                      allDepthLonLat[1][allIndex] = diveLons[i][j];
                      allDepthLonLat[2][allIndex] = diveLats[i][j];
                      if(!isMaxDurationOnly[i]) {
                          profileTimesAll[0][profileIndex] = diveTimes[i][j];
                          profileDepthsAll[0][profileIndex] = diveDepths[i][j];
                          profileDepthLonLatAll[0][profileIndex] = diveDepths[i][j];
                          profileDepthLonLatAll[1][profileIndex] = diveLons[i][j];
                          profileDepthLonLatAll[2][profileIndex] = diveLats[i][j];
                          profileIndex++;
                      } else {
                          maxDurationTimes[0][maxDurationIndex] = diveTimes[i][j];
                          maxDurationDepths[0][maxDurationIndex] = diveDepths[i][j];
                          maxDurationDepthLonLat[0][maxDurationIndex] = diveDepths[i][j];
                          maxDurationDepthLonLat[1][maxDurationIndex] = diveLons[i][j];
                          maxDurationDepthLonLat[2][maxDurationIndex] = diveLats[i][j];
                          maxDurationIndex++;
                      }
                      allIndex++;
                  }
              } else {
                  System.out.println("no times");
              }
          }
          if(totalPoints > 0) {
              // The all-points time set uses float times, while the profile and max-duration sets
              // keep double times.
              Irregular1DSet allTimesSet = new Irregular1DSet(argosTimeRT, allFloatTimes);
              diveAllPointsAgainstTime = new FlatField(argosTimeDepthFT, allTimesSet);
              diveAllPointsAgainstTime.setSamples(allDepths, false);
          } else {
              // Each field is null when its group has no points, so the matching getters can
              // return null after a run.
              diveAllPointsAgainstTime = null;
          }
          if(profilePoints > 0) {
              Irregular1DDoubleSet profileTimesSet = new Irregular1DDoubleSet(argosTimeRT, profileTimesAll);
              diveProfilesAgainstTime = new FlatField(argosTimeDepthFT, profileTimesSet);
              diveProfilesAgainstTime.setSamples(profileDepthsAll, false);
          } else {
              diveProfilesAgainstTime = null;
          }
          if(maxDurationPoints > 0) {
              Irregular1DDoubleSet maxDurationTimesSet = new Irregular1DDoubleSet(argosTimeRT, maxDurationTimes);
              diveMaxDurationAgainstTime = new FlatField(argosTimeDepthFT, maxDurationTimesSet);
              diveMaxDurationAgainstTime.setSamples(maxDurationDepths, false);
          } else {
              diveMaxDurationAgainstTime = null;
          }
          if(totalPoints > 0) {
              Gridded3DDoubleSet allLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), allDepthLonLat, totalPoints);
              new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), allLLSet).setSamples(allPointTimes, false);
          }
          FlatField profilesLLFF;
          if(profilePoints > 0) {
              Gridded3DDoubleSet profilesLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), profileDepthLonLatAll, profilePoints);
              profilesLLFF = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), profilesLLSet);
              profilesLLFF.setSamples(profileTimesAll, false);
          } else {
              profilesLLFF = null;
          }
          FlatField maxDurationLLFF;
          if(maxDurationPoints > 0) {
              Gridded3DDoubleSet maxDurationLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), maxDurationDepthLonLat, maxDurationPoints);
              maxDurationLLFF = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), maxDurationLLSet);
              maxDurationLLFF.setSamples(maxDurationTimes, false);
          } else {
              maxDurationLLFF = null;
          }
          // These setters replace the previous dive fields; the profile field is also kept in
          // diveProfilesAgainstTime.
          setDiveMaxDepthData(diveMaxDepthFF);
          setDiveProfileData(diveProfilesAgainstTime);
          setDiveMaxDuratioData(diveMaxDurationAgainstTime);
          setLLDiveProfileData(profilesLLFF);
          setLLDiveMaxDurationData(maxDurationLLFF);
      } catch (Exception e) {
          System.out.println("caught down the bottom " + e);
      }
      Status.info("Finished processing this batch of dive profiles");
    }


    /**
     * Draws each cruise as four points at a fixed depth, with NaN depth at both ends so that
     * separate cruises do not join. Start and end positions come from the row's LAT/LON and
     * END_LAT/END_LON columns, replaced by interpolated track positions when the filtered
     * time-position field exists. The result set must be scrollable, and hasCruises is set only
     * when the fields are built without error.
     */
    public void processCruiseData(ResultSet resultSet)     {

      double depthFactor =  ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();
      RealType  argosTimeRT =  mvdt.getRealType("argosTimeRT");
      RealTupleType  argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
      FunctionType  argosTimeDepthFT =  mvdt.getFunctionType("argosDepthTimeFT");
      int rowCount;
      try {
         resultSet.getMetaData().getColumnCount();
         resultSet.last();
         rowCount = resultSet.getRow();
         resultSet.beforeFirst();
      } catch(Exception e) {
	    System.out.println(e);
	    return;
      }

      // Half the dive threshold, so a threshold of 6 with a depthFactor of 2 puts cruises at 6.
      double cruiseDepth = 0.5 * diveDepthThreshold * depthFactor;
      String startDateString = "S_DATE";
      String endDateString = "E_DATE";
      String latString = "LAT";
      String lonString = "LON";
      String endLatString = "END_LAT";
      String endLonString = "END_LON";
      Status.info("Processing cruises");
      double[][] startEndTimes = new double[1][2];
      double[] cruiseTimes = new double[4 * rowCount];
      double[] cruiseLats = new double[4 * rowCount];
      double[] cruiseLons = new double[4 * rowCount];
      double[] cruiseDepths = new double[4 * rowCount];
      try {
          for (int i = 0; i < rowCount; i++) {
              int k = i * 4;
              resultSet.next();
              double startLat = resultSet.getDouble(latString);
              double startLon = resultSet.getDouble(lonString);
              double endLat = resultSet.getDouble(endLatString);
              double endLon = resultSet.getDouble(endLonString);
              DateTime startDateTime = new DateTime(resultSet.getTimestamp(startDateString));
              DateTime endDateTime = new DateTime(resultSet.getTimestamp(endDateString));
              if(hasNonZeroTimeOffset) {
                  startDateTime = applyTimeOffSet(startDateTime);
                  endDateTime = applyTimeOffSet(endDateTime);
              }
              double startTime = startDateTime.getReal().getValue();
              double endTime = endDateTime.getReal().getValue();
              // Cruises shorter than one time unit are stretched back to one, so start + 0.001
              // stays below end - 0.001: a start equal to an end of 2000 becomes 1999 to 2000.
              if(endTime - startTime < 1.0) {
                  startTime = endTime - 1.0;
              }
              startEndTimes[0][0] = startTime;
              startEndTimes[0][1] = endTime;
              Gridded1DDoubleSet startEndSet = new Gridded1DDoubleSet(argosTimeRT, startEndTimes, 2);
              FlatField positionsFF = null;
              if(trackFlatFieldFilteredTimePosition != null) {
                  positionsFF = (FlatField)trackFlatFieldFilteredTimePosition.resample(startEndSet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);
              }
              // When the track was resampled, the interpolated positions replace the stored
              // columns.
              if(positionsFF != null) {
                  startLon = positionsFF.getValues()[0][0];
                  startLat = positionsFF.getValues()[1][0];
                  endLon = positionsFF.getValues()[0][1];
                  endLat = positionsFF.getValues()[1][1];
              }
              // Four points per row, starting at k = 4i: the start with NaN depth, points just
              // inside the start and the end at cruiseDepth, and the end with NaN depth.
              cruiseTimes[k] = startTime;
              cruiseLats[k] = startLat;
              cruiseLons[k] = startLon;
              cruiseDepths[k] = Double.NaN;
              cruiseTimes[k + 1] = startTime + 0.001;
              cruiseLats[k + 1] = startLat;
              cruiseLons[k + 1] = startLon;
              cruiseDepths[k + 1] = cruiseDepth;
              cruiseTimes[k + 2] = endTime - 0.001;
              cruiseLats[k + 2] = endLat;
              cruiseLons[k + 2] = endLon;
              cruiseDepths[k + 2] = cruiseDepth;
              cruiseTimes[k + 3] = endTime;
              cruiseLats[k + 3] = endLat;
              cruiseLons[k + 3] = endLon;
              cruiseDepths[k + 3] = Double.NaN;
          }
          int nPoints = rowCount * 4;
          // The time field and the (depth, lon, lat) field are built from the same concatenated
          // arrays, so their points match one to one.
          Irregular1DDoubleSet cruiseTimesSet = new Irregular1DDoubleSet(argosTimeRT, new double[][] {cruiseTimes});
          FlatField cruiseFF = new FlatField(argosTimeDepthFT, cruiseTimesSet);
          cruiseFF.setSamples(new double[][] {cruiseDepths}, false);
          Gridded3DDoubleSet cruiseLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                  new double[][] {cruiseDepths, cruiseLons, cruiseLats}, nPoints);
          FlatField cruiseLLFF = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), cruiseLLSet);
          cruiseLLFF.setSamples(new double[][] {cruiseTimes}, false);
          setCruiseData(cruiseFF);
          setLLCruiseData(cruiseLLFF);
          hasCruises = true;
      } catch (Exception e) {
          System.out.println("caught down the bottom " + e);
      }
      Status.info("Finished processing cruises");
    }


    /**
     * Uses the same four-points-per-row layout, minimum length and position handling as
     * processCruiseData, but at depth 0, so haulouts lie at the surface between NaN breaks;
     * hasHaulouts is set only on success.
     */
    public void processHauloutData(ResultSet resultSet)     {

      double depthFactor =  ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();
      RealType  argosTimeRT =  mvdt.getRealType("argosTimeRT");
      RealTupleType  argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
      FunctionType  argosTimeDepthFT =  mvdt.getFunctionType("argosDepthTimeFT");
      int rowCount;
      try {
         resultSet.getMetaData().getColumnCount();
         resultSet.last();
         rowCount = resultSet.getRow();
         resultSet.beforeFirst();
      } catch(Exception e) {
	    System.out.println(e);
	    return;
      }

      double hauloutDepth = 0.0;
      String startDateString = "S_DATE";
      String endDateString = "E_DATE";
      String latString = "LAT";
      String lonString = "LON";
      String endLatString = "END_LAT";
      String endLonString = "END_LON";
      Status.info("Processing haulouts");
      double[][] startEndTimes = new double[1][2];
      double[] hauloutTimes = new double[4 * rowCount];
      double[] hauloutLats = new double[4 * rowCount];
      double[] hauloutLons = new double[4 * rowCount];
      double[] hauloutDepths = new double[4 * rowCount];
      try {
          for (int i = 0; i < rowCount; i++) {
              int k = i * 4;
              resultSet.next();
              double startLat = resultSet.getDouble(latString);
              double startLon = resultSet.getDouble(lonString);
              double endLat = resultSet.getDouble(endLatString);
              double endLon = resultSet.getDouble(endLonString);
              DateTime startDateTime = new DateTime(resultSet.getTimestamp(startDateString));
              DateTime endDateTime = new DateTime(resultSet.getTimestamp(endDateString));
              if(hasNonZeroTimeOffset) {
                  startDateTime = applyTimeOffSet(startDateTime);
                  endDateTime = applyTimeOffSet(endDateTime);
              }
              double startTime = startDateTime.getReal().getValue();
              double endTime = endDateTime.getReal().getValue();
              // The same one-unit minimum length as for cruises.
              if(endTime - startTime < 1.0) {
                  startTime = endTime - 1.0;
              }
              startEndTimes[0][0] = startTime;
              startEndTimes[0][1] = endTime;
              Gridded1DDoubleSet startEndSet = new Gridded1DDoubleSet(argosTimeRT, startEndTimes, 2);
              FlatField positionsFF = null;
              if(trackFlatFieldFilteredTimePosition != null) {
                  positionsFF = (FlatField)trackFlatFieldFilteredTimePosition.resample(startEndSet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);
              }
              if(positionsFF != null) {
                  startLon = positionsFF.getValues()[0][0];
                  startLat = positionsFF.getValues()[1][0];
                  endLon = positionsFF.getValues()[0][1];
                  endLat = positionsFF.getValues()[1][1];
              }
              hauloutTimes[k] = startTime;
              hauloutLats[k] = startLat;
              hauloutLons[k] = startLon;
              hauloutDepths[k] = Double.NaN;
              hauloutTimes[k + 1] = startTime + 0.001;
              hauloutLats[k + 1] = startLat;
              hauloutLons[k + 1] = startLon;
              hauloutDepths[k + 1] = hauloutDepth;
              hauloutTimes[k + 2] = endTime - 0.001;
              hauloutLats[k + 2] = endLat;
              hauloutLons[k + 2] = endLon;
              hauloutDepths[k + 2] = hauloutDepth;
              hauloutTimes[k + 3] = endTime;
              hauloutLats[k + 3] = endLat;
              hauloutLons[k + 3] = endLon;
              hauloutDepths[k + 3] = Double.NaN;
          }
          int nPoints = rowCount * 4;
          Irregular1DDoubleSet hauloutTimesSet = new Irregular1DDoubleSet(argosTimeRT, new double[][] {hauloutTimes});
          FlatField hauloutFF = new FlatField(argosTimeDepthFT, hauloutTimesSet);
          hauloutFF.setSamples(new double[][] {hauloutDepths}, false);
          Gridded3DDoubleSet hauloutLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                  new double[][] {hauloutDepths, hauloutLons, hauloutLats}, nPoints);
          FlatField hauloutLLFF = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), hauloutLLSet);
          hauloutLLFF.setSamples(new double[][] {hauloutTimes}, false);
          setHauloutData(hauloutFF);
          setLLHauloutData(hauloutLLFF);
          hasHaulouts = true;
      } catch (Exception e) {
          System.out.println("Caught down the bottom of haulouts" + e);
      }
      Status.info("Finished processing haulouts");
    }


    public void setDiveProfileData(FieldImpl diveProfilesFieldImpl) { 
	this.diveProfilesFieldImpl = diveProfilesFieldImpl;
    }

    public FieldImpl getDiveProfileData() { 
	return diveProfilesFieldImpl;
    }

    public void setDiveMaxDuratioData(FieldImpl diveMaxDurationFieldImpl) { 
	this.diveMaxDurationFieldImpl = diveMaxDurationFieldImpl;
    }

    public FieldImpl getDiveMaxDuratioData() { 
	return diveMaxDurationFieldImpl;
    }

    public void setBottomLLProfileData(FlatField bottomLLProfilesFlatField) { 
	this.bottomLLProfilesFlatField = bottomLLProfilesFlatField;
    }

    public FieldImpl getBottomLLProfileData() { 
	return bottomLLProfilesFlatField;
    }



    public void setBottomProfileData(FlatField bottomProfilesFlatField) { 
	this.bottomProfilesFlatField = bottomProfilesFlatField;
    }

    public FieldImpl getBottomProfileData() { 
	return bottomProfilesFlatField;
    }




    public void setTemperatureProfileData(FieldImpl[] temperatureProfilesFieldImpl) { 
	this.temperatureProfilesFieldImpl = temperatureProfilesFieldImpl;
    }

    public FieldImpl[] getTemperatureProfileData() { 
	return temperatureProfilesFieldImpl;
    }


    public void setInterpolatedTemperatureProfileData(FlatField[] interpolatedTempProfFlatFields) { 
	this.interpolatedTempProfFlatFields = interpolatedTempProfFlatFields; 
    }


    public FlatField[] getInterpolatedTemperatureProfileData() { 
	return interpolatedTempProfFlatFields;
    }

    public void setTemperatureLLProfileSet(SampledSet temperatureLLProfilesSet) { 
	this.temperatureLLProfilesSet = temperatureLLProfilesSet;
    }

    public SampledSet getTemperatureLLProfileSet() { 
	return temperatureLLProfilesSet;
    }
  


	
    public void setSalinityProfileData(FieldImpl[] salinityProfilesFieldImpl) { 
	this.salinityProfilesFieldImpl = salinityProfilesFieldImpl;
    }

    public FieldImpl[] getSalinityProfileData() { 
	return salinityProfilesFieldImpl;
    }

    public void setInterpolatedSalinityProfileData(FlatField[] interpolatedSalProfFlatFields) { 
	this.interpolatedSalProfFlatFields = interpolatedSalProfFlatFields; 
    }


    public FlatField[] getInterpolatedSalinityProfileData() { 
	return interpolatedSalProfFlatFields;
    }

    public void setSalinityLLProfileData(FieldImpl salinityLLProfilesFieldImpl) { 
	this.salinityLLProfilesFieldImpl = salinityLLProfilesFieldImpl;
    }

    public FieldImpl getSalinityLLProfileData() { 
	return salinityLLProfilesFieldImpl;
    }

    public void setSalinityLLProfileSet(SampledSet salinityLLProfilesSet) { 
	this.salinityLLProfilesSet = salinityLLProfilesSet;
    }

    public SampledSet getSalinityLLProfileSet() { 
	return salinityLLProfilesSet;
    }



	
    public void setConductivityProfileData(FieldImpl[] conductivityProfilesFieldImpl) { 
	this.conductivityProfilesFieldImpl = conductivityProfilesFieldImpl;
    }

    public FieldImpl[] getConductivityProfileData() { 
	return conductivityProfilesFieldImpl;
    }


    public void setInterpolatedConductivityProfileData(FlatField[] interpolatedCondProfFlatFields) { 
	this.interpolatedCondProfFlatFields = interpolatedCondProfFlatFields; 
    }


    public FlatField[] getInterpolatedConductivityProfileData() { 
	return interpolatedCondProfFlatFields;
    }

    public void setConductivityLLProfileData(FieldImpl conductivityLLProfilesFieldImpl) { 
	this.conductivityLLProfilesFieldImpl = conductivityLLProfilesFieldImpl;
    }

    public FieldImpl getConductivityLLProfileData() { 
	return conductivityLLProfilesFieldImpl;
    }

    public void setConductivityLLProfileSet(SampledSet conductivityLLProfilesSet) { 
	this.conductivityLLProfilesSet = conductivityLLProfilesSet;
    }

    public SampledSet getConductivityLLProfileSet() { 
	return conductivityLLProfilesSet;
    }



  /**
   * getDivesSubSet indexes into this field, so replacing it makes indices taken from the old field
   * point at different dives.
   */
  public void setLLDiveProfileData(FieldImpl diveProfilesLLFieldImpl) { 
	this.diveProfilesLLFieldImpl = diveProfilesLLFieldImpl;
    }

    public FieldImpl getLLDiveProfileData() { 
	return diveProfilesLLFieldImpl;
    }

    public void setLLDiveMaxDurationData(FieldImpl diveMaxDurationLLFieldImpl) { 
	this.diveMaxDurationLLFieldImpl = diveMaxDurationLLFieldImpl;
    }

    public FieldImpl getLLDiveMaxDurationData() { 
	return diveMaxDurationLLFieldImpl;
    }



    public void setDiveMaxDepthData(FlatField diveMaxDepthField) { 
	this.diveMaxDepthField = diveMaxDepthField;
    }

    public FlatField getDiveMaxDepthData() { 
	return diveMaxDepthField;
    }




    public void setCruiseData(FlatField cruiseField) { 
	this.cruiseField = cruiseField;
    }

    public FlatField getCruiseData() { 
	return cruiseField;
    }

    public void setLLCruiseData(FlatField cruiseLLField) { 
	this.cruiseLLField = cruiseLLField;
    }


    public FlatField getLLCruiseData() { 
	return cruiseLLField;
    }


    public void setHauloutData(FlatField hauloutField) { 
	this.hauloutField = hauloutField;
    }

    public FlatField getHauloutData() { 
	return hauloutField;
    }

    public void setLLHauloutData(FlatField hauloutLLField) { 
	this.hauloutLLField = hauloutLLField;
    }


    public FlatField getLLHauloutData() { 
	return hauloutLLField;
    }


    /**
     * Stores the selection and pushes it into selectedTrackPointsRef; errors from the reference
     * are printed, and the stored field keeps the new value either way.
     */
    public void setSelectedSurfaceTrackPoints(Data selectedSurfaceTrackPointsFlatField) { 
	this.selectedSurfaceTrackPointsFlatField = selectedSurfaceTrackPointsFlatField;
       try {
	  selectedTrackPointsRef.setData(this.selectedSurfaceTrackPointsFlatField);
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedSurfaceTrackPoints() { 
	return selectedSurfaceTrackPointsFlatField;
    }


    /**
     * Same pattern for dive points, published through selectedDivePointsRef.
     */
    public void setSelectedDivePoints(Data selectedDivePointsFlatField) { 
	this.selectedDivePointsFlatField  = selectedDivePointsFlatField;
       try {
	  selectedDivePointsRef.setData(this.selectedDivePointsFlatField );
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedDivePoints() { 
	return selectedDivePointsFlatField;
    }



    public void setSelectedHauloutPoints(Data selectedHauloutPoints) { 
	this.selectedHauloutPoints = selectedHauloutPoints;
       try {
	  selectedHauloutPointsRef.setData(this.selectedHauloutPoints );
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedHauloutPoints() { 
	return selectedHauloutPoints;
    }



    public void setSelectedCruisePoints(Data selectedCruisePoints) { 
	this.selectedCruisePoints = selectedCruisePoints;
       try {
	  selectedCruisePointsRef.setData(this.selectedCruisePoints );
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedCruisePoints() { 
	return selectedCruisePoints;
    }


    /**
     * Each CTD selection setter updates its own reference, so temperature, salinity and
     * conductivity selections are held separately.
     */
    public void setSelectedCTDtemperaturePoints(Data selectedCTDtemperaturePoints) { 
	this.selectedCTDtemperaturePoints  = selectedCTDtemperaturePoints;
       try {
	  selectedCTDTemperaturePointsRef.setData(this.selectedCTDtemperaturePoints  );
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedCTDtemperaturePoints() { 
	return selectedCTDtemperaturePoints;
    }


    public void setSelectedCTDsalinityPoints(Data selectedCTDsalinityPoints) { 
	this.selectedCTDsalinityPoints  = selectedCTDsalinityPoints;
       try {
	  selectedCTDSalinityPointsRef.setData(this.selectedCTDsalinityPoints  );
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedCTDsalinityPoints() { 
	return selectedCTDsalinityPoints;
    }


    public void setSelectedCTDconductivityPoints(Data selectedCTDconductivityPoints) { 
	this.selectedCTDconductivityPoints  = selectedCTDconductivityPoints;
       try {
	  selectedCTDConductivityPointsRef.setData(this.selectedCTDconductivityPoints  );
       } catch (Exception e) {
	   System.out.println(e);
       } 
    }
    public Data getSelectedCTDconductivityPoints() { 
	return selectedCTDconductivityPoints;
    }




    /**
     * Fills the per-row start, end, duration, count and category arrays, and builds
     * maxDepthInPeriodFF with three points per period: a joining point at the start, then the
     * start and the end at the period's maximum depth. The result set must be scrollable; a
     * failing row is printed and its slots are left unset.
     */
    public void setSummaryData(ResultSet resultSet, ResultSetMetaData rsmd)     {
	try  {
	    resultSet.last();  // the last row gives the row count
            int rowCount = resultSet.getRow();
            rsmd.getColumnCount();
            resultSet.beforeFirst();  //reset the result set to first row
            resultSet.beforeFirst();
	     double depthFactor =  ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();
       
	    summaryStartTimes = new Real[rowCount];
	    summaryEndTimes = new Real[rowCount];
	    summaryDeltaTimes = new Real[rowCount];
	    summaryTransNumbers = new Real[rowCount];
	    summaryCategories = new Real[rowCount][3];
	    double[] timesLocsdouble3x1 =  new double[3*rowCount];
	    double[] depthsdouble3x1 =  new double[3*rowCount];
	    for(int i=0; i<rowCount; i++) {
		try {
		    resultSet.next();
	            Timestamp diveStart = resultSet.getTimestamp("S_DATE");
	           Timestamp diveEnd= resultSet.getTimestamp("E_DATE");
	          double   dive_tm, haul_tm, surf_tm, maxDepth;

 			try {
			 // If any of these four columns cannot be read, all three times fall back to 0 and the
			 // depth to NaN.
			 dive_tm = resultSet.getFloat("DIVE_TM");
			 haul_tm = resultSet.getFloat("HAUL_TM");
        			 surf_tm= resultSet.getFloat("SURF_TM"); 
				maxDepth = resultSet.getDouble("MAX_DEPTH") * depthFactor;
	 		}  catch(Exception e) {
				 dive_tm = 0.;
				 haul_tm = 0.;
				 surf_tm = 0.;
				 maxDepth = Double.NaN;
			}
        			summaryTransNumbers[i] = new Real(resultSet.getFloat("CNT"));
	           DateTime diveStartDateTime =  new DateTime(diveStart);
		    DateTime diveEndDateTime =  new DateTime(diveEnd);
		    if(hasNonZeroTimeOffset) {
			diveStartDateTime = applyTimeOffSet(diveStartDateTime);
	 		diveEndDateTime = applyTimeOffSet(diveEndDateTime);
		     }

		     summaryStartTimes[i] = diveStartDateTime.getReal();
		     summaryEndTimes[i]= diveEndDateTime.getReal();
		    summaryDeltaTimes[i] = new Real((diveEndDateTime.getReal().getValue() - diveStartDateTime.getReal().getValue()));
			  timesLocsdouble3x1[i*3] = summaryStartTimes[i].getValue();
			  timesLocsdouble3x1[i*3+1] = summaryStartTimes[i].getValue();
			  timesLocsdouble3x1[i*3+2] = summaryEndTimes[i].getValue();
			// join to the previous period only if it ends where this one starts
			if((i > 0) && (Math.abs((summaryStartTimes[i].getValue() - summaryEndTimes[i-1].getValue())) < 2.0)) {
				// Starting within 2 of the previous end counts as contiguous: after a previous end
				// of 3600, a start of 3601 draws a line across, while a start of 3700 gets NaN and
				// breaks it.
				depthsdouble3x1[i*3] = maxDepth;
			} else {
				depthsdouble3x1[i*3] = Double.NaN;
			}


			  depthsdouble3x1[i*3+1] = maxDepth;
			  depthsdouble3x1[i*3+2] = maxDepth;
			summaryCategories[i][0] = new Real(dive_tm);
			summaryCategories[i][1] = new Real(surf_tm);
			summaryCategories[i][2] = new Real(haul_tm);
          
       
		} catch(Exception e) {
		    System.out.println(e);
		}		
	     }
         	 RealType  argosTimeRT =  mvdt.getRealType("argosTimeRT");
	      RealTupleType  argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
	      FunctionType  argosTimeDepthFT =  mvdt.getFunctionType("argosDepthTimeFT");
             Irregular1DDoubleSet timesLocsdoubleirregularSet = new Irregular1DDoubleSet(argosTimeRT, new double[][] { timesLocsdouble3x1});
		// Replaces the field returned by getMaxDepthsInSummaryPeriods.
		maxDepthInPeriodFF = new FlatField(argosTimeDepthFT, timesLocsdoubleirregularSet);
		maxDepthInPeriodFF.setSamples( new double[][] {depthsdouble3x1});
       
	} catch(Exception e) {
	    System.out.println(e);
	}
    }
	
    /**
     * Uses the same three-points-per-period layout as setSummaryData, for the column named by
     * label, each value multiplied by factor.
     */
    public FlatField buildDerivedPeriodData(ResultSet resultSet, ResultSetMetaData rsmd, String label, double factor)     {
      // Returns the new field rather than storing it; null comes back when the result set cannot
      // be scrolled or the field cannot be built.
      FlatField deriveFF;
	
	try  {
	    resultSet.last();  // the last row gives the row count
            int rowCount = resultSet.getRow();
            rsmd.getColumnCount();
            resultSet.beforeFirst();  //reset the result set to first row
            resultSet.beforeFirst();
      
	    Real[] periodStartTimes = new Real[rowCount];
	    Real[] periodEndTimes = new Real[rowCount];
	     double doubleVal;
	    double[] timesLocsdouble3x1 =  new double[3*rowCount];
	    double[] depthsdouble3x1 =  new double[3*rowCount];
	    for(int i=0; i<rowCount; i++) {
		try {
		    resultSet.next();
	            Timestamp periodStart = resultSet.getTimestamp("S_DATE");
	           Timestamp periodEnd= resultSet.getTimestamp("E_DATE");
		  
 			try {
			    // A missing or unreadable label column gives NaN for that row instead of failing
			    // the row.
			    doubleVal = resultSet.getDouble(label) * factor;
	 		}  catch(Exception e) {
				doubleVal = Double.NaN;
			}
       
	           DateTime periodStartDateTime =  new DateTime(periodStart);
		    DateTime periodEndDateTime =  new DateTime(periodEnd);
		    if(hasNonZeroTimeOffset) {
			periodStartDateTime = applyTimeOffSet(periodStartDateTime);
	 		periodEndDateTime = applyTimeOffSet(periodEndDateTime);
		     }

		     periodStartTimes[i] = periodStartDateTime.getReal();
		     periodEndTimes[i]= periodEndDateTime.getReal();
			  timesLocsdouble3x1[i*3] = periodStartTimes[i].getValue();
			  timesLocsdouble3x1[i*3+1] = periodStartTimes[i].getValue();
			  timesLocsdouble3x1[i*3+2] = periodEndTimes[i].getValue();
			// join to the previous period only if it ends where this one starts
			if((i > 0) && (Math.abs((periodStartTimes[i].getValue() - periodEndTimes[i-1].getValue())) < 2.0)) {
				depthsdouble3x1[i*3] = doubleVal;
			} else {
				depthsdouble3x1[i*3] = Double.NaN;
			}


			  depthsdouble3x1[i*3+1] = doubleVal;
			  depthsdouble3x1[i*3+2] = doubleVal;
          
       
		} catch(Exception e) {
		    System.out.println(e);
		}		
	     }
         	 RealType  argosTimeRT =  mvdt.getRealType("argosTimeRT");
	      RealTupleType  argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
	      FunctionType  argosTimeDepthFT =  mvdt.getFunctionType("argosDepthTimeFT");
             Irregular1DDoubleSet timesLocsdoubleirregularSet = new Irregular1DDoubleSet(argosTimeRT, new double[][] { timesLocsdouble3x1});
		deriveFF = new FlatField(argosTimeDepthFT, timesLocsdoubleirregularSet);
		deriveFF.setSamples( new double[][] {depthsdouble3x1});

		return deriveFF;
	} catch(Exception e) {
	    System.out.println(e);
	}
	return null;
    }


    /**
     * Builds one point per row at D_DATE, whose value is the label column times factor; returns
     * null for an empty result set or on error. A row that throws keeps a time and a value of 0.
     */
    public FlatField buildDerivedPointData(ResultSet resultSet, ResultSetMetaData rsmd, String label, double factor, double newSampleCount)     {
      FlatField deriveFF;
	
	try  {
	    resultSet.last();  // the last row gives the row count
            int rowCount = resultSet.getRow();
            rsmd.getColumnCount();
            resultSet.beforeFirst();
            resultSet.beforeFirst();
	    	    if(rowCount <=0) {  
		  return null;
	      }
	    
	    double doubleVal;
 	    double[] timesLocsdouble1x1 =  new double[rowCount];
 	    double[] depthsdouble1x1 =  new double[rowCount];
  
	    for(int i=0; i<rowCount; i++) {
		try {
		    resultSet.next();
	            Timestamp dataPointDate = resultSet.getTimestamp("D_DATE");
   		try {
			    // A missing or unreadable column gives NaN for this row.
			    doubleVal = resultSet.getDouble(label) * factor;
	 		}  catch(Exception e) {
				doubleVal = Double.NaN;
			}
       
	           DateTime dataPointDateTime =  new DateTime(dataPointDate);
		     
		    if(hasNonZeroTimeOffset) {
			dataPointDateTime = applyTimeOffSet(dataPointDateTime);
		     }
		     timesLocsdouble1x1[i] = dataPointDateTime.getReal().getValue();
		    depthsdouble1x1[i] = doubleVal;
       
		} catch(Exception e) {
		    System.out.println(e);
		}		
	     }
         	 RealType  argosTimeRT =  mvdt.getRealType("argosTimeRT");
	      RealTupleType  argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
	      FunctionType  argosTimeDepthFT =  mvdt.getFunctionType("argosDepthTimeFT");
	    Irregular1DDoubleSet timesLocsdoubleirregularSet = new Irregular1DDoubleSet(argosTimeRT, new double[][] { timesLocsdouble1x1});
		deriveFF = new FlatField(argosTimeDepthFT, timesLocsdoubleirregularSet);
		deriveFF.setSamples( new double[][] { depthsdouble1x1});
		return deriveFF;
	} catch(Exception e) {
	    System.out.println(e);
	}
	return null;
    }


    	public void setMaxDepthsInSummaryPeriods(FlatField maxDepthInPeriodFF) {
		this.maxDepthInPeriodFF = maxDepthInPeriodFF;
	}
	public  FlatField getMaxDepthsInSummaryPeriods() {
		return maxDepthInPeriodFF;
	}


//plotting uplink times on slider
    	public void setUplinkTimes(double[] goodTransTimes, double[] badTransTimes) {
		// Stores both arrays as given, without copying them or applying timeOffset.
		this.goodTransTimes = goodTransTimes;
		this.badTransTimes = badTransTimes;
	}

        /**
         * spotDepths must be at least as long as times. Builds spotDepthField, which maps time to
         * depth, and indexedSpotDepthField, which maps 0..n-1 to (time, depth). Exceptions are
         * swallowed without a message, so fields assigned before a failure keep their new values.
         */
        public void setSpotDepths(double[] times, float[] spotDepths) {
                int nDepths = times.length;
                double[][] times1x3=new double[1][nDepths];
                double[][] depth1x3=new double[1][nDepths];
            double[][] timeDepth1x3=new double[2][nDepths];

                for(int i =0; i< nDepths; i++) {
                times1x3[0][i] = times[i];
                depth1x3[0][i] = spotDepths[i];
            	timeDepth1x3[0][i] = times1x3[0][i];
            	timeDepth1x3[1][i] = spotDepths[i];
        	    }
        	   try {
        	       Irregular1DDoubleSet timesIrreg1DSet  =    new Irregular1DDoubleSet(mvdt.getRealType("argosTimeRT"),times1x3);
                   spotDepthField = new FlatField(mvdt.getFunctionType("argosDepthTimeFT"), timesIrreg1DSet);
                   spotDepthField.setSamples(depth1x3);
                   Integer1DSet depthIndexSet = new Integer1DSet(mvdt.getRealType("indexRT"), nDepths);
                   indexedSpotDepthField = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeFT"), depthIndexSet);
                   indexedSpotDepthField.setSamples(timeDepth1x3);
        	   } catch(Exception e) {}

       }

}
