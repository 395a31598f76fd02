/*
 * Base for root containers whose tag may have no nested tags. newChildContainer always returns
 * null, so the handler throws on any child tag. The child callback is final and empty, leaving
 * subclasses to supply only createContainedObject.
 */
package de.dalbedor.filehandling.objectcontainer;

public abstract class AChildlessRootXMLObjectContainer<ObjectType> extends ARootXMLObjectContainer<ObjectType>
{
    protected AChildlessRootXMLObjectContainer(final String p_strTagName, final int p_iFileVersion)
    {
        super(p_strTagName, p_iFileVersion);
    }


    @Override
    protected final AXMLObjectContainer<?> newChildContainer(final String strTagName, final int p_iFileVersion)
    {
        return null;
    }


    @Override
    protected final void childContainerCompleted(final String strTagName, final Object oCreated, final int p_iFileVersion)
    {
        // Do nothing, as we do not expect child objects anyway.
    }

}// ;
