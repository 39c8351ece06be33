// Stand-in for IDV's ucar.unidata.xml.XmlObjectStore: named objects read from XML resources and saved to the writable one.
package ucar.unidata.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class XmlObjectStore {

	private final XmlEncoder encoder;
	private final Hashtable table = new Hashtable();
	private XmlResourceCollection resources;

	public XmlObjectStore(XmlEncoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Reads each resource's Hashtable into the store, last one first, so that the first one's entries win.
	 * Resources that are missing or unreadable are skipped. Returns how many were read.
	 */
	public int init(XmlResourceCollection rc) {
		resources = rc;
		int count = 0;
		for (int i = rc.size() - 1; i >= 0; i--) {
			Element root = rc.getRoot(i);
			try {
				if (root != null) table.putAll((Hashtable) encoder.toObject(root));
				if (root != null) count++;
			} catch (RuntimeException e) {
				System.out.println("XmlObjectStore: cannot read resource " + i + ": " + e);
			}
		}
		return count;
	}

	public Object get(String key) {
		return table.get(key);
	}

	/** A null value removes the key. */
	public void put(String key, Object value) {
		if (value == null) table.remove(key);
		else table.put(key, value);
	}

	/** Writes every entry, as one Hashtable, to the writable resource; a failure is printed. */
	public void save() {
		try {
			Element root = encoder.toElement(table);
			XmlUtil.writeFile(new File(resources.getWritable()), root);
			resources.setWritableRoot(root);
		} catch (IOException | RuntimeException e) {
			System.out.println("XmlObjectStore: cannot save " + resources.getWritable() + ": " + e);
		}
	}

	/** The folder of the writable resource. */
	public File getUserDirectory() {
		File folder = new File(resources.getWritable()).getParentFile();
		return folder != null ? folder : new File(".");
	}

	/** The folder tmp inside the user directory, made if missing. */
	public String getUserTmpDirectory() {
		File tmp = new File(getUserDirectory(), "tmp");
		tmp.mkdirs();
		return tmp.getPath();
	}
}
