import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import brivinia.BriviNiaException;
import brivinia.Gridded1DDoubleSet;
import brivinia.Gridded1DSet;
import brivinia.RealType;

public class Gridded1DSetTest {

	private static final RealType T = RealType.getRealType("g1T");

	@Test
	public void samplesMustBeSortedOneWay() throws Exception {
		new Gridded1DSet(T, new float[][] {{1, 2, 2, 3}}, 4);
		Gridded1DDoubleSet down = new Gridded1DDoubleSet(T, new double[][] {{3, 2, 1}}, 3);
		assertArrayEquals(new float[] {0.5f, Float.NaN}, down.valueToGrid(new float[][] {{2.5f, 0.4f}})[0], 0);
		for (double[] bad : new double[][] {{1, 3, 2}, {1, Double.NaN, 2}}) {
			try {
				new Gridded1DDoubleSet(T, new double[][] {bad}, 3);
				fail("accepted " + java.util.Arrays.toString(bad));
			} catch (BriviNiaException expected) {
			}
		}
	}
}
