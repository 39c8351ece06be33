// Stand-in for IDV's ucar.visad.VisADPersistence: registers the XML delegates for the BriviNia types, units and values.
package ucar.visad;

import java.util.Arrays;

import org.w3c.dom.Element;

import ucar.unidata.util.Misc;
import ucar.unidata.xml.XmlDelegateImpl;
import ucar.unidata.xml.XmlEncoder;

import brivinia.CoordinateSystem;
import brivinia.Display;
import brivinia.Real;
import brivinia.RealTupleType;
import brivinia.RealType;
import brivinia.TextType;
import brivinia.Unit;
import brivinia.UnitException;
import brivinia.data.units.DefaultUnitsDB;

public class VisADPersistence {

	/**
	 * RealType and TextType are written by name (a RealType with its unit) and read back as the one instance
	 * for that name; a Unit by its identifier, read back from the units database. RealTupleType and Real are
	 * written as calls to their (RealType[], CoordinateSystem) and (RealType, double, Unit) constructors.
	 * Display makes its types when it is first used, so it is used here: a display type read back is then
	 * the Display's own instance, not a plain RealType of the same name.
	 */
	public static void init(XmlEncoder encoder) {
		Display.Red.getName();
		encoder.addDelegateForClass(RealType.class, new XmlDelegateImpl() {
			public Element createElement(XmlEncoder encoder, Object object) {
				Element element = encoder.createObjectElement(RealType.class);
				element.setAttribute("name", ((RealType) object).getName());
				element.appendChild(encoder.createElement(((RealType) object).getDefaultUnit()));
				return element;
			}

			/** A name already used with a unit that does not convert gives the type that holds it. */
			public Object createObject(XmlEncoder encoder, Element element) {
				Unit unit = (Unit) encoder.createObject((Element) element.getFirstChild());
				RealType type = unit == null ? null : RealType.getRealType(element.getAttribute("name"), unit);
				return type != null ? type : RealType.getRealType(element.getAttribute("name"));
			}
		});
		encoder.addDelegateForClass(TextType.class, new XmlDelegateImpl() {
			public Element createElement(XmlEncoder encoder, Object object) {
				Element element = encoder.createObjectElement(TextType.class);
				element.setAttribute("name", ((TextType) object).getName());
				return element;
			}

			public Object createObject(XmlEncoder encoder, Element element) {
				return TextType.getTextType(element.getAttribute("name"));
			}
		});
		encoder.addDelegateForClass(Unit.class, new XmlDelegateImpl() {
			public Element createElement(XmlEncoder encoder, Object object) {
				Element element = encoder.createObjectElement(Unit.class);
				element.setAttribute("identifier", ((Unit) object).getIdentifier());
				return element;
			}

			/** Null for a unit the database does not know. */
			public Object createObject(XmlEncoder encoder, Element element) {
				try {
					return DefaultUnitsDB.instance().get(element.getAttribute("identifier"));
				} catch (UnitException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		encoder.addDelegateForClass(RealTupleType.class, new XmlDelegateImpl() {
			public Element createElement(XmlEncoder encoder, Object object) {
				RealTupleType type = (RealTupleType) object;
				return encoder.createObjectConstructorElement(type,
						Misc.newList(type.getRealComponents(), type.getCoordinateSystem()),
						Misc.newList(RealType[].class, CoordinateSystem.class));
			}
		});
		encoder.addDelegateForClass(Real.class, new XmlDelegateImpl() {
			public Element createElement(XmlEncoder encoder, Object object) {
				Real real = (Real) object;
				return encoder.createObjectConstructorElement(real,
						Arrays.asList(real.getType(), real.getValue(), real.getUnit()),
						Arrays.asList(RealType.class, double.class, Unit.class));
			}
		});
	}
}
