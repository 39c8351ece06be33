/*
 * Writes a small shapefile and its dBASE attribute file byte by byte. It then checks how
 * ShapeFileData reads the whole file or a longitude/latitude region, lifts features to their DEPTH
 * value, and raises 2-D lines to 3-D. write lays out the 100-byte header and each record,
 * switching between big-endian and little-endian fields. coast() supplies four records in this
 * order: a point, a two-part polyline, a polygon and a point.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brivinia.Gridded2DSet;
import brivinia.Gridded3DSet;
import brivinia.RealTupleType;
import brivinia.SampledSet;
import brivinia.SetType;
import brivinia.UnionSet;

public class ShapeFileDataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A global coastline file: 2 points, a polyline of 2 parts, a polygon; heights in DEPTH. */
	String coast() throws IOException {
		File shp = new File(tmp.getRoot(), "coast.shp");
		// Shape types 1, 3, 5 and 1 are point, polyline, polygon and point; the DEPTH values
		// follow the same record order.
		write(shp, new int[] {1, 3, 5, 1},
				new double[][][] {{{15.25, 20}}, {{0, 0, 5, 5, 5, 5, 10, 0}, {20, 10, 30, 10}},
						{{-50, -10, -40, -10, -40, 0, -50, -10}}, {{-170, -30}}},
				"DEPTH", new double[] {1.5, -20, 300, 4});
		return shp.getPath();
	}

	/** Writes a .shp of records {part, part...}, each part {x0, y0, x1, y1...}, and a .dbf of one numeric column. */
	static void write(File shp, int[] types, double[][][] recs, String column, double[] values) throws IOException {
		// Records are buffered first because the header needs their total length.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int r = 0; r < recs.length; r++) {
			int pts = 0;
			for (double[] p : recs[r]) pts += p.length / 2;
			// A point record is 28 bytes: an 8-byte record header, a 4-byte type and 16 bytes of x
			// and y. The polyline, with 2 parts and 6 points, takes 52 + 8 + 96 = 156 bytes.
			ByteBuffer b = ByteBuffer.allocate(types[r] == 1 ? 28 : 52 + 4 * recs[r].length + 16 * pts);
			// Record number and content length are big-endian, the length counted in 16-bit words
			// without the 8-byte header, so 156 bytes give 156/2 - 4 = 74. The shape type is
			// little-endian.
			b.putInt(r + 1).putInt(b.capacity() / 2 - 4).order(ByteOrder.LITTLE_ENDIAN).putInt(types[r]);
			if (types[r] != 1) {
				// Skips the record's bounding box, which is left zero.
				b.position(44);
				b.putInt(recs[r].length).putInt(pts);
				// Writes where each part starts in the point list; the polyline's parts start at
				// points 0 and 4.
				for (int p = 0, s = 0; p < recs[r].length; s += recs[r][p++].length / 2) b.putInt(s);
			}
			for (double[] p : recs[r]) for (double v : p) b.putDouble(v);
			out.write(b.array());
		}
		// File code 9994 and the file length in 16-bit words are big-endian; the 100-byte header
		// counts as 50 words.
		ByteBuffer h = ByteBuffer.allocate(100).putInt(0, 9994).putInt(24, 50 + out.size() / 2);
		// Version 1000 and shape type 5, little-endian.
		h.order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
		h.putDouble(36, -180).putDouble(44, -90).putDouble(52, 180).putDouble(60, 90);
		try (FileOutputStream f = new FileOutputStream(shp)) {
			f.write(h.array());
			out.writeTo(f);
		}
		// 32-byte header, 32-byte field descriptor and a terminator byte (65), then 9 bytes per
		// record, then one end-of-file byte: 66 + 9n.
		ByteBuffer d = ByteBuffer.allocate(66 + 9 * values.length).order(ByteOrder.LITTLE_ENDIAN);
		// Version byte 3, the record count, a header length of 65 and a record length of 9 (one
		// flag byte plus 8 characters); the field descriptor starts at 32.
		d.put(0, (byte) 3).putInt(4, values.length).putShort(8, (short) 65).putShort(10, (short) 9).position(32);
		// Writes the field name, type 'N' at descriptor offset 11, width 8, 1 decimal, and the
		// 0x0D byte that ends the header.
		d.put(column.getBytes()).put(43, (byte) 'N').put(48, (byte) 8).put(49, (byte) 1).put(64, (byte) 0x0D).position(65);
		// Each record is a blank deletion flag followed by the value, right-aligned in 8
		// characters with one decimal.
		for (double v : values) d.put(String.format(" %8.1f", v).getBytes());
		try (FileOutputStream f = new FileOutputStream(shp.getPath().replace(".shp", ".dbf"))) {
			// 0x1A marks the end of the file.
			f.write(d.put((byte) 0x1A).array());
		}
	}

	@Test
	public void wholeFileGivesPointsAndLineSets() throws Exception {
		ShapeFileData data = new ShapeFileData(coast(), -180f);
		assertEquals(2, data.getNumberPoints());
		// The second point record, at -170, -30.
		assertArrayEquals(new double[] {-170, -30}, data.getPoints()[1].getValues(), 0);
		assertEquals(1, data.getNumberPolylines());
		assertEquals(1, data.getNumberPolygons());
		// the polyline's 2 parts: the repeated point (5, 5) is dropped
		assertEquals(5, data.getPolylines().getLength());
		// The polygon's x samples keep all four of its points.
		assertArrayEquals(new float[] {-50, -40, -40, -50}, data.getPolygons().getSamples()[0], 0);
		assertEquals(RealTupleType.SpatialEarth2DTuple, ((SetType) data.getPolygons().getSets()[0].getType()).getDomain());
		assertEquals("coast.shp", data.getName());
	}

	@Test
	public void regionKeepsItsPointsLiftsItsLinesAndWrapsPastTheEastEdge() throws Exception {
		// east edge 15.5: the point at 15.25 is inside only if the fraction of -60.5 is kept
		ShapeFileData data = new ShapeFileData(coast(), new float[] {-60.5f, -20, 15.5f, 25}, -180f, "DEPTH");
		assertEquals(1, data.getNumberPoints());
		assertArrayEquals(new double[] {15.25, 20}, data.getPoints()[0].getValues(), 0);
		assertEquals(1, data.getNumberPolylines());
		assertEquals(1, data.getNumberPolygons());
		// each part of a feature is lifted to the feature's DEPTH
		assertArrayEquals(new float[] {-20, -20, -20, -20, -20}, data.getPolylines().getSamples()[2], 0);
		assertArrayEquals(new float[] {300, 300, 300, 300}, data.getPolygons().getSamples()[2], 0);

		// the same region with the file based at 0: the polygon moves to 310..320, the point at 15.25 is in the wrapped part
		data = new ShapeFileData(coast(), new float[] {-60.5f, -20, 15.5f, 25}, 0f);
		assertEquals(1, data.getNumberPoints());
		assertArrayEquals(new float[] {310, 320, 320, 310}, data.getPolygons().getSamples()[0], 0);

		// A region running past 180 east still picks up the point at -170, which comes back in its
		// original longitude.
		data = new ShapeFileData(coast(), new float[] {150, -40, 200, 30}, -180f);
		assertEquals(1, data.getNumberPoints());
		assertArrayEquals(new double[] {-170, -30}, data.getPoints()[0].getValues(), 0);
		assertEquals(0, data.getNumberPolylines());
		// With no polylines in the region, getPolylines returns null rather than an empty set.
		assertNull(data.getPolylines());
	}

	@Test
	public void addHeightRaisesALineToThreeDimensions() throws Exception {
		ShapeFileData data = new ShapeFileData(coast(), -180f);
		SampledSet polygon = (SampledSet) data.getPolygons().getSets()[0];
		SampledSet raised = data.addHeightToMapLines(polygon, 250f);
		// The 2-D polygon comes back as a 3-D set with every height at 250.
		assertEquals(RealTupleType.SpatialEarth3DTuple, ((SetType) raised.getType()).getDomain());
		assertArrayEquals(new float[] {250, 250, 250, 250}, raised.getSamples()[2], 0);
		UnionSet parts = data.getPolylines();
		// A UnionSet is returned as it was given.
		assertEquals(parts, data.addHeightToMapLines(parts, 250f));
	}
}
