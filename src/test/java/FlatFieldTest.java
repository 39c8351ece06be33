import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import brivinia.Data;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded1DDoubleSet;
import brivinia.RealType;

public class FlatFieldTest {

	private static final RealType X = RealType.getRealType("ffX");
	private static final RealType V = RealType.getRealType("ffV");

	private static FlatField field(double[] xs) throws Exception {
		return new FlatField(new FunctionType(X, V), new Gridded1DDoubleSet(X, new double[][] {xs}, xs.length));
	}

	@Test
	public void copyFlagDecidesWhetherTheCallersRowsAreHeld() throws Exception {
		FlatField f = field(new double[] {0, 1, 2});
		double[] row = {1, 2, 3};
		f.setSamples(new double[][] {row}, false);
		row[0] = 9;
		assertSame(row, f.getValues(false)[0]);
		assertNotSame(row, f.getValues(true)[0]);
		assertArrayEquals(new double[] {9, 2, 3}, f.getValues()[0], 0);

		f.setSamples(new double[][] {row}, true);
		row[1] = 9;
		assertArrayEquals(new double[] {9, 2, 3}, f.getValues()[0], 0);

		float[] floats = {4, 5, 6};
		f.setSamples(new float[][] {floats}, false);
		assertSame(floats, f.getFloats(false)[0]);
		assertNotSame(floats, f.getFloats()[0]);
		assertArrayEquals(new double[] {4, 5, 6}, f.getValues(false)[0], 0);
	}

	@Test
	public void resampleModes() throws Exception {
		FlatField f = field(new double[] {0, 10, 20});
		f.setSamples(new double[][] {{0, 100, 400}});
		Gridded1DDoubleSet at = new Gridded1DDoubleSet(X, new double[][] {{-6, -4, 4, 10, 24, 26}}, 6);
		double nan = Double.NaN;
		// outside half a step past the ends there is no value
		assertArrayEquals(new double[] {nan, 0, 0, 100, 400, nan},
				((FlatField) f.resample(at)).getValues()[0], 0);
		assertArrayEquals(new double[] {nan, 0, 40, 100, 400, nan},
				((FlatField) f.resample(at, Data.WEIGHTED_AVERAGE, Data.NO_ERRORS)).getValues()[0], 1e-12);
	}
}
