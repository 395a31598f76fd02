package de.dalbedor.domainmodel;

/**
 * An object that can be replicated with the server. It is identified by an ID that is the same
 * on every client.
 */
public interface ReplicatableObject {
	/**
	 * @return the ID / guid of this object.
	 */
	String getID();

	/**
	 * Sets the ID / guid of this object.
	 * @param p_strID the ID / guid.
	 */
	void setID(String p_strID);
}
