/*
 * Turns a RealType into an XML element and back. createElement writes the type name as the
 * realTypeName attribute and, when present, the default unit's identifier as the units attribute.
 * createObject reads both attributes, resolves the unit through DefaultUnitsDB, and passes the
 * name, with or without the unit, to RealType.getRealType.
 */
import org.w3c.dom.Element;

import ucar.unidata.xml.XmlDelegate;
import ucar.unidata.xml.XmlEncoder;

import brivinia.RealType;
import brivinia.Unit;
import brivinia.UnitException;
import brivinia.data.units.DefaultUnitsDB;

/**
 * Serializes a BriviNia RealType as its name plus the identifier of its default unit, if any, and
 * rebuilds it through RealType.getRealType on read.
 */
public class MamvisRealTypeXMLDelegate implements XmlDelegate {


    //Create the xml element
    public Element  createElement (XmlEncoder encoder, Object o) {
	RealType  realType  = (RealType)o;
	String    name      = realType.getName();
	Unit      defaultUnit  =   realType.getDefaultUnit();
	Element element = encoder.createObjectElement(RealType.class);
	encoder.createPrimitiveElement("string", "params");
	element.setAttribute("realTypeName", name);
	// With no default unit, or a unit whose identifier is null, no units attribute is written, so
	// reading uses the name-only lookup.
	if (defaultUnit!=null){
	    String unitsStr = defaultUnit.getIdentifier();
	    if (unitsStr != null)
		element.setAttribute("units",unitsStr);
	}
	return element;
    }


    //Create the object from the element
    public Object  createObject (XmlEncoder encoder,  Element element) {
	String         tagName = element.getTagName();
	String         className = XmlEncoder.getAttribute(element,   "class", 
							   XmlEncoder.NULL_STRING);
	String         realTypeName = XmlEncoder.getAttribute(element,   "realTypeName", 
							      XmlEncoder.NULL_STRING);
	Unit         unit = null;
	String         unitsStr = XmlEncoder.getAttribute(element, "units", 
							  XmlEncoder.NULL_STRING);
	// This is a reference comparison against NULL_STRING, the default passed to getAttribute
	// above, so it detects an absent units attribute.
	if (unitsStr != XmlEncoder.NULL_STRING) {
	    try {
 		unit =   DefaultUnitsDB.instance().get(unitsStr);
	    } catch (UnitException ue) {
		unit = null;
	    }
	}

	RealType          o;

	if  (unit != null) 
	    o  = RealType.getRealType(realTypeName, unit);
	else
	    o  = RealType.getRealType(realTypeName); 

	return  o;
    }
}
