package de.dalbedor.domainmodel;

/**
 * A person who records efforts. Only the names and the initials travel to the server, never the
 * security ID.
 */
public interface Person extends ReplicatableObject {
	/**
	 * @return the last name.
	 */
	String getName();

	/**
	 * @param p_strName the last name.
	 */
	void setName(String p_strName);

	/**
	 * @return the first name.
	 */
	String getFirstName();

	/**
	 * @param p_strFirstName the first name.
	 */
	void setFirstName(String p_strFirstName);

	/**
	 * @return the initials.
	 */
	String getInitials();

	/**
	 * @param p_strInitials the initials.
	 */
	void setInitials(String p_strInitials);
}
