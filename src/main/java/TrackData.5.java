import houston.Status;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import brivinia.DateTime;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.Integer1DSet;
import brivinia.Irregular1DDoubleSet;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;

/**
 * @see MamvisDisplayDataAttributes
 */
public class TrackData implements MamvisDisplayDataAttributes, Cloneable {
	public FlatField trackFlatFieldFilteredTimePosition;
	protected MamvisDataTypes mvdt;
	public FlatField diveProfilesDaylightAgainst3DPosition;
	public Gridded1DDoubleSet filteredTimeSet;
	public float diveDepthThreshold = 6.0f;
    public boolean hasDives = false;

    public FlatField diveProfilesAgainstTime; 
	public FlatField diveMaxDurationAgainstTime; 
	boolean hasNonZeroTimeOffset = false;

    @SuppressWarnings("null")
	public void processDiveData (ResultSet rs){
        int numDiveRecords = 0;
        double depthFactor = ((Double)(mvdt.getDefaultObject("depthFactor"))).doubleValue();
		RealType argosTimeRT = mvdt.getRealType("argosTimeRT");
		RealType argosDaylightRT = mvdt.getRealType("argosDaylightRT");
        RealTupleType argosTimeDepthRTT = mvdt.getRealTupleType("argosTimeDepthRTT");
        RealTupleType argosTimeDepthDaylightRTT = mvdt.getRealTupleType("argosTimeDepthDaylightRTT");
		FunctionType argosDepthTimeFT = mvdt.getFunctionType("argosDepthTimeFT");
		FunctionType argosDepthDaylightTimeFT = mvdt.getFunctionType("argosDepthDaylightTimeFT");

		// The threshold is scaled by depthFactor so it shares units with the scaled depths it is
		// compared against.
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
            // JDBC columns are 1-based. A column that is absent leaves its index at 0, and reading
            // from it throws inside the row loop.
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
			// Counting rows by jumping to the last one requires a scrollable result set.
			// beforeFirst rewinds it so the loop's first next() lands on row one.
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
        
        // With no records, all outputs are cleared through their setters and hasDives is reset.
        if (numDiveRecords<=0){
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
            
            double diveMidTimes[][] = new double[numDiveRecords][];
            double diveLatitudes[][] = new double[numDiveRecords][];
            double diveLongitudes[][] = new double[numDiveRecords][];
            double diveAltitudes[][] = new double[numDiveRecords][];
            int numDiveProfiles = 0;
            int diveProfileDataSize = 0;
            int numMaxDurations = 0;
            int maxDurationDataSize = 0;
            int totalArraySize = 0;
            
			boolean[] isMaxDurationType = new boolean[numDiveRecords];
        	double[][] dayTimes = new double[1][3];
        	double[][] dayAltitudes = new double[1][1];
        	double[][] diveMaxDepthPositionTupleDouble = new double[1][3];
        	double[][] diveMaxDepthTimeTupleDouble = new double[1][1];

            // Get the data and turn it into flat fields 
            Calendar utcCal = Calendar.getInstance();
            for (int row=0; row<numDiveRecords; row++) {
				try {
					// Each iteration advances exactly one row. A row that throws is skipped
					// without desynchronising later rows.
					rs.next();
					Timestamp mysqldate = rs.getTimestamp(DE_DATE_icol);
					DateTime deDate = new DateTime(mysqldate);
					if (hasNonZeroTimeOffset)
						deDate = applyTimeOffSet(deDate);
					double surfDur = rs.getDouble(SURF_DUR_icol);
					// Durations are floored at 0.1 and 0.9 so the dive start, dive end and surface
					// end are always three distinct, increasing times. The Gridded1DDoubleSet
					// built from them needs a monotonic sequence.
					if (surfDur<0.1) surfDur = 0.1;
					double diveDur = rs.getDouble(DIVE_DUR_icol);
					if (diveDur<0.9) diveDur = 0.9;
					double diveMaxDepth = depthFactor * rs.getDouble(MAX_DEP_icol);
					int isDeepDepthsValue = -1;
					diveMaxDepthPositionTupleDouble[0][0] = Double.NaN;
					diveMaxDepthPositionTupleDouble[0][1] = Double.NaN;
					diveMaxDepthPositionTupleDouble[0][2] = Double.NaN;
					diveMaxDepthTimeTupleDouble[0][0] = Double.NaN;
					// DE_DATE marks the end of the dive. The dive starts diveDur earlier, and the
					// surface interval ends surfDur later.
					DateTime upQuarterDate = new DateTime(deDate.getReal().getValue()-diveDur);
					DateTime downQuarterDate = new DateTime(deDate.getReal().getValue()+surfDur);
					// Only nDepths is used to size the profile. nSpeeds and the speed columns are
					// read but do not shape any output.
					int nDepths = (int)rs.getLong(N_DEPTHS_icol);
					int nSpeeds = (int)rs.getLong(N_SPEEDS_icol);
					// interpolate track positions at dive start, dive end and surface end
					dayTimes[0][0] = upQuarterDate.getValue();
					dayTimes[0][1] = deDate.getValue();
					dayTimes[0][2] = downQuarterDate.getValue();
					// The three times are dive start, dive end and surface end, in increasing
					// order.
					Gridded1DDoubleSet daySet = new Gridded1DDoubleSet(argosTimeRT, dayTimes, 3);
					double upQX;
					double upQY;
					double DeQX;
					double DeQY;
					double downQX;
					double downQY;
					if (trackFlatFieldFilteredTimePosition != null){
						// For each of the three event times, the track is interpolated linearly
						// between the two filtered samples on either side. doubleToGrid gives a
						// fractional grid index. For example, index 4.25 gives 0.75 × sample 4 +
						// 0.25 × sample 5.
						FlatField dayResampled = (FlatField)trackFlatFieldFilteredTimePosition.resample(daySet, 101, 202);
						double[][] indexes = filteredTimeSet.doubleToGrid(dayTimes);//for all
						long l_index = new Double(indexes[0][0]).longValue();
						RealTuple rtti = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index);
						RealTuple rttiNext = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index + 1);
						// Only the pair around the dive start is checked for missing values. The
						// pairs for the dive end and surface end are used as they come.
						if (!rtti.isMissing() && !rttiNext.isMissing()){
							double[] position0 = rtti.getValues();				
							double[] position0Next = rttiNext.getValues();				
							double upQPartialIndex = indexes[0][0] - l_index;
							upQX = (position0[0] * ( 1.0 - upQPartialIndex)) + (position0Next[0] * upQPartialIndex);
							upQY = (position0[1] * ( 1.0 - upQPartialIndex)) + (position0Next[1] * upQPartialIndex);
							l_index = new Double(indexes[0][1]).longValue();
							rtti = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index);
							rttiNext = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index + 1);
							position0 = rtti.getValues();				
							position0Next = rttiNext.getValues();				
							double DeQPartialIndex = indexes[0][1] - l_index;
							DeQX = (position0[0] * ( 1.0 - DeQPartialIndex)) + (position0Next[0] * DeQPartialIndex);
							DeQY = (position0[1] * ( 1.0 - DeQPartialIndex)) + (position0Next[1] * DeQPartialIndex);
							l_index = new Double(indexes[0][2]).longValue();
							rtti = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index);
							rttiNext = (RealTuple)trackFlatFieldFilteredTimePosition.getSample((int)l_index + 1);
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
						arraySize = nDepths + 5;
					}
					else {arraySize = 7;}
					double[][] dayTimesGridded3DSurround = new double[1][arraySize];
					double[][] dayPositionsSurround = new double[3][arraySize];
					double[][] dayAltitudesSurround = new double[1][arraySize];
					double firstTime = upQuarterDate.getReal().getValue();
					double centreTime = deDate.getReal().getValue();
					// endTime comes back to the same value as centreTime, the dive end.
					double endTime = firstTime + diveDur;
					
					dayTimesGridded3DSurround[0][0] = firstTime;
					dayAltitudesSurround[0][0] = Double.NaN;
					dayPositionsSurround[0][0] = diveDepthThresh;
					dayPositionsSurround[1][0] = upQX;
					dayPositionsSurround[2][0] = upQY;

					// This second start point is offset by 0.001 so no two profile samples share a
					// time. The 0.050 and 0.100 offsets below serve the same purpose.
					dayTimesGridded3DSurround[0][1] = firstTime + 0.001;
					dayAltitudesSurround[0][1] = diveDepthThresh;
					dayPositionsSurround[0][1] = diveDepthThresh;
					dayPositionsSurround[1][1] = upQX;
					dayPositionsSurround[2][1] = upQY;
					
					double downDeOffset = DeQX - upQX;
					double northingDeOffset = DeQY - upQY;
					if (nDepths > 0){
						double depths[] = splitAtCommasToDblArr(rs.getString(DEPTH_STR_icol),nDepths);
						double depthPropns[] = splitAtCommasToDblArr(rs.getString(PROPN_STR_icol),nDepths);
						double[][] depthTimeTuple = new double[1][1];
						for (int deep = 0; deep<nDepths; deep++){
							int where = deep + 2;
							double pdTime = depthPropns[deep]/100.0;
							// PROPN_STR holds percentages of the dive duration, measured from the
							// dive start. For example, diveDur 100 and propn 25 give endTime − 75,
							// which is firstTime + 25.
							dayTimesGridded3DSurround[0][where] = endTime - (diveDur * (1.0 -  pdTime));
							depthTimeTuple[0][0] = dayTimesGridded3DSurround[0][where];
							dayAltitudesSurround[0][where] = depths[deep] * depthFactor;
							dayPositionsSurround[0][where] = dayAltitudesSurround[0][where];
							// The horizontal position is interpolated along the line from the
							// dive-start position to the dive-end position, using the same
							// proportion as the time.
							dayPositionsSurround[1][where] = (upQX) + (pdTime * downDeOffset) ;
							dayPositionsSurround[2][where] = (upQY) + (pdTime * northingDeOffset) ;
							//find max depth:
							if (dayAltitudesSurround[0][where]<=diveMaxDepth){
								diveMaxDepth = dayAltitudesSurround[0][where];
								isDeepDepthsValue = where;
							}
						}
						// A max-depth position is recorded only when a qualifying point was found
						// and it lies below twice the scaled threshold. Otherwise the tuple keeps
						// the NaN values set at the top of the row.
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
						
						// A dive without a profile places its max depth midway between the start
						// and end positions and times.
						diveMaxDepthPositionTupleDouble[0][0] = diveMaxDepth;
						diveMaxDepthPositionTupleDouble[0][1] = 0.5 * (DeQX + upQX);
						diveMaxDepthPositionTupleDouble[0][2] = 0.5 * (DeQY + upQY);
						diveMaxDepthTimeTupleDouble[0][0] = 0.5 * (firstTime + endTime);
						isMaxDurationType[row] = true;
						numMaxDurations++;
						maxDurationDataSize = maxDurationDataSize + arraySize;
					}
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
						// A max depth of exactly zero is stored as missing rather than as a real
						// depth.
						if (diveMaxDepth == 0.0)timeArray[1] = Double.NaN; else timeArray[1] = diveMaxDepth;
					}
					catch (Exception ee)
					{
						System.out.println("exception test:" + diveMaxDepth);
						timeArray[1] = Double.NaN;
					}
					// BriviNia times are in seconds, while Calendar takes milliseconds.
					utcCal.setTimeInMillis((long) (diveMaxDepthTimeTupleDouble[0][0] * 1000.0));
					// The daylight value is computed at the max-depth position and time. These may
					// be NaN when no track exists or no max-depth point qualified.
					timeArray[2] = DayOrNight.howDaylight(diveMaxDepthPositionTupleDouble[0][2], diveMaxDepthPositionTupleDouble[0][1], utcCal);
					diveMaxDepthField.setSample(row, new RealTuple(argosTimeDepthDaylightRTT, timeArray));
					
					// Rows stay null when their record threw inside the loop. The merge below
					// skips null rows, and those rows leave their diveMaxDepthField sample unset.
					diveMidTimes[row] = dayTimesGridded3DSurround[0];
					diveAltitudes[row] = dayAltitudesSurround[0];
					diveLongitudes[row] = dayPositionsSurround[1];
					diveLatitudes[row] = dayPositionsSurround[2];
					// Every completed row adds to totalArraySize and to exactly one of the profile
					// or max-duration sizes. Because of this, the merge below fills all three sets
					// of arrays exactly.
					totalArraySize = totalArraySize + arraySize;
				}

				catch(Exception ex) {
					System.out.println("dive loop " + ex);
				}	
            }
            try {
				// The statement is fetched before the result set is closed, so both can be
				// released. The result set is fully consumed at this point.
				Statement statement = rs.getStatement();
				rs.close();
				statement.close();
            }
            catch (Exception e) {
				System.out.println("Problems closing dive resultSet " + e);
            }
            try {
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
				Calendar cal = Calendar.getInstance();
									
	            // The per-row arrays are flattened in row order. Every point goes to the combined
	            // arrays, and also to either the profile arrays or the max-duration arrays,
	            // according to isMaxDurationType.
	            for (int i=0; i<numDiveRecords; i++) {
					if (diveMidTimes[i] != null){
	                for (int j=0; j<diveMidTimes[i].length; j++) {
	                	allDiveTimes[0][allDiveIndex] = diveMidTimes[i][j];
	                	allDiveDepths[0][allDiveIndex] = (float)diveMidTimes[i][j];
						allDiveAltitudes[0][allDiveIndex] = diveAltitudes[i][j];
	    				allDivePositionsDouble[0][allDiveIndex] = diveAltitudes[i][j];
		                allDivePositionsDouble[1][allDiveIndex] = diveLongitudes[i][j];
		                allDivePositionsDouble[2][allDiveIndex] = diveLatitudes[i][j];
		                
						// Daylight is computed per point from its own time and interpolated
						// position.
						cal.setTimeInMillis((long) (diveMidTimes[i][j] * 1000.0));
		                allDiveDaytime[0][allDiveIndex] = DayOrNight.howDaylight(diveLatitudes[i][j], diveLongitudes[i][j], cal);

						if (!isMaxDurationType[i]){
		                	diveProfileTimes[0][arrayIndex] = diveMidTimes[i][j];
		                	diveProfileDepths[0][arrayIndex] = (float)diveMidTimes[i][j];
							diveProfileAltitudes[0][arrayIndex] = diveAltitudes[i][j];
		    				diveProfilePositionsDouble[0][arrayIndex] = diveAltitudes[i][j];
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
		    				diveMaxPositionsDouble[0][maxDurationIndex] = diveAltitudes[i][j];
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
				// Empty sets cannot be built, so each output is created only when it has points
				// and is otherwise left null.
				if (diveProfileDataSize>0) {

					// Irregular1DDoubleSet is used because times from successive dives are not
					// guaranteed to be ordered across records.
					Irregular1DDoubleSet diveProfileDaytimeSet = new Irregular1DDoubleSet(argosTimeRT, diveProfileTimes);

					diveProfilesAgainstTime = new FlatField(argosDepthDaylightTimeFT, diveProfileDaytimeSet);
					diveProfilesAgainstTime.setSamples(
						new double[][] {diveProfileAltitudes[0],
									diveProfileDaytime[0]},
							false);
				}
				else
					diveProfilesAgainstTime = null;
				

				if (maxDurationDataSize>0) {
					Irregular1DDoubleSet diveMaxSet = new Irregular1DDoubleSet(argosTimeRT, diveMaxTimes);
					diveMaxDurationAgainstTime = new FlatField(argosDepthTimeFT, diveMaxSet);
					diveMaxDurationAgainstTime.setSamples(
						diveMaxAltitudes,
						false);
				}
				else 
					diveMaxDurationAgainstTime = null;
				FlatField dmdlp = null;

				if (totalArraySize>0) {
					// The 3D sets use altitude, longitude and latitude, in that order, matching
					// the rows of the position arrays.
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
				
				if (maxDurationDataSize>0) {
					Gridded3DDoubleSet diveMax3DSet = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"), diveMaxPositionsDouble,maxDurationDataSize);
				 	dmdlp = new FlatField (mvdt.getFunctionType("argosAltLonLat_TimeFT"), diveMax3DSet);
					dmdlp.setSamples(diveMaxTimes, false);
				}

				// Results are handed over through the setters. The working fields are then cleared
				// so this object does not keep its own references to them.
				setDiveMaxDepthData(diveMaxDepthField);

				setDiveProfileData (diveProfilesAgainstTime);			

				setDiveMaxDuratioData(diveMaxDurationAgainstTime);	

				setLLDiveProfileData(diveProfilesDaylightAgainst3DPosition);

				setLLDiveMaxDurationData(dmdlp);

				diveProfilesAgainstTime = null;
				diveMaxDurationAgainstTime = null;
				diveMaxDepthField = null;
				dmdlp = null;
				
	            // hasDives is set only when the whole merge and field construction completes
	            // without throwing.
	            hasDives = true;
            }

	        catch(Exception ex2) {
	            System.out.println("processDiveData: Error whilst processing dives " + ex2);
				ex2.printStackTrace();								
	        }
        }
	    Status.info("finished processing dive profiles");	        
	}

}
