/*
 * Checks GenericTrackComponent in two ways: by the text its main prints, and by the ADD, SUBTRACT,
 * TOGGLE and REPLACE selection commands on a six-point track, whose selected points, their
 * positions and the time series' selected column must follow each step; a time row out of order
 * must be refused.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import brivinia.BriviNiaException;
import brivinia.FlatField;
import brivinia.RealType;

public class GenericTrackComponentTest {

	@Test
	public void mainPrintsFilteredTrackAndTimeSeries() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is captured while main runs, and System.out is restored in finally even if main
		// throws.
		System.setOut(new PrintStream(out, true));
		try {
			GenericTrackComponent.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Carriage returns are dropped so the expected text matches on any line ending.
		String s = out.toString().replace("\r", "");
		assertTrue(s, s.contains("FlatField\n    ((dispLonRT, dispLatRT, dispAltRT) -> timeRT)\n0.0, 8.0\n\n\n"));
		String header = "FlatField\n    (timeRT -> (index, selected, masked, dispLonRT, dispLatRT, dispAltRT, lonRT, latRT, altRT, paramRT))\n";
		assertTrue(s, s.contains(header + "(0.0, 0.0, 0.0, 10.0, 5.0, 0.0, 10.0, 5.0, 0.0, 0.0)\n"
				+ "(1.0, 0.0, 1.0, 20.0, -5.0, -5.0, 20.0, -5.0, -5.0, 20.0)\n"));
		assertTrue(s, s.contains("\n0.0\n666.0\n" + header));
		assertTrue(s, s.contains("(1.0, 0.0, 1.0, 20.0, -5.0, -5.0, 20.0, -5.0, -5.0, 1.23)\n"
				+ "(2.0, 0.0, 1.0, 30.0, -10.0, 0.0, 30.0, -10.0, 0.0, 4.56)\n"));
		assertTrue(s, s.endsWith("1010.0\n1010.0\n1000.0\n"));
	}

	/**
	 * The domain of the selected-points field lists the chosen indices.
	 */
	private static double[] selectedIndices(GenericTrackComponent track) throws Exception {
		return track.getSelectedPointsFlatField().getDomainSet().getDoubles()[0];
	}

	@Test
	public void selectionCommandsGiveTheChosenPoints() throws Exception {
		RealType time = RealType.getRealType("gtcTime");
		RealType[] loc = {RealType.getRealType("gtcLon"), RealType.getRealType("gtcLat"), RealType.getRealType("gtcAlt")};
		RealType[] disp = {RealType.getRealType("gtcDLon"), RealType.getRealType("gtcDLat"), RealType.getRealType("gtcDAlt")};
		GenericTrackComponent track = new GenericTrackComponent("t", time, loc, disp);
		// Six points at times 0 to 50 in steps of 10, with longitude 1 to 6, latitude -1 to -6 and
		// altitude 0.
		track.setTrackData(new RealType[] {time, loc[0], loc[1], loc[2]},
				new double[][] {{0, 10, 20, 30, 40, 50}, {1, 2, 3, 4, 5, 6}, {-1, -2, -3, -4, -5, -6}, {0, 0, 0, 0, 0, 0}},
				true, null);
		assertNull(track.getSelectedPointsFlatField());

		track.setSelectedIndices(new int[] {1, 3}, GenericTrackComponent.ADD);
		assertArrayEquals(new double[] {1, 3}, selectedIndices(track), 0);
		// A range includes both ends, so 2 to 4 adds 2, 3 and 4 to {1, 3}.
		track.setSelectedRange(2, 4, GenericTrackComponent.ADD);
		assertArrayEquals(new double[] {1, 2, 3, 4}, selectedIndices(track), 0);
		track.setSelectedIndices(new int[] {2, 4}, GenericTrackComponent.SUBTRACT);
		assertArrayEquals(new double[] {1, 3}, selectedIndices(track), 0);
		// Toggling 0 to 1 adds the unselected 0 and removes the selected 1, leaving {0, 3}.
		track.setSelectedRange(0, 1, GenericTrackComponent.TOGGLE);
		assertArrayEquals(new double[] {0, 3}, selectedIndices(track), 0);
		track.setSelectedIndices(new int[] {5}, GenericTrackComponent.REPLACE);
		assertArrayEquals(new double[] {5}, selectedIndices(track), 0);
		// the positions field carries (time, display lon, lat, alt) of the chosen points
		FlatField positions = track.getSelectedPointsPositionsFlatField();
		// Point 5 has time 50 and longitude 6 in the data given above.
		assertArrayEquals(new double[] {50}, positions.getValues()[0], 0);
		assertArrayEquals(new double[] {6}, positions.getValues()[1], 0);
		// the time-series field holds the selected column itself, so it shows the selection
		assertArrayEquals(new double[] {0, 0, 0, 0, 0, 1}, track.getTrackTimeSeriesFlatField().getValues()[1], 0);

		// Removing the last chosen point leaves no selection, so both selection fields become
		// null.
		track.setSelectedRange(5, 5, GenericTrackComponent.SUBTRACT);
		assertNull(track.getSelectedPointsFlatField());
		assertNull(track.getSelectedPointsPositionsFlatField());

		// a time row out of order cannot be a time domain, and the caller is told
		try {
			// The times 10, 0, 20 do not rise, so setTrackData must throw BriviNiaException.
			track.setTrackData(new RealType[] {time}, new double[][] {{10, 0, 20}}, true, null);
			fail();
		} catch (BriviNiaException expected) {
		}
	}
}
