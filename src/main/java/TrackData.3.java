import brivinia.DataReferenceImpl;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.GriddedSet;
import brivinia.Integer1DSet;
import brivinia.Irregular2DSet;
import brivinia.Linear1DSet;
import brivinia.Text;
import brivinia.TextType;

/**
 *  Keeps all the data for one track of a mamvis display.
 */

public class TrackData implements MamvisDisplayDataAttributes,  Cloneable{

    /**
     *  the filtered track field time to long  lat
     */
    public FlatField    trackFlatFieldFilteredTimePosition;

    /**
     *  the unfiltered field original index to time, long, lat, lq and masks
     */
    public FlatField    ArgosTrackFlatField;

    /**
     *  the filtered track field, gridded in altitude, long, lat spatial dimensions to time
     */
    public FlatField    ArgosTrackFlatFieldFiltered;

    /**
     *  the filtered track field time to long lat
     */
    public FlatField    ArgosTrackFlatFieldFilteredTimePosition;

    /**
     *  if true then this instance has some argos locations
     */
    public boolean  hasArgosLocations = false;

    /**
     *  The vetter state array
     */
    public double[] adjustedArgosVMask;
    /**
     *  The name of this dataset
     */
    public String name;
    
    /**
     *  if true then this instance has some GPS locations
     */
    public  boolean  hasGPSLocations = false;
    
    /**
     *  A list of all Argos times - time field of time to long lat
     *  variables as doubles
     */
    public double[] doubleArgosTimes;

    /**
     *  The filtered list of Argos times - time field of time to long lat
     *  values as doubles
     */
    public double[]  displayedArgosTimes;

    /**
     *  All Argos times
     */
    public double[] allArgosTimes;

    /**
     *  time and LQ 2d set - time field of time to long lat lq
     */
    public double[][] ArgosTimesLQs;
    /**
     *  point parameters:
     *    The arrays are:
     *    0 - time
     *    1 - longitude
     *    2 - latitudes
     *    3 - argos lq
     *    4 - vetter state (should be the same as generated in the filtered values
     *    5 - displayed lq (NaN where the location is discarded)
     *    6 - actual vetter state (recalc)
     */
    public double[][] allArgosPointParameters;
    public  int[] orginalGPSIndex;
    
    public  int[] orginalArgosIndex;

    /**
     * This array stores all of the locations
     *  of the argos locations in the brivinia world space
     */
    public double[][] allArgosSurfaceLocations;

    /**
     * the displayed latitude range
     */
    public double[] filteredArgosLatRange;

    /**
     * the displayed longitude range
     */
    public double[] filteredArgosLongRange;

    /**
     *  A field of time to alt long lat
     *  which has the same filtering (including the minimum lq) applied as was in the displayed field
     *  so it can be directly used for time dependant flight calculations
     */
    private FlatField ArgosTrackFlatFieldFilteredTimePosition3D;

    /**
     *  the filtered track field resampled at a higher time resolution
     */
    public FlatField ArgosTrackFlatFieldFilteredHiRes;

    /**
     *  set of all times and lqs
     */
    public Gridded2DSet ArgosTimesLQsSet;

    /**
     *  set of all Argos locations
     */
    public Gridded3DDoubleSet ArgosTLLSet;

    /**
     * a BriviNia variable which stores all of the displayed Argos locations
     */
    public Gridded3DDoubleSet       filteredArgosTLLSet;
    public GriddedSet               filteredArgosLLTLQSet;

    /**
     * the filtered times
     */
    public  Gridded1DDoubleSet filteredTimeSet ;
    public  Gridded1DDoubleSet filteredArgosTimeSet ;
    public  Irregular2DSet          filteredArgosLLSet;
    /**
     * The position at the current time
     */
    public Gridded1DDoubleSet positionAtGivenTimeSet;
    public Gridded1DDoubleSet pinAtGivenTimeSet;
    /**
     *  The text label at the current position
     */
    public FieldImpl  positionLabelAtGivenTimeFF;

    public DataReferenceImpl   positionAtGivenTimeRef; // needed as possible update point
    public DataReferenceImpl   positionLabelAtGivenTimeRef; // needed as possible update point
    public DataReferenceImpl   pinAtGivenTimeRef; // needed as possible update point

    protected MamvisDataTypes mvdt;
    private double pushPinHeight = .01;
    private double baseLongitude;
    private double lqLowerThreshold;
    private double lqUpperThreshold;
    private double hiResPathStepNumSecs;
    private int hiResPathStepMaxNumSteps;


    /**
     *  At a given time find all the needed info and
     *  set the appropriate brivinia stuff
     *
     *   @param  startTime
     *   @param  endTime
     *
     */
    public void updateTimeDependantDataItems (double startTime, double endTime) {
        try {

                // Cleared first so that, when the time set is missing or an exception occurs, the
                // fields do not keep an earlier position.
                pinAtGivenTimeSet = null;
                positionAtGivenTimeSet = null;
                positionLabelAtGivenTimeFF = null;
                
                // With no filtered time set nothing is rebuilt, and the references keep whatever
                // data they held.
                if(filteredTimeSet != null)  {

                    // is the set ok
                    double endTimeLimit = filteredTimeSet.getDoubleHiX();
                    boolean filteredTimeOK = true;
                    // The window is usable only when it overlaps the filtered time range;
                    // otherwise a placeholder at NaN position is shown.
                    if ((endTime < filteredTimeSet.getDoubleLowX()) ||
                        (startTime > endTimeLimit)) 
                        filteredTimeOK = false;

                    if(filteredTimeOK) {
                        // Clamp to the last filtered time so the position is not taken beyond the
                        // end of the track.
                        if (endTime > endTimeLimit)  
                            endTime = endTimeLimit;

                        // One marker only; the loop is written for several markers spaced timeStep
                        // seconds apart, ending at endTime.
                        int deltaSize = 1;
                        double[]  thisPositionTimes = new double[deltaSize];
                        double[]  dispHeights = new double[deltaSize];
                        double[]  oneList = new double[deltaSize];
                        double[]  markerSizes = new double[deltaSize];
                        double deltaTime = endTime - 1800.;
                        double timeStep = 1800.;
                        
                        for(int tCount = 0; tCount < deltaSize; tCount++) {
                            // times 30 mins apart, ending at endTime
                            thisPositionTimes[tCount] = endTime-timeStep*(deltaSize - tCount -1) ;
                            dispHeights[tCount] = pushPinHeight;
                            oneList[tCount] = 1.0;
                            markerSizes[tCount] = tCount*0.5 + 2;
                        }
                            
                       
                        Gridded1DDoubleSet aSet = new Gridded1DDoubleSet(
                                    mvdt.getRealType("argosTimeRT"),
                                    new double[][]{thisPositionTimes}, deltaSize);
                        FlatField rFlatFieldFilteredTimePosition = null;
                        if(trackFlatFieldFilteredTimePosition != null)  {
                            // Resample with weighted interpolation (101) and error estimates (202)
                            // to get the position at endTime.
                            rFlatFieldFilteredTimePosition = (FlatField) trackFlatFieldFilteredTimePosition.resample(aSet, 101, 202);

                            // grid index and time of the current time in the filtered set

                            double[][] storeThisMapping = filteredTimeSet.doubleToGrid(new double[][]{{endTime}});

                            // Truncating the fractional grid coordinate gives the grid point at or
                            // before endTime.
                            int index = (int)storeThisMapping[0][0];

                            double centerTime = filteredTimeSet.indexToDouble(new int[]{index})[0][0];
                        } else {
                            rFlatFieldFilteredTimePosition = null;

                        }

                        if(rFlatFieldFilteredTimePosition != null) {
                            double[][] actualLatLongs = rFlatFieldFilteredTimePosition.getValues();

                            // bring the longitudes into the displayed range
                            for(int ii = 0; ii < deltaSize; ii++)
                                actualLatLongs[0][ii] = 
                                    MamBriviNiaFlatFieldUtils.adjustLongitudeRange(actualLatLongs[0][ii],baseLongitude);

                            if(actualLatLongs != null) {
                                double [][] allPointPositions = new double[] [] 
                                        {thisPositionTimes, dispHeights, actualLatLongs[0], 
                                           actualLatLongs[1], oneList, markerSizes};
                                // The pin is a vertical segment from height 0 to pushPinHeight at
                                // the current position.
                                double[][] pushPinLocations = new double[][] {{0.0, pushPinHeight},
                                        {actualLatLongs[0][deltaSize-1],actualLatLongs[0][deltaSize-1]},
                                        {actualLatLongs[1][deltaSize-1],actualLatLongs[1][deltaSize-1]}};

                                positionAtGivenTimeSet = new Gridded1DDoubleSet(
                                                                               mvdt.getRealTupleType("argosTimeDispHeightArgosLonLatPosMarkerMarkerSizeRTT"),
                                                                               allPointPositions, deltaSize);
                                pinAtGivenTimeSet = new Gridded1DDoubleSet(
                                                                               mvdt.getRealTupleType("dispHeightArgosLonLatRTT"),
                                                                               pushPinLocations,2);

                                Gridded1DDoubleSet labelSet = new Gridded1DDoubleSet(mvdt.getRealTupleType("argosTimeDispHeightArgosLonLatRTT"), 
                                                                                     new double[][]{{endTime}, {pushPinHeight}, 
                                                                                        {actualLatLongs[0][deltaSize-1]}, 
                                                                                        {actualLatLongs[1][deltaSize-1]}}
                                                                                     , 1);
                                positionLabelAtGivenTimeFF = new FieldImpl(mvdt.getFunctionType("argosTimeDispHeightLonLat_TextFT"), labelSet);

                                Text thisText = new Text(TextType.getTextType("argosTextRT"), " " + name);
                                
                                positionLabelAtGivenTimeFF.setSample(0, thisText);
                            }
                        } else {
                            pinAtGivenTimeSet = null;
                            positionAtGivenTimeSet = null;
                            positionLabelAtGivenTimeFF = null;
                        }
                    } else {
                        // Placeholder objects with NaN positions keep the references holding valid
                        // data while nothing is drawn.
                        double[][] pushPinLocations = new double[][] {{0.0, pushPinHeight},
                            {Double.NaN,Double.NaN},
                            {Double.NaN,Double.NaN}};
                        double [][] allPointPositions = new double[] [] 
                            {{endTime},{0.0},{Double.NaN},{Double.NaN},{0.0},{0.0}};

                        positionAtGivenTimeSet = new Gridded1DDoubleSet(
                                                                       mvdt.getRealTupleType("argosTimeDispHeightArgosLonLatPosMarkerMarkerSizeRTT"),
                                                                       allPointPositions, 1);
                        pinAtGivenTimeSet = new Gridded1DDoubleSet(
                                                                       mvdt.getRealTupleType("dispHeightArgosLonLatRTT"),
                                                                       pushPinLocations,2);

                        Gridded1DDoubleSet labelSet = new Gridded1DDoubleSet(mvdt.getRealTupleType("argosTimeDispHeightArgosLonLatRTT"), 
                                                                             new double[][]{{endTime}, {pushPinHeight}, 
                                                                                {Double.NaN}, 
                                                                                {Double.NaN}}
                                                                             , 1);
                        positionLabelAtGivenTimeFF = new FieldImpl(mvdt.getFunctionType("argosTimeDispHeightLonLat_TextFT"), labelSet);

                        Text thisText = new Text(TextType.getTextType("argosTextRT"), "   " + name);
                        
                        positionLabelAtGivenTimeFF.setSample(0, thisText);
                    }

                    // The references are updated only when present; setData pushes the new objects
                    // to any display linked to them.
                    if(pinAtGivenTimeRef != null) {
                        pinAtGivenTimeRef.setData(pinAtGivenTimeSet);
                    }
                    
                    if(positionAtGivenTimeRef != null) {
                        positionAtGivenTimeRef.setData(positionAtGivenTimeSet);
                    }

                    if(positionLabelAtGivenTimeRef != null) {
                        positionLabelAtGivenTimeRef.setData(positionLabelAtGivenTimeFF);
                    }
                }

        } catch (Exception exc) { 
            // Errors are only printed, so the time dependent objects may be left null.
            System.out.println("error in updateTimeDependantDataItems "+exc);
        }

        return;
    }


    /**
     *   Create the BriviNia systems needed to display the ARGOS data including the filtered objects.  
     *   @param  times Array of times for the given data
     *   @param  longitudes
     *   @param  latitudes
     *   @param  lqValues
     *   @param  vMasks current vetter masks
     *   @param  userProvidedVMasks to be used as the adjusted Values
     */
    public void setArgosLocations (double[] times, double[] longitudes, double[] latitudes, double[] lqValues,
                                   double[] vMasks, double[] userProvidedVMasks) {
        try {
            boolean adjustedVMaskProvided = false;
            if(userProvidedVMasks != null) {
                // The caller's array is kept as is, not copied, so later changes to it show up
                // here.
                adjustedArgosVMask = userProvidedVMasks;
                adjustedVMaskProvided = true;
            } else {
                // Cloned so the lq and bounds adjustments below never change the caller's vMasks
                // array.
                adjustedArgosVMask = (double[])vMasks.clone();
            }

            int               numberInArgos = times.length;
            boolean[]         ArgosDiscard = new boolean[numberInArgos];

            int               numberAfterFilter = 0;
            
            // Create the unfiltered location and time information            

            allArgosSurfaceLocations = new double[3][numberInArgos];
        
        
            ArgosTimesLQs = new double[2][numberInArgos];

            orginalArgosIndex = new int[numberInArgos];

            // times, longs, lal, lqvalues, vetter mask, discarded lq, discard masks
            allArgosPointParameters = new double[7][numberInArgos];
        
            for (int ii = 0; ii < numberInArgos; ii++) {

                allArgosPointParameters[0][ii] = times[ii];
                allArgosPointParameters[1][ii] = longitudes[ii];
                allArgosPointParameters[2][ii] = latitudes[ii];
                allArgosPointParameters[3][ii] = lqValues[ii];
                allArgosPointParameters[4][ii] = vMasks[ii];
                // Manually set the mask to 19 if lon < -360 or lat outside -90..90
                boolean coordsOutSideBounds = false;
                // Written as a negated test so a NaN longitude or latitude also counts as out of
                // bounds.
                if (!(longitudes[ii] >= -360 && latitudes[ii] >= -90 && latitudes[ii] <= 90)) {
                    coordsOutSideBounds = true;
                }
                boolean illegalLQ = false;
                if (lqValues[ii] < lqLowerThreshold) {
                    illegalLQ = true;
                }
                // The lq and bounds rules only apply when the caller gave no masks; user masks are
                // used as given. The upper lq rule runs last, so a location above lqUpperThreshold
                // is accepted even if its coordinates are out of bounds.
                if (!adjustedVMaskProvided) {
                    if (illegalLQ || coordsOutSideBounds) {
                        adjustedArgosVMask[ii] = 19;
                    }
                    // mark locations above the upper lq threshold as accepted
                    if (lqValues[ii] > lqUpperThreshold) {
                        adjustedArgosVMask[ii] = 0;
                    }
                }

                // Now set the discard flag based upon the masking
                ArgosDiscard[ii] = (adjustedArgosVMask[ii] > 0.1) ? true : false;

                if (ArgosDiscard[ii] == false) {

                    allArgosPointParameters[5][ii] = lqValues[ii];
                    numberAfterFilter ++;                    
                } else {

                    allArgosPointParameters[5][ii] = Double.NaN;
                }
                allArgosPointParameters[6][ii] = adjustedArgosVMask[ii];
            }
        
            // Rows 1 and 2 share the parameter arrays rather than copying them; row 0, the
            // altitude, stays all zero.
            allArgosSurfaceLocations[1] = allArgosPointParameters[1];
            allArgosSurfaceLocations[2] = allArgosPointParameters[2];
            doubleArgosTimes = allArgosPointParameters[0];

            ArgosTimesLQs[0] = allArgosPointParameters[0];
            ArgosTimesLQs[1] = allArgosPointParameters[3];

            double[] allArgosUnFilteredTimes = allArgosPointParameters[0];

            double[] allArgosLQs = allArgosPointParameters[3];
            double[] originalLQs = allArgosPointParameters[5];            

            try {

                ArgosTLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                                  allArgosSurfaceLocations,
                                  allArgosUnFilteredTimes.length);

                ArgosTimesLQsSet = new Gridded2DDoubleSet(mvdt.getRealTupleType("argosTimeLocQualityRTT"),
                                  ArgosTimesLQs,
                                  allArgosUnFilteredTimes.length);


                // domain is the original ARGOS index in the data vector
                Integer1DSet tempSet = new Integer1DSet(mvdt.getRealType("orginalIndexRT"), numberInArgos);
                ArgosTrackFlatField = new FlatField(mvdt.getFunctionType(
                                "argosOrginalIndex_argosTimeLonLatLqVmaskDlqActualmaskFT"), tempSet);


                 ArgosTrackFlatField.setSamples(allArgosPointParameters, false);
            } catch (Exception exc) {
                System.out.println("error in setArgosLocations "+exc);
            }


            // set the filtered tracks
            if(numberAfterFilter > 0) {

            double[][] passedTrackVals = new double[3][numberAfterFilter];

            double[][] passedTimeVals = new double[3][numberAfterFilter];

            float[][] passedTrackLfVals = new float[4][numberAfterFilter];

            float[][] passedLfVals = new float[2][numberAfterFilter];

            double[][] passedTimeLfVals = new double[4][numberAfterFilter];

            double[][] passedDLfVals = new double[2][numberAfterFilter];
            
                double maxLong = -9999.;
                double minLong = 9999.;
                double minLat = 9999.;
                double maxLat = -9999.;
                
                int counter = 0;

                for (int ii = 0; ii < numberInArgos; ii++) {

                    if (!ArgosDiscard[ii]) {

                        passedTrackVals[0][counter] = allArgosSurfaceLocations[0][ii];

                        passedTrackVals[1][counter] = allArgosSurfaceLocations[1][ii];
                        if(counter > 0) {
                         // keep the track continuous across the date line
                         double newLong = (passedTrackVals[1][counter]  - passedTrackVals[1][counter-1])  % 360.;
                         if(newLong > 180.) newLong -=360.;
                         if(newLong < -180.) newLong +=360.;
                         // Unwrap each longitude relative to the previous kept point so
                         // consecutive steps never jump more than 180 degrees, e.g. 179 followed
                         // by -179 becomes 179 then 181; the track can therefore run outside
                         // -180..180.
                         passedTrackVals[1][counter] = (passedTrackVals[1][counter-1]  + newLong);
                        }

                        passedTrackVals[2][counter] = allArgosSurfaceLocations[2][ii];

                if(passedTrackVals[1][counter] < minLong) minLong = passedTrackVals[1][counter];

                if(passedTrackVals[1][counter] > maxLong) maxLong = passedTrackVals[1][counter];

                if(passedTrackVals[2][counter] < minLat) minLat = passedTrackVals[2][counter];

                if(passedTrackVals[2][counter] > maxLat) maxLat = passedTrackVals[2][counter];

                        passedTimeVals[0][counter] = doubleArgosTimes[ii];
                        if(counter > 0) {

                            // Kept times must be strictly increasing for the gridded time set
                            // built from them; a repeated or earlier time is nudged to the
                            // previous time plus 0.001, so equal times 100, 100 become 100,
                            // 100.001.
                            if(passedTimeVals[0][counter] <= passedTimeVals[0][counter - 1]) passedTimeVals[0][counter] =
                                passedTimeVals[0][counter - 1] + 0.001;
                        }

                        passedTimeVals[1][counter] = allArgosLQs[ii];

                        passedTimeVals[2][counter] = allArgosPointParameters[4][ii];

                        passedLfVals[0][counter] = (float)passedTrackVals[1][counter];
                        passedLfVals[1][counter] = (float)passedTrackVals[2][counter];



                        passedTrackLfVals[0][counter] = (float)passedTrackVals[1][counter]; // long
                        passedTrackLfVals[1][counter] = (float)passedTrackVals[2][counter]; // lat
                        passedTrackLfVals[2][counter] = (float)passedTimeVals[0][counter]; // time
                        passedTrackLfVals[3][counter] = (float)passedTimeVals[1][counter]; // lq

                        passedDLfVals[0][counter] = passedTrackVals[1][counter]; // long
                        passedDLfVals[1][counter] = passedTrackVals[2][counter]; // lat

                        passedTimeLfVals[0][counter] = passedTrackVals[1][counter]; // lon
                        passedTimeLfVals[1][counter] = passedTrackVals[2][counter]; // lat
                        passedTimeLfVals[2][counter] = passedTimeVals[0][counter]; // time
                        passedTimeLfVals[3][counter] = passedTimeVals[1][counter]; // lq

                        
                        // Maps each kept position back to its index in the input arrays; entries
                        // past the kept count keep their previous content.
                        orginalArgosIndex[counter] = ii;                        

                        counter++;
                    }
                }

                // The kept longitudes are copied into several arrays above, so the shift below
                // must rewrite each copy, or the sets built from them would disagree.
                if(minLong < baseLongitude ) {
                    // Shift the whole kept track by whole turns of 360 so its minimum longitude is
                    // not below baseLongitude, e.g. base 0 and minLong -10 gives baseAdd 1 and
                    // every longitude gains 360; every copy of the longitude is updated so the
                    // arrays stay in step.
                    int baseAdd = (int)((baseLongitude-minLong)/360.) +1;
                    for(int ii = 0; ii < counter; ii++) {
                        passedTrackVals[1][ii] += 360.*baseAdd;
                        passedLfVals[0][ii] = (float)passedTrackVals[1][ii];
                        passedTrackLfVals[0][ii] = (float)passedTrackVals[1][ii];
                        passedDLfVals[0][ii] = passedTrackVals[1][ii];
                        passedTimeLfVals[0][ii] = passedTrackVals[1][ii];
                    }
                    minLong += 360.*baseAdd;
                    maxLong += 360.*baseAdd;
                }

                try {

                    filteredArgosTLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                                      passedTrackVals,
                                      counter);
                 
                    filteredArgosLLTLQSet= new GriddedSet(mvdt.getRealTupleType("argosLonLatTimeLocQualityDisplayRTT"),
                                      passedTrackLfVals,
                                      new int[]{counter});

                    filteredArgosLLSet= new Irregular2DSet(mvdt.getRealTupleType("argosLonLatRTT"),
                            passedLfVals); 

                    filteredArgosTimeSet = new Gridded1DDoubleSet(mvdt.getRealType("argosTimeRT"),
                                  new double[][]{passedTimeLfVals[2]}, counter);
                    // Called before the filtered time position field below is rebuilt, so it still
                    // works from trackFlatFieldFilteredTimePosition and filteredTimeSet as they
                    // stand.
                    updateTimeDependantDataItems(passedTimeVals[0][0],passedTimeVals[0][counter-1]);

                    ArgosTrackFlatFieldFiltered = new FlatField(mvdt.getFunctionType(
                                    "argosAltLonLat_TimeFT"), filteredArgosTLLSet);

                    ArgosTrackFlatFieldFiltered.setSamples(new double[][] {passedTimeVals[0]});

                    ArgosTrackFlatFieldFilteredTimePosition = new FlatField(mvdt.getFunctionType(
                                    "argosTime_LonLatFT"), filteredArgosTimeSet);

                    ArgosTrackFlatFieldFilteredTimePosition.setSamples(new double[][]
                                  {passedTimeLfVals[0], passedTimeLfVals[1]});

                    ArgosTrackFlatFieldFilteredTimePosition3D = new FlatField(mvdt.getFunctionType(
                                    "argosTime_RadLonLatFT"), filteredArgosTimeSet);

                   ArgosTrackFlatFieldFilteredTimePosition3D.setSamples(passedTrackVals);
                    // A step of 0.01 s or less turns off the hi-res resampling.
                    if(hiResPathStepNumSecs > 0.01) {
                 
                    // resample the path at a higher time resolution
                       int numStepsHi = (int) (((double)filteredArgosTimeSet.getHiX() - 
                                     (double)filteredArgosTimeSet.getLowX())/hiResPathStepNumSecs) + 1;
                      if(numStepsHi > hiResPathStepMaxNumSteps) numStepsHi = hiResPathStepMaxNumSteps;


                       Linear1DSet ax = 
                           new Linear1DSet(
                                    mvdt.getRealType("argosTimeRT"),  
                                      filteredArgosTimeSet.getLowX(),  
                                      filteredArgosTimeSet.getLowX() +
                                          (numStepsHi-1)*hiResPathStepNumSecs,  numStepsHi);

                        FlatField newFF = 
                            (FlatField)ArgosTrackFlatFieldFilteredTimePosition3D.resample(ax, 101, 202);

                            Gridded3DDoubleSet hiresSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                                              newFF.getValues(),
                                              numStepsHi);


                            ArgosTrackFlatFieldFilteredHiRes = new FlatField(mvdt.getFunctionType(
                                            "argosAltLonLat_TimeFT"), hiresSet);
                            ArgosTrackFlatFieldFilteredHiRes.setSamples(ax.getDoubles(), true);
                            // After resampling, the filtered field and the 3D time position field
                            // are replaced by their hi-res versions.
                            ArgosTrackFlatFieldFiltered = ArgosTrackFlatFieldFilteredHiRes;
                            ArgosTrackFlatFieldFilteredTimePosition3D = newFF;

                    }
                    filteredArgosLatRange = new double[] {minLat, maxLat};
                    filteredArgosLongRange = new double[] {minLong, maxLong};

            } catch (Exception exc3) {

                System.out.println("IN ARGOS SURFACE TRACKS");
                System.out.println(exc3);

            }

            // These run even if building the filtered sets failed above, so hasArgosLocations can
            // be true while some filtered fields are stale or null.
            allArgosTimes = doubleArgosTimes;
            displayedArgosTimes = passedTimeVals[0];
            hasArgosLocations = true;
            } else {

                    filteredArgosTLLSet = null;
                    filteredArgosLLTLQSet = null;
                    filteredArgosLLSet = null;
                    filteredTimeSet = null;
                    ArgosTrackFlatFieldFiltered = null;
                    ArgosTrackFlatFieldFilteredTimePosition= null;
                    hasArgosLocations = false;
                    filteredArgosLatRange = null;
                    filteredArgosLongRange= null;
                    allArgosTimes = null;
                    doubleArgosTimes = null;
                    displayedArgosTimes = null;
                }
        } catch (Exception exc2) {
            System.out.println("In setArgosLocations");
            System.out.println(exc2);
        }

    }

    /**
     *  Return the original indices of the displayed locations
     *
     *  @return  original locations buffer
     */
    public int[] getFilteredTrackOriginalIndex() {
        // If the track has GPS locations their index is returned, even when Argos locations are
        // also present.
        if(hasGPSLocations) {
            return orginalGPSIndex;
        }
        return orginalArgosIndex;
    }
}
