/*
 * Converts a RealTupleType to and from XML for an XmlEncoder. Writing stores the component count
 * as an attribute and the component names as one child string array; reading rebuilds the tuple by
 * looking up each name as a RealType.
 */
import org.w3c.dom.Element;

import ucar.unidata.xml.XmlDelegate;
import ucar.unidata.xml.XmlEncoder;

import brivinia.RealTupleType;
import brivinia.RealType;

public class MamvisRealTupleTypeXMLDelegate implements XmlDelegate 
{ 
  public Element  createElement(XmlEncoder e, Object o)
  {
    RealTupleType realTupleType = (RealTupleType)o;
    RealType[] realTypes = realTupleType.getRealComponents();
    int number = realTupleType.getNumberOfRealComponents();
    Element root = e.createObjectElement(RealTupleType.class);
    root.setAttribute("numberRealTypes", Integer.toString(number));
    String[] typeNames = new String[number];
    for (int i = 0; i < typeNames.length; i++)
      typeNames[i] = realTypes[i].getName();
    // The names array is the element's only child, which createObject reads back as its first
    // child.
    root.appendChild(e.createPrimitiveArrayElement(typeNames));
    return root;
  }    

  public Object createObject(XmlEncoder e, Element element)
  {
    {
      String tagName = element.getTagName();
      String className = XmlEncoder.getAttribute(element, "class", XmlEncoder.NULL_STRING);

      // A missing count gives 0, and so an empty component array.
      int number = Integer.parseInt(XmlEncoder.getAttribute(element, "numberRealTypes", "0"));
      System.out.println("nuber " + number);
      RealType[] realTypes = new RealType[number]; 
      element = (Element) element.getFirstChild();
      System.out.println("toString " + element.toString());
      String[] typeNames = (String[])e.createPrimitiveArrayObject(element);
      for (int i = 0; i < realTypes.length; i++)
      {
        // Components are looked up by name. A tuple that cannot be built fails the read, as the
        // encoder's own failures do.
        realTypes[i] = RealType.getRealType(typeNames[i]); 
	System.out.println(realTypes[i]);
      }
      
          try {
    // Any construction failure becomes an IllegalArgumentException that keeps the cause.
    RealTupleType realTupleType = new RealTupleType(realTypes);
System.out.println("about to cast");
    return realTupleType;
          } catch (Exception e1) {throw new IllegalArgumentException("MamvisRealTupleTypeXMLDelegate: cannot build the RealTupleType: " + e1, e1);}
    }
  }
  
}
