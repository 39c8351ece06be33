/*
 * Builds and holds the BriviNia display data for one track. It covers Argos and GPS surface
 * locations, dive profiles, cruise and haulout curtains, summary periods, derived data, uplink
 * times, spot depths and the current selections. setArgosLocations and setGPSLocations turn raw
 * arrays into a full table field plus filtered, date-line-unwrapped sets and fields.
 * setVisibleTrackFromArgosOrGPS then points the shared trackFlatField, filteredTimeSet and related
 * fields at one source. The dive, cruise, haulout and summary processors and
 * updateTimeDependantDataItems interpolate positions from those shared fields, so locations must
 * be set and a track chosen before they run. Selection setters push data into DataReferenceImpl
 * objects made in the constructor, using a one-sample NaN field when nothing is selected. Most
 * failures are caught and printed, leaving earlier values or nulls in place.
 */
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
import houston.Status;
import java.rmi.RemoteException;
import brivinia.FunctionType;
import brivinia.Gridded2DDoubleSet;
import brivinia.Integer1DSet;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.SetType;
import brivinia.Linear1DSet;
import brivinia.Text;
import brivinia.TextType;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Calendar;
import java.util.TimeZone;
import brivinia.Irregular1DDoubleSet;
import brivinia.Irregular1DSet;
import java.util.Vector;
import org.apache.commons.lang.ArrayUtils;
import brivinia.Gridded1DSet;

/**
 * Holds all of the data required to represent a single animal track
 * 
 */
public class TrackData implements MamvisDisplayDataAttributes, Cloneable {

	// cell that passes the referenced time span (first two values) on to the track
	public class TimeSpanCell extends CellImpl {
		/**
		 * Must hold a RealTuple whose first two values are start and end times whenever doAction
		 * runs; other data makes the casts in doAction throw.
		 */
		public DataReferenceImpl ref;

		/**
		 * Stores the reference without calling addReference, so this cell does not react to
		 * changes until addTimeReference is called.
		 */
		public TimeSpanCell(DataReferenceImpl ref) {
			this.ref = ref;
		}

		/**
		 * The form the TrackData constructor uses; ref stays null and doAction must not run before
		 * addTimeReference supplies a reference.
		 */
		public TimeSpanCell() {
			ref = null;
		}

		/**
		 * Replaces the held reference and links the cell to it; a failure while linking is printed
		 * and the reference stays stored but unlinked.
		 */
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

		/**
		 * Reads the reference's data twice, casting each time to RealTuple, and hands values 0 and
		 * 1 to the enclosing track as start and end times.
		 */
		public void doAction() {
			TrackData.this.updateTimeDependantDataItems(((RealTuple) ref.getData()).getValues()[0],
					((RealTuple) ref.getData()).getValues()[1]);
		}
	}

	/**
	 * Object.clone gives a shallow copy: the arrays, fields, sets and DataReferenceImpl objects
	 * are shared between the copy and the original, so changing array contents through one is seen
	 * by the other. Because the class implements Cloneable, the null branch is not reached.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Stored from the constructor and setPTT and returned by getPTT; nothing else in this class
	 * reads it.
	 */
	public long PTT;
	/**
	 * Points at ArgosTrackFlatField or GPStrackFlatField after setVisibleTrackFromArgosOrGPS.
	 * resetVisibleLocations pushes edited samples into it, and refilterLocations reads its rows
	 * back to rebuild the chosen source.
	 */
	public FlatField trackFlatField; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	/**
	 * The visible source's filtered field: 3-D position (altitude, longitude, latitude) mapped to
	 * time. processCruiseData, processHauloutData and setSummaryData read its domain and values.
	 */
	public FlatField trackFlatFieldFiltered; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	public FlatField indexedSpotDepthField; 
	public FlatField spotDepthField;  
	/**
	 * The visible source's filtered field of time mapped to longitude and latitude. Dive, cruise,
	 * haulout and summary processing and the time marker resample or index it to find positions at
	 * given times.
	 */
	public FlatField trackFlatFieldFilteredTimePosition; //indexed by time with field being position as RealType
	/**
	 * GPS full table field, one sample per input location in GPS_POINT_* column order; built by
	 * setGPSLocations.
	 */
	public FlatField GPStrackFlatField; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	/**
	 * GPS filtered field of 3-D position to time; replaced by the hi-res version when a hi-res
	 * step is set.
	 */
	public FlatField GPStrackFlatFieldFiltered; //actually - field of tuples of point.... i.e. starts off as FieldImpl of n Tuples
	public FlatField GPStrackFlatFieldFilteredTimePosition; //indexed by time with field being position as RealType
	/**
	 * Argos full table field, one sample per input location in POINT_* column order; built by
	 * setArgosLocations.
	 */
	public FlatField ArgosTrackFlatField; //field of tuples of point.... i.e. FieldImpl of n Tuples put into a FlatField
	public FlatField ArgosTrackFlatFieldFiltered; //filtered  = field of tuples of point.... i.e. FieldImpl of n Tuples put into a FlatField
	public FlatField ArgosTrackFlatFieldFilteredTimePosition; //filtered = indexed by time with field being position as RealType

	public double[] adjustedVMask;
	/**
	 * Mask that decides which Argos points are kept. When the caller passes user masks, that array
	 * itself is stored; otherwise it is a copy of the vetter masks with the bounds and LQ rules
	 * applied.
	 */
	public  double[] adjustedArgosVMask;
	/**
	 * GPS counterpart of adjustedArgosVMask: either the caller's user mask array itself or a copy
	 * of the original mask with the residual and position rules applied.
	 */
	public  double[] adjustedGPSVMask;
	public double[] doubleTimes;
	public double[] doubleVMask;
	public  double[] displayedTimes;
	public double[] allTimes; //includes those with empty LQs (Z)
	public double[] allDaylights; //corresponds to allTimes
	public double[] goodTransTimes;
	public double[] badTransTimes;
	public double[] tagInfoTimes;
	/**
	 * The same array object as row 0 of allGPSPointParameters, so it reflects later edits to that
	 * row.
	 */
	public  double[] doubleGPSTimes;
	public double[] doubleGPSVMask;
	/**
	 * Times of the displayed GPS points after they are forced to be strictly increasing, so they
	 * can differ slightly from the raw times.
	 */
	public  double[] displayedGPSTimes;
	public double[] allGPSTimes;
	public  double[] goodGPSTransTimes;
	public  double[] badGPSTransTimes;
	/**
	 * The same array object as row 0 of allArgosPointParameters; set to null when no Argos point
	 * passes the mask.
	 */
	public  double[] doubleArgosTimes;
	public  double[] doubleArgosVMask;
	/**
	 * Times of the kept Argos points, each at least 0.001 s after the one before.
	 */
	public  double[] displayedArgosTimes;
	/**
	 * Set to the same array as doubleArgosTimes after filtering, or null when no point passes.
	 */
	public  double[] allArgosTimes;
	public  double[] goodArgosTransTimes;
	public  double[] badArgosTransTimes;	
	public double[][] allSurfaceLocations; //used to create flatfields

	public double[][] timesLQs; //big array of locations  etc
	public double[][] allPointParameters; //big array of locations  etc

	/**
	 * Row 0 (altitude) is left at zero; rows 1 and 2 are the same arrays as the longitude and
	 * latitude rows of allArgosPointParameters, not copies.
	 */
	public double[][] allArgosSurfaceLocations; //used to create flatfields
	public double[][] ArgosTimesLQs; //big array of locations  etc
	/**
	 * Seven rows addressed by the POINT_* constants: time, longitude, latitude, LQ, vetter mask,
	 * displayed LQ (NaN when hidden) and the adjusted mask.
	 */
	public double[][] allArgosPointParameters; //big array of locations  etc

	/**
	 * Row 0 (altitude) stays zero; rows 1 and 2 share the longitude and latitude arrays of
	 * allGPSPointParameters.
	 */
	public double[][] allGPSSurfaceLocations; //a big array of gps locations
	/**
	 * Row 0 is the GPS times and row 1 the raw residuals; both share arrays with
	 * allGPSPointParameters.
	 */
	public double[][] GPStimesResiduals; //a big array of gps locations
	/**
	 * Eight rows addressed by the GPS_POINT_* constants; row 6 holds the residual for shown points
	 * and NaN for hidden ones.
	 */
	public double[][] allGPSPointParameters; //a big array of gps locations

	public int[] orginalIndex;
	/**
	 * Maps each displayed GPS position to its row in the full table. The array is sized to all
	 * locations, so only the first count-of-displayed entries are meaningful.
	 */
	public int[] orginalGPSIndex;
	/**
	 * Maps each kept Argos position to its original row; only the first numberAfterFilter entries
	 * are filled.
	 */
	public int[] orginalArgosIndex;
	
	//offset, min, max of time
	public double[] timeVector;
	
/**
 * {min, max} latitude of the visible filtered track. It starts at the whole globe, is replaced by
 * setVisibleTrackFromArgosOrGPS, and is null when the chosen source has no kept points.
 */
public  double[] filteredLatRange;
	/**
	 * After the base-longitude shift and date-line unwrapping, these longitudes can lie outside
	 * -180..180.
	 */
	public double[] filteredLongRange;

	/**
	 * {min, max} of the kept Argos latitudes, or null when none were kept.
	 */
	public double[] filteredArgosLatRange;
	/**
	 * {min, max} of the kept Argos longitudes after unwrapping and shifting east past
	 * baseLongitude.
	 */
	public double[] filteredArgosLongRange;

	/**
	 * {min, max} of the displayed GPS latitudes, or null when none are displayed.
	 */
	public double[] filteredGPSLatRange;
	/**
	 * {min, max} of the displayed GPS longitudes after unwrapping and the shift past
	 * baseLongitude.
	 */
	public double[] filteredGPSLongRange;

	public DateTime[] times;
	
	/**
	 * Shared type and default registry; every RealType, RealTupleType, FunctionType and default
	 * value in this class is looked up in it by name.
	 */
	protected MamvisDataTypes mvdt; //defaults etc use it
	
	
	public FieldImpl diveProfilesFieldImpl; //of FlatFields  1 per dive.... start depth, end depth etc as TUPLE of all that thoes
	/**
	 * Replaced outright by setDiveMaxDuratioData, unlike the profile and max-depth fields, which
	 * merge.
	 */
	public FieldImpl diveMaxDurationFieldImpl; //FieldImpl (time) of reals (dur)
	public FieldImpl diveProfilesLLFieldImpl; //of latitude longitudes - of FlatFields  1 per dive....
	/**
	 * Replaced outright by setLLDiveMaxDurationData with each dive batch.
	 */
	public FieldImpl diveMaxDurationLLFieldImpl;
	
	public FieldImpl temperatureLLProfilesFieldImpl;
	/**
	 * Assigned only through setSalinityLLProfileData.
	 */
	public FieldImpl salinityLLProfilesFieldImpl;
	public FieldImpl conductivityLLProfilesFieldImpl;
	public FieldImpl chlorophyllLLProfilesFieldImpl;

	//arrays - one for each profile field
	public FieldImpl[]  temperatureProfilesFieldImpl;
	/**
	 * Each of these arrays is assigned only through its own setter and is not read elsewhere in
	 * this class.
	 */
	public FieldImpl[] salinityProfilesFieldImpl;
	public FieldImpl[] conductivityProfilesFieldImpl;
	public FieldImpl[] chlorophyllProfilesFieldImpl;

	
	
	/**
	 * One sample per dive. setDiveMaxDepthData appends new batches after the stored samples on a
	 * fresh 0-based index domain.
	 */
	public FlatField diveMaxDepthField;
	
	public FlatField bottomProfilesFlatField;
	public FlatField bottomLLProfilesFlatField;
	
	/**
	 * Depth-against-time curtain built by processCruiseData or processCruiseDataOld.
	 */
	public  FlatField cruiseField;
	/**
	 * Cruise curtain as a field from altitude, longitude and latitude to time.
	 */
	public  FlatField cruiseLLField;
	/**
	 * Depth-against-time haulout curtain at depth 0, with NaN at each interval's ends.
	 */
	public  FlatField hauloutField;
	public  FlatField hauloutLLField;
	/**
	 * Built by setSummaryData: five samples per summary period mapped from time to depth, or set
	 * through setMaxDepthsInSummaryPeriods.
	 */
	public FlatField maxDepthInPeriodFF;
	/**
	 * Summary depths placed along the track: 3-D position (depth, longitude, latitude) mapped to
	 * time.
	 */
	public FlatField maxDepthInPeriodLLFF;

	
	/**
	 * Set by processDiveData from the profile dives: 3-D position mapped to time and daylight.
	 */
	public FlatField diveProfilesDaylightAgainst3DPosition;
	
	public Data bottomProfilesSet;
	
	/**
	 * The current track selection. It may be null after setSelectedSurfaceTrackPoints(null); the
	 * reference then holds a dummy instead.
	 */
	private Data selectedSurfaceTrackPointsFlatField;
	/**
	 * The last Data passed to setSelectedDivePoints, kept even when it is empty or null.
	 */
	private Data selectedDivePointsFlatField;
	private Data selectedHauloutPoints;
	private Data selectedCruisePoints;
	private Data selectedCTDtemperaturePoints;
	private Data selectedCTDsalinityPoints;
	private Data selectedCTDconductivityPoints;
	private Data selectedCTDchlorophyllPoints;
	
	/**
	 * Interpolated CTD profile arrays; each is only stored and returned by its setter and getter.
	 */
	private FlatField[]  interpolatedTempProfFlatFields;
	private FlatField[]  interpolatedSalProfFlatFields;
	private FlatField[] interpolatedCondProfFlatFields;
	private FlatField[]  interpolatedChloroProfFlatFields;
	/**
	 * In raw depth units. The dive processors multiply it by depthFactor, while setSummaryData
	 * uses it unscaled.
	 */
	public float diveDepthThreshold = 6f;
	
	/**
	 * Kept together with hasDerivedPeriodData: setDerivedPeriodData sets both, null clearing both.
	 */
	private FlatField[]  derivedPeriodDataFlatFieldArray;
	private FlatField[]  derivedPointDataFlatFieldArray;

	
	/**
	 * Time mapped to altitude, longitude and latitude for the displayed GPS points. It is the
	 * source for hi-res resampling and is replaced by the resampled field when a hi-res step is
	 * set.
	 */
	private FlatField GPStrackFlatFieldFilteredTimePosition3D;
	/**
	 * Argos counterpart of the 3-D time-position field, also replaced by its resampled form in
	 * hi-res mode.
	 */
	private FlatField ArgosTrackFlatFieldFilteredTimePosition3D;
	
	
//	 filtered = indexed by time with field being position as RealType
	public FlatField trackFlatFieldFilteredHiRes;
	/**
	 * Built only when hiResPathStepNumSecs is above 0.01. Otherwise it keeps whatever an earlier
	 * call left, unless no Argos point passed, which sets it null.
	 */
	public FlatField ArgosTrackFlatFieldFilteredHiRes;
	public FlatField GPStrackFlatFieldFilteredHiRes;
	
	public Gridded2DSet timesLQsSet; //big array of locations  etc
	public Gridded2DSet GPStimesResidualsSet; //a big new (dummy) set for the GPS "residuals %age" between thresholds for the colour spectrum
	/**
	 * Times and LQs of every Argos input point, kept or not.
	 */
	public Gridded2DSet ArgosTimesLQsSet; //big array of locations  etc

	/**
	 * The visible source's filtered 3-D (altitude, longitude, latitude) set, switched by
	 * setVisibleTrackFromArgosOrGPS.
	 */
	public Gridded3DDoubleSet filteredTLLSet;
	/**
	 * The visible source's unfiltered 3-D set, with altitude left at zero.
	 */
	public Gridded3DDoubleSet TLLSet;
	public Gridded3DDoubleSet filteredGPSTLLSet;
	public Gridded3DDoubleSet GPSTLLSet;
	public Gridded3DDoubleSet filteredArgosTLLSet;
	public Gridded3DDoubleSet ArgosTLLSet;
	
	public GriddedSet filteredLLTLQSet;
	public GriddedSet filteredTLQSet;
	/**
	 * Float set of longitude, latitude, time and residual for the displayed GPS points.
	 */
	public GriddedSet filteredGPSLLTResidualSet;
	public GriddedSet filteredGPSTResidualSet;;
	/**
	 * Float set of longitude, latitude, time and LQ for the kept Argos points.
	 */
	public GriddedSet filteredArgosLLTLQSet;
	public GriddedSet filteredArgosTLQSet;
	/**
	 * Times of the visible filtered track. Its low and high values bound
	 * updateTimeDependantDataItems, and its doubleToGrid gives the fractional indices used for
	 * dive positions.
	 */
	public Gridded1DDoubleSet filteredTimeSet;
	public Gridded1DDoubleSet filteredGPSTimeSet;
	public Gridded1DDoubleSet filteredArgosTimeSet;	
	
	/**
	 * Float longitude/latitude set of the visible filtered track.
	 */
	public Irregular2DSet filteredLLSet;
	public Irregular2DSet filteredGPSLLSet;
	public Irregular2DSet filteredArgosLLSet;
	
	public FlatField goodTransTimesFlatField;
	public FlatField badTransTimesFlatField;
	/**
	 * Built by setUplinkTimes: index mapped to time and checksum, with each new batch placed
	 * before the stored samples.
	 */
	public FlatField allTransTimesFlatField;
//		 field of double: time LQ+blah -> depth - for selected dive
	public Data selectedDiveTimeDepthPoints;	
//	 selected dot added to plot at a given time
	public Gridded1DDoubleSet positionAtGivenTimeSet;
	/**
	 * Two points at one longitude and latitude, at heights 0 and pushPinHeight.
	 */
	public Gridded1DDoubleSet pinAtGivenTimeSet;
	/**
	 * A one-sample field whose single Text sample is the track name, placed at the current time's
	 * position.
	 */
	public FieldImpl positionLabelAtGivenTimeFF;
	//summary data
	public Object[][] summaryData;
	public Timestamp[][] summaryDateData;
	
	public String[] summaryCols;
	public String[] summaryDateCols;
	/**
	 * One Real per summary row with any time offset applied; the end and delta arrays share the
	 * same row order.
	 */
	public Real[] summaryStartTimes;
	public Real[] summaryMidTimes;
	public Real[] summaryEndTimes;
	/**
	 * End minus start in seconds for each summary row.
	 */
	public Real[] summaryDeltaTimes;
	public Real[] summaryTransNumbers;
	/**
	 * [row][0] is dive time, [1] surface time and [2] haul time, each zero when the summary
	 * columns can't be read.
	 */
	public Real[][] summaryCategories;
	/**
	 * Created in the constructor holding a dummy field; setSelectedSurfaceTrackPoints updates it.
	 */
	public DataReferenceImpl selectedTrackPointsRef;
	public DataReferenceImpl selectedDivePointsRef;
	public DataReferenceImpl selectedHauloutPointsRef;
	public DataReferenceImpl selectedCruisePointsRef;
	public DataReferenceImpl selectedCTDTemperaturePointsRef;
	public DataReferenceImpl selectedCTDSalinityPointsRef;
	public DataReferenceImpl selectedCTDConductivityPointsRef;
	public DataReferenceImpl selectedCTDChlorophyllPointsRef;
	/**
	 * Updated at the end of updateTimeDependantDataItems with the marker set, or with null when no
	 * position could be resampled.
	 */
	public DataReferenceImpl positionAtGivenTimeRef;
	public DataReferenceImpl positionLabelAtGivenTimeRef;
	public DataReferenceImpl pinAtGivenTimeRef;
	
	/**
	 * Unlike the other references, it gets no dummy data in the constructor; it holds data only
	 * after setUplinkTimes receives a non-empty array.
	 */
	public DataReferenceImpl uplinksPointsRef;
	
	/**
	 * Set true by setVisibleTrackFromArgosOrGPS whichever source it picks, even if that source has
	 * no filtered fields.
	 */
	public boolean hasLocations = false;

	/**
	 * True only when setArgosLocations finished building the filtered Argos fields.
	 */
	public boolean hasArgosLocations = false;

	/**
	 * True only when setGPSLocations built the filtered GPS fields; setVisibleTrackFromArgosOrGPS
	 * needs it before it will switch to GPS.
	 */
	public boolean hasGPSLocations = false;
	
	/**
	 * Set true when a dive batch is built and false when a dive result set has no rows.
	 */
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
	/**
	 * Working field for the dive processors. processDiveData hands it to setDiveProfileData and
	 * then sets it null; processSepDiveData leaves it set.
	 */
	public	FlatField diveProfilesAgainstTime;
	public	FlatField diveMaxDurationAgainstTime;
	/**
	 * Built only by processSepDiveData: every dive point's depth against time.
	 */
	public	FlatField diveAllPointsAgainstTime;
		
	/**
	 * Used in reference names, status messages and the label drawn at the current time.
	 */
	public String name; //of track
	public String refName;
	private String source;
	
	private String description;
	/**
	 * Its RGBA components in 0..1 become the colour constant maps in getConstantMapArray.
	 */
	private Color trackColor = Color.WHITE;
	private boolean visible = true;
	private float lineWidth = 2.0f;
	private int lineStyle = 0;
	private float spacing = 0.0f;
	
	/**
	 * Height of the pin top and of the position marker in display height units.
	 */
	private double pushPinHeight = 0.01d;
	
	
	private SampledSet temperatureLLProfilesSet;
	private SampledSet salinityLLProfilesSet;
	private SampledSet conductivityLLProfilesSet;
	private SampledSet chlorophyllLLProfilesSet;
	
	/**
	 * Read from the defaults. Filtered longitudes are shifted east by whole turns so that their
	 * minimum is not below it, and the time marker's longitude is brought into range around it.
	 */
	private double baseLongitude;
	/**
	 * When no user mask is given, an Argos point with LQ below this gets mask 19.
	 */
	private double lqLowerThreshold;
	/**
	 * When no user mask is given, an in-bounds Argos point with LQ above this gets mask 0.
	 */
	private double lqUpperThreshold;

	/**
	 * When no user mask is given, a GPS point with residual below this gets mask 0.
	 */
	private double residualLowerThreshold;
	/**
	 * When no user mask is given, a GPS point with residual above this gets mask 19, unless the
	 * lower rule then resets it.
	 */
	private double residualUpperThreshold;
	
	// Seconds added to each time on display
	private double timeOffset = 0.0;
	
	// flag indicating whether track has a non-zero offset
	boolean hasNonZeroTimeOffset = false;
	
	/**
	 * Seconds between hi-res path samples; 0 (the default) or anything up to 0.01 turns hi-res
	 * resampling off.
	 */
	private  double hiResPathStepNumSecs;
	/**
	 * Cap on hi-res samples; a longer span is truncated, so the hi-res path then ends before the
	 * last fix.
	 */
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
	/**
	 * Copy of the LQ for shown points and NaN for hidden ones; NaN here is what the visibility
	 * checks test.
	 */
	public static final int POINT_DISPLAY_LQ = 5;
	/** user or computed masking**/
	public static final int POINT_ACTUAL_MASK = 6;
	
	// Columns fields for GPS track
	public static final int GPS_POINT_TIME = 0;
	public static final int GPS_POINT_LONGITUDE = 1;
	public static final int GPS_POINT_LATITUDE = 2;
	/**
	 * Row 3 is satellite count, so the GPS rows after it sit one place later than the Argos rows.
	 */
	public static final int GPS_POINT_NUM_SATS = 3;
	public static final int GPS_POINT_RESIDUAL = 4;
	public static final int GPS_POINT_VMASK = 5;
	/**
	 * Residual for shown GPS points and NaN for hidden ones.
	 */
	public static final int GPS_POINT_DISPLAY_RESIDUAL = 6;
	public static final int GPS_POINT_ACTUAL_MASK = 7;
	

	/**
	 * setVisibleTrackFromArgosOrGPS falls back to this source for any value other than USE_GPS, or
	 * when GPS has no filtered data.
	 */
	public static final int USE_ARGOS = 0;
	public static final int USE_GPS = 1;
	
	/**
	 * Decides which source table the visibility, subset, reset and refilter methods read. Only
	 * setVisibleTrackFromArgosOrGPS changes it.
	 */
	public int visibleTrackType = USE_ARGOS;
	
//	 instance to avoid recreation
	public CellImpl  timeSpanCellInstance;;
	
	
	/**
	 * Sets defaults and creates one DataReferenceImpl per selection or time marker, each named
	 * from the track name and given a dummy so it never holds null at start. Locations and other
	 * data are added later through the setters and processors.
	 */
	public TrackData(String name,  String refName, long PTT) {
		this.name = name;
		this.refName = refName;
		this.PTT = PTT;
		
		
		// Needed before anything below, since every type and default comes from it.
		mvdt = MamvisDataTypes.getInstance();
		
		// Selections start as dummy fields, so getNumberOfSelectedLocations reports 1 until a
		// selection is set.
		selectedSurfaceTrackPointsFlatField = getDummySelectedPoints();
		selectedDivePointsFlatField = getDummySelectedPoints();
		selectedCTDtemperaturePoints = getDummySelectedPoints();
		selectedCTDsalinityPoints = getDummySelectedPoints();
		selectedCTDconductivityPoints = getDummySelectedPoints();
		selectedCTDchlorophyllPoints = getDummySelectedPoints();
		
		// The default must be stored as a Double. A missing one makes the unboxing throw
		// NullPointerException, and another type gives ClassCastException, so the constructor
		// fails.
		baseLongitude = ((Double) mvdt.getDefaultObject("baseLongitude")).doubleValue();

		
		lqLowerThreshold = ((Double)mvdt.getDefaultObject("lqLowerThreshold")).doubleValue();
		lqUpperThreshold = ((Double)mvdt.getDefaultObject("lqUpperThreshold")).doubleValue();
		
		
		residualLowerThreshold = ((Double)mvdt.getDefaultObject("GPSResidualIncludeThreshold")).doubleValue();
		residualUpperThreshold = ((Double)mvdt.getDefaultObject("GPSResidualExcludeThreshold")).doubleValue();
		
		
		 // Latitude starts as the whole globe until a track is chosen.
		 filteredLatRange = new double[] {-90d, 90d};
		 // The longitude range starts as the whole globe, -180 to 180.
		 filteredLongRange = new double[] {-180d, 180d};


			// Three entries, offset, min and max, start here; setTimeVector stores a copy of
			// whatever it is given, so index 2 is there while callers pass all three.
			timeVector = new double[] {
					0, //offset	
					0, //min 
					10000000000D //max
					};
			
		 // Zero keeps hi-res resampling off until setHiResPathStep is called.
		 hiResPathStepNumSecs = 0;
		 // Default cap of 10000 hi-res samples.
		 hiResPathStepMaxNumSteps = 10000;

				// Any failure here stops creation of the remaining references, which stay null;
				// the exception is only printed.
				try {
					// Gets no initial data; setUplinkTimes sets its data later.
					uplinksPointsRef = new DataReferenceImpl(name+"_uplinkPoints");
					
					selectedTrackPointsRef = new DataReferenceImpl(name+"_selectedPoints");
					// starts off as dummy to ensure renderers etc created
					selectedTrackPointsRef.setData(getDummySelectedPoints());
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
					
					
					// The time-marker references also start with dummies, so their renderers have
					// data before the first time update.
					positionAtGivenTimeRef = new DataReferenceImpl(name+"_Position_At_Given_Time");
					positionAtGivenTimeRef.setData(getDummySelectedPoints());
					positionLabelAtGivenTimeRef = new DataReferenceImpl(name+"_Label");
					positionLabelAtGivenTimeRef.setData(getDummySelectedPoints());

					pinAtGivenTimeRef = new DataReferenceImpl(name+"_Position_At_Given_Time_Pin");
					pinAtGivenTimeRef.setData(getDummySelectedPoints());

					
					// Created unlinked; addTimeReference links it to a time-span reference.
					timeSpanCellInstance = new TimeSpanCell();

				} catch (Exception e) {
					System.out.println(e);
				} 
				
				

		}

	/**
	 * Standard merge of two ascending arrays into one of length n + m; on ties the t1 value goes
	 * first. Example: t1 {1, 4}, t2 {2, 3, 5} takes 1, 2, 3, 4, then copies the leftover 5, giving
	 * {1, 2, 3, 4, 5}. Unsorted inputs are still merged this way, but the result is then unsorted.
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

		// When the loop ends one input is used up: if t1 still has values, t2 is done, so only one
		// tail is copied.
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

	
	/**
	 * Returns six maps in a fixed order: line style, line width, red, green, blue, alpha.
	 * getRGBComponents gives floats in 0..1, with alpha at index 3. If BriviNia rejects a map, an
	 * empty array is returned instead.
	 */
	public ConstantMap[] getConstantMapArray() {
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
			maps = new ConstantMap[] {};
		}

		return maps;
	}
	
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
	

	/**
	 * Copies only the top-level array, so the caller can reuse its array; a null argument throws.
	 */
	public void setTimeVector(double[] timeVector ) {
		
		// Every entry (offset, min, max) is copied; the array passed in is not kept.
		this.timeVector = timeVector.clone();
	}
	
//	 offset property
	public void setTimeOffset(double timeOffset) {
		// Seconds added to times read from later result sets; location times set through
		// setArgosLocations or setGPSLocations are not shifted.
		this.timeOffset =  timeOffset;
		
		// Exact comparison: -0.0 also counts as zero, while NaN sets the flag.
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
	
	/**
	 * Builds a new DateTime from the input's value plus timeOffset, for example 1000.0 with an
	 * offset of 3600 gives 4600.0. If BriviNia fails, the input is returned unshifted after a
	 * printed message.
	 */
	private DateTime applyTimeOffSet(DateTime inDate) {
		// add timeOffset to the given time
		DateTime transDate;
		
		
		try {
			// extract time of required field
			Real crossingTimeReal = inDate.getReal();
			double offsetDateVal = (crossingTimeReal.getValue()) + this.timeOffset;
			transDate = new DateTime(offsetDateVal);
		} catch (BriviNiaException e) {
			System.out.println("Error making new DataTime from " + inDate);
			transDate = inDate;
		}
		
		return transDate;
	}
	
	/**
	 * Returns the stored array itself, so writes through the result change this track's time
	 * vector.
	 */
	public double[] getTimeVector() {
		return timeVector;
	}
	
	
	
	
	
	/**
	 * The order is {minLon, minLat, maxLon, maxLat}. It is null when the visible source had no
	 * kept points and its ranges were set to null.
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



    /**
     * Keeps only the given location indices whose displayed value is not NaN, in their input
     * order. For example, input {2, 5, 7} where point 5 is deleted gives {2, 7}.
     */
    public int[] subsetLocationIndicesToJustCurrentlyVisible(int[] filterVisibilityIndices) {
        int visibleCntr = 0;
        boolean[] keepPoints;
        int numberOfPointsToFilter = filterVisibilityIndices.length;
        // Empty input gives null, the same result as when every listed point is deleted, so
        // callers must handle null rather than an empty array.
        if (numberOfPointsToFilter > 0) {
            // The indices address the visible track's table, the GPS one when GPS is shown.
            if (visibleTrackType == USE_GPS) {
                double[][] newGPSPointParameters = allGPSPointParameters;
                keepPoints = new boolean[numberOfPointsToFilter];
                for (int dirInd = 0; dirInd < numberOfPointsToFilter; dirInd++) {
                    // x != x is true only for NaN, so a point whose GPS row 6 value is NaN is
                    // treated as deleted and dropped; row 6 here plays the same role as
                    // displayQualityIndex 6 in resetVisibleLocations.
                    if (newGPSPointParameters[GPS_POINT_DISPLAY_RESIDUAL][filterVisibilityIndices[dirInd]] != newGPSPointParameters[GPS_POINT_DISPLAY_RESIDUAL][filterVisibilityIndices[dirInd]]) {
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
                    // Argos rows are shifted by one against GPS: row 5 is the Argos displayed
                    // LQ that holds NaN for deleted points, matching displayQualityIndex 5 in
                    // resetVisibleLocations.
                    if (newPoints[POINT_DISPLAY_LQ][filterVisibilityIndices[dirInd]] != newPoints[POINT_DISPLAY_LQ][filterVisibilityIndices[dirInd]]) {
                        keepPoints[dirInd] = false;
                    } else {
                        keepPoints[dirInd] = true;
                        visibleCntr++;
                    }
                }
            }
            // A non-empty input with no visible point also returns null.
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
        // pointParameters is the same array object as the chosen table, so the edits below change
        // that table in place even before the samples are pushed.
        double[][] pointParameters = null;
        int origQualityIndex = 0;
        int displayQualityIndex = 0;
        int visMaskIndex = 0;
        // Row layout differs by source: GPS keeps the original residual in row 4, the displayed
        // residual in row 6 and the visibility mask in row 7; Argos uses rows 3, 5 and 6 (LQ).
        if (visibleTrackType == USE_GPS) {
            pointParameters = allGPSPointParameters;
            origQualityIndex = GPS_POINT_RESIDUAL;
            displayQualityIndex = GPS_POINT_DISPLAY_RESIDUAL;
            visMaskIndex = GPS_POINT_ACTUAL_MASK;
        } else {
            pointParameters = allArgosPointParameters;
            origQualityIndex = POINT_LQ;
            displayQualityIndex = POINT_DISPLAY_LQ;
            visMaskIndex = POINT_ACTUAL_MASK;
        }
        try {
            boolean updateTrack = false;
            // Reads the displayed values before the loops below change them, to spot listed points
            // that come back.
            if (visibilityIndicesToReset != null && visibilityIndicesToReset.length > 0) {
                for (int index = 0; index < visibilityIndicesToReset.length; index++) {
                    // A listed index whose displayed value is already NaN is a deleted point
                    // being brought back, so the track must be redrawn.
                    if (pointParameters[displayQualityIndex][visibilityIndicesToReset[index]] != pointParameters[displayQualityIndex][visibilityIndicesToReset[index]]) {
                        updateTrack = true;
                    }
                }
            }
            // trackFlatField is the visible track, the same source as the table chosen above.
            for (int index = 0; index < trackFlatField.getLength(); index++) {
                // A mask value above 0.1 marks a point to hide: its displayed value becomes NaN.
                // At or below 0.1 the point is shown again by copying the original value back.
                if (pointParameters[visMaskIndex][index] > 0.1) {
                    if (pointParameters[displayQualityIndex][index] == pointParameters[displayQualityIndex][index]) {
                        pointParameters[displayQualityIndex][index] = Double.NaN;
                        updateTrack = true;
                    }
                } else {
                    if (pointParameters[displayQualityIndex][index] != pointParameters[displayQualityIndex][index]) {
                        pointParameters[displayQualityIndex][index] = pointParameters[origQualityIndex][index];
                        updateTrack = true;
                    }
                }
            }
            // Every listed index gets its original value back even if its mask says hide. For
            // example, a listed point with mask 19 is first set to NaN by the loop above and then
            // restored here, so listed points always end up shown.
            if (visibilityIndicesToReset != null && visibilityIndicesToReset.length > 0) {
                for (int index = 0; index < visibilityIndicesToReset.length; index++) {
                    pointParameters[displayQualityIndex][visibilityIndicesToReset[index]] = pointParameters[origQualityIndex][visibilityIndicesToReset[index]];
                }
            }

            // Samples are pushed only on change, to the table chosen above.
            if (updateTrack) {
                // Both the source field and the visible trackFlatField receive the edited table.
                if (visibleTrackType == USE_ARGOS) {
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
            // Range component 4 holds the original row index in the layout made by
            // getTrackLocationsSubSet and getDummySelectedPoints. The dummy's NaN casts to 0, so
            // with no real selection this returns {0}.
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



    /**
     * The constructor's dummy counts as one point, so this gives 1 rather than 0 until a real
     * selection replaces it.
     */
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
        // Each index is looked up in both the 3-D and the time dive profile domains, so the two
        // fields must keep the same sample order; their setters both put new batches first. The
        // rows are time, the three 3-D domain values (altitude, longitude, latitude), and the
        // index.
        int[] subsetIndices = null;
        int newLength = 0;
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
                    double[][] LLlocations = getLLDiveProfileData().getDomainSet().indexToDouble(new int[]{idx});
                    double time = getDiveProfileData().getDomainSet().indexToDouble(new int[]{idx})[0][0];
                    points[0][i] = time;
                    points[1][i] = LLlocations[0][0];
                    points[2][i] = LLlocations[1][0];
                    points[3][i] = LLlocations[2][0];
                    points[4][i] = idx;
                }
                // The result's domain is a plain 0..n-1 index; the dive index survives only as
                // range row 4.
                Integer1DSet tSet = new Integer1DSet(mvdt.getRealType("indexRT"), newLength);
                FlatField divesLLFF = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), tSet);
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
        // Builds one status line from the set's domain components at pointNumber. Double sets are
        // read as doubles, others as floats, and any component that is the shared time type is
        // printed as a DateTime.
        try {
            RealTupleType domainTT;
            domainTT = ((SetType) set.getType()).getDomain();
            int numberOfValues = domainTT.getNumberOfRealComponents();
            String output = "";
            if (set instanceof Gridded1DDoubleSet || set instanceof Gridded2DDoubleSet || set instanceof Gridded3DDoubleSet) {
                double[][] values = set.getDoubles(false);
                for (int i = 0; i < numberOfValues; i++) {
                    RealType type = (RealType) domainTT.getComponent(i);
                    Real real = new Real(type, values[i][pointNumber]);
                    // Compares by reference to the RealType from the registry, so only that exact
                    // shared type prints as a date.
                    if (type == mvdt.getRealType("argosTimeRT")) {
                        output += " " + new DateTime(values[i][pointNumber]);
                    } else {
                        output += type + " " + (float) real.getValue();
                    }
                    output += " ";
                }
            } else {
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
        // A FieldImpl that is not a FlatField fails this cast with a ClassCastException, which the
        // overload does not catch.
        printSinglePoint((FlatField)field, pointNumber);
    }


    /**
     * Print a point from the requested set
     *
     * @param field field with point to print
     * @param pointNumber index of point in the set
     */
    public void printSinglePoint(FlatField field, int pointNumber) {
        // Writes two status lines: the track name with the index, then the domain values followed
        // by the range values. The domain set must be a GriddedSet for the cast to succeed.
        try {
            // print point to status line
            FunctionType fieldFT = (FunctionType) field.getType();
            GriddedSet set = (GriddedSet) field.getDomainSet();
            RealTupleType rangeRTT = fieldFT.getFlatRange();
            RealTupleType domainRTT = fieldFT.getDomain();
            Status.info(name + " point " + pointNumber);
            double[] output = field.getValues(pointNumber);
            String domainOutput = ""; 
            if (set instanceof Gridded1DDoubleSet || set instanceof Gridded2DDoubleSet || set instanceof Gridded3DDoubleSet) {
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
                // Sized to the input, but only the first newLength entries are filled.
                subsetIndices = new int[numSubSetIndices];
                // get rid of not currently visible positions
                newLength = 0;
                if (visibleTrackType == USE_GPS) {
                    double[][] newGPSPointParameters = allGPSPointParameters;
                    for (int i = 0; i < numSubSetIndices; i++) {
                        int idx = indices[i];
                        // x == x is false only for NaN, so only points with a non-NaN displayed
                        // value, meaning not deleted, are kept.
                        if (newGPSPointParameters[GPS_POINT_DISPLAY_RESIDUAL][idx] == newGPSPointParameters[GPS_POINT_DISPLAY_RESIDUAL][idx]) {
                            subsetIndices[newLength] = idx;
                            newLength++;
                        }
                    }
                }
                else  {
                    double[][] newPoints = allArgosPointParameters;
                    for (int i = 0; i < numSubSetIndices; i++) {
                        int idx = indices[i];
                        if (newPoints[POINT_DISPLAY_LQ][idx] == newPoints[POINT_DISPLAY_LQ][idx]) {
                            subsetIndices[newLength] = idx;
                            newLength++;
                        }
                    }
                }
            }
        } else {
            return null;
        }
        // Returns null when every index was filtered out, as well as for empty input.
        if (newLength > 0) {
            try {
                // Five rows, matching the function type of getDummySelectedPoints: time, altitude,
                // longitude, latitude and the original row index as a double. Example: GPS
                // visible, indices {4, 9} with point 9 deleted gives a one-sample field whose row
                // 4 holds 4.0.
                int numCols = 5;
                double[][] points = new double[numCols][newLength];
                for (int i = 0; i < newLength; i++) {
                    int idx = subsetIndices[i];
                    // The source table is the visible track's, matching the visibility test
                    // above.
                    if (visibleTrackType == USE_GPS) {
                        points[0][i] = allGPSTimes[idx];
                        // Row 0 of the surface locations is altitude, which the location setters
                        // leave at zero.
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
                Integer1DSet tSet = new Integer1DSet(mvdt.getRealType("indexRT"), newLength);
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
        // GPS is used only when it is asked for and built; any other request, or GPS without
        // filtered data, selects Argos even if Argos has none (its fields are then null). Only
        // references are copied, so a later setArgosLocations or setGPSLocations is not visible
        // here until this is called again.
        if (track == USE_GPS && hasGPSLocations) {
            trackFlatFieldFiltered = GPStrackFlatFieldFiltered;
            trackFlatField = GPStrackFlatField;
            filteredLatRange = filteredGPSLatRange;
            filteredLongRange = filteredGPSLongRange;
            trackFlatFieldFilteredTimePosition = GPStrackFlatFieldFilteredTimePosition;
            filteredTimeSet = filteredGPSTimeSet;
            filteredLLSet = filteredGPSLLSet;
            filteredTLLSet = filteredGPSTLLSet;
            TLLSet = GPSTLLSet;
            visibleTrackType = USE_GPS;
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
            visibleTrackType = USE_ARGOS;
            hasLocations = true;
        }
    }

    // refilter the locations with a new filter
    public void refilterLocations(double[] adjustedTrackFilter) {
        // Clears the selection first, since its indices may not match the rebuilt table.
        setSelectedSurfaceTrackPoints(null);
        // need to reset the filtered points
        // get all the points
        try {
            double[][] locationParameters = trackFlatField.getValues(true);
            // Reads a copy of the visible table and feeds its rows back as the setter's inputs.
            // For GPS, rows 0-5 are time, longitude, latitude, satellites, residual and original
            // mask; the new filter becomes the user mask, so the automatic rules are skipped.
            if (visibleTrackType == USE_GPS) {
                setGPSLocations(
                    locationParameters[0], locationParameters[1], locationParameters[2], locationParameters[3],
                    locationParameters[4], locationParameters[5], adjustedTrackFilter);
            }
            else {
                // For Argos, rows 0-4 are time, longitude, latitude, LQ and vetter mask; the new
                // filter becomes the user mask.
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
        // Takes effect only the next time setArgosLocations or setGPSLocations runs; existing
        // fields are not resampled.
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



    /**
     *  At a given time find all the needed info and
     *  set the appropriate brivinia stuff
     *
     *   @param  startTime
     *   @param  endTime
     *
     */
    public void updateTimeDependantDataItems (double startTime, double endTime) {
        // Called by the time-span cell and by both location setters. It places a marker, a pin and
        // a name label at the visible track's position at endTime and pushes them to the three
        // references. When the time is outside the filtered track, it pushes NaN-positioned
        // placeholders of the same types. Exceptions are printed, and the references then keep
        // their previous data.
        try {

                // Cleared first; the references are set only at the end, so an exception in
                // between leaves them on their old data.
                pinAtGivenTimeSet = null;
                positionAtGivenTimeSet = null;
                positionLabelAtGivenTimeFF = null;
                
                // With no visible filtered track nothing is built and the references are left
                // unchanged.
                if(filteredTimeSet != null)  {

                    // is the set ok
                    double endTimeLimit = filteredTimeSet.getDoubleHiX();
                    boolean filteredTimeOK = true;
                    // Only a span lying wholly outside the filtered times is rejected. Example:
                    // track times 100..500 with a call for (600, 700) takes the placeholder
                    // branch, while (400, 700) is accepted with endTime clamped to 500.
                    if ((endTime < filteredTimeSet.getDoubleLowX()) ||
                        (startTime > endTimeLimit)) 
                        filteredTimeOK = false;

                    if(filteredTimeOK) {
                        // Clamped so the resample stays inside the track; startTime is not used
                        // beyond the check above.
                        if (endTime > endTimeLimit)  
                            endTime = endTimeLimit;

                        // With deltaSize 1 the loop makes one point at exactly endTime (endTime -
                        // 1800 * 0), at pushPinHeight, with marker size 2.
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
                            
                       
                        // One-sample time set at which the visible track is resampled.
                        Gridded1DDoubleSet aSet = new Gridded1DDoubleSet(
                                    mvdt.getRealType("argosTimeRT"),
                                    new double[][]{thisPositionTimes}, deltaSize);
                        FlatField rFlatFieldFilteredTimePosition = null;
                        if(trackFlatFieldFilteredTimePosition != null)  {
                            // Resample with weighted interpolation and dependent error estimates
                            // to get the position at endTime.
                            rFlatFieldFilteredTimePosition = (FlatField) trackFlatFieldFilteredTimePosition.resample(aSet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);

                            // grid index and time of the current time in the filtered set

                            double[][] storeThisMapping = filteredTimeSet.doubleToGrid(new double[][]{{endTime}});

                            int index = (int)storeThisMapping[0][0];

                            double centerTime = filteredTimeSet.indexToDouble(new int[]{index})[0][0];
                        } else {
                            rFlatFieldFilteredTimePosition = null;

                        }

                        if(rFlatFieldFilteredTimePosition != null) {
                            // Longitudes are brought into the range around baseLongitude before
                            // they are placed.
                            double[][] actualLatLongs = rFlatFieldFilteredTimePosition.getValues();

                            // bring the longitudes into the displayed range
                            for(int ii = 0; ii < deltaSize; ii++)
                                actualLatLongs[0][ii] = 
                                    MamBriviNiaFlatFieldUtils.adjustLongitudeRange(actualLatLongs[0][ii],baseLongitude);

                            if(actualLatLongs != null) {
                                double [][] allPointPositions = new double[] [] 
                                        {thisPositionTimes, dispHeights, actualLatLongs[0], 
                                           actualLatLongs[1], oneList, markerSizes};
                                // Rows are height, longitude and latitude, so the two samples form
                                // a vertical pin from 0 up to pushPinHeight.
                                double[][] pushPinLocations = new double[][] {{0.0, pushPinHeight},
                                        {actualLatLongs[0][deltaSize-1],actualLatLongs[0][deltaSize-1]},
                                        {actualLatLongs[1][deltaSize-1],actualLatLongs[1][deltaSize-1]}};

                                positionAtGivenTimeSet = new Gridded1DDoubleSet(
                                                                               mvdt.getRealTupleType("argosTimeDispHeightArgosLonLatPosMarkerMarkerSizeRTT"),
                                                                               allPointPositions, deltaSize);
                                pinAtGivenTimeSet = new Gridded1DDoubleSet(
                                                                               mvdt.getRealTupleType("dispHeightArgosLonLatRTT"),
                                                                               pushPinLocations,2);

                                // The label sits at endTime on top of the pin.
                                Gridded1DDoubleSet labelSet = new Gridded1DDoubleSet(mvdt.getRealTupleType("argosTimeDispHeightArgosLonLatRTT"), 
                                                                                     new double[][]{{endTime}, {pushPinHeight}, 
                                                                                        {actualLatLongs[0][deltaSize-1]}, 
                                                                                        {actualLatLongs[1][deltaSize-1]}}
                                                                                     , 1);
                                positionLabelAtGivenTimeFF = new FieldImpl(mvdt.getFunctionType("argosTimeDispHeightLonLat_TextFT"), labelSet);

                                // The name is preceded by one space here and by three in the
                                // placeholder branch.
                                Text thisText = new Text(TextType.getTextType("argosTextRT"), " " + name);
                                
                                positionLabelAtGivenTimeFF.setSample(0, thisText);
                            }
                        } else {
                            pinAtGivenTimeSet = null;
                            positionAtGivenTimeSet = null;
                            positionLabelAtGivenTimeFF = null;
                        }
                    } else {
                        // Outside the track span, NaN positions keep the marker, pin and label off
                        // the map while the references still get data of the expected types.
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

                    // The null checks cover references that the constructor did not create because
                    // an exception stopped it.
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
            // The user mask array is stored as is, not copied, and the LQ and bounds rules below
            // are skipped for every point.
            if(userProvidedVMasks != null) {
                adjustedArgosVMask = userProvidedVMasks;
                adjustedVMaskProvided = true;
            } else {
                // Copied so the rules below do not change the caller's vetter masks, which are
                // kept unchanged in row 4.
                adjustedArgosVMask = vMasks.clone();
            }

            int               numberInArgos = times.length;
            boolean[]         ArgosDiscard = new boolean[numberInArgos];

            int               numberAfterFilter = 0;
            
            // Create the unfiltered location and time information            

            allArgosSurfaceLocations = new double[3][numberInArgos];
        
        
            ArgosTimesLQs = new double[2][numberInArgos];

            // One slot per input, though only the first numberAfterFilter entries are written
            // below.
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
                // NaN fails these comparisons, so NaN coordinates count as out of bounds; a
                // longitude of exactly -360 is in bounds here, while the GPS rule excludes it.
                if (!(longitudes[ii] >= -360 && latitudes[ii] >= -90 && latitudes[ii] <= 90)) {
                    coordsOutSideBounds = true;
                }
                boolean illegalLQ = false;
                // Example with a lower threshold of 1 and an upper of 2 and no user mask: LQ 0
                // with mask 0 becomes 19, LQ 3 with mask 5 becomes 0, and LQ 1.5 keeps its mask.
                if (lqValues[ii] < lqLowerThreshold) {
                    illegalLQ = true;
                }
                // The lq and bounds rules only apply when the caller gave no masks; user masks are
                // used as given. The upper lq rule runs last, so a location above lqUpperThreshold
                // is accepted, unless its coordinates are out of bounds.
                if (!adjustedVMaskProvided) {
                    if (illegalLQ || coordsOutSideBounds) {
                        adjustedArgosVMask[ii] = 19;
                    }
                    // mark locations above the upper lq threshold as accepted
                    if (lqValues[ii] > lqUpperThreshold && !coordsOutSideBounds) {
                        adjustedArgosVMask[ii] = 0;
                    }
                }

                // Now set the discard flag based upon the masking
                ArgosDiscard[ii] = (adjustedArgosVMask[ii] > 0.1) ? true : false;

                // A mask above 0.1 hides the point, so 0 is kept and 19 is hidden.
                if (ArgosDiscard[ii] == false) {

                    // Row 5 is the displayed LQ that the visibility methods test for NaN, and row
                    // 6 the mask that resetVisibleLocations re-reads.
                    allArgosPointParameters[5][ii] = lqValues[ii];
                    numberAfterFilter ++;                    
                } else {

                    allArgosPointParameters[5][ii] = Double.NaN;
                }
                allArgosPointParameters[6][ii] = adjustedArgosVMask[ii];
            }
        
            // Row references, not copies; the unwrapping and shifting below work on separate
            // arrays, so the full table keeps raw longitudes.
            allArgosSurfaceLocations[1] = allArgosPointParameters[1];
            allArgosSurfaceLocations[2] = allArgosPointParameters[2];
            doubleArgosTimes = allArgosPointParameters[0];

            ArgosTimesLQs[0] = allArgosPointParameters[0];
            ArgosTimesLQs[1] = allArgosPointParameters[3];

            double[] allArgosUnFilteredTimes = allArgosPointParameters[0];

            double[] allArgosLQs = allArgosPointParameters[3];
            double[] originalLQs = allArgosPointParameters[5];            

            try {

                // A failure building the unfiltered sets is only printed; the filtered sets below
                // are still built.
                ArgosTLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                                  allArgosSurfaceLocations,
                                  allArgosUnFilteredTimes.length);

                ArgosTimesLQsSet = new Gridded2DDoubleSet(mvdt.getRealTupleType("argosTimeLocQualityRTT"),
                                  ArgosTimesLQs,
                                  allArgosUnFilteredTimes.length);


                // domain is the original ARGOS index in the data vector
                Integer1DSet tempSet = new Integer1DSet(mvdt.getRealType("orginalIndexRT"), numberInArgos);
                // The domain is the original row index 0..n-1 and the range has the seven POINT_*
                // columns.
                ArgosTrackFlatField = new FlatField(mvdt.getFunctionType(
                                "argosOrginalIndex_argosTimeLonLatLqVmaskDlqActualmaskFT"), tempSet);


                 ArgosTrackFlatField.setSamples(allArgosPointParameters, false);
            } catch (Exception exc) {
                System.out.println("error in setArgosLocations "+exc);
            }


            // set the filtered tracks
            if(numberAfterFilter > 0) {

            // Rows of passedTrackVals are altitude, longitude and latitude; passedTimeVals rows
            // are time, LQ and vetter mask.
            double[][] passedTrackVals = new double[3][numberAfterFilter];

            double[][] passedTimeVals = new double[3][numberAfterFilter];

            float[][] passedTrackLfVals = new float[4][numberAfterFilter];

            float[][] passedLfVals = new float[2][numberAfterFilter];

            double[][] passedTimeLfVals = new double[4][numberAfterFilter];

            double[][] passedDLfVals = new double[2][numberAfterFilter];
            
                // The sentinels lie outside any valid coordinate, so the first kept point replaces
                // them.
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
                         // Example: previous 179 and raw -179 give (-179 - 179) % 360 = -358,
                         // which is below -180, so +360 gives 2 and the stored longitude is 181.
                         if(newLong > 180.) newLong -=360.;
                         if(newLong < -180.) newLong +=360.;
                         passedTrackVals[1][counter] = (passedTrackVals[1][counter-1]  + newLong);
                        }

                        passedTrackVals[2][counter] = allArgosSurfaceLocations[2][ii];

                if(passedTrackVals[1][counter] < minLong) minLong = passedTrackVals[1][counter];

                if(passedTrackVals[1][counter] > maxLong) maxLong = passedTrackVals[1][counter];

                if(passedTrackVals[2][counter] < minLat) minLat = passedTrackVals[2][counter];

                if(passedTrackVals[2][counter] > maxLat) maxLat = passedTrackVals[2][counter];

                        passedTimeVals[0][counter] = doubleArgosTimes[ii];
                        if(counter > 0) {

                            // Example: two kept fixes both at 100 s become 100 and 100.001, so the
                            // gridded time set built below is strictly increasing.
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

                        
                        // Records which full-table row each kept point came from, for
                        // getFilteredTrackOriginalIndex.
                        orginalArgosIndex[counter] = ii;                        

                        counter++;
                    }
                }

                if(minLong < baseLongitude ) {
                    // Whole turns needed to lift the minimum above baseLongitude. Example: base 0
                    // and minimum -20 give (int)(20 / 360) + 1 = 1, so every longitude gains 360
                    // and the minimum becomes 340.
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

                    // Built from the unwrapped and shifted coordinates; the double sets keep full
                    // precision, the float ones are for the plain LL and LLTLQ sets.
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
                    // Runs before the new Argos fields are made visible, so it uses whichever
                    // filteredTimeSet and time-position field are currently visible; counter is at
                    // least 1 here, so both indices are valid.
                    updateTimeDependantDataItems(passedTimeVals[0][0],passedTimeVals[0][counter-1]);

                    // The filtered field maps each 3-D position to its adjusted time.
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
                    // Example: a span of 3700 s with a step of 600 gives (int)6.17 + 1 = 7
                    // samples, ending at low + 3600, so the final stretch after the last whole
                    // step is not covered.
                    if(hiResPathStepNumSecs > 0.01) {
                 
                    // resample the path at a higher time resolution
                       int numStepsHi = (int) ((filteredArgosTimeSet.getDoubleHiX() - 
                                     filteredArgosTimeSet.getDoubleLowX())/hiResPathStepNumSecs) + 1;
                      // The cap truncates the time span rather than widening the step.
                      if(numStepsHi > hiResPathStepMaxNumSteps) numStepsHi = hiResPathStepMaxNumSteps;


                       // Evenly spaced times from the first kept time in steps of
                       // hiResPathStepNumSecs.
                       Linear1DSet ax = 
                           new Linear1DSet(
                                    mvdt.getRealType("argosTimeRT"),  
                                      filteredArgosTimeSet.getDoubleLowX(),  
                                      filteredArgosTimeSet.getDoubleLowX() +
                                          (numStepsHi-1)*hiResPathStepNumSecs,  numStepsHi);

                        FlatField newFF = 
                            (FlatField)ArgosTrackFlatFieldFilteredTimePosition3D.resample(ax, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);

                            Gridded3DDoubleSet hiresSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                                              newFF.getValues(),
                                              numStepsHi);


                            ArgosTrackFlatFieldFilteredHiRes = new FlatField(mvdt.getFunctionType(
                                            "argosAltLonLat_TimeFT"), hiresSet);
                            ArgosTrackFlatFieldFilteredHiRes.setSamples(ax.getDoubles(), true);
                            // The filtered field now maps the resampled positions to evenly spaced
                            // times; the 2-D time-position field used for markers keeps the
                            // original fixes.
                            ArgosTrackFlatFieldFiltered = ArgosTrackFlatFieldFilteredHiRes;
                            ArgosTrackFlatFieldFilteredTimePosition3D = newFF;

                    }
                    // Ranges come from the kept fixes, not from the resampled path.
                    filteredArgosLatRange = new double[] {minLat, maxLat};
                    filteredArgosLongRange = new double[] {minLong, maxLong};
                    hasArgosLocations = true;

            } catch (Exception exc3) {

                System.out.println("IN ARGOS SURFACE TRACKS");
                System.out.println(exc3);
                hasArgosLocations = false;

            }

            // These run even if building the filtered sets failed above; hasArgosLocations says
            // whether the filtered fields were built.
            allArgosTimes = doubleArgosTimes;
            // Stores the adjusted, strictly increasing times rather than the raw ones.
            displayedArgosTimes = passedTimeVals[0];
            } else {

                    // No point passed: the filtered fields, ranges and times are cleared, while
                    // the full table and ArgosTrackFlatField built above remain.
                    filteredArgosTLLSet = null;
                    filteredArgosLLTLQSet = null;
                    filteredArgosLLSet = null;
                    filteredArgosTimeSet = null;
                    ArgosTrackFlatFieldFiltered = null;
                    ArgosTrackFlatFieldFilteredTimePosition= null;
                    ArgosTrackFlatFieldFilteredTimePosition3D = null;
                    ArgosTrackFlatFieldFilteredHiRes = null;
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
        // The index of the visible track's locations.
        if(visibleTrackType == USE_GPS) {
            return orginalGPSIndex;
        }
        return orginalArgosIndex;
    }


   
            
    /**
     * GPS counterpart of setArgosLocations, with parameters time, longitude, latitude, satellite
     * count, residual, original mask and optional user mask. It fills the eight-row table and full
     * field, applies the residual and position rules when no user mask is given, then builds
     * unwrapped, shifted filtered sets, fields and optional hi-res path from the shown points.
     */
    public void setGPSLocations(double gpsTimes[], double gpsLongitudes[], double gpsLatitudes[], double gpsNumSats[], double gpsResiduals[], double gpsOrginalMask[], double gpsUserMask[]) {
        try {
            boolean[] maskValues;
            boolean userMaskProvided = false;
            // The user mask array is kept as is and the residual and position rules are skipped.
            if (gpsUserMask != null) {
                adjustedGPSVMask = gpsUserMask;
                userMaskProvided = true;
            } else {
                adjustedGPSVMask = gpsOrginalMask.clone();
            }
            int numGpsLocations = gpsTimes.length;
            maskValues = new boolean[numGpsLocations];
            int numGpsDisplayedLocations = 0;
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
                allGPSPointParameters[3][i] = gpsNumSats[i];
                allGPSPointParameters[4][i] = gpsResiduals[i];
                allGPSPointParameters[5][i] = gpsOrginalMask[i];
                // Starts as the residual; it is replaced by NaN below when the point is hidden.
                allGPSPointParameters[6][i] = gpsResiduals[i];

                // Position errors are checked for every point but change the mask only when no
                // user mask was given.
                errInActualMask = false;
                errInResiduals = false;
                // out of range (or NaN) positions, and the -360 and -90 missing-position markers,
                // are treated as errors
                if (!(gpsLongitudes[i] > -360.0 && gpsLatitudes[i] > -90.0 && gpsLatitudes[i] <= 90.0)) {
                    errInActualMask = true;
                }
                
               // a position at 0,0 is treated as an error
               if ((Math.abs(gpsLongitudes[i]) < 0.01) && (Math.abs(gpsLatitudes[i]) < 0.01)) {
                  errInActualMask = true;
               }
              
                // A residual above the upper threshold flags the point; NaN residuals never do.
                if (gpsResiduals[i] > residualUpperThreshold) {
                    errInResiduals = true;
                }
                
                // The rules run in order: high residual gives 19, low residual gives 0, and a bad
                // position gives 19 last. Example: a fix at 0,0 with a residual below the lower
                // threshold first gets 0, then 19, so it is hidden.
                if (userMaskProvided == false) {
                    
                // check for data above actual residual threshold, and change user mask to show as bad location
                if (errInResiduals) {
                    adjustedGPSVMask[i] = 19;
                }


                // check for data below residual threshold, and change user mask to hide low residual data
                if (gpsResiduals[i] < residualLowerThreshold) {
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
                    allGPSPointParameters[6][i] = Double.NaN;
                } else {
                     allGPSPointParameters[6][i] = gpsResiduals[i];
                 }
                
               
               // Row 7 keeps the mask that decided visibility, which resetVisibleLocations
               // re-reads.
               allGPSPointParameters[7][i] = adjustedGPSVMask[i];

            }

            // Row references, not copies; later unwrapping works on the displayed arrays only.
            allGPSSurfaceLocations[1] = allGPSPointParameters[1];
            allGPSSurfaceLocations[2] = allGPSPointParameters[2];
            doubleGPSTimes = allGPSPointParameters[0];
            GPStimesResiduals[0] = allGPSPointParameters[0];
            GPStimesResiduals[1] = allGPSPointParameters[4];

            double gpsResiduals2[] = allGPSPointParameters[4];
            double gpsDisplayedResiduals[] = allGPSPointParameters[6];
                
             
            try {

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

                // One column per shown point; displayedGPSTimeLocationSpeeds rows are time,
                // residual and original mask.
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
                    if (maskValues[i] == false) {

                        displayedGPSSurfaceLocations[0][index] = allGPSSurfaceLocations[0][i];
                        displayedGPSSurfaceLocations[1][index] = allGPSSurfaceLocations[1][i];

                        //check if we need to change the longitude value due to centred set
                        if (index > 0) {
                            // Same unwrapping as the Argos path: each longitude is placed within
                            // 180 degrees of the previous one.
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
                            if (displayedGPSTimeLocationSpeeds[0][index] <= displayedGPSTimeLocationSpeeds[0][index - 1]) {
                                displayedGPSTimeLocationSpeeds[0][index] = displayedGPSTimeLocationSpeeds[0][index - 1] + 0.001;
                            }
                        }
                        
                        displayedGPSTimeLocationSpeeds[1][index] = gpsResiduals2[i];
                        // Stores the original mask from row 5, not the adjusted mask.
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
                        displayedAllGPSTimeLocations[2][index] = displayedGPSTimeLocationSpeeds[0][index];
                        displayedAllGPSTimeLocations[3][index] = displayedGPSTimeLocationSpeeds[1][index];



                        orginalGPSIndex[index] = i;
                        index++;

                    }
                }

                // shift the whole series east by whole turns so that it does not start west of the base longitude
                if (displayedGPSLongRangeMin < baseLongitude) {
                    // Example: base 0 and minimum -10 give (int)(10 / 360) + 1 = 1 turn, so 360 is
                    // added and the minimum becomes 350.
                    double offsetMultiplier = (baseLongitude - displayedGPSLongRangeMin) / 360;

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

                    // The double 3-D set keeps altitude 0 with the shifted longitude and latitude.
                    filteredGPSTLLSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), displayedGPSSurfaceLocations, numGpsDisplayedLocations);
                    
                    // set for residuals value display
                    filteredGPSLLTResidualSet = new GriddedSet(mvdt.getRealTupleType("argosLonLatTimeResidualDisplayRTT"), displayedGPSTimeLocations, new int[]{numGpsDisplayedLocations});
                    
                    filteredGPSLLSet = new Irregular2DSet(mvdt.getRealTupleType("argosLonLatRTT"), displayedGPSSurfaceLongLatLocations);
                    filteredGPSTimeSet = new Gridded1DDoubleSet(mvdt.getRealType("argosTimeRT"), new double[][]{displayedAllGPSTimeLocations[2]}, numGpsDisplayedLocations);

                    // Uses the currently visible fields, not these new GPS ones; index - 1 is
                    // valid because at least one point is displayed.
                    updateTimeDependantDataItems(displayedGPSTimeLocationSpeeds[0][0],displayedGPSTimeLocationSpeeds[0][index - 1]);

                    GPStrackFlatFieldFiltered = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), filteredGPSTLLSet);
                    GPStrackFlatFieldFiltered.setSamples(new double[][]{displayedGPSTimeLocationSpeeds[0]});
                    
                    GPStrackFlatFieldFilteredTimePosition = new FlatField(mvdt.getFunctionType("argosTime_LonLatFT"), filteredGPSTimeSet);
                    GPStrackFlatFieldFilteredTimePosition.setSamples(new double[][]{displayedAllGPSTimeLocations[0], displayedAllGPSTimeLocations[1]});

                    GPStrackFlatFieldFilteredTimePosition3D = new FlatField(mvdt.getFunctionType("argosTime_RadLonLatFT"), filteredGPSTimeSet);
                    GPStrackFlatFieldFilteredTimePosition3D.setSamples(displayedGPSSurfaceLocations);

                    //here we interpolate data on to a regular time grid
                    if (hiResPathStepNumSecs > 0.01) {
                        
                                                // Example: 7200 s of fixes with a 600 s step gives
                                                // 13 samples, cut down to hiResPathStepMaxNumSteps
                                                // if that is smaller.
                                                int numGPSSteps = (int) ((filteredGPSTimeSet.getDoubleHiX() - filteredGPSTimeSet.getDoubleLowX())/hiResPathStepNumSecs) + 1;
                        
                        int maxSteps = hiResPathStepMaxNumSteps;
                        if (numGPSSteps > maxSteps) {
                            numGPSSteps = maxSteps;
                        }

                        // Evenly spaced times from the first displayed time, possibly ending
                        // before the last one.
                        Linear1DSet hiResTimeSet = new Linear1DSet(mvdt.getRealType("argosTimeRT"), filteredGPSTimeSet.getDoubleLowX(), filteredGPSTimeSet.getDoubleLowX() + ((numGPSSteps - 1) * hiResPathStepNumSecs), numGPSSteps);
                        FlatField hiResLoc = (FlatField) GPStrackFlatFieldFilteredTimePosition3D.resample(hiResTimeSet, brivinia.Data.WEIGHTED_AVERAGE, brivinia.Data.DEPENDENT);

                        Gridded3DDoubleSet hiResLocSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), hiResLoc.getValues(), numGPSSteps);
                        GPStrackFlatFieldFilteredHiRes = new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), hiResLocSet);
                        // The hi-res field's range is the evenly spaced times themselves.
                        GPStrackFlatFieldFilteredHiRes.setSamples(hiResTimeSet.getDoubles(), true);
                        
                        //set reduced data as main flat field for display
                        GPStrackFlatFieldFiltered = GPStrackFlatFieldFilteredHiRes;
                        GPStrackFlatFieldFilteredTimePosition3D = hiResLoc;

                    }

                    // Ranges come from the displayed fixes after shifting.
                    filteredGPSLatRange = new double[2];
                    filteredGPSLongRange = new double[2];
                    filteredGPSLatRange[0] = displayedGPSLatRangeMin;
                    filteredGPSLatRange[1] = displayedGPSLatRangeMax;
                    filteredGPSLongRange[0] = displayedGPSLongRangeMin;
                    filteredGPSLongRange[1] = displayedGPSLongRangeMax;
                    hasGPSLocations = true;

                } catch (Exception e) {
                    System.out.println("IN GPS SURFACE TRACKS");
                    System.out.println(e);
                    hasGPSLocations = false;
                }

                // These run even if building the filtered fields failed; hasGPSLocations tells
                // whether they exist.
                allGPSTimes = doubleGPSTimes;
                displayedGPSTimes = displayedGPSTimeLocationSpeeds[0];
            } else {
                //No points to display - set null values
                filteredGPSTLLSet = null;
                filteredGPSLLTResidualSet = null;
                filteredGPSLLSet = null;
                filteredGPSTimeSet = null;

                GPStrackFlatFieldFiltered = null;
                GPStrackFlatFieldFilteredTimePosition = null;
                GPStrackFlatFieldFilteredTimePosition3D = null;
                GPStrackFlatFieldFilteredHiRes = null;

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


    
    /**
     * Only affects dive and summary data processed afterwards; existing fields are not rebuilt.
     */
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
        // Character code 44 is the comma. Example: "a,,b" with 4 elements gives {"a", "", "b",
        // ""}, and "a,b,c" with 2 gives {"a", "b,c"} because everything after the last split goes
        // into the final element. A numElements of 0 or less makes the final store throw.
        int sepchar = 44;

        // parse a single line into an array of Strings
        String values[] = new String[numElements];
        int length = line.length();
        int lastelement = numElements - 1;
        int index = 0;
        int lastSep = 0;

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
        // Example: "1.5,,2" with 4 elements gives {1.5, NaN, 2, NaN}. A non-numeric field throws
        // NumberFormatException, and with too few elements the leftover text goes into the last
        // slot, where it must still parse.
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
                // Two commas in a row give NaN, and so does an empty last field.
                if (lastSep == i) {
                    values[index++] = Float.NaN;
                } else {
                    values[index++] = Float.valueOf(line.substring(lastSep, i)).floatValue();
                }

                lastSep = i + 1;
            }
        }

        // the last element in the string to be read is the rest of the string after sep chars
        values[index++] = (lastSep == length) ? Float.NaN : Float.valueOf(line.substring(lastSep)).floatValue();

        //not enough elements so pad with NaN's
        while (index < numElements) {
            values[index++] = Float.NaN;
        }

        return values;
    }


    /**
     * Uses indexOf to find each comma. Example: "3,4" with 2 elements reads 3 from the first field
     * and stops because only the last slot remains; the rest, "4", becomes the final value. Extra
     * fields leave text with commas in the last slot, which then fails to parse.
     */
    public static double[] splitAtCommasToDblArr(String line, int numElements) {
        int sepchar = 44;

        // parse a single line into an array of Doubles
        double values[] = new double[numElements];
        int lastelement = numElements - 1;
        int index = 0;
        int limit = 0;
        int lastSep = 0;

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
        // The rest of the line after the last comma read becomes one more value, NaN if it is
        // empty.
        values[index++] = (lastSep == line.length()) ? Double.NaN : Double.valueOf(line.substring(lastSep)).doubleValue();

        while (index < numElements) {
            values[index++] = Double.NaN;
        }

        return values;
    }


    /**
     * Turns every row of a dive result set into a chain of timed 3-D points: start, recorded
     * depths or two max-depth points, and return to the surface. Positions are interpolated from
     * the visible filtered track; without one they are NaN. The results are merged into the stored
     * fields through the dive setters, and the statement is closed. The result set must be
     * scrollable and locations should be set first.
     */
    @SuppressWarnings("null")
	public void processDiveData (ResultSet rs){
        int numDiveRecords = 0;
        // Multiplies every stored depth; diveDepthThreshold is scaled by it just below.
        double depthFactor = ((Double)(mvdt.getDefaultObject("depthFactor"))).doubleValue();
		RealType argosTimeRT = mvdt.getRealType("argosTimeRT");
		RealType argosDaylightRT = mvdt.getRealType("argosDaylightRT");
        RealTupleType argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
        RealTupleType argosTimeDepthDaylightRTT = mvdt.getRealTupleType("argosTimeDepthDaylightRTT");
		FunctionType argosDepthTimeFT = mvdt.getFunctionType("argosDepthTimeFT");
		FunctionType argosDepthDaylightTimeFT = mvdt.getFunctionType("argosDepthDaylightTimeFT");

		// Depth used for the surface-side points of each dive.
		float diveDepthThresh = diveDepthThreshold * (float)depthFactor;
		
		String DEPTH_STR 	= "DEPTH_STR";	 
		String SPEED_STR 	= "SPEED_STR";	
		String PROPN_STR 	= "PROPN_STR";	 	
		String N_DEPTHS		= "N_DEPTHS"; 
		String N_SPEEDS 	= "N_SPEEDS"; 
		String MAX_DEP 		= "MAX_DEP"; 
		String DE_DATE 		= "DE_DATE"; 
		String DIVE_DUR 	= "DIVE_DUR"; 
		String SURF_DUR 	= "SURF_DUR"; 

		int DEPTH_STR_icol 	= 0;	 
		int SPEED_STR_icol 	= 0;	
		int PROPN_STR_icol 	= 0;	 	
		int N_DEPTHS_icol 	= 0; 
		int N_SPEEDS_icol 	= 0; 
		int MAX_DEP_icol 	= 0; 
		int DE_DATE_icol 	= 0; 
		int DIVE_DUR_icol 	= 0; 
		int SURF_DUR_icol 	= 0; 


		// Get the meta data
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            rsmd.getColumnCount();
            int numberOfColumns = rsmd.getColumnCount();
            // Column names must match exactly. An absent column leaves its index 0, which is not a
            // valid JDBC column number, so reads of it throw and that dive is skipped by the
            // loop's catch.
            for (int i = 1; i < numberOfColumns + 1; i++) {
                String columnName = rsmd.getColumnName(i);
                if (columnName.equals(DEPTH_STR)) {
                    DEPTH_STR_icol = i; 
                }
                if (columnName.equals(SPEED_STR)) {
                    SPEED_STR_icol = i; 
                }
                if (columnName.equals(PROPN_STR)) {
                    PROPN_STR_icol = i; 
                }
                if (columnName.equals(N_DEPTHS)) {
                    N_DEPTHS_icol = i; 
                }
                if (columnName.equals(N_SPEEDS)) {
                    N_SPEEDS_icol = i; 
                }
                if (columnName.equals(MAX_DEP)) {
                    MAX_DEP_icol = i; 
                }
                if (columnName.equals(DE_DATE)) {
                    DE_DATE_icol = i; 
                }
                if (columnName.equals(DIVE_DUR)) {
                    DIVE_DUR_icol = i; 
                }
                if (columnName.equals(SURF_DUR)) {
                    SURF_DUR_icol = i; 
                }
            }
			// Moving to the last row gives the row count, so the result set must support scrolling
			// back with beforeFirst.
			rs.last();
			numDiveRecords = rs.getRow();
			rs.beforeFirst();
			Status.info("Number of New Dive Records=" + numDiveRecords);
        }

		catch(Exception e) {
            System.out.println(e);
            return;
        }


		double timeArray[] = new double[3];
        
        // With no records, the result set and its statement are closed, all outputs are cleared
        // through their setters and hasDives is reset.
        if (numDiveRecords<=0){
            try {
				Statement statement = rs.getStatement();
				rs.close();
				statement.close();
            }
            catch (Exception e) {
				System.out.println("Problems closing dive resultSet " + e);
            }
        	setDiveMaxDepthData(null);
			setDiveProfileData (null);			
        	setDiveMaxDuratioData (null);
        	setLLDiveProfileData(null);
        	setLLDiveMaxDurationData(null);
          	hasDives = false;
        }
        
        else {
			FlatField diveMaxDepthField;
	        try {
				// for diveMaxDepths vs index; one sample per dive record
				Integer1DSet indexSet = new Integer1DSet(mvdt.getRealType("indexRT"),numDiveRecords);	
				diveMaxDepthField = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeDaylightFT"), indexSet);	
            }
            catch (Exception e) {System.out.println("numDiveRecords=0" + e); return;}
            
            // One array per dive row; a row that throws leaves its entry null, and the copy loop
            // below then warns and skips it.
            double diveMidTimes[][] = new double[numDiveRecords][];
            double diveLatitudes[][] = new double[numDiveRecords][];
            double diveLongitudes[][] = new double[numDiveRecords][];
            double diveAltitudes[][] = new double[numDiveRecords][];
            double divePositionAltitudes[][] = new double[numDiveRecords][];
            int numDiveProfiles = 0;
            int diveProfileDataSize = 0;
            int numMaxDurations = 0;
            int maxDurationDataSize = 0;
            int totalArraySize = 0;
            
			boolean[] isMaxDurationType = new boolean[numDiveRecords];
        	// Buffers reused for every row; the max-depth tuple values are reset to NaN at the
        	// start of each row.
        	double[][] dayTimes = new double[1][3];
        	double[][] dayAltitudes = new double[1][1];
        	double[][] diveMaxDepthPositionTupleDouble = new double[1][3];
        	double[][] diveMaxDepthTimeTupleDouble = new double[1][1];

            // Get the data and turn it into flat fields 
            Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (int row=0; row<numDiveRecords; row++) {
				try {
					rs.next();
					DateTime deDate = new DateTime(rs.getTimestamp(DE_DATE_icol));
					if (hasNonZeroTimeOffset)
						deDate = applyTimeOffSet(deDate);
					double surfDur = rs.getDouble(SURF_DUR_icol);
					// The floors keep each dive's points in increasing time even when the recorded
					// durations are zero.
					if (surfDur<0.1) surfDur = 0.1;
					double diveDur = rs.getDouble(DIVE_DUR_icol);
					if (diveDur<0.9) diveDur = 0.9;
					double diveMaxDepth = depthFactor * rs.getDouble(MAX_DEP_icol);
					int isDeepDepthsValue = -1;
					diveMaxDepthPositionTupleDouble[0][0] = Double.NaN;
					diveMaxDepthPositionTupleDouble[0][1] = Double.NaN;
					diveMaxDepthPositionTupleDouble[0][2] = Double.NaN;
					diveMaxDepthTimeTupleDouble[0][0] = Double.NaN;
					// The dive starts diveDur before DE_DATE and its surface period ends surfDur
					// after it. Example: DE_DATE 1000 s, dive 300, surface 60 gives times 700,
					// 1000 and 1060.
					DateTime upQuarterDate = new DateTime(deDate.getReal().getValue()-diveDur);
					DateTime downQuarterDate = new DateTime(deDate.getReal().getValue()+surfDur);
					int nDepths = (int)rs.getLong(N_DEPTHS_icol);
					int nSpeeds = (int)rs.getLong(N_SPEEDS_icol);
					// interpolate track positions at dive start, dive end and surface end
					dayTimes[0][0] = upQuarterDate.getValue();
					dayTimes[0][1] = deDate.getValue();
					dayTimes[0][2] = downQuarterDate.getValue();
					Gridded1DDoubleSet daySet = new Gridded1DDoubleSet(argosTimeRT, dayTimes, 3);
					double upQX;
					double upQY;
					double DeQX;
					double DeQY;
					double downQX;
					double downQY;
					if (trackFlatFieldFilteredTimePosition != null){
						FlatField dayResampled = (FlatField)trackFlatFieldFilteredTimePosition.resample(daySet, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);
						// doubleToGrid gives fractional track indices; the integer part picks a
						// sample and the fraction weights it with the next. Example: index 4.25
						// gives 0.75 of sample 4 plus 0.25 of sample 5.
						double[][] indexes = filteredTimeSet.doubleToGrid(dayTimes);//for all
						long l_index = new Double(indexes[0][0]).longValue();
						RealTuple rtti = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index);
						RealTuple rttiNext = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)Math.min(l_index + 1, filteredTimeSet.getLength() - 1));
						// The next sample is held at the last one, so a time in the last half cell
						// takes the last position; the start pair is checked for missing values.
						if (!rtti.isMissing() && !rttiNext.isMissing()){
							double[] position0 = rtti.getValues();				
							double[] position0Next = rttiNext.getValues();				
							double upQPartialIndex = indexes[0][0] - l_index;
							upQX = (position0[0] * ( 1.0 - upQPartialIndex)) + (position0Next[0] * upQPartialIndex);
							upQY = (position0[1] * ( 1.0 - upQPartialIndex)) + (position0Next[1] * upQPartialIndex);
							l_index = new Double(indexes[0][1]).longValue();
							rtti = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index);
							rttiNext = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)Math.min(l_index + 1, filteredTimeSet.getLength() - 1));
							position0 = rtti.getValues();				
							position0Next = rttiNext.getValues();				
							double DeQPartialIndex = indexes[0][1] - l_index;
							DeQX = (position0[0] * ( 1.0 - DeQPartialIndex)) + (position0Next[0] * DeQPartialIndex);
							DeQY = (position0[1] * ( 1.0 - DeQPartialIndex)) + (position0Next[1] * DeQPartialIndex);
							l_index = new Double(indexes[0][2]).longValue();
							rtti = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index);
							rttiNext = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)Math.min(l_index + 1, filteredTimeSet.getLength() - 1));
							position0 = rtti.getValues();				
							position0Next = rttiNext.getValues();				
							double downQPartialIndex = indexes[0][2] - l_index;
							downQX = (position0[0] * ( 1.0 - downQPartialIndex)) + (position0Next[0] * downQPartialIndex);
							downQY = (position0[1] * ( 1.0 - downQPartialIndex)) + (position0Next[1] * downQPartialIndex);
						}
						else {
							upQX = Double.NaN;
							upQY = Double.NaN;
							DeQX = Double.NaN;
							DeQY = Double.NaN;
							downQX = Double.NaN;
							downQY = Double.NaN;
						}
					}

					else {
						upQX = Double.NaN;
						upQY = Double.NaN;
						DeQX = Double.NaN;
						DeQY = Double.NaN;
						downQX = Double.NaN;
						downQY = Double.NaN;
					} 
					
					// profile points: two at dive start, the recorded depths (or two max-depth points), then three to the surface
					int arraySize;
					if (nDepths > 0){
						// Example: 3 recorded depths give 8 points: two at the start, three depth
						// points, then three closing points; with no depths there are always 7.
						arraySize = nDepths + 5;
					}
					else {arraySize = 7;}
					double[][] dayTimesGridded3DSurround = new double[1][arraySize];
					double[][] dayPositionsSurround = new double[3][arraySize];
					double[][] dayAltitudesSurround = new double[1][arraySize];
					double firstTime = upQuarterDate.getReal().getValue();
					double centreTime = deDate.getReal().getValue();
					double endTime = firstTime + diveDur;
					
					dayTimesGridded3DSurround[0][0] = firstTime;
					// The depth-against-time value is NaN at each end so separate dives don't
					// join, while the 3-D altitude stays at the threshold.
					dayAltitudesSurround[0][0] = Double.NaN;
					dayPositionsSurround[0][0] = diveDepthThresh;
					dayPositionsSurround[1][0] = upQX;
					dayPositionsSurround[2][0] = upQY;

					dayTimesGridded3DSurround[0][1] = firstTime + 0.001;
					dayAltitudesSurround[0][1] = diveDepthThresh;
					dayPositionsSurround[0][1] = diveDepthThresh;
					dayPositionsSurround[1][1] = upQX;
					dayPositionsSurround[2][1] = upQY;
					
					// The position moves in a straight line from the start position toward the
					// DE_DATE position as the dive fraction grows.
					double downDeOffset = DeQX - upQX;
					double northingDeOffset = DeQY - upQY;
					if (nDepths > 0){
						// Two comma lists, read with nDepths slots each: depths and the percentage
						// of the dive at which each was recorded.
						double depths[] = splitAtCommasToDblArr(rs.getString(DEPTH_STR_icol),nDepths);
						double depthPropns[] = splitAtCommasToDblArr(rs.getString(PROPN_STR_icol),nDepths);
						double[][] depthTimeTuple = new double[1][1];
						for (int deep = 0; deep<nDepths; deep++){
							int where = deep + 2;
							double pdTime = depthPropns[deep]/100.0;
							// Equal to firstTime + diveDur * p. Example: start 700, duration 300
							// and 50 percent give 850.
							dayTimesGridded3DSurround[0][where] = endTime - (diveDur * (1.0 -  pdTime));
							depthTimeTuple[0][0] = dayTimesGridded3DSurround[0][where];
							dayAltitudesSurround[0][where] = depths[deep] * depthFactor;
							dayPositionsSurround[0][where] = dayAltitudesSurround[0][where];
							dayPositionsSurround[1][where] = (upQX) + (pdTime * downDeOffset) ;
							dayPositionsSurround[2][where] = (upQY) + (pdTime * northingDeOffset) ;
							//find max depth:
							if (dayAltitudesSurround[0][where]<=diveMaxDepth){
								// Starting from the scaled MAX_DEP, any recorded depth less than
								// or equal to the running value replaces it, and its point index
								// is kept.
								diveMaxDepth = dayAltitudesSurround[0][where];
								isDeepDepthsValue = where;
							}
						}
						// The max-depth position is filled only when a recorded depth was picked
						// and it is below twice the threshold; otherwise it stays NaN.
						if (isDeepDepthsValue >-1 && diveMaxDepth<diveDepthThresh*2.0){
							diveMaxDepthPositionTupleDouble[0][0] = dayAltitudesSurround[0][isDeepDepthsValue];
							diveMaxDepthPositionTupleDouble[0][1] = dayPositionsSurround[1][isDeepDepthsValue];
							diveMaxDepthPositionTupleDouble[0][2] = dayPositionsSurround[2][isDeepDepthsValue];
							diveMaxDepthTimeTupleDouble[0][0] = dayTimesGridded3DSurround[0][isDeepDepthsValue];
						}
						isMaxDurationType[row] = false;
						numDiveProfiles++;
						diveProfileDataSize = diveProfileDataSize + arraySize;
					}
					else {
						// Without recorded depths, two max-depth points sit 0.1 s after the start
						// and 0.1 s before the end, the first at the start position and the second
						// at the DE_DATE position.
						dayTimesGridded3DSurround[0][2] = firstTime + 0.100;
						dayAltitudesSurround[0][2] = diveMaxDepth;
						dayPositionsSurround[0][2] = diveMaxDepth;
						dayPositionsSurround[1][2] = upQX;
						dayPositionsSurround[2][2] = upQY;

						dayTimesGridded3DSurround[0][3] = endTime - 0.100;
						dayAltitudesSurround[0][3] = diveMaxDepth;
						dayPositionsSurround[0][3] = diveMaxDepth;
						dayPositionsSurround[1][3] = DeQX;
						dayPositionsSurround[2][3] = DeQY;
						
						diveMaxDepthPositionTupleDouble[0][0] = diveMaxDepth;
						diveMaxDepthPositionTupleDouble[0][1] = 0.5 * (DeQX + upQX);
						diveMaxDepthPositionTupleDouble[0][2] = 0.5 * (DeQY + upQY);
						diveMaxDepthTimeTupleDouble[0][0] = 0.5 * (firstTime + endTime);
						isMaxDurationType[row] = true;
						numMaxDurations++;
						maxDurationDataSize = maxDurationDataSize + arraySize;
					}
					// The three closing points: back at the threshold when the dive ends, 0.05 s
					// before the surface period ends, then NaN at its end.
					dayTimesGridded3DSurround[0][arraySize-3] = endTime;
					dayPositionsSurround[0][arraySize-3] = diveDepthThresh;
					dayPositionsSurround[1][arraySize-3] = DeQX;
					dayPositionsSurround[2][arraySize-3] = DeQY;
					dayAltitudesSurround[0][arraySize-3] = diveDepthThresh;
					
					dayTimesGridded3DSurround[0][arraySize-2] = downQuarterDate.getReal().getValue() - 0.050;
					dayPositionsSurround[0][arraySize-2] = diveDepthThresh;
					dayPositionsSurround[1][arraySize-2] = downQX;
					dayPositionsSurround[2][arraySize-2] = downQY;
					dayAltitudesSurround[0][arraySize-2] = diveDepthThresh;
					
					dayTimesGridded3DSurround[0][arraySize-1] = downQuarterDate.getReal().getValue();
					dayPositionsSurround[0][arraySize-1] = diveDepthThresh;
					dayPositionsSurround[1][arraySize-1] = downQX;
					dayPositionsSurround[2][arraySize-1] = downQY;
					dayAltitudesSurround[0][arraySize-1] = Double.NaN;

					double lastTime = dayTimesGridded3DSurround[0][arraySize-1];
					double midDiveTime = new DateTime(deDate.getReal()).getValue() - diveDur / 2.0;

					timeArray[0] = diveMaxDepthTimeTupleDouble[0][0];
					try {
						// A max depth of exactly 0 is stored as NaN.
						if (diveMaxDepth == 0.0)timeArray[1] = Double.NaN; else timeArray[1] = diveMaxDepth;
					}
					catch (Exception ee)
					{
						System.out.println("exception test:" + diveMaxDepth);
						timeArray[1] = Double.NaN;
					}
					// BriviNia times are in seconds, while Calendar takes milliseconds.
					utcCal.setTimeInMillis((long) (diveMaxDepthTimeTupleDouble[0][0] * 1000.0));
					timeArray[2] = DayOrNight.howDaylight(diveMaxDepthPositionTupleDouble[0][2], diveMaxDepthPositionTupleDouble[0][1], utcCal);
					// The sample index is the row number, so a row that threw leaves its max-depth
					// sample unset.
					diveMaxDepthField.setSample(row, new RealTuple(argosTimeDepthDaylightRTT, timeArray));
					
					// Fresh arrays are made for every row, so storing references here is enough.
					diveMidTimes[row] = dayTimesGridded3DSurround[0];
					diveAltitudes[row] = dayAltitudesSurround[0];
					// The 3-D positions take the altitudes of dayPositionsSurround, which keep the
					// threshold depth where the depth-against-time values are NaN.
					divePositionAltitudes[row] = dayPositionsSurround[0];
					diveLongitudes[row] = dayPositionsSurround[1];
					diveLatitudes[row] = dayPositionsSurround[2];
					totalArraySize = totalArraySize + arraySize;
				}

				catch(Exception ex) {
					System.out.println("dive loop " + ex);
				}	
            }
            // The result set and its statement are closed once all rows are read, before the
            // fields are built.
            try {
				Statement statement = rs.getStatement();
				rs.close();
				statement.close();
            }
            catch (Exception e) {
				System.out.println("Problems closing dive resultSet " + e);
            }
            try {
				// Flattened arrays: all dives, profile dives only, and dives without recorded
				// depths, each sized by the totals counted above.
				double allDiveTimes[][] = new double[1][totalArraySize];
				double allDiveAltitudes[][] = new double[1][totalArraySize];
				double allDiveDaytime[][] = new double[1][totalArraySize];
				float allDiveDepths[][] = new float[1][totalArraySize];
				double allDivePositionsDouble[][] = new double[3][totalArraySize];				

				double diveProfileTimes[][] = new double[1][diveProfileDataSize];
				double diveProfileAltitudes[][] = new double[1][diveProfileDataSize];
				double diveProfileDaytime[][] = new double[1][diveProfileDataSize];
				float diveProfileDepths[][] = new float[1][diveProfileDataSize];
				double diveProfilePositionsDouble[][] = new double[3][diveProfileDataSize];

				double diveMaxTimes[][] = new double[1][maxDurationDataSize];
				double diveMaxValues[][] = new double[1][maxDurationDataSize];
				double diveMaxAltitudes[][] = new double[1][maxDurationDataSize];
				float diveMaxDepths[][] = new float[1][maxDurationDataSize];
				double diveMaxPositionsDouble[][] = new double[3][maxDurationDataSize];

				int allDiveIndex = 0;
				int arrayIndex = 0;
				int maxDurationIndex = 0;
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
									
	            for (int i=0; i<numDiveRecords; i++) {
					if (diveMidTimes[i] != null){
	                for (int j=0; j<diveMidTimes[i].length; j++) {
	                	allDiveTimes[0][allDiveIndex] = diveMidTimes[i][j];
	                	allDiveDepths[0][allDiveIndex] = (float)diveMidTimes[i][j];
						allDiveAltitudes[0][allDiveIndex] = diveAltitudes[i][j];
	    				allDivePositionsDouble[0][allDiveIndex] = divePositionAltitudes[i][j];
		                allDivePositionsDouble[1][allDiveIndex] = diveLongitudes[i][j];
		                allDivePositionsDouble[2][allDiveIndex] = diveLatitudes[i][j];
		                
						cal.setTimeInMillis((long) (diveMidTimes[i][j] * 1000.0));
		                allDiveDaytime[0][allDiveIndex] = DayOrNight.howDaylight(diveLatitudes[i][j], diveLongitudes[i][j], cal);

						// Dives with recorded depths go to the profile arrays; the others go to
						// the max-duration arrays.
						if (!isMaxDurationType[i]){
		                	diveProfileTimes[0][arrayIndex] = diveMidTimes[i][j];
		                	diveProfileDepths[0][arrayIndex] = (float)diveMidTimes[i][j];
							diveProfileAltitudes[0][arrayIndex] = diveAltitudes[i][j];
		    				diveProfilePositionsDouble[0][arrayIndex] = divePositionAltitudes[i][j];
			                diveProfilePositionsDouble[1][arrayIndex] = diveLongitudes[i][j];
			                diveProfilePositionsDouble[2][arrayIndex] = diveLatitudes[i][j];
			                
							cal.setTimeInMillis((long) (diveMidTimes[i][j] * 1000.0));
			                diveProfileDaytime[0][arrayIndex] = DayOrNight.howDaylight(diveLatitudes[i][j], diveLongitudes[i][j], cal);

	    				arrayIndex++;
						}
						else {
							diveMaxTimes[0][maxDurationIndex] = diveMidTimes[i][j];
		                	diveMaxDepths[0][maxDurationIndex] = (float)diveMidTimes[i][j];
							diveMaxAltitudes[0][maxDurationIndex] = diveAltitudes[i][j];
		    				diveMaxPositionsDouble[0][maxDurationIndex] = divePositionAltitudes[i][j];
			                diveMaxPositionsDouble[1][maxDurationIndex] = diveLongitudes[i][j];
			                diveMaxPositionsDouble[2][maxDurationIndex] = diveLatitudes[i][j];

							maxDurationIndex++;
						}
						
	    		       	allDiveIndex++;
									
	                }
					}
					else {
						Status.warning("No times!!");
					}

	            }
				// Time-domain field of depth and daylight for profile dives only.
				if (diveProfileDataSize>0) {

					Irregular1DDoubleSet diveProfileDaytimeSet = new Irregular1DDoubleSet(argosTimeRT, diveProfileTimes);

					diveProfilesAgainstTime = new FlatField(argosDepthDaylightTimeFT, diveProfileDaytimeSet);
					diveProfilesAgainstTime.setSamples(
						new double[][] {diveProfileAltitudes[0],
									diveProfileDaytime[0]},
							false);
				}
				else
					diveProfilesAgainstTime = null;
				

				// Time-domain depth field for the dives without recorded depths.
				if (maxDurationDataSize>0) {
					Irregular1DDoubleSet diveMaxSet = new Irregular1DDoubleSet(argosTimeRT, diveMaxTimes);
					diveMaxDurationAgainstTime = new FlatField(argosDepthTimeFT, diveMaxSet);
					diveMaxDurationAgainstTime.setSamples(
						diveMaxAltitudes,
						false);
				}
				else 
					diveMaxDurationAgainstTime = null;
				FlatField diveMaxDurationAgainst3DPosition = null;

				if (totalArraySize>0) {
					Gridded3DDoubleSet allDiveSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), allDivePositionsDouble, totalArraySize);
					FlatField alldiveProfilesDaylightAgainst3DPosition = new FlatField (mvdt.getFunctionType("argosAltLonLat_TimeDaylightFT"), allDiveSet);
					double[][] allDiveTimesDays = new double[2][totalArraySize];
					allDiveTimesDays[0] = allDiveTimes[0];
					allDiveTimesDays[1] = allDiveDaytime[0];
					alldiveProfilesDaylightAgainst3DPosition.setSamples(allDiveTimesDays, false);
				}
	            else {
					FlatField alldiveProfilesDaylightAgainst3DPosition = null;
	        	}

				if (diveProfileDataSize>0) {
					Gridded3DDoubleSet diveProfile3DSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), diveProfilePositionsDouble, diveProfileDataSize);
					FlatField diveProfilesAgainst3DPosition = new FlatField (mvdt.getFunctionType("argosAltLonLat_TimeFT"), diveProfile3DSet);
					diveProfilesAgainst3DPosition.setSamples(diveProfileTimes, false);
					
					diveProfilesDaylightAgainst3DPosition = new FlatField (mvdt.getFunctionType("argosAltLonLat_TimeDaylightFT"), diveProfile3DSet);
					double[][] arrayIndexTimesDays = new double[2][diveProfileDataSize];
					arrayIndexTimesDays[0] = diveProfileTimes[0];
					arrayIndexTimesDays[1] = diveProfileDaytime[0];
					diveProfilesDaylightAgainst3DPosition.setSamples(arrayIndexTimesDays, false);
				}
	            else {
					FlatField diveProfiles3DPosition = null;
					diveProfilesDaylightAgainst3DPosition = null;
	        	}
				
				// The 3-D max-duration field exists only when at least one dive had no recorded
				// depths; otherwise null is passed on.
				if (maxDurationDataSize>0) {
					Gridded3DDoubleSet diveMax3DSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), diveMaxPositionsDouble,maxDurationDataSize);
				 	diveMaxDurationAgainst3DPosition = new FlatField (mvdt.getFunctionType("argosAltLonLat_TimeFT"), diveMax3DSet);
					diveMaxDurationAgainst3DPosition.setSamples(diveMaxTimes, false);
				}

				// The profile and max-depth setters merge with what is already stored, new data
				// first or appended; the duration setters replace.
				setDiveMaxDepthData(diveMaxDepthField);

				setDiveProfileData (diveProfilesAgainstTime);			

				setDiveMaxDuratioData(diveMaxDurationAgainstTime);	

				setLLDiveProfileData(diveProfilesDaylightAgainst3DPosition);

				setLLDiveMaxDurationData(diveMaxDurationAgainst3DPosition);

				diveProfilesAgainstTime = null;
				diveMaxDurationAgainstTime = null;
				// This is the local max-depth field declared above, which shadows the member, so
				// the stored max depths are kept.
				diveMaxDepthField = null;
				diveMaxDurationAgainst3DPosition = null;
				
	            // Set only when the build above completes without an exception.
	            hasDives = true;
            }

	        catch(Exception ex2) {
	            System.out.println("processDiveData: Error whilst processing dives " + ex2);
				ex2.printStackTrace();								
	        }
        }
	    Status.info("finished processing dive profiles");	        
	}

	// end of data members for display via MamvisDisplayData
	
	public void processSepDiveData(ResultSet rsRawArgosBuoyADSep) {
		// Variant of processDiveData for result sets with up to four separate depth, speed and
		// time columns per dive. Columns are read by name and there is no daylight; the max-depth
		// field has two range values, time and depth.
		double depthFactor = ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();
		final int columnOffset = 1;
		int indexOfLastMax=0;

		final int numberDurationPoints = 7;  // number of points to use if no intermediate sensor measurements taken
		
		//	constants for referencing  fields of resultSet
		final String DEPTHS = "N_DEPTHS";
		final String SPEEDS = "N_SPEEDS";
		final String MAX_DEP = "MAX_DEP";
		final String DE_DATE = "DE_DATE";
		final String DIVE_DUR = "DIVE_DUR";
		final String SURF_DUR = "SURF_DUR";

		RealType timeRT = mvdt.getRealType("argosTimeRT");
		RealTupleType timeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
		FunctionType timeDepthFT = mvdt.getFunctionType("argosDepthTimeFT"); 
		
		// number of records in raw argos result set
		int numRawArgosBuoyADRecords;
		
		try {
			rsRawArgosBuoyADSep.getMetaData().getColumnCount();
			rsRawArgosBuoyADSep.last();
			numRawArgosBuoyADRecords = rsRawArgosBuoyADSep.getRow();
			rsRawArgosBuoyADSep.beforeFirst();
		} catch (Exception e) {
			System.out.println(e);
			return;
		}

		// Surface-side depth used for the start and end points of each dive.
		float scaledDiveDepthTreshold = diveDepthThreshold * (float)depthFactor;

		// Index 0 is a placeholder so that names 1-4 match the column suffixes. The value arrays
		// hold four entries, so a depth count above 4 throws and that dive is skipped.
		String[] colDepth = new String[]{"","D1","D2","D3","D4"};
		String[] colSpeed = new String[]{"","V1","V2","V3","V4"};
		String[] colTime = new String[]{"","T1","T2","T3","T4"};

		// time and max depth of one dive for the max depth field
		double[] inputData = new double[2];

		// if there are any dives...
		if ( numRawArgosBuoyADRecords <= 0 ) {
		
			try {
				Statement statement = rsRawArgosBuoyADSep.getStatement();
				rsRawArgosBuoyADSep.close();
				statement.close();
			} catch (Exception e) {
				System.out.println("Problems closing dive resultSet "+ e);
			}
			// no dive data so keep set things to null
			setDiveMaxDepthData( null );
			setDiveProfileData( null );
			setDiveMaxDuratioData( null );
			setLLDiveProfileData( null );
			setLLDiveMaxDurationData( null );
				
			hasDives=false;
			
		} else {			
		
			// construct the maximum depth field
			FlatField diveMaxDepthField;
			try {
				// One sample per dive of time and max depth, on a 0-based index.
				Integer1DSet maxSet = new Integer1DSet( mvdt.getRealType( "indexRT" ), numRawArgosBuoyADRecords );
				diveMaxDepthField = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeFT"), maxSet); 
			} catch (Exception e) {
				System.out.println("numDiveRecords=0" + e);
				return;
			}

			// arrays of value needed to make big fields
			double[][] timeValues = new double[numRawArgosBuoyADRecords][];
			double[][] depthValues = new double[numRawArgosBuoyADRecords][];
			double[][] xValues = new double[numRawArgosBuoyADRecords][];
			double[][] yValues = new double[numRawArgosBuoyADRecords][];
			double[][] zValues = new double[numRawArgosBuoyADRecords][];
			
			int allPointsSamplesFound = 0;
			int shortProfilePointsSamplesFound = 0;
			int profilePointsSamplesFound = 0;
			int shortDiveCount = 0;
			int profileCount = 0;
			// Marks dives without recorded depths, which go to the max-duration fields.
			boolean[] isAShortDive = new boolean[numRawArgosBuoyADRecords];

			// times at dive start, departure and end
			double[][] inputTimes2 = new double[1][3];
			double[][] depthResultsArray = new double[1][1];

			// loop over the dive records
			// for each dive calculate the values for reconstructing the parts of the path
			for ( int indexdiveInfo=0; indexdiveInfo<numRawArgosBuoyADRecords; indexdiveInfo++ ) {
			
				try {
					rsRawArgosBuoyADSep.next();
					
					// Counts read by column name; a count above 4 leads to the skip described
					// above.
					int depthCount = (int)rsRawArgosBuoyADSep.getLong( DEPTHS );
					int speedCount = (int)rsRawArgosBuoyADSep.getLong( SPEEDS );
					
					double maxDepth = depthFactor * rsRawArgosBuoyADSep.getDouble( MAX_DEP );
					DateTime dateTimeDiveStart = new DateTime( rsRawArgosBuoyADSep.getTimestamp( DE_DATE ));
					if ( hasNonZeroTimeOffset ) {
						dateTimeDiveStart = applyTimeOffSet ( dateTimeDiveStart );
					}
					double diveDuration = rsRawArgosBuoyADSep.getDouble( DIVE_DUR );
					if ( diveDuration < 0.9 ) {
						diveDuration = 0.9;
					}
					double surfaceDuration = rsRawArgosBuoyADSep.getDouble( SURF_DUR );
					if ( surfaceDuration < 0.1 ) {
						surfaceDuration = 0.1;
					}
					
					// diveStart is DE_DATE minus the dive duration and diveEnd is DE_DATE plus the
					// surface duration.
					DateTime diveStart = new DateTime( dateTimeDiveStart.getReal().getValue() - diveDuration );
					DateTime diveEnd = new DateTime( dateTimeDiveStart.getReal().getValue() + surfaceDuration );
					
					// get the latitude and longitude for each dive as a set of points to interpolate onto
					inputTimes2[0][0] = diveStart.getValue();
					inputTimes2[0][1] = dateTimeDiveStart.getValue();
					inputTimes2[0][2] = diveEnd.getValue();
					
					Gridded1DDoubleSet timeSet2 = new Gridded1DDoubleSet( timeRT, inputTimes2, 3);

					double diveStartX;
					double diveStartY;
					double diveMidX;
					double diveMidY;
					double diveEndX;
					double diveEndY;

					if ( trackFlatFieldFilteredTimePosition != null ) {
						//	data sampled time against lat lon alt
						FlatField resampledTrack2 = (FlatField) trackFlatFieldFilteredTimePosition.resample( timeSet2, Data.WEIGHTED_AVERAGE, Data.DEPENDENT );
						
						// get grids for this times
						double[][] grids = filteredTimeSet.doubleToGrid(inputTimes2);
						
						// get start sample
						long il = new Double(grids[0][0]).longValue();
						// The upper sample is clamped to the last index, so a time in the final
						// cell interpolates against the last fix itself.
						long iu = Math.min(il + 1, filteredTimeSet.getLength() - 1);
						RealTuple lowerSample = (RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)il );
						RealTuple upperSample = (RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)iu );
						
						// The upper sample is held at the last one, as in processDiveData; only the
						// start pair is checked for missing values.
						if ( !lowerSample.isMissing() && !upperSample.isMissing() ) {
							double[] lowerValues = lowerSample.getValues();
							double[] upperValues = upperSample.getValues();
							double frac = grids[0][0] - il;
							// Linear blend by the fractional grid index. Example: grid 2.4 gives
							// 0.6 of sample 2 plus 0.4 of sample 3.
							diveStartX = upperValues[0]*frac + (1-frac)*lowerValues[0];
							diveStartY = upperValues[1]*frac + (1-frac)*lowerValues[1];
							
							// get intermediate sample
							il = new Double(grids[0][1]).longValue();
							iu = Math.min(il + 1, filteredTimeSet.getLength() - 1);
							lowerValues = ((RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)il )).getValues();
							upperValues = ((RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)iu )).getValues();
							frac = grids[0][1] - il;
							diveMidX = upperValues[0]*frac + (1-frac)*lowerValues[0];
							diveMidY = upperValues[1]*frac + (1-frac)*lowerValues[1];
							
							// get end sample
							il = new Double(grids[0][2]).longValue();
							iu = Math.min(il + 1, filteredTimeSet.getLength() - 1);
							lowerValues = ((RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)il )).getValues();
							upperValues = ((RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)iu )).getValues();
							frac = grids[0][2] - il;
							diveEndX = upperValues[0]*frac + (1-frac)*lowerValues[0];
							diveEndY = upperValues[1]*frac + (1-frac)*lowerValues[1];
						} else {
							diveStartX = Double.NaN;
							diveStartY = Double.NaN;
							diveMidX = Double.NaN;
							diveMidY = Double.NaN;
							diveEndX = Double.NaN;
							diveEndY = Double.NaN;
						}
					} else {
						diveStartX = Double.NaN;
						diveStartY = Double.NaN;
						diveMidX = Double.NaN;
						diveMidY = Double.NaN;
						diveEndX = Double.NaN;
						diveEndY = Double.NaN;
					}
					
					// depthCount+5 points with sensor measurements, otherwise a fixed number
					int numDiveSetDepths;
					if (depthCount > 0) {
						// Example: 2 recorded depths give 7 points, the same count used when there
						// are none.
						numDiveSetDepths = depthCount+5;
					} else {
						numDiveSetDepths = numberDurationPoints;
					}
					// Index of the first of the three closing points.
					int lastTimeDiveSetNum = numDiveSetDepths - 3;

					double[][] temptime = new double[1][numDiveSetDepths];
					double[][] temp3DFT =  new double[3][numDiveSetDepths];
					double[][] temp = new double[1][numDiveSetDepths];
					
					double diveStartTime = diveStart.getReal().getValue();
					double diveDepartTime = dateTimeDiveStart.getReal().getValue();
					double diveEndTime = diveStartTime + diveDuration;
					
					// surface point
					temptime[0][0] = diveStartTime;
					temp[0][0] = Double.NaN;
					temp3DFT[0][0] = scaledDiveDepthTreshold;
					temp3DFT[1][0] = diveStartX;
					temp3DFT[2][0] = diveStartY;
					
					// point just after the surface point
					temptime[0][1] = diveStartTime + 0.001;
					temp[0][1] = scaledDiveDepthTreshold;
					temp3DFT[0][1] = scaledDiveDepthTreshold;
					temp3DFT[1][1] = diveStartX;
					temp3DFT[2][1] = diveStartY;
					
					// Offsets from the dive start position to the DE_DATE position, along which
					// depth points are spaced by their time fraction.
					double deltaXVal = diveMidX - diveStartX;
					double deltaYVal = diveMidY - diveStartY;
					
					if (depthCount > 0) {
						// read the dive sensor data
						double d1   = rsRawArgosBuoyADSep.getDouble( colDepth[1] );
						double d2   = rsRawArgosBuoyADSep.getDouble( colDepth[2] );
						double d3   = rsRawArgosBuoyADSep.getDouble( colDepth[3] );
						double d4   = rsRawArgosBuoyADSep.getDouble( colDepth[4] );
						// Only the first depthCount entries are used.
						double[] d  =  new double[]{d1,d2,d3,d4};
						double v1   = rsRawArgosBuoyADSep.getDouble( colSpeed[1] );
						double v2   = rsRawArgosBuoyADSep.getDouble( colSpeed[2] );
						double v3   = rsRawArgosBuoyADSep.getDouble( colSpeed[3] );
						double v4   = rsRawArgosBuoyADSep.getDouble( colSpeed[4] );
						double[] v  =  new double[]{v1,v2,v3,v4};
						double t1   = rsRawArgosBuoyADSep.getDouble( colTime[1] );
						double t2   = rsRawArgosBuoyADSep.getDouble( colTime[2] );
						double t3   = rsRawArgosBuoyADSep.getDouble( colTime[3] );
						double t4   = rsRawArgosBuoyADSep.getDouble( colTime[4] );
						double[] t  =  new double[]{t1,t2,t3,t4};
						
						double[][] sample = new double[1][1];
						int nv =0;
						
						for (int i=0; i<depthCount; i++){
							int jj = i+2;
							// times are given as percentages of the dive duration
							double timeFraction = t[i]/100.0;
							// Example: start 700, duration 300 and a time column of 25 give 775.
							temptime[0][jj] = diveEndTime - diveDuration * (1-timeFraction);
							sample[0][0] = temptime[0][jj];
							temp[0][jj] = depthFactor * d[i];
							temp3DFT[0][jj] = temp[0][jj];
							temp3DFT[1][jj] = diveStartX + deltaXVal * timeFraction;
							temp3DFT[2][jj] = diveStartY + deltaYVal * timeFraction;
						}
						
						isAShortDive[indexdiveInfo] = false;
						profileCount += 1;
						profilePointsSamplesFound += numDiveSetDepths;
					} else {
						
						// Without recorded depths, two max-depth points sit 0.1 s after the start
						// (start position) and 0.1 s before the end (DE_DATE position).
						temptime[0][2] = diveStartTime + 0.1;
						temp[0][2] = maxDepth;
						temp3DFT[0][2] = maxDepth;
						temp3DFT[1][2] = diveStartX;
						temp3DFT[2][2] = diveStartY;
						temptime[0][3] = diveEndTime - 0.1;
						temp[0][3] = maxDepth;
						temp3DFT[0][3] = maxDepth;
						temp3DFT[1][3] = diveMidX;
						temp3DFT[2][3] = diveMidY;
						
						isAShortDive[indexdiveInfo] = true;
						shortDiveCount += 1;
						shortProfilePointsSamplesFound += numDiveSetDepths;
					}
					
					// The dive ends at the DE_DATE position, then two points follow at the
					// position interpolated at the surface end.
					temptime[0][lastTimeDiveSetNum] = diveEndTime;
					temp3DFT[0][lastTimeDiveSetNum] = scaledDiveDepthTreshold;   //round depth location of dive
					temp3DFT[1][lastTimeDiveSetNum] = diveMidX;
					temp3DFT[2][lastTimeDiveSetNum] = diveMidY;
					temp[0][lastTimeDiveSetNum] = scaledDiveDepthTreshold;

					temptime[0][lastTimeDiveSetNum+1] = diveEnd.getReal().getValue() - 0.05;
					temp3DFT[0][lastTimeDiveSetNum+1] = scaledDiveDepthTreshold;   //round last point of dive, just off surface
					temp3DFT[1][lastTimeDiveSetNum+1] = diveEndX;
					temp3DFT[2][lastTimeDiveSetNum+1] = diveEndY;
					temp[0][lastTimeDiveSetNum+1] = scaledDiveDepthTreshold;

					temptime[0][lastTimeDiveSetNum+2] = diveEnd.getReal().getValue();
					temp3DFT[0][lastTimeDiveSetNum+2] = scaledDiveDepthTreshold;
					temp3DFT[1][lastTimeDiveSetNum+2] = diveEndX;
					temp3DFT[2][lastTimeDiveSetNum+2] = diveEndY;
					temp[0][lastTimeDiveSetNum+2] = Double.NaN;

					// input data as times from 0:00:00 1st jan 1970 and max depth
					DateTime diveTimeEntered = new DateTime( dateTimeDiveStart.getReal());
					// Time of the max-depth sample is the middle of the dive. Example: DE_DATE
					// 1000 and duration 300 give 850.
					inputData[0] = diveTimeEntered.getValue() - (diveDuration/2.0);
					
					try {
						// A max depth of exactly 0 is stored as NaN.
						if ( maxDepth == 0 ) {
							inputData[1] = Double.NaN;
						} else {
							inputData[1] = maxDepth;
						}
					} catch (Exception e) {
						inputData[1] = Double.NaN;
					}
					
					// Indexed by row, so a row that threw leaves its sample unset.
					diveMaxDepthField.setSample(indexdiveInfo, new RealTuple( timeDepthRTT, inputData ));
					
					// copy these values to big matrix
					timeValues[indexdiveInfo] = temptime[0];
					// Fresh arrays per dive, so keeping references is enough.
					depthValues[indexdiveInfo] = temp[0];
					zValues[indexdiveInfo] = temp3DFT[0];
					xValues[indexdiveInfo] = temp3DFT[1];
					yValues[indexdiveInfo] = temp3DFT[2];
					allPointsSamplesFound += numDiveSetDepths;
				}
				catch (Exception e) {
					System.out.println("dive loop " + e);
				}

			} // for loop over dives
			
			try {
				Statement statement = rsRawArgosBuoyADSep.getStatement();
				rsRawArgosBuoyADSep.close();
				statement.close();
			} catch (Exception e) {
				System.out.println("Problems closing dive resultSet "+ e);
			}

			// arrays to put the times, depths and positions of the sample points in
			try {
				// Flattened arrays for all dives, for profile dives and for dives without depths,
				// sized by the totals counted in the loop.
				double[][] locAllSamples = new double[1][allPointsSamplesFound];
				double[][] locAllTimes = new double[1][allPointsSamplesFound];
				float[][] locAllTimesF = new float[1][allPointsSamplesFound];
				double[][] locAll3D = new double[3][allPointsSamplesFound];
				
				double[][] locAllSamplesProfiles = new double[1][profilePointsSamplesFound];
				double[][] locAllTimesProfiles = new double[1][profilePointsSamplesFound];
				float[][] locAllTimesProfilesF = new float[1][profilePointsSamplesFound];
				double[][] locAll3DProfiles = new double[3][profilePointsSamplesFound];

				double[][] locAllSamplesShort = new double[1][shortProfilePointsSamplesFound];
				double[][] locAllTimesShort = new double[1][shortProfilePointsSamplesFound];
				float[][] locAllTimesShortF = new float[1][shortProfilePointsSamplesFound];
				double[][] locAll3DShort = new double[3][shortProfilePointsSamplesFound];
				
				int currAllIndex = 0;
				int currProfileIndex = 0;
				int currShortIndex = 0;
				// Rows that threw have null entries and are skipped with a warning.
				for (int i=0; i<numRawArgosBuoyADRecords; i++){
					if (timeValues[i] != null){
						for (int j=0; j<timeValues[i].length; j++){
							locAllTimes[0][currAllIndex] = timeValues[i][j];
							locAllTimesF[0][currAllIndex] = (float)timeValues[i][j];
							locAllSamples[0][currAllIndex] = depthValues[i][j];
							locAll3D[0][currAllIndex] = zValues[i][j];
							locAll3D[1][currAllIndex] = xValues[i][j];
							locAll3D[2][currAllIndex] = yValues[i][j];
							if ( isAShortDive[i] == false ) {
								locAllTimesProfiles[0][currProfileIndex] = timeValues[i][j];
								locAllTimesProfilesF[0][currProfileIndex] = (float)timeValues[i][j];
								locAllSamplesProfiles[0][currProfileIndex]  = depthValues[i][j];
								locAll3DProfiles[0][currProfileIndex] = zValues[i][j];
								locAll3DProfiles[1][currProfileIndex] = xValues[i][j];
								locAll3DProfiles[2][currProfileIndex] = yValues[i][j];
								currProfileIndex++;
							} else {
								locAllTimesShort[0][currShortIndex] = timeValues[i][j];
								locAllTimesShortF[0][currShortIndex] = (float)timeValues[i][j];
								locAllSamplesShort[0][currShortIndex]  = depthValues[i][j];
								locAll3DShort[0][currShortIndex] = zValues[i][j];
								locAll3DShort[1][currShortIndex] = xValues[i][j];
								locAll3DShort[2][currShortIndex] = yValues[i][j];
								currShortIndex++;
							}
							currAllIndex++;
						}
					} else {
						Status.warning("No times!!");
					}
				}
				if ( allPointsSamplesFound > 0 ) {
					// Times stay double, as in the sets below; epoch seconds at float precision
					// are about a minute apart, so the points within a dive would collapse.
					Irregular1DDoubleSet diveTimeSet = new Irregular1DDoubleSet( timeRT, locAllTimes );
					diveAllPointsAgainstTime = new FlatField( timeDepthFT, diveTimeSet );
					diveAllPointsAgainstTime.setSamples(locAllSamples, false );
				} else {
					diveAllPointsAgainstTime = null;
				}
				if ( profilePointsSamplesFound > 0 ) {
					Irregular1DDoubleSet diveTimeSet = new Irregular1DDoubleSet( timeRT, locAllTimesProfiles );
					diveProfilesAgainstTime = new FlatField( timeDepthFT, diveTimeSet );
					diveProfilesAgainstTime.setSamples(locAllSamplesProfiles, false );
				} else {
					diveProfilesAgainstTime = null;
				}
				if ( shortProfilePointsSamplesFound > 0 ) {
					Irregular1DDoubleSet diveTimeSet = new Irregular1DDoubleSet( timeRT, locAllTimesShort );
					diveMaxDurationAgainstTime = new FlatField( timeDepthFT, diveTimeSet );
					diveMaxDurationAgainstTime.setSamples(locAllSamplesShort, false );
				} else {
					diveMaxDurationAgainstTime = null;
				}
				
				// now make the lat lon alt val
				if ( allPointsSamplesFound > 0 ) {
					Gridded3DDoubleSet allPointsEarthSet = new Gridded3DDoubleSet( mvdt.getRealTupleType( "argosAltLonLatRTT" ), locAll3D, allPointsSamplesFound );
					new FlatField( mvdt.getFunctionType( "argosAltLonLat_TimeFT" ), allPointsEarthSet).setSamples( locAllTimes, false );
				} else {
					Object allPointsEarthField = null;
				}
				FlatField profilesEarthField = null;
				if ( profilePointsSamplesFound > 0 ) {
					Gridded3DDoubleSet profilesEarthSet = new Gridded3DDoubleSet( mvdt.getRealTupleType( "argosAltLonLatRTT" ), locAll3DProfiles, profilePointsSamplesFound );
					profilesEarthField = new FlatField( mvdt.getFunctionType( "argosAltLonLat_TimeFT" ), profilesEarthSet);
					profilesEarthField.setSamples( locAllTimesProfiles, false );
				}
				FlatField shortProfilesEarthField;
				if ( shortProfilePointsSamplesFound > 0 ) {
					Gridded3DDoubleSet shortProfilesEarthSet = new Gridded3DDoubleSet( mvdt.getRealTupleType( "argosAltLonLatRTT" ), locAll3DShort, shortProfilePointsSamplesFound );
					shortProfilesEarthField = new FlatField( mvdt.getFunctionType( "argosAltLonLat_TimeFT" ), shortProfilesEarthSet);
					shortProfilesEarthField.setSamples( locAllTimesShort, false );
				} else {
					shortProfilesEarthField = null;
				}
				
				// As in processDiveData, the profile and max-depth setters merge, while the
				// duration setters replace.
				setDiveMaxDepthData( diveMaxDepthField );
				setDiveProfileData( diveProfilesAgainstTime );
				setDiveMaxDuratioData( diveMaxDurationAgainstTime );
				setLLDiveProfileData( profilesEarthField );
				setLLDiveMaxDurationData( shortProfilesEarthField );
					
				hasDives=true;
			} catch (Exception e) {
				System.out.println( "Error whilst processing dives " + e );
				System.out.println("processSepDiveData: Error whilst processing dives " + e );
				e.printStackTrace();
			}
		} // if no dives

		Status.info("finished processing dive profiles");
	}


    /**
     * Builds cruise curtains with four points per row: NaN at the start, the curtain depth just
     * after, the curtain depth just before the end, and NaN at the end. Positions are the visible
     * track resampled at each interval's start and end, so trackFlatFieldFilteredTimePosition must
     * be set.
     */
    public void processCruiseDataOld(ResultSet rs) {
        double depthFactor = ((Double)
                (mvdt.getDefaultObject("depthFactor"))).doubleValue();

        int rowcount;
        RealType  argosTimeRT =
                mvdt.getRealType("argosTimeRT");
        mvdt.getRealTupleType("argosTimeDepthRTT");
        FunctionType   argosDepthTimeFT =
                mvdt.getFunctionType("argosDepthTimeFT");

        FlatField lonLatTrackCurtain = null;

        try {
            rs.getMetaData().getColumnCount();
            rs.last();
            rowcount = rs.getRow();
            rs.beforeFirst();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        // The curtain hangs at half the dive threshold, scaled by depthFactor.
        double maxseadepth = diveDepthThreshold * 0.5;
        maxseadepth = maxseadepth * depthFactor;

        String s_date = "S_DATE";
        String e_date = "E_DATE";

        Status.info("Processing cruises");
        Gridded1DDoubleSet domainSet = null;

        domainSet = filteredTimeSet;
        double dsTimeSegment[][] = new double[1][2];
        // Sized before the row check, so an empty result set gives empty arrays and the null
        // branch below.
        double times[] = new double[rowcount * 4];
        double xpos[] = new double[rowcount * 4];
        double ypos[] = new double[rowcount * 4];
        double depth[] = new double[rowcount * 4];
        double indices[] = new double[rowcount * 4];

        // With no rows, both cruise fields are cleared.
        if (rowcount <= 0) {
            setCruiseData(null);
            setLLCruiseData(null);
            hasCruises = false;
        } else {

            try {
                for (int i = 0; i < rowcount; i++) {
                    int base = i*4;
                    rs.next();

                    double nextXposStart = 0.0;
                    double nextYposStart = 0.0;

                    double nextXposEnd = 0.0;
                    double nextYposEnd = 0.0;

                    FlatField xyTrackCurtain = null;

                    DateTime Sdt = new DateTime(rs.getTimestamp(s_date));
                    DateTime Edt = new DateTime(rs.getTimestamp(e_date));

                    if (hasNonZeroTimeOffset) {
                        Sdt = applyTimeOffSet(Sdt);
                        Edt = applyTimeOffSet(Edt);
                    }

                    double Sdouble = Sdt.getReal().getValue();
                    double Edouble = Edt.getReal().getValue();

                    // Intervals shorter than a second are widened backwards. Example: start and
                    // end both 500 give a start of 499.
                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    // Interpolates the filtered track position at the interval's start and end.
                    // If the result is null, the positions stay at 0.0.
                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd   = samples[0][1];
                        nextYposEnd   = samples[1][1];
                    }

                    times[base + 0] = Sdouble;
                    // xpos receives latitude (sample row 1) and ypos longitude (row 0); the 3-D
                    // set below is {depth, ypos, xpos}, which is altitude, longitude, latitude.
                    xpos[base + 0]  = nextYposStart;
                    ypos[base + 0]  = nextXposStart;
                    // NaN depth at each end separates consecutive intervals on the time plot.
                    depth[base + 0] = Double.NaN;
                    indices[base  + 0] = i*1.0;

                    times[base + 1] = Sdouble + 0.001;
                    xpos[base + 1]  = nextYposStart;
                    ypos[base + 1]  = nextXposStart;
                    depth[base  + 1] = maxseadepth;
                    indices[base  + 1] = i*1.0;

                    times[base + 2] = Edouble - 0.001;
                    xpos[base + 2]  = nextYposEnd;
                    ypos[base + 2]  = nextXposEnd;
                    depth[base + 2] = maxseadepth;
                    indices[base + 2] = i*1.0;

                    times[base + 3] = Edouble;
                    xpos[base + 3]  = nextYposEnd;
                    ypos[base + 3]  = nextXposEnd;
                    depth[base + 3] = Double.NaN;
                    indices[base + 3] = i*1.0;

                }

                // Times are ordered per row, so rows must come in time order for the curtain to
                // run forward.
                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times
                });

                FlatField depthTimeTrackCurtain = new FlatField(argosDepthTimeFT, domain);

                depthTimeTrackCurtain.setSamples(new double[][] {depth}, false);

                // Altitude holds the curtain depth, or NaN at the interval ends.
                Gridded3DDoubleSet lonLatDomain =
                        new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                        new double[][] {depth, ypos, xpos},
                        rowcount * 4);
                FlatField lonLatTemp =
                        new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), lonLatDomain);

                double lonLatTrackTimes[][] = new double[1][rowcount * 4];
                lonLatTrackTimes[0] = times;

                lonLatTemp.setSamples(lonLatTrackTimes, false);

                lonLatTrackCurtain = lonLatTemp;

                setCruiseData(depthTimeTrackCurtain);
                setLLCruiseData(lonLatTrackCurtain);
                hasCruises = true;
            } catch (Exception e) {
                System.out.println("Error whilst processing cruises " + e);
                e.printStackTrace();
            }
        }
        Status.info("finished processing cruises");

    }


    /**
     * Like processCruiseDataOld, but it also inserts every filtered track sample inside each
     * interval. Each interval gives NaN at the start, the curtain depth 0.001 s later, the track
     * samples, the curtain depth at the end and NaN 0.001 s after it. Example: interval 100..200
     * with a fix at 150 gives times 100, 100.001, 150, 200 and 200.001. trackFlatFieldFiltered
     * must be set.
     */
    public void processCruiseData(ResultSet rs) {
        double depthFactor = ((Double)
                (mvdt.getDefaultObject("depthFactor"))).doubleValue();

        int rowcount;
        RealType  argosTimeRT =
                mvdt.getRealType("argosTimeRT");
        mvdt.getRealTupleType("argosTimeDepthRTT");
        FunctionType   argosDepthTimeFT =
                mvdt.getFunctionType("argosDepthTimeFT");

        FlatField lonLatTrackCurtain = null;

        try {
            rs.getMetaData().getColumnCount();
            rs.last();
            rowcount = rs.getRow();
            rs.beforeFirst();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        double maxseadepth = diveDepthThreshold * 0.5;
        maxseadepth = maxseadepth * depthFactor;
        String s_date = "S_DATE";
        String e_date = "E_DATE";

        Status.info("Processing cruises");
        Gridded1DDoubleSet domainSet = null;

        domainSet = filteredTimeSet;
        double dsTimeSegment[][] = new double[1][2];

        Vector<Double> times = new Vector<Double>(rowcount*4);
        Vector<Double> xpos = new Vector<Double>(rowcount*4);
        Vector<Double> ypos = new Vector<Double>(rowcount*4);
        Vector<Double> depth = new Vector<Double>(rowcount*4);
        Vector<Double> indices = new Vector<Double>(rowcount*4);
        
        double[] xpos_a;
        double[] ypos_a;
        double[] depth_a;
        double[] times_a;
        double[] indices_a;

        if (rowcount <= 0) {
            setCruiseData(null);
            setLLCruiseData(null);
            hasCruises = false;
        } else {

            try {
                // Cursor into the track samples shared by all rows; it only moves forward, so rows
                // must be in start order or later rows miss their samples.
                int p = 0;
                // The domain rows are altitude, longitude and latitude; the values row 0 is the
                // time of each filtered sample.
                double[][] data = trackFlatFieldFiltered.getDomainSet().getDoubles();
                double[][] time = trackFlatFieldFiltered.getValues();
                for (int i = 0; i < rowcount; i++) {
                    rs.next();

                    double nextXposStart = 0.0;
                    double nextYposStart = 0.0;

                    double nextXposEnd = 0.0;
                    double nextYposEnd = 0.0;

                    FlatField xyTrackCurtain = null;

                    DateTime Sdt = new DateTime(rs.getTimestamp(s_date));
                    DateTime Edt = new DateTime(rs.getTimestamp(e_date));

                    if (hasNonZeroTimeOffset) {
                        Sdt = applyTimeOffSet(Sdt);
                        Edt = applyTimeOffSet(Edt);
                    }

                    double Sdouble = Sdt.getReal().getValue();
                    double Edouble = Edt.getReal().getValue();

                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd   = samples[0][1];
                        nextYposEnd   = samples[1][1];
                    }

                    times.addElement(new Double(Sdouble));
                    // ypos collects longitudes and xpos latitudes, in the same order as the old
                    // variant's 3-D set.
                    ypos.addElement(new Double(nextXposStart));
                    xpos.addElement(new Double(nextYposStart));
                    depth.addElement(new Double(Double.NaN));
                    indices.addElement(new Double(i*1.0));

                    times.addElement(new Double(Sdouble + 0.001));
                    ypos.addElement(new Double(nextXposStart));
                    xpos.addElement(new Double(nextYposStart));
                    depth.addElement(new Double(maxseadepth));
                    indices.addElement(new Double(i*1.0));

                    // skip filtered track samples before the segment, then copy those inside it
                    while (p < time[0].length && time[0][p] < Sdouble) {
                        p++;
                    }
                    // Samples strictly before the end time are copied with the curtain depth.
                    while (p < time[0].length && time[0][p] < Edouble) {
                        times.addElement(new Double(time[0][p]));
                        ypos.addElement(new Double(data[1][p]));
                        xpos.addElement(new Double(data[2][p]));
                        depth.addElement(new Double(maxseadepth));
                        indices.addElement(new Double(i*1.0));
                        p++;
                    }
                    
                    times.addElement(new Double(Edouble));
                    ypos.addElement(new Double(nextXposEnd));
                    xpos.addElement(new Double(nextYposEnd));
                    depth.addElement(new Double(maxseadepth));
                    indices.addElement(new Double(i*1.0));

                    times.addElement(new Double(Edouble + 0.001));
                    ypos.addElement(new Double(nextXposEnd));
                    xpos.addElement(new Double(nextYposEnd));
                    depth.addElement(new Double(Double.NaN));
                    indices.addElement(new Double(i*1.0));
                }

                int N = times.size();
                // One buffer is reused; each toPrimitive copies it before the next toArray
                // overwrites it.
                Double[] buffer = new Double[N];

                times_a = ArrayUtils.toPrimitive(times.toArray(buffer));
                xpos_a = ArrayUtils.toPrimitive(xpos.toArray(buffer));
                ypos_a = ArrayUtils.toPrimitive(ypos.toArray(buffer));
                depth_a = ArrayUtils.toPrimitive(depth.toArray(buffer));
                indices_a = ArrayUtils.toPrimitive(indices.toArray(buffer));

                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times_a
                });

                FlatField depthTimeTrackCurtain = new FlatField(argosDepthTimeFT, domain);

                depthTimeTrackCurtain.setSamples(new double[][] {depth_a}, false);

                // The vector sizes are all N because every step above adds one element to each.
                Gridded3DDoubleSet lonLatDomain =
                        new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                        new double[][] {depth_a, ypos_a, xpos_a},
                        N);
                FlatField lonLatTemp =
                        new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), lonLatDomain);

                double lonLatTrackTimes[][] = new double[1][N];
                lonLatTrackTimes[0] = times_a;

                lonLatTemp.setSamples(lonLatTrackTimes, false);

                lonLatTrackCurtain = lonLatTemp;

                setCruiseData(depthTimeTrackCurtain);
                setLLCruiseData(lonLatTrackCurtain);
                hasCruises = true;
            } catch (Exception e) {
                System.out.println("Error whilst processing cruises " + e);
                e.printStackTrace();
            }
        }
        Status.info("finished processing cruises");

    }


    /**
     * Haulout version of processCruiseDataOld: the same four points per row, but the curtain sits
     * at depth 0.
     */
    public void processHauloutDataOld(ResultSet rs) {
        ((Double) (mvdt.getDefaultObject("depthFactor"))).doubleValue();

        int rowcount;
        RealType  argosTimeRT =
                mvdt.getRealType("argosTimeRT");
        mvdt.getRealTupleType("argosTimeDepthRTT");
        FunctionType   argosDepthTimeFT =
                mvdt.getFunctionType("argosDepthTimeFT");

        FlatField lonLatTrackCurtain = null;

        try {
            rs.getMetaData().getColumnCount();
            rs.last();
            rowcount = rs.getRow();
            rs.beforeFirst();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        // Haulouts are drawn at the surface, depth 0.
        double maxseadepth = 0.0;

        String s_date = "S_DATE";
        String e_date = "E_DATE";
        Status.info("Processing haulouts");
        Gridded1DDoubleSet domainSet = null;

        domainSet = filteredTimeSet;
        double dsTimeSegment[][] = new double[1][2];
        double times[] = new double[rowcount * 4];
        double xpos[] = new double[rowcount * 4];
        double ypos[] = new double[rowcount * 4];
        double depth[] = new double[rowcount * 4];
        double indices[] = new double[rowcount * 4];

        if (rowcount <= 0) {
            setHauloutData(null);
            setLLHauloutData(null);
            hasHaulouts = false;
        } else {

            try {
                for (int i = 0; i < rowcount; i++) {

                    int base = i*4;                    
                    rs.next();

                    double nextXposStart = 0.0;
                    double nextYposStart = 0.0;

                    double nextXposEnd = 0.0;
                    double nextYposEnd = 0.0;

                    FlatField xyTrackCurtain = null;

                    DateTime Sdt = new DateTime(rs.getTimestamp(s_date));
                    DateTime Edt = new DateTime(rs.getTimestamp(e_date));

                    if (hasNonZeroTimeOffset) {
                        Sdt = applyTimeOffSet(Sdt);
                        Edt = applyTimeOffSet(Edt);
                    }

                    double Sdouble = Sdt.getReal().getValue();
                    double Edouble = Edt.getReal().getValue();

                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd = samples[0][1];
                        nextYposEnd = samples[1][1];
                    }

                    // As for cruises, xpos holds latitudes and ypos longitudes.
                    times[base + 0] = Sdouble;
                    xpos[base + 0]  = nextYposStart;
                    ypos[base + 0]  = nextXposStart;
                    depth[base + 0] = Double.NaN;
                    indices[base  + 0] = i * 1.0;

                    times[base + 1] = Sdouble + 0.001;
                    xpos[base + 1]  = nextYposStart;
                    ypos[base + 1]  = nextXposStart;
                    depth[base  + 1] = maxseadepth;
                    indices[base  + 1] = i * 1.0;

                    times[base + 2] = Edouble - 0.001;
                    xpos[base + 2]  = nextYposEnd;
                    ypos[base + 2]  = nextXposEnd;
                    depth[base + 2] = maxseadepth;
                    indices[base + 2] = i * 1.0;

                    times[base + 3] = Edouble;
                    xpos[base + 3]  = nextYposEnd;
                    ypos[base + 3]  = nextXposEnd;
                    depth[base + 3] = Double.NaN;
                    indices[base + 3] = i * 1.0;

                }

                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times
                });

                FlatField depthTimeTrackCurtain =
                        new FlatField(argosDepthTimeFT, domain);
                depthTimeTrackCurtain.setSamples(new double[][] {depth}, false);

                Gridded3DDoubleSet lonLatDomain = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                        new double[][] {depth, ypos, xpos}
                , rowcount * 4);
                FlatField lonLatTemp =
                        new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), lonLatDomain);

                double lonLatTrackTimes[][] = new double[1][rowcount * 4];
                lonLatTrackTimes[0] = times;

                lonLatTemp.setSamples(lonLatTrackTimes, false);
                
                lonLatTrackCurtain = lonLatTemp;

                setHauloutData(depthTimeTrackCurtain);
                setLLHauloutData(lonLatTrackCurtain);
                hasHaulouts = true;
            } catch (Exception e) {
                System.out.println("Error whilst processing haulouts" + e);
                e.printStackTrace();
            }
        }
        Status.info("finished processing haulouts");
    }


    /**
     * Haulout version of processCruiseData at depth 0, ending each interval at 0.001 s before the
     * end and at the end with NaN. Example: interval 100..200 with a fix at 150 gives times 100,
     * 100.001, 150, 199.999 and 200.
     */
    public void processHauloutData(ResultSet rs) {
        ((Double) (mvdt.getDefaultObject("depthFactor"))).doubleValue();

        int rowcount;
        RealType  argosTimeRT =
                mvdt.getRealType("argosTimeRT");
        mvdt.getRealTupleType("argosTimeDepthRTT");
        FunctionType   argosDepthTimeFT =
                mvdt.getFunctionType("argosDepthTimeFT");

        FlatField lonLatTrackCurtain = null;

        try {
            rs.getMetaData().getColumnCount();
            rs.last();
            rowcount = rs.getRow();
            rs.beforeFirst();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        double maxseadepth = 0.0;

        String s_date = "S_DATE";
        String e_date = "E_DATE";
        Status.info("Processing haulouts");
        Gridded1DDoubleSet domainSet = null;

        domainSet = filteredTimeSet;
        double dsTimeSegment[][] = new double[1][2];

        Vector<Double> times = new Vector<Double>(rowcount*4);
        Vector<Double> xpos = new Vector<Double>(rowcount*4);
        Vector<Double> ypos = new Vector<Double>(rowcount*4);
        Vector<Double> depth = new Vector<Double>(rowcount*4);
        Vector<Double> indices = new Vector<Double>(rowcount*4);
        
        double[] xpos_a;
        double[] ypos_a;
        double[] depth_a;
        double[] times_a;
        double[] indices_a;

        if (rowcount <= 0) {
            setHauloutData(null);
            setLLHauloutData(null);
            hasHaulouts = false;
        } else {

            try {
                // Forward-only cursor shared across rows, as in processCruiseData.
                int p = 0;
                double[][] data = trackFlatFieldFiltered.getDomainSet().getDoubles();
                double[][] time = trackFlatFieldFiltered.getValues();
                for (int i = 0; i < rowcount; i++) {
                    rs.next();

                    double nextXposStart = 0.0;
                    double nextYposStart = 0.0;

                    double nextXposEnd = 0.0;
                    double nextYposEnd = 0.0;

                    FlatField xyTrackCurtain = null;

                    DateTime Sdt = new DateTime(rs.getTimestamp(s_date));
                    DateTime Edt = new DateTime(rs.getTimestamp(e_date));

                    if (hasNonZeroTimeOffset) {
                        Sdt = applyTimeOffSet(Sdt);
                        Edt = applyTimeOffSet(Edt);
                    }

                    double Sdouble = Sdt.getReal().getValue();
                    double Edouble = Edt.getReal().getValue();

                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, Data.WEIGHTED_AVERAGE, Data.DEPENDENT);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd = samples[0][1];
                        nextYposEnd = samples[1][1];
                    }

                    times.addElement(new Double(Sdouble));
                    ypos.addElement(new Double(nextXposStart));
                    xpos.addElement(new Double(nextYposStart));
                    depth.addElement(new Double(Double.NaN));
                    indices.addElement(new Double(i * 1.0));
                    
                    times.addElement(new Double(Sdouble + 0.001));
                    ypos.addElement(new Double(nextXposStart));
                    xpos.addElement(new Double(nextYposStart));
                    depth.addElement(new Double(maxseadepth));
                    indices.addElement(new Double(i * 1.0));

                    // skip filtered track samples before the segment, then copy those inside it
                    while (p < time[0].length && time[0][p] < Sdouble) {
                        p++;
                    }
                    while (p < time[0].length && time[0][p]  < Edouble) {
                        times.addElement(new Double(time[0][p]));
                        ypos.addElement(new Double(data[1][p]));
                        xpos.addElement(new Double(data[2][p]));
                        depth.addElement(new Double(maxseadepth));
                        indices.addElement(new Double(i * 1.0));
                        p++;
                    }
                    
                    // Ends just inside the interval, unlike processCruiseData, which ends 0.001 s
                    // after it.
                    times.addElement(new Double(Edouble - 0.001));
                    ypos.addElement(new Double(nextXposEnd));
                    xpos.addElement(new Double(nextYposEnd));
                    depth.addElement(new Double(maxseadepth));
                    indices.addElement(new Double(i * 1.0));
                    
                    times.addElement(new Double(Edouble));
                    ypos.addElement(new Double(nextXposEnd));
                    xpos.addElement(new Double(nextYposEnd));
                    depth.addElement(new Double(Double.NaN));
                    indices.addElement(new Double(i * 1.0));

                }

                int N = times.size();
                Double[] buffer = new Double[N];

                times_a = ArrayUtils.toPrimitive(times.toArray(buffer));
                xpos_a = ArrayUtils.toPrimitive(xpos.toArray(buffer));
                ypos_a = ArrayUtils.toPrimitive(ypos.toArray(buffer));
                depth_a = ArrayUtils.toPrimitive(depth.toArray(buffer));
                indices_a  = ArrayUtils.toPrimitive(indices.toArray(buffer));

                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times_a
                });

                FlatField depthTimeTrackCurtain =
                        new FlatField(argosDepthTimeFT, domain);
                depthTimeTrackCurtain.setSamples(new double[][] {depth_a}, false);

                Gridded3DDoubleSet lonLatDomain = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                        new double[][] {depth_a, ypos_a, xpos_a}
                , N);
                FlatField lonLatTemp =
                        new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), lonLatDomain);

                double lonLatTrackTimes[][] = new double[1][N];
                lonLatTrackTimes[0] = times_a;

                lonLatTemp.setSamples(lonLatTrackTimes, false);
                
                lonLatTrackCurtain = lonLatTemp;

                setHauloutData(depthTimeTrackCurtain);
                setLLHauloutData(lonLatTrackCurtain);
                hasHaulouts = true;
            } catch (Exception e) {
                System.out.println("Error whilst processing haulouts" + e);
                e.printStackTrace();
            }
        }
        Status.info("finished processing haulouts");
    }

    
	public void setDiveProfileData (FieldImpl diveprofiles) {
		// Later calls merge rather than replace: the new profiles are put in front of the stored
		// ones. Only the first call, when nothing is stored yet, keeps the argument itself; null
		// clears the stored profiles.
		if (this.diveProfilesFieldImpl != null && diveprofiles != null) {
			try {
				// Both fields need an Irregular1DDoubleSet domain; any other domain throws
				// ClassCastException to the caller, as only BriviNia and remote exceptions are
				// caught.
				Irregular1DDoubleSet orgset = (Irregular1DDoubleSet) this.diveProfilesFieldImpl.getDomainSet();
				double[][] orgset_values = orgset.getDoubles();
				double ndivestimearray[][] = this.diveProfilesFieldImpl.getValues();
				Irregular1DDoubleSet addset = (Irregular1DDoubleSet) diveprofiles.getDomainSet();
				double[][] addset_values = addset.getDoubles();
				double[][] addset_samples = diveprofiles.getValues();

				// build a combined set: the added values first, then the original ones
				int dcount = addset_samples.length;
				// Example: stored times {10, 20} plus added {30} give the domain {30, 10, 20},
				// with the samples in the same order.
				int lena = orgset_values[0].length;
				int lenb = addset_values[0].length;
				int lenc = lena+lenb;
				double[][] nvalues = new double[1][lenc];
				System.arraycopy(addset_values[0], 0, nvalues[0], 0, lenb);
				System.arraycopy(orgset_values[0], 0, nvalues[0], lenb, lena);
				// The merged set keeps the stored field's domain type.
				Irregular1DDoubleSet nset = new Irregular1DDoubleSet(orgset.getType(), nvalues);
				double[][] nordering = new double[dcount][lenc];
				for(int x=0; x < dcount; x++){
					// the added samples first, followed by the original samples
					System.arraycopy(addset_samples[x], 0, nordering[x], 0, lenb);
					System.arraycopy(ndivestimearray[x], 0, nordering[x], lenb, lena);
				}

				FunctionType nft = (FunctionType) this.diveProfilesFieldImpl.getType();
				FlatField nnf = new FlatField(nft, nset);
				nnf.setSamples(nordering);

				// The stored field is replaced only after the merged field is fully built. If
				// BriviNia throws, the stored field stays as it was and the new profiles are dropped,
				// with only a console message.
				this.diveProfilesFieldImpl = nnf;
			} catch (BriviNiaException e) {
				System.out.println("Trouble make dummy selection point " + e);
			} catch (RemoteException e) {
				System.out.println("Trouble make dummy selection point " + e);
			}
		} else {
			this.diveProfilesFieldImpl = diveprofiles;
		}
		}

	
    public FieldImpl getDiveProfileData() {return diveProfilesFieldImpl;}


    public void setDiveMaxDuratioData(FieldImpl diveduration) {this.diveMaxDurationFieldImpl = diveduration;}

    public FieldImpl getDiveMaxDuratioData() {return diveMaxDurationFieldImpl;}

    
    public void setBottomLLProfileData(FlatField bottomprofiles) {this.bottomLLProfilesFlatField = bottomprofiles;}

    public FieldImpl getBottomLLProfileData() {return bottomLLProfilesFlatField;}

    public void setBottomProfileData(Data bottomprofiles) {this.bottomProfilesSet = bottomprofiles;}

    public Data getBottomProfileData() {return bottomProfilesSet;}

    
    // TEMPERATURE
	public void setTemperatureProfileData(FieldImpl [] temperaturesetprofiles) {
		this.temperatureProfilesFieldImpl = temperaturesetprofiles;
		}

	
    public FieldImpl[] getTemperatureProfileData() {return temperatureProfilesFieldImpl;}

    
	public void setInterpolatedTemperatureProfileData(FlatField [] tprofileFields) {
		this.interpolatedTempProfFlatFields = tprofileFields;
		}

	
    public FlatField[] getInterpolatedTemperatureProfileData() {return interpolatedTempProfFlatFields;}

	public void setTemperatureLLProfileSet(SampledSet temperaturesetprofiles) {
		this.temperatureLLProfilesSet = temperaturesetprofiles;
		}

	
    public SampledSet getTemperatureLLProfileSet() {return temperatureLLProfilesSet;}

    
    // SALINITY
	public void setSalinityProfileData(FieldImpl [] salinity) {
		this.salinityProfilesFieldImpl = salinity;
		}

	
    public FieldImpl[] getSalinityProfileData() {return salinityProfilesFieldImpl;}

    
	public void setInterpolatedSalinityProfileData(FlatField [] sprofileFields) {
		this.interpolatedSalProfFlatFields = sprofileFields;
		}

	
    public FlatField[] getInterpolatedSalinityProfileData() {return interpolatedSalProfFlatFields;}

    
    public void setSalinityLLProfileData(FieldImpl salinityprofiles) {
    	this.salinityLLProfilesFieldImpl = salinityprofiles;
    	}

    
    public FieldImpl getSalinityLLProfileData() {return salinityLLProfilesFieldImpl;}

	public void setSalinityLLProfileSet(SampledSet salinityprofiles) {
		this.salinityLLProfilesSet = salinityprofiles;
		}

	
    public SampledSet getSalinityLLProfileSet() {return salinityLLProfilesSet;}

    
    // CONDUCTIVITY
	public void setConductivityProfileData(FieldImpl [] conduct) {
		this.conductivityProfilesFieldImpl = conduct;
		}

	
    public FieldImpl[] getConductivityProfileData() {return conductivityProfilesFieldImpl;}

    
	public void setInterpolatedConductivityProfileData(FlatField [] cprofileFields) {
		this.interpolatedCondProfFlatFields = cprofileFields;
		}

	
    public FlatField[] getInterpolatedConductivityProfileData() {return interpolatedCondProfFlatFields;}

    
    public void setConductivityLLProfileData(FieldImpl conductprofiles) {
    	this.conductivityLLProfilesFieldImpl = conductprofiles;
    	}

    
    public FieldImpl getConductivityLLProfileData() {return conductivityLLProfilesFieldImpl;}

	public void setConductivityLLProfileSet(SampledSet conductprofiles) {
		this.conductivityLLProfilesSet = conductprofiles;
		}

	
    public SampledSet getConductivityLLProfileSet() {return conductivityLLProfilesSet;}

    
    // CHLOROPHYLL
	public void setChlorophyllProfileData(FieldImpl [] chloro) {
		this.chlorophyllProfilesFieldImpl = chloro;
		}

	
    public FieldImpl[] getChlorophyllProfileData() {return chlorophyllProfilesFieldImpl;}

    
	public void setInterpolatedChlorophyllProfileData(FlatField [] cchloroprofileFields) {
		this.interpolatedChloroProfFlatFields = cchloroprofileFields;
		}

	
    public FlatField[] getInterpolatedChlorophyllProfileData() {return interpolatedChloroProfFlatFields;}

    
    public void setChlorophyllLLProfileData(FieldImpl chlorophyllprofiles) {
    	this.chlorophyllLLProfilesFieldImpl = chlorophyllprofiles;
    	}

    
    public FieldImpl getChlorophyllLLProfileData() {return chlorophyllLLProfilesFieldImpl;}

	public void setChlorophyllLLProfileSet(SampledSet chlorophyllprofiles) {
		this.chlorophyllLLProfilesSet = chlorophyllprofiles;
		}

	
    public SampledSet getChlorophyllLLProfileSet() {return chlorophyllLLProfilesSet;}

    
	public void setLLDiveProfileData (FieldImpl diveprofiles) {
		// Works like setDiveProfileData but on a 3-D gridded domain: the added data goes first,
		// then the stored data. The lengths here come from the sample arrays, so the sample counts
		// must equal the domain lengths. Null clears the stored data.
		if (this.diveProfilesLLFieldImpl != null && diveprofiles != null) {
			try {
		Gridded3DDoubleSet orgset = (Gridded3DDoubleSet) this.diveProfilesLLFieldImpl.getDomainSet();
		double[][] orgset_values = orgset.getDoubles();
		double ndivestimearray[][] = this.diveProfilesLLFieldImpl.getValues();
		Gridded3DDoubleSet nset = (Gridded3DDoubleSet) diveprofiles.getDomainSet();
		double[][] nset_values = nset.getDoubles();
		double[][] nset_samples = diveprofiles.getValues();
		
		// build a combined set: the added values first, then the original ones
		int setlen = nset_values.length;
		// lena and lenb come from the sample arrays, the new batch and the stored one.
		int lena = nset_samples[0].length;
		int lenb = ndivestimearray[0].length;
		int lenc = lena+lenb;
		double[][] nvalues = new double[setlen][lenc]; // one row per domain dimension
        for (int i=0; i < setlen; i++) {
			System.arraycopy(nset_values[i], 0, nvalues[i], 0, lena);
			System.arraycopy(orgset_values[i], 0, nvalues[i], lena, lenb);
        	}
        // The merged 3-D domain has the new batch's positions first, then the stored ones.
        Gridded3DDoubleSet tmpset = new Gridded3DDoubleSet(orgset.getType(), nvalues, lenc);
		int dcount = nset_samples.length;
		double[][] nvalues2 = new double[dcount][lenc];
		for (int i=0; i<dcount; i++){  
			System.arraycopy(nset_samples[i], 0, nvalues2[i], 0, lena);
			System.arraycopy(ndivestimearray[i], 0, nvalues2[i], lena, lenb);
			}


		FunctionType nft = (FunctionType) this.diveProfilesLLFieldImpl.getType();
		FlatField nnf = new FlatField(nft, tmpset);
		nnf.setSamples(nvalues2);
		
		this.diveProfilesLLFieldImpl = nnf;
		} catch (BriviNiaException e) {
			System.out.println("setLLDiveProfileData: Trouble make dummy selection point " + e);
			} catch (RemoteException e) {
				System.out.println("setLLDiveProfileData: Trouble make dummy selection point " + e);
			}
	} else {
		this.diveProfilesLLFieldImpl = diveprofiles;
		}
    }

    
    public FieldImpl getLLDiveProfileData() {return diveProfilesLLFieldImpl;}


    public void setLLDiveMaxDurationData(FieldImpl diveduration) {this.diveMaxDurationLLFieldImpl = diveduration;}

    public FieldImpl getLLDiveMaxDurationData() {return diveMaxDurationLLFieldImpl;}

    
    public void setDiveMaxDepthData (FlatField maxdepth){
		mvdt.getRealTupleType("argosTimeDepthDaylightRTT");
    	
		// Unlike the profile merges, max depths are appended: stored values first, then the new
		// ones. The domain is rebuilt as a plain 0..nlen-1 index, so the original domain values of
		// both fields are not kept. Null clears the stored max depths.
		if (this.diveMaxDepthField != null && maxdepth != null) {
    		try {
    		// Example: 2 stored dives plus 3 new give 5 samples on index 0..4, with the stored
    		// ones at 0 and 1.
    		int len1 = this.diveMaxDepthField.getDomainSet().getLength();
    		int len2 = maxdepth.getDomainSet().getLength();
    		int nlen = len1+len2;
    		Integer1DSet nset = new Integer1DSet(mvdt.getRealType("indexRT"), nlen);
    		double[][] val1 = this.diveMaxDepthField.getValues();
    		double[][] val2 = maxdepth.getValues();
    		FunctionType nft = (FunctionType) this.diveMaxDepthField.getType();
    		// Every range component of the stored field is copied: three from processDiveData
    		// (time, depth, daylight), two from processSepDiveData (time, depth).
    		double[][] nvalues = new double[val1.length][nlen];
    		
    		// The field is swapped in only after setSamples, so a failure keeps the stored values.
    		FlatField nff = new FlatField(nft, nset);
    		// The new field must have at least as many range components as the stored one, or the
    		// copy throws.
    		for (int i = 0; i < val1.length; i++) {
        		System.arraycopy(val1[i], 0, nvalues[i], 0, len1);
    			System.arraycopy(val2[i], 0, nvalues[i], len1, len2);
    		}
    		nff.setSamples(nvalues);
    		this.diveMaxDepthField = nff;
    		} catch (BriviNiaException e) {
    			System.out.println("Trouble joining max depths "+e);
    		} catch (RemoteException e) {
    			System.out.println("Trouble joining max depths "+e);
    		}
    	} else {
    		this.diveMaxDepthField = maxdepth;
    		}
    }

    
    public FlatField getDiveMaxDepthData() {return diveMaxDepthField;}

    
    public void setCruiseData(FlatField cruisedata) {this.cruiseField = cruisedata;}

    public FlatField getCruiseData() {return cruiseField;}

    
    public void setLLCruiseData(FlatField cruisedata) {this.cruiseLLField = cruisedata;}

    public FlatField getLLCruiseData() {return cruiseLLField;}

    
    public void setHauloutData(FlatField hauloutdata) {this.hauloutField = hauloutdata;}

    public FlatField getHauloutData() {return hauloutField;}

    
    public void setLLHauloutData(FlatField hauloutdata) {this.hauloutLLField = hauloutdata;}

    public FlatField getLLHauloutData() {return hauloutLLField;}

    
    // derived data
    public void setDerivedPeriodData(FlatField [] derivedata) {
    	// Keeps the data and hasDerivedPeriodData in step.
    	if (derivedata == null) {
    		this.hasDerivedPeriodData = false;
    		this.derivedPeriodDataFlatFieldArray = null;
    	} else {
    		this.derivedPeriodDataFlatFieldArray = derivedata;
    		this.hasDerivedPeriodData = true;
    		}
    	}

    
    public FlatField[] getDerivedPeriodData() {return derivedPeriodDataFlatFieldArray;}

    
    /**
     * Keeps the data and hasDerivedPointData in step.
     */
    public void setDerivedPointData(FlatField [] derivedata) {
    	if (derivedata == null) {
    		this.hasDerivedPointData = false;
    		this.derivedPointDataFlatFieldArray = null;
    	} else {
    		this.derivedPointDataFlatFieldArray = derivedata;
    		this.hasDerivedPointData = true;
    		}
    	}

    
    public FlatField[] getDerivedPointData() {return derivedPointDataFlatFieldArray;}


    
    // when nothing is selected, a dummy FlatField with NaN samples is set on the reference

    public void setSelectedSurfaceTrackPoints(Data surfacetrackpoints) {
	// Stores the argument even when null, so the getter can return null while the reference holds
	// a dummy.
	this.selectedSurfaceTrackPointsFlatField = surfacetrackpoints;
	Data tmp = this.selectedSurfaceTrackPointsFlatField;
	if (this.selectedSurfaceTrackPointsFlatField == null) {
	    tmp = getDummySelectedPoints();
	    }
	try {
	    selectedTrackPointsRef.setData(tmp);
	    } catch (Exception e) {System.out.println(e);}
	}

    
    public Data getSelectedSurfaceTrackPoints() { return selectedSurfaceTrackPointsFlatField; }

    
    /**
     * Builds a one-sample field whose index domain and five range values are all NaN. This gives
     * the selection references something to hold when nothing is selected. The FunctionType's
     * range must have exactly five components to match nvalues. Returns null if BriviNia fails.
     */
    public Data getDummySelectedPoints () {
		double[][] nvalues = new double[5][1];
		float[][] ffsamples = {{Float.NaN}};
		Data ffnewdata = null;
    	
    	try {
    		// A float set with a single NaN value as the index domain.
    		Gridded1DSet nset = new Gridded1DSet(mvdt.getRealType("indexRT"), ffsamples, ffsamples[0].length);
    		FlatField nnf = new FlatField(mvdt.getFunctionType("argosIndexedLLRadTimeOrginalIndexFT"), nset);
    		nvalues[0][0] = Double.NaN;
    		nvalues[1][0] = Double.NaN;
    		nvalues[2][0] = Double.NaN;
    		nvalues[3][0] = Double.NaN;
    		nvalues[4][0] = Double.NaN;
    		nnf.setSamples(nvalues);
    		ffnewdata = nnf;
    		} catch (BriviNiaException e) {
    			System.out.println("Trouble make dummy selection point "+e);
    		} catch (RemoteException e) {
    			System.out.println("Trouble make dummy selection point "+e);
    		}
		return ffnewdata;
		}

    
    public void setSelectedDivePoints(Data selectedpoint) {
	this.selectedDivePointsFlatField = selectedpoint;
	if (this.selectedDivePointsFlatField == null) {
		this.selectedDiveTimeDepthPoints = getDummySelectedPoints();
	} else {
		// The non-null argument is cast to FlatField outside the try, so other Data types throw
		// ClassCastException; an empty field is replaced by a dummy for display.
		if (((FlatField)this.selectedDivePointsFlatField).getLength() > 0) {
			this.selectedDiveTimeDepthPoints = this.selectedDivePointsFlatField;
		} else {
			this.selectedDiveTimeDepthPoints = getDummySelectedPoints();
		}
	}
    	
	Data tmp = this.selectedDiveTimeDepthPoints;
	// Covers the case where getDummySelectedPoints itself returned null.
	if (tmp == null) {
	    tmp = getDummySelectedPoints();
	    }
	try {
	    selectedDivePointsRef.setData(tmp);
	    } catch (Exception e) {System.out.println(e);}
	}


    public Data getSelectedDivePoints() {
    	
	return selectedDivePointsFlatField;
	}

    
    public Data getSelectedDiveTimeDepthPoints() {
		return selectedDiveTimeDepthPoints;
		}

    
    /**
     * Same pattern as the track selection: store the argument, display a dummy when it is null.
     */
    public void setSelectedHauloutPoints(Data selectedpoint) {
	this.selectedHauloutPoints = selectedpoint;
	Data tmp = this.selectedHauloutPoints;
	if (this.selectedHauloutPoints == null) {
	    tmp = getDummySelectedPoints();
	    }
	try {
	    selectedHauloutPointsRef.setData(tmp);
	    } catch (Exception e) {System.out.println(e);}
	}


    public Data getSelectedHauloutPoints() { return selectedHauloutPoints; }


    public void setSelectedCruisePoints(Data selectedpoint) {
    this.selectedCruisePoints = selectedpoint;
    Data tmp = this.selectedCruisePoints;
    if (this.selectedCruisePoints == null) {
        tmp = getDummySelectedPoints();
        }
    try {
    	selectedCruisePointsRef.setData(tmp);
        } catch (Exception e) {System.out.println(e);}
    }


    public Data getSelectedCruisePoints() { return selectedCruisePoints; }


    public void setSelectedCTDtemperaturePoints(Data selectedpoint) {
    this.selectedCTDtemperaturePoints = selectedpoint;
    Data tmp = this.selectedCTDtemperaturePoints;
    if (this.selectedCTDtemperaturePoints == null) {
        tmp = getDummySelectedPoints();
        }
    try {
    	selectedCTDTemperaturePointsRef.setData(tmp);
        } catch (Exception e) {System.out.println(e);}
    }


    public Data getSelectedCTDtemperaturePoints() { return selectedCTDtemperaturePoints; }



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


    /**
     * Reads summary periods into per-row Real arrays and builds two depth fields: one against
     * time, and one placed along the visible track. The result set must be scrollable, and the
     * visible filtered fields must exist for the second field.
     */
    public void setSummaryData(ResultSet resultSet, ResultSetMetaData  rsmd) {

        int i,rowCnt = 0;

        try   {

            // Moving to the last row gives the row count, so the result set must be scrollable.
            resultSet.last();   // Move cursor to last row.
            rowCnt = resultSet.getRow(); // Record last row number
            rsmd.getColumnCount();
            resultSet.beforeFirst();    // move back to start
            resultSet.beforeFirst();

            // depth modifier

            double depthFactor = ((Double)mvdt.getDefaultObject("depthFactor")).doubleValue();

            // With no rows, these are cleared; summaryMidTimes and summaryCols are not touched.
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
                // Five samples per period: start three times and end twice.
                double [] maxDepthData = new double[rowCnt * 5];
                double [] samplingTimes = new double[rowCnt * 5];

                for (i = 0; i < rowCnt; i++)   {

                    try {
                        resultSet.next();

                        sdate = resultSet.getTimestamp("S_DATE");
                        edate = resultSet.getTimestamp("E_DATE");

                        Real diveTime,haulTime,surfTime;
                        // If the summary columns can't be read, the times default to zero and the
                        // depth to NaN.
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

                        // Read outside the inner try, so a failure here skips the rest of the row
                        // and leaves its samples at zero.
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
                        // Each start time appears three times and each end time twice.
                        samplingTimes[i * 5    ] = summaryStartTimes[i].getValue();
                        samplingTimes[i * 5 + 1] = summaryStartTimes[i].getValue();
                       samplingTimes[i * 5 + 2] = summaryStartTimes[i].getValue();
                       samplingTimes[i * 5 + 3] = summaryEndTimes[i].getValue();
                       samplingTimes[i * 5 + 4] = summaryEndTimes[i].getValue();


                        // times can overlap by 1 second
                        if(i > 0 && Math.abs(summaryStartTimes[i].getValue() - summaryEndTimes[i - 1].getValue()) < 2)   {
                            // The period's first sample joins the previous period only when this
                            // start is within 2 s of the previous end. Example: previous end 1000
                            // and start 1001 join; a start of 1005 leaves NaN, which breaks the
                            // line.
                            maxDepthData[i * 5]     = maxdepth;
                        } else {
                            maxDepthData[i * 5]     = Double.NaN;
                        }

                        // Ramps between the dive threshold and the period depth. Example:
                        // threshold 6 and max depth 20 give 6, while max depth 2 gives 2.5.
                        maxDepthData[i * 5 + 1] = Math.min(diveDepthThreshold,maxdepth + 0.5);
                        maxDepthData[i * 5 + 2] = maxdepth;
                        maxDepthData[i * 5 + 3] = maxdepth;
                        maxDepthData[i * 5 + 4] = Math.min(diveDepthThreshold,maxdepth + 0.5);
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
                // twice; an irregular set, as periods can overlap by a second.
                Irregular1DDoubleSet argosTimeGrid = new Irregular1DDoubleSet(argosTimeRT,new double[][]{samplingTimes});

                maxDepthInPeriodFF = new FlatField(argosDepthTimeFT,argosTimeGrid);
                maxDepthInPeriodFF.setSamples(new double[][]{maxDepthData});

                // merge the track positions with the positions resampled at the
                // summary sampling times, each carrying the period's depth

                double [][]xyLocs =           trackFlatFieldFiltered.getDomainSet().getDoubles();
                double [][]trackInfo =        trackFlatFieldFiltered.getValues();
                // Positions of the visible track at every sampling time.
                double [][]maxTimeXYLocs =    ((FlatField) trackFlatFieldFilteredTimePosition.resample(argosTimeGrid, Data.WEIGHTED_AVERAGE, Data.DEPENDENT)).getValues();

                int j,k,extrasLength, maxLength, trackLength, start, maxXYLocsIndex, trackXYLocsIndex;

                maxXYLocsIndex = 0;        //index into maxTimeXYLocs
                trackXYLocsIndex = 0;
                start = 0;
                extrasLength = 0;
                maxLength = samplingTimes.length;
                // start becomes the first track sample not before the first sampling time;
                // extrasLength counts the track samples after it that fall before the last
                // sampling time.
                trackLength = trackInfo[0].length;

                // get the start of relevant data

                while ((start < trackLength) && (trackInfo[0][start] < samplingTimes[0])) {
                    start++;
                }

                // compute the number of extra xyLocs (ie tracks not in the maxtimLocs)

                while (((start + extrasLength) < trackLength) && (trackInfo[0][start + extrasLength] < samplingTimes[maxLength - 1])) {
                    extrasLength++;
                }

                // Every sampling point plus each track fix inside the summary span.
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
                    // Track fixes before the current sampling time are inserted first and take
                    // that sampling point's depth. Example: sampling times 100 and 200 with a fix
                    // at 150 give 100, 150, 200, with 150 taking the depth of the point at 200.
                    while ((j < start+ extrasLength) && (trackInfo[0][j] < samplingTimes[maxXYLocsIndex])) {
                        xyLocsUpdatedTimes[updateIndex] = trackInfo[0][j];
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

                // Rows are depth, longitude and latitude, mapped to the interleaved times.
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
     * Returns one field of a numeric column against time: three samples per row (start, start,
     * end), each time shifted by whenRatio seconds. The value is multiplied by divisor; for
     * example 5 with a divisor of 0.1 gives 0.5. It returns null for no rows or any failure.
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
                            // An unreadable column gives NaN for the whole period.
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

                        // Start appears twice and end once, all shifted by whenRatio.
                        derivedTimes[i * 3    ] = startTimes[i]+whenRatio;
                        derivedTimes[i * 3 + 1] = startTimes[i]+whenRatio;
                        derivedTimes[i * 3 + 2] = endTimes[i]+whenRatio;

                        // times can overlap by 1 second
                        if(i > 0 && Math.abs(startTimes[i]-endTimes[i - 1]) < 2)   {
                            // Joined to the previous period only when this start is within 2 s of
                            // its end; otherwise NaN breaks the line.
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
    * One sample per row at D_DATE plus whenRatio, holding the column value times divisor, or NaN
    * when it can't be read. Returns null for no rows or a failure.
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



  /**
   * The parameter shadows the member, so "this." is needed to store it.
   */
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
     * Builds or extends the uplink field and puts it on uplinksPointsRef. New times go before the
     * stored ones: with stored {5, 6} and new {1}, the times become {1, 5, 6} on index 0..2.
     * checkSums must be at least as long as times; an empty times array changes nothing.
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
                    System.arraycopy(times   ,0 ,newSamples[0],0,l0);
                    System.arraycopy(oldSamples[0],0,newSamples[0],l0,l1);
                    System.arraycopy(checkSums,0,newSamples[1],0,l0);
                    System.arraycopy(oldSamples[1],0,newSamples[1],l0,l1);

                    allTransTimesFlatField = new FlatField(mvdt.getFunctionType("argosOrginalIndex_argosTimeCheckSumFT"),rtSet);
                    allTransTimesFlatField.setSamples(newSamples,false);

                }

                uplinksPointsRef.setData(allTransTimesFlatField);
            }

        } catch (Exception e) {System.out.println(e);}


    }


    /**
     * Builds two fields from the same data: depth against time, and index against time and depth.
     * depths must be at least as long as times; its floats are widened to double.
     */
    public void setSpotDepths(double [] times, float [] depths) {
        int len = times.length;
        double [][] samples = new double[1][len];
        double [][] samples2 = new double[1][len];
        double [][] pairedSamples = new double[2][len];
        for(int i = 0; i < len; i++) {
            samples[0][i] = times[i];
            samples2[0][i] = depths[i];
            pairedSamples[0][i] = samples[0][i];
            pairedSamples[1][i] = depths[i];
        }

        try {
            Irregular1DDoubleSet iSet = new Irregular1DDoubleSet(mvdt.getRealType("argosTimeRT"), samples);
            spotDepthField = new FlatField(mvdt.getFunctionType("argosDepthTimeFT"), iSet);
            spotDepthField.setSamples(samples2);

            Integer1DSet iSet2 = new Integer1DSet(mvdt.getRealType("indexRT"), len);
            indexedSpotDepthField = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeFT"), iSet2);
            indexedSpotDepthField.setSamples(pairedSamples);
        } catch (Exception e) {System.out.println("Error making spot depth fields " + e);}

    }

}
