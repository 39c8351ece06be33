import houston.Status;
import java.sql.ResultSet;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;
import brivinia.DateTime;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded3DDoubleSet;
import brivinia.Irregular1DDoubleSet;
import brivinia.RealType;

/**
 * Builds display curtains for cruise and haulout intervals from a result set of rows with S_DATE
 * and E_DATE columns. Each interval is placed against the filtered animal track over time. The Old
 * methods emit exactly four points per row. The others also copy in the filtered track samples
 * that fall inside each interval.
 */
public class TrackData 
        implements MamvisDisplayDataAttributes, Cloneable {
    public FlatField trackFlatFieldFiltered;
    public FlatField trackFlatFieldFilteredTimePosition;
    public Gridded1DDoubleSet filteredTimeSet;
    public float diveDepthThreshold = 6.0f;
    public boolean hasCruises = false;
    public boolean hasHaulouts = false;
    boolean hasNonZeroTimeOffset = false;    
    protected MamvisDataTypes mvdt;

    /**
     * Four points per row: a NaN-depth start, two corners at maxseadepth, and a NaN-depth end. The
     * NaN depths break the curtain between rows, so separate cruises are not joined.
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
            // Counting rows this way needs a scrollable result set. If the count fails, the method
            // returns before any setter runs, so earlier curtains and hasCruises stay as they
            // were.
            rs.getMetaData().getColumnCount();
            rs.last();
            rowcount = rs.getRow();
            rs.beforeFirst();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        // Cruise curtains sit at half the dive threshold, scaled by depthFactor. For example, 6.0
        // * 0.5 = 3.0, and with a depthFactor of 2.0 that gives 6.0.
        double maxseadepth = diveDepthThreshold * 0.5;
        maxseadepth = maxseadepth * depthFactor;

        String s_date = "S_DATE";
        String e_date = "E_DATE";

        Status.info("Processing cruises");
        Gridded1DDoubleSet domainSet = null;

        domainSet = filteredTimeSet;
        double dsTimeSegment[][] = new double[1][2];
        // Sized for exactly four points per row; a row count of zero gives empty arrays, handled
        // by the branch below.
        double times[] = new double[rowcount * 4];
        double xpos[] = new double[rowcount * 4];
        double ypos[] = new double[rowcount * 4];
        double depth[] = new double[rowcount * 4];
        double indices[] = new double[rowcount * 4];

        // With no rows, both curtains are cleared to null rather than left from an earlier call.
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

                    // The offset is applied before the minimum-length check below, so the check
                    // sees shifted times.
                    if (hasNonZeroTimeOffset) {
                        Sdt = applyTimeOffSet(Sdt);
                        Edt = applyTimeOffSet(Edt);
                    }

                    double Sdouble = Sdt.getReal().getValue();
                    double Edouble = Edt.getReal().getValue();

                    // Intervals shorter than one time unit are stretched backwards from the end.
                    // For example, S=100.0 and E=100.4 become S=99.4. This keeps the two-point
                    // segment and the 0.001 offsets distinct and in order.
                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    int xlat_index = 101;
                    int xlon_index = 202;

                    // Interpolates the filtered track position at the interval's start and end.
                    // The values 101 and 202 are passed to resample as given. If the result is
                    // null, the positions stay at 0.0.
                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, xlat_index, xlon_index);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd   = samples[0][1];
                        nextYposEnd   = samples[1][1];
                    }

                    times[base + 0] = Sdouble;
                    // Row 0 of the resampled values is stored in ypos and row 1 in xpos. The same
                    // pairing feeds the lon/lat domain below.
                    xpos[base + 0]  = nextYposStart;
                    ypos[base + 0]  = nextXposStart;
                    depth[base + 0] = Double.NaN;
                    indices[base  + 0] = i*1.0;

                    // Offsetting by 0.001 gives each corner its own time, separate from the NaN
                    // endpoint.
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

                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times
                });

                FlatField depthTimeTrackCurtain = new FlatField(argosDepthTimeFT, domain);

                depthTimeTrackCurtain.setSamples(new double[][] {depth}, false);

                // Domain order is depth, ypos, xpos, to match argosAltLonLatRTT; the range of the
                // field is time.
                Gridded3DDoubleSet lonLatDomain =
                        new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                        new double[][] {depth, ypos, xpos},
                        rowcount * 4);
                FlatField lonLatTemp =
                        new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), lonLatDomain);

                double lonLatTrackTimes[][] = new double[1][rowcount * 4];
                lonLatTrackTimes[0] = times;

                // The copy flag is false, so times is shared with the field and must not be
                // changed afterwards.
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
     * Like processCruiseDataOld, but the filtered track samples inside each interval are inserted
     * between the corner points, so the curtain follows the track. The point count per row is
     * therefore variable.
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

        // Same depth as in the Old method: diveDepthThreshold * 0.5 * depthFactor.
        double maxseadepth = diveDepthThreshold * 0.5;
        maxseadepth = maxseadepth * depthFactor;
        String s_date = "S_DATE";
        String e_date = "E_DATE";

        Status.info("Processing cruises");
        Gridded1DDoubleSet domainSet = null;

        domainSet = filteredTimeSet;
        double dsTimeSegment[][] = new double[1][2];

        // The capacity is only a starting size; rows that take in track samples grow past four
        // points each.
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
                // p is shared by all rows and never reset. Track samples are matched correctly
                // only when rows come in ascending time order. A sample skipped for an earlier row
                // is never revisited.
                int p = 0;
                // Domain rows 1 and 2 are used as the two position coordinates, and row 0 of the
                // values as the sample time. Both are indexed by the same p.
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

                    // Same one-unit minimum as in the Old method; for example, S=50.0 and E=50.2
                    // become S=49.2.
                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    int xlat_index = 101;
                    int xlon_index = 202;

                    // If resample returns null, the start and end positions stay at 0.0, while the
                    // copied track samples still carry real positions.
                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, xlat_index, xlon_index);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd   = samples[0][1];
                        nextYposEnd   = samples[1][1];
                    }

                    times.addElement(new Double(Sdouble));
                    ypos.addElement(new Double(nextXposStart));
                    xpos.addElement(new Double(nextYposStart));
                    depth.addElement(new Double(Double.NaN));
                    indices.addElement(new Double(i*1.0));

                    // The start corner at Sdouble + 0.001 comes before any copied sample. A copied
                    // sample between Sdouble and Sdouble + 0.001 would land after it in time.
                    times.addElement(new Double(Sdouble + 0.001));
                    ypos.addElement(new Double(nextXposStart));
                    xpos.addElement(new Double(nextYposStart));
                    depth.addElement(new Double(maxseadepth));
                    indices.addElement(new Double(i*1.0));

                    // skip filtered track samples before the segment, then copy those inside it
                    while (p < time[0].length && time[0][p] < Sdouble) {
                        p++;
                    }
                    while (p < time[0].length && time[0][p] < Edouble) {
                        times.addElement(new Double(time[0][p]));
                        ypos.addElement(new Double(data[1][p]));
                        xpos.addElement(new Double(data[2][p]));
                        depth.addElement(new Double(maxseadepth));
                        indices.addElement(new Double(i*1.0));
                        p++;
                    }
                    
                    // Here the end corner is at Edouble and the NaN break at Edouble + 0.001, one
                    // step later than in the Old method and the haulout methods.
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

                // N is 4 * rowcount plus every copied track sample.
                int N = times.size();
                // One buffer is reused for all five conversions. Each toPrimitive must run before
                // the next toArray overwrites the buffer, so this order must be kept.
                Double[] frambuf = new Double[N];

                times_a = ArrayUtils.toPrimitive(times.toArray(frambuf));
                xpos_a = ArrayUtils.toPrimitive(xpos.toArray(frambuf));
                ypos_a = ArrayUtils.toPrimitive(ypos.toArray(frambuf));
                depth_a = ArrayUtils.toPrimitive(depth.toArray(frambuf));
                indices_a = ArrayUtils.toPrimitive(indices.toArray(frambuf));

                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times_a
                });

                FlatField depthTimeTrackCurtain = new FlatField(argosDepthTimeFT, domain);

                depthTimeTrackCurtain.setSamples(new double[][] {depth_a}, false);

                // Uses N rather than rowcount * 4, because the point count varies per row.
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

                // The cruise field and the lon/lat field are set together, so the two views stay
                // in step.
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
     * Haulout version of processCruiseDataOld. The depth is fixed at 0.0, so the curtain lies on
     * the surface. depthFactor is read but not used for the depth.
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

        // As with cruises, a failed count returns early and leaves hasHaulouts and the existing
        // curtains untouched.
        try {
            rs.getMetaData().getColumnCount();
            rs.last();
            rowcount = rs.getRow();
            rs.beforeFirst();
        } catch (Exception e) {
            System.out.println(e);
            return;
        }

        // Haulout points sit at depth 0.0. NaN at the ends still separates the intervals.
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

                    // Intervals under one time unit are stretched to exactly one, ending at
                    // Edouble.
                    if ( (Edouble - Sdouble) < 1.0) {
                        Sdouble = Edouble - 1.0;
                        Sdt = new DateTime(Sdouble);
                    }

                    dsTimeSegment[0][0] = Sdouble;
                    dsTimeSegment[0][1] = Edouble;
                    Gridded1DDoubleSet timeSegment =
                            new Gridded1DDoubleSet(argosTimeRT, dsTimeSegment, 2);

                    int xlat_index = 101;
                    int xlon_index = 202;
                    // If resample returns null, the start and end positions stay at 0.0.
                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, xlat_index, xlon_index);

                    if (xyTrackCurtain != null) {
                        double[][] samples = xyTrackCurtain.getValues();
                        nextXposStart = samples[0][0];
                        nextYposStart = samples[1][0];

                        nextXposEnd = samples[0][1];
                        nextYposEnd = samples[1][1];
                    }

                    times[base + 0] = Sdouble;
                    xpos[base + 0]  = nextYposStart;
                    ypos[base + 0]  = nextXposStart;
                    depth[base + 0] = Double.NaN;
                    indices[base  + 0] = i * 1.0;

                    // The corners sit 0.001 inside each end, so they stay distinct from the NaN
                    // endpoints.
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
     * Haulout version of processCruiseData, at depth 0.0, with the filtered track samples inside
     * each interval inserted between the corners.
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
                // p is carried across rows; rows must be in ascending time order for samples to be
                // matched to the right interval.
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

                    int xlat_index = 101;
                    int xlon_index = 202;
                    xyTrackCurtain = (FlatField) trackFlatFieldFilteredTimePosition
                            .resample(timeSegment, xlat_index, xlon_index);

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
                    // The bound is strict, so a sample exactly at Edouble is not copied into this
                    // interval.
                    while (p < time[0].length && time[0][p]  < Edouble) {
                        times.addElement(new Double(time[0][p]));
                        ypos.addElement(new Double(data[1][p]));
                        xpos.addElement(new Double(data[2][p]));
                        depth.addElement(new Double(maxseadepth));
                        indices.addElement(new Double(i * 1.0));
                        p++;
                    }
                    
                    // The end corner is at Edouble - 0.001 and the NaN break at Edouble, unlike
                    // processCruiseData, which ends one step later.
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
                // The shared buffer is overwritten by each toArray, so each conversion must finish
                // before the next call.
                Double[] frambuf = new Double[N];

                times_a = ArrayUtils.toPrimitive(times.toArray(frambuf));
                xpos_a = ArrayUtils.toPrimitive(xpos.toArray(frambuf));
                ypos_a = ArrayUtils.toPrimitive(ypos.toArray(frambuf));
                depth_a = ArrayUtils.toPrimitive(depth.toArray(frambuf));
                indices_a  = ArrayUtils.toPrimitive(indices.toArray(frambuf));

                Irregular1DDoubleSet domain =
                        new Irregular1DDoubleSet(argosTimeRT, new double[][] {times_a
                });

                FlatField depthTimeTrackCurtain =
                        new FlatField(argosDepthTimeFT, domain);
                depthTimeTrackCurtain.setSamples(new double[][] {depth_a}, false);

                // N counts the corners plus copied samples; the domain arrays all have that
                // length.
                Gridded3DDoubleSet lonLatDomain = new Gridded3DDoubleSet(mvdt.getRealTupleType("argosAltLonLatRTT"),
                        new double[][] {depth_a, ypos_a, xpos_a}
                , N);
                FlatField lonLatTemp =
                        new FlatField(mvdt.getFunctionType("argosAltLonLat_TimeFT"), lonLatDomain);

                double lonLatTrackTimes[][] = new double[1][N];
                lonLatTrackTimes[0] = times_a;

                // The copy flag is false, so times_a is shared with the field and must not be
                // changed afterwards.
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
}
