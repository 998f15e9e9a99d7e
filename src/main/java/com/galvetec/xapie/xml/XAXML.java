package com.galvetec.xapie.xml;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Java wrapper class for handling XML data in Lua.
 *
 */
public class XAXML extends LuaObject {

	private final String TAG = getClass().getSimpleName();

	private Node currentNode;
	private Document xmlDocument;

	private boolean first;

	/**
	 * Parses the XML string. If parsing fails, the exception is swallowed and xmlDocument stays
	 * null.
	 */
	public XAXML(String xml, Node node) {
		currentNode = node;
		first = false;

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		builderFactory.setIgnoringElementContentWhitespace(true);

		Document doc = null;
		try {
			DocumentBuilder documentBuilder = builderFactory
					.newDocumentBuilder();
			// External entities and DTDs resolve to empty content
			documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(
					new StringReader("")));
			InputSource inputDocument = new InputSource(new StringReader(xml));
			doc = documentBuilder.parse(inputDocument);

		} catch (ParserConfigurationException | SAXException | IOException e) {

		}

		xmlDocument = doc;
	}

	/**
	 * Document mode: searches start from the whole document and currentNode stays unset until
	 * firstChild or foreachChild assigns it.
	 */
	public XAXML(Document doc) {
		xmlDocument = doc;
		first = true;
	}

	public XAXML(Document doc, Node node) {
		currentNode = node;
		xmlDocument = doc;
		first = false;
	}

	@LuaExport
	public LuaUserdata firstChild(LuaString xmlField) {
		LuaUserdata data = null;
		// getElementsByTagName matches descendants at any depth, in document order, not only
		// direct children.
		if (first) {
			NodeList nodelist = xmlDocument.getElementsByTagName(xmlField
					.tojstring());
			currentNode = nodelist.item(0);
			if (currentNode != null) {
				data = new XAXML(xmlDocument, currentNode).touserdata();
			}
		} else {
			// In node mode the current node must be an Element, or this cast throws.
			Element elem = (Element) currentNode;
			NodeList nodelist = elem.getElementsByTagName(xmlField.tojstring());
			Node node = nodelist.item(0);
			if (node != null) {
				data = new XAXML(xmlDocument, node).touserdata();
			}
		}
		return data;
	}

	/**
	 * Calls the function with a wrapper for each matching element.
	 * 
	 * @param f
	 * @param xmlField
	 */
	@LuaExport
	public void foreachChild(LuaFunction f, LuaString xmlField) {
		NodeList nodelist = null;
		if (first) {
			nodelist = xmlDocument.getElementsByTagName(xmlField.tojstring());
			// Document mode also moves this wrapper's currentNode to the first match, so later
			// text() calls read that node.
			currentNode = nodelist.item(0);
		} else {
			Element elem = (Element) currentNode;
			nodelist = elem.getElementsByTagName(xmlField.tojstring());
		}
		int count = nodelist.getLength();
		XAXML xaxml;
		for (int i = 0; i < count; i++) {
			xaxml = new XAXML(xmlDocument, nodelist.item(i));
			// Each callback gets a new node-mode wrapper, so searches made from it stay inside
			// that element.
			f.call(xaxml.touserdata());

		}
	}

	/**
	 * 
	 * @return text String value of the current XML node.
	 */
	@LuaExport
	public LuaString text() {
		// getTextContent joins the text of all descendants.
		return LuaValue.valueOf(currentNode.getTextContent());
	}

	/**
	 * Converts current node value to an returns it as LuaString.
	 * 
	 * @return LuaString text of current node
	 */
	@LuaExport
	public LuaString __toString() {
		// DOM getNodeValue is null for element nodes, so their text content is given; a
		// document-mode wrapper with no current node gives the document's text.
		Node node = currentNode != null ? currentNode : xmlDocument.getDocumentElement();
		return LuaValue.valueOf(node.getTextContent());
	}

}
