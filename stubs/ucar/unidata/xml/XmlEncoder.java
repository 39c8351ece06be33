// Stand-in for IDV's ucar.unidata.xml.XmlEncoder: writes objects as XML and builds them back, through delegates registered per class.
package ucar.unidata.xml;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Elements: {@code <null class>}, {@code <double>1.0</double>} for a primitive, {@code <java.lang.Double>} for a
 * boxed number or Boolean, {@code <string>}, {@code <parray class length>} for a primitive or String array,
 * {@code <array class length>} for other arrays, and {@code <object class>} for the rest: written by the delegate
 * for its class, or holding a {@code <constructor>}, or {@code <method name="put|add">} calls for a Map or
 * Collection. An object written twice in one document is written once; the repeat is
 * {@code <object idref>} naming the first one's id, and reads back as the same object.
 */
public class XmlEncoder extends XmlUtil {

	private static final Class[] PRIMITIVES = {boolean.class, byte.class, short.class, int.class, long.class,
			float.class, double.class};

	private final List<Class> delegateClasses = new ArrayList<Class>();
	private final List<XmlDelegate> delegates = new ArrayList<XmlDelegate>();
	private Document document;
	/** The objects of the document being written, with their first element. */
	private Map<Object, Element> written = new IdentityHashMap<Object, Element>();
	/** The objects of the document being read, by id. */
	private Map<String, Object> read = new HashMap<String, Object>();
	private int ids;

	public XmlEncoder() {
		document = newDocument();
	}

	/** A delegate added for a class that has one already takes its place. */
	public void addDelegateForClass(Class theClass, XmlDelegate delegate) {
		int index = delegateClasses.indexOf(theClass);
		if (index >= 0) delegates.set(index, delegate);
		else {
			delegateClasses.add(theClass);
			delegates.add(delegate);
		}
	}

	/** The delegate registered for the class itself, else the first one registered for a superclass. */
	private XmlDelegate getDelegate(Class theClass) {
		int index = delegateClasses.indexOf(theClass);
		for (int i = 0; index < 0 && i < delegateClasses.size(); i++)
			if (delegateClasses.get(i).isAssignableFrom(theClass)) index = i;
		return index < 0 ? null : delegates.get(index);
	}

	/** Writes object as the root of a new document. */
	Element toElement(Object object) {
		document = newDocument();
		written.clear();
		ids = 0;
		Element root = createElement(object);
		document.appendChild(root);
		return root;
	}

	/** Reads the object that root was written from. */
	Object toObject(Element root) {
		read.clear();
		return createObject(root);
	}

	public Element createElement(Object object) {
		return createElement(object, object == null ? Object.class : object.getClass());
	}

	/** The type matters for a null (its class is written) and a primitive (written as one). */
	private Element createElement(Object object, Class type) {
		if (object == null) {
			Element element = document.createElement("null");
			element.setAttribute("class", type.getName());
			return element;
		}
		Class theClass = object.getClass();
		if (type.isPrimitive() || object instanceof Number || object instanceof Boolean)
			return createPrimitiveElement(type.isPrimitive() ? type.getName() : theClass.getName(), object);
		if (object instanceof String) {
			Element element = document.createElement("string");
			element.appendChild(document.createCDATASection((String) object));
			return element;
		}
		Class component = theClass.getComponentType();
		if (component != null && (component.isPrimitive() || component == String.class))
			return createPrimitiveArrayElement(object);
		if (component != null) {
			Element element = document.createElement("array");
			element.setAttribute("class", component.getName());
			element.setAttribute("length", "" + Array.getLength(object));
			for (int i = 0; i < Array.getLength(object); i++)
				element.appendChild(createElement(Array.get(object, i), component));
			return element;
		}
		Element first = written.get(object);
		if (first != null) {
			if (!first.hasAttribute("id")) first.setAttribute("id", "id" + (++ids));
			Element element = document.createElement("object");
			element.setAttribute("idref", first.getAttribute("id"));
			return element;
		}
		XmlDelegate delegate = getDelegate(theClass);
		Element element = delegate != null ? delegate.createElement(this, object) : createElementDontCheckDelegate(object);
		written.put(object, element);
		return element;
	}

	/** A Map as its put calls, a Collection as its add calls. */
	public Element createElementDontCheckDelegate(Object object) {
		Element element = createObjectElement(object.getClass());
		if (object instanceof Map) {
			for (Object entry : ((Map) object).entrySet())
				element.appendChild(createMethodElement("put", ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue()));
		} else if (object instanceof Collection) {
			for (Object item : (Collection) object)
				element.appendChild(createMethodElement("add", item));
		} else {
			// Any other object without a delegate is refused here, whereas IDV's encoder writes
			// such an object through its bean properties.
			throw new IllegalArgumentException("XmlEncoder: no delegate for " + object.getClass().getName());
		}
		return element;
	}

	private Element createMethodElement(String name, Object... arguments) {
		Element element = document.createElement("method");
		element.setAttribute("name", name);
		for (Object argument : arguments)
			element.appendChild(createElement(argument));
		return element;
	}

	/** The object is built back by calling the constructor whose parameters take the types, in order. */
	public Element createObjectConstructorElement(Object object, List arguments, List types) {
		Element element = createObjectElement(object.getClass());
		Element constructor = document.createElement("constructor");
		for (int i = 0; i < arguments.size(); i++)
			constructor.appendChild(createElement(arguments.get(i), (Class) types.get(i)));
		element.appendChild(constructor);
		return element;
	}

	public Element createObjectElement(Class objectClass) {
		Element element = document.createElement("object");
		element.setAttribute("class", objectClass.getName());
		return element;
	}

	public Element createPrimitiveElement(String primitiveName, Object value) {
		Element element = document.createElement(primitiveName);
		element.setTextContent(value.toString());
		return element;
	}

	/** A primitive or String array as one comma-separated text (Strings URL-encoded). */
	public Element createPrimitiveArrayElement(Object primitiveArray) {
		Class component = primitiveArray.getClass().getComponentType();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < Array.getLength(primitiveArray); i++) {
			Object value = Array.get(primitiveArray, i);
			text.append(i > 0 ? "," : "").append(component.isPrimitive() ? value
					: URLEncoder.encode((String) value, StandardCharsets.UTF_8));
		}
		Element element = document.createElement("parray");
		element.setAttribute("class", component.getName());
		element.setAttribute("length", "" + Array.getLength(primitiveArray));
		element.setTextContent(text.toString());
		return element;
	}

	/** The array a parray element holds (float[], String[] and so on). */
	public Object createPrimitiveArrayObject(Element element) {
		Class component = classForName(element.getAttribute("class"));
		Object array = Array.newInstance(component, Integer.parseInt(element.getAttribute("length")));
		String[] values = element.getTextContent().split(",", -1);
		for (int i = 0; i < Array.getLength(array); i++)
			Array.set(array, i, component.isPrimitive() ? valueOf(component, values[i])
					: URLDecoder.decode(values[i], StandardCharsets.UTF_8));
		return array;
	}

	public Object createObject(Element element) {
		return createObjectClass(element).object;
	}

	private ObjectClass createObjectClass(Element element) {
		String tag = element.getTagName();
		if (tag.equals("null")) return new ObjectClass(null, classForName(element.getAttribute("class")));
		if (tag.equals("string")) return new ObjectClass(element.getTextContent(), String.class);
		Object object;
		if (tag.equals("parray")) {
			object = createPrimitiveArrayObject(element);
		} else if (tag.equals("array")) {
			List<Element> items = getElements(element);
			object = Array.newInstance(classForName(element.getAttribute("class")), items.size());
			for (int i = 0; i < items.size(); i++)
				Array.set(object, i, createObject(items.get(i)));
		} else if (tag.equals("object") && element.hasAttribute("idref")) {
			object = read.get(element.getAttribute("idref"));
		} else if (tag.equals("object")) {
			Class theClass = classForName(element.getAttribute("class"));
			XmlDelegate delegate = hasChild(element, "constructor") ? null : getDelegate(theClass);
			object = delegate != null ? delegate.createObject(this, element) : createObjectDontCheckDelegate(element);
			if (element.hasAttribute("id")) read.put(element.getAttribute("id"), object);
			if (object == null) return new ObjectClass(null, theClass);
		} else {
			Class theClass = classForName(tag);
			return new ObjectClass(valueOf(theClass, element.getTextContent()), theClass);
		}
		return new ObjectClass(object, object.getClass());
	}

	private static boolean hasChild(Element element, String tag) {
		for (Element child : getElements(element))
			if (child.getTagName().equals(tag)) return true;
		return false;
	}

	/** Builds an object element through its constructor element, or its no-argument constructor and method calls. */
	public Object createObjectDontCheckDelegate(Element element) {
		String className = element.getAttribute("class");
		try {
			Class theClass = classForName(className);
			Object object = null;
			List<Element> children = getElements(element);
			if (!hasChild(element, "constructor")) object = theClass.getConstructor().newInstance();
			for (Element child : children) {
				List<Element> argumentElements = getElements(child);
				Object[] arguments = new Object[argumentElements.size()];
				Class[] types = new Class[arguments.length];
				for (int i = 0; i < arguments.length; i++) {
					ObjectClass argument = createObjectClass(argumentElements.get(i));
					arguments[i] = argument.object;
					types[i] = argument.type;
				}
				if (child.getTagName().equals("constructor")) {
					object = findConstructor(theClass, types).newInstance(arguments);
				} else if (child.getTagName().equals("method") && child.getAttribute("name").matches("put|add")) {
					Class[] objects = new Class[arguments.length];
					Arrays.fill(objects, Object.class);
					theClass.getMethod(child.getAttribute("name"), objects).invoke(object, arguments);
				} else {
					throw new IllegalArgumentException("unknown element " + child.getTagName());
				}
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("XmlEncoder: cannot build " + className + ": " + e, e);
		}
	}

	/** The constructor whose parameters take the types, exactly or else as subclasses (or primitives). */
	private static Constructor findConstructor(Class theClass, Class[] types) throws NoSuchMethodException {
		try {
			return theClass.getConstructor(types);
		} catch (NoSuchMethodException e) {
			for (Constructor constructor : theClass.getConstructors()) {
				Class[] parameters = constructor.getParameterTypes();
				boolean fits = parameters.length == types.length;
				for (int i = 0; fits && i < types.length; i++)
					fits = parameters[i].isAssignableFrom(types[i]);
				if (fits) return constructor;
			}
			throw e;
		}
	}

	private static Class classForName(String name) {
		for (Class primitive : PRIMITIVES)
			if (primitive.getName().equals(name)) return primitive;
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("XmlEncoder: no class " + name, e);
		}
	}

	/** A boxed value of a primitive or boxed class, read from its text. */
	private static Object valueOf(Class theClass, String text) {
		try {
			return MethodType.methodType(theClass).wrap().returnType().getMethod("valueOf", String.class).invoke(null, text);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("XmlEncoder: cannot read a " + theClass.getName() + " from " + text, e);
		}
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
