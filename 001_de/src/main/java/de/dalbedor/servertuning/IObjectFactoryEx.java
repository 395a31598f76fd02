package de.dalbedor.servertuning;

import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

/**
 * This is a modified {@link ObjectFactory} which allows {@link #createEffort(String)} to return an {@link IEffortEx} not an {@link Effort}
 * instance. This is needed since {@link IEffortEx} extends {@link Effort} with the new methods {@link IEffortEx#getPauseDuration()} and
 * {@link IEffortEx#setPauseDuration(int)}.
 *
 */
public interface IObjectFactoryEx {
	
	/**
	 * Create and return a new instance of the object to be identified 
	 * @param p_strID the id to identify the object
	 */
	Project createProject(String p_strID);
	
	/**
	 * Create and return a new instance of the object to be identified 
	 * @param p_strID the id to identify the object
	 */
	Task createTask(String p_strID);
	
	/**
	 * Create and return a new instance of the object to be identified 
	 * @param p_strID the id to identify the object
	 */
	IEffortEx createEffort(String p_strID);
	
	/**
	 * Create and return a new instance of the object to be identified 
	 * @param p_strID the id to identify the object
	 */
	Person createPerson(String p_strID);
}
