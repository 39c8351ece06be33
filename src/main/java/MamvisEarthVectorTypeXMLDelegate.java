/*
 * Serializes an EarthVectorType to XML as a constructor call built from its real component types
 * and coordinate system, so decoding recreates it through that constructor.
 */
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import ucar.unidata.xml.XmlDelegateImpl;
import ucar.unidata.xml.XmlEncoder;

import brivinia.CoordinateSystem;
import brivinia.EarthVectorType;
import brivinia.RealType;

public class MamvisEarthVectorTypeXMLDelegate extends XmlDelegateImpl {

	public MamvisEarthVectorTypeXMLDelegate() {
	}

	public Element createElement(XmlEncoder encoder, Object object) {
		EarthVectorType evt = (EarthVectorType)object;
		RealType[] theRealTypes = evt.getRealComponents();
		CoordinateSystem theCS = evt.getCoordinateSystem();
		List<Object> paramList = new ArrayList<Object>();
		List<Class> classList = new ArrayList<Class>();

		// Each parameter is added together with its declared class, keeping both lists aligned
		// position by position.
		paramList.add(theRealTypes);
		classList.add(RealType[].class);
		paramList.add(theCS);
		classList.add(CoordinateSystem.class);

		return encoder.createObjectConstructorElement(evt,
				paramList,classList);
	}


}
