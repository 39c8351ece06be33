// Stand-in for IDV's ucar.unidata.gis.AbstractGisFeature: a map feature made of parts, each a line of lon/lat points.
package ucar.unidata.gis;

import brivinia.BriviNiaException;
import brivinia.Gridded2DSet;
import brivinia.RealTupleType;
import brivinia.SampledSet;
import brivinia.UnionSet;

public abstract class AbstractGisFeature {

	/** The parts, each {x[], y[]} as floats. */
	protected float[][][] parts = new float[0][][];

	/**
	 * A (Longitude, Latitude) line set per part, a UnionSet of them for several parts; null when
	 * the feature has no part.
	 */
	public SampledSet getMapLines() {
		if (parts.length == 0) {
			return null;
		}
		try {
			SampledSet[] sets = new SampledSet[parts.length];
			for (int p = 0; p < parts.length; p++) {
				sets[p] = new Gridded2DSet(RealTupleType.SpatialEarth2DTuple, parts[p], parts[p][0].length);
			}
			return sets.length == 1 ? sets[0] : new UnionSet(RealTupleType.SpatialEarth2DTuple, sets);
		} catch (BriviNiaException e) {
			return null;
		}
	}
}
