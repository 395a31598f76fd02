/*
 * Turns an XML stream into an IXMLDocument in two stages: the JDK's DOM parser reads the whole
 * stream, then _convert walks the DOM depth first and copies each element into an unmodifiable
 * IXMLDocument.Element after checking its attributes and children against the ATTRIBUTES and
 * CHILDREN tables. One set of ids is shared by the whole walk, so an id must be unique in the
 * whole document, not just among siblings. Every rule break ends the parse with an IXMLException;
 * nothing is skipped.
 */
package com.weldenex.ixml.document.parser;

import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.IXMLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an ixml dialog document and checks it completely, so that building a dialog from it
 * cannot fail later.
 */
public final class IXMLParser {

	/** Allowed attributes per element; a leading '*' marks a required one. */
	private static final Map<String, List<String>>	ATTRIBUTES	= Map.of(
			"dialog", List.of("*title", "subtitle"),
			"panel", List.of("title"),
			"row", List.of(),
			"radio", List.of("id", "*label", "buttongroup", "span", "grow"),
			"textfield", List.of("id", "columns", "span", "grow"),
			"button", List.of("id", "*label", "span", "grow"),
			"combobox", List.of("id", "span", "grow"));

	/** Allowed child elements per element. */
	private static final Map<String, Set<String>>	CHILDREN	= Map.of(
			"dialog", Set.of("panel"),
			"panel", Set.of("row"),
			"row", Set.of("radio", "textfield", "button", "combobox"));

	/**
	 * Only static methods; no instances.
	 */
	private IXMLParser() {
	}

	/**
	 * Parses a document and closes the stream.
	 * @param p_oStream the document
	 * @return the parsed document
	 * @throws IXMLException the stream cannot be read, is no well-formed XML or breaks the ixml
	 *             rules (unknown element or attribute, missing required attribute, bad number,
	 *             duplicate id)
	 */
	public static IXMLDocument parseIXML(InputStream p_oStream) throws IXMLException {
		org.w3c.dom.Element oRoot;
		try (InputStream oStream = p_oStream) {
			oRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(oStream).getDocumentElement();
		} catch (IOException | SAXException | ParserConfigurationException oException) {
			throw new IXMLException("The ixml document cannot be read: " + oException.getMessage(), oException);
		}
		// Only the root's name is checked here; every deeper element is checked by its parent
		// against CHILDREN.
		if (!"dialog".equals(oRoot.getTagName())) {
			throw new IXMLException("The root element must be <dialog>, not <" + oRoot.getTagName() + ">.");
		}
		return new IXMLDocument(_convert(oRoot, new HashSet<String>()));
	}

	private static IXMLDocument.Element _convert(org.w3c.dom.Element p_oElement, Set<String> p_oIDs) throws IXMLException {
		String strName = p_oElement.getTagName();
		// Never null: the root is a dialog, each child name passed CHILDREN first, and every name
		// CHILDREN allows has an entry in ATTRIBUTES.
		List<String> oAllowed = ATTRIBUTES.get(strName);
		Map<String, String> oAttributes = new HashMap<String, String>();
		NamedNodeMap oNodes = p_oElement.getAttributes();
		for (int i = 0; i < oNodes.getLength(); i++) {
			Attr oAttribute = (Attr) oNodes.item(i);
			String strAttribute = oAttribute.getName();
			// An attribute passes in its plain or its required form, so "label" on a radio passes
			// through "*label".
			if (!oAllowed.contains(strAttribute) && !oAllowed.contains("*" + strAttribute)) {
				throw new IXMLException("Unknown attribute \"" + strAttribute + "\" in <" + strName + ">.");
			}
			oAttributes.put(strAttribute, oAttribute.getValue());
		}
		for (String strAttribute : oAllowed) {
			// A <button> without label fails here, while a <combobox> has no required attribute.
			if (strAttribute.startsWith("*") && !oAttributes.containsKey(strAttribute.substring(1))) {
				throw new IXMLException("<" + strName + "> needs the attribute \"" + strAttribute.substring(1) + "\".");
			}
		}
		for (String strAttribute : new String[] { "columns", "span" }) {
			String strValue = oAttributes.get(strAttribute);
			// 1 to 9999 with no leading zero: "12" passes, "0", "012", "-3" and "10000" fail, so
			// the dialog's Integer.parseInt calls cannot fail or give zero.
			if (strValue != null && !strValue.matches("[1-9][0-9]{0,3}")) {
				throw new IXMLException("\"" + strAttribute + "\" in <" + strName + "> must be a positive number, not \"" + strValue + "\".");
			}
		}
		String strGrow = oAttributes.get("grow");
		// Exactly these lower-case words; "TRUE" fails.
		if (strGrow != null && !strGrow.equals("true") && !strGrow.equals("false")) {
			throw new IXMLException("\"grow\" in <" + strName + "> must be true or false, not \"" + strGrow + "\".");
		}
		String strID = oAttributes.get("id");
		// Set.add returns false when an element converted earlier already used this id.
		if (strID != null && !p_oIDs.add(strID)) {
			throw new IXMLException("The id \"" + strID + "\" is used twice.");
		}

		List<IXMLDocument.Element> oChildren = new ArrayList<IXMLDocument.Element>();
		NodeList oChildNodes = p_oElement.getChildNodes();
		for (int i = 0; i < oChildNodes.getLength(); i++) {
			Node oChild = oChildNodes.item(i);
			// Text, comments and other non-element nodes are skipped.
			if (oChild.getNodeType() == Node.ELEMENT_NODE) {
				String strChild = oChild.getNodeName();
				// Leaf elements have no CHILDREN entry, so the empty default rejects any child of
				// radio, textfield, button or combobox.
				if (!CHILDREN.getOrDefault(strName, Set.of()).contains(strChild)) {
					throw new IXMLException("<" + strChild + "> is not allowed in <" + strName + ">.");
				}
				oChildren.add(_convert((org.w3c.dom.Element) oChild, p_oIDs));
			}
		}
		return new IXMLDocument.Element(strName, oAttributes, oChildren);
	}
}
