package de.dalbedor.filehandling.xml;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * This interface should be implemented by all classes, that belongs to the XML export.
 */
public interface IXMLizable
{
	/**
	 * Writes the objects data (self and all of its text-type attributes) in XML format
	 * to a stream(holds the XML output-file).
	 * @param p_oXMLStream Stream(holds the XML output-file).
	 * @throws SAXException
	 * @throws IOException 
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException;
}
