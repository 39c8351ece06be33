// Stand-in for uk.me.jstott.sun.Sun (JSunTimes): sunrise and sunset times, handed on to commons-suncalc.
package uk.me.jstott.sun;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.shredzone.commons.suncalc.SunTimes;

import uk.me.jstott.coordconv.LatitudeLongitude;

public class Sun {

	/**
	 * Sunrise (upper limb on the horizon, with refraction) on the day named by the Julian date, as a
	 * time of day in the zone's raw offset, plus an hour if dst. Seconds are NaN if the sun does not
	 * rise that day.
	 */
	public static Time sunriseTime(double julian, LatitudeLongitude ll, TimeZone timeZone, boolean dst) {
		return time(julian, ll, timeZone, dst, true);
	}

	/** Sunset, as sunriseTime. */
	public static Time sunsetTime(double julian, LatitudeLongitude ll, TimeZone timeZone, boolean dst) {
		return time(julian, ll, timeZone, dst, false);
	}

	private static Time time(double julian, LatitudeLongitude ll, TimeZone timeZone, boolean dst, boolean rise) {
		ZoneOffset zone = ZoneOffset.ofTotalSeconds(timeZone.getRawOffset() / 1000 + (dst ? 3600 : 0));
		// Julian date 2440587.5 is 1970-01-01 00:00.
		LocalDate day = LocalDate.ofEpochDay((long) Math.floor(julian - 2440587.5));
		SunTimes times = SunTimes.compute().on(day.atStartOfDay(zone)).timezone(zone)
				.at(ll.getLatitude(), ll.getLongitude()).oneDay().execute();
		ZonedDateTime t = rise ? times.getRise() : times.getSet();
		if (t == null)
			return new Time(0, 0, Double.NaN);
		LocalTime local = t.withZoneSameInstant(zone).toLocalTime();
		return new Time(local.getHour(), local.getMinute(), local.getSecond() + local.getNano() / 1e9);
	}
}
