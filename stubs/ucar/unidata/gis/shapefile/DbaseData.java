// Stand-in for IDV's ucar.unidata.gis.shapefile.DbaseData: one column of a dBase file.
package ucar.unidata.gis.shapefile;

public class DbaseData {

	private double[] doubles;

	/** A numeric (N or F) column is read as numbers, blank or '*' as 0; other types have none. */
	DbaseData(char type, String[] text) {
		if (type == 'N' || type == 'F') {
			doubles = new double[text.length];
			for (int i = 0; i < text.length; i++) {
				doubles[i] = text[i].isEmpty() || text[i].startsWith("*") ? 0 : Double.valueOf(text[i]);
			}
		}
	}

	/** The column's values, one per record, or null if it is not numeric. */
	public double[] getDoubles() {
		return doubles;
	}
}
