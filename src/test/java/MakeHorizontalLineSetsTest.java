/*
 * Checks that makeLineFieldIImpl files each end-point tuple as a horizontal segment under the
 * depth index given for it. Each segment is a two-point field, placed at the cut-off value and
 * carrying its depth index as its value.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;

public class MakeHorizontalLineSetsTest {

	@Test
	public void segmentsAreFiledUnderTheirDepth() throws Exception {
		RealTupleType xy = new RealTupleType(RealType.getRealType("hlsX"), RealType.getRealType("hlsY"));
		RealTuple[] ends = {new RealTuple(xy, new double[] {1, 2}), new RealTuple(xy, new double[] {3, 4}),
				new RealTuple(xy, new double[] {5, 6})};
		// The depth indices {1, 0, 1} put tuples 0 and 2 under depth 1 and tuple 1 under depth 0,
		// across 2 depths; 7 is the shared cut-off.
		FieldImpl[] depths = MakeHorizontalLineSets.makeLineFieldIImpl(xy, RealType.getRealType("hlsLine"), ends,
				new Real(7), 2, new int[] {1, 0, 1});

		FlatField first = (FlatField) depths[1].getSample(0);
		// Tuple (1, 2) becomes the segment x = 1..2.
		assertArrayEquals(new float[] {1, 2}, first.getDomainSet().getSamples()[0], 0);
		// Both end points of the segment sit at the cut-off, y = 7.
		assertArrayEquals(new float[] {7, 7}, first.getDomainSet().getSamples()[1], 0);
		// Each sample's value is its depth index, here 1.
		assertArrayEquals(new double[] {1, 1}, first.getValues()[0], 0);
		assertArrayEquals(new float[] {5, 6}, ((FlatField) depths[1].getSample(1)).getDomainSet().getSamples()[0], 0);
		assertArrayEquals(new double[] {0, 0}, ((FlatField) depths[0].getSample(0)).getValues()[0], 0);
		// Depth 0 received only one tuple, so its second sample is empty.
		assertNull(depths[0].getSample(1));
	}
}
