// Stand-in for IDV's ucar.unidata.xml.XmlUtil: attribute lookup, and reading and writing DOM trees.
package ucar.unidata.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XmlUtil {

	/** The default meaning "no value": getAttribute gives it back when the attribute is missing. */
	public static final String NULL_STRING = null;

	public static String getAttribute(Node element, String name, String dflt) {
		Node attribute = element.getAttributes().getNamedItem(name);
		return attribute == null ? dflt : attribute.getNodeValue();
	}

	/** Reads an XML file; text nodes holding only white space (the indentation) are dropped. */
	static Element getRoot(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		dropIndentation(root);
		return root;
	}

	private static void dropIndentation(Node node) {
		for (Node child = node.getFirstChild(); child != null;) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) node.removeChild(child);
			else dropIndentation(child);
			child = next;
		}
	}

	/** Writes the tree rooted at element to file, indented. */
	static void writeFile(File file, Element element) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(element), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	static List<Element> getElements(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			if (child instanceof Element) elements.add((Element) child);
		return elements;
	}
}
