package de.dalbedor.domainmodel;

/**
 * A project that a leader broadcasts to the server. Its security ID is the leader's credential:
 * it is sent by the leader and never received.
 */
public interface Project extends ReplicatableObject {
	/**
	 * @return the name of the project.
	 */
	String getName();

	/**
	 * @param p_strName the name of the project.
	 */
	void setName(String p_strName);

	/**
	 * @return the description of the project.
	 */
	String getDescription();

	/**
	 * @param p_strDescription the description of the project.
	 */
	void setDescription(String p_strDescription);

	/**
	 * @return the security ID of the project leader, empty if the user is no leader.
	 */
	String getSecurityID();
}
