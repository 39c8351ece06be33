/*
 * Serializes a FunctionType to XML as a constructor call on its domain and range; MamvisDataTypes
 * registers it for FunctionType on the encoder that reads mamvisresources.xml.
 */
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import ucar.unidata.xml.XmlDelegateImpl;
import ucar.unidata.xml.XmlEncoder;

import brivinia.EarthVectorType;
import brivinia.FunctionType;
import brivinia.MathType;
import brivinia.RealTupleType;
import brivinia.RealType;

public class MamvisFunctionTypeXMLDelegate extends XmlDelegateImpl {

	public MamvisFunctionTypeXMLDelegate() {
	}

	public Element createElement(XmlEncoder encoder, Object object) {
		FunctionType ft = (FunctionType)object;
		RealTupleType domain = ft.getDomain();
		MathType range = ft.getRange();
		List<Object> paramList = new ArrayList<Object>();
		List<Class> classList = new ArrayList<Class>();

		paramList.add(domain);
		classList.add(RealTupleType.class);
		paramList.add(range);

		// The range's declared class comes from the first test it passes, in this order, so a
		// RealType range is declared as RealType and any range matching none of these as MathType.
		if(range instanceof FunctionType)
			classList.add(FunctionType.class);
		else if (range instanceof EarthVectorType)
			classList.add(EarthVectorType.class);
		else if(range instanceof RealTupleType)
			classList.add(RealTupleType.class);
		else if(range instanceof RealType)
			classList.add(RealType.class);
		else
			classList.add(MathType.class);

		return encoder.createObjectConstructorElement(ft,
				paramList,classList);
	}


}
