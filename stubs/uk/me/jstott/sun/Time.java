// Stand-in for uk.me.jstott.sun.Time (JSunTimes): a time of day.
package uk.me.jstott.sun;

public class Time {

	private final int hours;
	private final int minutes;
	private final double seconds;

	public Time(int hours, int minutes, double seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public double getSeconds() {
		return seconds;
	}
}
