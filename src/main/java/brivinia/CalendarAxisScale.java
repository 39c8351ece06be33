/*
 * Builds the geometry for one display axis whose values are times in seconds, placing major and
 * minor ticks on round calendar boundaries such as quarter hours, days or years. makeScale is the
 * entry point: it lays out the axis line between two 3-D points and fills the tick arrays, either
 * from computeCalendarTicks or from the inherited label table. It then draws ticks, the optional
 * start and end date/time labels, tick labels and an optional title. Stroke text is collected with
 * the lines and AWT font text as triangle arrays, and each group is merged into the scaleArray and
 * labelArray fields. createStandardLabels and createLabelString fill the label table instead and
 * switch makeScale onto its user-label path for the next rebuild, while getNewDataRange maps 2-D
 * display coordinates back to data values.
 */
package brivinia;

import java.awt.Font;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import brivinia.TextControl.Justification;
import brivinia.util.HersheyFont;

/**
 * An axis scale for time values that places major and minor ticks on
 * calendar boundaries and labels them with date/time strings.
 */
public class CalendarAxisScale
    extends UserLabelAxisScale
{

    /**
     * Replaces the computed tick-label justification in makeScale, but only while
     * userLabelJustificationEnabled is true.
     */
    private TextControl.Justification userLabelJustification = TextControl.Justification.LEFT;

    private boolean userLabelJustificationEnabled = false;

    /**
     * Tick positions in seconds, with the label for each value at the same index; both are
     * replaced on every makeScale call, either by computeCalendarTicks or by the user label table.
     */
    private double[] majorTickValues       = null;
    private String[] majorTickLabels       = null;

    /**
     * Minor tick positions in seconds, with no labels; the user-label path sets this to an empty
     * array, so no minor ticks are drawn there.
     */
    private double[] minorTickValues       = null;
    /**
     * A major tick is this many tick direction vectors long, and that vector has the size of
     * makeScale's scale argument; minor ticks use a quarter of this length.
     */
    private static final double TICKSIZE   = 1.0;

    /** flag for ends-only labeling */
    private boolean labelAxesEnds = true;

    /** flag for axis title */
    private boolean showAxisTitle = true;

    /**
     * Span length, start and end of the times last passed to makeScale, where start is always the
     * smaller end; makeScale sets them on every call before the tick loops read them.
     */
    public double axisTimeRange;
    public double startTime;
    public double endTime;

    /**
     * Create a CalendarAxisScale for <code>map</code>.
     *
     * @param m Axis parameters will be returned by a call to
     * <code>ScalarMap.getRange()</code> on this input.
     * @throws BriviNiaException if a BriviNia error occurred.
     */
    public CalendarAxisScale(ScalarMap m)
        throws BriviNiaException
    {
        // Field initializers run after super returns, so the assignments below repeat values the
        // fields already hold.
        super(m);
        userLabelJustification        = TextControl.Justification.LEFT;
        userLabelJustificationEnabled = false; 
        majorTickValues               = null;
        majorTickLabels               = null;
        minorTickValues               = null;
    }

    /**
     * makeScale reads this flag, so the change only shows at the next rebuild of the scale.
     */
    public void setShowAxisTitle (boolean showAxisTitle) {
        this.showAxisTitle = showAxisTitle;
    }

    /**
     * When false, makeScale skips the four date and time strings drawn at the two axis ends.
     */
    public void setLabelAxesEnds (boolean labelAxesEnds) {
        this.labelAxesEnds = labelAxesEnds;
    }


    public boolean getShowAxisTitle () {
        return showAxisTitle;
    }

    public boolean getLabelAxesEnds() {
        return labelAxesEnds;
    }



    /**
     * Converts the 2-D display interval min..max on this axis into data values by spreading the
     * map's data range linearly over -aspect..aspect of the projection, and returns {value at min,
     * value at max}. For example, with aspect 1, data range 0..100, min -0.5 and max 0.5, the
     * scale is 50 and the result is {25, 75}. A missing display or renderer, a negative axis
     * ordinal or 3-D mode gives {0, 0}.
     */
    public double[] getNewDataRange(double min, double max) {
        DisplayImpl display = scalarMap.getDisplay();
        double[] badDataRange = {0.0, 0.0};
        if (display == null) return badDataRange;
        DisplayRenderer dr = display.getDisplayRenderer();
        if (dr == null) return badDataRange;
        if (axisOrdinal < 0) return badDataRange;
        // This refreshes the dataRange field as a side effect before the 2-D check.
        dataRange = scalarMap.getRange();
        if (!dr.getMode2D()) {
            return badDataRange;
        }
        else { // 2-D
            int dim = 1;
            double[] aspect =
                display.getProjectionControl().getAspectCartesian();

            // For an axis other than 0 or 1, these defaults set lo and hi to the ends of -1..1, so
            // the full data range comes back unchanged.
            double mn = -1.0;
            double mx = 1.0;
            double hi = 1.0;
            double lo = -1.0;
            if (myAxis == 0) {
                mn = -aspect[0];
                mx = aspect[0];
                hi = max;
                lo = min;
            }
            else if (myAxis == 1) { // myAxis == Display.YAxis
                mn = -aspect[1];
                mx = aspect[1];
                hi = max;
                lo = min;
            }
            // Data units per display unit; nmn below comes from hi and nmx from lo, which is why
            // the pair is returned as nmx then nmn.
            double scale = (dataRange[1] - dataRange[0]) / (mx - mn);
            double nmn = scale * (hi - mn) + dataRange[0];
            double nmx = scale * (lo - mn) + dataRange[0];
            return new double[] {nmx, nmn};
        }
    }

    /**
     * Builds the whole axis geometry from the display extents and the time range z, and returns
     * false only for a Z axis in 2-D. The axis runs from base, at the high display extent, to end,
     * at the low one. A time t is placed at the fraction (t - startTime) / (endTime - startTime)
     * of the way from base toward end. Tick values come from computeCalendarTicks unless
     * userLabels is set, in which case the label table supplies them.
     */
    public boolean makeScale(boolean is2D, double xRange, double yRange, 
                             double zRange, double xRangeLow, double yRangeLow, 
                             double zRangeLow, double scale, double lineWidth,
                             double capWidth, double[] z) 
            throws BriviNiaException {

        double[] up = null;
        double[] direction = null;
        double[] base = null;
        double[] end = null;

        // z holds the two data range ends in seconds, in either order.
        axisTimeRange = Math.abs(z[1] - z[0]);

        // geoVector collects line arrays, which are merged into scaleArray, and fontVector
        // collects triangle arrays from AWT fonts, which are merged into labelArray.
        Vector geoVector = new Vector(4);
        Vector fontVector = new Vector();
        // flip the axis when the data range is reversed
        double ends = 1.0;
        // ends negates only the along-axis coordinate of base and end, so a reversed range mirrors
        // the axis line.
        if (z[0] > z[1]) ends = -1.0;

        // myAxis must be 0, 1 or 2 for up, direction, base and end to be set. For each axis and
        // side, up is the text up vector, ticks are drawn against direction, and labels are offset
        // along it. base and end sit on the axis extents, pulled in by lineWidth - 1 + capWidth on
        // the two other coordinates.
        if (myAxis == 0) { // == Display.XAxis
            if (getSide() == 0) {
                up = new double[] {scale, 0.0, 0.0};
                direction = new double[] {0.0, scale, scale};
                base = new double[] {
                    ends * xRange, yRange - (lineWidth - 1.0 + capWidth),
                    zRange - (lineWidth - 1.0 + capWidth)};
                end = new double[] {
                    ends * xRangeLow, yRange - (lineWidth - 1.0 + capWidth),
                    zRange - (lineWidth - 1.0 + capWidth)};
            } else {
                up = new double[] {-scale, 0.0, 0.0};
                direction = new double[] {0.0, -scale, scale};
                base = new double[] {
                    ends * xRange, yRangeLow + (lineWidth - 1.0 + capWidth),
                    zRange - (lineWidth - 1.0 + capWidth)};
                end = new double[] {
                    ends * xRangeLow, yRangeLow + (lineWidth - 1.0 + capWidth),
                    zRange - (lineWidth - 1.0 + capWidth)};
            }
        }
        else if (myAxis == 1) { // == Display.YAxis
            if (getSide() == 0) {
                up = new double[] {0.0, -scale, 0.0};
                direction = new double[] {scale, 0.0, scale};
                base = new double[] {
                    xRange - (lineWidth - 1.0 + capWidth), ends * yRange,
                    zRange - (lineWidth - 1.0 + capWidth)};
                end = new double[] {
                    xRange - (lineWidth - 1.0 + capWidth), ends * yRangeLow,
                    zRange - (lineWidth - 1.0 + capWidth)};
            } else {
                up = new double[] {0.0, scale, 0.0};
                direction = new double[] {-scale, 0.0, scale};
                base = new double[] {
                    xRangeLow + (lineWidth - 1.0 + capWidth), ends * yRange,
                    zRange - (lineWidth - 1.0 + capWidth)};
                end = new double[] {
                    xRangeLow + (lineWidth - 1.0 + capWidth), ends * yRangeLow,
                    zRange - (lineWidth - 1.0 + capWidth)};
            }
        }
        else if (myAxis == 2) { // == Display.ZAxis
            if (getSide() == 0) {
                up = new double[] {0.0, 0.0, -scale};
                direction = new double[] {scale, scale, 0.0};
                base = new double[] {
                    xRange - (lineWidth - 1.0 + capWidth),
                    yRange - (lineWidth - 1.0 + capWidth), ends * zRange};
                end = new double[] {
                    xRange - (lineWidth - 1.0 + capWidth),
                    yRange - (lineWidth - 1.0 + capWidth), ends * zRangeLow};
            } else {
                up = new double[] {0.0, 0.0, scale};
                direction = new double[] {-scale, scale, 0.0};
                base = new double[] {
                    xRangeLow + (lineWidth - 1.0 + capWidth),
                    yRange - (lineWidth - 1.0 + capWidth), ends * zRange};
                end = new double[] {
                    xRangeLow + (lineWidth - 1.0 + capWidth),
                    yRange - (lineWidth - 1.0 + capWidth), ends * zRangeLow};
            }
        }
        if (is2D) {
            // With no Z axis in 2-D, nothing is built and scaleArray keeps its previous contents.
            if (myAxis == 2) {
                // z axis in 2-D doesn't exist, currently
                return false;
            }
            else {
                // 2-D x and y should screen parallel
                up[2] = 0.0;
                // Zeroing the third component keeps the axis, ticks and labels in the screen
                // plane.
                direction[2] = 0.0;
                base[2] = 0.0;
                end[2] = 0.0;
            }
        }

        // make axis line
        if (baseLineVisible) {
            // The axis line is a single two-vertex segment from base to end.
            BriviNiaLineArray scaleLine = new BriviNiaLineArray();
            float[] coordinates = new float[6];
            for (int i = 0; i < 3; i++) {
                coordinates[i] = (float) base[i];
                coordinates[3+i] = (float) end[i];
            }
            scaleLine.vertexCount = 2;
            scaleLine.coordinates = coordinates;
            geoVector.add(scaleLine);
        }

        // This recomputes the same value as at the start of the method; startTime and endTime
        // below are the fields that computeCalendarTicks and the tick loops read.
        axisTimeRange = Math.abs(z[1] - z[0]);

        startTime = Math.min (z[0], z[1]);
        endTime   = Math.max (z[0], z[1]);

        // The pattern saved here is set back after the major ticks are drawn.
        String myDateFormat = DateTime.getFormatPattern();

        if (!userLabels) {
            // Fills majorTickValues, majorTickLabels and minorTickValues for the span.
            computeCalendarTicks (startTime, endTime);
        } else {
            // On the user path, each label table key is parsed from its string form as a time in
            // seconds, and keys outside startTime..endTime inclusive are dropped. For example,
            // with a span of 100..200 and keys 50, 150 and 200, only 150 and 200 remain, and the
            // arrays of size n are trimmed to m = 2. Each label is the string form of that key's
            // table value.
            int n = labelTable.size ();
            double[] mv = new double[n];
            String[] ml = new String[n];

            int v= 0;
            Object[] keys = labelTable.keySet().toArray();
            int m = 0;
            for (v=0; v < n; v++) {
                String key = keys[v].toString();
                // A key whose string form is not a number makes parseDouble throw
                // NumberFormatException out of makeScale.
                double dkey = Double.parseDouble (key);
                if (dkey < startTime || dkey > endTime) continue;
                mv[m] = Double.parseDouble (key);
                ml[m++] = labelTable.get(keys[v]).toString();
            }

            majorTickValues = new double[m];
            majorTickLabels = new String[m];
            System.arraycopy (mv, 0, majorTickValues, 0, m);
            System.arraycopy (ml, 0, majorTickLabels, 0, m);
            // An empty minor array gives the minor tick line below zero vertices.
            minorTickValues = new double[0];
        }

        // n is the major tick count; the two values below are the first and last major ticks, or
        // the span ends when there are none.
        int n = majorTickValues.length;

        // With no major ticks the tick geometry is empty, but the axis line, end labels and title
        // are still built and merged.
        double startTickM = (n > 0) ? majorTickValues[0] : startTime;
        double endTickM   = (n > 0) ? majorTickValues[n-1] : endTime;

        /* add tick marks */
        BriviNiaLineArray tickMarkLine = new BriviNiaLineArray();
        // Each major tick takes six floats, which are its two 3-D vertices.
        float[] coordinates = new float[6 * n];
        // ticks may point the other way; labels keep the original direction
        double[] tickDirection = direction;
        // A nonzero orientation negates the two components across the axis, so ticks are drawn on
        // the other side, while direction, which the labels still use, stays unchanged.
        if (getTickOrientation() != 0) {
            if (myAxis == 0) {
                tickDirection = new double[] {direction[0], -direction[1], -direction[2]};
            }
            else if (myAxis == 1) {
                tickDirection = new double[] {-direction[0], direction[1], -direction[2]};
            }
            else if (myAxis == 2) {
                tickDirection = new double[] {-direction[0], -direction[1], direction[2]};
            }
        }

        int k = 0;
        for (int i=0; i<n; i++) {
        
            // The fraction is 0 at startTime, putting the tick at base, and 1 at endTime, putting
            // it at end; a tick halfway through the span lands midway between them.
            double extraction =
                (majorTickValues[i] - startTime) /
                (endTime - startTime);

            for (int j=0; j<3; j++) {
                // Since coordinates has 6 * n entries, this bound holds for every i below n, so
                // each tick writes both of its vertices.
                if (k+3+j < coordinates.length) {
                    coordinates[k + j] = (float)
                        (((1.0 - extraction) * base[j]) +
                        (extraction * end[j]));
                    coordinates[k + 3 + j] = (float)
                        (coordinates[k + j] - (TICKSIZE * tickDirection[j]));
                }
            }
            // k advances by one tick's six floats.
            k += 6;
        }

        // Two vertices per tick, so the line array draws each tick as a separate segment.
        tickMarkLine.vertexCount = 2 * n;
        tickMarkLine.coordinates = coordinates;
        geoVector.add(tickMarkLine);

        /* restore the time format pattern saved above */
        DateTime.setFormatPattern (myDateFormat);

        // Minor ticks are drawn from minorTickValues; user labels have none.
        n = minorTickValues.length;
        /* add minor tick marks */
        tickMarkLine = new BriviNiaLineArray();
        // Same layout as the major ticks, but each minor tick is a quarter of TICKSIZE long.
        coordinates = new float[6 * n];

        k = 0;
        for (int i=0; i<n; i++) {
        
            double extraction =
                (minorTickValues[i] - startTime) /
                (endTime - startTime);

            for (int j=0; j<3; j++) {
                if (k+3+j < coordinates.length) {
                    coordinates[k + j] = (float)
                        (((1.0 - extraction) * base[j]) +
                        (extraction * end[j]));
                    coordinates[k + 3 + j] = (float)
                        (coordinates[k + j] - (.25 * TICKSIZE * tickDirection[j]));
                }
            }
            k += 6;
        }

        // On the user-label path n is 0 here, and an empty line array is still added.
        tickMarkLine.vertexCount = 2 * n;
        tickMarkLine.coordinates = coordinates;
        geoVector.add(tickMarkLine);

        // CENTER stays in force in 3-D; the 2-D branch below picks a justification for each axis
        // and side.
        Justification newJust = Justification.CENTER;
        if (is2D) {
            // offset tick labels from tick-marks in 2-D mode
            if (myAxis == 0) { // X axis
                // In 2-D, direction is reset to the same vector for both sides, and the side is
                // expressed instead by the sign of tickOffset below.
                direction = new double[] {0.0, scale, 0.0};
            }
            else if (myAxis == 1) { // Y axis
                direction = new double[] {-scale, 0.0, 0.0};
            }
        }

        double tickOffset   = 2.0;
        // The reading direction for stroke text is fixed along +y in 2-D, and the 2-D branch below
        // pairs it with up along +x.
        double[] labelDirec = (is2D) ? new double[] {0.0, scale, 0.0} : direction;
        String label;

        if (is2D) {
            // make labels readable in 2-D
            up = new double[] {scale, 0.0, 0.0};
            // On the X axis, labels sit 2.15 direction units off the axis on side 0 and -1.15 on
            // side 1, and are left justified on both sides. On the Y axis the offsets are -1.15
            // and 1.15, with right justification on side 0 and left on side 1.
            if (myAxis == 0) {
                tickOffset = (getSide() == 0) ? 2.15 : -1.15;
                newJust = (getSide() == 0) ? 
                                         Justification.LEFT : Justification.LEFT;
            }
            else if (myAxis == 1) {
                tickOffset = (getSide() == 0) ? -1.15 : 1.15;
                newJust = (getSide() == 0) ?
                                         Justification.RIGHT : Justification.LEFT;
            }
        }


        /* add labels for start and end dates/times */

        if (labelAxesEnds) {
            // Each end of the span gets a date string and a time string as separate labels,
            // stacked near base for the start and near end for the end.
            DateTime dt     = new DateTime (startTime);
            String DateStr  = dt.dateString();
            String TimeStr  = dt.timeString();

            dt         = new DateTime (endTime);
            String DateStrE = dt.dateString();
            String TimeStrE = dt.timeString();

            // baseE and baseT are the start date and time anchors, and baseED and baseET are the
            // end ones; all four are copies, so base and end are left untouched.
            double[] baseE    = new double[3];
            double[] baseT    = new double[3];

            double[] baseED   = new double[3];
            double[] baseET   = new double[3];

            for (int i=0; i<3; i++) { 
                baseT[i]  = base[i]; 
                baseE[i]  = base[i]; 
                baseET[i] = end[i]; 
                baseED[i] = end[i]; 
            }

            // The shift is applied in y for every axis. Side 0 moves the date 3.5 and the time 5.0
            // scale units toward -y, so the date sits nearer the axis. Side 1 moves them 4.0 and
            // 2.5 units toward +y, so there the time sits nearer.
            if (getSide() == 0) {
                baseE[1]  -= 3.5 * scale;
                baseT[1]  -= 5.0 * scale;
                baseED[1] -= 3.5 * scale;
                baseET[1] -= 5.0 * scale;
            } 
            else {
                baseE[1]  += 4.0 * scale;
                baseT[1]  += 2.5 * scale;
                baseED[1] += 4.0 * scale;
                baseET[1] += 2.5 * scale;
            }

            // With no font, labels are stroke line arrays kept with the axis lines. An AWT Font
            // gives triangle arrays kept in fontVector, and a HersheyFont gives line arrays again.
            if (labelFont == null) {
                geoVector.add(
                    PlotText.render_label(DateStr, baseE, up, labelDirec, 
                                          Justification.CENTER));
                geoVector.add(
                    PlotText.render_label(TimeStr, baseT, up, labelDirec, 
                                          Justification.CENTER));
                geoVector.add(
                    PlotText.render_label(DateStrE, baseED, up, labelDirec, 
                                          Justification.CENTER));
                geoVector.add(
                    PlotText.render_label(TimeStrE, baseET, up, labelDirec, 
                                          Justification.CENTER));
            }
            else if (labelFont instanceof Font) {
                fontVector.add
                  (PlotText.render_font(DateStr, (Font )labelFont, baseE,
                   up, direction, Justification.CENTER));
                fontVector.add
                  (PlotText.render_font(TimeStr, (Font )labelFont, baseT,
                   up, direction, Justification.CENTER));
                fontVector.add
                  (PlotText.render_font(DateStrE, (Font )labelFont, baseED,
                   up, direction, Justification.CENTER));
                fontVector.add
                  (PlotText.render_font(TimeStrE, (Font )labelFont, baseET,
                   up, direction, Justification.CENTER));
            }
            else if (labelFont instanceof HersheyFont) {
                geoVector.add
                  (PlotText.render_font(DateStr, (HersheyFont )labelFont, baseE,
                     up, direction, Justification.CENTER));
                geoVector.add
                  (PlotText.render_font(TimeStr, (HersheyFont )labelFont, baseT,
                  up, direction, Justification.CENTER));
                geoVector.add
                  (PlotText.render_font(DateStrE, (HersheyFont )labelFont, baseED,
                    up, direction, Justification.CENTER));
                geoVector.add
                  (PlotText.render_font(TimeStrE, (HersheyFont )labelFont, baseET,
                    up, direction, Justification.CENTER));
            }
        }

        // An enabled user justification replaces the computed one for stroke and Hershey tick
        // labels; the Font path below passes newJust instead.
        labelJustification = newJust;
        if (userLabelJustificationEnabled) {
            labelJustification = userLabelJustification;
        }
        // Longest Y-axis tick label in characters, starting at 1; the Y-axis title is later pushed
        // this far clear of the labels.
        int maxLabelLength = 1;
        int cnts = 0;
        for (int i=0; i<majorTickValues.length; i++) {
            // The test below skips ticks at or beyond either end, which leaves those two places to
            // the end labels.
            double tVal = majorTickValues[i];

            // skip out of range
            if (tVal >= endTime || tVal <= startTime) {
                continue;
            }

            label = majorTickLabels[i];

            if (myAxis == 1) {
                int s = label.length();
                if (s > maxLabelLength) maxLabelLength = s;
            }
            // Same fraction as for the tick marks, because axisTimeRange equals endTime -
            // startTime.
            double extract = (tVal - startTime) / 
                             axisTimeRange;
            // On a 2-D Y axis, the label is moved back toward base by 0.2 * scale of the span.
            if (myAxis == 1 && is2D) extract -= .20 * scale;

            double[] baseT = new double[3];

            for (int j=0; j<3; j++) {
                // The label anchor is the tick's point on the axis moved back by tickOffset
                // direction vectors.
                baseT[j] = ((1.0 - extract) * base[j]) 
                           + (extract * end[j])
                           - (tickOffset * direction[j]);
            }

            if (labelFont == null) {
                geoVector.add(
                    PlotText.render_label(label, baseT, up, labelDirec, 
                                          labelJustification));
            }
            else if (labelFont instanceof Font) {
                fontVector.add
                  (PlotText.render_font(label, (Font )labelFont, baseT, up,
                                        labelDirec, newJust));
            }
            else if (labelFont instanceof HersheyFont) {
                geoVector.add
                  (PlotText.render_font(label, (HersheyFont )labelFont, baseT,
                     up, labelDirec,
                     labelJustification));
            }
        }

        /* add axis label */
        if (showAxisTitle) {
            // The title is centred on the midpoint of base and end.
            double[] baseT    = new double[3];

            // The default is 3 direction units from the axis, and in 2-D each axis and side
            // overrides it.
            double newOffset = 3.0;
            newJust       = Justification.CENTER;
            if (is2D) {
                if (myAxis == 0) { // X axis
                    up       = new double[] {scale, 0.0, 0.0};
                    direction = new double[] {0.0, scale, 0.0};
                    newOffset = (getSide() == 0) ? 3.5 : -2.45;
                }
                else if (myAxis == 1) { // Y axis
                    // this is to allow for the exact length of the labels
                    up       = new double[] {0.0, scale, 0.0};
                    direction = new double[] {-scale, 0.0, 0.0};
                    // For example, with a longest label of 8 characters on side 0, newOffset is
                    // -9.5, which moves the title 9.5 scale units toward -x from the axis
                    // midpoint.
                    newOffset = (getSide() == 0) ? 
                          - (1.5 + (double )maxLabelLength) :
                          + (1.5 + (double )maxLabelLength);
                }
            }

            for (int j=0; j<3; j++) {
                baseT[j] = .5 * (base[j] + end[j]) - (newOffset * direction[j]);
            }

            // The title uses direction, not labelDirec, as its reading direction, so on the 2-D Y
            // axis it runs along the axis.
            if (labelFont == null) {
                geoVector.add(
                    PlotText.render_label(myTitle, baseT, up, direction, newJust));
            }
            else if (labelFont instanceof Font) {
                fontVector.add
                  (PlotText.render_font(myTitle, (Font )labelFont, baseT, up,
                                        direction, newJust));
            }
            else if (labelFont instanceof HersheyFont) {
                geoVector.add
                  (PlotText.render_font(myTitle, (HersheyFont )labelFont, baseT, up,
                                        direction, newJust));
            }
        }
    
        // merge all the lines together into a single geometry object
        BriviNiaLineArray[] varray =
            (BriviNiaLineArray[]) 
                geoVector.toArray(new BriviNiaLineArray[geoVector.size()]);
        // toArray succeeds only if every entry added to geoVector is a BriviNiaLineArray, which
        // holds for the stroke and Hershey results used above.
        scaleArray = BriviNiaLineArray.merge(varray);
        // labelArray is only replaced when some AWT font text was made.
        if (!fontVector.isEmpty()) {
          BriviNiaTriangleArray[] tarray =
            (BriviNiaTriangleArray[]) fontVector.toArray(
                new BriviNiaTriangleArray[fontVector.size()]);
          labelArray = BriviNiaTriangleArray.merge(tarray);
          // Every font-label vertex gets the same colour from myColor, three bytes per vertex, so
          // the array holds 3 * vertexCount entries.
          float[] rgb = myColor.getColorComponents(null);
          byte R = ShadowType.floatToByte(rgb[0]);
          byte G = ShadowType.floatToByte(rgb[1]);
          byte B = ShadowType.floatToByte(rgb[2]);
          byte[] color = new byte[3 * labelArray.vertexCount];
          int inc = 3;
          for (int i=0; i<color.length; i+=inc) {
            color[i] = R;
            color[i + 1] = G;
            color[i + 2] = B;
          }
          labelArray.colors = color;
        }
        return true;
    }

    /**
     * Fill the label table with evenly spaced tick values between
     * <code>startTime</code> and <code>endTime</code> and optionally
     * rebuild the scale.
     */
    protected void createStandardLabels (double startTime, double endTime,
            double stepFactor, double dualTickFactor, boolean reMakeScale)
    {
        // Clearing first leaves the table holding only the new ticks, with keys as Double values.
        labelTable.clear();
        double[] tick_val = computeTicks(startTime, endTime, stepFactor, 
                                         dualTickFactor);
        // A null result from computeTicks leaves the table empty.
        if (tick_val != null)
        {
            for (int i=0; i<tick_val.length; i++)
            {
                // Each key is labelled by createLabelString, so time-typed scalars get month and
                // year text.
                labelTable.put(new Double(tick_val[i]), 
                               createLabelString (tick_val[i]));
            }
        }

        if (reMakeScale) {
            try {
                // Setting userLabels makes the rebuilt scale read this table instead of computing
                // calendar ticks; a failure to rebuild is ignored.
                userLabels = true;
                scalarMap.makeScale ();
            } catch (BriviNiaException e) {;}
        }
    }

    /**
     * Picks major and minor calendar steps for the span endTime - startTime, finds the first step
     * boundary after startTime, and walks forward toward the end date. The results are written to
     * majorTickValues, majorTickLabels and minorTickValues in seconds, with labels formatted in
     * GMT.
     */
    protected void computeCalendarTicks (double startTime, double endTime) {

        Object startDateObj  = null;
        Object endDateObj    = null;
        Object firstDateObj  = null;
        Object finalDateObj  = null;
        Object thisDateObj   = null;
        Object maxDateObj    = null;

        GregorianCalendar theStartDate=null;
        GregorianCalendar theEndDate=null;
        try {
            startDateObj = new DateTime(startTime);
            endDateObj   = new DateTime(endTime);

            // Seconds become milliseconds, with the long cast truncating toward zero, and every
            // calendar field below is read in GMT.
            TimeZone tz          =  TimeZone.getTimeZone("GMT");
            theStartDate = new GregorianCalendar (tz);
            theStartDate.setTimeInMillis((long) (startTime * 1000));
            theEndDate   = new GregorianCalendar (tz);
            theEndDate.setTimeInMillis((long) (endTime * 1000));

        } catch (brivinia.BriviNiaException ve) {}

        // The span in seconds chooses the row of the step tables below.
        double timeRng       = endTime - startTime;

        int startYr  = theStartDate.get(Calendar.YEAR);
        int startMO  = theStartDate.get (Calendar.MONTH);
        int startDay = theStartDate.get (Calendar.DAY_OF_MONTH);
        int startHR  = theStartDate.get (Calendar.HOUR_OF_DAY);
        int startMN  = theStartDate.get (Calendar.MINUTE);

        int endYr  = theEndDate.get(Calendar.YEAR);
        int endMO  = theEndDate.get (Calendar.MONTH);
        int endDay = theEndDate.get (Calendar.DAY_OF_MONTH);
        int endHR  = theEndDate.get (Calendar.HOUR_OF_DAY);
        int endMN  = theEndDate.get (Calendar.MINUTE);

        // The calendar arrays have fixed capacities, 200 for major and 1000 for minor ticks, and
        // each step of the walks below stores one more entry.
        int MAX_TICKS = 200;

        GregorianCalendar firstTick;
        GregorianCalendar thisTick;
        GregorianCalendar maxTick;
        GregorianCalendar[] tickArray = new GregorianCalendar[MAX_TICKS];

        GregorianCalendar firstMinTick;
        GregorianCalendar thisMinTick;
        GregorianCalendar maxMinTick;
        int MAX_MIN_TICKS = 1000;
        GregorianCalendar[] minTickArray = new GregorianCalendar[MAX_MIN_TICKS];

        // Span thresholds in seconds. ridx becomes the index of the first entry greater than the
        // span, and all six tables below are read at that same index, so each must keep 36 entries
        // in step.
        long[] ranges =        {   1,   3,     7,  15,    30,    65,   105, 
                                 190,  410,   900, 1800,  3500,  5500,10500, 
                               24000,45000,  66000,150000,270000,550000,
                              950000,1700000,2000000,3500000,7889238,
                              23000000,31556952,63113904,97500000,200000000,
                              550000000,1200000000,2500000000L,5000000000L,
                              10000000000L, 1000000000000L
                              };

        int nRanges = ranges.length;

        // Major step size, in units of the maj_fields entry at the same index; for example, index
        // 12 is 15 of Calendar.MINUTE.
        int[] maj_ticks           = {250,  500,  1,    2,   5,  10,  
                                      15,   30,   1,    2,   5,   10, 
                                      15,   30,   1,    2,   3,   6,  
                                      12,    1,   2,    3,   4,   7, 
                                      14,    1,   3,    3,   6,   1,  
                                      2,     5,  10,   25,    50,  100
                                      };

        // Calendar field the major step counts in, from milliseconds at the first index up to
        // years at the last.
        int[] maj_fields         = {Calendar.MILLISECOND, 
                                      Calendar.MILLISECOND, 
                                      Calendar.SECOND,
                                      Calendar.SECOND, 
                                      Calendar.SECOND, 
                                      Calendar.SECOND, 
                                      Calendar.SECOND, 
                                      Calendar.SECOND, 
                                      Calendar.MINUTE,
                                      Calendar.MINUTE, 
                                      Calendar.MINUTE, 
                                      Calendar.MINUTE, 
                                      Calendar.MINUTE, 
                                      Calendar.MINUTE,
                                      Calendar.HOUR_OF_DAY,
                                      Calendar.HOUR_OF_DAY,
                                      Calendar.HOUR_OF_DAY,
                                      Calendar.HOUR_OF_DAY,
                                      Calendar.HOUR_OF_DAY,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.DAY_OF_MONTH,
                                      Calendar.MONTH,
                                      Calendar.MONTH,
                                      Calendar.MONTH,
                                      Calendar.MONTH,
                                      Calendar.YEAR,
                                      Calendar.YEAR,
                                      Calendar.YEAR,
                                      Calendar.YEAR,
                                      Calendar.YEAR,
                                      Calendar.YEAR,
                                      Calendar.YEAR
                                                 };

        // Minor step size, in units of the min_fields entry at the same index; for example, index
        // 12 is 5 minutes.
        int[] minor_ticks        = {50, 100, 500, 1, 1, 1, 5, 15, 30, 30, 
                                        1, 2, 5, 5, 15, 30, 1, 3, 6, 6, 12, 
                                        1, 1, 1, 1, 1, 1, 1, 2, 3, 6, 
                                        1, 1, 5, 10, 50
                                        };

        int[] min_fields       = {Calendar.MILLISECOND, 
                                  Calendar.MILLISECOND, 
                                  Calendar.MILLISECOND, 
                                  Calendar.SECOND, 
                                  Calendar.SECOND, 
                                  Calendar.SECOND, 
                                  Calendar.SECOND, 
                                  Calendar.SECOND, 
                                  Calendar.SECOND,
                                  Calendar.SECOND,
                                  Calendar.MINUTE, 
                                  Calendar.MINUTE, 
                                  Calendar.MINUTE, 
                                  Calendar.MINUTE, 
                                  Calendar.MINUTE, 
                                  Calendar.MINUTE, 
                                  Calendar.HOUR_OF_DAY,
                                  Calendar.HOUR_OF_DAY,
                                  Calendar.HOUR_OF_DAY,
                                  Calendar.HOUR_OF_DAY,
                                  Calendar.HOUR_OF_DAY,
                                  Calendar.DAY_OF_MONTH,
                                  Calendar.DAY_OF_MONTH,
                                  Calendar.DAY_OF_MONTH,
                                  Calendar.DAY_OF_MONTH,
                                  Calendar.DAY_OF_MONTH,
                                  Calendar.MONTH,
                                  Calendar.MONTH,
                                  Calendar.MONTH,
                                  Calendar.MONTH,
                                  Calendar.MONTH,
                                  Calendar.YEAR,
                                  Calendar.YEAR,
                                  Calendar.YEAR,
                                  Calendar.YEAR,
                                  Calendar.YEAR
                               };

        String ftime = "ss.SSS"; 
        // Date pattern for major labels at each index; coarser spans drop the smaller fields.
        String lb_format[] = {  ftime, ftime, "ss", "mm:ss", "mm:ss", "mm:ss", 
                             "mm:ss", "mm:ss", "mm:ss", "HH:mm", "HH:mm",
                             "HH:mm", "HH:mm", "HH:mm", "HH:00", "HH:00",
                             "HH'h'", "HH'h'", "HH'h'", "MMM dd",
                             "MMM dd", "MMM dd", "MMM dd", "MMM dd",
                             "MMM dd", "MMM", "MMM", "MMM", "MMM yy",
                             "yyyy", "yyyy", "yyyy", "yyyy", "yyyy",
                             "yyyy", "yyyy"};

        /* Find the right range */
        int ridx = 0;
        // The search stops at the last entry, so spans past every threshold use the last row. For
        // example, a one-hour span of 3600 s passes 3500 and stops at 5500, index 12. That gives a
        // major tick every 15 minutes, a minor tick every 5 minutes, and "HH:mm" labels.
        while (ranges[ridx] <= timeRng && ridx < nRanges-1) {
            ridx++;
        }

        /* get the MAJOR tick step */
        int majorTicks    = maj_ticks[ridx];
        int majorField    = maj_fields[ridx];

        /* get the MINOR tick step */
        int minorTicks    = minor_ticks[ridx];
        int minorField    = min_fields[ridx];

        String dateFormat = lb_format[ridx];

        /******* Compute the Major Tick Step *********/

        firstTick = (GregorianCalendar )theStartDate.clone();
        maxTick   = (GregorianCalendar )theEndDate.clone();

        // Fields run from largest to smallest; the loop below rounds the step field and resets
        // every smaller field.
        int[] cal_fld = new int[]  {Calendar.YEAR, 
                                     Calendar.MONTH,
                                     Calendar.DAY_OF_MONTH, 
                                     Calendar.HOUR_OF_DAY,
                                     Calendar.MINUTE,
                                     Calendar.SECOND,
                                     Calendar.MILLISECOND };

        // Becomes true once the step field is handled, so every later, smaller field is set to its
        // minimum.
        boolean searching = false;

        /* do the first tick calculations */
        for (int k=0; k<cal_fld.length; k++) {
            if (searching) {
                 firstTick.set (cal_fld[k], firstTick.getMinimum(cal_fld[k]));
                 maxTick.set   (cal_fld[k], maxTick.getMinimum(cal_fld[k]));
            }
            else if (cal_fld[k] == majorField) {
                 // Rounds up to the next multiple of the step, strictly above the current value
                 // even when it is already on one. For example, 10:37:20 with 15-minute steps
                 // gives 37 / 15 = 2, then 3, then 45, and with the smaller fields reset the first
                 // tick is 10:45:00.000. MONTH is counted from 0 here.
                 int fldVal = firstTick.get (cal_fld[k]);
                 fldVal /= majorTicks;
                 fldVal++;
                 fldVal *= majorTicks;
                 firstTick.set (cal_fld[k], fldVal);
                 fldVal = maxTick.get (cal_fld[k]);
                 fldVal /= majorTicks;
                 fldVal++;
                 fldVal *= majorTicks;
                 maxTick.set (cal_fld[k], fldVal);
                 searching = true;
            }
        }

        // The first tick is stored before the walk, at index 0.
        tickArray[0] = (GregorianCalendar )firstTick.clone();
        thisTick  = (GregorianCalendar )firstTick.clone();

        /* now step through all the ticks */
        int ticStep = 0;
        // Each pass adds one step and stores the result, so the last stored calendar is the first
        // one not before the end date.
        while (thisTick.before (theEndDate)) {
            ticStep++;
            thisTick.add (majorField, majorTicks);
            tickArray[ticStep] = (GregorianCalendar )thisTick.clone();
        }

        // Using ticStep as the count drops that last entry, so every kept tick falls before the
        // end date; if the first tick is not before it, there are no major ticks.
        int majorNTicks = ticStep;
        double[] major_tick_master = new double[majorNTicks];
        String[] major_label_master = new String[majorNTicks];

        // convert tick value back to time in seconds
        // translate labels
        for (int k=0; k<majorNTicks; k++) {
            // Milliseconds are converted back to seconds, the unit the rest of the class uses.
            major_tick_master[k] = ((double )tickArray[k].getTimeInMillis()) / 1000;
            String labl = null;
            try {
                DateTime dt = new DateTime (major_tick_master[k]);
                labl = dt.formattedString(dateFormat, 
                                             TimeZone.getTimeZone("GMT"));
            }
            catch (brivinia.BriviNiaException e) {}
            // The label stays null if DateTime fails.
            major_label_master[k] = labl;
        }


        // Now do the minor tick marks 

        /* do the first tick calculations */
        firstMinTick = (GregorianCalendar )theStartDate.clone();
        // Same rounding and walk as for the major ticks, using the minor field and step; minor
        // ticks get no labels.
        maxMinTick   = (GregorianCalendar )theEndDate.clone();

        searching = false;
        for (int k=0; k<cal_fld.length; k++) {
            if (searching) {
                 firstMinTick.set (cal_fld[k], firstMinTick.getMinimum(cal_fld[k]));
                 maxMinTick.set   (cal_fld[k], maxMinTick.getMinimum(cal_fld[k]));
            }
            else if (cal_fld[k] == minorField) {
                 int fldVal = firstMinTick.get (cal_fld[k]);
                 fldVal /= minorTicks;
                 fldVal++;
                 fldVal *= minorTicks;
                 firstMinTick.set (cal_fld[k], fldVal);
                 fldVal = maxMinTick.get (cal_fld[k]);
                 fldVal /= minorTicks;
                 fldVal++;
                 fldVal *= minorTicks;
                 maxMinTick.set (cal_fld[k], fldVal);
                 searching = true;
            }
        }

        minTickArray[0] = (GregorianCalendar )firstMinTick.clone();
        thisMinTick     = (GregorianCalendar )firstMinTick.clone();

        /* now step through all the ticks */
        ticStep = 0;
        while (thisMinTick.before (theEndDate)) {
            ticStep++;
            thisMinTick.add (minorField, minorTicks);
            minTickArray[ticStep] = (GregorianCalendar )thisMinTick.clone();
        }

        // As with the major walk, the count excludes the last calendar stored, which is not before
        // the end date.
        int minorNTicks = ticStep;
        double[] minor_tick_master = new double[minorNTicks];

        for (int k=0; k<minorNTicks; k++) {
            minor_tick_master[k] = 
                ((double )minTickArray[k].getTimeInMillis()) / 1000;
        }

        // New arrays on every call replace the ticks from any earlier span.
        majorTickValues = new double [majorNTicks];
        majorTickLabels = new String [majorNTicks];

        System.arraycopy (major_tick_master, 0, majorTickValues, 0, majorNTicks);
        System.arraycopy (major_label_master, 0, majorTickLabels, 0, majorNTicks);

        minorTickValues = new double [minorNTicks];

        System.arraycopy (minor_tick_master, 0, minorTickValues, 0, minorNTicks);
        
    }

    /** converts a tick value to its label string
     */
    protected String createLabelString (double value)
    {
        String label = null;

        // A RealType whose default unit converts to seconds since the epoch, and differs from its
        // absolute unit, is treated as a time and labelled with month and two-digit year in GMT.
        // Any other scalar uses labelFormat when one is set, and otherwise PlotText.shortString.
        ScalarType scalar = scalarMap.getScalar ();

        if (scalar instanceof RealType) {
          RealType real = (RealType) scalar;
          Unit unit = real.getDefaultUnit();
          if (brivinia.Unit.canConvert(CommonUnit.secondsSinceTheEpoch, unit) &&
              !unit.getAbsoluteUnit().equals(unit)) {
            try {
              // If DateTime fails here, the method returns null.
              DateTime dt = new DateTime(value);
              label = dt.formattedString("MMM yy", 
                                              TimeZone.getTimeZone("GMT"));
            }
            catch (brivinia.BriviNiaException e) {;}
  
          }
          else {
            //- if not, then use the generic text (possible user supplied)
            label = (labelFormat != null) ? 
                    labelFormat.format(value) : PlotText.shortString(value);

          }
        }
        else {
            //- not a real, so use the generic text (possibly user supplied)
            label = (labelFormat != null) ? 
                    labelFormat.format(value) : PlotText.shortString(value);
        }

        return label;
    }

}
