// Stand-in for IDV's ucar.unidata.xml.XmlResourceCollection: XML files, first one first, one of them written.
package ucar.unidata.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;

import ucar.unidata.util.ResourceCollection;

public class XmlResourceCollection extends ResourceCollection {

	/** The writable resource's root as last read or saved. */
	private Element writableRoot;

	public XmlResourceCollection(String id, String writableResource, List resources) {
		super(id, writableResource, resources);
	}

	/** The first resource is the writable one. */
	public XmlResourceCollection(String id, List resources) {
		super(id, resources.isEmpty() ? null : (String) resources.get(0), resources);
	}

	int size() {
		return resources.size();
	}

	/** The root of resource i, or null if it is no file or cannot be read. */
	Element getRoot(int i) {
		File file = new File((String) resources.get(i));
		if (!file.isFile()) return null;
		try {
			Element root = XmlUtil.getRoot(file);
			if (resources.get(i).equals(writable)) writableRoot = root;
			return root;
		} catch (Exception e) {
			System.out.println("XmlResourceCollection: cannot read " + file + ": " + e);
			return null;
		}
	}

	void setWritableRoot(Element root) {
		writableRoot = root;
	}

	/** Writes the writable resource's document back to its file. */
	public void writeWritable() throws FileNotFoundException, IOException {
		if (writableRoot == null) throw new IllegalStateException("No writable document");
		XmlUtil.writeFile(new File(writable), writableRoot);
	}
}
