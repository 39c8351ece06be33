// Stand-in for BriviNia's brivinia.data.netcdf.in.Strategy: how the variables of a netCDF file are put together.
package brivinia.data.netcdf.in;

public abstract class Strategy {

	/** The grid variables that share the file's grid go into one FlatField. */
	public static final Strategy MERGED_FILE_FLAT_FIELDS = new Strategy() {
	};
}
