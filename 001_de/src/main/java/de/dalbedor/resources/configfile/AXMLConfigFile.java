package de.dalbedor.resources.configfile;

import de.dalbedor.controller.MainController;
import de.dalbedor.exceptions.CFredAbortException;
import de.dalbedor.exceptions.CXMLException;
import de.dalbedor.filehandling.xml.CSimpleDefaultHandler;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.filehandling.xml.XMLFileHandling;
import de.dalbedor.resources.CEntryComparer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import net.weldenex.mscl.exceptions.CResourceLoadException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * this is the superclass used for files in bundle-xml format. this is designed for
 * small sets of data that are loaded in largely at once and must be stored at every
 * change... if not needed, take another filehandling path.
 * */
public abstract class AXMLConfigFile<V> extends AConfigFile<V> {

	/*
	 * XML formating helpcodes
	 */
	public static final String XML_ROOT_NAME = "bundle";
	public static final String XML_ENTRY_NAME = "entry";
	public static final String XML_ATTRIBUTE_KEY = "key";
	public static final String XML_ATTRIBUTE_VALUE = "value";

	
	
	/**
	 * Resolved once when the class loads; if the schema cannot be found, class initialization
	 * fails and the class cannot be used.
	 */
	private final static URL XML_SCHEMA_URL = getSchemaURL();
	
	private static URL getSchemaURL() {
		try {
			return MainController.getResLoader().getResourceURLExcpt("schemas/Bundle.xsd");
		} catch (CResourceLoadException oException) {
			throw new ExceptionInInitializerError(oException);
		}
	}
	
	
	private String m_strFileSourcePath;

	
	/**
	 * creates a new AXMLConfigFile containing all data listed in the XML file provided.
	 * read and XML errors are ignored, leaving the config file with the entries read so far.
	 * @param p_strFileSourcePath is the path of the source file
	 * */
	public AXMLConfigFile(String p_strFileSourcePath) {
		m_strFileSourcePath = p_strFileSourcePath;
		// Read and XML errors are swallowed; entries parsed before the failure stay in the table.
		try {
			// The file is looked up through the resource loader first, and its path is read
			// directly only when the loader finds nothing.
			InputStream oSourceInpustream = MainController.getResLoader().loadResource(p_strFileSourcePath);
			if (oSourceInpustream != null) {
				// A file read from a loader stream drops its path, so only a file read by path
				// keeps a save target for saveToXML().
				m_strFileSourcePath = null;
				XMLFileHandling.processXML(p_strFileSourcePath, oSourceInpustream, XML_SCHEMA_URL, new CXMLConfigContentHandler());
			} else {
				XMLFileHandling.processXML(p_strFileSourcePath, XML_SCHEMA_URL, new CXMLConfigContentHandler());				
			}
		} catch (IOException oException) {
		} catch (CXMLException oException) {
		}
	}
	
	@SuppressWarnings("boxing")
	public void saveToXML() throws IOException, CXMLException {
		saveToXML(this, m_strFileSourcePath);
	}
	
	
	/**
	 * converts a value as read by the parser from String to Object
	 * @return the value to be stored
	 * */
	protected abstract V readValueFromXML(String p_strKey, String p_strValue);

	
	
	/**
	 * writes any object to a string read by the xmlParser
	 * @param p_oValue the object to be stored
	 * @return the string the parser can read 
	 * */
	protected abstract String writeValueToXML(String p_strKey, V p_oValue);
	
	
	
	private class CXMLConfigContentHandler extends CSimpleDefaultHandler {
		
		private boolean m_bRootNodeFound = false;

		/**
		 * creates a new {@link de.dalbedor.filehandling.xml.CSimpleDefaultHandler} for {@link AXMLConfigFile}s.
		 * the bundle file is to be encoded like this:
		 * <br> &lt;bundle&gt;
		 * <br> &nbsp;&lt;entry key='title0' value='content0' /&gt;
		 * <br> &nbsp;&lt;entry key='title1' value='content1' /&gt;
		 * <br> ... etc
		 * <br> &lt;/bundle&gt;
		 */
		CXMLConfigContentHandler() {
		}
		
		@Override
		public void startElement(String p_strTagName, Attributes p_oAtts) {
			// The first element must be the bundle root, and after it only entry elements are
			// accepted. A second bundle or any other tag aborts the parse.
			if ((!m_bRootNodeFound) && (p_strTagName.equals(XML_ROOT_NAME))) {
				m_bRootNodeFound = true;
			} else if ((m_bRootNodeFound) && (p_strTagName.equals(XML_ENTRY_NAME))) {
				String strKey = p_oAtts.getValue(XML_ATTRIBUTE_KEY);
				String strValue = p_oAtts.getValue(XML_ATTRIBUTE_VALUE);
				// A later entry with the same key overwrites an earlier one, and a null converted
				// value removes the key. An entry without a key attribute passes a null key, which
				// the Hashtable rejects with a NullPointerException.
				AXMLConfigFile.this.set(strKey, AXMLConfigFile.this.readValueFromXML(strKey, strValue));
			} else {
				throw new CFredAbortException("Falsches Format der Konfigurationsdatei");
			}
		}
		
		
		/**
		 * Called if an error occurs on parsing the data.
		 */
		@Override
		public void fatalError(SAXParseException p_oException) {
			throw new CFredAbortException("SystemID: "+p_oException.getSystemId() + "\n" + "PublicID: " + p_oException.getPublicId() + "\n" + "Line: " + p_oException.getLineNumber() + "\n" + "Column: " + p_oException.getColumnNumber() + "\n" + p_oException.getMessage());
		}
		
		/**
		 * Recoverable errors abort just like fatal ones.
		 */
		@Override
		public void error(SAXParseException p_oException) {
			throw new CFredAbortException("SystemID: "+p_oException.getSystemId() + "\n" + "PublicID: " + p_oException.getPublicId() + "\n" + "Line: " + p_oException.getLineNumber() + "\n" + "Column: " + p_oException.getColumnNumber() + "\n" + p_oException.getMessage());
		}
		
		/**
		 * Called if a warning occurs on parsing the data; warnings abort the parsing as well.
		 */
		@Override
		public void warning(SAXParseException p_oException) {
			throw new CFredAbortException(("Line: " + p_oException.getLineNumber() + "\n" + "Column: " + p_oException.getColumnNumber() + "\n" + p_oException.getMessage()));
		}
	}

	
	
	
	

	/**
	 * writes an {@link AConfigFile} to a complete XML File.
	 * @param p_oConfigFile the {@link AConfigFile} to be written
	 * @param p_strFileTargetPath the path of the file to be written in
	 * @throws IOException when the file could not be written
	 * @throws CXMLException when the XML could not be written
	 * */
	public static <V> void saveToXML(AConfigFile<V> p_oConfigFile, String p_strFileTargetPath) throws IOException, CXMLException {
		// Uses the bundle root name, so the written file has the layout the constructor expects.
		XMLFileHandling.writeXMLComplete(p_strFileTargetPath, new CConfigFileXMLizer<V>(p_oConfigFile, AXMLConfigFile.XML_ROOT_NAME ), false);		
	}
	

	/**
	 * writes an {@link AConfigFile} to any {@link CSimpleXMLStream}.
	 * @param p_oConfigFile the {@link AConfigFile} to be written
	 * @param p_oXMLStream the existing {@link CSimpleXMLStream} to be written on
	 * @throws SAXException when the XML Stream failed while writing
	 * */
	public static <V> void saveToXML(AConfigFile<V> p_oConfigFile, CSimpleXMLStream p_oXMLStream, String p_strXMLTagName) throws SAXException  {
		// Any element name can be given here, so the table can be nested inside a larger document.
		new CConfigFileXMLizer<V>(p_oConfigFile, p_strXMLTagName).xmlize(p_oXMLStream);
	}
	
	
	/**
	 * Needed for the cast to AXMLConfigFile<V> in xmlize, which cannot be checked at run time for
	 * the type argument.
	 */
	@SuppressWarnings("unchecked")
	private static class CConfigFileXMLizer<V> implements IXMLizable {

		private AConfigFile<V> m_oConfigFile;
		private Hashtable<String,V> m_oHashtable;
		private String m_strRootName;
		
		/**
		 * @param p_strRootName the root element's name.
		 */
		CConfigFileXMLizer(AConfigFile<V> p_oConfigFile, String p_strRootName) {
			this.m_oConfigFile = p_oConfigFile;
			this.m_strRootName = p_strRootName;
		}
		
		public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {
			
			// Reads the protected table directly, which works because this class is in the same
			// package as AConfigFile.
			this.m_oHashtable = m_oConfigFile.m_oHashTableContents;
			Vector<Map.Entry<String,V>> oContentVector = new Vector<Map.Entry<String,V>>(this.m_oHashtable.size());
			Iterator<Map.Entry<String,V>> _oIteratorHashtable = this.m_oHashtable.entrySet().iterator();
			while (_oIteratorHashtable.hasNext()) {
				oContentVector.add(_oIteratorHashtable.next());
			}
			// Hashtable order is arbitrary, so the entries are sorted to write the same element
			// order on every save of the same content.
			Collections.sort(oContentVector, new CEntryComparer());
			Iterator<Map.Entry<String, V>> _oIteratorVector = oContentVector.iterator();
			p_oXMLStream.startElement(m_strRootName);
			
			// XML config files encode values through writeValueToXML so that they read back
			// through readValueFromXML. Any other config file falls back to toString.
			if (m_oConfigFile instanceof AXMLConfigFile) {
				AXMLConfigFile<V> oXMLConfig = (AXMLConfigFile<V>) m_oConfigFile;
				while (_oIteratorVector.hasNext()) {
					Map.Entry<String, V> entry = _oIteratorVector.next();
					p_oXMLStream.startElement(AXMLConfigFile.XML_ENTRY_NAME);
					p_oXMLStream.addAttribute(AXMLConfigFile.XML_ATTRIBUTE_KEY, entry.getKey());
					String strValue = oXMLConfig.writeValueToXML(entry.getKey(), entry.getValue());
					p_oXMLStream.addAttribute(AXMLConfigFile.XML_ATTRIBUTE_VALUE, strValue);
					p_oXMLStream.endElement(AXMLConfigFile.XML_ENTRY_NAME);
				}
			} else {
				while (_oIteratorVector.hasNext()) {			
					Map.Entry<String, V> entry = _oIteratorVector.next();
					p_oXMLStream.startElement(AXMLConfigFile.XML_ENTRY_NAME);
					p_oXMLStream.addAttribute(AXMLConfigFile.XML_ATTRIBUTE_KEY, entry.getKey());
					// getValue() is never null here, because set never stores a null value.
					p_oXMLStream.addAttribute(AXMLConfigFile.XML_ATTRIBUTE_VALUE, entry.getValue().toString());
					p_oXMLStream.endElement(AXMLConfigFile.XML_ENTRY_NAME);
				}
			}
			p_oXMLStream.endElement(m_strRootName);
			
		}
	}
	

	
}
