// Stand-in for BriviNia's brivinia.data.netcdf.Plain: reads the 2-D grid of a netCDF file, through netcdf-java, into a FlatField.
package brivinia.data.netcdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import brivinia.BriviNiaException;
import brivinia.DataImpl;
import brivinia.FlatField;
import brivinia.FunctionType;
import brivinia.Gridded2DSet;
import brivinia.Linear2DSet;
import brivinia.LinearLatLonSet;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.Set;
import brivinia.data.netcdf.in.Strategy;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;

public class Plain {

	public Plain() throws BriviNiaException {
	}

	public DataImpl open(String spec) throws IOException, BriviNiaException {
		return open(spec, Strategy.MERGED_FILE_FLAT_FIELDS);
	}

	/**
	 * Reads the 2-D variables on the grid of the file's first 2-D variable into one FlatField
	 * (fill values become NaN). The domain takes the dimensions in reverse order, so a variable
	 * (lat, lon) has the domain (Longitude, Latitude); evenly spaced coordinates give a
	 * LinearLatLonSet (a Linear2DSet if the axes are not longitude and latitude), others a Gridded2DSet.
	 */
	public DataImpl open(String spec, Strategy strategy) throws IOException, BriviNiaException {
		NetcdfDataset file = NetcdfDataset.openDataset(spec);
		try {
			List<Variable> grid = new ArrayList<Variable>();
			for (Variable v : file.getVariables()) {
				if (v.getRank() == 2 && v.getDataType().isNumeric()
						&& (grid.isEmpty() || v.getDimensions().equals(grid.get(0).getDimensions()))) {
					grid.add(v);
				}
			}
			if (grid.isEmpty()) {
				throw new BriviNiaException("no 2-D grid in " + spec);
			}
			RealType[] axes = new RealType[2];
			double[][] coords = new double[2][];
			for (int i = 0; i < 2; i++) {
				Dimension dim = grid.get(0).getDimension(1 - i);
				Variable c = file.findVariable(dim.getShortName());
				if (c != null && c.isCoordinateVariable()) {
					coords[i] = (double[]) c.read().get1DJavaArray(double.class);
				} else {
					coords[i] = new double[dim.getLength()];
					for (int k = 0; k < coords[i].length; k++) coords[i][k] = k;
				}
				axes[i] = axisType(c == null ? dim.getShortName() : c.getShortName(),
						c == null ? null : c.findAttribute("long_name") == null ? null
								: c.findAttribute("long_name").getStringValue(),
						c == null ? null : c.getUnitsString());
			}
			RealTupleType domain = new RealTupleType(axes[0], axes[1]);
			RealType[] ranges = new RealType[grid.size()];
			float[][] values = new float[grid.size()][];
			for (int r = 0; r < ranges.length; r++) {
				ranges[r] = RealType.getRealType(grid.get(r).getShortName());
				values[r] = (float[]) grid.get(r).read().get1DJavaArray(float.class);
			}
			FlatField field = new FlatField(new FunctionType(domain,
					ranges.length == 1 ? ranges[0] : new RealTupleType(ranges)), domainSet(domain, axes, coords));
			field.setSamples(values, false);
			return field;
		} finally {
			file.close();
		}
	}

	/** Longitude or Latitude when the name or long_name says so and the unit is degrees; else a type by name. */
	private static RealType axisType(String name, String longName, String units) {
		boolean degrees = units != null && units.toLowerCase().startsWith("degree");
		for (String n : new String[] {name, longName}) {
			if (degrees && n != null && n.toLowerCase().startsWith("lon")) return RealType.Longitude;
			if (degrees && n != null && n.toLowerCase().startsWith("lat")) return RealType.Latitude;
		}
		return RealType.getRealType(name);
	}

	private static Set domainSet(RealTupleType domain, RealType[] axes, double[][] c) throws BriviNiaException {
		int nx = c[0].length, ny = c[1].length;
		if (evenlySpaced(c[0]) && evenlySpaced(c[1])) {
			boolean latLon = axes[0] != axes[1] && (axes[0] == RealType.Longitude || axes[0] == RealType.Latitude)
					&& (axes[1] == RealType.Longitude || axes[1] == RealType.Latitude);
			return latLon ? new LinearLatLonSet(domain, c[0][0], c[0][nx - 1], nx, c[1][0], c[1][ny - 1], ny)
					: new Linear2DSet(domain, c[0][0], c[0][nx - 1], nx, c[1][0], c[1][ny - 1], ny);
		}
		float[][] samples = new float[2][nx * ny];
		for (int j = 0; j < ny; j++) {
			for (int i = 0; i < nx; i++) {
				samples[0][j * nx + i] = (float) c[0][i];
				samples[1][j * nx + i] = (float) c[1][j];
			}
		}
		return new Gridded2DSet(domain, samples, nx, ny);
	}

	private static boolean evenlySpaced(double[] c) {
		double step = c.length > 1 ? (c[c.length - 1] - c[0]) / (c.length - 1) : 0;
		for (int i = 1; i < c.length; i++) {
			if (Math.abs(c[i] - c[i - 1] - step) > 1e-3 * Math.abs(step)) return false;
		}
		return true;
	}
}
