package de.dalbedor.filehandling.objectcontainer;

import de.dalbedor.exceptions.CFredAbortException;
import de.dalbedor.exceptions.CModelException;
import de.dalbedor.filehandling.xml.CSimpleDefaultHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <h1>XML worker</h1>
 * <p>
 * Handles the start tags, end tags and characters and uses the containers to create / handle the data.
 * </p>
 */
class CXMLHandler extends CSimpleDefaultHandler
{
    // : Variablen

    /**
     * Root container
     */
    private ARootXMLObjectContainer<?> m_oRootContainer;

    /**
     * Fileversion
     */
    private final int mf_iFileVersion;

    /**
     * The current container factory selected
     */
    private AXMLObjectContainer m_oCurContainer = null;


    // : Konstruktoren

    CXMLHandler(final ARootXMLObjectContainer<?> p_oRootContainer, final int p_iFileVersion)
    {
        // Cleared when the root tag ends; a later start tag then finds no current container and no
        // root, and fails.
        this.m_oRootContainer = p_oRootContainer;
        this.mf_iFileVersion = p_iFileVersion;
    }


    // : Callbacks

    @Override
    public void startElement(final String p_strTagName, final Attributes p_oAttributes)
            throws SAXException
    {
        // Zuerst schauen ob ein Container gesetzt ist.
        // Wenn dieser zu beginn noch null ist, kommt er aus dem m_oRootContainer

        if (this.m_oCurContainer == null)
        {
            // No current container and no root means the root element has already ended.
            if (this.m_oRootContainer == null)
            {
                throw new SAXException("Second root node? This is not valid!");
            }

            // The root is entered before its name is checked; on a mismatch the exception ends
            // parsing anyway. A root without a tag name takes any root tag.
            this.m_oCurContainer = this.m_oRootContainer;
            if (this.m_oRootContainer.getXMLTagName() != null
                    && !(this.m_oRootContainer.getXMLTagName().equals(p_strTagName)))
            {
                throw new SAXException(String.format("Root tag with name \"%s\" expected but found: \"%s\"",
                                                     this.m_oRootContainer.getXMLTagName(),
                                                     p_strTagName));
            }
        }
        // Eventuell ist noch ein Container gesetzt?
        // Dieser muss dann mittels newChildContainer erzeugt werden
        else
        {
            // The current container decides which nested tags it allows; null means the tag is not
            // expected at this level.
            final AXMLObjectContainer oChildContainer = this.m_oCurContainer.newChildContainer(p_strTagName,
                                                                                               mf_iFileVersion);
            if (oChildContainer == null)
            {
                throw new CModelException("Unexpected child tag: " + p_strTagName);
            }
            else
            {
                // The parent link must be set before switching, since endElement uses it to return
                // to this level.
                oChildContainer.setParentContainer(this.m_oCurContainer);
                this.m_oCurContainer = oChildContainer;
            }
        }

        // Container wurde schon gesetzt. Der alte Container wurde per
        // "setParentContainer" dem neuen Container als Parent gesetzt.
        // m_oCurContainer zeigt nun auf den Container, dessen Objekt erzeugt wird.

        this.m_oCurContainer.m_oObject = this.m_oCurContainer.createContainedObject(p_oAttributes,
                                                                                    this.mf_iFileVersion);
    }


    /**
     * The SAX parser only reports matching, well-nested end tags, so the current container belongs
     * to this tag. The order matters: complete the object first, then hand it to the parent, then
     * step up.
     */
    @Override
    public void endElement(final String p_strTagName)
            throws SAXException
    {
        // Gestarteter Child Container wird beendet.
        // Der geoeffnete Container ist m_oCurContainer.

        final AXMLObjectContainer<?> oParentContainer = this.m_oCurContainer.getParentContainer(); // Gebraucht, um
                                                                                                   // den parent zu
                                                                                                   // setzen

        this.m_oCurContainer.completeContainedObject(this.mf_iFileVersion); // Container wird beendet.


        // Sollte der Parent nicht existieren, so war es der Root Container!
        // Leert man dies, so kann nicht ein zweiter Root Container gesetzt
        // werden
        if (oParentContainer != null)
        {
            // Parent-Callback aufrufen
            oParentContainer.childContainerCompleted(p_strTagName,
                                                     this.m_oCurContainer.getContainedObject(),
                                                     this.mf_iFileVersion);
        }
        else
        {
            // Root finished; any further start tag now fails with "Second root node?".
            this.m_oRootContainer = null;
        }

        // Parent nun als aktuelles Element setzen
        this.m_oCurContainer = oParentContainer;
    }


    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException
    {
        // Text may be whitespace only, and the parser may split one text run over several calls.
        this.m_oCurContainer.foundCharacters(new String(ch, start, length), this.mf_iFileVersion);
    }


    @Override
    public void fatalError(final SAXParseException p_oException)
    {
        throw createAbortException(p_oException, "fatal error");
    }


    @Override
    public void error(final SAXParseException p_oException)
    {
        throw createAbortException(p_oException, "error");
    }


    @Override
    public void warning(final SAXParseException p_oException)
    {
        // Warnings abort parsing just like errors and fatal errors; the exception is unchecked, as
        // these methods declare none.
        throw createAbortException(p_oException, "warning");
    }

    private static CFredAbortException createAbortException(final SAXParseException p_oException,
                                                            final String p_sPrefix)
    {
        // %n is the platform line separator, and %,d groups digits by the default locale, e.g.
        // line 12345 prints as "12,345" in an English locale.
        final String message = String.format("Severity: %s%nSystemID: %s%nPublicID: %s%nLine:     %,d%n"
                                             +
                                             "Column:   %,d%n%s",
                                             p_sPrefix,
                                             p_oException.getSystemId(),
                                             p_oException.getPublicId(),
                                             p_oException.getLineNumber(),
                                             p_oException.getColumnNumber(),
                                             p_oException.getMessage());
        return new CFredAbortException(message);
    }

}// ;
