/*
 * Decides whether the sun is up at a given place and instant, and grades daylight from 0 to 1.
 * isDayTime builds a whole-hour GMT zone from the longitude and compares the clock with the Sun
 * library's rise and set times. howDaylight calls rise_set once per zenith and stops at the first
 * zenith the sun has not passed.
 */
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import uk.me.jstott.coordconv.LatitudeLongitude;
import uk.me.jstott.sun.Sun;
import uk.me.jstott.sun.Time;
import uk.me.jstott.util.JulianDateConverter;

public class DayOrNight {

	/**
	 * Zenith angles in degrees used as sun thresholds; OFFICIAL is 90 degrees 50 minutes.
	 */
	public static double OFFICIAL = 90 + 50d / 60d;
	public static double CIVIL = 96d;
	public static double NAUTICAL = 102d;
	public static double ASTRO = 108d;

	public static boolean isDayTime(double lat, double lon, Calendar now) {
		LatitudeLongitude location = new LatitudeLongitude((float) lat, (float) lon);
		TimeZone gmtT = TimeZone.getTimeZone("GMT");
		int diff = 0;
		DecimalFormat df = new DecimalFormat("+00;-00");
		// Rounds longitude to the nearest 15-degree zone: lon 20 gives (int)27.5 = 27, then 27/15
		// = 1, so GMT+01; lon -20 gives -27/15 = -1, so GMT-01; within 7.5 of zero, diff stays 0.
		if (lon > 7.5 && lon <= 180)
			diff = ((int) (lon + 7.5)) / 15;
		if (lon <= -7.5 && lon >= -180)
			diff = ((int) (lon - 7.5)) / 15;
		String res = df.format(diff);
		res = "GMT" + res;
		System.out.println(res);
		TimeZone timezone = TimeZone.getTimeZone(res);
		Calendar calendar = new GregorianCalendar(timezone);
		calendar.setTimeInMillis(now.getTimeInMillis());
		double julianDate = JulianDateConverter.dateToJulian(calendar);
		boolean isDst = false;
		try {
			System.out.println("\n" + now + "\n");
			System.out.println("\n" + calendar + "\n");
		}catch(Exception e){/*Ignored*/}

		double sunRiseSetSecs[] = new double[2];
		Time r = Sun.sunriseTime(julianDate, location, timezone, isDst);
		Time s = Sun.sunsetTime(julianDate, location, timezone, isDst);
		// Rise, set and the clock all become seconds since midnight in the same zone, so they
		// compare directly.
		sunRiseSetSecs[0] = ((r.getHours() * 60 + r.getMinutes()) * 60 + r.getSeconds());
		sunRiseSetSecs[1] = ((s.getHours() * 60 + s.getMinutes()) * 60 + s.getSeconds());
		double timeOfDay = ((calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar
				.get(Calendar.SECOND));
		System.out.println("timeOfDay" + timeOfDay);
		System.out.println("sunRiseSetSecs[0]" + sunRiseSetSecs[0]);
		System.out.println("sunRiseSetSecs[1]" + sunRiseSetSecs[1]);
		return timeOfDay > sunRiseSetSecs[0] && timeOfDay < sunRiseSetSecs[1];

	}

	/**
	 * Computes local rise and set hours for the given zenith.
	 * 
	 * @return rise hour, set hour, cosH at rise, cosH at set
	 */
	public static double[] rise_set(int year, int month, int day, double lat, double lng,
			double zenith) {
		double lngHour = lng / 15;

		// day of the year
		double N1 = Math.floor(275.0 * month / 9);
		double N2 = Math.floor((month + 9) / 12d);
		double N3 = 1 + Math.floor((year - 4 * Math.floor(year / 4d) + 2) / 3);
		// Example: 1 March 2023 gives N1 = 91, N2 = 1, N3 = 2, so N = 91 - 2 + 1 - 30 = 60.
		double N = N1 - (N2 * N3) + day - 30;

		// Starting guesses in days: 6 and 18 local hours, shifted by the longitude in hours.
		double tRise = N + ((6 - lngHour) / 24);
		double tSet = N + ((18 - lngHour) / 24);

		double MRise = (0.9856 * tRise) - 3.289;
		double MSet = (0.9856 * tSet) - 3.289;

		double LRise = makeDegreesZeroToThreeSixy(MRise + (1.916 * Math.sin(Math.toRadians(MRise)))
				+ (0.020 * Math.sin(Math.toRadians(2 * MRise))) + 282.634);
		double LSet = makeDegreesZeroToThreeSixy(MSet + (1.916 * Math.sin(Math.toRadians(MSet)))
				+ (0.020 * Math.sin(Math.toRadians(2 * MSet))) + 282.634);

		double RARise = makeDegreesZeroToThreeSixy(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math
				.toRadians(LRise)))));
		double RASet = makeDegreesZeroToThreeSixy(Math.toDegrees(Math.atan(0.91764 * Math.tan(Math
				.toRadians(LSet)))));

		// atan returns -90 to 90 degrees, so the right ascension is moved into the same 90-degree
		// quadrant as the true longitude before being turned into hours.
		double LquadrantRise = (Math.floor(LRise / (90))) * 90;
		double LquadrantSet = (Math.floor(LSet / (90))) * 90;
		double RAquadrantRise = (Math.floor(RARise / 90)) * 90;
		double RAquadrantSet = (Math.floor(RASet / 90)) * 90;
		RARise = RARise + (LquadrantRise - RAquadrantRise);
		RASet = RASet + (LquadrantSet - RAquadrantSet);
		RARise = RARise / 15;
		RASet = RASet / 15;

		double sinDecRise = 0.39782 * Math.sin(Math.toRadians(LRise));
		double sinDecSet = 0.39782 * Math.sin(Math.toRadians(LSet));
		double cosDecRise = Math.cos(Math.asin(sinDecRise));
		double cosDecSet = Math.cos(Math.asin(sinDecSet));

		// A cosine above 1 or below -1 means the sun never reaches this zenith that day; acos then
		// yields NaN, which carries into the returned hours.
		double cosHRise = (Math.cos(Math.toRadians(zenith)) - (sinDecRise * Math.sin(Math.toRadians(lat))))
				/ (cosDecRise * Math.cos(Math.toRadians(lat)));
		double cosHSet = (Math.cos(Math.toRadians(zenith)) - (sinDecSet * Math.sin(Math.toRadians(lat))))
				/ (cosDecSet * Math.cos(Math.toRadians(lat)));
		double HRise = (360 - Math.toDegrees(Math.acos(cosHRise))) / 15;// sunrise
		double HSet = Math.toDegrees(Math.acos(cosHSet)) / 15;

		double TRise = makeHoursZeroToTwentyFour(HRise + RARise - (0.06571 * tRise) - 6.622);
		double TSet = makeHoursZeroToTwentyFour(HSet + RASet - (0.06571 * tSet) - 6.622);

		makeHoursZeroToTwentyFour(TRise - lngHour);
		makeHoursZeroToTwentyFour(TSet - lngHour);
		return new double[] { TRise, TSet, cosHRise, cosHSet };
	}

	/**
	 * Adding 48 wraps inputs down to -48; for example, -3 gives 45 % 24 = 21.
	 */
	public static double makeHoursZeroToTwentyFour(double i) {
		return (i + 48) % 24;
	}

	/**
	 * Adding 720 wraps angles down to -720; for example, -30 gives 690 % 360 = 330.
	 */
	public static double makeDegreesZeroToThreeSixy(double i) {
		return (i + 720) % 360;
	}

	/**
	 * 
	 * @return daylight level from 0.0 to 1.0
	 */
	public static double howDaylight(double lat, double lon, Calendar time) {

		int year = time.get(Calendar.YEAR);
		int month = 1 + time.get(Calendar.MONTH);
		int day = time.get(Calendar.DATE);
		double hour = time.get(Calendar.HOUR_OF_DAY);
		double minute = time.get(Calendar.MINUTE);
		double second = time.get(Calendar.SECOND);
		double tmpHour = lon / 15;
		hour = ((hour * 60 + minute) * 60 + second) / 3600;
		// Shifts the clock by the longitude in hours, so it is on the same scale as rise_set's
		// hours.
		hour = makeHoursZeroToTwentyFour(hour + tmpHour);
		double ans = 0;
		boolean dayLight = true;

		// Zeniths run from deep twilight toward high sun, each paired with a level; a sun past the
		// 90 threshold but not 84 ends at 0.6.
		double zeniths[] = { ASTRO, NAUTICAL, CIVIL, 90, 84, 72 };
		double[] levels = { 0, 0.2, 0.4, 0.6, 0.8, 1.0 };
		for (int i = 0; i < zeniths.length && dayLight; i++) {
			double riseSet[] = rise_set(year, month, day, lat, lon, zeniths[i]);
			double r = riseSet[0];
			double s = riseSet[1];
			// cosH1 ends up true when both cosines are at most 1, and cosH2 when both are at least
			// -1.
			boolean cosH1 = riseSet[2] <= 1;
			boolean cosH2 = riseSet[3] <= 1;
			cosH1 = cosH1 && cosH2;
			cosH2 = riseSet[2] >= -1;
			cosH2 = cosH2 && riseSet[3] >= -1;

			if (cosH1 == false && cosH2) {
				if (!Double.isNaN(s))
					dayLight = (hour < s) ? true : false;
				else
					dayLight = false;
			}
			if (cosH1 && cosH2 == false) {
				if (!Double.isNaN(r))
					dayLight = (hour > r) ? true : false;
				else
					dayLight = true;
			}
			if (cosH1 && cosH2) {
				dayLight = (hour < s && hour > r) ? true : false;
			}
			if (dayLight) {
				ans = levels[i];
			}
		}
		return ans;
	}

}
