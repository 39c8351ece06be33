// Stand-in for uk.me.jstott.util.JulianDateConverter (JSunTimes): a calendar's date and time as a Julian date.
package uk.me.jstott.util;

import java.util.Calendar;

public class JulianDateConverter {

	/** The Julian date of the calendar's fields, read in the calendar's own zone as if they were UT. */
	public static double dateToJulian(Calendar date) {
		int y = date.get(Calendar.YEAR);
		int m = date.get(Calendar.MONTH) + 1;
		int d = date.get(Calendar.DAY_OF_MONTH);
		double hours = date.get(Calendar.HOUR_OF_DAY)
				+ (date.get(Calendar.MINUTE) + date.get(Calendar.SECOND) / 60.0) / 60.0;
		return 367 * y - Math.floor(7 * (y + Math.floor((m + 9) / 12.0)) / 4) + Math.floor(275 * m / 9.0) + d
				+ hours / 24 + 1721013.5 - 0.5 * Math.signum(100.0 * y + m - 190002.5) + 0.5;
	}
}
