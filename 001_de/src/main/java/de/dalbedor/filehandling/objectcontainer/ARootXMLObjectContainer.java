package de.dalbedor.filehandling.objectcontainer;

import de.dalbedor.filehandling.xml.CSimpleDefaultHandler;

public abstract class ARootXMLObjectContainer<ObjectType> extends AXMLObjectContainer<ObjectType>
{
    // : Variablen

    private final String m_sTagName;
    /**
     * Bound to this container and the file version when constructed.
     */
    private CXMLHandler m_oHandler;


    // : Konstruktoren

    /**
     * @param p_iFileVersion - The file version of the file being read
     * @deprecated The root tag name is left null, so the root tag cannot be checked.
     */
    @Deprecated
    public ARootXMLObjectContainer(final int p_iFileVersion)
    {
        this(null, p_iFileVersion);
    }


    public ARootXMLObjectContainer(final String p_sTagName, final int p_iFileVersion)
    {
        this.m_sTagName = p_sTagName;
        // The handler clears its root reference once the root tag ends, so one handler reads at
        // most one root element.
        this.m_oHandler = new CXMLHandler(this, p_iFileVersion);
    }


    // : Methoden

    public CSimpleDefaultHandler getHandler()
    {
        // Pass this handler to the parser; it fills the object tree starting at this container.
        return this.m_oHandler;
    }


    public String getXMLTagName()
    {
        return this.m_sTagName;
    }

}// ;
