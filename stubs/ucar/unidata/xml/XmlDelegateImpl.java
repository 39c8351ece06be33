// Stand-in for IDV's ucar.unidata.xml.XmlDelegateImpl: a delegate that hands both ways on to the encoder's own rules.
package ucar.unidata.xml;

import org.w3c.dom.Element;

public class XmlDelegateImpl implements XmlDelegate {

	public XmlDelegateImpl() {
	}

	public Element createElement(XmlEncoder encoder, Object object) {
		return encoder.createElementDontCheckDelegate(object);
	}

	/** Builds the object from a constructor element, such as createObjectConstructorElement writes. */
	public Object createObject(XmlEncoder encoder, Element element) {
		return encoder.createObjectDontCheckDelegate(element);
	}
}
