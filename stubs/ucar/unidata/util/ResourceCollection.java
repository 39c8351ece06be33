// Stand-in for IDV's ucar.unidata.util.ResourceCollection: an id, a list of resource paths and the one that is written.
package ucar.unidata.util;

import java.util.List;

public class ResourceCollection {

	protected String id;
	protected String writable;
	/** The resource paths, first one first. */
	protected List resources;

	public ResourceCollection(String id, String writable, List resources) {
		this.id = id;
		this.writable = writable;
		this.resources = resources;
	}

	public String getWritable() {
		return writable;
	}

	public boolean hasWritableResource() {
		return writable != null && writable.length() > 0;
	}
}
