// Stand-in for uk.me.jstott.coordconv.LatitudeLongitude (Jonathan Stott's coordconv): a latitude and longitude in degrees.
package uk.me.jstott.coordconv;

public class LatitudeLongitude {

	private final double latitude;
	private final double longitude;

	/** Degrees; north and east are positive. */
	public LatitudeLongitude(double lat, double lng) {
		latitude = lat;
		longitude = lng;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
