/*
 * Tests CalendarAxisScale on a time axis mapped to XAxis. timeAxis builds a
 * seconds-since-the-epoch type, adds its map to a 2D display, sets the range and makes the scale.
 * Each test then makes the scale through the map or from standard labels, and reads the tick
 * arrays by reflection and the geometry and labels directly.
 */
package brivinia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.Arrays;

import org.junit.Test;

import brivinia.java2d.DisplayImplJ2D;

/** In package brivinia: the scale's geometry and label table are protected, its ticks private. */
public class CalendarAxisScaleTest {

    /**
     * Reflection reads fields the test cannot see, such as majorTickValues and majorTickLabels.
     */
    static Object tickField(CalendarAxisScale scale, String name) throws Exception {
        Field f = CalendarAxisScale.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(scale);
    }

    /**
     * Epoch seconds of an ISO UTC instant, matching the axis type's unit.
     */
    static double seconds(String utc) {
        return Instant.parse(utc).getEpochSecond();
    }

    static CalendarAxisScale timeAxis(String from, String to) throws Exception {
        RealType type = RealType.getRealType("axisTime", CommonUnit.secondsSinceTheEpoch);
        ScalarMap time = new ScalarMap(type, Display.XAxis);
        // The display is not kept; it only serves to hold the map before its range is set.
        new DisplayImplJ2D("plot").addMap(time);
        time.setRange(seconds(from), seconds(to));
        return new CalendarAxisScale(time);
    }

    @Test
    public void ticksFallOnCalendarBoundariesWithDateLabelsFromHoursToYears() throws Exception {
        // Each row gives from, to, the expected first tick and the joined labels; for example,
        // from 00:20 the first hourly tick is 01:00, and over ten years the ticks fall every two
        // years from 2014.
        String[][] spans = {
            {"2020-03-01T00:20:00Z", "2020-03-01T06:20:00Z", "2020-03-01T01:00:00Z", "01:00 02:00 03:00 04:00 05:00 06:00"},
            {"2020-02-26T06:00:00Z", "2020-03-02T06:00:00Z", "2020-02-27T00:00:00Z", "Feb 27 Feb 28 Feb 29 Mar 01 Mar 02"},
            {"2019-11-15T00:00:00Z", "2020-09-15T00:00:00Z", "2020-01-01T00:00:00Z", "Jan Apr Jul"},
            {"2013-06-01T00:00:00Z", "2023-06-01T00:00:00Z", "2014-01-01T00:00:00Z", "2014 2016 2018 2020 2022"}};
        for (String[] span : spans) {
            CalendarAxisScale scale = timeAxis(span[0], span[1]);
            scale.scalarMap.makeScale();
            double[] ticks = (double[]) tickField(scale, "majorTickValues");
            assertEquals(span[3], String.join(" ", (String[]) tickField(scale, "majorTickLabels")));
            assertEquals(seconds(span[2]), ticks[0], 0.0);
            // the axis line runs x -1 to 1 below the box; then come the major ticks, at their times
            float[] lines = scale.scaleArray.coordinates;
            // The first six floats are the axis line's two vertices, (-1, -1.05, 0) and (1, -1.05,
            // 0).
            assertArrayEquals(new float[] {-1, -1.05f, 0, 1, -1.05f, 0}, Arrays.copyOf(lines, 6), 1e-6f);
            double along = (ticks[0] - seconds(span[0])) / (seconds(span[1]) - seconds(span[0]));
            // Float 6 is the x of the first tick, at -1 + 2 × fraction; in the first span 40 min
            // of 360 gives -1 + 2/9.
            assertEquals(-1 + 2 * along, lines[6], 1e-6);
        }
    }

    @Test
    public void standardLabelsRemakeTheScaleWithoutMinorTicks() throws Exception {
        CalendarAxisScale scale = timeAxis("2020-01-20T00:00:00Z", "2020-05-20T00:00:00Z");
        // every 30 days from 2020-01-01; the map remakes the scale from these labels
        scale.createStandardLabels(seconds("2020-01-20T00:00:00Z"), seconds("2020-05-20T00:00:00Z"),
                seconds("2020-01-01T00:00:00Z"), 30 * 86400, true);
        assertEquals("Jan 31 = Jan 20, Mar 01 = Mar 20, Mar 31 = Mar 20, Apr 30 = Apr 20",
                labelsByDay(scale));
        double[] ticks = (double[]) tickField(scale, "majorTickValues");
        // Sorted because the test does not rely on the order the ticks are stored in.
        Arrays.sort(ticks);
        assertEquals(seconds("2020-01-31T00:00:00Z"), ticks[0], 0.0);
        assertEquals(0, ((double[]) tickField(scale, "minorTickValues")).length);
        // after the axis line come the 4 ticks, at days 11, 41, 71 and 101 of the 121
        float[] tickX = new float[4];
        // Each tick line takes six floats, so tick k starts after the axis line at 6 × (k + 1).
        for (int k = 0; k < 4; k++) tickX[k] = scale.scaleArray.coordinates[6 * (k + 1)];
        Arrays.sort(tickX);
        // Across 121 days, the tick on day d sits at -1 + 2d/121; day 11 gives -1 + 22/121.
        assertArrayEquals(new float[] {-1 + 22 / 121f, -1 + 82 / 121f, -1 + 142 / 121f, -1 + 202 / 121f}, tickX,
                1e-6f);
    }

    /** "day = label" for each entry of the label table, by time. */
    static String labelsByDay(CalendarAxisScale scale) throws Exception {
        Object[] keys = scale.labelTable.keySet().toArray();
        // Keys are tick times as Doubles, so sorting puts them in time order.
        Arrays.sort(keys);
        StringBuilder out = new StringBuilder();
        for (Object k : keys) {
            if (out.length() > 0) out.append(", ");
            // Formatted in UTC so the day shown does not shift with the local zone.
            out.append(new DateTime((Double) k).formattedString("MMM dd", java.util.TimeZone.getTimeZone("UTC")))
                    .append(" = ").append(scale.labelTable.get(k));
        }
        return out.toString();
    }
}
