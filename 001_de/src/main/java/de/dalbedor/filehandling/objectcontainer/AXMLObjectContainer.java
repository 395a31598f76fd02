package de.dalbedor.filehandling.objectcontainer;

import de.dalbedor.exceptions.CModelException;

import org.xml.sax.Attributes;

/**
 * <h1>Container that creates one object per XML tag.</h1>
 * <p>
 * Each container creates the object for its tag and may create child containers for nested tags. The child
 * containers report their completed objects back to their parent container.
 * </p>
 */
public abstract class AXMLObjectContainer<ObjectType>
{
    // : Variablen

    private AXMLObjectContainer<?> m_oParentContainer = null;

    /**
     * Set by CXMLHandler from createContainedObject when the tag starts, before any child or
     * character callback for that tag.
     */
    protected ObjectType m_oObject = null;


    // : Konstruktoren

    protected AXMLObjectContainer()
    {
    }


    // : Methoden

    public final ObjectType getContainedObject()
    {
        // Null until the start tag has been handled. The parent reads this in
        // childContainerCompleted after completeContainedObject has run, so changes made there are
        // seen.
        return this.m_oObject;
    }


    /**
     * @param p_oParentFactory - Reference to parent container!
     */
    void setParentContainer(final AXMLObjectContainer<?> p_oParentFactory)
    {
        // Set by CXMLHandler when the child tag starts. It stays null for the root container, and
        // endElement relies on that null to detect the end of the root.
        this.m_oParentContainer = p_oParentFactory;
    }


    /**
     * Return the parent container (package private!)
     *
     * @return The parent container
     */
    final AXMLObjectContainer<?> getParentContainer()
    {
        // Package private so that only CXMLHandler walks up the tree when a tag ends.
        return this.m_oParentContainer;
    }

    // : Abstrakte Methoden


    /**
     * Creates the object for the current XML tag.
     *
     * @param p_oAttributes  xml attributes
     * @param p_iFileVersion file version of file being read.
     * @return - the value of the created object
     */
    protected abstract ObjectType createContainedObject(final Attributes p_oAttributes, final int p_iFileVersion)
            throws CModelException;


    /**
     * Create a new container. if the container returned is null, the parameter passed was unexpected. <br> This method
     * is only responsible for checking the name of the tag and creating the matching container.
     *
     * @param p_strTagName   - The name of the tag that is sub of the current level
     * @param p_iFileVersion file version of file being read.
     * @return The new container factory to invoke, or null if the name is unexpected.
     */
    protected abstract AXMLObjectContainer<?> newChildContainer(final String p_strTagName,
                                                                final int p_iFileVersion)
            throws CModelException;


    // // : Sekundaere Methoden

    /**
     * Callback method for a child container that has completed its object. You may e.g. add the child container's
     * contained object to a list you manage.
     *
     * @param p_strTagName      The name of the tag that ends here.
     * @param p_oObject         The contained object of the child
     * @param p_iFileVersion    file version of file being read.
     */
    protected void childContainerCompleted(final String p_strTagName,
                                           final Object p_oObject,
                                           final int p_iFileVersion)
            throws CModelException
    {
    }


    /**
     * Callback method for the found characters of the current tag. This may also be called when there is just
     * whitespace!
     *
     * @param p_strCharacters   The found characters
     * @param p_iFileVersion    file version of file being read.
     */
    protected void foundCharacters(final String p_strCharacters, final int p_iFileVersion)
            throws CModelException
    {
    }


    /**
     * Callback when the tag ends. May be used to save all cached data.
     *
     * @param p_iFileVersion - Dateiversion der XML-Datei
     */
    protected void completeContainedObject(final int p_iFileVersion)
            throws CModelException
    {
    }

}// ;
