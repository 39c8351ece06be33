/*
 * Checks that makeBarUnionSets returns one union set per stacked level, with each bar's level
 * starting where the level below it ends.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.UnionSet;

public class MakeStackedBarsTest {

	@Test
	public void levelsStackOnTheOnesBelow() throws Exception {
		RealTupleType xy = new RealTupleType(RealType.getRealType("sbX"), RealType.getRealType("sbY"));
		// The heights are indexed [bar][level]: bar 0 has levels 2 and 3, and bar 1 has levels 1
		// and 1.
		Real[][] heights = {{new Real(2), new Real(3)}, {new Real(1), new Real(1)}};
		UnionSet[] levels = MakeStackedBars.makeBarUnionSets(xy, new Real[] {new Real(1), new Real(3)},
				new Real[] {new Real(1), new Real(1)}, heights, MakeStackedBars.DELTA_CENTERED);
		assertEquals(2, levels.length);
		double[][] top = levels[1].getDoubles();
		// DELTA_CENTERED puts a bar of width 1 at x = 1 over 0.5..1.5, and at x = 3 over 2.5..3.5,
		// with four corners per bar.
		assertArrayEquals(new double[] {0.5, 1.5, 0.5, 1.5, 2.5, 3.5, 2.5, 3.5}, top[0], 0);
		// Level 1 of bar 0 runs from 2 to 2 + 3 = 5, and of bar 1 from 1 to 2.
		assertArrayEquals(new double[] {2, 2, 5, 5, 1, 1, 2, 2}, top[1], 0);
	}
}
