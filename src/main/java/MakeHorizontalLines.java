/*
 * Turns each point's two values into a horizontal segment at the cut-off level, from (v0, cut-off)
 * to (v1, cut-off), and returns all the segments as one UnionSet.
 */
import brivinia.Gridded2DSet;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.UnionSet;
import brivinia.BriviNiaException;

public class MakeHorizontalLines {

    public MakeHorizontalLines() {}

    public static UnionSet  makeLineUnionSets(RealTupleType rtt1, RealTuple[] spunByPtsArray, Real cutOffLevel)
	throws BriviNiaException {

	RealType lon    = rtt1.getRealComponents()[0];
	RealType lat    = rtt1.getRealComponents()[1];

	int npts = spunByPtsArray.length;
	float val = (float) cutOffLevel.getValue();
	float[] colz = new float[] { val,  val};
	
	Gridded2DSet[] horzLines = new Gridded2DSet[npts];
       
	for (int j=0; j< npts; j++) {
	    double[] rtvals   = spunByPtsArray[j].getValues();

	    horzLines[j] = new Gridded2DSet( rtt1,
                                                     new float[][] {{ (float) rtvals[0], (float) rtvals[1]}, {colz[0],  colz[1]}}, 2);
	}

	
	return new UnionSet(horzLines);
    }



}
