package de.dalbedor.filehandling.xml;

import de.dalbedor.exceptions.CFredAbortException;
import de.dalbedor.exceptions.CXMLException;
import de.dalbedor.filehandling.CDummyWriter;
import de.dalbedor.filehandling.COutputFile;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Shout;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.SchemaFactory;

import net.weldenex.mscl.CExecutionTime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Static helpers for SAX parsing with optional XML Schema validation, and for writing XML either
 * completely through a temporary file or from an offset into an existing file.
 */
public class XMLFileHandling
{
	/**
	 * JAXP parser properties, used only when setSchema could not be applied and validation falls
	 * back to them.
	 */
	private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private static final String JAXP_SCHEMA_SOURCE   = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	/** Comment, that will be written at a complete write XML */
	final static String XML_HEADER_COMMENT = "Created with \"" + XMLFileHandling.class.getName() + "\" at: ";
	
	/** Default size of the output buffer */
	private final static int BUFFER_SIZE = 8192;
	
	/**
	 * Parses the given XML file.
	 * 
	 * @param p_strFile
	 *            XML file, will be parsed
	 * @param p_oHandler
	 *            Handler to use for parsing
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws CXMLException
	 */
	public static void processXML(String p_strFile, CSimpleDefaultHandler p_oHandler) throws IOException,
			FileNotFoundException, CXMLException
	{
		processXML(p_strFile, (URL)null, p_oHandler);
	}

	/**
	 * Parses the given XML file.
	 * 
	 * @param p_strFile
	 *            XML file, will be parsed
	 * @param p_oSchemaURL
	 *            Schema to validate XML document, can be <code>null</code>
	 * @param p_oHandler
	 *            Handler to use for parsing
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws CXMLException
	 */
	public static void processXML(final String p_strFile, final URL p_oSchemaURL,
			final CSimpleDefaultHandler p_oHandler) throws IOException, FileNotFoundException, CXMLException
	{
		File oFileSource = new File(p_strFile).getAbsoluteFile();
		Shout.printf("[Parsen][%s] %s", oFileSource.getName(), oFileSource.getAbsolutePath());

		if (!oFileSource.exists())
		{
			throw new FileNotFoundException(oFileSource.getAbsolutePath());
		}
		if (!oFileSource.canRead())
		{
			throw new IOException("Datei ist nicht lesbar: " + oFileSource.getAbsolutePath());
		}

		// The stream overload closes this FileInputStream in its finally block.
		processXML(oFileSource.getName(), new FileInputStream(oFileSource), p_oSchemaURL, p_oHandler);
	}

	/**
	 * Parses the given stream.
	 * 
	 * @param p_oIdentifier
	 *            Identifies the input stream (Used as name in log & GUI).
	 * @param p_oInputstream
	 *            Input stream, will be parsed
	 * @param p_oHandler
	 *            Handler to use for parsing
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws CXMLException
	 */
	public static void processXML(String p_oIdentifier, InputStream p_oInputstream, CSimpleDefaultHandler p_oHandler)
					throws IOException, FileNotFoundException, CXMLException
	{
		processXML(p_oIdentifier, p_oInputstream, (URL)null, p_oHandler);
	}

	/**
	 * Parses the given stream.
	 * 
	 * @param p_oIdentifier
	 *            Identifies the input stream (Used as name in log & GUI).
	 * @param p_oInputstream
	 *            Input stream, will be parsed
	 * @param p_oSchemaURL
	 *            Schema to validate XML document, can be <code>null</code>
	 * @param p_oHandler
	 *            Handler to use for parsing
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws CXMLException
	 */
	public static void processXML(final String p_oIdentifier, final InputStream p_oInputstream,
					final URL p_oSchemaURL, final CSimpleDefaultHandler p_oHandler) throws IOException,
					FileNotFoundException, CXMLException
	{
		Shout.printf("[Parsen][%s] Start", p_oIdentifier);

		boolean bUseAlternativeSchemaWay = false;
		SAXParser oSaxParser = null;
		try
		{
			// Start timer
			CExecutionTime oTimer = new CExecutionTime();
			oTimer.startTimer();

			SAXParserFactory oSAXParserFactory = SAXParserFactory.newInstance();
			// Handlers get qualified names, so namespace prefixes stay part of the tag name.
			oSAXParserFactory.setNamespaceAware(false);
			// keine externen Entities aufloesen
			oSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			if (p_oSchemaURL != null)
			{
				Shout.printf("[Parsen][%s][Schema] %s", p_oIdentifier, p_oSchemaURL.toString());
				/* Erzeugen einer neuen SchemaFactory */
				try
				{
					SchemaFactory oSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
					oSAXParserFactory.setSchema(oSchemaFactory.newSchema(p_oSchemaURL));
					Shout.printf("[Parsen][%s][Schema] SchemaFactory", p_oIdentifier);
				}
				catch (SAXException p_oException)
				{
					// A SAXException here means the schema itself could not be loaded or compiled.
					// This is reported as an error instead of taking the fallback.
					throw new CXMLException("Ungültige Schema-Datei", p_oException);
				}
				catch (Exception oException)
				{
					/* Keine Schema-Unterstützung eingebaut, aber trotzdem validieren */
					oSAXParserFactory.setValidating(true);
					// Any other failure switches to the fallback: validating parser plus the JAXP
					// schema properties set below.
					bUseAlternativeSchemaWay = true;
					Shout.printf("[Parsen][%s][Schema] AlternativeSchemaWay", p_oIdentifier);
				}
			}
			else
			{
				Shout.printf("[Parsen][%s][Schema] Kein Schema", p_oIdentifier);
			}

			/* Parser mit diesen Einstellungen erzeugen */
			oSaxParser = oSAXParserFactory.newSAXParser();

			if (p_oSchemaURL != null && bUseAlternativeSchemaWay)
			{
				// Only reached on the fallback path, where setValidating(true) was set before the
				// parser was created.
				oSaxParser.setProperty(JAXP_SCHEMA_LANGUAGE, XMLConstants.W3C_XML_SCHEMA_NS_URI);
				oSaxParser.setProperty(JAXP_SCHEMA_SOURCE, p_oSchemaURL.toString());
			}

			/* Dokument parsen */
			oSaxParser.parse(p_oInputstream, p_oHandler);

			// Timer beenden, Ausgabe
			oTimer.stopTimer();
			Shout.printf("[Parsen][%s] Beendet nach %s%n", p_oIdentifier, oTimer.toString());
		}
		catch (SAXNotRecognizedException p_oException)
		{
			// Unknown or unsupported features and parser configuration errors are setup problems.
			// They become unchecked exceptions, not CXMLException.
			throw new IllegalStateException(p_oException);
		}
		catch (SAXNotSupportedException p_oException)
		{
			throw new IllegalStateException(p_oException);
		}
		catch (ParserConfigurationException p_oException)
		{
			throw new IllegalStateException(p_oException);
		}
		catch (SAXException p_oException)
		{
			// Parse and validation errors land here, including those rethrown by
			// CSimpleDefaultHandler.error and fatalError.
			throw new CXMLException("SAXException:\n" + p_oException.getMessage(), p_oException);
		}
		catch (CFredAbortException p_oException)
		{
			throw new CXMLException("CFredAbortException:\n" + p_oException.getMessage(), p_oException);
		}
		catch (NullPointerException p_oException)
		{
			throw new CXMLException("NullPointerException:\n" + p_oException.getMessage(), p_oException);
		}
		finally
		{
			// The input stream is always closed, on success and on failure, so callers must not
			// reuse it.
			p_oInputstream.close();
		}
	}

	/**
	 * Writes the given {@link IXMLizable} object into given file.
	 * 
	 * @param p_strFilePath
	 *            Output XML file
	 * @param p_oRootElement
	 *            Root element
	 * @param p_bMakeBackup
	 *            Makes a backup from an existing XML file before overwriting it
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws CXMLException
	 */
	public static void writeXMLComplete(String p_strFilePath, final IXMLizable p_oRootElement, boolean p_bMakeBackup)
			throws IOException, FileNotFoundException, CXMLException
	{
		// Writes a header comment with the current date and time, then the whole document.
		class CCompleteWriter implements IWriterCallback
		{
			public void doWriting(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException
			{
				p_oXMLStream.comment(XML_HEADER_COMMENT + DateTime.getCurrentDate() + " "
						+ DateTime.getCurrentTime());
				p_oXMLStream.startDocument();

				p_oRootElement.xmlize(p_oXMLStream);

				p_oXMLStream.endDocument();
			}
		}
		
		// Offset 0 selects the temporary file path with the final replace step.
		_writeXMLInternal(p_strFilePath, new CCompleteWriter(), p_bMakeBackup, 0);
	}

	/**
	 * Opens the given file. Positions to the position given as argument. Sets up the indention by opening the given number of start elements without writing them. Then it calls the method {@link IXMLizable#xmlize(CSimpleXMLStream)} of the rootelement. Please be sure, that the size of the indention
	 * corresponds to the real data depth.
	 * 
	 * @param p_strFilePath
	 *            Output XML file
	 * @param p_oRootElement
	 *            Root element
	 * @param p_lPositionToStart
	 *            Starts writing from this position inside file
	 * @param p_iBeginningIndention
	 *            Size of the indention depth, where the call of {@link IXMLizable#xmlize(CSimpleXMLStream)} starts.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws CXMLException
	 */
	public static void writeXMLPartial(String p_strFilePath, final IXMLizable p_oRootElement,
			long p_lPositionToStart, final int p_iBeginningIndention) throws IOException, FileNotFoundException,
			CXMLException
	{
		class CPartiallyWriter implements IWriterCallback
		{
			public void doWriting(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException
			{
				Writer oWriter = p_oXMLStream.getWriter();
				// Start tags go to a dummy writer, so only the serializer's nesting depth changes
				// and nothing reaches the file. Example: depth 2 indents xmlize output as if
				// inside two elements.
				p_oXMLStream.setWriter(new CDummyWriter());
				for (int i = 1; i <= p_iBeginningIndention; i++)
				{
					p_oXMLStream.startElement("ONE_MORE_DEPTH");
				}
				// before calling xmlize, pending XML-tags must be flushed
				p_oXMLStream.flushPendingEvents();
				// The real writer is restored only after the flush, so the pending dummy start tag
				// ends up in the dummy writer.
				p_oXMLStream.setWriter(oWriter);

				p_oRootElement.xmlize(p_oXMLStream);

				p_oXMLStream.endDocument();
			}
		}
		
		// A backup is never made when writing from an offset.
		_writeXMLInternal(p_strFilePath, new CPartiallyWriter(), false, p_lPositionToStart);
	}

	/**
	 * this is the code, that does all the prepare, saving, finalizing stuff
	 */
	private static void _writeXMLInternal(String p_strFilePath, IWriterCallback p_oWriterCallback, boolean p_bMakeBackup,
		long p_lPositionToStart) throws IOException, FileNotFoundException, CXMLException
	{
		// Offset > 0 writes directly into the existing file, with no backup, temp file or rename.
		// Offset 0 writes path + ".tmp", optionally moves the original to ".bak", then renames the
		// temp file over the original.
		File oFile = new File(p_strFilePath);
		String strBackupPath = null;
		String strNewFilePath = null;
		BufferedWriter oBufferedWriter = null;

		if (!oFile.exists())
		{
			if (p_lPositionToStart > 0)
				throw new IOException("Can't start writing beyond the 0th byte, if the file doesn't exist.");

			// you cant create a backup file of a file that doesn't exist
			p_bMakeBackup = false;
		}
		
		// we can't make a backup if we start writing beyond the 0th byte
		if (p_lPositionToStart > 0) p_bMakeBackup = false;

		// generate path of the backup file (if a backup of old file is wanted)
		if (p_bMakeBackup)
			strBackupPath = p_strFilePath + ".bak";
		
		// create the output file
		if (p_lPositionToStart > 0)
		{
			// don't use a temporary file, we want to start writing in the middle of the original file
			strNewFilePath = p_strFilePath;
		}
		else
		{
			// use a temporary file so we can later replace the old file with it
			strNewFilePath = p_strFilePath + ".tmp";
		}
		
		try
		{
			COutputFile oOutputFile = new COutputFile(strNewFilePath, p_lPositionToStart);
			// The charset must match the UTF-8 encoding declared by CSimpleXMLStream.
			OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(oOutputFile.getOutputStream(), Charset.forName(CSimpleXMLStream.XML_ENCODING));
			oBufferedWriter = new BufferedWriter(oOutputStreamWriter, BUFFER_SIZE);
			CSimpleXMLStream oXMLStream = new CSimpleXMLStream(oOutputFile,1);
			oXMLStream.setWriter(oBufferedWriter);
			
			p_oWriterCallback.doWriting(oXMLStream);
		}
		catch (SAXException p_oException)
		{
			// Only the message is carried over into the CXMLException.
			throw new CXMLException("SAXException:\n" + p_oException.getMessage());
		}
		finally
		{
			// Closing flushes the buffered output into the file. This must happen before the temp
			// file is renamed below.
			if (oBufferedWriter != null) oBufferedWriter.close();
		}
		
		// when we start writing beyond the 0th byte, we don't need to delete the old file and to rename the new file to it.
		// this is not a nice solution, but we don't need to restructure half of the code for it
		if (p_lPositionToStart > 0) return;
		
		// make backup
		if (p_bMakeBackup)
		{
			// File.renameTo onto an existing file is not guaranteed to succeed, so an old .bak is
			// deleted first.
			File oBackupFile = new File(strBackupPath);
			if (oBackupFile.exists())
			{
				// delete old backup
				if (!oBackupFile.delete())
					throw new IOException("Die alte Backup-Datei \"" + p_strFilePath + "\" konnte nicht gelöscht werden!");
			}
			// After a successful backup the original is gone, so the delete below is skipped.
			if (!oFile.renameTo(oBackupFile))
				throw new IOException("Konnte kein Backup der Datei \"" + p_strFilePath + "\" erstellen.");
		}
		
		// delete old file
		if (oFile.exists())
		{
			// Without a backup, the original is deleted before the rename. If the rename then
			// fails, only the .tmp file holds the data.
			if (!oFile.delete())
				throw new IOException("Die alte Version der Datei \"" + p_strFilePath + "\" konnte nicht gelöscht werden!");
		}
		
		// rename new file to p_strFilePath
		File oFileNew = new File(strNewFilePath);
		if (!oFileNew.renameTo(oFile))
			throw new IOException("Konnte die Datei \"" + strNewFilePath + "\" nicht in \"" + p_strFilePath + "\" umbennen.");
	}

	/**
	 * Converts all attributes in a string.
	 * 
	 * @param p_oAtts
	 *            Attributes
	 * @return String representation
	 */
	public static String attributesToString(Attributes p_oAtts)
	{
		StringBuffer oBuffer = new StringBuffer();
		// Empty attributes give an empty string.
		for (int i = 0; i < p_oAtts.getLength(); i++)
		{
			// One line per attribute, e.g. "QName: id | Value: 7 | Type: CDATA" followed by a
			// newline.
			oBuffer.append("QName: " + p_oAtts.getQName(i)).append(" | ");
			oBuffer.append("Value: " + p_oAtts.getValue(i)).append(" | ");
			oBuffer.append("Type: " + p_oAtts.getType(i)).append("\n");
		}
		return oBuffer.toString();
	}
	
	
	
	
	/**
	 * Lets complete and partial writing share the file setup and replacement logic in
	 * _writeXMLInternal.
	 */
	private interface IWriterCallback
	{
		/**
		 * This method will be called when writing starts.
		 * 
		 * @param p_oXMLStream
		 *            XMLWriter object
		 * @throws SAXException
		 *         XML errors
		 * @throws IOException
		 */
		public void doWriting(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException;
	}

}
