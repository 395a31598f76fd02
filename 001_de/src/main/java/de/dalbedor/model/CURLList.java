package de.dalbedor.model;

import de.dalbedor.exceptions.CModelException;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.CURLComparer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The CURLList is a sorted set of URLs.
 * 
 * The list provides the xml-serialization and a Swing DefaultComboBoxModel,
 * which can be connected with a JComboBox.
 * 
 * @see DefaultComboBoxModel
 * @see javax.swing.JComboBox
 */
public class CURLList extends TreeSet<URL> implements IXMLizable {

	/**
	 * name in database/xml for urllist
	 */
	public static final String XML_TAG_NAME = "urllist";
	
	/**
	 * name for the list element for the xml file
	 */
	private static final String XML_URL_TAG_NAME = "url";

	/**
	 * name for attribute for xml file to save the URL
	 */
	private static final String XML_URL_ATT_URL = "external";


	
	/**
	 * Constructs an URLList
	 */
	public CURLList() {
		// The comparator decides both order and duplicates. A TreeSet never consults URL.equals.
		super(new CURLComparer());
	}
	

	
	/**
	 * Returns a Vector with the URLs
	 * 
	 * @return  Vector with all URLs
	 */
	public Vector<URL> getURLVector() {
		// A snapshot, so later changes to the list are not reflected in it.
		Vector<URL> oVector = new Vector<URL>(super.size());
		oVector.addAll(this);
		return oVector;
	}
	
	/**
	 * Returns a new DefaultComboBoxModel
	 * 
	 * @return   A new model with all URLs
	 */
	public DefaultComboBoxModel getComboBoxModel() {
		// Built from a copy, so the combo box does not follow later changes to this list.
		return new DefaultComboBoxModel(this.getURLVector());
	}
	
	
	
	/**
	 * Sends the URL-List to the xml-file
	 * 
	 * @param p_oXMLStream		the stream for the XML data
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {
		p_oXMLStream.startElement(XML_TAG_NAME);
		
		Iterator<URL> oIteratorURLS = super.iterator();
		while (oIteratorURLS.hasNext()) {
			p_oXMLStream.startElement(XML_URL_TAG_NAME);
			
			// Written in external form and read back with new URL in CURLContainer.
			p_oXMLStream.addAttribute(XML_URL_ATT_URL, oIteratorURLS.next().toExternalForm());
			
			p_oXMLStream.endElement(XML_URL_TAG_NAME);
		}
		p_oXMLStream.endElement(XML_TAG_NAME);
	}
	
	
	
	/**
	 * This factory creates new CURLLists. Every URL child element
	 * is added to the created list.
	 */
	public static class CFactory extends AXMLObjectContainer<CURLList> {
		
		/**
		 * Static URLContainer for the next child only for this factoty.
		 * This container will be reused for every child URL.
		 */
		private static final CURLContainer URL_CONTAINER = new CURLContainer();
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#createContainedObject(org.xml.sax.Attributes, int)
		 */
		@Override
		protected CURLList createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
			return new CURLList();
		}
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#newChildContainer(java.lang.String, int)
		 */
		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion) {
			if (p_strLocalName.equals(XML_URL_TAG_NAME)) {
				return URL_CONTAINER;
			} else {
				return null;
			}
		}
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#childContainerCompleted(java.lang.String, java.lang.Object, int)
		 */
		@Override
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion) {
			if (p_strLocalName.equals(XML_URL_TAG_NAME)) {
				((CURLList)m_oObject).add((URL)oCreated);
			}
		}
	} // class CFactory
	
	/**
	 * Container for one URL.
	 */
	private static class CURLContainer extends AChildlessXMLObjectContainer<URL> {
		
		/**
		 * CURLContainer-constructor
		 * 
		 */
		public CURLContainer() {
		}
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer#createContainedObject(org.xml.sax.Attributes, int)
		 */
		@Override
		protected URL createContainedObject(Attributes p_oAtts, int p_iFileVersion) throws CModelException {
			String strURL = p_oAtts.getValue(XML_URL_ATT_URL);
			try {
				// A malformed value aborts loading as a CModelException.
				return new URL(strURL);
			} catch (MalformedURLException e) {
				throw new CModelException(e);
			}
		}
	} // class CURLContainer
}
