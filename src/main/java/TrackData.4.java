import brivinia.FlatField;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.GriddedSet;
import brivinia.Integer1DSet;
import brivinia.Irregular2DSet;
import brivinia.Linear1DSet;

public class TrackData implements MamvisDisplayDataAttributes, Cloneable {

    public FlatField GPStrackFlatField;
    
    // data for animation scan
    public FlatField GPStrackFlatFieldFiltered;
    public FlatField GPStrackFlatFieldFilteredTimePosition;
    private FlatField GPStrackFlatFieldFilteredTimePosition3D;
    
        // data for animation scan
    public FlatField GPStrackFlatFieldFilteredHiRes;

    
    public double[] adjustedGPSVMask;
    public double[] doubleGPSTimes;
    public double[] displayedGPSTimes;
    public double[] allGPSTimes;
    public double[][] allGPSSurfaceLocations;
    
    //residuals data
    public double[][] GPStimesResiduals;
    public Gridded2DSet GPStimesResidualsSet;
    
    
    // all gps data
    public double[][] allGPSPointParameters;
    public int[] orginalGPSIndex;

    // set of filtered gps locations
    public Gridded3DDoubleSet filteredGPSTLLSet;
    public Gridded3DDoubleSet GPSTLLSet;
    public GriddedSet filteredGPSLLTResidualSet;
    public double[] filteredGPSLatRange;
    public double[] filteredGPSLongRange;
    public Gridded1DDoubleSet filteredGPSTimeSet;
    public Irregular2DSet filteredGPSLLSet;
    
    public float diveDepthThreshold = 6.0f;
    
    public boolean hasGPSLocations = false;

        
        
    /** data types for different representations of the data */
   protected MamvisDataTypes mvdt;
   
   private double baseLongitude;
   private double residualLowerThreshold;
   private double residualUpperThreshold;
   private double hiResPathStepNumSecs;
   private int hiResPathStepMaxNumSteps;

   
            
    public void setGPSLocations(double gpsTimes[], double gpsLongitudes[], double gpsLatitudes[], double gpsAltitudes[], double gpsResiduals[], double gpsOrginalMask[], double gpsUserMask[]) {
        try {
            boolean[] maskValues;
            boolean userMaskProvided = false;
            if (gpsUserMask != null) {
                // The user mask array is kept by reference and changed in place through
                // adjustedGPSVMask, so the caller sees its values updated.
                adjustedGPSVMask = gpsUserMask;
                userMaskProvided = true;
            } else {
                // The original mask is cloned so that the threshold changes below do not alter the
                // caller's array.
                adjustedGPSVMask = (double[]) gpsOrginalMask.clone();
            }
            int numGpsLocations = gpsTimes.length;
            maskValues = new boolean[numGpsLocations];
            int numGpsDisplayedLocations = 0;
            // Row 0 is never filled and stays 0; rows 1 and 2 are replaced below by the longitude
            // and latitude rows, which are shared rather than copied.
            allGPSSurfaceLocations = new double[3][numGpsLocations];
            GPStimesResiduals = new double[2][numGpsLocations]; 
            orginalGPSIndex = new int[numGpsLocations];
            allGPSPointParameters = new double[8][numGpsLocations];
 
            boolean errInActualMask;
            boolean errInResiduals;
            for (int i = 0; i < numGpsLocations; i++) {

                allGPSPointParameters[0][i] = gpsTimes[i];
                allGPSPointParameters[1][i] = gpsLongitudes[i];
                allGPSPointParameters[2][i] = gpsLatitudes[i];
                allGPSPointParameters[3][i] = gpsAltitudes[i];
                allGPSPointParameters[4][i] = gpsResiduals[i];
                allGPSPointParameters[5][i] = gpsOrginalMask[i];
                allGPSPointParameters[6][i] = gpsResiduals[i];

                errInActualMask = false;
                errInResiduals = false;
                // out of range (or NaN) positions are treated as errors
                if (!(gpsLongitudes[i] >= -360.0 && gpsLatitudes[i] >= -90.0 && gpsLatitudes[i] <= 90.0)) {
                    errInActualMask = true;
                }
                
               // a position at 0,0 is treated as an error
               if ((Math.abs(gpsLongitudes[i]) < 0.01) && (Math.abs(gpsLatitudes[i]) < 0.01)) {
                  errInActualMask = true;
               }
              
                if (gpsResiduals[i] > residualUpperThreshold) {
                    errInResiduals = true;
                }
                
                // The residual thresholds and the position checks only rewrite the mask when no
                // user mask was given; a user mask is always kept as it stands.
                if (userMaskProvided == false) {
                    
                // check for data above actual residual threshold, and change user mask to show as bad location
                if (errInResiduals) {
                    // Later checks override earlier ones: a low residual clears the high residual
                    // mark, and a position error sets the mark again over both.
                    adjustedGPSVMask[i] = 19;
                }


                // check for data below residual threshold, and change user mask to hide low residual data
                if (gpsResiduals[i] < residualLowerThreshold) {
                    // A residual below the lower threshold sets the mask to 0, and this point is
                    // then counted as displayed.
                    adjustedGPSVMask[i] = 0;
                }

                // check for -360 or -90 set mask
                if (errInActualMask) {
                    adjustedGPSVMask[i] = 19;
                }
                }
                
                // set displayed mask, in case user has changed a mask
                if (adjustedGPSVMask[i] > 0.1) {
                    maskValues[i] = true;
                } else {
                    maskValues[i] = false;
                    numGpsDisplayedLocations++;
                }
                
                
                // set values to display as either residuals or mask, set user mask value to return to gui
                if (maskValues[i]) {
                    // Hidden points get NaN in the display residual row, so only displayed points
                    // carry a residual value.
                    allGPSPointParameters[6][i] = Double.NaN;
                } else {
                     allGPSPointParameters[6][i] = gpsResiduals[i];
                 }
                
               
               allGPSPointParameters[7][i] = adjustedGPSVMask[i];

            }

            // These rows are the same arrays as the parameter table, so a later change to either
            // one shows up in both.
            allGPSSurfaceLocations[1] = allGPSPointParameters[1];
            allGPSSurfaceLocations[2] = allGPSPointParameters[2];
            doubleGPSTimes = allGPSPointParameters[0];
            GPStimesResiduals[0] = allGPSPointParameters[0];
            GPStimesResiduals[1] = allGPSPointParameters[4];

            double gpsResiduals2[] = allGPSPointParameters[4];
            double gpsDisplayedResiduals[] = allGPSPointParameters[6];
                
             
            try {

                // The sets built over all points come before any filtering, so they exist even
                // when no point is displayed.
                GPSTLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), allGPSSurfaceLocations, numGpsLocations);

                GPStimesResidualsSet = new Gridded2DDoubleSet(mvdt.getRealTupleType("argosTimeLocQualityRTT"), GPStimesResiduals, numGpsLocations);

                // sets up the original multidimensional flat field with all of the data and all settings
                Integer1DSet rangeSiteSet = new Integer1DSet(mvdt.getRealType("orginalIndexRT"), numGpsLocations);
                GPStrackFlatField = new FlatField(mvdt.getFunctionType("argosOrginalIndex_argosTimeLonLatNumSatsResidualsVmaskDisplayResidualsActualmaskFT"), rangeSiteSet);

                GPStrackFlatField.setSamples(allGPSPointParameters, false);

            } catch (Exception e2) {
                System.out.println("error in setGPSLocations " + e2);
            }

            if (numGpsDisplayedLocations > 0) {

                double[][] displayedGPSSurfaceLocations = new double[3][numGpsDisplayedLocations];
                double[][] displayedGPSTimeLocationSpeeds = new double[3][numGpsDisplayedLocations];
                float[][] displayedGPSSurfaceLongLatLocations = new float[2][numGpsDisplayedLocations];
                float[][] displayedGPSTimeLocations = new float[4][numGpsDisplayedLocations];
                double[][] displayedAllGPSSurfaceLongLatLocations = new double[2][numGpsDisplayedLocations];
                double[][] displayedAllGPSTimeLocations = new double[4][numGpsDisplayedLocations];
                double maxSpeed = 0;
                double displayedGPSLatRangeMin = 9999;
                double displayedGPSLatRangeMax = -9999;
                double displayedGPSLongRangeMin = 9999;
                double displayedGPSLongRangeMax = -9999;

                int index = 0;

                double calculateddistance = 0;
                for (int i = 0; i < numGpsLocations; i++) {
                    // The displayed arrays are filled in input order, and orginalGPSIndex maps
                    // each displayed position back to its input index.
                    if (maskValues[i] == false) {

                        displayedGPSSurfaceLocations[0][index] = allGPSSurfaceLocations[0][i];
                        displayedGPSSurfaceLocations[1][index] = allGPSSurfaceLocations[1][i];

                        //check if we need to change the longitude value due to centred set
                        if (index > 0) {
                            // Differences between neighbouring displayed points are wrapped into
                            // the range -180..180, so a track crossing the dateline stays
                            // continuous; for example 179 then -179 becomes 179 then 181.
                            double piecewiseOffset = (displayedGPSSurfaceLocations[1][index] - displayedGPSSurfaceLocations[1][index - 1]) % 360;
                            if (piecewiseOffset > 180) {
                                piecewiseOffset -= 360;
                            }
                            if (piecewiseOffset < -180) {
                                piecewiseOffset += 360;
                            }
                            displayedGPSSurfaceLocations[1][index] = displayedGPSSurfaceLocations[1][index - 1] + piecewiseOffset;

                        }

                        displayedGPSSurfaceLocations[2][index] = allGPSSurfaceLocations[2][i];

                         if (displayedGPSSurfaceLocations[1][index] < displayedGPSLongRangeMin) {
                            displayedGPSLongRangeMin = displayedGPSSurfaceLocations[1][index];
                        }

                        if (displayedGPSSurfaceLocations[1][index] > displayedGPSLongRangeMax) {
                            displayedGPSLongRangeMax = displayedGPSSurfaceLocations[1][index];
                        }
                        
                         if (displayedGPSSurfaceLocations[2][index] < displayedGPSLatRangeMin) {
                            displayedGPSLatRangeMin = displayedGPSSurfaceLocations[2][index];
                        }

                        if (displayedGPSSurfaceLocations[2][index] > displayedGPSLatRangeMax) {
                            displayedGPSLatRangeMax = displayedGPSSurfaceLocations[2][index];
                        }

                        displayedGPSTimeLocationSpeeds[0][index] = doubleGPSTimes[i];

                        // keep times strictly increasing
                        if (index > 0) {
                            // A time equal to or earlier than the one before it is pushed to 0.001
                            // past the previous time, because the gridded time sets built below
                            // need strictly increasing samples.
                            if (displayedGPSTimeLocationSpeeds[0][index] <= displayedGPSTimeLocationSpeeds[0][index - 1]) {
                                displayedGPSTimeLocationSpeeds[0][index] = displayedGPSTimeLocationSpeeds[0][index - 1] + 0.001;
                            }
                        }
                        
                        displayedGPSTimeLocationSpeeds[1][index] = gpsResiduals2[i];
                        displayedGPSTimeLocationSpeeds[2][index] = allGPSPointParameters[5][i];


                        displayedGPSSurfaceLongLatLocations[0][index] = (float) displayedGPSSurfaceLocations[1][index];
                        displayedGPSSurfaceLongLatLocations[1][index] = (float) displayedGPSSurfaceLocations[2][index];

                        displayedGPSTimeLocations[0][index] = (float) displayedGPSSurfaceLocations[1][index];
                        displayedGPSTimeLocations[1][index] = (float) displayedGPSSurfaceLocations[2][index];
                        displayedGPSTimeLocations[2][index] = (float) displayedGPSTimeLocationSpeeds[0][index];
                        displayedGPSTimeLocations[3][index] = (float)  displayedGPSTimeLocationSpeeds[1][index];

                        displayedAllGPSSurfaceLongLatLocations[0][index] = displayedGPSSurfaceLocations[1][index];
                        displayedAllGPSSurfaceLongLatLocations[1][index] = displayedGPSSurfaceLocations[2][index];

                        displayedAllGPSTimeLocations[0][index] = displayedGPSSurfaceLocations[1][index];
                        displayedAllGPSTimeLocations[1][index] = displayedGPSSurfaceLocations[2][index];
                        displayedAllGPSTimeLocations[2][index] = (double) displayedGPSTimeLocationSpeeds[0][index];
                        displayedAllGPSTimeLocations[3][index] = (double) displayedGPSTimeLocationSpeeds[1][index];



                        orginalGPSIndex[index] = i;
                        index++;

                    }
                }

                // shift the whole series east by whole turns so that it does not start west of the base longitude
                if (displayedGPSLongRangeMin < baseLongitude) {
                    // The shift is a whole number of turns, always at least one: with a base
                    // longitude of 0 and a minimum of -10, the multiplier becomes 1 and every
                    // longitude moves east by 360.
                    double offsetMultiplier = (baseLongitude - displayedGPSLongRangeMin) / 360;

                    // Truncating and then adding one means that a minimum exactly 360 below the
                    // base is still shifted by two turns, not one.
                    offsetMultiplier = (int) offsetMultiplier + 1;

                    offsetMultiplier = offsetMultiplier * 360;
                    for (int i = 0; i < numGpsDisplayedLocations; i++) {
                        displayedGPSSurfaceLocations[1][i] = displayedGPSSurfaceLocations[1][i] + offsetMultiplier;

                        displayedGPSSurfaceLongLatLocations[0][i] = (float)displayedGPSSurfaceLocations[1][i];

                        displayedGPSTimeLocations[0][i] = (float)displayedGPSSurfaceLocations[1][i];

                        displayedAllGPSSurfaceLongLatLocations[0][i] = displayedGPSSurfaceLocations[1][i];

                        displayedAllGPSTimeLocations[0][i] = displayedGPSSurfaceLocations[1][i];

                    }

                    displayedGPSLongRangeMin = displayedGPSLongRangeMin + offsetMultiplier;
                    displayedGPSLongRangeMax = displayedGPSLongRangeMax + offsetMultiplier;

                }


                try {

                    filteredGPSTLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), displayedGPSSurfaceLocations, numGpsDisplayedLocations);
                    
                    // set for residuals value display
                    filteredGPSLLTResidualSet = new GriddedSet(mvdt.getRealTupleType("argosLonLatTimeResidualDisplayRTT"), displayedGPSTimeLocations, new int[]{numGpsDisplayedLocations});
                    
                    filteredGPSLLSet = new Irregular2DSet(mvdt.getRealTupleType("argosLonLatRTT"), displayedGPSSurfaceLongLatLocations);
                    filteredGPSTimeSet = new Gridded1DDoubleSet(mvdt.getRealType("argosTimeRT"), new double[][]{displayedAllGPSTimeLocations[2]}, numGpsDisplayedLocations);

                    // Index is at least one here, because this branch runs only when at least one
                    // point is displayed.
                    updateTimeDependantDataItems(displayedGPSTimeLocationSpeeds[0][0],displayedGPSTimeLocationSpeeds[0][index - 1]);

                    GPStrackFlatFieldFiltered = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), filteredGPSTLLSet);
                    GPStrackFlatFieldFiltered.setSamples(new double[][]{displayedGPSTimeLocationSpeeds[0]});
                    
                    GPStrackFlatFieldFilteredTimePosition = new FlatField(mvdt.getFunctionType("argosTime_LonLatFT"), filteredGPSTimeSet);
                    GPStrackFlatFieldFilteredTimePosition.setSamples(new double[][]{displayedAllGPSTimeLocations[0], displayedAllGPSTimeLocations[1]});

                    // Its domain uses the original time set even when fine resampling replaces
                    // this field further down.
                    GPStrackFlatFieldFilteredTimePosition3D = new FlatField(mvdt.getFunctionType("argosTime_RadLonLatFT"), filteredGPSTimeSet);
                    GPStrackFlatFieldFilteredTimePosition3D.setSamples(displayedGPSSurfaceLocations);

                    //here we interpolate data on to a regular time grid
                    if (hiResPathStepNumSecs > 0.01) {
                        
                                                // The number of steps is the span divided by the
                                                // step size, plus one to count both ends; with a
                                                // span of 100 s and a 30 s step this gives 4 steps
                                                // (0, 30, 60, 90).
                                                int numGPSSteps = (int) ((filteredGPSTimeSet.getHiX() - filteredGPSTimeSet.getLowX())/hiResPathStepNumSecs) + 1;
                        
                        int maxSteps = hiResPathStepMaxNumSteps;
                        // The step count is capped at hiResPathStepMaxNumSteps to bound the size
                        // of the resampled field.
                        if (numGPSSteps > maxSteps) {
                            numGPSSteps = maxSteps;
                        }

                        // The last grid time is the low time plus (steps - 1) times the step size,
                        // so it can fall short of the last fix, and when the step cap applies it
                        // falls well short.
                        Linear1DSet hiResTimeSet = new Linear1DSet(mvdt.getRealType("argosTimeRT"), filteredGPSTimeSet.getLowX(), (double) filteredGPSTimeSet.getLowX() + ((numGPSSteps - 1) * hiResPathStepNumSecs), numGPSSteps);
                        FlatField hiResLoc = (FlatField) GPStrackFlatFieldFilteredTimePosition3D.resample(hiResTimeSet, brivinia.Data.WEIGHTED_AVERAGE, brivinia.Data.DEPENDENT);

                        Gridded3DDoubleSet hiResLocSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), hiResLoc.getValues(), numGPSSteps);
                        GPStrackFlatFieldFilteredHiRes = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), hiResLocSet);
                        GPStrackFlatFieldFilteredHiRes.setSamples(hiResTimeSet.getDoubles(), true);
                        
                        //set reduced data as main flat field for display
                        GPStrackFlatFieldFiltered = GPStrackFlatFieldFilteredHiRes;
                        GPStrackFlatFieldFilteredTimePosition3D = hiResLoc;

                    }

                    filteredGPSLatRange = new double[2];
                    filteredGPSLongRange = new double[2];
                    filteredGPSLatRange[0] = displayedGPSLatRangeMin;
                    filteredGPSLatRange[1] = displayedGPSLatRangeMax;
                    filteredGPSLongRange[0] = displayedGPSLongRangeMin;
                    filteredGPSLongRange[1] = displayedGPSLongRangeMax;

                } catch (Exception e) {
                    System.out.println("IN GPS SURFACE TRACKS");
                    System.out.println(e);
                }

                allGPSTimes = doubleGPSTimes;
                displayedGPSTimes = displayedGPSTimeLocationSpeeds[0];
                hasGPSLocations = true;
            } else {
                //No points to display - set null values
                filteredGPSTLLSet = null;
                filteredGPSLLTResidualSet = null;
                filteredGPSLLSet = null;
                filteredGPSTimeSet = null;

                GPStrackFlatFieldFiltered = null;
                GPStrackFlatFieldFilteredTimePosition = null;

                filteredGPSLatRange = null;
                filteredGPSLongRange = null;
                allGPSTimes = null;
                displayedGPSTimes = null;
                hasGPSLocations = false;


            }


        } catch (Exception e) {
            System.out.println("In setGPSLocations");
            System.out.println(e);
        }


    }

    
    public void setDiveDepthThreshold(float depth) {
            diveDepthThreshold = depth;
    }
            
    public float getDiveDepthThreshold() {
            return diveDepthThreshold;
    }


    /**
     * Empty elements are returned as empty strings.
     */
    public String[] splitAtCommasToStrArr(String line, int numElements) {
        // 44 is the character code of a comma.
        int sepchar = 44;

        // parse a single line into an array of Strings
        String values[] = new String[numElements];
        int length = line.length();
        int lastelement = numElements - 1;
        int index = 0;
        int lastSep = 0;

        // The loop stops one short of numElements, so the final field takes the rest of the line,
        // commas included.
        for (int i = 0; i < length && index < lastelement; i++) {
            // Check for the correct delimeter.
            if (line.charAt(i) == sepchar) {
                if (lastSep == i) {
                    values[index++] = "";
                } else {
                    values[index++] = line.substring(lastSep, i);
                }

                lastSep = i + 1;
            }
        }

        // the last element in the string to be read is the rest of the string after sep chars
        values[index++] = line.substring(lastSep);

        //not enough elements so pad with empty strings
        while (index < numElements) {
            values[index++] = "";
        }

        return values;
    } 

    /**
     * Empty elements are assigned the value of Float.NaN.
     */
    public float[] splitAtCommasToFltArr(String line, int numElements) {
        int sepchar = 44;

        // parse a single line into an array of floats
        float values[] = new float[numElements];
        int length = line.length();
        int lastelement = numElements - 1;
        int index = 0;
        int lastSep = 0;

        for (int i = 0; i < length && index < lastelement; i++) {
            // Check for the correct delimeter.
            if (line.charAt(i) == sepchar) {
                // Two commas in a row give NaN; an empty last field, however, fails in
                // Float.valueOf and throws.
                if (lastSep == i) {
                    values[index++] = Float.NaN;
                } else {
                    // A field that is not a number throws NumberFormatException to the caller.
                    values[index++] = Float.valueOf(line.substring(lastSep, i)).floatValue();
                }

                lastSep = i + 1;
            }
        }

        // the last element in the string to be read is the rest of the string after sep chars
        values[index++] = Float.valueOf(line.substring(lastSep)).floatValue();

        //not enough elements so pad with NaN's
        while (index < numElements) {
            values[index++] = Float.NaN;
        }

        return values;
    }

    public static double[] splitAtCommasToDblArr(String line, int numElements) {
        int sepchar = 44;

        // parse a single line into an array of Doubles
        double values[] = new double[numElements];
        int lastelement = numElements - 1;
        int index = 0;
        int limit = 0;
        int lastSep = 0;

        // Each pass looks for the next comma starting at lastSep; when none is found, limit
        // becomes -1 and the loop ends.
        while ((limit > -1) && (index < lastelement)) {
            limit = line.indexOf(sepchar, lastSep);
            if (limit != -1) {
                if (lastSep == limit) {
                    values[index++] = Double.NaN;
                } else {
                    values[index++] = Double.valueOf(line.substring(lastSep, limit)).doubleValue();
                }

                lastSep = limit + 1;
            }
        }
        // The rest of the line after the last comma read becomes one more value; if it is empty,
        // this throws.
        values[index++] = Double.valueOf(line.substring(lastSep)).doubleValue();

        while (index < numElements) {
            values[index++] = Double.NaN;
        }

        return values;
    }
}
