/*
 * Holds one track of time-stamped samples (time, longitude, latitude, altitude and further
 * parameters, one row per RealType) and turns it into BriviNia FlatFields for display.
 * setTrackData must run first: it stores the rows, builds per-point index, selected, masked and
 * display-position columns, and wraps them in a time-keyed field and an index-keyed field.
 * Selection methods edit the shared selected column and rebuild the selected-point fields. Mask
 * methods edit the masked column, which useMasktoMakeFilteredTrack then reads to build a filtered
 * track keyed by display position. The remaining getters and setters carry the display attributes
 * of MamvisDisplayDataAttributes, and main exercises the class on a five-point sample.
 */
import java.awt.Color;
import java.rmi.RemoteException;

import brivinia.CoordinateSystem;
import brivinia.DataReferenceImpl;
import brivinia.DoubleSet;
import brivinia.ErrorEstimate;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.IntegerNDSet;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.Unit;
import brivinia.BriviNiaException;

/**
 * Getters hand out the field objects themselves, so a caller holding one keeps the old object
 * after setTrackData or a selection rebuild replaces it.
 */
public class GenericTrackComponent implements MamvisDisplayDataAttributes 
{

    
    /**
     * Display attributes read and written through the interface methods near the end. name comes
     * from the constructor, and source and description stay null until set.
     */
    protected String name;
    protected String source;
    protected String description;
    protected Color trackColor = Color.white;
    protected boolean visible = true;
    protected float lineWidth =  2.0f;
    protected int lineStyle = 0;
    protected float spacing =  0;
    
    /**
     * Copy of the RealType array passed to setTrackData. Entry i names row i of trackValues, and
     * every index lookup searches it by reference.
     */
    protected RealType[] dataRealTypes;
    /**
     * Set once in the constructor: time, lon, lat, alt and the three display types come from the
     * caller, and the index, selected, masked and trackIndex types are looked up by fixed name.
     */
    protected RealType  timeRT,
			                 lonRT,
                             latRT,
			                 altRT,
                             originalIndexRT,
                             selectedRT,
                             maskedRT,
                             displayLonRT,
			                 displayLatRT,
			                 displayAltRT,
                             trackIndexRT;

    
    
    /**
     * The time-series and indexed range tuples are rebuilt by every setTrackData call, because
     * their length depends on the number of data rows.
     */
    protected RealTupleType trackDomainRTT,
                            displayTrackDomainRTT,      // 3d (disp lon, disp lat, disp alt);
                            displayLonLatTrackDomainRTT,// 2d (disp lon, disp lat);
                            trackRangeRTT,
                            trackTimeSeriesDomainRTT,   // 1d (time);
                            trackTimeSeriesRangeRTT,    // (index, selected, masked, disp lon, disp lat, disp alt, (all params except time)) ;
		                    trackIndexedDomainRTT,           // (index)
                            trackIndexedRangeRTT,
                            selectedPointsDisplayRTT,   // (time, disp lon, disp lat, disp alt);
                            threeDimTrackDomainRTT,
            				threeDimTrackRangeRTT,
            				threeDimTrackTimeSeriesDomainRTT,
            				threeDimTrackTimeSeriesRangeRTT;


    

    
    

    /**
     * filteredTrackFT, filteredLonLatTrackFT, filteredTrackTimeSeriesFT and
     * selectedPointsDisplayFT are fixed in the constructor, while trackTimeSeriesFT and
     * trackIndexedFT are made in setTrackData.
     */
    protected FunctionType selectedPointsDisplayFT,	      //  function from index domain to displayed points Range
                           trackFT,
                           trackTimeSeriesFT,             // function from time Domain to geographical + Parameter range
                           filteredTrackFT,               // function from display lon, lat, alt domain to time range
                           filteredTrackTimeSeriesFT,     // function from time to display lon, lat, alt
                           filteredLonLatTrackFT,         // function from 2d geographical domain to time range 
                           trackIndexedFT,                // function from index domain
                           threeDimTrackFT,
                           threeDimTrackTimeSeriesFT;

				  

  
	
	//data
    protected FlatField filteredTrackFlatField,
                        filteredLonLatTrackFlatField,
                    trackFlatField,
		                selectedTrackPointsFlatField,
                        trackIndexedFlatField,
                        threeDimTrackFlatField,
                        selectedThreeDimTrackPointsFlatField,
                        selectedTrackPointsPositionsFlatField,
                        trackTimeSeriesFlatField,
                        threeDimTrackTimeSeriesFlatField;
						
    
    
    protected DataReferenceImpl selectedTrackPointsRef;
    
    /**
     * Time grid of the loaded track, built from the time row in setTrackData and reused by
     * setFilteredTrack(FlatField) as the target of its resampling.
     */
    protected Gridded1DDoubleSet 	trackTimeSeriesDomainSet;
    
    
    
    /**
     * Row positions within trackValues and dataRealTypes, or -1 when that type was not supplied.
     */
    protected int lonIndex,
		          latIndex, 
				  altIndex,
				  timeIndex;
					
    /**
     * Altitude written into the display altitude column, and into filtered tracks, when no
     * altitude row exists.
     */
    protected double defaultAltitude = 0;
    
    /**
     * numDataPoints is the length of the first data row; numSelectedDataPoints is recounted by
     * makeSelectedFlatField.
     */
    protected  int numDataPoints,
				   numSelectedDataPoints;
	
    /**
     * timeValues, longValues and latValues are the very rows of trackValues, while the display
     * arrays are separate copies, so setTrackValue changes the former but not the display
     * positions. indexVals, selectedVals, maskedVals and the display arrays are placed as-is in
     * both range arrays built by setTrackData. timeVector holds just two entries.
     */
    protected double  timeVector[], 
                 timeValues[],
				 longValues[],
                         latValues[],
                         maskedVals[],                
                         selectedVals[],
                         indexVals[],
                         displayLonVals[],
                         displayLatVals[],
                         displayAltVals[],
                         trackValues[][],
                         threeDimTrackValues[][],
                         filteredTrackTimes[],
						 filteredTrackLongs[],
						 filteredTrackLats[],
                         filteredTrackAlts[];           
    
    /**
     * Positions of the six fixed columns at the front of both range tuples built by setTrackData;
     * data rows start at column 6.
     */
    protected int INDEXCOL     = 0,
                  SELECTEDCOL  = 1,                
                  MASKEDCOL    = 2,
                  DISPLAYLON   = 3,
                  DISPLAYLAT   = 4,
                  DISPLAYALT   = 5;
    
    
    /**
     * Command codes for the select and mask methods: ADD sets flags, SUBTRACT clears them, TOGGLE
     * flips them and REPLACE clears all before setting. Any other value changes no flag.
     */
    public static int ADD      = 0,
					  SUBTRACT = 1,
					  TOGGLE   = 2,
					  REPLACE  = 3;
					
    
    /**
     * Flag values are doubles because they sit in FlatField range columns. The filtered track
     * keeps points whose masked value is 0 or less.
     */
    public static double UNSELECTED = 0,
                         SELECTED   = 1,
                         UNMASKED   = 0,
                         MASKED     = 1;
                      
    
    /**
     * Reads entries 0 to 2 of each array as lon, lat, alt, so both arrays need at least three
     * elements. Any exception while building the tuple and function types is printed and
     * swallowed, leaving the types after the failure unassigned.
     */
    public GenericTrackComponent(String trackName,
                                RealType time,
				RealType[] lonLatAlt,
				RealType[] displayLongLatAlt)
    {
        
	timeRT = time;
	lonRT = lonLatAlt[0];
	latRT = lonLatAlt[1];
	altRT = lonLatAlt[2];

	displayLonRT  = displayLongLatAlt[0];
	displayLatRT  = displayLongLatAlt[1];
	displayAltRT  = displayLongLatAlt[2];
	
        name = trackName;

        
	selectedTrackPointsFlatField = null;
		   
        
      
      try 
      {
	  trackIndexRT = RealType.getRealType("trackIndexRT");
          originalIndexRT = RealType.getRealType("index");
          selectedRT = RealType.getRealType("selected");
          maskedRT = RealType.getRealType("masked");
          
	  
	  // The selected-point tuple puts time first, then the three display coordinates;
	  // makeSelectedFlatField extracts components in this order.
	  displayTrackDomainRTT = new RealTupleType(displayLonRT, displayLatRT, displayAltRT);
          selectedPointsDisplayRTT = new RealTupleType(timeRT,displayLonRT, displayLatRT, displayAltRT);
	  displayLonLatTrackDomainRTT = new RealTupleType(displayLonRT, displayLatRT);
	  
	  
	  
          
	  trackTimeSeriesDomainRTT = new RealTupleType(timeRT);
	   
	  trackIndexedDomainRTT = new RealTupleType(trackIndexRT);

          
	  // The filtered-track functions run from position to time, so each filtered display location
	  // maps to the time the track passed it.
	  filteredTrackFT = new FunctionType(displayTrackDomainRTT,timeRT);
          
	  filteredTrackTimeSeriesFT = new FunctionType(timeRT, displayTrackDomainRTT);
	  
	  filteredLonLatTrackFT = new FunctionType(displayLonLatTrackDomainRTT,timeRT);
          
	  selectedPointsDisplayFT = new FunctionType(trackIndexedDomainRTT,selectedPointsDisplayRTT);
          
      } catch (Exception e) { System.out.println(e); }
     
          
    }

    /**
     * Linear search comparing by reference (==), not equals, returning the first match. Example:
     * searching paramRT in {timeRT, lonRT, latRT, altRT, paramRT} stops at 4. An empty array or no
     * match gives -1. The loop pre-increments index from -1, so the bound length-1 keeps the last
     * access at length-1.
     */
    public int findIndexInArrayOfRTs(RealType rtToFind, RealType[] rtArray)
    {
	int index = -1;
	boolean searching = true;
	boolean found = false;

	while (searching !=false && index < rtArray.length -1 )
	{
	    found = (rtToFind == rtArray[++index]);
	    searching = !found;		
	}
			
	if (found == true) return index;
	else return -1;		
    }
   		
		
     /**
      * Loads the track rows (one row per RealType, all rows the same length) and builds the
      * time-indexed and point-indexed FlatFields. When deepCopy is false, later writes through
      * setTrackValue land in the caller's arrays. Throws when the fields cannot be built, e.g.
      * for a time row that is not sorted.
      */
     public void setTrackData(RealType[] paramRealType,
                             double paramVals[][],
                             boolean deepCopy,
			     RealType maskRealType) throws BriviNiaException, RemoteException
     {
		int pL = 0;
		
		
		
		// Rows are copied using the length of row 0, so every row must be at least that long.
		// Without deepCopy, trackValues is the caller's own array.
		if (deepCopy)
		{
			trackValues     =  new double[paramVals.length][paramVals[0].length];
			for (int p = 0; p < paramVals.length; p++)
				System.arraycopy(paramVals[p],0,trackValues[p],0,trackValues[p].length);
		}
		else
			trackValues      = paramVals;
			
		
		// The type array is always copied, so later changes to the caller's array do not shift the
		// row lookups.
		dataRealTypes = new RealType[paramRealType.length];
		System.arraycopy(paramRealType,0,dataRealTypes,0,dataRealTypes.length);
		
		
		lonIndex = findIndexInArrayOfRTs(lonRT,dataRealTypes);
		latIndex = findIndexInArrayOfRTs(latRT,dataRealTypes);
		altIndex = findIndexInArrayOfRTs(altRT,dataRealTypes);
		timeIndex = findIndexInArrayOfRTs(timeRT,dataRealTypes);
		
		
		// Row 0's length sets the point count for every derived array below.
		numDataPoints   = trackValues[0].length;
		
		pL = dataRealTypes.length;
		
		// Returning here leaves trackValues, dataRealTypes and numDataPoints replaced. The derived
		// arrays and fields keep whatever an earlier call built, which is null on first use.
		if (timeIndex == -1)
		{
			System.out.println("Couldn't find the Time RealType in supplied RealType Array");
			return;
		}
		
		// A missing lon, lat or alt is only reported; the loop below fills the display column with
		// NaN or defaultAltitude instead.
		if (((lonIndex == -1) || (latIndex == -1)))
		{
			System.out.println("Couldn't find lat and longs RealTypes");
		}
		if (altIndex == -1)
		{
			System.out.println("Couldn't find altitude RealType");
		}
		
		
		ErrorEstimate gridded_error_estimates[] = null;
                Unit gridded_units[] = null;
                CoordinateSystem ct=null;
		
		
		// The time-series range omits time, which becomes its domain, while the indexed range
		// keeps it. Example: five rows (time, lon, lat, alt, param) give tsL = 10 and tiL = 11.
		int tsL = pL - 1 + 6,
                    tiL = pL + 6;

                    
		RealType[] timeSeriesRealTypes = new RealType[tsL],
                   trackIndexedRealTypes = new RealType[tiL];  // 6 extra components for index, selected, masked, displayLon, displayLat, displayAlt

		boolean hasMask = false;
		int maskRTIndex = -1;
		
		
		
		
		// With a mask type, a point is masked when its value in that row is above zero. A mask
		// type missing from dataRealTypes leaves maskRTIndex at -1 and every point unmasked.
		if (maskRealType == null)     // if no mask RealType, all fields are unmasked
		  hasMask = false;
		else {
		  maskRTIndex = findIndexInArrayOfRTs(maskRealType,dataRealTypes);
		  hasMask = maskRTIndex >= 0;

		 
		  System.out.println(" " + maskRealType + " " + maskRTIndex);
		}
                
		  

		
                 
                double rtsRangeVals[][] = new double[tsL][],
                       rIndRangeVals[][] = new double[tiL][];
                       
                // Both type arrays begin with the same six fixed types; the data types are
                // appended later in the try block.
                timeSeriesRealTypes[INDEXCOL] = originalIndexRT;
                timeSeriesRealTypes[SELECTEDCOL] = selectedRT;
                timeSeriesRealTypes[MASKEDCOL] = maskedRT;
                timeSeriesRealTypes[DISPLAYLON] = displayLonRT;
                timeSeriesRealTypes[DISPLAYLAT] = displayLatRT;
                timeSeriesRealTypes[DISPLAYALT] = displayAltRT;
                
                trackIndexedRealTypes[INDEXCOL] = originalIndexRT;
                trackIndexedRealTypes[SELECTEDCOL] = selectedRT;
                trackIndexedRealTypes[MASKEDCOL] = maskedRT;
                trackIndexedRealTypes[DISPLAYLON] = displayLonRT;
                trackIndexedRealTypes[DISPLAYLAT] = displayLatRT;
                trackIndexedRealTypes[DISPLAYALT] = displayAltRT;
                
		// These arrays are new on each load, so selection and mask state from a previous load is
		// discarded.
		indexVals  = new double[numDataPoints];
                selectedVals = new double[numDataPoints];
                maskedVals = new double[numDataPoints];
                
                System.out.println("mv " + maskedVals);
		displayLonVals = new double[numDataPoints];
                displayLatVals = new double[numDataPoints];
                displayAltVals = new double[numDataPoints];
                
                
		
		
				
		// timeValues shares the time row. timeVector records its first and last samples, which
		// span the track only when the row is sorted.
		timeValues = trackValues[timeIndex];
					        
		timeVector = new double[] {timeValues[0], timeValues[timeValues.length-1]};						
				     
		// Display coordinates start as copies of the data rows, while the raw longitude and
		// latitude rows are also kept by reference.
		if (lonIndex >= 0)
		{
		    System.arraycopy(trackValues[lonIndex],0,displayLonVals,0,displayLonVals.length);												
		    longValues =  trackValues[lonIndex];										
		}
		
		if (latIndex >= 0)
		{
		    System.arraycopy(trackValues[latIndex],0,displayLatVals,0,displayLatVals.length);												
		    latValues =  trackValues[latIndex];
		}
		
		if (altIndex >= 0)
                {
                    System.out.println("altIndex  " + altIndex);
                    System.arraycopy(trackValues[altIndex],0,displayAltVals,0,displayAltVals.length);
                }
		
		
		
		
		// Every point starts unselected. Example with mask row {0,20,3,1,-2}: points 1, 2 and 3
		// become MASKED, and points 0 and 4 stay UNMASKED.
		for (int pV = 0; pV < numDataPoints; pV++)
                {
                    indexVals[pV] = pV;
                    selectedVals[pV] = UNSELECTED;
                    
                    if (hasMask)
		    {
		        if (trackValues[maskRTIndex][pV] > 0) maskedVals[pV] = MASKED;
			else maskedVals[pV] = UNMASKED;
		    } else maskedVals[pV] = UNMASKED;
                    
                    
                    if (altIndex < 0) displayAltVals[pV] = defaultAltitude;
		    
		    if (lonIndex < 0) displayLonVals[pV] = Double.NaN;
		    if (latIndex < 0) displayLatVals[pV] = Double.NaN;
                 
                }                      
                
         
                
            try {        
                
		     // The allocated row is replaced by the time row itself, so the domain samples are
		     // trackValues[timeIndex].
		     double timeSeriesDomainSamples[][] = new double[1][numDataPoints];
              
                     timeSeriesDomainSamples[0] = trackValues[timeIndex];
		    
		     
                    // BriviNia requires a 1-D gridded set to have sorted samples, so the time row
                    // must be ordered.
                    trackTimeSeriesDomainSet = new Gridded1DDoubleSet(trackTimeSeriesDomainRTT,
				                 timeSeriesDomainSamples,
				                 numDataPoints,
                                                 ct,
                                                 gridded_units, gridded_error_estimates,false);
		    
                    // The indexed domain is an integer grid with one sample per point, giving the
                    // index field the same length as the time-series field.
                    IntegerNDSet trackIndexedDomainSet = new IntegerNDSet(trackIndexRT,
                                                                          new int[] {numDataPoints});         
		    
                    // Both range arrays hold the same six array objects, so selection and mask
                    // edits write into the arrays handed to both fields.
                    rtsRangeVals[INDEXCOL] = indexVals;
                    rtsRangeVals[SELECTEDCOL] = selectedVals;
                    rtsRangeVals[MASKEDCOL] = maskedVals;
                    rtsRangeVals[DISPLAYLON] = displayLonVals;
                    rtsRangeVals[DISPLAYLAT] = displayLatVals;
                    rtsRangeVals[DISPLAYALT] = displayAltVals;
                    
                    rIndRangeVals[INDEXCOL] = indexVals;
                    rIndRangeVals[SELECTEDCOL] = selectedVals;
                    rIndRangeVals[MASKEDCOL] = maskedVals;
                    rIndRangeVals[DISPLAYLON] = displayLonVals;
                    rIndRangeVals[DISPLAYLAT] = displayLatVals;
                    rIndRangeVals[DISPLAYALT] = displayAltVals;
                    
                    // data components follow the six fixed columns
                    int timeSeriesIndex = 6,
                        rIndIndex = 6;    
                                  
			
		    // Example with rows (time, lon, lat, alt, param): time-series columns 6 to 9 get lon,
		    // lat, alt and param, and indexed columns 6 to 10 get time, lon, lat, alt and param.
		    for (int v =0; v < pL; v++)
                    {
                        if (v != timeIndex)
                        {
			   timeSeriesRealTypes[timeSeriesIndex] = dataRealTypes[v];
                           
                              System.out.println("rtsRT " + dataRealTypes[v]);
			   rtsRangeVals[timeSeriesIndex] =  trackValues[v];
			   timeSeriesIndex++;
                        }
			 trackIndexedRealTypes[rIndIndex] = dataRealTypes[v];
                                 
                           
                           System.out.println("rIndRT " + dataRealTypes[v]);
                              
                        rIndRangeVals[rIndIndex] = trackValues[v];
                        rIndIndex++;
                      
                    } 
                    
		     
		    
		    // The range tuples are built from the assembled type arrays, so their column order
		    // matches the sample arrays column for column.
		    trackTimeSeriesRangeRTT = new RealTupleType(timeSeriesRealTypes);
                    trackTimeSeriesFT = new FunctionType(trackTimeSeriesDomainRTT,trackTimeSeriesRangeRTT); 
		    trackTimeSeriesFlatField = new FlatField(trackTimeSeriesFT,trackTimeSeriesDomainSet);
		    trackTimeSeriesFlatField.setSamples(rtsRangeVals,false);
                    
                    
                    trackIndexedRangeRTT = new RealTupleType(trackIndexedRealTypes);
                    trackIndexedFT = new FunctionType(trackIndexedDomainRTT, trackIndexedRangeRTT);
                    trackIndexedFlatField = new FlatField(trackIndexedFT,trackIndexedDomainSet);
                    trackIndexedFlatField.setSamples(rIndRangeVals, false);
                    
                    
                    System.out.println("selected vals array " + selectedVals);
                    System.out.println("rangeIndexedSamples array " + rIndRangeVals[SELECTEDCOL]);
                    System.out.println("trackIndexedFlatField array" + trackIndexedFlatField.getValues(false)[SELECTEDCOL]);
		    		
            } catch (BriviNiaException e) { System.out.println(e); throw e; }
									      catch (RemoteException e) { System.out.println(e); throw e;}
				
     }
   
    public void setFilteringMethod()
    {
		
    }

   /**
    * Builds the filtered track from the points whose masked flag is 0 or less, taking their time
    * and display position, and passes an altitude array so no altitude interpolation runs.
    * Requires setTrackData first. Example from main: mask row {0,20,3,1,-2} keeps points 0 and 4,
    * giving times {0,8}, longitudes {10,30} and latitudes {5,-10}.
    */
   public void useMasktoMakeFilteredTrack()
   {
	 altIndex  = findIndexInArrayOfRTs(altRT,dataRealTypes);
		 
	 int unmaskedPoints = 0;
	 double tV[],
		    lonV[],
		    latV[],
			altV[];
		
		
	System.out.println(maskedVals);	
		 
	// There are two passes: the count sizes the arrays exactly, then the copy runs in point order,
	// which keeps times ascending if the track's were.
	for (int pV = 0; pV <  maskedVals.length; pV++)
	{
	   if (maskedVals[pV] <= 0.0) unmaskedPoints++;
	}
		 
	tV =  new double[unmaskedPoints];
	lonV =  new double[unmaskedPoints];
	latV =  new double[unmaskedPoints];
	altV =  new double[unmaskedPoints];		 
		
	
	 int unmaskedCount = 0;
		 
		 
	for (int rP = 0; rP < maskedVals.length; rP++)
	{
	   if (maskedVals[rP] <= 0.0)
	   {
		 tV[unmaskedCount] = timeValues[rP];
		 lonV[unmaskedCount] = displayLonVals[rP];
		 latV[unmaskedCount] = displayLatVals[rP];
	    	 altV[unmaskedCount] = displayAltVals[rP];
				 
		 unmaskedCount++;
				 
	    }
	}
		
	setFilteredTrack(tV,lonV,latV,altV);				
  }
								
  /**
   * Takes a field whose domain is a Gridded3DDoubleSet of display positions and whose range is
   * time. It swaps it into a time-to-position field, resamples that at every track time and keeps
   * the interpolated lon and lat as the new filtered track. Needs setTrackData first. Another
   * domain set class throws ClassCastException, while BriviNia errors are only printed.
   */
  public void setFilteredTrack(FlatField filteredTrackFields)
  {
    try {
	 ErrorEstimate gridded_error_estimates[] = null;
         Unit gridded_units[] = null;
         CoordinateSystem ct=null;
		// resample the filtered positions onto the track's own time domain:
         double[][] locationValues = ((Gridded3DDoubleSet)filteredTrackFields.getDomainSet()).getDoubles(false);
         double[][] rangeValues = filteredTrackFields.getValues(false);
		
         Gridded1DDoubleSet tempDomain = new Gridded1DDoubleSet(trackTimeSeriesDomainRTT, rangeValues, rangeValues[0].length,ct,gridded_units, gridded_error_estimates,false);
         
	 FlatField tempFFSamples = new FlatField(filteredTrackTimeSeriesFT,tempDomain);    
			                                             
         tempFFSamples.setSamples(locationValues);
         
			
	 // Resampling onto the full track time grid yields one position per original point, so the
	 // result has numDataPoints columns.
	 double[][] interpolatedTimeDomain = ((FlatField) tempFFSamples.resample(trackTimeSeriesDomainSet)).getValues();
         if (altIndex >= 0)
         {
           interpolatedTimeDomain[2] = trackValues[altIndex];
         }
         
         // Altitude is passed as null, so the four-array method works it out again from the
         // altitude data or defaultAltitude.
         setFilteredTrack(timeValues,
				  interpolatedTimeDomain[0], 
				  interpolatedTimeDomain[1], 
				  null);
    } catch (BriviNiaException e) { System.out.println(e); } catch (RemoteException e) { System.out.println(e);}
  }
  
  /**
   * Copies tV.length entries from each array, so lonV and latV, and altV when given, must be at
   * least as long as tV. With altV null, altitude comes from resampling the track's altitude
   * component when an altitude row exists, else from defaultAltitude. Non-empty input builds two
   * fields mapping display position to time, and empty input sets both to null. BriviNia errors
   * are printed, not thrown.
   */
  public void setFilteredTrack(double [] tV,
									double [] lonV,
									double [] latV,
									double [] altV
									)
          
    {
	    try {
	    	filteredTrackTimes = new double[tV.length];
            	System.arraycopy(tV,0,filteredTrackTimes,0,filteredTrackTimes.length);
		
            	filteredTrackLongs = new double[tV.length];
            	System.arraycopy(lonV,0,filteredTrackLongs,0,filteredTrackLongs.length);
		
            	filteredTrackLats = new double[tV.length];
            	System.arraycopy(latV,0,filteredTrackLats,0,filteredTrackLats.length);
                
                filteredTrackAlts = new double[tV.length];
                if (altV != null)
		    System.arraycopy(altV,0,filteredTrackAlts,0,filteredTrackAlts.length);
                else
		    if (altIndex >= 0)
                    {
			// Extracting altRT from the time-series field and resampling it at filteredTrackTimes
			// gives the altitude at each filtered time. The times go into a 1-D gridded set, so
			// they must be sorted.
			double[][] interpolatedAltDomain = ((FlatField) ((FlatField) trackTimeSeriesFlatField.extract(altRT))
							    .resample(new Gridded1DDoubleSet(timeRT,new double[][]{filteredTrackTimes},filteredTrackTimes.length))).getValues();

			filteredTrackAlts = interpolatedAltDomain[0];

		    } 
                    else
                    {
			 for (int a = 0; a < filteredTrackAlts.length; a++)
			     filteredTrackAlts[a] = defaultAltitude;
                    }
		
				// Both sample arrays reuse the copied rows rather than copying again.
				double[][] rangeSamples = new double[][] {filteredTrackLongs,filteredTrackLats,filteredTrackAlts},
						   locationSamples = new double[][] {filteredTrackLongs,filteredTrackLats};
						   
				ErrorEstimate gridded_error_estimates[] = null;
                Unit gridded_units[] = null;
                CoordinateSystem ct=null;
				
    
                if (filteredTrackLongs.length > 0)
		{
				// The set is sized by the point count alone and holds the positions in their
				// filtered order.
				Gridded3DDoubleSet   filteredLonLatAltSet =
				new Gridded3DDoubleSet(displayTrackDomainRTT, 
									  rangeSamples,
									  filteredTrackLongs.length,
									  ct,
									  gridded_units, gridded_error_estimates, false);
		    
				filteredTrackFlatField = new FlatField(filteredTrackFT,filteredLonLatAltSet);
				// The range samples are the caller's tV, not the copy in filteredTrackTimes.
				filteredTrackFlatField.setSamples(new double[][]{tV},false);
		    
		    
				Gridded2DDoubleSet   filteredLonLatSet =
				new Gridded2DDoubleSet(displayLonLatTrackDomainRTT,
									   locationSamples, 
									   filteredTrackLongs.length, 
									   ct,
									   gridded_units, 
									   gridded_error_estimates,
									   false);

				filteredLonLatTrackFlatField = new FlatField(filteredLonLatTrackFT,filteredLonLatSet);			
				filteredLonLatTrackFlatField.setSamples(new double[][]{tV}, false);
		}
		else
		{
		    filteredTrackFlatField = null;
		    filteredLonLatTrackFlatField = null;
		}
				
            }catch (BriviNiaException e)  { System.out.println(e);}
		catch (RemoteException e) { System.out.println(e); }
		
    }

	
	
    /**
     * Null until setFilteredTrack builds it, and null again after a filtered track with no points.
     */
    public FlatField getFilteredTrack()
    {
	return filteredTrackFlatField;
    }

	
    /**
     * Same lifetime as the 3-D filtered field, with only lon and lat in the domain.
     */
    public FlatField getFilteredLonLatTrack()
    {
	return filteredLonLatTrackFlatField;
    }

    /**
     * Null before a successful setTrackData.
     */
    public FlatField getTrackTimeSeriesFlatField()
    {
        return trackTimeSeriesFlatField;
    }
	
    public FlatField getTrackIndexedFlatField()
    {
        return trackIndexedFlatField;
    }
	
    
    /**
     * On a BriviNia error this returns a 1x1 array of zeros rather than null.
     */
    public double[][] getTrackTimeSeriesFlatFieldValues()
    {
        try {
            return trackTimeSeriesFlatField.getValues(false);
        } catch (BriviNiaException e) { System.out.println(e); return new double[1][1]; }
    }
	
    /**
     * Looks the type up in dataRealTypes. A type that was not supplied gives -1, and the write
     * then fails with ArrayIndexOutOfBoundsException.
     */
    public void setTrackValue(RealType paramRealType, int dataIndex, double value) 
    {
        setTrackValue(findIndexInArrayOfRTs(paramRealType,dataRealTypes),dataIndex,value);	
    }

    /**
     * Writes only into trackValues, whose rows follow the type order given to setTrackData, not
     * the FlatField column order. With deepCopy false this is the caller's array. No display
     * array, flag or field is rebuilt here.
     */
    public void setTrackValue(int paramRealTypeIndex, int dataIndex, double value)
    {


	trackValues[paramRealTypeIndex][dataIndex] = value;	
    }

    
    /**
     * Returns an empty 2 x n array for the provided time values; no interpolation is done yet.
     *
     * @param timeValueVector double[]
     *
     * @return a double[2][timeValueVector.length] filled with zeros.
     */
    protected double[][] interpolatePostionsFromTrack(double[] timeValueVector)
    {
		
		double rD[][] = new double[2][timeValueVector.length];


		
        return rD;
    }
	
	
    /**
     * Indices must lie in 0..numDataPoints-1. REPLACE goes through unselectAll, which rebuilds the
     * selected fields once before the final rebuild. In TOGGLE a repeated index flips twice and
     * ends unchanged. An unknown command changes no flag but still rebuilds.
     */
    public void setSelectedIndices(int[] indices, int command)
    {
        if (command == REPLACE) unselectAll();
	
	
        if (command == REPLACE || command == ADD)
	    for (int i = 0; i < indices.length; i++)
				selectedVals[indices[i]] = SELECTED;
			
	if (command == SUBTRACT)
	  for (int i = 0; i < indices.length; i++)
	    selectedVals[indices[i]] = UNSELECTED;
				
	if (command == TOGGLE)
	    for (int i = 0; i < indices.length; i++)
	    {
		System.out.println(" " + indices[i] + " " + selectedVals[indices[i]]);
				
		if (selectedVals[indices[i]] == UNSELECTED) selectedVals[indices[i]] = SELECTED;
		else if (selectedVals[indices[i]] == SELECTED) selectedVals[indices[i]] = UNSELECTED;
	    }
			
	makeSelectedFlatField();
    }
    
    
    /**
     * Bounds are inclusive, so start 2 and end 4 touch points 2, 3 and 4. A start greater than end
     * changes nothing but still rebuilds the selected fields.
     */
    public void setSelectedRange(int start, int end, int command)
    {
	if (command == REPLACE) unselectAll();

	
	if (command == REPLACE || command == ADD)	
	    for (int i = start; i <= end; i++) selectedVals[i] = SELECTED;
	
	if (command == SUBTRACT)
	    for (int i = start; i <= end;  i++) selectedVals[i] = UNSELECTED;

	if (command == TOGGLE)
	    for (int i = start; i <= end; i++)
	    {
		if (selectedVals[i] == UNSELECTED) selectedVals[i] = SELECTED;
		else if (selectedVals[i] == SELECTED) selectedVals[i] = UNSELECTED;
	    }

				
	makeSelectedFlatField();
    }

	
	
    /**
     * Acts on the first numDataPoints flags and rebuilds the selected fields, so setTrackData must
     * have run.
     */
    public void unselectAll()
    {
        for (int i =0; i < numDataPoints; i++) selectedVals[i] = UNSELECTED;
	makeSelectedFlatField();
    }
	
	
    /**
     * Same precondition as unselectAll; afterwards the selected fields cover every point.
     */
    public void selectAll()
    {
        for (int i =0; i < numDataPoints; i++) selectedVals[i] = SELECTED;
	makeSelectedFlatField();
    }
            
	
    /**
     * Same command rules as setSelectedIndices, but nothing is rebuilt: call
     * useMasktoMakeFilteredTrack afterwards for the filtered track to reflect the new flags. A
     * later setTrackData resets all flags from the mask row.
     */
    public void setMaskedIndices(int[] indices, int command)
    {
	if (command == REPLACE) unmaskAll();
	
	if (command == REPLACE || command == ADD)
	    for (int i = 0; i < indices.length; i++)
		maskedVals[indices[i]] =  MASKED;
	
	if (command == SUBTRACT)
	    for (int i = 0; i < indices.length; i++)
		maskedVals[indices[i]] =  UNMASKED;
	
	if (command == TOGGLE)
	    for (int i = 0; i < indices.length; i++)
	    {
		if (maskedVals[indices[i]] == UNMASKED) maskedVals[indices[i]] = MASKED;
		else if (maskedVals[indices[i]] == MASKED) maskedVals[indices[i]] = UNMASKED;
	    }
    }
    
	
    /**
     * Inclusive bounds as in setSelectedRange; nothing is rebuilt here either.
     */
    public void setMaskedRange(int start, int end, int command)
    {
		if (command == REPLACE) unmaskAll();

		
		if (command == REPLACE || command == ADD)
			for (int i = start; i <= end; i++)
				maskedVals[i] = MASKED;
		
		if (command == SUBTRACT)
			for (int i = start; i <= end;  i++)
				maskedVals[i] =  UNMASKED;	

		if (command == TOGGLE)
			for (int i = start; i <= end; i++)
			{
				if (maskedVals[i] == UNMASKED) maskedVals[i] = MASKED;
				else if (maskedVals[i] == MASKED) maskedVals[i] = UNMASKED;
			}
    }

	
    /**
     * Only the flags change; the filtered track keeps its old points until
     * useMasktoMakeFilteredTrack runs.
     */
    public void unmaskAll()
    {
        for (int i =0; i < numDataPoints; i++)
			maskedVals[i] = UNMASKED;
    }
	
	
    public void maskAll()
    {
        for (int i =0; i < numDataPoints; i++)
			maskedVals[i] = MASKED;
    }
    
    /**
     * Gathers the selected point numbers in ascending order and resamples the indexed field at
     * exactly those index positions. It then copies time and display lon, lat and alt into a
     * position field over the same domain. Example: flags {0,1,0,1,1} give selectedIds {1,3,4} and
     * numSelectedDataPoints 3. With none selected, both selected fields become null. Needs
     * setTrackData first; BriviNia errors are printed.
     */
    public void makeSelectedFlatField()
    {
		// Sized for every point being selected; only the first numSelectedDataPoints entries are
		// used below.
		double[] selectedIds = new double[numDataPoints];
		
		numSelectedDataPoints = 0;
				
        for (int i = 0; i < numDataPoints; i++)
			if (selectedVals[i] == SELECTED)
			{
				selectedIds[numSelectedDataPoints] = i;
			        numSelectedDataPoints++;
			 }
            
        

        try {
	    if (numSelectedDataPoints > 0)
            {
                double[] trackIndexVals = new double[numSelectedDataPoints];
                System.arraycopy(selectedIds,0,trackIndexVals,0,numSelectedDataPoints);
                
                
                
                
		Gridded1DDoubleSet selectedIndexDomainSet = new Gridded1DDoubleSet(trackIndexRT,
                                                                         new double[][] {trackIndexVals},
                                                                         numSelectedDataPoints);
		selectedTrackPointsFlatField = (FlatField) trackIndexedFlatField.resample(selectedIndexDomainSet);
                
		
                
                // Components are taken in the selected-point tuple's order, time first, matching
                // the range of selectedPointsDisplayFT.
                int threeDimSelectPointsRNC= selectedPointsDisplayRTT.getNumberOfRealComponents();
                
                RealType[] threeDimSelectPointsTypes= selectedPointsDisplayRTT.getRealComponents();
                
                
                double[][] selectedPointsSamples = new double[threeDimSelectPointsRNC][];
                
                for (int s = 0; s < threeDimSelectPointsRNC; s++)
                {
                    // The field extracted for one RealType has a single range component, so row 0
                    // of its values is that component.
                    selectedPointsSamples[s] = selectedTrackPointsFlatField.extract(threeDimSelectPointsTypes[s]).getValues(false)[0];
                }
                
                selectedTrackPointsPositionsFlatField = new FlatField(selectedPointsDisplayFT,
                                                                      selectedTrackPointsFlatField.getDomainSet());
                selectedTrackPointsPositionsFlatField.setSamples(selectedPointsSamples,false);
                System.out.println(selectedTrackPointsPositionsFlatField);
                
	    }
            else
            {
                selectedTrackPointsFlatField = null;
                selectedTrackPointsPositionsFlatField = null;
            }
            
	    // Both main fields are notified in either branch, after the shared selected column has
	    // been edited.
	    trackIndexedFlatField.notifyReferences(); 
	    trackTimeSeriesFlatField.notifyReferences();
        }catch (BriviNiaException e) { System.out.println(e); }
        catch (RemoteException e) { System.out.println(e); }
                       
                        
                        
    }
    
    /**
     * Null before any selection call and whenever nothing is selected.
     */
    public FlatField getSelectedPointsFlatField()
    {
        return selectedTrackPointsFlatField;
    }
    
    
    /**
     * Holds time and display position for each selected point, with the same null cases as the
     * selected field.
     */
    public FlatField getSelectedPointsPositionsFlatField()
    {
        return selectedTrackPointsPositionsFlatField;
    }
    
    /**
     * Interface accessors for display attributes; each setter stores the given value as is, with
     * no null check.
     */
    @Override
    public String getName() {
	return name;
    }
    
    @Override
    public Color getColor() {
	return trackColor;
    }
    
    @Override
    public void setColor(Color newColor) {
	trackColor = newColor;
    }
    
    @Override
    public boolean getVisible() {
	return visible;
    }

    @Override
    public void setVisible(boolean vis) {
	visible = vis;
    }	
	
    @Override
    public String getSource() {
	return source;
    }
	  
    @Override
    public void setSource(String newSource) {
	source = newSource;
    }
    
    @Override
    public String getDescription() {
	return description;
    }
    
    @Override
    public void setDescription(String desc) {
	description = desc;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(float w) {
        lineWidth = w;
    }

    @Override
    public int getLineStyle() {
        return lineStyle;
    }

    @Override
    public void setLineStyle(int s) {
        lineStyle = s;
    }

    @Override
    public float getSpacing() {
        return spacing;
    }

    @Override
    public void setSpacing(float s) {
        spacing = s;
    }	
    
    /**
     * Copies only the first two entries, so the argument needs at least two. The track data and
     * fields are untouched, and a later setTrackData overwrites this with the first and last time
     * samples.
     */
    public void setTimeVector(double[] timeVector)
    {
		this.timeVector = new double [] {timeVector[0],timeVector[1]};
    }
	
    /**
     * Returns the stored array itself, so changes by the caller alter this component's time
     * vector.
     */
    public double[] getTimeVector()
    {
        return timeVector;
    }
    
    /**
     * Builds a five-point track whose parameter row doubles as the mask, prints the filtered and
     * time-series fields, then writes to various arrays to see which ones the fields share.
     */
    public final static void main( String[] argv ) throws BriviNiaException, RemoteException  
    {
       
   
		
		double trackLongs[]=new double[]{10,20,30,40,30};
		double trackLats[]=new double[]{5,-5,-10,-20,-10};
	    double trackAlts[]=new double[]{0,-5,0,-10,0};
		double trackTimes[]=new double[]{0,2,4,6,8};
		double trackParams[]=new double[]{0,20,3,1,-2};
		
		RealType lonRT = RealType.getRealType("lonRT"),
				 latRT = RealType.getRealType("latRT"),
                                 altRT = RealType.getRealType("altRT"),
                                 displayLonRT = RealType.getRealType("dispLonRT"),
                                 displayLatRT = RealType.getRealType("dispLatRT"),
                                 displayAltRT = RealType.getRealType("dispAltRT"),
				 timeRT = RealType.getRealType("timeRT");
		timeRT.setDefaultSet(new DoubleSet(timeRT));
		RealType paramRT = RealType.getRealType("paramRT");
		paramRT.setDefaultSet(new DoubleSet(paramRT));
		
		RealType locationRT[] = new RealType[] {lonRT, latRT, altRT},
                         displayLocationRT[] = new RealType[] {displayLonRT, displayLatRT, displayAltRT};
		
        // for a 4D track type
        GenericTrackComponent testTrack = new GenericTrackComponent("testTrack",timeRT,locationRT, displayLocationRT);
		
        
        double trackParamsValues[][] = new double[][] {trackTimes,trackLongs,trackLats,trackAlts,trackParams};
        
		System.out.println(trackParamsValues);
		
		// paramRT doubles as the mask type: values 20, 3 and 1 mask points 1 to 3, so the filtered
		// track printed next has two points, at times 0 and 8.
		testTrack.setTrackData(new RealType[] {timeRT,locationRT[0],locationRT[1],locationRT[2],paramRT},trackParamsValues, true, paramRT);
		
		testTrack.useMasktoMakeFilteredTrack();


		FlatField trackParamsFlatField = testTrack.getFilteredTrack();
		
		System.out.println(trackParamsFlatField);

		trackParamsFlatField = testTrack.getTrackTimeSeriesFlatField();

		System.out.println(trackParamsFlatField);
		
		// Column 5 is DISPLAYALT, so passedTrackParams[5][4] is the display altitude of point 4,
		// copied from trackAlts[4] = 0.
		double[][] passedTrackParams = testTrack.getTrackTimeSeriesFlatField().getValues(false);
                
                System.out.println(passedTrackParams[0]);

		System.out.println(passedTrackParams[5][4]);
		
		// These writes go to the array returned by getValues and to the caller's source array,
		// which deepCopy true kept apart from trackValues; the prints show what each one reaches.
		passedTrackParams[5][4] = 666.0;
		
		trackParamsValues[4][4] = 707.0;
		
		System.out.println(passedTrackParams[5][4]);
		
		trackParamsValues[4][0] = -99.0;
		// Both calls write the param row of the copy, row 4 in the supplied type order, at points
		// 1 and 2.
		testTrack.setTrackValue(paramRT, 1, 1.23);
		testTrack.setTrackValue(4, 2, 4.56);
				
		trackParamsFlatField = testTrack.getTrackTimeSeriesFlatField();
		
		System.out.println(trackParamsFlatField);		                
		
		passedTrackParams = trackParamsFlatField.getValues(false);
                
                System.out.println(passedTrackParams[0]);

		System.out.println(passedTrackParams[5][4]);
		System.out.println(trackParamsValues);
                
                // A separate check on a float-valued field over the track times: pR and trackLongs
                // are changed after use, to see whether the field and the 2-D set kept their own
                // copies.
                FunctionType tst = new FunctionType(timeRT,new RealTupleType(lonRT));
                
                Gridded1DDoubleSet tstSet = new Gridded1DDoubleSet(timeRT, new double[][] {trackTimes}, trackTimes.length);
                
                FlatField tstff = new FlatField(tst, tstSet);
                
                float pR[] = new float[] {10,20,30,40,30};
                
                float tstVals[][] = new float[][] {pR};
                
                        CoordinateSystem ct=null;
                        Unit gridded_units[] = null;
                        ErrorEstimate gridded_error_estimates[] = null;
                        
                double[][] tstSamples = new double[][] {trackLongs, trackTimes};
                        
                Gridded2DDoubleSet tstSet2 = new Gridded2DDoubleSet(new RealTupleType(lonRT, timeRT),
                                                                    tstSamples, 5,ct,gridded_units,gridded_error_estimates, false);
                
               tstff.setSamples(tstVals, false);
               
               pR[0] = 1010.0f;
               trackLongs[0] = 1000.0;
                                
               float fVals[][] = tstff.getFloats(false);
               
               System.out.println(tstVals[0][0]);
               
               System.out.println(fVals[0][0]);
                                          
                                 
               System.out.println(tstSet2.getSamples()[0][0]);
               
               
		
    }
	
}
