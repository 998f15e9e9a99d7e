/*
 * Keeps a growing list of DOM nodes and hands Lua scripts integer positions in that list instead
 * of wrapper objects. Each constructor seeds the list, with the given node at index 0 or with
 * nothing in document mode. The firstChild and foreachChild methods search the DOM, append the
 * matches and return or pass on their indices. The text method then reads a node back by index.
 * Entries are only appended, never removed, so an index stays valid for the object's lifetime.
 */
package com.galvetec.xapie.xml;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaInteger;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XAXMLList extends LuaObject {

	private final String TAG = getClass().getSimpleName();

	private Node currentNode;

	private Document xmlDocument;
	private NodeList childNodes;
	/**
	 * Shared registry behind every exported method; an integer a script holds is just a position
	 * in this list.
	 */
	private List<Node> nodeList;

	private boolean first;

	public XAXMLList(String xml, Node node) {
		currentNode = node;
		// The node is placed at index 0 before the string is parsed; if parsing throws,
		// xmlDocument stays null.
		initNodeList(node);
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

	public XAXMLList(Document doc) {
		xmlDocument = doc;
		first = true;
		initNodeList(null);
	}

	public XAXMLList(Document doc, Node node) {
		currentNode = node;
		xmlDocument = doc;
		first = false;
		initNodeList(node);
	}

	private void initNodeList(Node node) {
		// 10000 is only the initial capacity; the list still grows past it.
		nodeList = new ArrayList<Node>(10000);
		if (node != null) {
			nodeList.add(node);
		}
	}

	/**
	 * Adds the first matching element to the node list.
	 * 
	 * @param xmlField
	 * @return index of the added node, or -1 if none matched
	 */
	@LuaExport
	public LuaInteger firstChild(LuaString xmlField) {
		NodeList nl = buildXMLList(xmlField.tojstring());
		// Example: with only the seed node registered (size 1), a match is appended at position 1
		// and 1 is returned.
		int index = -1;
		if (nl != null && nl.getLength() > 0) {

			nodeList.add(nl.item(0));
			index = nodeList.size() - 1;
		}

		return LuaValue.valueOf(index);
	}

	@LuaExport
	public LuaInteger firstChild(LuaInteger ref, LuaString xmlField) {
		int nodeIndex = ref.toint();
		// A negative reference falls back to the search of the one-argument form.
		if(nodeIndex < 0)
			return firstChild(xmlField);
		Element element = null;
		// The catch covers both an index outside the list and a registered node that is not an
		// Element.
		try {
			element = (Element) nodeList.get(nodeIndex);
		} catch (Exception e) {
			return LuaValue.valueOf(-1);
		}

		if (element != null) {
			NodeList list = element.getElementsByTagName(xmlField.tojstring());
			if (list != null && list.getLength() > 0) {
				nodeList.add(list.item(0));
				return LuaValue.valueOf(nodeList.size() - 1);
			}
		}
		// As in the one-argument form, a miss returns -1.
		return LuaValue.valueOf(-1);

	}

	/**
	 * Searches under the first registered node whose name equals the field ignoring case, and
	 * otherwise the whole document. getElementsByTagName itself matches names exactly and returns
	 * only descendants, not the node itself.
	 */
	private NodeList buildXMLList(String xmlField) {
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = nodeList.get(i);
			String nodeName = node.getNodeName();
			if (nodeName == null) {
				nodeName = "";
			}
			if (nodeName.equalsIgnoreCase(xmlField)) {
				Element element = (Element) node;
				return element.getElementsByTagName(xmlField);
			}
		}
		return xmlDocument.getElementsByTagName(xmlField);
	}

	private NodeList buildXMLList(int index, String xmlField) {
		Node node = nodeList.get(index);
		Element element = (Element) node;
		return element.getElementsByTagName(xmlField);
	}

	@LuaExport
	public void foreachChild(LuaFunction f, LuaString xmlField) {
		NodeList list = buildXMLList(xmlField.tojstring());
		int count = list.getLength();
		for (int i = 0; i < count; i++) {
			nodeList.add(list.item(i));
			// Each match gets a new index even if it was registered before. Example: with 3
			// entries and 2 matches, f is called with 3 and then 4.
			f.call(LuaInteger.valueOf(nodeList.size() - 1));
		}
	}

	@LuaExport
	public void foreachChild(LuaFunction f, LuaInteger index, LuaString xmlField) {
		// Here the index goes straight to nodeList.get with no range check and no fallback for
		// negative values.
		NodeList list = buildXMLList(index.toint(), xmlField.tojstring());
		int count = list.getLength();
		for (int i = 0; i < count; i++) {
			nodeList.add(list.item(i));
			f.call(LuaInteger.valueOf(nodeList.size() - 1));
		}
	}

	/**
	 * 
	 * @return text String value of the XML node at the given index.
	 */
	@LuaExport
	public LuaString text(LuaInteger nodeIndex) {
		String text = "";
		try {
			// getTextContent joins the text of all descendants; a bad index prints the stack trace
			// and returns null.
			text = nodeList.get(nodeIndex.toint()).getTextContent();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return LuaValue.valueOf(text);
	}

	/**
	 * Converts current node value to an returns it as LuaString.
	 * 
	 * @return LuaString text of current node
	 */
	@LuaExport
	public LuaString __toString() {
		// DOM getNodeValue is null for element nodes, so their text content is given; in
		// document mode, with no current node, the document's text.
		Node node = currentNode != null ? currentNode : xmlDocument.getDocumentElement();
		return LuaValue.valueOf(node.getTextContent());
	}

}
