// Stand-in for IDV's ucar.unidata.gis.shapefile.DbaseFile: reads the header and fixed-width records of a dBase (.dbf) file.
package ucar.unidata.gis.shapefile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class DbaseFile {

	private ByteBuffer buf;
	private String[] names;
	private char[] types;
	private int[] widths;
	private DbaseData[] data;

	/** Opens spec as a URL or, failing that, as a file. */
	public DbaseFile(String spec) throws IOException {
		InputStream in;
		try {
			in = new URL(spec).openStream();
		} catch (MalformedURLException e) {
			in = new FileInputStream(spec);
		}
		try {
			buf = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
		} finally {
			in.close();
		}
	}

	/** Reads the field descriptors; 0 when done, -1 if the header is cut short. */
	public int loadHeader() {
		int n = 0;
		while (32 * (n + 1) < buf.limit() && buf.get(32 * (n + 1)) != 0x0D) {
			n++;
		}
		if (32 * (n + 1) + 1 > buf.limit()) {
			return -1;
		}
		names = new String[n];
		types = new char[n];
		widths = new int[n];
		for (int i = 0; i < n; i++) {
			int at = 32 * (i + 1);
			names[i] = new String(buf.array(), at, 10, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
			types[i] = (char) buf.get(at + 11);
			widths[i] = buf.get(at + 16) & 0xff;
		}
		return 0;
	}

	/** Reads the live records (flag byte 0x20); 0 when done, -1 if the header is not loaded or the file is cut short. */
	public int loadData() {
		if (names == null) {
			return -1;
		}
		int count = buf.getInt(4), headerSize = buf.getShort(8) & 0xffff, recordSize = buf.getShort(10) & 0xffff;
		String[][] text = new String[names.length][count];
		int live = 0;
		for (int r = 0; r < count; r++) {
			int at = headerSize + r * recordSize;
			if (at + recordSize > buf.limit()) {
				return -1;
			}
			if (buf.get(at) != 0x20) {
				continue;
			}
			at++;
			for (int f = 0; f < names.length; f++) {
				text[f][live] = new String(buf.array(), at, widths[f], StandardCharsets.ISO_8859_1).trim();
				at += widths[f];
			}
			live++;
		}
		data = new DbaseData[names.length];
		for (int f = 0; f < names.length; f++) {
			data[f] = new DbaseData(types[f], java.util.Arrays.copyOf(text[f], live));
		}
		return 0;
	}

	public int getNumFields() {
		return names == null ? 0 : names.length;
	}

	public String[] getFieldNames() {
		return names;
	}

	/** The named column, or null if there is none (or the data is not loaded). */
	public DbaseData getField(String name) {
		for (int f = 0; data != null && f < names.length; f++) {
			if (names[f].equals(name)) {
				return data[f];
			}
		}
		return null;
	}
}
