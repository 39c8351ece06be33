import brivinia.Data;
import brivinia.FlatField;

/**
 * Abstract base for data adapters, allowing extensibilility in the methods for retrieving
 * and "translating" track and location data into BriviNia data.
 * 
 * 
 */
abstract public class MamBriviNiaTrackDataAdapter {
    
    /**
     * Data type codes double as indexes into adapterSupportsDataType, so they must stay contiguous
     * from 0.
     */
    public static final int LOCATIONS = 0;
    public static final int FILTERED_TRACK = 1;
    public static final int DEPTHS = 2;
    public static final int SMRU_DIVES = 3;
    public static final int SMRU_CRUISES = 4;
    public static final int SMRU_HAULOUTS = 5;
    public static final int SMRU_SUMMARIES = 6;
    public static final int SMRU_UPLINKS = 7;
    public static final int SMRU_SPOTDEPTHS = 8;
    public static final int SMRU_CTDCASTS = 9;
    public static final int GENERIC_TIMESERIES_AVERAGES = 10;
    public static final int GENERIC_TIMESERIES_POINTS = 11;
    
    /**
     * Sized from the last code; a new type added after GENERIC_TIMESERIES_POINTS must replace it
     * here or its index falls outside the array.
     */
    protected static final int numDataTypes = GENERIC_TIMESERIES_POINTS + 1;
    
    /**
     * Array to hold the supported data types.
     */
    protected boolean[] adapterSupportsDataType = new boolean[numDataTypes];
    
    
    /**
     * Package-private, so only adapters in the same package can extend this class.
     */
    MamBriviNiaTrackDataAdapter() {

    }

    /**
     * The argument is ignored; equivalent to the no-argument constructor.
     */
    MamBriviNiaTrackDataAdapter(String source) {
        this();
    }

    /**
     * Get whether the data adapter supports the given data type,
     * for example LOCATIONS, DEPTHS, etc.
     * 
     * @param requestType The requested data type (enumerated list as static constants)
     * @return boolean     Whether the adapter can produce the data type
     */
    public boolean getDataTypeSupported(int requestType) {
        try {
            // Negative or too-large codes throw ArrayIndexOutOfBoundsException, caught below.
            return adapterSupportsDataType[requestType];
        } catch (Exception e) {
            // Any out-of-range request type reads as unsupported rather than failing.
            return false;
        }
    }
    
    /**
     * Get the list of track names the adaptor can access
     * @return List of track names
     */
    abstract String[] getTracknames();
    
    /**
     * Get a list of track names from the adaptor, using a search string.
     * 
     * @param nameBase String containing a name, or part of a name
     * @return matching track names
     */
    abstract String[] getMatchingTracknames(String nameBase);
    
    
    /**
     * Get the track's raw location data as BriviNia .
     * @param trackName the name of the source file as provided by {@link #getTracknames()}.
     * @return data as BriviNia {@link brivinia.FlatField}.
     */
    abstract FlatField getTrack(String trackName);
 
    /**
     * Get a (unprocessed) BriviNia data object from the adaptor.
     * 
     * @param trackName String containing a name, or part of a name
     * @param requestType     The type of data to "get"
     * 
     * @return data object, as one of the generic BriviNia data types.
     */
    abstract Data getDataSet(String trackName, int requestType);
    
    

}
