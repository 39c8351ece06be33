import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class DayOrNightTest {

	private static Calendar utc(int month, int day, int hour, int minute) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear() zeroes seconds and milliseconds, so the time is exactly the given minute.
		c.clear();
		c.set(2008, month, day, hour, minute);
		return c;
	}

	// St Andrews, 56.3N 2.8W. Sun altitudes are noted beside each case.
	@Test
	public void daylightAtStAndrews() {
		// The levels are fixed steps, so the tolerance is 0.
		assertEquals(1.0, DayOrNight.howDaylight(56.3, -2.8, utc(Calendar.JUNE, 21, 12, 0)), 0); // +57.1
		assertEquals(0.0, DayOrNight.howDaylight(56.3, -2.8, utc(Calendar.DECEMBER, 21, 0, 0)), 0); // -57.1
		// June midnight is nautical twilight there, never dark.
		assertEquals(0.2, DayOrNight.howDaylight(56.3, -2.8, utc(Calendar.JUNE, 21, 0, 0)), 0); // -10.2
		// Sunrise about 03:26Z, sunset about 21:05Z.
		assertFalse(DayOrNight.isDayTime(56.3, -2.8, utc(Calendar.JUNE, 21, 3, 0)));
		// 03:30 falls after the 03:26 sunrise, and 21:00 before the 21:05 sunset.
		assertTrue(DayOrNight.isDayTime(56.3, -2.8, utc(Calendar.JUNE, 21, 3, 30)));
		assertTrue(DayOrNight.isDayTime(56.3, -2.8, utc(Calendar.JUNE, 21, 21, 0)));
		assertFalse(DayOrNight.isDayTime(56.3, -2.8, utc(Calendar.JUNE, 21, 21, 30)));
	}

	@Test
	public void levelsFollowTheSunsDepthBelowOrHeightAboveTheHorizon() {
		assertEquals(0.4, DayOrNight.howDaylight(56.3, -2.8, utc(Calendar.JUNE, 21, 21, 30)), 0); // -3.1
		assertEquals(0.6, DayOrNight.howDaylight(56.3, -2.8, utc(Calendar.JUNE, 21, 20, 30)), 0); // +2.6
		assertEquals(0.8, DayOrNight.howDaylight(56.3, -2.8, utc(Calendar.DECEMBER, 21, 12, 0)), 0); // +10.2
		// Astronomical twilight counts as night.
		assertEquals(0.0, DayOrNight.howDaylight(-33.9, 151.2, utc(Calendar.DECEMBER, 21, 10, 30)), 0); // -15.0
	}

	@Test
	public void polarDayAndNightUseTheAlwaysUpAndAlwaysDownBranches() {
		// 75N 20E: in June the sun never drops below +8.4, in December never rises above -8.4.
		assertEquals(0.8, DayOrNight.howDaylight(75, 20, utc(Calendar.JUNE, 21, 0, 0)), 0); // +9.2
		// At noon in December the sun's highest point, -9.3, still counts as twilight, 0.2.
		assertEquals(0.2, DayOrNight.howDaylight(75, 20, utc(Calendar.DECEMBER, 21, 12, 0)), 0); // -9.3
		assertEquals(0.0, DayOrNight.howDaylight(75, 20, utc(Calendar.DECEMBER, 21, 0, 0)), 0); // -37.4
	}

	@Test
	public void isDayTimeReadsTheDayInTheLongitudesZone() {
		// Sydney, GMT+10: 23:00Z on 20 Dec is 09:00 on 21 Dec there.
		assertTrue(DayOrNight.isDayTime(-33.9, 151.2, utc(Calendar.DECEMBER, 20, 23, 0)));
		// 12:00Z is 22:00 on 21 Dec in Sydney, after sunset.
		assertFalse(DayOrNight.isDayTime(-33.9, 151.2, utc(Calendar.DECEMBER, 21, 12, 0)));
	}
}
