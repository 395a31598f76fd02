/*
 * Gives non-root containers the same child-free behaviour: returning null from newChildContainer
 * makes the handler throw on any nested tag. Both overrides are final, so subclasses cannot accept
 * children.
 */
package de.dalbedor.filehandling.objectcontainer;

public abstract class AChildlessXMLObjectContainer<ObjectType> extends AXMLObjectContainer<ObjectType>
{
    protected AChildlessXMLObjectContainer()
    {
        // Do nothing;
    }


    @Override
    protected final AXMLObjectContainer<?> newChildContainer(final String strTagName, final int p_iFileVersion)
    {
        return null;
    }


    @Override
    protected final void childContainerCompleted(final String strTagName,
                                                 final Object oCreated,
                                                 final int p_iFileVersion)
    {
        // Do nothing, as we do not expect child objects anyway.
    }

}// ;
