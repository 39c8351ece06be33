import houston.Status;
import java.sql.ResultSet;
import java.sql.Statement;
import brivinia.DateTime;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.Integer1DSet;
import brivinia.Irregular1DDoubleSet;
import brivinia.Irregular1DSet;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;

public class TrackData implements MamvisDisplayDataAttributes, Cloneable {
	protected MamvisDataTypes mvdt;
	
	// members hold data for display by MamvisDisplayData
	
	//	members that hold dive data to be shown by 3D display
	public FlatField trackFlatFieldFilteredTimePosition;
	public FlatField diveProfilesAgainstTime;
	public Gridded1DDoubleSet filteredTimeSet;
	public FlatField diveMaxDurationAgainstTime;
	public FlatField diveAllPointsAgainstTime;
	
	// dive info 
	public FlatField diveProfilesDaylightAgainst3DPosition;
	public float diveDepthThreshold = 6.0F;  // depth used for the surface points of each dive
	
	public boolean hasDives = false;
	boolean hasNonZeroTimeOffset = false;
	// end of data members for display via MamvisDisplayData
	
	public void processSepDiveData(ResultSet rsRawArgosBuoyADSep) {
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

		// The threshold is in display depth units, scaled by depthFactor in the same way as
		// MAX_DEP and the sensor depths.
		float scaledDiveDepthTreshold = diveDepthThreshold * (float)depthFactor;

		String[] colDepth = new String[]{"","D1","D2","D3","D4"};
		String[] colSpeed = new String[]{"","V1","V2","V3","V4"};
		String[] colTime = new String[]{"","T1","T2","T3","T4"};

		// time and max depth of one dive for the max depth field
		double[] inputData = new double[2];

		// if there are any dives...
		if ( numRawArgosBuoyADRecords <= 0 ) {
		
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
				Integer1DSet maxSet = new Integer1DSet( mvdt.getRealType( "indexRT" ), numRawArgosBuoyADRecords );
				diveMaxDepthField = new FlatField(mvdt.getFunctionType("argosIndexedDepthTimeFT"), maxSet); 
			} catch (Exception e) {
				System.out.println("numDiveRecords=0" + e);
				return;
			}

			// arrays of value needed to make big fields
			double[][] timeValues = new double[numRawArgosBuoyADRecords][];
			// Each per-dive row is filled only when its record parses; a row left null by a failed
			// record is skipped with a warning when the rows are flattened.
			double[][] depthValues = new double[numRawArgosBuoyADRecords][];
			double[][] xValues = new double[numRawArgosBuoyADRecords][];
			double[][] yValues = new double[numRawArgosBuoyADRecords][];
			
			int allPointsSamplesFound = 0;
			int shortProfilePointsSamplesFound = 0;
			int profilePointsSamplesFound = 0;
			int shortDiveCount = 0;
			int profileCount = 0;
			boolean[] isAShortDive = new boolean[numRawArgosBuoyADRecords];

			// times at dive start, departure and end
			double[][] inputTimes2 = new double[1][3];
			double[][] depthResultsArray = new double[1][1];

			// loop over the dive records
			// for each dive calculate the values for reconstructing the parts of the path
			for ( int indexdiveInfo=0; indexdiveInfo<numRawArgosBuoyADRecords; indexdiveInfo++ ) {
			
				try {
					rsRawArgosBuoyADSep.next();
					
					int depthCount = (int)rsRawArgosBuoyADSep.getLong( DEPTHS );
					int speedCount = (int)rsRawArgosBuoyADSep.getLong( SPEEDS );
					
					double maxDepth = depthFactor * rsRawArgosBuoyADSep.getDouble( MAX_DEP );
					DateTime dateTimeDiveStart = new DateTime( rsRawArgosBuoyADSep.getTimestamp( DE_DATE ));
					if ( hasNonZeroTimeOffset ) {
						dateTimeDiveStart = applyTimeOffSet ( dateTimeDiveStart );
					}
					double diveDuration = rsRawArgosBuoyADSep.getDouble( DIVE_DUR );
					// Durations are clamped to at least 0.9 and 0.1 so the fixed offsets below
					// (0.001, 0.1, 0.05) still fall inside the dive and the times stay increasing.
					if ( diveDuration < 0.9 ) {
						diveDuration = 0.9;
					}
					double surfaceDuration = rsRawArgosBuoyADSep.getDouble( SURF_DUR );
					if ( surfaceDuration < 0.1 ) {
						surfaceDuration = 0.1;
					}
					
					// The DE_DATE timestamp is the departure point, not the dive start: the dive
					// begins diveDuration seconds earlier and the surface interval ends
					// surfaceDuration seconds later. Example: departure 1000, DIVE_DUR 60,
					// SURF_DUR 20 gives times 940, 1000 and 1020.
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
						FlatField resampledTrack2 = (FlatField) trackFlatFieldFilteredTimePosition.resample( timeSet2, 101, 202 );
						
						// get grids for this times
						double[][] grids = filteredTimeSet.doubleToGrid(inputTimes2);
						
						// get start sample
						long il = new Double(grids[0][0]).longValue();
						long iu = il + 1;
						RealTuple lowerSample = (RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)il );
						RealTuple upperSample = (RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)iu );
						
						// Only the start pair is checked for missing values; the middle and end
						// pairs are read without that check.
						if ( !lowerSample.isMissing() && !upperSample.isMissing() ) {
							double[] lowerValues = lowerSample.getValues();
							double[] upperValues = upperSample.getValues();
							double frac = grids[0][0] - il;
							diveStartX = upperValues[0]*frac + (1-frac)*lowerValues[0];
							diveStartY = upperValues[1]*frac + (1-frac)*lowerValues[1];
							
							// get intermediate sample
							il = new Double(grids[0][1]).longValue();
							iu = il+1;
							lowerValues = ((RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)il )).getValues();
							upperValues = ((RealTuple)trackFlatFieldFilteredTimePosition.getSample( (int)iu )).getValues();
							frac = grids[0][1] - il;
							diveMidX = upperValues[0]*frac + (1-frac)*lowerValues[0];
							diveMidY = upperValues[1]*frac + (1-frac)*lowerValues[1];
							
							// get end sample
							il = new Double(grids[0][2]).longValue();
							iu = il+1;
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
						numDiveSetDepths = depthCount+5;
					} else {
						// Without sensor data the layout is 7 points: surface, just below it, two
						// points at maxDepth, then the three closing points starting at index 4.
						numDiveSetDepths = numberDurationPoints;
					}
					// The three closing points use lastTimeDiveSetNum, lastTimeDiveSetNum+1 and
					// lastTimeDiveSetNum+2, so that group always fills the last three slots of the
					// arrays.
					int lastTimeDiveSetNum = numDiveSetDepths - 3;

					double[][] temptime = new double[1][numDiveSetDepths];
					double[][] temp3DFT =  new double[3][numDiveSetDepths];
					double[][] temp = new double[1][numDiveSetDepths];
					
					double diveStartTime = diveStart.getReal().getValue();
					double diveDepartTime = dateTimeDiveStart.getReal().getValue();
					double diveEndTime = diveStartTime + diveDuration;
					
					// surface point
					temptime[0][0] = diveStartTime;
					// The depth value is NaN at both ends of each dive. This leaves a gap in the
					// depth-against-time field between consecutive dives when the dives are stored
					// one after another.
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
					
					double deltaXVal = diveMidX - diveStartX;
					double deltaYVal = diveMidY - diveStartY;
					
					if (depthCount > 0) {
						// read the dive sensor data
						double d1   = rsRawArgosBuoyADSep.getDouble( colDepth[1] );
						double d2   = rsRawArgosBuoyADSep.getDouble( colDepth[2] );
						double d3   = rsRawArgosBuoyADSep.getDouble( colDepth[3] );
						double d4   = rsRawArgosBuoyADSep.getDouble( colDepth[4] );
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
						
						// The loop reads only the first depthCount entries of d, v and t; a
						// depthCount above 4 would index past these four-entry arrays and the
						// exception would drop the whole record.
						for (int i=0; i<depthCount; i++){
							int jj = i+2;
							// times are given as percentages of the dive duration
							double timeFraction = t[i]/100.0;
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
					
					temptime[0][lastTimeDiveSetNum] = diveEndTime;
					temp3DFT[0][lastTimeDiveSetNum] = scaledDiveDepthTreshold;   //round depth location of dive
					temp3DFT[1][lastTimeDiveSetNum] = diveMidX;
					temp3DFT[2][lastTimeDiveSetNum] = diveMidY;
					temp[0][lastTimeDiveSetNum] = scaledDiveDepthTreshold;

					// This point is 0.05 before the end of the surface interval, so the last two
					// points share a position but keep distinct times.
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
					// The max-depth sample is placed halfway through the dive. A max depth of zero
					// is stored as NaN so it is not drawn.
					inputData[0] = diveTimeEntered.getValue() - (diveDuration/2.0);
					
					try {
						if ( maxDepth == 0 ) {
							inputData[1] = Double.NaN;
						} else {
							inputData[1] = maxDepth;
						}
					} catch (Exception e) {
						inputData[1] = Double.NaN;
					}
					
					// The index set has one slot per record; a record that throws before this line
					// leaves its slot unset.
					diveMaxDepthField.setSample(indexdiveInfo, new RealTuple( timeDepthRTT, inputData ));
					
					// copy these values to big matrix
					timeValues[indexdiveInfo] = temptime[0];
					depthValues[indexdiveInfo] = temp[0];
					xValues[indexdiveInfo] = temp3DFT[1];
					yValues[indexdiveInfo] = temp3DFT[2];
					// The counters are updated only after a record has been fully processed, so
					// the flattened array sizes always match the rows that are not null.
					allPointsSamplesFound += numDiveSetDepths;
				}
				catch (Exception e) {
					System.out.println("dive loop " + e);
				}

			} // for loop over dives
			
			try {
				// The statement is fetched before the result set is closed, and both are then
				// closed. The result set cannot be used by the caller after this method returns.
				Statement statement = rsRawArgosBuoyADSep.getStatement();
				rsRawArgosBuoyADSep.close();
				statement.close();
			} catch (Exception e) {
				System.out.println("Problems closing dive resultSet "+ e);
			}

			// arrays to put the times, depths and positions of the sample points in
			try {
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
				// The records are flattened in their original order into all-points arrays and,
				// depending on isAShortDive, into either the profile arrays or the short-dive
				// arrays. The three indices end equal to the three totals.
				for (int i=0; i<numRawArgosBuoyADRecords; i++){
					if (timeValues[i] != null){
						for (int j=0; j<timeValues[i].length; j++){
							locAllTimes[0][currAllIndex] = timeValues[i][j];
							locAllTimesF[0][currAllIndex] = (float)timeValues[i][j];
							locAllSamples[0][currAllIndex] = depthValues[i][j];
							locAll3D[0][currAllIndex] = depthValues[i][j];
							locAll3D[1][currAllIndex] = xValues[i][j];
							locAll3D[2][currAllIndex] = yValues[i][j];
							if ( isAShortDive[i] == false ) {
								locAllTimesProfiles[0][currProfileIndex] = timeValues[i][j];
								locAllTimesProfilesF[0][currProfileIndex] = (float)timeValues[i][j];
								locAllSamplesProfiles[0][currProfileIndex]  = depthValues[i][j];
								locAll3DProfiles[0][currProfileIndex] = depthValues[i][j];
								locAll3DProfiles[1][currProfileIndex] = xValues[i][j];
								locAll3DProfiles[2][currProfileIndex] = yValues[i][j];
								currProfileIndex++;
							} else {
								locAllTimesShort[0][currShortIndex] = timeValues[i][j];
								locAllTimesShortF[0][currShortIndex] = (float)timeValues[i][j];
								locAllSamplesShort[0][currShortIndex]  = depthValues[i][j];
								locAll3DShort[0][currShortIndex] = depthValues[i][j];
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
				// An Irregular1DSet needs at least one sample, so each field is built only when
				// its count is positive and is null otherwise.
				if ( allPointsSamplesFound > 0 ) {
					// Times are cast to float for this set only; epoch seconds at float precision
					// lose sub-second resolution, so the 0.001 and 0.05 offsets may collapse here.
					Irregular1DSet openBag = new Irregular1DSet( timeRT, locAllTimesF );
					diveAllPointsAgainstTime = new FlatField( timeDepthFT, openBag );
					diveAllPointsAgainstTime.setSamples(locAllSamples, false );
				} else {
					diveAllPointsAgainstTime = null;
				}
				if ( profilePointsSamplesFound > 0 ) {
					Irregular1DDoubleSet openBag = new Irregular1DDoubleSet( timeRT, locAllTimesProfiles );
					diveProfilesAgainstTime = new FlatField( timeDepthFT, openBag );
					diveProfilesAgainstTime.setSamples(locAllSamplesProfiles, false );
				} else {
					diveProfilesAgainstTime = null;
				}
				if ( shortProfilePointsSamplesFound > 0 ) {
					Irregular1DDoubleSet openBag = new Irregular1DDoubleSet( timeRT, locAllTimesShort );
					diveMaxDurationAgainstTime = new FlatField( timeDepthFT, openBag );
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
				if ( profilePointsSamplesFound > 0 ) {
					Gridded3DDoubleSet profilesEarthSet = new Gridded3DDoubleSet( mvdt.getRealTupleType( "argosAltLonLatRTT" ), locAll3DProfiles, profilePointsSamplesFound );
					new FlatField( mvdt.getFunctionType( "argosAltLonLat_TimeFT" ), profilesEarthSet).setSamples( locAllTimesProfiles, false );
				} else {
					Object profilesEarthField = null;
				}
				FlatField shortProfilesEarthField;
				if ( shortProfilePointsSamplesFound > 0 ) {
					Gridded3DDoubleSet shortProfilesEarthSet = new Gridded3DDoubleSet( mvdt.getRealTupleType( "argosAltLonLatRTT" ), locAll3DShort, shortProfilePointsSamplesFound );
					shortProfilesEarthField = new FlatField( mvdt.getFunctionType( "argosAltLonLat_TimeFT" ), shortProfilesEarthSet);
					shortProfilesEarthField.setSamples( locAllTimesShort, false );
				} else {
					shortProfilesEarthField = null;
				}
				
				// Every setter is called whether or not a field was built, so a category with no
				// samples is passed as null rather than kept from an earlier call.
				setDiveMaxDepthData( diveMaxDepthField );
				setDiveProfileData( diveProfilesAgainstTime );
				setDiveMaxDuratioData( diveMaxDurationAgainstTime );
				setLLDiveProfileData( diveProfilesDaylightAgainst3DPosition );
				setLLDiveMaxDurationData( shortProfilesEarthField );
					
				hasDives=true;
			} catch (Exception e) {
				System.out.println( "Error whilst processing dives " + e );
				System.out.println("processSepDiveData: Error whilst processing dives " + e );
				e.printStackTrace();
			}
		} // if no dives

		Status.info("finished processing dive profiles");
	} // end of processSepDiveData()  
}
