package de.dalbedor.filehandling.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAX handler: subclasses override the short startElement and endElement, which receive the
 * qualified tag name lowercased, so tag matching there ignores case.
 */
public class CSimpleDefaultHandler extends DefaultHandler
{
	/**
	 * Will be called when a new element begins. <br>
	 * Override this method in success classes. <br>
	 */
	public void startElement(String p_strTagName, Attributes p_oAttributes) throws SAXException
	{
		// override in success classes
	}

	/**
	 * Calls {@link #startElement(String, Attributes)} with lowercase tag name.
	 */
	@Override
	public final void startElement(String p_strUri, String p_strLocalName, String p_strTagName, Attributes p_oAttributes)
			throws SAXException
	{
		// The qualified name is used because parsing in XMLFileHandling is not namespace aware,
		// and SAX may then leave the local name empty.
		startElement(p_strTagName.toLowerCase(), p_oAttributes);
	}

	/**
	 * Will be called when a new element ends. <br>
	 * Override this method in success classes. <br>
	 */
	public void endElement(String p_strTagName) throws SAXException
	{
		// override in success classes
	}

	/**
	 * Calls {@link #endElement(String)} with lowercase tag name.
	 */
	@Override
	public final void endElement(String p_strUri, String p_strLocalName, String p_strTagName) throws SAXException
	{
		endElement(p_strTagName.toLowerCase());
	}

	/**
	 * Throws the given exception and ends parsing. <br>
	 * Override this method to do only some logging or just to kill a few brain cells ;-D.
	 */
	@Override
	public void fatalError(SAXParseException p_oException) throws SAXException
	{
		throw p_oException;
	}

	/**
	 * Throws the given exception and ends parsing. <br>
	 * Override this method to do only some logging or just to kill a few million brain cells :-P .
	 */
	@Override
	public void error(SAXParseException p_oException) throws SAXException
	{
		// DefaultHandler ignores recoverable errors by default, so rethrowing here makes
		// validation errors abort parsing too.
		throw p_oException;
	}
}
