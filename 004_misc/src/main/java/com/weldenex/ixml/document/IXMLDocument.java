package com.weldenex.ixml.document;

import java.util.List;
import java.util.Map;

/**
 * A parsed ixml document. It holds only the checked element tree, no Swing objects, so one
 * document can build any number of dialogs.
 */
public final class IXMLDocument {

	/**
	 * One element of the document: its name, attributes and child elements, all unmodifiable.
	 */
	public static final class Element {

		/** The element name. */
		public final String					mf_strName;

		/** The attributes by name. */
		public final Map<String, String>	mf_oAttributes;

		/** The child elements in document order. */
		public final List<Element>			mf_oChildren;

		/**
		 * @param p_strName the element name
		 * @param p_oAttributes the attributes by name
		 * @param p_oChildren the child elements
		 */
		public Element(String p_strName, Map<String, String> p_oAttributes, List<Element> p_oChildren) {
			mf_strName = p_strName;
			mf_oAttributes = Map.copyOf(p_oAttributes);
			mf_oChildren = List.copyOf(p_oChildren);
		}

		/**
		 * @param p_strAttribute the attribute name
		 * @param p_strDefault the value if the attribute is not set
		 * @return the attribute's value or the default
		 */
		public String get(String p_strAttribute, String p_strDefault) {
			return mf_oAttributes.getOrDefault(p_strAttribute, p_strDefault);
		}
	}

	private final Element	mf_oRoot;

	/**
	 * @param p_oRoot the checked root element
	 */
	public IXMLDocument(Element p_oRoot) {
		mf_oRoot = p_oRoot;
	}

	/**
	 * @return the root element
	 */
	public Element getRoot() {
		return mf_oRoot;
	}
}
