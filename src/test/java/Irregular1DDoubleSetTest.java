import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import brivinia.Irregular1DDoubleSet;
import brivinia.RealType;

public class Irregular1DDoubleSetTest {

	@Test
	public void samplesKeepTheirOrderAndMayRepeat() throws Exception {
		Irregular1DDoubleSet set = new Irregular1DDoubleSet(RealType.getRealType("i1T"),
				new double[][] {{30.25, 10.5, 30.25, 20}});
		assertArrayEquals(new double[] {30.25, 10.5, 30.25, 20}, set.getDoubles()[0], 0);
		assertArrayEquals(new double[] {10.5, 20}, set.indexToDouble(new int[] {1, 3})[0], 0);
		assertArrayEquals(new int[] {1, 3}, set.doubleToIndex(new double[][] {{11, 21}}));
	}
}
