/*
 * Builds ShapeFileData from the coastline file written by ShapeFileDataTest and wraps it in
 * ShapeFileAttributes. It checks the constant maps that come from the colour and line width, then
 * that updateWithAttributeValues passes the width back to the data.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brivinia.ConstantMap;
import brivinia.Display;

public class ShapeFileAttributesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void attributesGiveTheLayersConstantMaps() throws Exception {
		ShapeFileDataTest files = new ShapeFileDataTest();
		// The @Rule of a hand-made ShapeFileDataTest is never applied, so it is given this test's
		// folder for coast() to write into.
		files.tmp = tmp;
		ShapeFileData data = new ShapeFileData(files.coast(), -180f);
		data.setColor(new Color(255, 0, 51));
		ShapeFileAttributes attributes = new ShapeFileAttributes("coast", data);
		assertEquals("coast.shp", attributes.getDescription());
		attributes.setLineWidth(3f);
		ConstantMap[] maps = attributes.getConstantMapArray();
		assertEquals(Display.LineStyle, maps[0].getDisplayScalar());
		assertEquals(Display.Alpha, maps[5].getDisplayScalar());
		double[] values = new double[maps.length];
		for (int i = 0; i < maps.length; i++) values[i] = maps[i].getConstant();
		// Line style 0, width 3, then the colour as fractions: 255/255 = 1, 0, 51/255 = 0.2, and
		// alpha 1.
		assertArrayEquals(new double[] {0, 3, 1, 0, 0.2, 1}, values, 1e-6);
		attributes.updateWithAttributeValues();
		// The new width reaches the data only after updateWithAttributeValues.
		assertEquals(3f, data.getLineWidth(), 0);
	}
}
