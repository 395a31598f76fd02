package de.dalbedor.domainmodel;

import java.util.Calendar;

/**
 * A span of work that a {@link Person} booked on a {@link Task}.
 */
public interface Effort extends ReplicatableObject {
	/**
	 * @return the begin of the effort.
	 */
	Calendar getBegin();

	/**
	 * @param p_oBegin the begin of the effort.
	 */
	void setBegin(Calendar p_oBegin);

	/**
	 * @return the working duration in minutes.
	 */
	int getDuration();

	/**
	 * @param p_iDuration the working duration in minutes.
	 */
	void setDuration(int p_iDuration);

	/**
	 * @return the description, never null.
	 */
	String getDescription();

	/**
	 * @param p_strDescription the description, not null.
	 */
	void setDescription(String p_strDescription);

	/**
	 * @return the ID of the category, -1 if none is set.
	 */
	int getCategory();

	/**
	 * @param p_iCategory the ID of the category.
	 */
	void setCategory(int p_iCategory);

	/**
	 * @return the person who did the work.
	 */
	Person getPerson();

	/**
	 * @param p_oPerson the person who did the work.
	 */
	void setPerson(Person p_oPerson);

	/**
	 * @return the task the effort is booked on.
	 */
	Task getTask();

	/**
	 * @param p_oTask the task the effort is booked on.
	 */
	void setTask(Task p_oTask);
}
