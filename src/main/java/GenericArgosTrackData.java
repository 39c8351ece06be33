/*
 * Holds one tag's Argos surface track and turns its raw per-point arrays into the BriviNia sets
 * and flat fields used for display. setArgosLocations has to run before the other track methods.
 * It fills the seven-row allPointParameters table, whose rows are named by the POINT_ constants,
 * and marks each point good or bad from its mask and the LQ thresholds. It then wraps the table in
 * trackFlatField and builds the filtered sets and lon/lat ranges from the good points only. The
 * visibility methods edit the display-LQ row, where NaN means hidden, and write it back into
 * trackFlatField. getTrackLocationsSubSet builds fields whose row 4 holds raw point indices, and
 * getIndicesOfSelectedArgosLocations reads that row back from the stored selection.
 */
import java.awt.Color;
import java.rmi.RemoteException;

import brivinia.Data;
import brivinia.DataReferenceImpl;
import brivinia.DateTime;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.Gridded1DSet;
import brivinia.Gridded2DDoubleSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.GriddedSet;
import brivinia.Integer1DSet;
import brivinia.Irregular2DSet;
import brivinia.Linear1DSet;
import brivinia.BriviNiaException;

public class GenericArgosTrackData implements MamvisDisplayDataAttributes {

  public int            PTT;
  public FlatField trackFlatField;  //orginalIndexFT: argosTimeLonLatLqVmaskDlqActualmaskFT
  public FlatField trackFlatFieldFiltered;  //all but bad presented as altlonlatrtt : TimeRT
	public FlatField trackFlatFieldFilteredTimePosition; //time - > lonlat
	/**
	 * Per-point mask values as received; adjustedVMask below is the copy after threshold and
	 * sanity overrides, and it decides good or bad.
	 */
	public double []  doubleVMask;
  public double []  adjustedVMask;
  /**
   * doubleTimes and allTimes are set to the same array object as allPointParameters[POINT_TIME],
   * so they always hold the raw, unnudged times.
   */
  public double [] doubleTimes;
  /**
   * Filtered times of the good points, nudged to be strictly increasing; null when no point is
   * good.
   */
  public double [] displayedTimes;
  public double [] allTimes;
  public double [] goodTransTimes;
  public double [] badTransTimes;
  public double [] timesLQS;
  /**
   * Rows are alt, lon, lat. Rows 1 and 2 are the same array objects as the lon and lat rows of
   * allPointParameters, while row 0 is freshly allocated and never written, so altitude stays 0.0.
   */
  public double [][] allSurfaceLocations; //todo with geometry may need to have a way of resetting
	//alt to 0.0 at some point
    public double [][] timesLQs; //times and location qualities of all locations
     /**
      * Seven rows indexed by the POINT_ constants, one column per raw point; this is the sample
      * array behind trackFlatField.
      */
     public double [][] allPointParameters;

  /**
   * orginalIndex[k] is the raw index of the k-th good point; entries from goodNumber upward stay
   * 0.
   */
  public int [] orginalIndex;
	
  public double []  timeVector;
  public double []  filteredLatRange;
  public double []  filteredLongRange;
  public DateTime [] times;
  protected  MamvisDataTypes mvdt;
  private FlatField bottomProfilesFlatField;
  private FlatField bottomLLProfilesFlatField;

  private Data selectedSurfaceTrackPointsFlatField;
  public GriddedSet filteredLLTLQSet;
  public GriddedSet filteredTLQSet;
  public Gridded1DSet filteredTimeSet;
  public Irregular2DSet filteredLLSet;
  public Gridded2DSet timesLQsSet;
  public Gridded3DDoubleSet filteredTLLSet;
  public Gridded3DDoubleSet TLLSet;
  public DataReferenceImpl selectedTrackPointsRef;
  public boolean hasLocations = false;
  public boolean hasDives = false;
  public boolean hasCruises = false;
  public boolean hasHaulouts = false;
  public boolean hasSummaries = false;
	public boolean hasUplinks = false;
	public boolean hasSpotDepths = false;
	public boolean hasCTD = false;
	public boolean hasMisc = false;
  public boolean onlySurfaceTrackLoaded=true;
	
		
  public String name;
  private String source;
  private String description;
  private java.awt.Color trackColor = Color.WHITE;
  private boolean visible = true;
  private float lineWidth = 2.0f;
  private int lineStyle = 0;
  private float spacing = 0f;
	private double baseLongitude;
	/**
	 * A point whose LQ is below the lower threshold is forced bad, and one whose LQ is above the
	 * upper threshold is forced good, unless a replacement mask was supplied.
	 */
	private double lqLowerThreshold;
	private double lqUpperThreshold;
	
	
	private double timeOffset=0.0;
	boolean hasNonZeroTimeOffset=false;
	private double hiResPathStepNumSecs;
	private int hiResPathStepMaxNumSteps;
	
	 /**
	  * Row numbers into allPointParameters and trackFlatField. DISPLAY_LQ equals LQ for shown
	  * points and NaN for hidden ones, and ACTUAL_MASK is the mask after overrides.
	  */
	 public static final int POINT_TIME=0,POINT_LONGITUDE=1,POINT_LATITUDE=2,POINT_LQ=3,POINT_VMASK=4,
  POINT_DISPLAY_LQ=5, POINT_ACTUAL_MASK=6;


  public GenericArgosTrackData(String name, int PTT)
  {
    this.name = name;
    this.PTT = PTT;
    mvdt = MamvisDataTypes.getInstance();
    selectedSurfaceTrackPointsFlatField = null; //must start as null
		// The defaults are cast to Double, so these three keys must hold Double values in the
		// shared MamvisDataTypes instance.
		baseLongitude = ((Double) mvdt.getDefaultObject("baseLongitude")).doubleValue();
		lqLowerThreshold= ((Double) mvdt.getDefaultObject("lqLowerThreshold")).doubleValue();
		lqUpperThreshold= ((Double) mvdt.getDefaultObject("lqUpperThreshold")).doubleValue();
		// Placeholder ranges that getLongLatRange returns until setArgosLocations replaces them
		// with the bounds of the good points, or with null.
		filteredLatRange= new double[]{-90,90};
		filteredLongRange=new double[]{-90,90};
		
    hiResPathStepNumSecs =0d;
		hiResPathStepMaxNumSteps=10000;

		// The reference is named after the track, so each track has its own. If creation fails, it
		// stays null and setSelectedSurfaceTrackPoints will only print the resulting error.
		try   {selectedTrackPointsRef= new DataReferenceImpl(name+"_selectedPoints");}
		catch(Exception e) {System.out.println(e);}
  }

  public String getName()
  {
    return name;
  }

  public Color getColor()
  {
    return trackColor;
  }

  public void setColor(Color trackColor)
  {
    this.trackColor = trackColor;

  }
	
	
  public boolean getOnlySurfaceTrackLoaded()
  {
	  return onlySurfaceTrackLoaded;
	
  }
	
  public void setOnlySurfaceTrackLoaded(boolean onlySurface)
  {
	  onlySurfaceTrackLoaded= onlySurface;
	
  }
	

  public boolean getVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public String getSource()
  {
    return source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public float getLineWidth()
  {
    return lineWidth;
  }

  public void setLineWidth(float lineWidth)
  {
    this.lineWidth = lineWidth;
  }

  public int getLineStyle()
  {
    return lineStyle;
  }

  public void setLineStyle(int newLineStyle)
  {
    this.lineStyle = newLineStyle;
  }

  public float getSpacing()
  {
    return spacing;
  }

  public void setSpacing(float spacing)
  {
    this.spacing = spacing;
  }

  public void setTimeVector(double [] timeVec)
  {
    // Keeps only the first two entries, so the argument needs at least two elements; a longer
    // array is truncated.
    timeVector= new double[] {timeVec[0],timeVec[1]};

  }


	public void setTimeOffset(double timeOffset)
	{
		this.timeOffset=timeOffset;
		// Exact comparison, so only a true 0.0 clears the flag; any tiny nonzero offset counts as
		// an offset.
		if (this.timeOffset == 0 )
		{
			hasNonZeroTimeOffset=false;
		}
		else
		{
			hasNonZeroTimeOffset=true;
		}
	}
	
	public double getTimeOffset()
	{
		return timeOffset;
	}
	
	public boolean hasTrackNonZeroTimeOffset()
	{
		return hasNonZeroTimeOffset;
	}
	
	/**
	 * Shifts the DateTime's value in seconds by timeOffset. If reading or building fails, the
	 * input is returned unchanged after a printed message.
	 */
	private DateTime applyTimeOffSet( DateTime dt)
	{
		DateTime ndt;
		try {
			double seconds;
			seconds = (dt.getReal()).getValue();
			ndt=new DateTime(seconds+timeOffset);
		}
		catch (BriviNiaException e)
		{
			System.out.println("Error making new DataTime from "+dt);
			ndt=dt;
		}
		return ndt;
	}
	
	
  public double [] getTimeVector()
  {
    return timeVector;

  }
  /**
   * Returns {minLon, minLat, maxLon, maxLat}. It is null after a setArgosLocations call that found
   * no good points, because that call nulls both ranges.
   */
  public double [] getLongLatRange()
  {
	  if ((filteredLongRange != null) && (filteredLatRange != null) )
	  {
	  return new double [] {filteredLongRange[0],filteredLatRange[0],
				  filteredLongRange[1],filteredLatRange[1]};
		}
		else
		{
			return null;
		}
  }

  /**
   * Keeps the indices whose display LQ is not NaN, tested as x != x, and preserves their order.
   * Example: selected {3,5,8} with index 5 hidden gives {3,8}. Returns null for empty input or
   * when none is visible.
   */
  public int [] subsetArgosIndicesToJustCurrentlyVisible(int [] selected)
  {
	int visibles=0;
	int inputPoints= selected.length;
	if ( inputPoints > 0)
	{
		boolean [] isGoodPosition= new boolean[inputPoints];
			
		for (int g=0; g < inputPoints; g++)
		{
			if (allPointParameters[POINT_DISPLAY_LQ][selected[g]] != allPointParameters[POINT_DISPLAY_LQ][selected[g]])
			{
			isGoodPosition[g]=false;
			}
			else
			{
				isGoodPosition[g]=true;
				visibles++;
			}
		}
		
		// The first pass only counts, so the result array can be sized exactly before the second
		// pass copies the survivors.
		if (visibles > 0)
		{
			int newIndex=0;
			int [] surfaceLocationsIndices= new int[visibles];
		    for (int s=0; s < inputPoints; s++)
			{
				if ( isGoodPosition[s]) { surfaceLocationsIndices[newIndex]=selected[s];
					newIndex++;
				}
			}
			return surfaceLocationsIndices;
		}
		else return null;
	}
	else return null;
  }
	
  /**
   * Makes the given raw indices visible on top of the mask-driven state. The field is rewritten
   * only when a hidden requested point or a mask/display mismatch was found. Requires
   * setArgosLocations to have run, because it reads allPointParameters and trackFlatField.
   */
  public void resetVisibleArgosLocations(int [] visibleArgosLocations)
  {
    try {
		 	  
		boolean needToReset=false;
		int resetUpperBound=0;
	  	// A requested point that is currently hidden means the display row will change, so a
	  	// rewrite is needed.
	  	for(int i=0; i<visibleArgosLocations.length; i++)
		{
		
			if (allPointParameters[POINT_DISPLAY_LQ][visibleArgosLocations[i]] !=
				allPointParameters[POINT_DISPLAY_LQ][visibleArgosLocations[i]])
			{
				needToReset=true;
			}
		}
		
		
		// Points whose actual mask is above 0.1 or below -0.9 get NaN display LQ (hidden); all
		// others get their LQ restored if they were NaN, so the row always agrees with the mask
		// before the overrides below.
		for (int z =0; z<trackFlatField.getLength(); z++) {
			if (allPointParameters[POINT_ACTUAL_MASK][z] > 0.1d || allPointParameters[POINT_ACTUAL_MASK][z] < -0.9d)
			{
				if (allPointParameters[POINT_DISPLAY_LQ][z] ==
					allPointParameters[POINT_DISPLAY_LQ][z]) //to ensure that input data not
				{
					//changed
					allPointParameters[POINT_DISPLAY_LQ][z]  = Double.NaN;
					needToReset=true;
				}
			}
			else
			{
				if (allPointParameters[POINT_DISPLAY_LQ][z] != allPointParameters[POINT_DISPLAY_LQ][z])
				{
					allPointParameters[POINT_DISPLAY_LQ][z] =  allPointParameters[POINT_LQ][z];
					needToReset=true;
				}
			}
        }
		
		// Applied after the mask pass, so a requested point is shown with its raw LQ even when its
		// mask marks it bad.
		for(int i=0; i<visibleArgosLocations.length; i++)
		{
			allPointParameters[POINT_DISPLAY_LQ][visibleArgosLocations[i]] =
				allPointParameters[POINT_LQ][visibleArgosLocations[i]];
		}
		if (needToReset)
		{
			// The edited table is pushed back into trackFlatField so that displays of it see the
			// new NaN and LQ pattern.
			trackFlatField.setSamples(allPointParameters);
		}
    } catch (BriviNiaException e){System.out.println("Error resetting visible locations" + e);}
     catch(RemoteException e){System.out.println("Error resetting visible locations" + e);}

 		System.out.println("finished resetVisibleArgosLocations");
  }


  /**
   * Row 4 of the stored selection is read as raw point indices and truncated to int; this is the
   * row where getTrackLocationsSubSet writes the original index. Unlike the count method, this one
   * does not guard against a null selection.
   */
  public int [] getIndicesOfSelectedArgosLocations()
  {
    try {
    int numSelected = ((FlatField)selectedSurfaceTrackPointsFlatField).getLength();
    int [] indexes =  new int[numSelected];
    double [] modifiedVisibles =
        ((FlatField)selectedSurfaceTrackPointsFlatField).getValues()[4];
      
    for (int i =0; i<numSelected; i++)
    {
      indexes[i] = new Double(modifiedVisibles[i]).intValue();
    }
    return indexes;
    } catch  (BriviNiaException e){
    System.out.println("Error getting Indices Of Selected ArgosLocations");
    return new int[0]; }
  }

  /**
   * Returns 0 when nothing has been selected yet, since the selection starts as null.
   */
  public int getNumberOfSelectedArgosLocations()
  {
    int noPoints=0;
    if (selectedSurfaceTrackPointsFlatField !=  null)
    {
      noPoints = ((FlatField)selectedSurfaceTrackPointsFlatField).getLength();
    }
    return noPoints;
  }

  /**
   * Builds a time, alt, lon, lat, original-index field for the given indices; with visibleOnly,
   * points with NaN display LQ are dropped. Returns null on empty input, no surviving points or a
   * BriviNia failure.
   */
  public FlatField getTrackLocationsSubSet(int []   visibleArgosLocations, boolean visibleOnly)
  {
    // Empty input returns null before any table access, so allPointParameters may still be unset
    // in that case.
    if(visibleArgosLocations.length > 0)
    {
		int inputPoints= visibleArgosLocations.length;
		int [] goodVisibles;
		int visibles=0;
		
		if (visibleOnly)
		{
			// Sized for the worst case; only the first 'visibles' entries are filled and read.
			goodVisibles = new int[inputPoints];
			for (int g=0; g < inputPoints; g++)
			{
				if (allPointParameters[POINT_DISPLAY_LQ][visibleArgosLocations[g]] ==
					allPointParameters[POINT_DISPLAY_LQ][visibleArgosLocations[g]])
				{
					goodVisibles[visibles]= visibleArgosLocations[g];
					visibles++;
				}
				
			}
			
		}
		else
		{
			visibles=inputPoints;
			// Shares the caller's array, since every index is kept.
			goodVisibles=visibleArgosLocations;
		}
		
	  if (visibles > 0)
	  {
		double [][] indexLLArr= new double[5][visibles]; //time, alt, lon, lat, original index
		for (int i = 0;i< visibles  ; i++)
        {
          indexLLArr[0][i] = allTimes[goodVisibles[i]];
          // Taken from row 0 of allSurfaceLocations, which setArgosLocations leaves at 0.0, so
          // altitude is 0 here.
          indexLLArr[1][i] = allSurfaceLocations[0][goodVisibles[i]]; //alt
          indexLLArr[2][i] = allSurfaceLocations[1][goodVisibles[i]]; //lon
          indexLLArr[3][i] = allSurfaceLocations[2][goodVisibles[i]]; //lat
		indexLLArr[4][i] = goodVisibles[i]; //needed for subsetted individuals
      }


            try {
        Integer1DSet indexSet = new Integer1DSet((mvdt.getRealType("indexRT")),visibles);
        FlatField indexFlatField = new FlatField(
										 mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"),
                                         indexSet
                                         );
		indexFlatField.setSamples(indexLLArr);
        return indexFlatField;
      } catch(BriviNiaException e) {
        System.out.println("Trouble subsetting track locations " + e);
      } catch(RemoteException e) {
        System.out.println("Trouble subsetting track locations " + e);
      }
	  }
	  else return null;
    }
	else return null;
    return null;
  }

 /**
  * Rebuilds the whole track from the current field's rows 0 to 4 (time, lon, lat, LQ, raw mask)
  * with a replacement mask. Because newMasked is non-null in that rebuild, the LQ thresholds and
  * the nonsense-location override are skipped.
  */
 public void refilterArgosLocations(double [] newMasked)
  {
	double [][] allFlatFieldParameters;
    try {
	allFlatFieldParameters = trackFlatField.getValues(true );
			setArgosLocations(allFlatFieldParameters[0], allFlatFieldParameters[1],
					  allFlatFieldParameters[2],allFlatFieldParameters[3],
					  allFlatFieldParameters[4],newMasked);
    } catch(BriviNiaException e)
    {System.out.println("Problem refiltering track "+e);};

  }

  /**
   * Step in seconds for the resampled filtered path; values of 0.01 or less turn resampling off in
   * setArgosLocations.
   */
  public void setHiResPathStep(double hiResDt)
  {
    hiResPathStepNumSecs = hiResDt;
  }

  public double  getHiResPathStep()
  {
    return hiResPathStepNumSecs;
  }

  public void setHiResPathMaxSteps(int hiResMaxSteps)
  {
    hiResPathStepMaxNumSteps = hiResMaxSteps;
  }

  public int  getHiResPathMaxSteps()
  {
    return hiResPathStepMaxNumSteps;
  }

  /**
   * Every input array must be at least times.length long. Calling this again replaces all derived
   * arrays, sets and fields; when no point is good, the filtered ones become null.
   */
  public void setArgosLocations(double [] times, double [] longditude, double [] latitude,
                                double [] lq, double [] mask, double [] newMasked)
  {
	boolean goodMask=true;
    boolean maskType =false; //true when a mask is supplied, which skips the LQ threshold masking

	
	
    // A supplied mask is used as is (same array) and is only read. Otherwise the input mask is
    // cloned, so the forced 19 and 0 values never touch the caller's mask.
    if (newMasked != null)
    {
      adjustedVMask = newMasked;
	  maskType=true;
    }
    else
    {
      adjustedVMask = mask.clone();
    }

	boolean [] goodPositions= new boolean[times.length];
    allSurfaceLocations = new double[3][times.length];
    timesLQs = new double[2][times.length];
    orginalIndex = new int[times.length];
    allPointParameters = new double[7][times.length];
	int goodNumber=0;
	
    for (int i = 0;i < allPointParameters[0].length; i++)
    {
      allPointParameters[POINT_TIME][i] = times[i];
      allPointParameters[POINT_LONGITUDE][i] = longditude[i];
      allPointParameters[POINT_LATITUDE][i] = latitude[i];
      allPointParameters[POINT_LQ][i] = lq[i];
	allPointParameters[POINT_VMASK][i] = mask[i];
      
	  // Create bad mask for nonsense locations or LQ below the lower LQ threshold
	  boolean nonsenseLocation = ! ( (allPointParameters[POINT_LONGITUDE][i] >= -360 &&  //allow moving around.
									  allPointParameters[POINT_LATITUDE][i]  >= -90 && allPointParameters[POINT_LATITUDE][i]
										<=90) );
		
	  // A NaN LQ compares false here and is not treated as below the threshold.
	  boolean isBadLq=(allPointParameters[POINT_LQ][i] < lqLowerThreshold);
		
	  //force bad mask to bad for nonsense locations
	  if (! maskType) {
		  // The upper-threshold check comes second and wins. Example: with thresholds 1 and 2, an
		  // LQ of 3 at latitude 95 is first set to 19, then reset to 0 and treated as good.
		  if (isBadLq || nonsenseLocation)
			adjustedVMask[i] = 19;
		 //set to good if above the upper LQ threshold
		if (allPointParameters[POINT_LQ][i] > lqUpperThreshold) adjustedVMask[i] =  0d;
	  }

	// Good means a mask within [-0.9, 0.1]. So 0 is good, while 19, 1 and -1 are bad; a NaN mask
	// passes both comparisons and counts as good.
	goodMask= !(adjustedVMask[i] > 0.1 || adjustedVMask[i] < -0.9);
	goodPositions[i]=goodMask;

		if (!goodMask) {
			allPointParameters[POINT_DISPLAY_LQ][i] = Double.NaN;
			
		}
		else  {
			allPointParameters[POINT_DISPLAY_LQ][i] = lq[i];
			goodNumber++;
		}
		allPointParameters[POINT_ACTUAL_MASK][i] = adjustedVMask[i];
		
    }
	
	
    // These rows alias the table instead of copying it, so later edits to allPointParameters show
    // through allSurfaceLocations, timesLQs and allTimes.
    allSurfaceLocations[1]= allPointParameters[POINT_LONGITUDE];
    allSurfaceLocations[2]= allPointParameters[POINT_LATITUDE];
    doubleTimes = allPointParameters[POINT_TIME]; //no notnan for lqs but probaly fine
    timesLQs[0] = allPointParameters[POINT_TIME];
    timesLQs[1] = allPointParameters[POINT_LQ];
    double [] LQS = allPointParameters[POINT_LQ];
    allTimes=doubleTimes; //hard ref
    double [] tlLQs = allPointParameters[POINT_DISPLAY_LQ];
    // A failure is only printed. Execution continues to the filtered build, and any set that was
    // not rebuilt keeps its previous value.
    try {
		TLLSet =
						new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), allSurfaceLocations,
											   allSurfaceLocations[0].length);
			
			timesLQsSet = new Gridded2DDoubleSet(mvdt.getRealTupleType("argosTimeLocQualityRTT"),
									 timesLQs, timesLQs[0].length);
			
			Integer1DSet indexSet = new Integer1DSet(( mvdt.getRealType("orginalIndexRT")),times.length);
			trackFlatField = new FlatField(
				mvdt.getFunctionType("argosOrginalIndex_argosTimeLonLatLqVmaskDlqActualmaskFT"),
				indexSet);
           // The sample layout must match the seven-row order of the POINT_ constants, because the
           // other methods read rows by those numbers.
           trackFlatField.setSamples(allPointParameters, false);
	   
	} catch(Exception e) {System.out.println("error in setArgosLocations "+e);}
	
	if (goodNumber > 0)
	{
	
		// All of these arrays are packed with good points only, indexed by goodCount and not by
		// the raw index.
		double [][] allSurfaceLocationsFiltered=new double[3][goodNumber]; //alt lon lat - goodNumber is no of
	//good locations
		double [][] timeLQsFiltered=new double[3][goodNumber]; //time lq vmask
		float [][] llFiltered=new float[2][goodNumber]; //want to display only filtered data as well as lon lat - this does the former
	//and following the latter
		float [][] llTimeLQDisplayRTF=new float[4][goodNumber];
		double minLon=9999;
		double maxLon=-9999;
		double minLat=9999;
		double maxLat=-9999;
		double lonDiff;
		int goodCount=0;
		for (int i = 0;i < allSurfaceLocations[0].length; i++)
		{
			if (goodPositions[i])
			{
				allSurfaceLocationsFiltered[0][goodCount]=allSurfaceLocations[0][i];
				allSurfaceLocationsFiltered[1][goodCount]=allSurfaceLocations[1][i];
				
				if (goodCount > 0)
				{
					// Unwraps longitude so that each step takes the shorter way round; Java's %
					// keeps the sign of the dividend. Example: previous 179 and next -179 give
					// -358, then +360 gives 2, so the point is stored as 181 and the track does
					// not jump across the map.
					lonDiff=(allSurfaceLocationsFiltered[1][goodCount]-allSurfaceLocationsFiltered[1][goodCount-1])%360;
					if (lonDiff > 180 ) lonDiff=lonDiff-360;
					if (lonDiff < -180) lonDiff=lonDiff+360;
					allSurfaceLocationsFiltered[1][goodCount]=allSurfaceLocationsFiltered[1][goodCount-1]+lonDiff;
				}
				
				allSurfaceLocationsFiltered[2][goodCount]=allSurfaceLocations[2][i];
				// The min and max are taken on the unwrapped longitudes, so the range can extend
				// past ±180.
				if (allSurfaceLocationsFiltered[1][goodCount] < minLon) minLon=allSurfaceLocationsFiltered[1][goodCount];  //could filter times and lqs too - but lons
				//filtered only ok
				//should mulitply by cos(lat) for real worlds distances
				if (allSurfaceLocationsFiltered[1][goodCount] > maxLon) maxLon=allSurfaceLocationsFiltered[1][goodCount];
				if (allSurfaceLocationsFiltered[2][goodCount] < minLat) minLat=allSurfaceLocationsFiltered[2][goodCount];
				if (allSurfaceLocationsFiltered[2][goodCount] > maxLat) maxLat=allSurfaceLocationsFiltered[2][goodCount];
				timeLQsFiltered[0][goodCount]=doubleTimes[i];
				// Example: good times 100, 100, 90 become 100, 100.001, 100.002, because each
				// nudged value is compared with the already nudged previous one.
				if (goodCount > 0)
				{
					//keep filtered times strictly increasing
					if ( timeLQsFiltered[0][goodCount] <= timeLQsFiltered[0][goodCount-1]) timeLQsFiltered[0][goodCount]=timeLQsFiltered[0][goodCount-1]+0.001d;
				}
				timeLQsFiltered[1][goodCount]=LQS[i];
				// Stores the raw mask for the point, not the adjusted one.
				timeLQsFiltered[2][goodCount]=allPointParameters[POINT_VMASK][i];
				llFiltered[0][goodCount]=(float)allSurfaceLocationsFiltered[1][goodCount];
				llFiltered[1][goodCount]=(float)allSurfaceLocationsFiltered[2][goodCount];
				llTimeLQDisplayRTF[0][goodCount]=(float)allSurfaceLocationsFiltered[1][goodCount];
				llTimeLQDisplayRTF[1][goodCount]=(float)allSurfaceLocationsFiltered[2][goodCount];
				llTimeLQDisplayRTF[2][goodCount]=(float)timeLQsFiltered[0][goodCount];
				llTimeLQDisplayRTF[3][goodCount]=(float)timeLQsFiltered[1][goodCount];
				
				// Maps filtered position goodCount back to the raw point index; entries past
				// goodNumber keep 0.
				orginalIndex[goodCount]=(i);
				
				goodCount++;
			}
		}
		
		// fix cross of the 180 for 0-360 track display
		if (minLon < baseLongitude)
		{
			// Lifts the whole filtered track by the smallest whole number of turns after the
			// truncated quotient, so that minLon ends above baseLongitude. Example: baseLongitude
			// 0 and minLon -30 give 0.083, then 0+1, so 360 and a new minLon of 330. A minLon of
			// -400 gives 1.11, then 2, so 720 and 320.
			double traslatedLons = (baseLongitude-minLon)/360;  //xlate tot first 360 deg multiple after
	//baeLon
			
			traslatedLons=((int)traslatedLons+1)*360;
			minLon+=traslatedLons;
			maxLon+=traslatedLons;
			
			// The float copies must be refreshed here because they were filled before the shift
			// and feed the sets built below.
			for (int t=0;t < allSurfaceLocationsFiltered[0].length; t++)
			{
				allSurfaceLocationsFiltered[1][t]+=traslatedLons;   //translate to displayable from current range -> eq +/180
				llFiltered[0][t]=(float)allSurfaceLocationsFiltered[1][t];
				llTimeLQDisplayRTF[0][t]=(float)allSurfaceLocationsFiltered[1][t];
				
			}
		}
		
		try {
		
			filteredTLLSet =
							new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
												allSurfaceLocationsFiltered, goodNumber);
			
			filteredLLTLQSet = new  GriddedSet(mvdt.getRealTupleType("argosLonLatTimeLocQualityDisplayRTT"),
												llTimeLQDisplayRTF,new int[] {goodNumber});
			
			filteredLLSet = new Irregular2DSet(mvdt.getRealTupleType("argosLonLatRTT"),
									 llFiltered);
			// Built from the float copy of the nudged times, which forms the domain of the
			// time-keyed fields below.
			filteredTimeSet = new Gridded1DSet(mvdt.getRealType("argosTimeRT"),new float [][] {llTimeLQDisplayRTF[2]},goodNumber);
			
			
		   
			// The inverse mapping: positions form the domain and the nudged times are the only
			// range values.
			trackFlatFieldFiltered = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"),
												   filteredTLLSet);
			trackFlatFieldFiltered.setSamples(new double [][] {timeLQsFiltered[0]}); //only time indices
			
		 		trackFlatFieldFilteredTimePosition = new FlatField(mvdt.getFunctionType("argosTime_LonLatFT"),
																   filteredTimeSet);
		trackFlatFieldFilteredTimePosition.setSamples(
							new float[][]{llTimeLQDisplayRTF[0],llTimeLQDisplayRTF[1] } //lonlat
		  );
		
			// time to alt, lon, lat; it is used only as the source for the high-resolution
			// resampling below.
			FlatField   lonlattime = new FlatField(mvdt.getFunctionType("argosTime_RadLonLatFT"),
											  filteredTimeSet);
			lonlattime.setSamples(allSurfaceLocationsFiltered);

		if (hiResPathStepNumSecs > 0.01d)
		{
			double tRange=((double) filteredTimeSet.getHiX() - filteredTimeSet.getLowX()) ; //not x is not lat / should be time
		// Example: a 3600 s span with a 60 s step gives 61 evenly spaced times, capped at
		// hiResPathStepMaxNumSteps (10000 by default).
		int numOfHiResSteps=(int) ((tRange/hiResPathStepNumSecs)+1);
		
		if (numOfHiResSteps > hiResPathStepMaxNumSteps)  {numOfHiResSteps=hiResPathStepMaxNumSteps;}
		
			Linear1DSet hiResPoints = new Linear1DSet(mvdt.getRealType("argosTimeRT"),
										filteredTimeSet.getLowX(), filteredTimeSet.getHiX(), numOfHiResSteps);
			System.out.println("span "+tRange+" hires "+numOfHiResSteps);
			// Weighted-average resampling interpolates positions at the evenly spaced times,
			// giving a denser path than the raw fixes.
			FlatField hiResLocations = (FlatField) lonlattime.resample(hiResPoints,Data.WEIGHTED_AVERAGE,Data.DEPENDENT);
			
			Gridded3DDoubleSet hiResLocationSet = new Gridded3DDoubleSet(
				    mvdt.getRealTupleType("argosAltLonLatRTT"), hiResLocations.getValues(),
					numOfHiResSteps);
			
			
			
			FlatField sfiltered =  new FlatField(
					mvdt.getFunctionType("argosAltLonLat_TimeFT"),
													 hiResLocationSet);
			sfiltered.setSamples(hiResPoints.getSamples());
			
			// Replaces the fix-based field, so with resampling on, trackFlatFieldFiltered holds
			// interpolated points rather than the good fixes.
			trackFlatFieldFiltered=sfiltered;
		}
				
		// Set only if everything above succeeded; after an exception the previous ranges remain.
		filteredLatRange= new double[]{minLat,maxLat};
		filteredLongRange=new double[]{minLon,maxLon};
		
		} catch(Exception e){System.out.println("IN SURFACE TRACKS");System.out.println(e);}
	
	displayedTimes=timeLQsFiltered[0];
	}
	else
	{
		// No good points, so every filtered product is cleared, and getLongLatRange then returns
		// null.
		filteredTLLSet =null;
		filteredLLTLQSet = null;
		filteredLLSet = null;
		filteredTimeSet = null;
		trackFlatFieldFiltered = null;
		trackFlatFieldFilteredTimePosition = null;
		filteredLatRange=null;
		filteredLongRange=null;
		displayedTimes=null;
	}
  }
	
  /**
   * Splits on commas into exactly exp fields, so exp must be at least 1. Fields after exp-1 commas
   * stay joined, and missing ones become empty strings. Example: "a,,b" with exp 4 gives
   * {"a","","b",""}, and "a,b,c" with exp 2 gives {"a","b,c"}.
   */
  public String [] splitAtCommasToStrArr(String str, int exp)
  {
    char comma = 44;
    String [] x = new String[exp];
    int len = str.length();
    int i = 0;
    int w = 0;
    int max = exp-1;
    int mark = 0;
    for(;i<len && w<max;i++) {
      if(str.charAt(i) == comma) {
        if(mark == i) {
          x[w++] = "";
        }
        else x[w++] = str.substring(mark,i);
        mark = i+1;
      }
    }
    x[w++] = str.substring(mark);
    for(;w<exp;) {
      x[w++] = "";
    }
    return x;
  }

  /**
   * Same splitting rules, but an empty or missing field becomes NaN. Empty text after the last
   * comma is still parsed and throws NumberFormatException, as does any non-numeric field.
   */
  public float [] splitAtCommasToFltArr(String str, int exp)
  {
    char comma = 44;
    float [] x = new float[exp];
    int len = str.length();
    int i = 0;
    int w = 0;
    int max = exp-1;
    int mark = 0;
    for(;i<len && w<max;i++) {
      if(str.charAt(i) == comma) {
        if(mark == i) {
          x[w++] = Float.NaN;
        }
        else x[w++] = (Float.valueOf(str.substring(mark,i))).floatValue();
        mark = i+1;
      }
    }
    x[w++] = (Float.valueOf(str.substring(mark))).floatValue();
    for(;w<exp;) {
      x[w++] = Float.NaN;
    }
    return x;
  }

  /**
   * Double version of the float splitter, with the same NaN filling and the same
   * NumberFormatException on unparsable text, including an empty last field.
   */
  public double [] splitAtCommasToDblArr(String str, int exp)
  {
    char comma = 44;
    double [] x = new double[exp];
    int len = str.length();
    int i = 0;
    int w = 0;
    int max = exp-1;
    int mark = 0;
    for(;i<len && w<max;i++) {
      if(str.charAt(i) == comma) {
        if(mark == i) {
          x[w++] = Double.NaN;
        }
        else x[w++] = (Double.valueOf(str.substring(mark,i))).doubleValue();
        mark = i+1;
      }
    }
    x[w++] = (Double.valueOf(str.substring(mark))).doubleValue();
    for(;w<exp;) {
      x[w++] = Double.NaN;
    }
    return x;
  }



  public void setBottomLLProfileData(FlatField bottomProfileData) {
    bottomLLProfilesFlatField = bottomProfileData;
  }

  /**
   * Returns the stored FlatField as its FieldImpl supertype; it is null until the setter is
   * called.
   */
  public FieldImpl getBottomLLProfileData() {
    return bottomLLProfilesFlatField;
  }

  public void setBottomProfileData(FlatField bottomProfileData) {
    bottomProfilesFlatField = bottomProfileData;
  }

  public FieldImpl getBottomProfileData() {
    return bottomProfilesFlatField;
  }

  /**
   * Stores the selection and also pushes it into selectedTrackPointsRef, so anything bound to that
   * reference sees the new points. Failures are only printed.
   */
  public void setSelectedSurfaceTrackPoints(Data selectedSurfaceTrackPoints) {
    selectedSurfaceTrackPointsFlatField = selectedSurfaceTrackPoints;
	try   {
		selectedTrackPointsRef.setData(selectedSurfaceTrackPointsFlatField);
	} catch(Exception e){ System.out.println(e);}

  }

  public Data getSelectedSurfaceTrackPoints() {
    return selectedSurfaceTrackPointsFlatField;
  }
}
