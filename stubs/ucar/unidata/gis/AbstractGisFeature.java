// Stand-in for IDV's ucar.unidata.gis.AbstractGisFeature: a map feature made of parts, each a line of lon/lat points.
package ucar.unidata.gis;

public abstract class AbstractGisFeature {

	/** The parts, each {x[], y[]} as floats. */
	protected float[][][] parts = new float[0][][];
}
