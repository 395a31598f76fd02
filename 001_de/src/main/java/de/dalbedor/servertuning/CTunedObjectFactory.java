package de.dalbedor.servertuning;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;

/**
 * This {@link ObjectFactory} is just for redirecting the {@link #createEffort(String)} calls to
 * {@link IObjectFactoryEx#createEffort(String)} of the inner {@link IObjectFactoryEx}, while the other factory
 * methods are merely invoked as they are. All the wrapping of the {@link CReplicationServiceEx} concerning
 * the creation of {@link Effort}s is then done in this one factory.
 *
 */
class CTunedObjectFactory implements ObjectFactory {
	/** The {@link IObjectFactoryEx} stored to get the actual {@link IEffortEx} from. */
	private IObjectFactoryEx m_oObjectFactory;
	
	/**
	 * Set the {@link IObjectFactoryEx} which takes over the creation of
	 * new {@link Project} and {@link IEffortEx} instances.
	 * @param p_oFactory The {@link IObjectFactoryEx} which takes over the creation of new {@link Project} and {@link IEffortEx} instances.
	 */
	public void setInnerFactory(IObjectFactoryEx p_oFactory) {
		// Must be set before any create call. Every method dereferences it and throws a
		// NullPointerException while it is null.
		m_oObjectFactory = p_oFactory;
	}
	
	/**
	 * Get the {@link IObjectFactoryEx} which takes over the creation of
	 * new {@link Project} and {@link IEffortEx} instances.
	 * @return The {@link IObjectFactoryEx} which takes over the creation of new {@link Project} and {@link IEffortEx} instances.
	 */
	public IObjectFactoryEx getInnerFactory() {
		return m_oObjectFactory;
	}
	
	/**
	 * Create and return a new instance of the object to be {@link IEffortEx#setID(String) identified} with the ID supplied.
	 * The invoked {@link IObjectFactoryEx#createEffort(String) createEffort(String)} of the inner {@link IObjectFactoryEx}
	 * creates and returns the actual {@link IEffortEx}.
	 * @param p_strID the ID of the {@link IEffortEx}.
	 * @return the new {@link CTunedEffort}.
	 * @see IObjectFactoryEx#createEffort(String)
	 * @see ObjectFactory#createEffort(String)
	 */
	public Effort createEffort(String p_strID) {
		// Only efforts are wrapped, so the replication service handles an Effort whose description
		// carries the pause. CReplicationServiceEx.receiveEfforts() later unwraps it with
		// getInnerEffort().
		return new CTunedEffort(m_oObjectFactory.createEffort(p_strID));
	}
	
	/**
	 * Create and return a new instance of the object to be {@link Person#setID(String) identified} with the ID supplied.
	 * In this implementation, the invoked {@link IObjectFactoryEx#createPerson(String) createPerson(String)} of the inner
	 * {@link IObjectFactoryEx} creates and returns the actual {@link Person}.
	 * @param p_strID the ID of the {@link Person}.
	 * @return the new {@link Person}.
	 * @see IObjectFactoryEx#createPerson(String)
	 * @see ObjectFactory#createPerson(String)
	 */
	public Person createPerson(String p_strID) {
		// Returned as created by the inner factory, without a wrapper; projects and tasks below
		// are handled the same way.
		return m_oObjectFactory.createPerson(p_strID);
	}
	
	/**
	 * Create and return a new instance of the object to be {@link Project#setID(String) identified} with the ID supplied.
	 * In this implementation, the invoked {@link IObjectFactoryEx#createProject(String) createProject(String)} of the inner
	 * {@link IObjectFactoryEx} creates and returns the actual {@link Project}.
	 * @param p_strID the ID of the {@link Project}.
	 * @return the new {@link Project}.
	 * @see IObjectFactoryEx#createProject(String)
	 * @see ObjectFactory#createProject(String)
	 */
	public Project createProject(String p_strID) {
		return m_oObjectFactory.createProject(p_strID);
	}
	
	/**
	 * Create and return a new instance of the object to be {@link Task#setID(String) identified} with the ID supplied.
	 * In this implementation, the invoked {@link IObjectFactoryEx#createTask(String) createTask(String)} of the inner
	 * {@link IObjectFactoryEx} creates and returns the actual {@link Task}.
	 * @param p_strID the ID of the {@link Task}.
	 * @return the new {@link Task}.
	 * @see IObjectFactoryEx#createTask(String)
	 * @see ObjectFactory#createTask(String)
	 */
	public Task createTask(String p_strID) {
		return m_oObjectFactory.createTask(p_strID);
	}
}
