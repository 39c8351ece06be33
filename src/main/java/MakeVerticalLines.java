import brivinia.Gridded2DSet;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.SampledSet;
import brivinia.UnionSet;
import brivinia.BriviNiaException;

/**
 * A collection of methods for generating Gridded2DSet sets of BriviNia elements
 * representing the creation of vertical error bars
 * 
 */

public class MakeVerticalLines {

	// Offsets (relative to a centre point) for centred, backwards and forwards
	// intervals
	public static double[] DELTA_CENTERED = { -0.5, 0.5 };
	public static double[] DELTA_BACKWARDS = { -1.0, 0.0 };
	public static double[] DELTA_FORWARDS = { 0.0, 1.0 };

	/**
	 * Create a UnionSet of vertical Gridded2DSet (i.e. constant x for all values
	 * of y) set of BriviNia entities to display.
	 * 
	 * @param tupType   The RealTupleType domain this will hold
	 * @param xCoords   Array of x-axis (horizontal) positions
	 * @param valCoords Array of line lengths, added to xAxisVal to give the end
	 *                  y-axis value of each line
	 * @param xAxisVal  Constant y-axis (vertical) value at which each line starts
	 * 
	 * @return A UnionSet (constructed from a GriddedSet[] of 2-point GriddedSet)
	 *         of BriviNia entities to display
	 */
	public static UnionSet makeLineUnionSets(RealTupleType tupType, Real[] xCoords, Real[] valCoords, Real xAxisVal)
			throws BriviNiaException {

		// The tuple's first component is treated as x and its second as y.
		RealType xType = tupType.getRealComponents()[0];
		RealType yType = tupType.getRealComponents()[1];

		// xCoords and valCoords must be the same length, or the loop overruns valCoords.
		Gridded2DSet[] vertsGridded2DSets = new Gridded2DSet[xCoords.length];
		for (int i = 0; i < xCoords.length; i++) {
			// Each line stays at one x value; its y runs from xAxisVal to xAxisVal plus
			// valCoords[i]. Example: base 2, length 3 gives y from 2 to 5.
			float xVal = (float) xCoords[i].getValue();
			float yVal = (float) xAxisVal.getValue();
			float yEndVal = yVal + (float) valCoords[i].getValue();
			// A two-point set is a single segment; any number of lines can then be drawn as one
			// UnionSet.
			vertsGridded2DSets[i] = new Gridded2DSet(tupType,
					new float[][] { new float[] { xVal, xVal }, new float[] { yVal, yEndVal } }, 2);
		}

		// An empty xCoords gives an empty array, which UnionSet may not accept.
		return new UnionSet(vertsGridded2DSets);
	}
}
