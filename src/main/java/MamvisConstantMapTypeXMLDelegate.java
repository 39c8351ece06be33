/*
 * Serializes a ConstantMap to XML as a constructor call on its constant value and display scalar,
 * declared as (double, DisplayRealType).
 */
import org.w3c.dom.Element;

import ucar.unidata.util.Misc;
import ucar.unidata.xml.XmlDelegateImpl;
import ucar.unidata.xml.XmlEncoder;

import brivinia.ConstantMap;
import brivinia.DisplayRealType;

public class MamvisConstantMapTypeXMLDelegate extends XmlDelegateImpl {

	public MamvisConstantMapTypeXMLDelegate() {
	}

	public Element createElement(XmlEncoder encoder, Object object) {
		ConstantMap cm = (ConstantMap)object;
        return encoder.createObjectConstructorElement(
                object, Misc.newList(new Double(cm.getConstant()),cm.getDisplayScalar()),
                Misc.newList(double.class, DisplayRealType.class));
    }

}
