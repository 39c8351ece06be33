/*
 * Tests TrackData against five hourly Argos points, loaded fresh into a track named ab1 before
 * each test by argosTrack. The points are set first and the shown track is chosen after that. The
 * tests then read the public fields: the full flat field, the filtered flat field and time set,
 * the selection reference and the time-window marker references. They check that points hidden by
 * quality, position or a user mask are left out of the filtered data, the lon/lat range, the
 * subsets and the marker. They also cover GPS loading, vetting, parse helpers and hi-res
 * resampling.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import brivinia.DataReferenceImpl;
import brivinia.FlatField;
import brivinia.Gridded1DDoubleSet;
import brivinia.Real;
import brivinia.RealTuple;

import org.junit.Before;
import org.junit.Test;

public class TrackDataTest {

	static final double T0 = 1212321600; // 2008-06-01 12:00Z
	static final double NaN = Double.NaN;
	// hourly fixes near St Andrews; 2 has LQ -3 (below -2.1), 3 is at latitude 95
	static final double[] TIMES = { T0, T0 + 3600, T0 + 7200, T0 + 10800, T0 + 14400 };
	static final double[] LONS = { -2, -2.5, -3, -3.5, -4 };
	static final double[] LATS = { 56, 56.5, 57, 95, 58 };
	static final double[] LQS = { 3, 1, -3, 2, 0 };
	/**
	 * All-zero user masks, so which points are hidden is left to quality and position; the first
	 * test shows points 2 and 3 getting mask 19 this way.
	 */
	static final double[] NO_MASKS = new double[5];

	private TrackData track;

	/** A track with its Argos fixes shown, as the program loads one. */
	static TrackData argosTrack(String name) {
		TrackData track = new TrackData(name, name, 1L);
		track.setArgosLocations(TIMES, LONS, LATS, LQS, NO_MASKS, null);
		// The filtered fields read by the tests are there once this call has run after the points
		// were set.
		track.setVisibleTrackFromArgosOrGPS(TrackData.USE_ARGOS);
		return track;
	}

	/**
	 * Runs before each test, so no test sees another's refiltering, vetting or selection.
	 */
	@Before
	public void load() {
		track = argosTrack("ab1");
	}

	@Test
	public void argosFixesGiveAFilteredTrackWithoutTheHiddenOnes() throws Exception {
		double[][] all = track.trackFlatField.getValues();
		// Hidden points 2 and 3 show NaN in the displayed-quality row and carry mask 19, while
		// kept points keep their LQ and mask 0.
		assertArrayEquals(new double[] { 3, 1, NaN, NaN, 0 }, all[TrackData.POINT_DISPLAY_LQ], 0);
		assertArrayEquals(new double[] { 0, 0, 19, 19, 0 }, all[TrackData.POINT_ACTUAL_MASK], 0);

		// Only points 0, 1 and 4 survive, so the filtered time row and the filtered time set both
		// have three entries.
		double[] kept = { T0, T0 + 3600, T0 + 14400 };
		assertArrayEquals(kept, track.trackFlatFieldFiltered.getValues()[0], 0);
		// The filtered field's domain has three rows: zeros, then the longitudes and the latitudes
		// of the kept points.
		assertArrayEquals(new double[][] { { 0, 0, 0 }, { -2, -2.5, -4 }, { 56, 56.5, 58 } },
				track.trackFlatFieldFiltered.getDomainSet().getDoubles());
		assertArrayEquals(kept, track.filteredTimeSet.getDoubles()[0], 0);
		assertArrayEquals(new double[][] { { -2, -2.5, -4 }, { 56, 56.5, 58 } },
				track.trackFlatFieldFilteredTimePosition.getValues());
		// Only the first three entries are compared, so the test does not fix the length of the
		// original-index array.
		assertArrayEquals(new int[] { 0, 1, 4 }, java.util.Arrays.copyOf(track.getFilteredTrackOriginalIndex(), 3));
		// The range is min lon, min lat, max lon, max lat over the kept points only, so latitude
		// 95 never widens it: -4, 56, -2, 58.
		assertArrayEquals(new double[] { -4, 56, -2, 58 }, track.getLongLatRange(), 0);
	}

	@Test
	public void gpsFixesGiveAFilteredTrackWithoutTheHiddenOnes() throws Exception {
		// residual 150 is over the exclude threshold (100), 3 is at latitude 95, 4 at 0,0
		track.setGPSLocations(TIMES, new double[] { -2, -2.5, -3, -3.5, 0 }, new double[] { 56, 56.5, 57, 95, 0 }, new double[] { 7, 6, 5, 8, 9 }, new double[] { 0.5, 50, 150, 5, 5 },
				NO_MASKS, null);
		// The shown track is switched to GPS after the GPS points are set, the same order
		// argosTrack uses for Argos.
		track.setVisibleTrackFromArgosOrGPS(TrackData.USE_GPS);
		assertEquals(TrackData.USE_GPS, track.getVisibleTrackFromArgosOrGPS());

		double[][] all = track.trackFlatField.getValues();
		assertArrayEquals(new double[] { 7, 6, 5, 8, 9 }, all[TrackData.GPS_POINT_NUM_SATS], 0);
		// Residual 150 is over the threshold, latitude 95 and the point at 0,0 are hidden, so only
		// the first two residuals are displayed.
		assertArrayEquals(new double[] { 0.5, 50, NaN, NaN, NaN }, all[TrackData.GPS_POINT_DISPLAY_RESIDUAL], 0);
		assertArrayEquals(new double[] { T0, T0 + 3600 }, track.trackFlatFieldFiltered.getValues()[0], 0);
		// Over kept points 0 and 1 the range is lon -2.5..-2 and lat 56..56.5.
		assertArrayEquals(new double[] { -2.5, 56, -2, 56.5 }, track.getLongLatRange(), 0);
		assertArrayEquals(new double[] { T0, T0 + 3600 }, track.filteredTimeSet.getDoubles()[0], 0);
	}

	@Test
	public void chosenPointsComeBackWithTheirTimesAndPositions() throws Exception {
		// The subset keeps the order of the requested indices (4 before 1) and has five rows.
		FlatField chosen = track.getTrackLocationsSubSet(new int[] { 4, 1 }, false);
		// (time, altitude, lon, lat, original index) per chosen point
		assertArrayEquals(new double[][] { { T0 + 14400, T0 + 3600 }, { 0, 0 }, { -4, -2.5 }, { 58, 56.5 }, { 4, 1 } },
				chosen.getValues());
		// With true, only visible points are kept: of 1, 2 and 3, point 1 is the only one not
		// hidden, hence length 1.
		assertEquals(1, track.getTrackLocationsSubSet(new int[] { 1, 2, 3 }, true).getLength());

		track.setSelectedSurfaceTrackPoints(chosen);
		// The reference holds the very object passed in.
		assertSame(chosen, track.selectedTrackPointsRef.getData());
		assertArrayEquals(new int[] { 4, 1 }, track.getIndicesOfSelectedLocations());
		track.setSelectedSurfaceTrackPoints(null);
		assertEquals(0, track.getNumberOfSelectedLocations());
		// After clearing, the count is 0, yet the reference holds a one-sample FlatField instead
		// of null.
		assertEquals(1, ((FlatField) track.selectedTrackPointsRef.getData()).getLength());
	}

	@Test
	public void refilterWithAUserMaskAndVetPoints() throws Exception {
		// a user mask is taken as given: 3 (latitude 95) is shown, 1 hidden
		track.refilterLocations(new double[] { 0, 19, 19, 0, 0 });
		// The user mask replaces the computed one: 0, 3 and 4 are kept even though 3 is at
		// latitude 95.
		assertArrayEquals(new double[] { T0, T0 + 10800, T0 + 14400 }, track.trackFlatFieldFiltered.getValues()[0], 0);
		// Of 0 to 3, only 0 and 3 are visible under the user mask.
		assertArrayEquals(new int[] { 0, 3 }, track.subsetLocationIndicesToJustCurrentlyVisible(new int[] { 0, 1, 2, 3 }));

		// vetting: 1 is forced visible, then hidden again by its mask
		track.resetVisibleLocations(new int[] { 1 });
		// Vetting restores point 1's displayed LQ of 1.
		assertEquals(1, track.trackFlatField.getValues()[TrackData.POINT_DISPLAY_LQ][1], 0);
		assertArrayEquals(new int[] { 1 }, track.subsetLocationIndicesToJustCurrentlyVisible(new int[] { 1, 2 }));
		track.resetVisibleLocations(null);
		// When none of the asked points is visible the result is null, not an empty array.
		assertNull(track.subsetLocationIndicesToJustCurrentlyVisible(new int[] { 1, 2 }));
	}

	@Test
	public void movingTheTimeWindowMovesTheMarker() throws Exception {
		DataReferenceImpl window = new DataReferenceImpl("TimeWindow");
		// The marker is interpolated at the window's end: 1800 s into the 3600 s between points 0
		// and 1 gives lon -2 + 0.5 × (-0.5) = -2.25 and lat 56.25.
		window.setData(new RealTuple(new Real[] { new Real(T0), new Real(T0 + 1800) }));
		((TrackData.TimeSpanCell) track.timeSpanCellInstance).addTimeReference(window);
		assertMarker(-2.25, 56.25);

		window.setData(new RealTuple(new Real[] { new Real(T0), new Real(T0 + 9000) }));
		// The interpolation runs between kept points 1 (T0+3600) and 4 (T0+14400): (9000 - 3600) /
		// 10800 = 0.5, so lon -2.5 + 0.5 × (-1.5) = -3.25 and lat 56.5 + 0.5 × 1.5 = 57.25.
		assertMarker(-3.25, 57.25); // between 1 and 4, the hidden fixes left out
		// The label is the track name with a leading space.
		assertEquals(" ab1", track.positionLabelAtGivenTimeFF.getSample(0).toString());

		window.setData(new RealTuple(new Real[] { new Real(T0 + 20000), new Real(T0 + 30000) }));
		// A window ending after the last kept time (T0+14400) gives a NaN marker.
		assertMarker(NaN, NaN);
	}

	private void assertMarker(double lon, double lat) throws Exception {
		// Rows 2 and 3 of the marker set hold its longitude and latitude.
		double[][] marker = ((Gridded1DDoubleSet) track.positionAtGivenTimeRef.getData()).getDoubles();
		assertArrayEquals(new double[] { lon, lat }, new double[] { marker[2][0], marker[3][0] }, 1e-9);
		double[][] pin = ((Gridded1DDoubleSet) track.pinAtGivenTimeRef.getData()).getDoubles();
		// The pin is a vertical segment from 0 up to the push-pin height, at the marker's lon/lat,
		// compared exactly.
		assertArrayEquals(new double[][] { { 0, track.getPushPinHeight() }, { lon, lon }, { lat, lat } }, pin);
	}

	/** With GPS loaded as well, the shown Argos track is the one subset, vetted and refiltered. */
	@Test
	public void theShownTrackIsTheOneSubsetAndRefiltered() throws Exception {
		track.setGPSLocations(TIMES, LONS, new double[] { 50, 50, 50, 50, 50 }, new double[5], new double[5], NO_MASKS, null);
		track.setVisibleTrackFromArgosOrGPS(TrackData.USE_ARGOS);
		// Row 3 gives latitude 56.5, the Argos value, not the GPS 50, so subsets come from the
		// shown track.
		assertEquals(56.5, track.getTrackLocationsSubSet(new int[] { 1 }, false).getValues()[3][0], 0);
		assertArrayEquals(new int[] { 0, 1 }, track.subsetLocationIndicesToJustCurrentlyVisible(new int[] { 0, 1, 2 }));
		track.resetVisibleLocations(new int[] { 2 });
		// Vetting point 2 brings back its Argos LQ of -3 in the shown field.
		assertEquals(-3, track.trackFlatField.getValues()[TrackData.POINT_DISPLAY_LQ][2], 0);

		track.refilterLocations(new double[] { 0, 0, 19, 19, 19 });
		// Refiltering leaves the Argos field as the shown one, the same object.
		assertSame(track.ArgosTrackFlatField, track.trackFlatField);
		assertArrayEquals(new double[] { T0, T0 + 3600 }, track.filteredTimeSet.getDoubles()[0], 0);
		assertArrayEquals(new int[] { 0, 1 }, java.util.Arrays.copyOf(track.getFilteredTrackOriginalIndex(), 2));
	}

	/** A fix off the globe is hidden whatever its quality: Argos at latitude 95 with LQ 3, GPS at the -360 and -90
	 * markers. */
	@Test
	public void fixesOffTheGlobeAreHidden() {
		track.setArgosLocations(TIMES, LONS, new double[] { 95, 56.5, 57, 57.5, 58 }, LQS, NO_MASKS, null);
		// Latitude 95 is hidden even with the best LQ, 3.
		assertEquals(19, track.allArgosPointParameters[TrackData.POINT_ACTUAL_MASK][0], 0);
		track.setGPSLocations(TIMES, new double[] { -360, -2.5, -3, -3.5, -4 }, new double[] { 56, -90, 57, 57.5, 58 },
				new double[5], new double[5], NO_MASKS, null);
		// Longitude -360 and latitude -90 are both hidden; the remaining points are kept.
		assertArrayEquals(new double[] { 19, 19, 0, 0, 0 }, track.allGPSPointParameters[TrackData.GPS_POINT_ACTUAL_MASK], 0);
	}

	/** A GPS track whose filtered sets cannot be built (a fix without a time) is not shown. */
	@Test
	public void aGpsTrackThatCannotBeBuiltIsNotShown() {
		track.setGPSLocations(new double[] { NaN, T0 + 3600, T0 + 7200, T0 + 10800, T0 + 14400 }, LONS, LATS, new double[5],
				new double[5], NO_MASKS, null);
		track.setVisibleTrackFromArgosOrGPS(TrackData.USE_GPS);
		// Asking for a GPS track that cannot be built leaves Argos shown.
		assertEquals(TrackData.USE_ARGOS, track.getVisibleTrackFromArgosOrGPS());
	}

	/** An empty last field is NaN, like any other empty field. */
	@Test
	public void anEmptyLastFieldIsNaN() {
		// The float split is an instance method, the double split a static one; both give NaN for
		// the trailing empty field.
		assertArrayEquals(new float[] { 1, Float.NaN }, track.splitAtCommasToFltArr("1,", 2), 0);
		assertArrayEquals(new double[] { 1, NaN }, TrackData.splitAtCommasToDblArr("1,", 2), 0);
	}

	/** Hiding every fix leaves no filtered time set behind for the marker to use. */
	@Test
	public void hidingEveryFixClearsTheFilteredTrack() {
		track.refilterLocations(new double[] { 19, 19, 19, 19, 19 });
		assertNull(track.trackFlatFieldFiltered);
		assertNull(track.filteredTimeSet);
		// With no filtered time set, updating the marker must still return normally; the test
		// passes only if nothing is thrown.
		track.updateTimeDependantDataItems(T0, T0 + 1800);
	}

	/** A hi-res path steps from the first kept fix, to the second. */
	@Test
	public void hiResPathStartsAtTheFirstFix() throws Exception {
		track.setHiResPathStep(1800);
		// A null mask rebuilds the filtered track, which is now resampled every 1800 s.
		track.refilterLocations(null);
		double[] times = track.trackFlatFieldFiltered.getValues()[0];
		// 14400 s / 1800 s = 8 steps, giving 9 times from point 0 to point 4.
		assertEquals(9, times.length);
		assertEquals(T0, times[0], 0);
		assertEquals(T0 + 14400, times[8], 0);
	}
}
