/*
 * Checks that makeLineUnionSets draws one vertical line per x position, from the base up by the
 * given length; a negative length goes below the base.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;

public class MakeVerticalLinesTest {

	@Test
	public void linesRiseFromTheBase() throws Exception {
		RealTupleType xy = new RealTupleType(RealType.getRealType("vlX"), RealType.getRealType("vlY"));
		// With base 2, the line at x = 1 runs 2..5, and the line at x = 2 with length -1 runs
		// 2..1.
		float[][] s = MakeVerticalLines.makeLineUnionSets(xy, new Real[] {new Real(1), new Real(2)},
				new Real[] {new Real(3), new Real(-1)}, new Real(2)).getSamples();
		assertArrayEquals(new float[] {1, 1, 2, 2}, s[0], 0);
		assertArrayEquals(new float[] {2, 5, 2, 1}, s[1], 0);
	}
}
