package de.dalbedor.model;

import de.dalbedor.domainmodel.ReplicatableObject;

/**
 * Abstraction of a replicateable-object. As every replicateable object must
 * have an identifier, every class inheriting this one will provide a getID-
 * and a setID-method.
 * 
 */
public abstract class AReplicateableObjectImpl implements ReplicatableObject {

    /**
     * Holds the ID.
     */
    private String m_strID;

    /**
     * Provide the objects ID / guid.
     * 
     * @return the ID / guid.
     */
    public String getID() {
        // Null until setID is called; nothing here assigns an ID on construction.
        return m_strID;
    }

    /**
     * Sets the ID / guid for the object.
     * 
     * @param p_strID
     *            the ID / guid.
     */
    public void setID(String p_strID) {
        // Stored as given, with no check for null, empty or repeated IDs.
        m_strID = p_strID;
    }

}
