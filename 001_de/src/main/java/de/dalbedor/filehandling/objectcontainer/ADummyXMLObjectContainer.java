/*
 * Container whose createContainedObject always yields null, so its parent receives null as the
 * completed child object.
 */
package de.dalbedor.filehandling.objectcontainer;

import org.xml.sax.Attributes;

public abstract class ADummyXMLObjectContainer extends AXMLObjectContainer<Object>
{
    @Override
    protected Object createContainedObject(final Attributes oAttributes, int p_iFileVersion)
    {
        return null;
    }

}// ;
