/*
 * Checks that a subclass of the track data adapter reports a data type as supported only when its
 * constructor has set that type's flag. It also checks that codes outside the known range give
 * false instead of failing.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brivinia.Data;
import brivinia.FlatField;

import org.junit.Test;

public class MamBriviNiaTrackDataAdapterTest {

	/** An adapter as a caller writes one: it says which data types it can give. */
	static class DivesOnlyAdapter extends MamBriviNiaTrackDataAdapter {
		/**
		 * Sets entries of the inherited adapterSupportsDataType array, which is indexed by the
		 * type codes. The test below expects every code not set here to read false.
		 */
		DivesOnlyAdapter() {
			adapterSupportsDataType[LOCATIONS] = true;
			adapterSupportsDataType[SMRU_DIVES] = true;
		}
		String[] getTracknames() { return new String[0]; }
		String[] getMatchingTracknames(String nameBase) { return new String[0]; }
		FlatField getTrack(String trackName) { return null; }
		Data getDataSet(String trackName, int requestType) { return null; }
	}

	@Test
	public void saysWhichDataTypesItSupportsAndNoForUnknownCodes() {
		MamBriviNiaTrackDataAdapter adapter = new DivesOnlyAdapter();
		assertTrue(adapter.getDataTypeSupported(MamBriviNiaTrackDataAdapter.LOCATIONS));
		assertTrue(adapter.getDataTypeSupported(MamBriviNiaTrackDataAdapter.SMRU_DIVES));
		assertFalse(adapter.getDataTypeSupported(MamBriviNiaTrackDataAdapter.SMRU_HAULOUTS));
		assertFalse(adapter.getDataTypeSupported(MamBriviNiaTrackDataAdapter.GENERIC_TIMESERIES_POINTS));
		// Both a negative code and the code just past the last known one must give false, so the
		// lookup has to check bounds before it indexes the flag array.
		assertFalse(adapter.getDataTypeSupported(-1));
		assertFalse(adapter.getDataTypeSupported(MamBriviNiaTrackDataAdapter.GENERIC_TIMESERIES_POINTS + 1));
	}
}
