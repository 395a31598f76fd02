package de.dalbedor.filehandling;

import de.dalbedor.controller.MainController;
import de.dalbedor.exceptions.CXMLException;
import de.dalbedor.filehandling.objectcontainer.AChildlessRootXMLObjectContainer;
import de.dalbedor.filehandling.xml.XMLFileHandling;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.Attributes;

/**
 * class with methods to access the CSS-Template for export with style information
 *
 *
 */
public class CSSTemplate {
	
//---------------------------------------------------
// Konstanten
//---------------------------------------------------
	private static final String XML_PATH = "cfg/TemplateCSS.xml";

	private static final String XML_SCHEMA_PATH = "schemas/TemplateCSS.xsd";
	
	private static final String XML_TAG_NAME = "template";
	
	private static final String HTML_TAG = "style";
	
	private static final String HTML_ATTRIBUTES = "type=\"text/css\"";
	
//--------------------------------------------------
// Variablen
//--------------------------------------------------
	
	// the initialize template loaded from the corresponding xml file
	
	private static String s_strCSSTemplate = null;
	
//--------------------------------------------------
// Methoden
//--------------------------------------------------
	
	/**
	 * @return The {@link String} containing the template or <code>null</code>
	 *         if no template could be initialized yet.
	 */
	public static String getTemplate() {
		// Loaded on first request. A failed load throws, so the field stays null and the next call
		// tries again.
		if (s_strCSSTemplate == null) {
			initializeTemplate();
		}
		return s_strCSSTemplate;
	}

	/**
	 * fills up {@link #s_strCSSTemplate} with the template information found in {@link #XML_PATH}.
	 */
	private static void initializeTemplate() {

		// get the file depending on the mode we are running in
		InputStream oSourceInpustream = MainController.getResLoader().loadResource(XML_PATH);
		// get the xsd file to validate the xml_file
		URL oSchemaURL = MainController.getResLoader().getResourceURL(XML_SCHEMA_PATH);
		
		// A fresh container for every load, so a retry never appends to text left from a failed
		// attempt.
		CTemplateContainer oTemplateFactory = new CTemplateContainer();

		try {
			XMLFileHandling.processXML(XML_PATH, oSourceInpustream,oSchemaURL,
					oTemplateFactory.getHandler());
			s_strCSSTemplate = oTemplateFactory.getContainedObject();
		}
		catch (IOException e) {
			// Wrapped in an Error, so callers of getTemplate see no checked exception;
			// s_strCSSTemplate stays null.
			throw new ExceptionInInitializerError(e);
		}
		catch (CXMLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
//---------------------------------------------------------	
// Ablage für Daten aus der XML Datei
//---------------------------------------------------------	
	
	private static class CTemplateContainer extends AChildlessRootXMLObjectContainer<String> {

		/**
		 * {@inheritDoc}
		 */
		CTemplateContainer() {
			// Expects the root tag "template"; the 0 is passed on to the base container as it
			// stands.
			super(XML_TAG_NAME, 0);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected String createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
			// Starts the object as the opening style tag followed by a newline and an HTML comment
			// start; the CSS text is appended after that.
			return String.format("<%s %s>\n<!--", HTML_TAG, HTML_ATTRIBUTES);
		}

		// only one Characters event expected!
		@Override
		protected void foundCharacters(String p_strString, int p_iFileVersion) {
			// Appends instead of replacing, so the opening tag from createContainedObject is kept;
			// several character events would simply be joined.
			m_oObject = String.format("%s%s", m_oObject, p_strString);

		}
		
		@Override
		protected void completeContainedObject(int p_iFileVersion) {
			// Closes the comment and the tag, giving: <style type="text/css">, newline, <!--css
			// text-->, newline, </style>.
			m_oObject = String.format("%s-->\n</%s>", m_oObject, HTML_TAG);
		}
	}
}
