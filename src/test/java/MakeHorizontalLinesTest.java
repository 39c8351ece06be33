/*
 * Checks that each (start, end) tuple becomes a horizontal segment at the cut-off height, with all
 * the segments joined in one union set.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;

public class MakeHorizontalLinesTest {

	@Test
	public void eachTupleBecomesASegmentAtTheCutOff() throws Exception {
		RealTupleType xy = new RealTupleType(RealType.getRealType("hlX"), RealType.getRealType("hlY"));
		RealTuple[] ends = {new RealTuple(xy, new double[] {1, 2}), new RealTuple(xy, new double[] {3, 4})};
		// Tuples (1, 2) and (3, 4) give the x values 1, 2, 3, 4, each at y = 5.
		float[][] s = MakeHorizontalLines.makeLineUnionSets(xy, ends, new Real(5)).getSamples();
		assertArrayEquals(new float[] {1, 2, 3, 4}, s[0], 0);
		assertArrayEquals(new float[] {5, 5, 5, 5}, s[1], 0);
	}
}
