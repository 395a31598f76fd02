package de.dalbedor.domainmodel;

/**
 * A task of a {@link Project} on which efforts are booked.
 */
public interface Task extends ReplicatableObject {
	/**
	 * @return the name of the task.
	 */
	String getName();

	/**
	 * @param p_strName the name of the task.
	 */
	void setName(String p_strName);

	/**
	 * @return the short name of the task.
	 */
	String getShortName();

	/**
	 * @param p_strShortName the short name of the task.
	 */
	void setShortName(String p_strShortName);

	/**
	 * @return the description of the task.
	 */
	String getDescription();

	/**
	 * @param p_strDescription the description of the task.
	 */
	void setDescription(String p_strDescription);

	/**
	 * @return the ID of the default category, -1 if none is set.
	 */
	int getDefaultCategory();

	/**
	 * @param p_iDefaultCategory the ID of the default category, -1 for none.
	 */
	void setDefaultCategory(int p_iDefaultCategory);

	/**
	 * @param p_oProject the project this task belongs to.
	 */
	void setProject(Project p_oProject);
}
