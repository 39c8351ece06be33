// Stand-in for IDV's ucar.unidata.xml.XmlDelegate: writes objects of one class as XML and builds them back.
package ucar.unidata.xml;

import org.w3c.dom.Element;

public interface XmlDelegate {

	Element createElement(XmlEncoder encoder, Object object);

	Object createObject(XmlEncoder encoder, Element element);
}
