/*
 * Checks the flat-field helpers. Moving a global field's longitude seam returns new domains and
 * values and leaves the input as it was. Turning latitudes round flips every component, fill
 * values are replaced by missing values in place, and domain sets are refused when they would not
 * form a valid grid.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded2DSet;
import brivinia.Linear2DSet;
import brivinia.RealTupleType;
import brivinia.RealType;

public class MamBriviNiaFlatFieldUtilsTest {

	@Test
	public void changeGlobalFlatFieldBaseMovesTheSeamToTheNewLongitude() throws Exception {
		RealTupleType lonLat = RealTupleType.SpatialEarth2DTuple;
		FlatField field = new FlatField(new FunctionType(lonLat, RealType.getRealType("utilDepth")),
				new Linear2DSet(lonLat, -180, 180, 5, -10, 10, 2));
		field.setSamples(new double[][] {{0, 1, 2, 3, 4, 10, 11, 12, 13, 14}});

		// Moving the seam to 0 gives the new longitudes 0..360.
		FlatField shifted = MamBriviNiaFlatFieldUtils.changeGlobalFlatFieldBase(field, 0f);

		Linear2DSet domain = (Linear2DSet) shifted.getDomainSet();
		assertEquals(0, domain.getLinear1DComponent(0).getFirst(), 0);
		assertEquals(360, domain.getLinear1DComponent(0).getLast(), 0);
		// lon 0, 90, 180, 270, 360 take the values that were at 0, 90, 180, -90, 0
		assertArrayEquals(new double[] {2, 3, 4, 1, 2, 12, 13, 14, 11, 12}, shifted.getValues()[0], 0);
		// a field that does not span 360 degrees comes back as it is
		FlatField part = new FlatField((FunctionType) field.getType(), new Linear2DSet(lonLat, 0, 90, 2, 0, 10, 2));
		// A field spanning only 90 degrees of longitude comes back unchanged.
		assertEquals(part, MamBriviNiaFlatFieldUtils.changeGlobalFlatFieldBase(part, 45f));
	}

	@Test
	public void aGriddedFieldOfTwoComponentsMovesBothAndKeepsTheInput() throws Exception {
		RealTupleType lonLat = RealTupleType.SpatialEarth2DTuple;
		FunctionType ft = new FunctionType(lonLat,
				new RealTupleType(RealType.getRealType("utilA"), RealType.getRealType("utilB")));
		// A gridded domain is used so the seam move is also checked without a linear set.
		Gridded2DSet domain = MamBriviNiaFlatFieldUtils.makeFieldDomSet(lonLat, new float[] {-180, -90, 0, 90, 180},
				new float[] {-10, 10});
		FlatField field = new FlatField(ft, domain);
		field.setSamples(new double[][] {{0, 1, 2, 3, 4, 10, 11, 12, 13, 14}, {0, 1, 2, 3, 4, 10, 11, 12, 13, 14}});

		FlatField shifted = MamBriviNiaFlatFieldUtils.changeGlobalFlatFieldBase(field, 0f);

		assertEquals(0, ((Gridded2DSet) shifted.getDomainSet()).getSamples(false)[0][0], 0);
		double[] moved = {2, 3, 4, 1, 2, 12, 13, 14, 11, 12};
		assertArrayEquals(moved, shifted.getValues()[0], 0);
		// Both range components are reordered the same way.
		assertArrayEquals(moved, shifted.getValues()[1], 0);
		// the input field keeps its domain and values
		assertEquals(-180, domain.getSamples(false)[0][0], 0);
		assertArrayEquals(new double[] {0, 1, 2, 3, 4, 10, 11, 12, 13, 14}, field.getValues()[1], 0);

		// turning the latitudes round flips both components too
		FlatField flipped = MamBriviNiaFlatFieldUtils.makeFlatFieldLatitudesAscendOrDescend(field, false);
		// With two latitude rows, flipping swaps them: the lat 10 row comes first.
		assertArrayEquals(new double[] {10, 11, 12, 13, 14, 0, 1, 2, 3, 4}, flipped.getValues()[1], 0);
		// The flip also leaves the input's values untouched.
		assertArrayEquals(new double[] {0, 1, 2, 3, 4, 10, 11, 12, 13, 14}, field.getValues()[0], 0);

		// a fill value becomes missing in the component that holds it
		field.setSamples(new double[][] {{-999, 1, 2, 3, 4, 10, 11, 12, 13, 14}, {0, -999, 2, 3, 4, 10, 11, 12, 13, 14}});
		// The replacement works in place on field; each component is checked at its own index.
		MamBriviNiaFlatFieldUtils.setFieldValueToMissing(field, -999f);
		// JUnit's double comparison treats NaN as equal to NaN, so missing values can be asserted
		// directly.
		assertArrayEquals(new double[] {Double.NaN, 1}, java.util.Arrays.copyOf(field.getValues()[0], 2), 0);
		assertArrayEquals(new double[] {0, Double.NaN}, java.util.Arrays.copyOf(field.getValues()[1], 2), 0);
	}

	@Test
	public void domainSetsMustFormAValidGrid() {
		RealTupleType lonLat = RealTupleType.SpatialEarth2DTuple;
		Gridded2DSet left = MamBriviNiaFlatFieldUtils.makeFieldDomSet(lonLat, new float[] {170, 175}, new float[] {0, 5});
		Gridded2DSet right = MamBriviNiaFlatFieldUtils.makeFieldDomSet(lonLat, new float[] {-180, -175}, new float[] {0, 5});
		// 180..185 continues past 175 in the same direction, so joining left and east keeps the
		// cells in order.
		Gridded2DSet east = MamBriviNiaFlatFieldUtils.makeFieldDomSet(lonLat, new float[] {180, 185}, new float[] {0, 5});
		assertNotNull(left);
		// joined across the 180 line without unwrapping, the middle cells fold back: not a grid
		assertNull(MamBriviNiaFlatFieldUtils.joinLeftAndRightDomainSets(left, right));
		assertNotNull(MamBriviNiaFlatFieldUtils.joinLeftAndRightDomainSets(left, east));
		// A repeated longitude gives cells with no width, so no grid is made and null is returned.
		assertNull(MamBriviNiaFlatFieldUtils.makeFieldDomSet(lonLat, new double[] {1, 1}, new double[] {0, 5}));
	}
}
