// Stand-in for IDV's ucar.unidata.xml.ObjectClass: an object read from XML with the class it was written as.
package ucar.unidata.xml;

class ObjectClass {

	Object object;
	/** A primitive class for a primitive element, the declared class for a null. */
	Class type;

	ObjectClass(Object object, Class type) {
		this.object = object;
		this.type = type;
	}
}
