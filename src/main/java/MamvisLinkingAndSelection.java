/*
 * Keeps one shared model of the time range, time window and selection settings for the whole
 * program, and mirrors each setting into a data reference so that cells and displays watching
 * those references follow it. Time-linked displays are registered in a table keyed by their
 * time-window reference name, and each entry carries active, slave and master flags. Slaves
 * receive every new window. Masters have their time-window reference watched by the inner cell,
 * whose action pushes a master's range through setTimeWindowRange to the other slaves. A display
 * listener records which display the user last pressed a mouse button or key on, and only that
 * display's changes are accepted. All times are seconds since the epoch, and the methods that
 * write references print and swallow the exceptions they catch.
 */
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import brivinia.CellImpl;
import brivinia.DataReferenceImpl;
import brivinia.DisplayEvent;
import brivinia.DisplayImpl;
import brivinia.DisplayListener;
import brivinia.Gridded2DSet;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.ReferenceActionLink;
import brivinia.ReferenceException;
import brivinia.Text;
import brivinia.ThingChangedEvent;
import brivinia.BriviNiaException;

/**
 * Process-wide holder of the shared time range, time window and selection settings. Each value is
 * also published through a BriviNia data reference, so cells and displays that watch those references
 * react when it changes.
 */
public class MamvisLinkingAndSelection
{
  // Time window stuff
  public double earliestTime, latestTime;
  /**
   * The window reference publishes a (low, high) RealTuple, and the range reference does the same
   * for the whole range; the two step-count references publish Reals.
   */
  public DataReferenceImpl selectedTimeDataRef, timeDataRef, numberTimeStepsDataRef, numberTimeStepsInWindowDataRef;
  public DataReferenceImpl selectionModeRef, selectionItemRef, selectionQuantityRef, selectionSetMethodRef;
  public RealTuple selectedTimeRangeTuple, timeRangeTuple;
  public double timeStep;
  /**
   * Step counts include both ends and are rounded, computed as (int)(width / timeStep + 1.5).
   */
  public int numberTimeSteps, numberTimeStepsInWindow;
  public double timeWidth, selectedTimeWidth;
  public double selectedTimeLow, selectedTimeHigh;
  public double seaIceTimeLow, seaIceTimeHigh, seaIceLag, sstTimeLow, sstTimeHigh, sstLag;
  public double sshTimeLow, sshTimeHigh, sshLag, uv1TimeLow, uv1TimeHigh, uv1Lag;
  public double uv2TimeLow, uv2TimeHigh, uv2Lag;
  public MamvisDataTypes mvdt;
  private MamvisGlobeDisplay currentMamvisGlobeDisplay;
  /**
   * Keyed by a display's time-window reference name; each value is a Hashtable holding the
   * display, its main input display, its time-window ref, the Boolean flags active, slave and
   * master, and, for masters, the listener stored under activeDisplay.
   */
  public Hashtable timeLinkedDisplaysHT;
  private String[] selectionModes;
  private String currentSelectionMode;
  private String[] selectionSettingMethods;
  private String currentSetSelectionMethod;
  private TimeSpanCell timeCell;
  private DisplayImpl currentInputDisplay;	// current display that user is working with
  /**
   * Values compared with currentSelectionItem.
   */
  public static int selectSinglePoints = 0, selectWholeEvent = 1;
  /**
   * Values compared with currentSelectionQuantity.
   */
  public static int selectOneAtOnce = 0, selectManyAtOnce = 1;
  private int currentSelectionQuantity, currentSelectionItem;
  public DataReferenceImpl selectedLonLatRegionRef;
  /**
   * Region as {lonLow, latLow, lonHigh, latHigh}; the 2D form below holds longitudes in row 0 and
   * latitudes in row 1.
   */
  private float[] selectedLonLatRegionCoords = null;
  private float[][] selectedLonLatRegionCoords2D = null;
  public RealTupleType selectedLonLatRegionTuple;
  public Gridded2DSet selectedLonLatRegionSet;
  
  /**
   * Declared volatile so that the unlocked first check in getInstance sees a fully built instance.
   */
  private static volatile MamvisLinkingAndSelection _instance = null;
  
  private int globalInteger;
  
  private int idCounter;
  
  /**
   * Double-checked locking: only the first caller builds the instance, inside the class lock; an
   * exception from the constructor reaches that caller and leaves _instance null, so a later call
   * tries again.
   */
  public static MamvisLinkingAndSelection getInstance() throws BriviNiaException, RemoteException 
  {
      if (_instance == null) {
          synchronized(MamvisLinkingAndSelection.class) {
              if(_instance == null)
                  _instance = new MamvisLinkingAndSelection();
          }
      }
      return _instance;
  }
  
  public int getGlobalInteger(){
	  return globalInteger;
  }
  
  public void setGlobalInteger(int i){
	  globalInteger = i;
  }
  
  /**
   * Synchronized so that concurrent callers get distinct values; the first call returns 1.
   */
  public synchronized int getUniqueID() {
	  idCounter += 1;
	  return idCounter;
  }
  
  private MamvisLinkingAndSelection() throws BriviNiaException, RemoteException 
  {
    mvdt = MamvisDataTypes.getInstance();
    // default range: the last 1.5 years up to now, in seconds
    timeWidth = 365.0*1.5*24.0*60.0*60.0;
    latestTime = System.currentTimeMillis()/1000.0;
    earliestTime = latestTime - timeWidth;
    timeStep =  24.0*60.0*60.0;
    // Worked example: 1.5 years of 365 days is 547.5 days, or 47,304,000 s; with a one-day step,
    // (int)(547.5 + 1.5) gives 549 steps.
    numberTimeSteps = (int)(timeWidth/timeStep+1.5);
    // The window starts out covering the whole range.
    selectedTimeLow = earliestTime;
    selectedTimeHigh = latestTime;
    selectedTimeWidth = selectedTimeHigh - selectedTimeLow;
    numberTimeStepsInWindow = (int)(selectedTimeWidth/timeStep+1.5);
    timeLinkedDisplaysHT = new Hashtable();
    numberTimeStepsDataRef = new DataReferenceImpl("numberTimeSteps");
    numberTimeStepsDataRef.setData(new Real(numberTimeSteps));
    numberTimeStepsInWindowDataRef = new DataReferenceImpl("numberTimeStepsInWindow");
    numberTimeStepsInWindowDataRef.setData(new Real(numberTimeStepsInWindow));
    selectedTimeDataRef = new DataReferenceImpl("TimeWindow");
    selectedTimeDataRef.setData(new RealTuple(new Real[] {new Real(selectedTimeLow), new Real(selectedTimeHigh)}));
    try
    {
      selectedLonLatRegionRef = new DataReferenceImpl("selectedLonLatRegion");
      // The default region is the whole globe, from (-180, -90) to (180, 90).
      selectedLonLatRegionCoords = new float[] {-180f, -90f, 180f, 90f};
      selectedLonLatRegionCoords2D =
	new float[][] {{selectedLonLatRegionCoords[0], selectedLonLatRegionCoords[2]}, 
		       {selectedLonLatRegionCoords[1], selectedLonLatRegionCoords[3]}}; 
      selectedLonLatRegionTuple = mvdt.getRealTupleType("argosLonLatRTT");
      // Two samples along one dimension, the region's two opposite corners.
      selectedLonLatRegionSet = new Gridded2DSet(selectedLonLatRegionTuple, selectedLonLatRegionCoords2D, 2);
      selectedLonLatRegionRef.setData(selectedLonLatRegionSet);
    }
    catch (Exception e)
    {
      // A failure here is only printed, and construction continues with whatever region fields
      // were already set.
      System.out.println(e);
    }
    timeDataRef = new DataReferenceImpl("TimeRange");
    timeDataRef.setData(new RealTuple(new Real[] {new Real(earliestTime), new Real(latestTime)}));
    // The cell is built around the shared window ref and also watches it, so writes to that ref
    // run its action; its ref is the baseline in allLinkedTimeWindowsTheSame.
    timeCell = new TimeSpanCell(selectedTimeDataRef);
    timeCell.addReference(selectedTimeDataRef);
    selectionModes = new String[] {"Nothing", "Dives", "Locations", "Haulouts", "Cruises", "Temps", "Sals", "Conds", "Chloros"};
    currentSelectionMode = "Nothing";
    selectionSettingMethods = new String[] {"Toggle", "Replace", "Add", "Subtract", "Intersect"};
    currentSetSelectionMethod = "Toggle";
    currentSelectionQuantity = selectOneAtOnce;
    currentSelectionItem = selectSinglePoints;
    try
    {
      selectionModeRef = new DataReferenceImpl("SelectionMode");
      selectionModeRef.setData(new Text(currentSelectionMode));
      selectionQuantityRef = new DataReferenceImpl("SelectionQuatity");
      selectionQuantityRef.setData(new Real(currentSelectionQuantity));
      selectionSetMethodRef = new DataReferenceImpl("SetSelectionMethod");
      selectionSetMethodRef.setData(new Text(currentSetSelectionMethod));
      selectionItemRef = new DataReferenceImpl("SelectionItem");
      selectionItemRef.setData(new Real(currentSelectionItem));
    }
    catch (Exception e)
    {
      System.out.println(e);
    }

  }
  
  /**
   * Expects at least four values in the order {lonLow, latLow, lonHigh, latHigh}. The array itself
   * is kept, so later edits by the caller show through getSelectedLonLatRegion. A new two-corner
   * set replaces the ref's data; a failure is printed, and fields set before it stay changed.
   */
  public void setSelectedLonLatRegion(float[] selectedLonLatRegionCoords)
  {
    try
    {
      this.selectedLonLatRegionCoords = selectedLonLatRegionCoords;
      selectedLonLatRegionCoords2D =
	new float[][] {{this.selectedLonLatRegionCoords[0],this.selectedLonLatRegionCoords[2]}, 
		       {this.selectedLonLatRegionCoords[1],this.selectedLonLatRegionCoords[3]}}; 
      // Row 0 has length 2, which gives the same two-corner set as the constructor builds.
      selectedLonLatRegionSet = new Gridded2DSet(selectedLonLatRegionTuple, selectedLonLatRegionCoords2D, selectedLonLatRegionCoords2D[0].length);
      selectedLonLatRegionRef.setData(selectedLonLatRegionSet);
    } 
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
  
  public float[] getSelectedLonLatRegion()
  {
    return selectedLonLatRegionCoords;
  }


  /**
   * The ref is rewritten only when the argument is a different String object from the stored one;
   * setCurrentSelectionMode follows the same pattern.
   */
  public void setCurrentSetSelectionMethod(String currentSetSelectionMethod)
  {
    if (currentSetSelectionMethod != this.currentSetSelectionMethod)
    {
      try 
      {
        this.currentSetSelectionMethod = currentSetSelectionMethod;
        selectionSetMethodRef.setData(new Text(this.currentSetSelectionMethod));
      } 
      catch (Exception e)
      {
        System.out.println(e);
      }
    }
  }
  
  public int getNumberOfTimeStepsInWholeTimeRange() {return numberTimeSteps;}
  
  public int getNumberOfTimeStepsInTimeWindow() {return numberTimeStepsInWindow;}
  
  public String getCurrentSetSelectionMethod() {return currentSetSelectionMethod;}
  
  public String[] getSetSelectionMethods() {return selectionSettingMethods;}
  
  /**
   * Publishes a changed quantity as a Real in selectionQuantityRef; an equal value is ignored.
   * setCurrentSelectionItem works the same way.
   */
  public void setCurrentSelectionQuantity(int currentSelectionQuantity)
  {
    if (currentSelectionQuantity != this.currentSelectionQuantity)
    {
      try 
      {
        this.currentSelectionQuantity = currentSelectionQuantity;
        selectionQuantityRef.setData(new Real(this.currentSelectionQuantity));
      } 
      catch (Exception e)
      {
        System.out.println(e);
      }
    }
  }
  
  public int getCurrentSelectionQuantity() {return currentSelectionQuantity;}

  public void setCurrentSelectionItem(int currentSelectionItem)
  {
    if (currentSelectionItem != this.currentSelectionItem)
    {
      try 
      {
        this.currentSelectionItem = currentSelectionItem;
        selectionItemRef.setData(new Real(this.currentSelectionItem));
      } 
      catch (Exception e)
      {
        System.out.println(e);
      }
    }
  }
  
  public int getCurrentSelectionItem() {return currentSelectionItem;}

  public void setCurrentSelectionMode(String currentSelectionMode)
  {
    if (currentSelectionMode != this.currentSelectionMode)
    {
      try 
      {
        this.currentSelectionMode = currentSelectionMode;
        selectionModeRef.setData(new Text(this.currentSelectionMode));
      } 
      catch (Exception e)
      {
        System.out.println(e);
      }
    }
  }
  
  public String getCurrentSelectionMode() {return currentSelectionMode;}

  public String[] getSelectionModes() {return selectionModes;}

  /**
   * Each delegates to the cell; deactivate and activate suspend and resume the cell's action, so
   * master displays stop driving the shared window in between.
   */
  public boolean allLinkedTimeWindowsTheSame() {return timeCell.allLinkedTimeWindowsTheSame();}
  public void deactivateMasterDisplays() {timeCell.disableAction();}
  public void activateMasterDisplays() {timeCell.enableAction();}

  /**
   * Must be called before setTimeRange, which dereferences this display. The display first
   * receives the current range and window, then is registered as time-linked with all flags set.
   */
  public void setCurrentMamvisGlobeDisplay(MamvisGlobeDisplay currentMamvisGlobeDisplay)
  {
    this.currentMamvisGlobeDisplay = currentMamvisGlobeDisplay;
    this.currentMamvisGlobeDisplay.setTimeRange(new double[] {earliestTime, latestTime});
    this.currentMamvisGlobeDisplay.setTimeWindowRange(new double[] {selectedTimeLow, selectedTimeHigh});
    addTimeLinkedDisplay(this.currentMamvisGlobeDisplay);
  }
  
  public MamvisGlobeDisplay getCurrentMamvisGlobeDisplay() {return currentMamvisGlobeDisplay; }

  public class TimeSpanCell extends CellImpl 
  {
    public DataReferenceImpl ref;
    public DataReferenceImpl lastRefChanged;

    /**
     * The shared window reference that the other linked refs are compared against.
     */
    public TimeSpanCell(DataReferenceImpl ref) 
    {
      this.ref = ref;
    }
    /**
     * Runs after any watched reference changes. A change of the shared window is re-applied as a
     * user action, so every active slave is updated. A display's window ref is looked up by name
     * and passed on only when that link's main display is the one the user last pressed on and the
     * link is active and master. It is passed as not from the user, so that source display is
     * skipped.
     */
    public void doAction() 
    {
      if (lastRefChanged != null)
      {
        if (lastRefChanged == selectedTimeDataRef)
        {
          setTimeWindowRange(((RealTuple)lastRefChanged.getData()).getValues()[0], ((RealTuple)lastRefChanged.getData()).getValues()[1], true);
        }
        else if ((DisplayImpl)(((Hashtable)timeLinkedDisplaysHT.get(lastRefChanged.getName())).get("mainDisplay")) == currentInputDisplay 
                                                                                    && ((Boolean)(((Hashtable)timeLinkedDisplaysHT.get(lastRefChanged.getName())).get("active"))).booleanValue() 
                                                                                    && ((Boolean)(((Hashtable)timeLinkedDisplaysHT.get(lastRefChanged.getName())).get("master"))).booleanValue())
                                                                                       
        {
          setTimeWindowRange(((RealTuple)lastRefChanged.getData()).getValues()[0], ((RealTuple)lastRefChanged.getData()).getValues()[1], false);
        }
      }
    }
    
    /**
     * Compares every watched ref, the shared one included, with the shared window; ends more than
     * 1 s apart on either side make the result false. For example, (1000, 2000) against (1000.5,
     * 2003) gives false because the high ends differ by 3 s.
     */
    public boolean allLinkedTimeWindowsTheSame()
    {
      boolean timesSame = true;
      DataReferenceImpl tmpRef;
      ReferenceActionLink tmpLink;
      RealTuple mainRef;
      Vector links;
      Enumeration linkEnumeration;
      double[] mainTR;
      
      mainRef = (RealTuple)ref.getData();
      links = getLinks();
      linkEnumeration = links.elements();
      mainTR = mainRef.getValues();
      while (linkEnumeration.hasMoreElements())
      {
        tmpLink = (ReferenceActionLink)linkEnumeration.nextElement();
        tmpRef = (DataReferenceImpl)(tmpLink.getThingReference());
        if (Math.abs(mainTR[0]-((RealTuple)tmpRef.getData()).getValues()[0]) > 1.0
          ||Math.abs(mainTR[1]-((RealTuple)tmpRef.getData()).getValues()[1]) > 1.0)
        {
          timesSame = false;
        }
      }
      links.removeAllElements();

      return timesSame;
    }

    /**
     * Records which watched ref caused the event before the base class handles it, so doAction
     * knows the source; an event with no matching link leaves the previous value in place.
     */
    public boolean thingChanged(ThingChangedEvent e) throws BriviNiaException, RemoteException 
    {
      ReferenceActionLink tmpLink;
      
      tmpLink = findLink(e.getId());
      if (tmpLink != null)
      {
        lastRefChanged = (DataReferenceImpl)(tmpLink.getThingReference());
      }
      
      return super.thingChanged(e);
    }

  }
 
  /**
   * Sets the whole range, recounts its steps and resets the window to the full range. For example,
   * 0 to 864,000 s with a one-day step gives (int)(10 + 1.5) = 11 steps. The range ref is
   * rewritten only when a bound changed.
   */
  public void setTimeRange(double earliestTime, double latestTime)
  {
    this.earliestTime = earliestTime;
    this.latestTime = latestTime;
    timeWidth = this.latestTime - this.earliestTime;
    numberTimeSteps = (int)(timeWidth/timeStep+1.5);
    currentMamvisGlobeDisplay.setTimeRange(new double[] {this.earliestTime, this.latestTime});
    try 
    {
      numberTimeStepsDataRef.setData(new Real(numberTimeSteps));
      RealTuple data = (RealTuple)timeDataRef.getData();
      if (data.getValues()[0] != this.earliestTime || data.getValues()[1] != this.latestTime)
      {
        timeDataRef.setData(new RealTuple(new Real[] {new Real(this.earliestTime), new Real(this.latestTime)}));
      }
      setTimeWindowRange(this.earliestTime, this.latestTime, true);
    } 
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
  
  /**
   * Changes of 0.1 s or less at both ends are ignored, which also stops echoes of the cell's own
   * writes. On a real change every active slave gets the window, except the display in
   * currentInputDisplay; a user action first clears that field so no display is skipped. The
   * shared ref is written last, with the cell's action suspended around the write for user
   * actions.
   */
  public void setTimeWindowRange(double selectedTimeLow, double selectedTimeHigh, boolean fromUserAction)
  {
    try 
    {
    RealTuple data = (RealTuple)selectedTimeDataRef.getData();

      if ((Math.abs(selectedTimeLow - this.selectedTimeLow) > .1) || 
        (Math.abs(selectedTimeHigh-this.selectedTimeHigh) > .1)) 
      {
      this.selectedTimeLow = selectedTimeLow;
      this.selectedTimeHigh = selectedTimeHigh;
      // The stored width follows the window, so a later step keeps the window's own width.
      selectedTimeWidth = this.selectedTimeHigh - this.selectedTimeLow;
      Enumeration enumeration;
      Hashtable linkHT;
      enumeration = timeLinkedDisplaysHT.elements();
      if (fromUserAction) currentInputDisplay = null;
      while (enumeration.hasMoreElements())
      {
        linkHT = (Hashtable)enumeration.nextElement();
        if (((Boolean)linkHT.get("active")).booleanValue() 
            && ((DisplayImpl)linkHT.get("mainDisplay")) != currentInputDisplay
            && ((Boolean)linkHT.get("active")).booleanValue() 
            && ((Boolean)linkHT.get("slave")).booleanValue())
        {
          ((MamBriviNiaTimeLinkedDisplay)linkHT.get("display")).setTimeWindowRange(new double[] {this.selectedTimeLow, this.selectedTimeHigh});
        }
      }
      if (fromUserAction) timeCell.disableAction();
      selectedTimeDataRef.setData(new RealTuple(new Real[] {new Real(this.selectedTimeLow), new Real(this.selectedTimeHigh)}));
      if (fromUserAction) timeCell.enableAction();
      }
    } 
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  public double[] getTimeSelectRange()
  {
    return (new double[] {selectedTimeLow, selectedTimeHigh});
  }
  
  /**
   * The step is in seconds; 2 days 6 hours gives (48 + 6) * 3600 = 194,400 s. A zero or negative
   * result becomes 1 s, so the step counts never divide by zero.
   */
  public void setTimeStep(double daysDouble, double hours)
  {
    timeStep = (daysDouble * 24.0 + hours) * 60.0 * 60.0;
    if (timeStep <= 0.0) timeStep = 1.0;
    try 
    {
      numberTimeSteps = (int)(timeWidth/timeStep+1.5);
      numberTimeStepsDataRef.setData(new Real(numberTimeSteps));
      numberTimeStepsDataRef.setData(new Real(numberTimeSteps));
      numberTimeStepsInWindow = (int)(selectedTimeWidth/timeStep+1.5);
      numberTimeStepsInWindowDataRef.setData(new Real(numberTimeStepsInWindow));
    } 
    catch (Exception e)
    {
      System.out.println(e);
    }
  }
  
  /**
   * Keeps the window's high end and moves the low end; 3 days 12 hours gives 302,400 s. The window
   * is moved before the window's step count is recomputed and published.
   */
  public void setTimeWindowWidth(double dayDouble, double hours)
  {
     selectedTimeWidth = (dayDouble * 24 + hours) * 60.0 * 60.0;
     setTimeWindowRange(selectedTimeHigh-selectedTimeWidth, selectedTimeHigh, false);
     numberTimeStepsInWindow = (int)(selectedTimeWidth/timeStep+1.5);
     try 
     {
       numberTimeStepsInWindowDataRef.setData(new Real(numberTimeStepsInWindow));
     } 
     catch (Exception e)
     {
       System.out.println(e);
     }
  }

  public double getTimeWindowWidth()
  {
     return selectedTimeWidth;
  }

  public void selectAllTime()
  {
    setTimeWindowRange(earliestTime, latestTime, true);
  }

  public void rewindTime()
  {
    // Places the whole window just before the range, ending at earliestTime.
    setTimeWindowRange(earliestTime-selectedTimeWidth, earliestTime, true);
  }

  public void fastForwardTime()
  {
    // Places the window at the end of the range, ending at latestTime.
    setTimeWindowRange(latestTime-selectedTimeWidth, latestTime, true);
  }

  /**
   * Shifts the window one step later while keeping its width; low 0 and high 864,000 with an
   * 86,400 s step become 86,400 and 950,400.
   */
  public void stepTimeForward()
  {
    setTimeWindowRange(selectedTimeHigh-selectedTimeWidth+timeStep, selectedTimeHigh+timeStep, true);
  }
  
  /**
   * Shifts the window one step earlier while keeping its width, the mirror of stepTimeForward.
   */
  public void stepTimeBackWard()
  {
    setTimeWindowRange(selectedTimeLow-timeStep, selectedTimeLow+selectedTimeWidth-timeStep, true);
  }

  /**
   * ActiveDisplay also sets this on mouse or key presses, and user-driven window changes clear it;
   * doAction accepts a master's change only from this display.
   */
  public void setCurrentInputDisplay(DisplayImpl currentInputDisplay)
  {
    this.currentInputDisplay = currentInputDisplay;
  }

  public DisplayImpl getCurrentInputDisplay()
  {
    return currentInputDisplay;
  }

  /**
   * statusString names one flag, such as active, slave or master, and the display must already be
   * registered under its time-window ref name. Only the flag changes; the cell's watch and the
   * listener added at registration stay.
   */
  public void setDisplayLinkingStatus(MamBriviNiaTimeLinkedDisplay timeLinkedDisplay, String statusString, boolean statusBoolean)
  {
    String refName = timeLinkedDisplay.getTimeWindowRef().getName();
    Boolean statusBooleanObject = new Boolean(statusBoolean);

    Hashtable linkHT = (Hashtable)timeLinkedDisplaysHT.get(refName);
    timeLinkedDisplaysHT.remove(refName);
    linkHT.remove(statusString);
    linkHT.put(statusString, statusBooleanObject);
    timeLinkedDisplaysHT.put(refName, linkHT);
  }

  /**
   * A display whose ref name is already present has its old link removed first. A slave link
   * receives the current window at once. A master link has its time-window ref watched by the cell
   * and an ActiveDisplay listener added to its main input display, stored under activeDisplay for
   * later removal.
   */
  public void addTimeLinkedDisplay(MamBriviNiaTimeLinkedDisplay timeLinkedDisplay)
  {
    if (timeLinkedDisplaysHT.containsKey(timeLinkedDisplay.getTimeWindowRef().getName()))
    {
      removeTimeLinkedDisplay(timeLinkedDisplay);
    }
    Hashtable linkHT = new Hashtable();
    linkHT.put("display", timeLinkedDisplay);
    linkHT.put("mainDisplay", timeLinkedDisplay.getMainInputDisplay());
    linkHT.put("active", Boolean.TRUE);
    linkHT.put("slave", Boolean.TRUE);
    linkHT.put("master", Boolean.TRUE);
    linkHT.put("timeWindowRef", timeLinkedDisplay.getTimeWindowRef());
    timeLinkedDisplaysHT.put(timeLinkedDisplay.getTimeWindowRef().getName(), linkHT);
    // The flags were just stored as Boolean.TRUE, so these identity tests hold for a new link.
    if (linkHT.get("active") == Boolean.TRUE && linkHT.get("slave") == Boolean.TRUE)
         timeLinkedDisplay.setTimeWindowRange(new double[] {selectedTimeLow, selectedTimeHigh});
    if (linkHT.get("active") == Boolean.TRUE && linkHT.get("master") == Boolean.TRUE) 
    {
      try {
      timeCell.addReference(timeLinkedDisplay.getTimeWindowRef());
      ActiveDisplay ad = new ActiveDisplay();
      timeLinkedDisplay.getMainInputDisplay().addDisplayListener(ad);
      linkHT.put("activeDisplay", ad);
      } 
      catch (ReferenceException re)
      {
        System.out.println(re);
      }
      catch (BriviNiaException ve)
      {
        System.out.println(ve);
      }
      catch (RemoteException rme)
      {
        System.out.println(rme);
      }
    }
  }
  
  /**
   * Does nothing for an unregistered ref name. Otherwise it drops the link, detaches its listener
   * and stops the cell watching the display's ref, using the stored display rather than the
   * argument for both.
   */
  public void removeTimeLinkedDisplay(MamBriviNiaTimeLinkedDisplay timeLinkedDisplay)
  {
    if (timeLinkedDisplaysHT.containsKey(timeLinkedDisplay.getTimeWindowRef().getName()))
    {
      MamBriviNiaTimeLinkedDisplay display = (MamBriviNiaTimeLinkedDisplay)((Hashtable)timeLinkedDisplaysHT.get(timeLinkedDisplay.getTimeWindowRef().getName())).get("display");
      try {
      Hashtable linkHT = (Hashtable)timeLinkedDisplaysHT.remove(timeLinkedDisplay.getTimeWindowRef().getName());
      // The listener added with the link goes with it.
      if (linkHT.get("activeDisplay") != null)
        display.getMainInputDisplay().removeDisplayListener((DisplayListener)linkHT.get("activeDisplay"));
      timeCell.removeReference(display.getTimeWindowRef());
      } 
      catch (ReferenceException re)
      {
        System.out.println(re);
      }
      catch (BriviNiaException ve)
      {
        System.out.println(ve);
      }
      catch (RemoteException rme)
      {
        System.out.println(rme);
      }
    }
  }
  
  /**
   * Listener placed on each master's main input display.
   */
  class ActiveDisplay implements DisplayListener 
  {
    public void displayChanged(DisplayEvent e) {
      // remember which display the user last interacted with
      if(e.getId() == DisplayEvent.MOUSE_PRESSED ||
         e.getId() == DisplayEvent.KEY_PRESSED) {
        currentInputDisplay = (DisplayImpl)e.getDisplay();
      }
    }
  }
}
