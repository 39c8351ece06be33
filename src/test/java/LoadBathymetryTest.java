/*
 * Builds small netCDF depth grids and checks that LoadBathymetry cuts a grid to a lon/lat window,
 * resamples it at cell centres and names the references it returns. It also checks that tiled
 * loading combines several files, reports their overall depth range and skips a missing tile.
 * writeGrid is shared with the application test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brivinia.DataReferenceImpl;
import brivinia.FlatField;
import brivinia.LinearLatLonSet;
import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Attribute;
import ucar.nc2.NetcdfFileWriter;
import ucar.nc2.Variable;

public class LoadBathymetryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a netCDF grid depth(lat, lon), 10 degrees apart, with depth = lon + 1000 * lat + offset. */
	static void writeGrid(File f, double lon0, int nlon, double lat0, int nlat, float offset) throws IOException {
		// A netCDF-3 file is created in define mode; the dimensions and variables must all be
		// added before create().
		NetcdfFileWriter w = NetcdfFileWriter.createNew(NetcdfFileWriter.Version.netcdf3, f.getPath());
		w.addDimension(null, "lat", nlat);
		w.addDimension(null, "lon", nlon);
		Variable lat = w.addVariable(null, "lat", DataType.FLOAT, "lat");
		lat.addAttribute(new Attribute("units", "degrees_north"));
		Variable lon = w.addVariable(null, "lon", DataType.FLOAT, "lon");
		lon.addAttribute(new Attribute("units", "degrees_east"));
		Variable depth = w.addVariable(null, "depth", DataType.FLOAT, "lat lon");
		// create() ends define mode, and the writes below are only allowed after it.
		w.create();
		float[] lats = new float[nlat], lons = new float[nlon], depths = new float[nlat * nlon];
		for (int j = 0; j < nlat; j++) lats[j] = (float) (lat0 + 10 * j);
		for (int i = 0; i < nlon; i++) lons[i] = (float) (lon0 + 10 * i);
		// The depths are stored row-major with latitude outer, so k % nlon picks the longitude and
		// k / nlon the latitude. For example, with nlon 37, k = 38 is longitude index 1 and
		// latitude index 1.
		for (int k = 0; k < depths.length; k++) depths[k] = lons[k % nlon] + 1000 * lats[k / nlon] + offset;
		try {
			w.write(lat, Array.factory(lats));
			w.write(lon, Array.factory(lons));
			// The shape {nlat, nlon} matches the row-major order used to fill depths.
			w.write(depth, Array.factory(DataType.FLOAT, new int[] {nlat, nlon}, depths));
		} catch (ucar.ma2.InvalidRangeException e) {
			// The range exception is wrapped so writeGrid declares only IOException.
			throw new IOException(e);
		} finally {
			// Closing in finally flushes the file and releases it even if a write fails.
			w.close();
		}
	}

	@Test
	public void gridIsCutToTheWindowAndResampledAtCellCentres() throws Exception {
		File f = new File(tmp.getRoot(), "world.nc");
		// The source points are at lon -180..180 (37 points) and lat -90..90 (19 points), 10
		// degrees apart.
		writeGrid(f, -180, 37, -90, 19, 0);
		DataReferenceImpl[] refs = new LoadBathymetry().getRefArray(f.getPath(), -20, 60, 20, 90, true);
		assertEquals("earthRef", refs[0].getName());
		assertEquals("isoEarthRef", refs[1].getName());
		FlatField earth = (FlatField) refs[0].getData();
		LinearLatLonSet cut = (LinearLatLonSet) earth.getDomainSet();
		// 4 by 3 cells between lon -20..20 and lat 60..90; the one-argument resample is nearest-neighbour, so a
		// centre, halfway between source points, takes its north-east corner (the mean would be 5005 less)
		assertEquals(-15, cut.getLinear1DComponent(0).getFirst(), 1e-6);
		assertEquals(85, cut.getLinear1DComponent(1).getLast(), 1e-6);
		double[] v = earth.getValues(false)[0];
		assertEquals(12, v.length);
		// The first centre is lon -15, lat 65; its north-east corner at lon -10, lat 70 gives -10
		// + 1000 * 70.
		assertEquals(-10 + 70000, v[0], 1e-3);
		// The last centre is lon 15, lat 85; its corner at lon 20, lat 90 gives 20 + 90000.
		assertEquals(20 + 90000, v[11], 1e-3);
		// The iso reference carries exactly the same depths as the earth reference.
		assertArrayEquals(v, ((FlatField) refs[1].getData()).getValues(false)[0], 0);

		// the whole globe: 36 by 18 cells, none outside the source
		v = ((FlatField) new LoadBathymetry().getRefArray(f.getPath(), -180, -90, 180, 90, false)[0].getData()).getValues(false)[0];
		// A 360 by 180 degree window at 10-degree spacing gives 36 * 18 cell centres.
		assertEquals(36 * 18, v.length);
		for (double x : v) assertEquals(false, Double.isNaN(x));
	}

	@Test
	public void tilesGiveTheirFieldsAndTheDepthRange() throws Exception {
		// Tile 0 covers lon -180..-160 and lat -30..-20, shifted by -100000 so it holds the
		// minimum depth; tile 1 covers lon 0..20 and lat 10..20.
		writeGrid(new File(tmp.getRoot(), "tile0.nc"), -180, 3, -30, 2, -100000);
		writeGrid(new File(tmp.getRoot(), "tile1.nc"), 0, 3, 10, 2, 0);
		LoadBathymetry bath = new LoadBathymetry();
		// Tiles are read as the prefix plus the index plus ".nc", for indices 0 and 1; with true,
		// each tile gives both an earth and an iso reference.
		DataReferenceImpl[] refs = bath.getTiledRefArray(tmp.getRoot() + "/tile", 2, true);
		assertEquals(4, refs.length);
		assertEquals("isoEarthRef1", refs[3].getName());
		// Tile 1's field keeps its 3 by 2 = 6 values.
		assertEquals(6, ((FlatField) refs[2].getData()).getValues(false)[0].length);
		// tile 0: -180 - 30000 - 100000 .. -160 - 20000 - 100000; tile 1: 0 + 10000 .. 20 + 20000
		assertArrayEquals(new double[] {-130180, 20020}, bath.getLastBathRange(), 1e-2);
		// a missing tile is left out and the tiles after it still come
		new File(tmp.getRoot(), "tile0.nc").delete();
		// With false, each tile gives only its earthRef; since tile 0 is gone, only tile 1's
		// earthRef1 is left.
		refs = bath.getTiledRefArray(tmp.getRoot() + "/tile", 2, false);
		assertEquals(1, refs.length);
		assertEquals("earthRef1", refs[0].getName());
	}
}
