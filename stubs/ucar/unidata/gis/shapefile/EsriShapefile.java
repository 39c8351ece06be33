// Stand-in for IDV's ucar.unidata.gis.shapefile.EsriShapefile: reads the points, polylines and polygons of an ESRI .shp file.
package ucar.unidata.gis.shapefile;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ucar.unidata.gis.AbstractGisFeature;

public class EsriShapefile {

	private static final int POINT = 1, POLYLINE = 3, POLYGON = 5;

	private Rectangle2D boundingBox;
	private List features = new ArrayList();

	public EsriShapefile(String filename, float baseLongitude) throws IOException {
		this(filename, 0.0, baseLongitude);
	}

	/**
	 * Reads the file. Each feature is moved by whole turns so that its west edge lies in
	 * [baseLongitude, baseLongitude+360). A coarseness above 0 rounds the coordinates to steps
	 * of coarseness/1000 of the file's smaller extent.
	 */
	public EsriShapefile(String filename, double coarseness, float baseLongitude) throws IOException {
		ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(filename)));
		if (buf.limit() < 100 || buf.getInt(0) != 9994) {
			throw new IOException(filename + " is not an ESRI shapefile");
		}
		int end = Math.min(buf.limit(), buf.getInt(24) * 2);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		double xmin = buf.getDouble(36), ymin = buf.getDouble(44);
		double xmax = buf.getDouble(52), ymax = buf.getDouble(60);
		double width = xmax - xmin;
		double x0 = width >= 359.99 ? baseLongitude : rebase(xmin, baseLongitude);
		boundingBox = new Rectangle2D.Double(x0, ymin, width, ymax - ymin);
		double step = coarseness > 0 ? coarseness * Math.min(Math.abs(width), Math.abs(ymax - ymin)) / 1000.0 : 0;

		for (int pos = 100; pos + 12 <= end; ) {
			int start = pos + 8;
			int next = start + buf.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
			buf.order(ByteOrder.LITTLE_ENDIAN);
			int type = buf.getInt(start);
			// Only types 1, 3 and 5 are read, and records of any other shape type, such as the Z
			// and M variants, are skipped, though IDV's reader handles those.
			if (type == POINT) {
				features.add(new EsriPoint(new double[][] {{buf.getDouble(start + 4)}, {buf.getDouble(start + 12)}},
						step, baseLongitude));
			} else if (type == POLYLINE || type == POLYGON) {
				int numParts = buf.getInt(start + 36), numPoints = buf.getInt(start + 40);
				int xy = start + 44 + 4 * numParts;
				double[][] pts = new double[2][numPoints];
				for (int i = 0; i < numPoints; i++) {
					pts[0][i] = buf.getDouble(xy + 16 * i);
					pts[1][i] = buf.getDouble(xy + 16 * i + 8);
				}
				int[] starts = new int[numParts + 1];
				for (int p = 0; p < numParts; p++) {
					starts[p] = buf.getInt(start + 44 + 4 * p);
				}
				starts[numParts] = numPoints;
				EsriFeature f = type == POLYLINE ? new EsriPolyline() : new EsriPolygon();
				f.set(pts, starts, step, baseLongitude);
				features.add(f);
			}
			pos = next;
		}
	}

	/** x moved by whole turns into [base, base+360) */
	private static double rebase(double x, double base) {
		return ((x - base) % 360.0 + 360.0) % 360.0 + base;
	}

	/** The file's extent from its header, its west edge in the base longitude's turn. */
	public Rectangle2D getBoundingBox() {
		return boundingBox;
	}

	public List getFeatures() {
		return features;
	}

	/** A new list of the features whose bounds meet the box, edges included (a point's bounds have no area). */
	public List getFeatures(Rectangle2D bBox) {
		List list = new ArrayList();
		for (Object o : features) {
			Rectangle2D b = ((EsriFeature) o).getBounds2D();
			if (b.getMaxX() >= bBox.getMinX() && b.getMinX() <= bBox.getMaxX()
					&& b.getMaxY() >= bBox.getMinY() && b.getMinY() <= bBox.getMaxY()) {
				list.add(o);
			}
		}
		return list;
	}

	public abstract static class EsriFeature extends AbstractGisFeature {

		private Rectangle2D bounds;

		/**
		 * Takes the points {x[], y[]} split at the part starts (the last start is the point count),
		 * rounds them to the step, drops repeated points and, for lines, parts of fewer than 2 points.
		 */
		void set(double[][] pts, int[] starts, double step, double baseLongitude) {
			int n = pts[0].length;
			double shift = n == 0 ? 0 : rebase(min(pts[0]), baseLongitude) - min(pts[0]);
			List kept = new ArrayList();
			for (int p = 0; p + 1 < starts.length; p++) {
				float[][] part = new float[2][starts[p + 1] - starts[p]];
				int m = 0;
				for (int i = starts[p]; i < starts[p + 1]; i++) {
					float x = (float) round(pts[0][i] + shift, step), y = (float) round(pts[1][i], step);
					if (m == 0 || x != part[0][m - 1] || y != part[1][m - 1]) {
						part[0][m] = x;
						part[1][m++] = y;
					}
				}
				if (m >= (this instanceof EsriPoint ? 1 : 2)) {
					kept.add(new float[][] {java.util.Arrays.copyOf(part[0], m), java.util.Arrays.copyOf(part[1], m)});
				}
			}
			parts = (float[][][]) kept.toArray(new float[kept.size()][][]);
			bounds = n == 0 ? new Rectangle2D.Double()
					: new Rectangle2D.Double(min(pts[0]) + shift, min(pts[1]),
							max(pts[0]) - min(pts[0]), max(pts[1]) - min(pts[1]));
		}

		public Rectangle2D getBounds2D() {
			return bounds;
		}

		private static double round(double v, double step) {
			return step > 0 ? Math.rint(v / step) * step : v;
		}

		private static double min(double[] a) {
			double m = Double.POSITIVE_INFINITY;
			for (double v : a) m = Math.min(m, v);
			return m;
		}

		private static double max(double[] a) {
			double m = Double.NEGATIVE_INFINITY;
			for (double v : a) m = Math.max(m, v);
			return m;
		}
	}

	public static class EsriPoint extends EsriFeature {
		EsriPoint(double[][] xy, double step, double baseLongitude) {
			set(xy, new int[] {0, 1}, step, baseLongitude);
		}
	}

	public static class EsriPolyline extends EsriFeature {
	}

	public static class EsriPolygon extends EsriFeature {
	}
}
