package de.dalbedor.domainmodel;

/**
 * Creates the objects received from the server. An implementation may return the object already
 * known under an ID, so that received data updates the local one; an effort already known keeps
 * its values.
 */
public interface ObjectFactory {
	/**
	 * @param p_strID the ID of the project.
	 * @return the project with this ID.
	 */
	Project createProject(String p_strID);

	/**
	 * @param p_strID the ID of the task.
	 * @return the task with this ID.
	 */
	Task createTask(String p_strID);

	/**
	 * @param p_strID the ID of the effort.
	 * @return the effort with this ID.
	 */
	Effort createEffort(String p_strID);

	/**
	 * @param p_strID the ID of the person.
	 * @return the person with this ID.
	 */
	Person createPerson(String p_strID);
}
