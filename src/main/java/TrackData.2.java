import houston.Status;
import java.rmi.RemoteException;
import brivinia.Data;
import brivinia.DateTime;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.GriddedSet;
import brivinia.Integer1DSet;
import brivinia.Irregular2DSet;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.SetType;
import brivinia.BriviNiaException;

/**
 * Manages Raw (Argos and GPS) track data
 */



public class TrackData implements MamvisDisplayDataAttributes, Cloneable {

    /**
     * Flat field of original Latitude Longitude (on surface) Radius Time in some order
     */
    public FlatField trackFlatField;

    /**
     * Flat field of filtered Latitude Longitude (on surface) Radius Time in some order
     */
    public FlatField trackFlatFieldFiltered;

    /**
     * Flat field of filtered Latitude Longitude (on surface) Radius Time in time order
     */
    public FlatField trackFlatFieldFilteredTimePosition;

    /**
     * Flat field of original GPS Latitude Longitude (on surface) Radius Time in some order
     */
    public FlatField GPStrackFlatField;

    /**
     * Flat field of filtered GPS Latitude Longitude (on surface) Radius Time in some order
     */
    public FlatField GPStrackFlatFieldFiltered;

    /**
     * Flat field of filtered GPS Latitude Longitude (on surface) Radius Time in time order
     */
    public FlatField GPStrackFlatFieldFilteredTimePosition;

    /**
     * Flat field of original Argos Latitude Longitude (on surface) Radius Time in some order
     */
    public FlatField ArgosTrackFlatField;

    /**
     * Flat field of filtered Argos Latitude Longitude (on surface) Radius Time in some order
     */
    public FlatField ArgosTrackFlatFieldFiltered;

    /**
     * Flat field of filtered Argos Latitude Longitude (on surface) Radius Time in time order
     */
    public FlatField ArgosTrackFlatFieldFilteredTimePosition;

    /**
     * All (unfiltered) times for GPS
     */
    public double[] allGPSTimes;

    /**
     * All (unfiltered) times for Argos
     */
    public double[] allArgosTimes;

    /**
     * All (unfiltered) locations (as lat long radius) for Argos
     */
    public double[][] allArgosSurfaceLocations;

    /**
     * All Argos point parameters
     */
    public double[][] allArgosPointParameters;

    /**
     * All (unfiltered) locations (as lat long radius) for GPS
     */
    public double[][] allGPSSurfaceLocations;

    /**
     * All GPS point parameters
     */
    public double[][] allGPSPointParameters;

    /**
     * Filtered range of latitudes
     */
    public double[] filteredLatRange;

    /**
     * Filtered range of longitudes
     */
    public double[] filteredLongRange;

    /**
     * Filtered range of Argos latitudes
     */
    public double[] filteredArgosLatRange;

    /**
     * Filtered range of Argos longitudes
     */
    public double[] filteredArgosLongRange;

    /**
     * Filtered range of GPS latitudes
     */
    public double[] filteredGPSLatRange;

    /**
     * Filtered range of GPS longitudes
     */
    public double[] filteredGPSLongRange;

    /**
     * MamvisDataTypes
     */
    protected MamvisDataTypes mvdt;

    /**
     * Field of the selected surface track points
     */
    private Data selectedSurfaceTrackPointsFlatField;

    /**
     * Raw track data Time lat long set
     */
    public Gridded3DDoubleSet filteredTLLSet;

    /**
     * Time lat long set
     */
    public Gridded3DDoubleSet TLLSet;

    /**
     * Raw gps track data Time lat long set
     */
    public Gridded3DDoubleSet filteredGPSTLLSet;

    /**
     * GPS Time lat long set
     */
    public Gridded3DDoubleSet GPSTLLSet;

    /**
     * Argos raw track data Time lat long set
     */
    public Gridded3DDoubleSet filteredArgosTLLSet;

    /**
     * Argos Time lat long set
     */
    public Gridded3DDoubleSet ArgosTLLSet;

    /**
     * Times from start to end for set in time order
     */
    public Gridded1DDoubleSet filteredTimeSet;

    /**
     * GPS Times from start to end for set in time order
     */
    public Gridded1DDoubleSet filteredGPSTimeSet;

    /**
     * Argos Times from start to end for set in time order
     */
    public Gridded1DDoubleSet filteredArgosTimeSet;

    /**
     * Lat Long Irregular set
     */
    public Irregular2DSet filteredLLSet;

    /**
     * Lat Long Irregular set for GPS
     */
    public Irregular2DSet filteredGPSLLSet;

    /**
     * Lat Long Irregular set for Argos
     */
    public Irregular2DSet filteredArgosLLSet;


    /**
     * Flag for reporting of locations
     */
    public boolean hasLocations = false;


    /**
     * Flag for reporting of GPS locations
     */
    public boolean hasGPSLocations = false;


    /**
     * Name
     */
    public String name;

    /**
     * Step for the hi res path. Given in seconds
     */
    private double hiResPathStepNumSecs;

    /**
     * Stop making hi res path after maxNumSteps steps
     */
    private int hiResPathStepMaxNumSteps;

    /**
     * Which track is visible: 0 for Argos, 1 for GPS
     */
    public int visibleTrackType = 0;


    /**
     * Keeps only the given location indices whose working latitude is not NaN, in their input
     * order. For example, input {2, 5, 7} where point 5 is deleted gives {2, 7}.
     */
    public int[] subsetLocationIndicesToJustCurrentlyVisible(int[] filterVisibilityIndices) {
        int visibleCntr = 0;
        boolean[] keepPoints;
        int numberOfPointsToFilter = filterVisibilityIndices.length;
        if (numberOfPointsToFilter > 0) {
            // The GPS table is checked whenever GPS locations exist, whatever visibleTrackType
            // says, so the indices must address allGPSPointParameters when hasGPSLocations is
            // true.
            if (hasGPSLocations) {
                double[][] newGPSPointParameters = allGPSPointParameters;
                keepPoints = new boolean[numberOfPointsToFilter];
                for (int dirInd = 0; dirInd < numberOfPointsToFilter; dirInd++) {
                    // x != x is true only for NaN, so a point whose GPS row 6 value is NaN is
                    // treated as deleted and dropped; row 6 here plays the same role as
                    // oldLatIndex 6 in resetVisibleLocations.
                    if (newGPSPointParameters[6][filterVisibilityIndices[dirInd]] != newGPSPointParameters[6][filterVisibilityIndices[dirInd]]) {
                        keepPoints[dirInd] = false;
                    } else {
                        keepPoints[dirInd] = true;
                        visibleCntr++;
                    }
                }
            }
            else  {
                double[][] newPoints = allArgosPointParameters;
                keepPoints = new boolean[numberOfPointsToFilter];
                for (int dirInd = 0; dirInd < numberOfPointsToFilter; dirInd++) {
                    // Argos rows are shifted by one against GPS: row 5 is the Argos working
                    // latitude that holds NaN for deleted points, matching oldLatIndex 5 in
                    // resetVisibleLocations.
                    if (newPoints[5][filterVisibilityIndices[dirInd]] != newPoints[5][filterVisibilityIndices[dirInd]]) {
                        keepPoints[dirInd] = false;
                    } else {
                        keepPoints[dirInd] = true;
                        visibleCntr++;
                    }
                }
            }
            // Returns null, not an empty array, when nothing is visible or the input is empty, so
            // callers must test for null.
            if (visibleCntr > 0) {
                int filterCntr = 0;
                int[] filteredVisibilityIndices = new int[visibleCntr];
                for (int dirInd = 0; dirInd < numberOfPointsToFilter; dirInd++) {
                    if (keepPoints[dirInd]) {
                        filteredVisibilityIndices[filterCntr] = filterVisibilityIndices[dirInd];
                        filterCntr++;
                    }
                }
                return filteredVisibilityIndices;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Add NaN values to visible points that are deleted and put back non NaN values for deleted points that are reanimated
     */
    public void resetVisibleLocations(int[] visibilityIndicesToReset) {
        double[][] pointParameters = null;
        int origLatIndex = 0;
        int oldLatIndex = 0;
        int visMaskIndex = 0;
        // Row layout differs by source: GPS keeps the original latitude in row 4, the working
        // latitude in row 6 and the visibility mask in row 7; Argos uses rows 3, 5 and 6.
        if (hasGPSLocations) {
            pointParameters = allGPSPointParameters;
            origLatIndex = 4;
            oldLatIndex = 6;
            visMaskIndex = 7;
        } else {
            pointParameters = allArgosPointParameters;
            origLatIndex = 3;
            oldLatIndex = 5;
            visMaskIndex = 6;
        }
        try {
            boolean updateTrack = false;
            if (visibilityIndicesToReset != null && visibilityIndicesToReset.length > 0) {
                for (int index = 0; index < visibilityIndicesToReset.length; index++) {
                    // A listed index whose working latitude is already NaN is a deleted point
                    // being brought back, so the track must be redrawn.
                    if (pointParameters[oldLatIndex][visibilityIndicesToReset[index]] != pointParameters[oldLatIndex][visibilityIndicesToReset[index]]) {
                        updateTrack = true;
                    }
                }
            }
            // Loops over trackFlatField's length but indexes the source chosen by hasGPSLocations,
            // so both must hold the same number of points.
            for (int index = 0; index < trackFlatField.getLength(); index++) {
                // A mask value above 0.1 marks a point to hide: its working latitude becomes NaN.
                // At or below 0.1 the point is shown again by copying the original latitude back.
                if (pointParameters[visMaskIndex][index] > 0.1) {
                    if (pointParameters[oldLatIndex][index] == pointParameters[oldLatIndex][index]) {
                        pointParameters[oldLatIndex][index] = Double.NaN;
                        updateTrack = true;
                    }
                } else {
                    if (pointParameters[oldLatIndex][index] != pointParameters[oldLatIndex][index]) {
                        pointParameters[oldLatIndex][index] = pointParameters[origLatIndex][index];
                        updateTrack = true;
                    }
                }
            }
            // This runs after the mask pass, so explicitly listed indices are always restored,
            // even when their mask says hide.
            if (visibilityIndicesToReset != null && visibilityIndicesToReset.length > 0) {
                for (int index = 0; index < visibilityIndicesToReset.length; index++) {
                    pointParameters[oldLatIndex][visibilityIndicesToReset[index]] = pointParameters[origLatIndex][visibilityIndicesToReset[index]];
                }
            }

            // Samples are pushed only on change. visibleTrackType picks the target here, while
            // hasGPSLocations picked the source table above, so the two should agree.
            if (updateTrack) {
                if (visibleTrackType == 0) {
                    allArgosPointParameters = pointParameters;
                    ArgosTrackFlatField.setSamples(allArgosPointParameters);
                    trackFlatField.setSamples(allArgosPointParameters);
                } else {
                    allGPSPointParameters = pointParameters;
                    GPStrackFlatField.setSamples(allGPSPointParameters);
                    trackFlatField.setSamples(allGPSPointParameters);
                }
            }
        } catch (BriviNiaException vae) {
            System.out.println("Error resetting visible locations BriviNiaException " + vae);
        } catch (RemoteException re) {
            System.out.println("Error resetting visible locations RemoteException " + re);
        } catch (Exception e) {
            System.out.println("Error resetting visible locations Exception " + e);
            e.printStackTrace();
        }
    }


    /**
     * Return a list of selected indices
     */
    public int[] getIndicesOfSelectedLocations() {
        try {
            // Row 4 of the selection field holds the original point index, stored as a double and
            // truncated back to int here. This throws if no selection has been set, since the
            // field is then null.
            int numPts = ((FlatField) selectedSurfaceTrackPointsFlatField).getLength();
            int[] indices = new int[numPts];
            double[] samples = ((FlatField) selectedSurfaceTrackPointsFlatField).getValues()[4];
            for (int i = 0; i < numPts; i++) {
                indices[i] = (int) samples[i];
            }
            return indices;
        } catch (BriviNiaException vade) {
            System.out.println("Error getting Indices Of Selected ArgosLocations");
            return new int[0];
        }
    }


    public int getNumberOfSelectedLocations() {
        if (selectedSurfaceTrackPointsFlatField != null) {
            return ((FlatField) selectedSurfaceTrackPointsFlatField).getLength();
        } else {
            return 0;
        }
    }


    /**
     * Get all the data in the dives that has the requested indices
     *
     * @param indices    dive indices to use to subset the track
     * @param indexOnly  not used
     */
    public FlatField getDivesSubSet(int[] indices, boolean indexOnly) {
        int[] subsetIndices = null;
        int newLength = 0;
        // An empty index array returns null. A null array throws NullPointerException.
        int numSubSetIndices = indices.length;
        if (indices.length > 0) {
            subsetIndices = indices;
            newLength = numSubSetIndices;
        } else {
            return null;
        }
        if (newLength > 0) {
            try {
                double[][] points = new double[5][newLength];
                for (int i = 0; i < newLength; i++) {
                    int idx = subsetIndices[i];
                    // Each index is looked up one at a time in both dive profile domain sets. Row
                    // 4 of the result keeps the dive index so a subset point can be traced back.
                    double[][] LLlocations = getLLDiveProfileData().getDomainSet().indexToDouble(new int[]{idx});
                    double time = getDiveProfileData().getDomainSet().indexToDouble(new int[]{idx})[0][0];
                    points[0][i] = time;
                    points[1][i] = LLlocations[0][0];
                    points[2][i] = LLlocations[1][0];
                    points[3][i] = LLlocations[2][0];
                    points[4][i] = idx;
                }
                int times = newLength;
                Integer1DSet tSet = new Integer1DSet(mvdt.getRealType("indexRT"), times);
                FlatField divesLLFF = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), tSet);
                // Passing false to setSamples hands over the points array without copying, so it
                // must not be reused after this call.
                divesLLFF.setSamples(points, false);
                return divesLLFF;
            } catch (BriviNiaException vae) {
                System.out.println("Trouble subsetting track locations " + vae);
                return null;
            } catch (RemoteException re) {
                System.out.println("Trouble subsetting track locations " + re);
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Print a point from the requested set
     *
     * @param set         set with point to print
     * @param pointNumber index of point in the set
     */
    public void printSinglePoint(GriddedSet set, int pointNumber) {
        try {
            RealTupleType domainTT;
            domainTT = ((SetType) set.getType()).getDomain();
            int numberOfValues = domainTT.getNumberOfRealComponents();
            String output = "";
            // The double-precision gridded sets are read as doubles to keep time precision. Other
            // sets fall back to float samples.
            if (set instanceof Gridded1DDoubleSet || set instanceof Gridded2DDoubleSet || set instanceof Gridded3DDoubleSet) {
                double[][] values = set.getDoubles(false);
                for (int i = 0; i < numberOfValues; i++) {
                    RealType type = (RealType) domainTT.getComponent(i);
                    Real real = new Real(type, values[i][pointNumber]);
                    // Matching uses reference equality on the RealType, so only the exact
                    // argosTimeRT instance is printed as a DateTime.
                    if (type == mvdt.getRealType("argosTimeRT")) {
                        output += " " + new DateTime(values[i][pointNumber]);
                    } else {
                        output += type + " " + (float) real.getValue();
                    }
                    output += " ";
                }
            } else {
                // getSamples(false) and getDoubles(false) may return the set's internal arrays, so
                // the values are only read here.
                float[][] values = set.getSamples(false);
                for (int i = 0; i < numberOfValues; i++) {
                    RealType type = (RealType) domainTT.getComponent(i);
                    Real real = new Real(type, values[i][pointNumber]);
                    if (type == mvdt.getRealType("argosTimeRT")) {
                        output += " " + new DateTime(values[i][pointNumber]);
                    } else {
                        output += type + " " + (float) real.getValue();
                    }
                    output += " ";
                }
            }
            Status.info(name + " point " + pointNumber + " " + output);
        } catch (BriviNiaException vae) {
            System.out.println(vae);
        }
    }


    /**
     * Print a point from the requested set
     *
     * @param field field with point to print
     * @param pointNumber index of point in the set
     */
    public void printSinglePoint(FieldImpl field, int pointNumber) {
        // This cast throws ClassCastException if the field is not a FlatField.
        printSinglePoint((FlatField)field, pointNumber);
    }

    /**
     * Print a point from the requested set
     *
     * @param field field with point to print
     * @param pointNumber index of point in the set
     */
    public void printSinglePoint(FlatField field, int pointNumber) {
        try {
            // print point to status line
            FunctionType fieldFT = (FunctionType) field.getType();
            // This cast assumes the field's domain set is a GriddedSet.
            GriddedSet set = (GriddedSet) field.getDomainSet();
            RealTupleType rangeRTT = fieldFT.getFlatRange();
            RealTupleType domainRTT = fieldFT.getDomain();
            Status.info(name + " point " + pointNumber);
            double[] output = field.getValues(pointNumber);
            String domainOutput = ""; 
            if (set instanceof Gridded1DDoubleSet || set instanceof Gridded2DDoubleSet || set instanceof Gridded3DDoubleSet) {
                // Converts only the requested index instead of pulling the whole domain.
                double[][] values = set.indexToDouble(new int[]{pointNumber});
                for (int i = 0; i < values.length; i++) {
                    RealType type = (RealType) domainRTT.getComponent(i);
                    Real real = new Real(type, values[i][0]);
                    if (type == mvdt.getRealType("argosTimeRT")) {
                        domainOutput += " " + new DateTime(values[i][0]);                        
                    } else {
                        domainOutput += type + " " + (float) real.getValue();
                    }  
                    domainOutput += " ";  
                }  
            } else {
                float[][] values = set.indexToValue(new int[]{pointNumber});
                for (int i = 0; i < values.length; i++) {
                    RealType type = (RealType) domainRTT.getComponent(i);
                    Real real = new Real(type, values[i][0]);
                    if (type == mvdt.getRealType("argosTimeRT")) {
                        domainOutput += " " + new DateTime(values[i][0]);
                    } else {
                        domainOutput += type + " " + (float) real.getValue();
                    }
                	domainOutput += " ";    
                }
            }
                String rangeOutput = "";            
                // Range values are labelled by matching position in the flat range tuple, so
                // output length must equal the number of range components.
                for (int i = 0; i < output.length; i++) {
                    RealType type = (RealType) rangeRTT.getComponent(i);
                    Real real = new Real(type, output[i]);
                    if (type == mvdt.getRealType("argosTimeRT")) {
                        rangeOutput += " " + new DateTime(output[i]);
                    } else {
                        rangeOutput += type + " " + (float) real.getValue();
                    }
                	rangeOutput += " ";    
                }    
            Status.info(domainOutput + " " + rangeOutput);
        } catch (BriviNiaException vade) {
            System.out.println(vade);
        }
    }
    
    
    /**
     * Get the track locations that have the requested indices
     *
     * @param indices      location indices to use to subset the track
     * @param visibleOnly  keep only the currently visible locations
     */
    public FlatField getTrackLocationsSubSet(int[] indices, boolean visibleOnly) {
        int[] subsetIndices = null;
        int newLength = 0;
        int numSubSetIndices = indices.length;
        if (indices.length > 0) {
            if (!visibleOnly) {
                subsetIndices = indices;
                newLength = numSubSetIndices;
            } else {
                // Sized to the whole input and filled only up to newLength. Entries after
                // newLength are left unused.
                subsetIndices = new int[numSubSetIndices];
                // get rid of not currently visible positions
                newLength = 0;
                if (hasGPSLocations) {
                    double[][] newGPSPointParameters = allGPSPointParameters;
                    for (int i = 0; i < numSubSetIndices; i++) {
                        int idx = indices[i];
                        // x == x is false only for NaN, so only points with a non-NaN working
                        // latitude, meaning not deleted, are kept.
                        if (newGPSPointParameters[6][idx] == newGPSPointParameters[6][idx]) {
                            subsetIndices[newLength] = idx;
                            newLength++;
                        }
                    }
                }
                else  {
                    double[][] newPoints = allArgosPointParameters;
                    for (int i = 0; i < numSubSetIndices; i++) {
                        int idx = indices[i];
                        if (newPoints[5][idx] == newPoints[5][idx]) {
                            subsetIndices[newLength] = idx;
                            newLength++;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        if (newLength > 0) {
            try {
                int numCols = 5;
                double[][] points = new double[numCols][newLength];
                for (int i = 0; i < newLength; i++) {
                    int idx = subsetIndices[i];
                    // The source table is chosen by hasGPSLocations, matching the visibility test
                    // above.
                    if (hasGPSLocations) {
                        points[0][i] = allGPSTimes[idx];
                        points[1][i] = allGPSSurfaceLocations[0][idx];
                        points[2][i] = allGPSSurfaceLocations[1][idx];
                        points[3][i] = allGPSSurfaceLocations[2][idx];
                        points[4][i] = idx;
                    }
                    else {
                        points[0][i] = allArgosTimes[idx];
                        points[1][i] = allArgosSurfaceLocations[0][idx];
                        points[2][i] = allArgosSurfaceLocations[1][idx];
                        points[3][i] = allArgosSurfaceLocations[2][idx];
                        points[4][i] = idx;
                    }
                }
                int times = newLength;
                // The subset domain is the integers 0 to n-1, and the original location index is
                // carried in the last range column.
                Integer1DSet tSet = new Integer1DSet(mvdt.getRealType("indexRT"), times);
                FlatField trackLLFF = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), tSet);
                trackLLFF.setSamples(points, false);
                return trackLLFF;
            } catch (BriviNiaException vae) {
                System.out.println("Trouble subsetting track locations " + vae);
                return null;
            } catch (RemoteException re) {
                System.out.println("Trouble subsetting track locations " + re);
                return null;
            }
        } else {
            return null;
        }
    }


    public int getVisibleTrackFromArgosOrGPS() {
        return visibleTrackType;
    }

    public void setVisibleTrackFromArgosOrGPS(int track) {
        // GPS is shown only when it is requested and GPS data exists. Any other value, including 1
        // without GPS, falls back to Argos and sets visibleTrackType to 0.
        if (track == 1 && hasGPSLocations) {
            trackFlatFieldFiltered = GPStrackFlatFieldFiltered;
            trackFlatField = GPStrackFlatField;
            filteredLatRange = filteredGPSLatRange;
            filteredLongRange = filteredGPSLongRange;
            trackFlatFieldFilteredTimePosition = GPStrackFlatFieldFilteredTimePosition;
            filteredTimeSet = filteredGPSTimeSet;
            filteredLLSet = filteredGPSLLSet;
            filteredTLLSet = filteredGPSTLLSet;
            TLLSet = GPSTLLSet;
            visibleTrackType = 1;
            // Every alias field is reassigned together so the filtered fields, ranges and sets
            // always describe one source.
            hasLocations = true;
        } else {
            trackFlatFieldFiltered = ArgosTrackFlatFieldFiltered;
            trackFlatField = ArgosTrackFlatField;
            filteredLatRange = filteredArgosLatRange;
            filteredLongRange = filteredArgosLongRange;
            trackFlatFieldFilteredTimePosition = ArgosTrackFlatFieldFilteredTimePosition;
            filteredTimeSet = filteredArgosTimeSet;
            filteredLLSet = filteredArgosLLSet;
            filteredTLLSet = filteredArgosTLLSet;
            TLLSet = ArgosTLLSet;
            visibleTrackType = 0;
            hasLocations = true;
        }
    }
    // refilter the locations with a new filter
    public void refilterLocations(double[] adjustedTrackFilter) {
        // The old selection is cleared because refiltering can change which points exist.
        setSelectedSurfaceTrackPoints(null);
        // need to reset the filtered points
        // get all the points
        try {
            // GPS rows carry six columns and Argos rows five into the setters.
            double[][] locationParameters = (double[][]) trackFlatField.getValues(true);
            if (hasGPSLocations) {
                setGPSLocations(
                    locationParameters[0], locationParameters[1], locationParameters[2], locationParameters[3],
                    locationParameters[4], locationParameters[5], adjustedTrackFilter);
            }
            else {
                setArgosLocations(
                    locationParameters[0], locationParameters[1], locationParameters[2], locationParameters[3],
                    locationParameters[4], adjustedTrackFilter);
            }
            // reset filtered track
            setVisibleTrackFromArgosOrGPS(visibleTrackType);
        } catch (BriviNiaException vade) {
            System.out.println("Problem refiltering track " + vade);
        }
    }

    // methods to set hi res path
    // step
    public void setHiResPathStep(double seconds) {
        hiResPathStepNumSecs = seconds;
    }
    public double getHiResPathStep() {
        return hiResPathStepNumSecs;
    }
    // max number of steps
    public void setHiResPathMaxSteps(int maxSteps) {
        hiResPathStepMaxNumSteps = maxSteps;
    }
    public int getHiResPathMaxSteps() {
        return hiResPathStepMaxNumSteps;
    }
}
