/*
 * Builds a horizontal two-vertex segment at the cut-off level for each point and files it by
 * depth. Each segment becomes a FlatField whose two samples equal the point's depth index, stored
 * in the FieldImpl for that depth. Each per-depth field is indexed by cat_line_index, and one
 * field is returned per depth.
 */
import java.rmi.RemoteException;

import brivinia.FieldImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded2DSet;
import brivinia.Integer1DSet;
import brivinia.Real;
import brivinia.RealTuple;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.BriviNiaException;

public class MakeHorizontalLineSets {

    public MakeHorizontalLineSets() {}

    public static FieldImpl [] makeLineFieldIImpl(RealTupleType rtt1, RealType lineType, RealTuple[] spunByPtsArray,
    							   Real cutOffLevel, int numDepths, int[] zIndex)
	throws BriviNiaException {

	RealType lon    = rtt1.getRealComponents()[0];
	RealType lat    = rtt1.getRealComponents()[1];

	FunctionType cList1 = new FunctionType(rtt1, lineType);
	int npts = spunByPtsArray.length;
	float val = (float) cutOffLevel.getValue();
	float[] colz = new float[] { val,  val};


	Gridded2DSet[] horzLines = new Gridded2DSet[npts];

	// one field of lines per depth, indexed by cat_line_index
	RealType index = RealType.getRealType("cat_line_index");
	FunctionType index_cat_list1 = new FunctionType(index, cList1);
	FieldImpl[] catFimpl = new FieldImpl[numDepths];
	int[] catSet    = new int[numDepths];
	for (int i = 0; i < numDepths; i++) {
	    // Each depth field is sized for all points, but only points with that depth fill it, so
	    // the trailing samples stay unset.
	    catFimpl[i] = new FieldImpl(index_cat_list1, new Integer1DSet(index, npts ));
	}

	for (int j = 0; j < npts; j++) {
	    double[] rtvals   = spunByPtsArray[j].getValues();
	    // The first row holds the first-axis values and the second holds the cut-off twice: a
	    // point (2, 5) with cut-off -100 gives a segment from (2, -100) to (5, -100).
	    Gridded2DSet lineSet = new Gridded2DSet( rtt1,
						     new float[][] {{ (float) rtvals[0], (float) rtvals[1]}, {colz[0],  colz[1]}}, 2 );

	    horzLines[j] = lineSet;
	    FlatField catField = new FlatField( cList1, lineSet );
	    try {
		catField.setSamples(new float[][] {{ zIndex[j], zIndex[j]}});
		// zIndex[j] must lie in 0 to numDepths-1. catSet counts the points placed per depth, so
		// each depth's samples fill from 0 upward. A point whose calls throw is skipped without a
		// message.
		catFimpl[zIndex[j]].setSample(catSet[zIndex[j]], catField);
		catSet[zIndex[j]]++;
	    } catch (BriviNiaException ex1)  {
	    } catch (RemoteException ex2)  {
	    }

	}
	return catFimpl;
    }

}
