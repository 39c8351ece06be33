import brivinia.DataReferenceImpl;
import brivinia.DisplayImpl;

/**
 * Interface to handle the propagation of Time events to Time-linked
 * DisplayImpls:
 * <p>
 * 1) Set Time-linked DisplayImpl Time range
 * <p>
 * 2) Set Time-linked DisplayImpl Time window range
 * <p>
 * 3) Get Time-linked DisplayImpl Time window DataReference
 * 
 */
public interface MamBriviNiaTimeLinkedDisplay {

	/**
	 * Method to set the time range of a time-linked display's animation control
	 * 
	 * @param timeRange The new time range (double array size 2)
	 */
	public void setTimeRange(double[] timeRange);

	// **********
	// **********Time Window (animation) related methods***************
	// **********

	/**
	 * Set the "time window" within the field - meant to not necessarily match the
	 * underlying actual time extent of the field but maybe trimmed to a particular
	 * window (e.g. 5 minutes when field has actual times of 7, 13, 18 mins past the
	 * hour [of course, with the date])
	 * 
	 */
	public void setTimeWindowRange(double[] timeRange);

	/**
	 * Get the DataReference corresponding to a particular time window slice (i.e.
	 * time value)
	 * 
	 */
	public DataReferenceImpl getTimeWindowRef();

	/**
	 * Set the time reference to listen to - this is the time window slider
	 * reference
	 * 
	 */
	public void setTimeWindowRefToListenTo(DataReferenceImpl timeWindowSliderDataReference);

	/**
	 * Get the time reference we're listening to right now (e.g. perhaps we want to
	 * stop and toggle it off)
	 * 
	 */
	public DataReferenceImpl getTimeWindowRefToListenTo();

	/**
	 * Stop listening to timeWindowRefToListenTo - e.g. because we don't want to do
	 * something further in the pipeline
	 * 
	 */
	public void stopListeningToTimeWindowRef();

	/**
	 * Start listening to timeWindowRefToListenTo
	 * 
	 */
	public void startListeningToTimeWindowRef();

	/**
	 * Get the name of this display for display purposes
	 * 
	 */
	public String getName();

	/**
	 * Get the main DisplayImpl - have this just in case want to do something among
	 * the lines of zoomed in to some coordinates
	 * 
	 * TODO Would be better to just have methods for doing things on the
	 * DisplayImpl
	 * 
	 */
	public DisplayImpl getMainInputDisplay();

}
