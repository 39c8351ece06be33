/*
 * Holds the axes and type metadata of a gridded longitude-latitude field sampled over time, and
 * turns axis indices into two-dimensional domain sets. setFieldImplFunctionTypes splits the
 * time-to-field function type into its domain and range types. setLongitudes, setLatitudes and
 * setTimes derive first and last values, steps and flags from the axis arrays. Those setters must
 * run before the index lookups and the domain-set builders, which read the stored arrays, counts
 * and domainRTT, and setLongitudes rewrites its array in place into an increasing sequence.
 */
import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded2DDoubleSet;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.BriviNiaException;

public class TimeFieldDataSource
{
  protected String 	 sourceName;
  protected FunctionType[] functionTypesForFieldImpls;
  public FunctionType 	 fieldTimeFT;
  public FunctionType 	 fieldFT;
  public FunctionType 	 fieldTimeIsoFT;
  public FunctionType 	 fieldIsoFT;
  public RealTupleType 	 fieldTimeRT;
  public RealTupleType 	 domainRTT;
  public RealType 	 rangeRT;
  public double  	 timeStep;
  public double[] 	 times;
  protected double 	 firstTimeValue;
  protected double 	 lastTimeValue;
  protected double[] 	 timeRange;
  public int  		 numberTimes;
  public double[] 	 longitudes;
  public double  	 firstLongitudeValue, lastLongitudeValue;
  public double  	 fieldBaseLongitudeValue;
  public double  	 longitudeStep;
  /**
   * Reference longitude that setLongitudes passes to adjustLongitudeRange for every axis value.
   */
  public double  	 baseLongitude = -180;
  public int  		 numberLongitudes;

  public boolean	 inputHasRegularLongititude;

  public double[] 	 latitudes;
  public double  	 lowestLatitude, highestLatitude;
  public double  	 firstLatitudeValue, lastLatitudeValue;
  public double  	 fieldBaseLatitudeValue;
  public double  	 latitudeStep;
  public int  		 numberLatitudes;
  public boolean	 inputHasLatitudeAscending;
  public boolean	 inputHasRegularLatitude;
  public boolean	 outputLatitudeToAscend = false;

  protected FlatField 	 maskField;
  protected boolean	 globalLongitudeCoverage;

  protected double[] 	 timeValidityRange;
  protected FieldImpl[] 	 timeSeriesFieldImpls;


  public TimeFieldDataSource()
  {
    this.sourceName = new String("Unknown");
  }

  public TimeFieldDataSource(boolean outputLatitudeToAscend)
  {
    this.sourceName = new String("Unknown");
    this.outputLatitudeToAscend =  outputLatitudeToAscend;
  }

  public TimeFieldDataSource(String sourceName, boolean outputLatitudeToAscend)
  {
    this.sourceName = sourceName;
    this.outputLatitudeToAscend =  outputLatitudeToAscend;
  }

  public void setShouldLatitudesAscend(boolean   state)
  {
    this.outputLatitudeToAscend = state;
  }

  public boolean getShouldLatitudesAscend()
  {
    return outputLatitudeToAscend;
  }

  public String getName()
  {
    return sourceName;
  }

  protected void setName(String name)
  {
    this.sourceName = name;
  }

  public void setFieldImplFunctionTypes (FunctionType[] fieldImplFunctionTypes )
  {
    functionTypesForFieldImpls = fieldImplFunctionTypes;
    // Element 0 must be a function type whose range is itself a function type with a RealType
    // range, otherwise the casts throw ClassCastException; the array needs at least two entries,
    // and element 1 may be null.
    fieldTimeFT = functionTypesForFieldImpls[0];
    fieldFT     = (FunctionType)fieldTimeFT.getRange();
    fieldTimeRT = fieldTimeFT.getDomain();
    domainRTT   = fieldFT.getDomain();
    rangeRT     = (RealType)fieldFT.getRange();

    if(functionTypesForFieldImpls[1] != null) {
      fieldTimeIsoFT = functionTypesForFieldImpls[1];
      fieldIsoFT = (FunctionType)fieldTimeIsoFT.getRange();
    } else {
      fieldTimeIsoFT = null;
      fieldIsoFT = null;
    }
  }

  public FunctionType[] getFieldImplFunctionTypes ()
  {
    return functionTypesForFieldImpls;
  }

  protected void setLongitudes(float[] longs )
  {
    // Widens each float to double in a new array, then uses the double overload, which keeps and
    // rewrites that copy.
    double[] dLongs = new double[longs.length];
    for(int ii=0; ii<longs.length; ii++) {
      dLongs[ii]= longs[ii];
    }
    setLongitudes(dLongs);
  }

  protected void setLatitudes(float[] lats )
  {
    double[] dLats = new double[lats.length];
    for(int ii=0; ii<lats.length; ii++) {
      dLats[ii]= lats[ii];
    }
    setLatitudes(dLats);
  }

  protected void setLongitudes(double[] longs )
  {
      // Keeps the caller's array itself, and the loop below overwrites its entries; at least two
      // values are needed for the step.
      this.longitudes = longs;
      this.firstLongitudeValue = longitudes[0];
      // The base keeps the raw first value from before adjustment, and is the default base for
      // makeSubsetFieldDomSet.
      this.fieldBaseLongitudeValue = firstLongitudeValue;
      // The step comes from the first two raw values only, and the coverage test below treats it
      // as constant.
      this.longitudeStep = longitudes[1] - longitudes[0];

      this.numberLongitudes = longitudes.length;

      // set the first longitude to be within the range set for lowest in the first rotation
      double  lastAdjLong;
      this.firstLongitudeValue = MamBriviNiaFlatFieldUtils.adjustLongitudeRange(this.firstLongitudeValue, baseLongitude);
      lastAdjLong =  firstLongitudeValue;

      // now check the validity of the rest and ensure montonotically increasing
      double adjLong = firstLongitudeValue;
      for(int ii=0; ii<numberLongitudes; ii++)
      {
         adjLong = MamBriviNiaFlatFieldUtils.adjustLongitudeRange(longitudes[ii], baseLongitude);
         if( adjLong < lastAdjLong) {
            // Adds enough whole turns to lift the value above its predecessor: previous 170 and
            // current -170 give (int)(340/360)=0, so 1*360 is added and -170 becomes 190.
            adjLong = adjLong + (1 + (int)((lastAdjLong - adjLong)/360)) * 360;
         }
         lastAdjLong = adjLong;
         longitudes[ii] = adjLong;
      }

      lastLongitudeValue = adjLong;

      // is this a global set ..
      double gDiff1 = Math.abs(360 - (numberLongitudes * longitudeStep))/longitudeStep ;
      double gDiff2 = Math.abs(360 - (lastAdjLong - firstLongitudeValue))/longitudeStep ;
      // Global when both the count times step and the adjusted span sit within about one step of
      // 360: 144 values at step 2.5 from -180 to 177.5 give gDiff1 0 and gDiff2 1.0.
      setGlobalLongitudeCoverage((gDiff1 < 1.01) && (gDiff2 < 1.01));
  }

  protected void setLatitudes(double[] lats )
  {
      latitudes = lats;
      numberLatitudes = latitudes.length;
      firstLatitudeValue = latitudes[0];
      fieldBaseLatitudeValue = firstLatitudeValue;
      lastLatitudeValue = latitudes[numberLatitudes-1];
      lowestLatitude = Math.min(fieldBaseLatitudeValue, lastLatitudeValue);
      highestLatitude = Math.max(fieldBaseLatitudeValue, lastLatitudeValue);
      // Needs at least two latitudes, and the sign of this first step alone decides the ascending
      // flag.
      latitudeStep = latitudes[1] - latitudes[0];

      // A zero step counts as ascending.
      inputHasLatitudeAscending = latitudeStep >= 0.0;

      // Compares the mean spacing over the whole axis with the first step; an axis whose mean
      // spacing differs from the first step by 0.01 or more counts as irregular.
      double diffLatStep = Math.abs(Math.abs(((lastLatitudeValue- firstLatitudeValue)/(numberLatitudes-1)))
                         - Math.abs(latitudeStep));

      inputHasRegularLatitude =  diffLatStep < 0.01;
  }

  // get lat min and max index
  public int[] getIndexRangeFromLatitudeRange(double[] latRange)
  {
     double latMin = Math.min(latRange[0], latRange[1]);
     double latMax = Math.max(latRange[0], latRange[1]);
     int[] indRange = new int[] {0, numberLatitudes -1};

     // latitudes can be ascending or descending in the input source
     if(inputHasLatitudeAscending) {
        // Ascending: the lower bound ends as the last index with latitude at or below latMin, and
        // the upper bound as the smallest index at or above latMax, because the reverse scan keeps
        // overwriting. Latitudes 0,10,20,30 with range {25,12} give {1,3}; a bound with no match
        // stays at 0 or the last index.
        for(int ii=0; ii<numberLatitudes; ii++) {
           if(latitudes[ii] <= latMin)                      indRange[0] = ii;
           if(latitudes[numberLatitudes-1-ii] >= latMax)    indRange[1] = numberLatitudes-1-ii;
        }
     } else {
        // Descending mirrors this: latitudes 30,20,10,0 with range 12 to 25 give index 0 for
        // latMax and index 2 for latMin.
        for(int ii=0; ii<numberLatitudes; ii++) {
           if(latitudes[ii] >= latMax)                      indRange[0] = ii;
           if(latitudes[numberLatitudes-1-ii] <= latMin)    indRange[1] = numberLatitudes-1-ii;
        }
     }

     return indRange;
  }

  // no wrapping expected
  public int getLowerIndexFromLongitude(double longitude)
  {
     int indRange = 0;

     for(int ii=0; ii<numberLongitudes; ii++) {
        // Keeps overwriting, so the result is the last index whose value is at or below the
        // longitude, or 0 when none is; longitudes 0,90,180 and a value of 100 give 1.
        if(longitudes[ii] <= longitude)                      indRange = ii;
     }

     return indRange;
  }

  // no wrapping expected
  public int getUpperIndexFromLongitude(double longitude)
  {
     int indRange = numberLongitudes-1;

     // Scans from the end, so it keeps the first index at or above the value; gives the last index
     // when none is.
     for(int ii=0; ii<numberLongitudes; ii++) {
        if(longitudes[numberLongitudes-1-ii] >= longitude)    indRange = numberLongitudes-1-ii;
     }

     return indRange;
  }

  protected void setTimes(double[] times)
  {
    this.times = times;
    // Needs at least two times; timeStep is taken from the first pair and timeRange is a new
    // two-element array of the end values.
    timeStep = times[1] - times[0];
    numberTimes = times.length;
    firstTimeValue = times[0];
    lastTimeValue = times[numberTimes-1];
    timeRange = new double[] {firstTimeValue, lastTimeValue};
  }


  public double getTimeStep()
  {
    return timeStep;
  }

  public double[] getTimeRange()
  {
    return timeRange;
  }

  public double getFirstTime()
  {
    return firstTimeValue;
  }

  public double getLastTime()
  {
    return lastTimeValue;
  }

  protected void setGlobalLongitudeCoverage(boolean state)
  {
    this.globalLongitudeCoverage = state;
  }

  public boolean getGlobalLongitudeCoverage()
  {
    return globalLongitudeCoverage;
  }


  public double[] getInvFieldTimeValidityRange()
  {
    return timeValidityRange;
  }


  /**
   * All four arguments are ignored; the stored array is returned as is.
   */
  public FieldImpl[] getTimeSpanFieldImpl(double[] timeSpanRange, float tStride, float[] levelRange, boolean subSampleTime )
  {
    return timeSeriesFieldImpls;
  }

  public void setMask(FlatField  maskFF)
  {
    maskField = maskFF;
  }

  public FlatField  getMask()
  {
    return maskField;
  }


  public Gridded2DDoubleSet makeOriginalFieldDomSet()
  {
    return MamBriviNiaFlatFieldUtils.makeFieldDomSet(domainRTT, longitudes, latitudes);
  }


  public Gridded2DDoubleSet makeSubsetFieldDomSet(int lonStart, int latStart, int lonEnd, int latEnd)
  {
     // Uses the raw first longitude as the base for re-wrapping the subset axis.
     return makeSubsetFieldDomSet( lonStart,  latStart,  lonEnd,  latEnd, fieldBaseLongitudeValue);
  }

  public Gridded2DDoubleSet makeSubsetFieldDomSet(int lonStart, int latStart, int lonEnd, int latEnd,
                                                  double baseLon)
  {
    // protect by clamping with high most range of grid
    lonStart = Math.max(lonStart, 0);
    latStart = Math.max(latStart, 0);
    // After clamping, start must not exceed end on either axis; otherwise a count falls to zero or
    // below and an allocation or lonArr[0] throws.
    lonEnd = Math.min(lonEnd, numberLongitudes-1);
    latEnd = Math.min(latEnd, numberLatitudes-1);

    int nLons =  (lonEnd - lonStart) + 1;  // account for inclusive range
    int nLats =  (latEnd - latStart) + 1;  // account for inclusive range

    double[] latVals = new double[nLats * nLons];
    double[] lonVals = new double[nLats * nLons];

    // first check the axes and adjust monotonicity for "bad" input
    double[] lonArr = new double[nLons];

    // set the first longitude relative to the base longitude
    lonArr[0] =  MamBriviNiaFlatFieldUtils.adjustLongitudeRange(longitudes[lonStart], baseLon);

    for(int ii=1; ii<nLons; ii++)
    {
       lonArr[ii] =  MamBriviNiaFlatFieldUtils.adjustLongitudeRange(longitudes[ii+lonStart], baseLon);
       if( lonArr[ii] < lonArr[ii-1]) {
          // Adds one turn only, so each value can rise by at most 360 over its adjusted value:
          // 179.5 followed by -179.5 gives 180.5.
          lonArr[ii] += 360;
       }
    }


    // now create the cartesian product
    for(int ii=0; ii<nLats; ii++)
    {
       int    latIndex = ii+latStart;
       int    iLatOffset = ii*nLons;
       for(int jj=0; jj<nLons; jj++)
       {
           // Row-major with longitude fastest, matching the nLons by nLats lengths given to the
           // set: with nLons 3, entry 4 is latitude row 1, longitude column 1.
           latVals[iLatOffset+jj] = latitudes[latIndex]; // different value in each row
          lonVals[iLatOffset+jj] = lonArr[jj];     // different value in each column
       }
    }


    Gridded2DDoubleSet my2Dset = null;

    try{
      my2Dset = new Gridded2DDoubleSet(domainRTT, new double[][]{lonVals, latVals},
                                        nLons, nLats);
          }
    catch (BriviNiaException ve)
          {
            // On failure the message is printed and null is returned, so callers must check the
            // result.
            System.out.println("Couldn't make the Gridded2DDoubleSet");
            System.out.println(ve);
          }

     return my2Dset;
  }
}
