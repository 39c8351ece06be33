import java.awt.Color;
import java.sql.Timestamp;

import brivinia.CellImpl;
import brivinia.ConstantMap;
import brivinia.Data;
import brivinia.DataReferenceImpl;
import brivinia.DateTime;
import brivinia.Display;
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded2DSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.GriddedSet;
import brivinia.Irregular2DSet;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.SampledSet;
import brivinia.BriviNiaException;

/**
 * Holds all of the data required to represent a single animal track
 * 
 */
public class TrackData implements MamvisDisplayDataAttributes, Cloneable {

	// cell that passes the referenced time span (first two values) on to the track
	public class TimeSpanCell extends CellImpl {
		public DataReferenceImpl ref;

		public TimeSpanCell(DataReferenceImpl ref) {
			this.ref = ref;
		}

		public TimeSpanCell() {
			ref = null;
		}

		public void addTimeReference(DataReferenceImpl ref) {
			try {
				this.ref = ref;
				// Adding the reference makes BriviNia call doAction whenever the referenced data
				// changes, so ref is assigned before this call.
				addReference(this.ref);
			} catch (Exception e) {
				System.out.println("error in updateTimeDependantDataItems " + e);
			}
		}

		public void doAction() {
			// The referenced data must be a RealTuple with at least two values, used as the start
			// and end of the time span; ref must be set first through the constructor or
			// addTimeReference, or this throws NullPointerException.
			TrackData.this.updateTimeDependantDataItems(((RealTuple) ref.getData()).getValues()[0],
					((RealTuple) ref.getData()).getValues()[1]);
		}
	}

	@Override
	public Object clone() {
		try {
			// This is a shallow copy: the clone shares every array, field and data reference with
			// the original, so changing the contents of one shows in the other.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen while the class implements Cloneable; null is returned only to
			// satisfy the checked exception.
			return null;
		}
	}

	public long PTT;
	public FlatField trackFlatField; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	public FlatField trackFlatFieldFiltered; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	public FlatField indexedSpotDepthField; 
	public FlatField spotDepthField;  
	public FlatField trackFlatFieldFilteredTimePosition; //indexed by time with field being position as RealType
	public FlatField GPStrackFlatField; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	public FlatField GPStrackFlatFieldFiltered; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	public FlatField GPStrackFlatFieldFilteredTimePosition; //indexed by time with field being position as RealType
	public FlatField ArgosTrackFlatField; //field of tuples of point.... i.e. FieldImpl of n Tuples put into a FlatField
	public FlatField ArgosTrackFlatFieldFiltered; //filtered  = field of tuples of point.... i.e. FieldImpl of n Tuples put into a FlatField
	public FlatField ArgosTrackFlatFieldFilteredTimePosition; //filtered = indexed by time with field being position as RealType

	public double[] adjustedVMask;
	public  double[] adjustedArgosVMask;
	public  double[] adjustedGPSVMask;
	public double[] doubleTimes;
	public double[] doubleVMask;
	public  double[] displayedTimes;
	public double[] allTimes; //includes those with empty LQs (Z)
	public double[] allDaylights; //corresponds to allTimes
	public double[] goodTransTimes;
	public double[] badTransTimes;
	public double[] tagInfoTimes;
	public  double[] doubleGPSTimes;
	public double[] doubleGPSVMask;
	public  double[] displayedGPSTimes;
	public double[] allGPSTimes;
	public  double[] goodGPSTransTimes;
	public  double[] badGPSTransTimes;
	public  double[] doubleArgosTimes;
	public  double[] doubleArgosVMask;
	public  double[] displayedArgosTimes;
	public  double[] allArgosTimes;
	public  double[] goodArgosTransTimes;
	public  double[] badArgosTransTimes;	
	public double[][] allSurfaceLocations; //used to create flatfields

	public double[][] timesLQs; //big array of locations  etc
	public double[][] allPointParameters; //big array of locations  etc

	public double[][] allArgosSurfaceLocations; //used to create flatfields
	public double[][] ArgosTimesLQs; //big array of locations  etc
	public double[][] allArgosPointParameters; //big array of locations  etc

	public double[][] allGPSSurfaceLocations; //a big array of gps locations
	public double[][] GPStimesResiduals; //a big array of gps locations
	public double[][] allGPSPointParameters; //a big array of gps locations

	public int[] orginalIndex;
	public int[] orginalGPSIndex;
	public int[] orginalArgosIndex;
	
	//offset, min, max of time
	public double[] timeVector;
	
public  double[] filteredLatRange;
	public double[] filteredLongRange;

	public double[] filteredArgosLatRange;
	public double[] filteredArgosLongRange;

	public double[] filteredGPSLatRange;
	public double[] filteredGPSLongRange;

	public DateTime[] times;
	
	protected MamvisDataTypes mvdt; //defaults etc use it
	
	
	public FieldImpl diveProfilesFieldImpl; //of FlatFields  1 per dive.... start depth, end depth etc as TUPLE of all that thoes
	public FieldImpl diveMaxDurationFieldImpl; //FieldImpl (time) of reals (dur)
	public FieldImpl diveProfilesLLFieldImpl; //of latitude longitudes - of FlatFields  1 per dive....
	public FieldImpl diveMaxDurationLLFieldImpl;
	
	public FieldImpl temperatureLLProfilesFieldImpl;
	public FieldImpl salinityLLProfilesFieldImpl;
	public FieldImpl conductivityLLProfilesFieldImpl;
	public FieldImpl chlorophyllLLProfilesFieldImpl;

	//arrays - one for each profile field
	public FieldImpl[]  temperatureProfilesFieldImpl;
	public FieldImpl[] salinityProfilesFieldImpl;
	public FieldImpl[] conductivityProfilesFieldImpl;
	public FieldImpl[] chlorophyllProfilesFieldImpl;

	
	
	public FlatField diveMaxDepthField;
	
	public FlatField bottomProfilesFlatField;
	public FlatField bottomLLProfilesFlatField;
	
	public  FlatField cruiseField;
	public  FlatField cruiseLLField;
	public  FlatField hauloutField;
	public  FlatField hauloutLLField;
	public FlatField maxDepthInPeriodFF;
	public FlatField maxDepthInPeriodLLFF;

	
	public FlatField diveProfilesDaylightAgainst3DPosition;
	
	public Data bottomProfilesSet;
	
	private Data selectedSurfaceTrackPointsFlatField;
	private Data selectedDivePointsFlatField;
	private Data selectedHauloutPoints;
	private Data selectedCruisePoints;
	private Data selectedCTDtemperaturePoints;
	private Data selectedCTDsalinityPoints;
	private Data selectedCTDconductivityPoints;
	private Data selectedCTDchlorophyllPoints;
	
	private FlatField[]  interpolatedTempProfFlatFields;
	private FlatField[]  interpolatedSalProfFlatFields;
	private FlatField[] interpolatedCondProfFlatFields;
	private FlatField[]  interpolatedChloroProfFlatFields;
	/**
	 * Depth threshold used for dives; it starts at 6.
	 */
	public float diveDepthThreshold = 6f;
	
	private FlatField[]  derivedPeriodDataFlatFieldArray;
	private FlatField[]  derivedPointDataFlatFieldArray;

	
	private FlatField GPStrackFlatFieldFilteredTimePosition3D;
	private FlatField ArgosTrackFlatFieldFilteredTimePosition3D;
	
	
//	 filtered = indexed by time with field being position as RealType
	public FlatField trackFlatFieldFilteredHiRes;
	public FlatField ArgosTrackFlatFieldFilteredHiRes;
	public FlatField GPStrackFlatFieldFilteredHiRes;
	
	public Gridded2DSet timesLQsSet; //big array of locations  etc
	public Gridded2DSet GPStimesResidualsSet; //a big new (dummy) set for the GPS "residuals %age" between thresholds for the colour spectrum
	public Gridded2DSet ArgosTimesLQsSet; //big array of locations  etc

	public Gridded3DDoubleSet filteredTLLSet;
	public Gridded3DDoubleSet TLLSet;
	public Gridded3DDoubleSet filteredGPSTLLSet;
	public Gridded3DDoubleSet GPSTLLSet;
	public Gridded3DDoubleSet filteredArgosTLLSet;
	public Gridded3DDoubleSet ArgosTLLSet;
	
	public GriddedSet filteredLLTLQSet;
	public GriddedSet filteredTLQSet;
	public GriddedSet filteredGPSLLTResidualSet;
	public GriddedSet filteredGPSTResidualSet;;
	public GriddedSet filteredArgosLLTLQSet;
	public GriddedSet filteredArgosTLQSet;
	public Gridded1DDoubleSet filteredTimeSet;
	public Gridded1DDoubleSet filteredGPSTimeSet;
	public Gridded1DDoubleSet filteredArgosTimeSet;	
	
	public Irregular2DSet filteredLLSet;
	public Irregular2DSet filteredGPSLLSet;
	public Irregular2DSet filteredArgosLLSet;
	
	public FlatField goodTransTimesFlatField;
	public FlatField badTransTimesFlatField;
	public FlatField allTransTimesFlatField;
//		 field of double: time LQ+blah -> depth - for selected dive
	public Data selectedDiveTimeDepthPoints;	
//	 selected dot added to plot at a given time
	public Gridded1DDoubleSet positionAtGivenTimeSet;
	public Gridded1DDoubleSet pinAtGivenTimeSet;
	public FieldImpl positionLabelAtGivenTimeFF;
	//summary data
	public Object[][] summaryData;
	public Timestamp[][] summaryDateData;
	
	public String[] summaryCols;
	public String[] summaryDateCols;
	public Real[] summaryStartTimes;
	public Real[] summaryMidTimes;
	public Real[] summaryEndTimes;
	public Real[] summaryDeltaTimes;
	public Real[] summaryTransNumbers;
	public Real[][] summaryCategories;
	public DataReferenceImpl selectedTrackPointsRef;
	public DataReferenceImpl selectedDivePointsRef;
	public DataReferenceImpl selectedHauloutPointsRef;
	public DataReferenceImpl selectedCruisePointsRef;
	public DataReferenceImpl selectedCTDTemperaturePointsRef;
	public DataReferenceImpl selectedCTDSalinityPointsRef;
	public DataReferenceImpl selectedCTDConductivityPointsRef;
	public DataReferenceImpl selectedCTDChlorophyllPointsRef;
	public DataReferenceImpl positionAtGivenTimeRef;
	public DataReferenceImpl positionLabelAtGivenTimeRef;
	public DataReferenceImpl pinAtGivenTimeRef;
	
	public DataReferenceImpl uplinksPointsRef;
	
	public boolean hasLocations = false;

	public boolean hasArgosLocations = false;

	public boolean hasGPSLocations = false;
	
	public boolean hasDives = false;
	
	public boolean hasCruises = false;

	public boolean hasHaulouts = false;

	public boolean hasSummaries = false;

	public	boolean hasUplinks = false;
	
	public boolean hasSpotDepths = false;
	public	boolean hasCTD = false;
	public	boolean hasDerivedPeriodData = false;
	public	boolean hasDerivedPointData = false;
	public	boolean hasMisc = false;
	
	public boolean onlySurfaceTrackLoaded = false;
	public	FlatField diveProfilesAgainstTime;
	public	FlatField diveMaxDurationAgainstTime;
	public	FlatField diveAllPointsAgainstTime;
		
	public String name; //of track
	public String refName;
	private String source;
	
	private String description;
	private Color trackColor = Color.WHITE;
	private boolean visible = true;
	private float lineWidth = 2.0f;
	private int lineStyle = 0;
	private float spacing = 0.0f;
	
	private double pushPinHeight = 0.01d;
	
	
	private SampledSet temperatureLLProfilesSet;
	private SampledSet salinityLLProfilesSet;
	private SampledSet conductivityLLProfilesSet;
	private SampledSet chlorophyllLLProfilesSet;
	
	private double baseLongitude;
	private double lqLowerThreshold;
	private double lqUpperThreshold;

	private double residualLowerThreshold;
	private double residualUpperThreshold;
	
	// Seconds added to each time on display
	private double timeOffset = 0.0;
	
	// flag indicating whether track has a non-zero offset
	boolean hasNonZeroTimeOffset = false;
	
	private  double hiResPathStepNumSecs;
	private int hiResPathStepMaxNumSteps;
	
	private DateTime onDate = null;
	private DateTime offDate = null;
	
	
	// Columns fields for track
	public static final int POINT_TIME = 0;
	public static final int POINT_LONGITUDE = 1;
	public static final int POINT_LATITUDE = 2;
	public static final int POINT_LQ = 3;
	/** User enforced mask**/
	public static final int POINT_VMASK = 4;
	public static final int POINT_DISPLAY_LQ = 5;
	/** user or computed masking**/
	public static final int POINT_ACTUAL_MASK = 6;
	
	// Columns fields for GPS track
	public static final int GPS_POINT_TIME = 0;
	public static final int GPS_POINT_LONGITUDE = 1;
	public static final int GPS_POINT_LATITUDE = 2;
	public static final int GPS_POINT_NUM_SATS = 3;
	public static final int GPS_POINT_RESIDUAL = 4;
	public static final int GPS_POINT_VMASK = 5;
	public static final int GPS_POINT_DISPLAY_RESIDUAL = 6;
	public static final int GPS_POINT_ACTUAL_MASK = 7;
	

	public static final int USE_ARGOS = 0;
	public static final int USE_GPS = 1;
	
	/**
	 * Holds one of USE_ARGOS or USE_GPS.
	 */
	public int visibleTrackType = USE_ARGOS;
	
//	 instance to avoid recreation
	public CellImpl  timeSpanCellInstance;;
	
	
	public TrackData(String name,  String refName, long PTT) {
		this.name = name;
		this.refName = refName;
		this.PTT = PTT;
		
		
		mvdt = MamvisDataTypes.getInstance();
		
		selectedSurfaceTrackPointsFlatField = getDummySelectedPoints();
		selectedDivePointsFlatField = getDummySelectedPoints();
		selectedCTDtemperaturePoints = getDummySelectedPoints();
		selectedCTDsalinityPoints = getDummySelectedPoints();
		selectedCTDconductivityPoints = getDummySelectedPoints();
		selectedCTDchlorophyllPoints = getDummySelectedPoints();
		
		// Each default must be stored as a Double, or the cast throws ClassCastException; a
		// missing key makes the unboxing throw NullPointerException.
		baseLongitude = ((Double) mvdt.getDefaultObject("baseLongitude")).doubleValue();

		
		lqLowerThreshold = ((Double)mvdt.getDefaultObject("lqLowerThreshold")).doubleValue();
		lqUpperThreshold = ((Double)mvdt.getDefaultObject("lqUpperThreshold")).doubleValue();
		
		
		residualLowerThreshold = ((Double)mvdt.getDefaultObject("GPSResidualIncludeThreshold")).doubleValue();
		residualUpperThreshold = ((Double)mvdt.getDefaultObject("GPSResidualExcludeThreshold")).doubleValue();
		
		
		 filteredLatRange = new double[] {-90d, 90d};
		 // The longitude range starts at -90 to 90, the same as latitude, not -180 to 180.
		 filteredLongRange = new double[] {-90d, 90d};


			// Three entries, offset, min and max, start here, but setTimeVector stores only two,
			// so code reading index 2 only works before that setter is called.
			timeVector = new double[] {
					0, //offset	
					0, //min 
					10000000000D //max
					};
			
		 hiResPathStepNumSecs = 0;
		 hiResPathStepMaxNumSteps = 10000;

				try {
					uplinksPointsRef = new DataReferenceImpl(name+"_uplinkPoints");
					
					selectedTrackPointsRef = new DataReferenceImpl(name+"_selectedPoints");
					// starts off as dummy to ensure renderers etc created
					selectedTrackPointsRef.setData(getDummySelectedPoints());
					// This name is the same as selectedTrackPointsRef's, so the two references
					// cannot be told apart by name.
					selectedDivePointsRef = new DataReferenceImpl(name+"_selectedPoints");
					
					selectedDivePointsRef.setData(getDummySelectedPoints());
					
					selectedHauloutPointsRef = new DataReferenceImpl(name+"_selectedHauloutPoints");
					selectedHauloutPointsRef.setData(getDummySelectedPoints());

					selectedCruisePointsRef = new DataReferenceImpl(name+"_selectedCruisePoints");
				
					selectedCruisePointsRef.setData(getDummySelectedPoints());

					
					selectedCTDTemperaturePointsRef = new DataReferenceImpl(name+"_selected_CTD_Temperature_Points");
					selectedCTDTemperaturePointsRef.setData(getDummySelectedPoints());

					selectedCTDSalinityPointsRef = new DataReferenceImpl(name+"_selected_CTD_Salinity_Points");
					selectedCTDSalinityPointsRef.setData(getDummySelectedPoints());

					selectedCTDConductivityPointsRef = new DataReferenceImpl(name+"_selected_CTD_Conductivity_Points");		
					selectedCTDConductivityPointsRef.setData(getDummySelectedPoints());

					selectedCTDChlorophyllPointsRef = new DataReferenceImpl(name+"_selected_CTD_Chlorophyll_Points");
					selectedCTDChlorophyllPointsRef.setData(getDummySelectedPoints());
					
					
					positionAtGivenTimeRef = new DataReferenceImpl(name+"_Position_At_Given_Time");
					positionAtGivenTimeRef.setData(getDummySelectedPoints());
					positionLabelAtGivenTimeRef = new DataReferenceImpl(name+"_Label");
					positionLabelAtGivenTimeRef.setData(getDummySelectedPoints());

					pinAtGivenTimeRef = new DataReferenceImpl(name+"_Position_At_Given_Time_Pin");
					pinAtGivenTimeRef.setData(getDummySelectedPoints());

					
					// The cell is built with no reference; addTimeReference must be called before
					// it can act, since doAction uses ref.
					timeSpanCellInstance = new TimeSpanCell();

				} catch (Exception e) {
					System.out.println(e);
				} 
				
				

		}

	/**
	 * Merges two arrays that are each sorted ascending into one sorted array of length n + m;
	 * duplicates are kept, and on ties t1 goes first. Example: {1, 3} and {2, 3, 5} give {1, 2, 3,
	 * 3, 5}. Either input may be empty, but neither may be null.
	 */
	public double[] mergeTwoOrderedDoubleArrays(double[] t1, double[] t2) {
		int i, j, t, n, m;
		i = 0;
		j = 0;
		t = 0;

		n = t1.length;
		m = t2.length;
		double[] t3 = new double[n + m];
		while (j < m && i < n) {

			if (t1[i] <= t2[j]) {
				t3[t] = t1[i];
				i++;
			} else {
				t3[t] = t2[j];
				j++;
			}
			t++;
		}

		// Only one input can still have elements left once the loop ends; if t1 is used up this
		// branch copies the rest of t2, which is a no-op when t2 is used up as well.
		if (i < n)
			for (int k = i; k < n; k++) {
				t3[t] = t1[k];
				t++;
			} else
			for (int k = j; k < m; k++) {
				t3[t] = t2[k];
				t++;
			}
		return t3;

	}

	
	public ConstantMap[] getConstantMapArray() {
		// The colour is read as four float components in the 0 to 1 range, in order red, green,
		// blue, alpha, matching the four colour maps below.
		float[] rgb = trackColor.getRGBComponents(null);

		ConstantMap[] maps;

		try {
			maps = new ConstantMap[] {
					new ConstantMap(lineStyle, Display.LineStyle),
					new ConstantMap(lineWidth, Display.LineWidth),
					new ConstantMap(rgb[0], Display.Red),
					new ConstantMap(rgb[1], Display.Green),
					new ConstantMap(rgb[2], Display.Blue),
					new ConstantMap(rgb[3], Display.Alpha) };
		} catch (BriviNiaException e) {
			// If any map cannot be built, an empty array is returned, so the caller still gets a
			// non-null result.
			maps = new ConstantMap[] {};
		}

		return maps;
	}
	
	/**
	 * This passes each stored attribute back through its own setter, so any extra work a subclass
	 * adds to those setters gets applied.
	 */
	public void updateWithAttributeValues() {
		setVisible(visible);
		setColor(trackColor);
		setLineWidth(lineWidth);
		setLineStyle(lineStyle);
		
	}
	

	public long getPTT() {
		return PTT;
	}
	
	public DateTime getOnDate() {
		return onDate;
	}
	
	public DateTime getOffDate() {
		return offDate;
	}
	
	public void setPTT(long PTT) {
		this.PTT = PTT;
	}
	
	public void setOnDate(DateTime onDate) {
		this.onDate = onDate;
	}
	
	public void setOffDate(DateTime offDate) {
		this.offDate = offDate;
	}
	
	public String getName() {
		return name;
	}

	public String getRefName() {
		return refName;
	}
	
	public Color getColor() {
		return trackColor;
	}

	public void setColor(Color trackColor) {
		this.trackColor = trackColor;
		
	}
	
	

	
	public boolean getOnlySurfaceTrackLoaded() {
		return onlySurfaceTrackLoaded;
	}

	public void setOnlySurfaceTrackLoaded(boolean onlySurfaceTrackLoaded) {
		this.onlySurfaceTrackLoaded = onlySurfaceTrackLoaded;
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
	
	public double getPushPinHeight() {
		return pushPinHeight;
	}

	public void setPushPinHeight(double pushPinHeight) {
		this.pushPinHeight = pushPinHeight;
		
	}
	

	public void setTimeVector(double[] timeVector ) {
		
		// Only the first two entries are copied, so the stored vector shrinks from three values
		// (offset, min, max) to two; the array passed in is not kept, and an input shorter than
		// two throws ArrayIndexOutOfBoundsException.
		this.timeVector = new double[] {timeVector[0], timeVector[1]};
	}
	
//	 offset property
	public void setTimeOffset(double timeOffset) {
		this.timeOffset =  timeOffset;
		
		// The flag is kept in step with the offset so callers can test it without comparing
		// doubles; setting the field directly would skip this.
		if (this.timeOffset == 0.0) {
			hasNonZeroTimeOffset = false;
		} else {
			hasNonZeroTimeOffset = true;
		}
	}

	public double getTimeOffset() {
		return this.timeOffset;
	}
	
	public boolean hasTrackNonZeroTimeOffset() {
		return hasNonZeroTimeOffset;
	}
	
	private DateTime applyTimeOffSet(DateTime inDate) {
		// add timeOffset to the given time
		DateTime transDate;
		
		
		try {
			// extract time of required field
			Real crossingTimeReal = inDate.getReal();
			// DateTime values are in seconds, so timeOffset is added in seconds. Example: 3600
			// moves a time one hour later.
			double offsetDateVal = (crossingTimeReal.getValue()) + this.timeOffset;
			transDate = new DateTime(offsetDateVal);
		} catch (BriviNiaException e) {
			System.out.println("Error making new DataTime from " + inDate);
			// If the new DateTime cannot be built, the input time is returned without the offset.
			transDate = inDate;
		}
		
		return transDate;
	}
	
	public double[] getTimeVector() {
		return timeVector;
	}
	
	
	
	
	
	/**
	 * The result is ordered {minLong, minLat, maxLong, maxLat}. It is null if either range is
	 * unset.
	 */
	public double[] getLongLatRange() {
		
		if (filteredLongRange==null || filteredLatRange==null) {
			return null;
		}
		
		return new double[] {
			filteredLongRange[0], 
			filteredLatRange[0], 
			filteredLongRange[1], 
			filteredLatRange[1]};
	}
	
}
