package de.dalbedor.filehandling.xml;

import com.sun.org.apache.xml.internal.serializer.ToXMLStream;

import de.dalbedor.filehandling.COutputFile;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * This is a wrapper for "ToXMLStream" that fits to the needs Fribidi.
 */
public class CSimpleXMLStream
{
	/** XML encoding */
	public static final String	XML_ENCODING		= "UTF-8";
	/** Line seperator */
	public static final String	USED_LINE_SEPERATOR	= "\r\n";

	private COutputFile			m_oOutputFile;
	private ToXMLStream			m_oXMLStream		= new ToXMLStream();

	/**
	 * Constructor. <br>
	 * 
	 * @param p_oOutputFile
	 *            File the stream writes to
	 * @param p_iIndentionPerLevel
	 *            Indention per nesting level
	 */
	public CSimpleXMLStream(COutputFile p_oOutputFile, int p_iIndentionPerLevel)
	{
		m_oOutputFile = p_oOutputFile;
		// Output gets an XML 1.0 declaration with standalone="no" and UTF-8. The Writer passed to
		// setWriter must encode in this same charset.
		m_oXMLStream.setMediaType("text/xml");
		m_oXMLStream.setVersion("1.0");
		m_oXMLStream.setStandalone("no");
		m_oXMLStream.setOmitXMLDeclaration(false);
		m_oXMLStream.setEncoding(CSimpleXMLStream.XML_ENCODING);
		m_oXMLStream.setIndent(true);
		// Spaces added per nesting level. XMLFileHandling passes 1.
		m_oXMLStream.setIndentAmount(p_iIndentionPerLevel);
	}

	/**
	 * This gets the actual position inside file.
	 * @return Position inside file
	 */
	public long getOutputFilePosition()
	{
		// The position is read from the output file, not from the XML stream or its writer.
		return m_oOutputFile.getFilePosition();
	}

	/**
	 * Sets the writer.
	 * @param p_oWriter The writer.
	 * @throws IOException If error occurs.
	 */
	public void setWriter(Writer p_oWriter) throws IOException
	{
		// The previous writer is flushed before switching, so its buffered output is written
		// first. With no writer yet, nothing is flushed.
		flushWriter();
		m_oXMLStream.setWriter(p_oWriter);
	}

	/**
	 * Gets the currently used writer.
	 * @return The writer
	 */
	public Writer getWriter()
	{
		return m_oXMLStream.getWriter();
	}

	/**
	 * Flushes the writer.
	 * @throws IOException If error occurs.
	 */
	public void flushWriter() throws IOException
	{
		Writer oWriterOfXMLStream = m_oXMLStream.getWriter();
		if (oWriterOfXMLStream != null)
			m_oXMLStream.getWriter().flush();
	}

	/**
	 * Starts an element.
	 * @param p_strTagName Name of the element.
	 * @throws SAXException
	 */
	public void startElement(String p_strTagName) throws SAXException
	{
		// URI, local name and attributes are null, so the tag name is used as the qualified name.
		// Attributes come from addAttribute calls made afterwards.
		m_oXMLStream.startElement(null, null, p_strTagName, null);
	}

	/**
	 * Adds an attribute to new element.
	 * @param p_strAttributeName Name of attribute
	 * @param p_strValue Value of attribute
	 */
	public void addAttribute(String p_strAttributeName, String p_strValue)
	{
		// Applies to the most recently started element while its start tag is still pending, i.e.
		// before any content or child element.
		m_oXMLStream.addAttribute(p_strAttributeName, p_strValue);
	}

	/**
	 * Ends an element.
	 * @param p_strTagName Name of the element to end.
	 * @throws SAXException
	 */
	public void endElement(String p_strTagName) throws SAXException
	{
		m_oXMLStream.endElement(null, null, p_strTagName);
	}

	/**
	 * Writes a comment.
	 * @param p_strComment Comment
	 * @throws SAXException
	 */
	public void comment(String p_strComment) throws SAXException
	{
		m_oXMLStream.comment(p_strComment);
	}

	/**
	 * Flushes pending xml events.
	 * @throws SAXException
	 */
	public void flushPendingEvents() throws SAXException
	{
		// Writes out a still pending start tag, so it reaches the current writer before a writer
		// switch.
		m_oXMLStream.flushPending();
	}

	/**
	 * Starts the document.
	 * @throws SAXException
	 */
	public void startDocument() throws SAXException
	{
		m_oXMLStream.startDocument();
	}

	/**
	 * Ends the document.
	 * @throws SAXException
	 */
	public void endDocument() throws SAXException
	{
		m_oXMLStream.endDocument();
	}

}
