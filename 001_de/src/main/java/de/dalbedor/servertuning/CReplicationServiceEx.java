package de.dalbedor.servertuning;

import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.ReplicationService;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.net.URL;
import java.util.Vector;

/**
 * CReplicationServiceEx is an extension of {@link ReplicationService} which enables the storage of customized instances of {@link IEffortEx}
 * beyond the scope of the {@link ObjectFactory} which is required to unify the set {@link IObjectFactoryEx} and the default constructor.
 * 
 */
public class CReplicationServiceEx {
	/** The internal {@link ReplicationService} instance used for the underlying actual replication. */
	private final ReplicationService mf_oReplicationService;
	/** The {@link Vector} of the {@link IEffortEx} objects to be sent at the next {@link #sendNewEfforts()} call. */
	private Vector<? extends IEffortEx> m_oSendEfforts = null;
	/** The {@link Vector} of the {@link IEffortEx} objects that have been received. */
	private Vector<IEffortEx> mf_oRecievedEfforts = null;
	
	/** The {@link ObjectFactory} which relays the creation to the supplied {@link #getObjectFactory()} */
	private final CTunedObjectFactory mf_oObjectFactory;

	
	/**
	 * Creates the service; the {@link IObjectFactoryEx} has to be set using {@link #setObjectFactory(IObjectFactoryEx)}.
	 */
	public CReplicationServiceEx() {
		// The wrapper factory is installed once, and setObjectFactory only swaps its inner
		// factory. Until one is set, any object creation through the wrapper fails with a
		// NullPointerException.
		mf_oReplicationService = new ReplicationService();
		mf_oObjectFactory = new CTunedObjectFactory();
		mf_oReplicationService.setObjectFactory(mf_oObjectFactory);
	}
	
	/**
	 * Get the {@link IObjectFactoryEx} which takes over the creation of
	 * new {@link Project} and {@link IEffortEx} instances.
	 */
	public IObjectFactoryEx getObjectFactory() {
		// Returns null until setObjectFactory has been called.
		return mf_oObjectFactory.getInnerFactory();
	}
	
	/**
	 * Set the {@link IObjectFactoryEx} which takes over the creation of
	 * new {@link Project} and {@link IEffortEx} instances.
	 * @param p_oObjectFactory The {@link IObjectFactoryEx} which takes over the creation of new {@link Project} and {@link IEffortEx} instances.
	 */
	public void setObjectFactory(IObjectFactoryEx p_oObjectFactory) {
		mf_oObjectFactory.setInnerFactory(p_oObjectFactory);
	}
	
	
	/**
	 * @return the URL of the underlying {@link ReplicationService}.
	 */
	public URL getURL() {
		return mf_oReplicationService.getURL();
	}
	
	/**
	 * Sets the URL of the underlying {@link ReplicationService}.
	 */
	public void setURL(URL p_oURL) {
		mf_oReplicationService.setURL(p_oURL);
	}
	
	/**
	 * The {@link Project} stored in the {@link CReplicationServiceEx} gets sent to the server.
	 */
	public void sendNewProject() throws ReplicationException {
		mf_oReplicationService.sendNewProject();
	}
	
	/**
	 * All {@link Task}s stored in the {@link CReplicationServiceEx} get uploaded to the server.
	 */
	public void sendNewTasks() throws ReplicationException {
		mf_oReplicationService.sendNewTasks();
	}
	
	/**
	 * All {@link IEffortEx} which have been set before using {@link #setEfforts(Vector)} are converted to {@link Effort} instances concealing
	 * the extension to {@link ReplicationService}, and the {@link Effort}s are uploaded to the server.
	 */
	public synchronized void sendNewEfforts() throws ReplicationException {
		// Checked before locking, because synchronizing on a null reference throws a
		// NullPointerException. An empty vector is rejected below as well.
		if (m_oSendEfforts == null) {
			throw new ReplicationException("You have to send at least one effort!");
		}
		// Locks the caller's vector while copying, so code that synchronizes on the same vector
		// cannot change it during the conversion.
		synchronized (m_oSendEfforts) {
			if (m_oSendEfforts == null || m_oSendEfforts.size() < 1) {
				throw new ReplicationException("You have to send at least one effort!");
			}
			int iLength = m_oSendEfforts.size();
			Vector<CTunedEffort> oConvertedEfforts = new Vector<CTunedEffort>(iLength);
			for (int x = 0; x < iLength; x++) {
				// Each effort is wrapped so that its pause duration travels inside the description
				// sent to the server.
				oConvertedEfforts.add(new CTunedEffort(m_oSendEfforts.get(x)));
			}
			mf_oReplicationService.setEfforts(oConvertedEfforts);
		}
		
		// Sent after the lock on the caller's vector is released, but still under this object's
		// monitor.
		mf_oReplicationService.sendNewEfforts();
	}
	
	/**
	 * Synchronizes all additional changes made from another client with the locally stored {@link Project}.
	 */
	public void receiveProjects() throws ReplicationException {
		mf_oReplicationService.receiveProjects();
	}
	
	/**
	 * Synchronizes all additional changes made from another client with the locally stored {@link Task}s.
	 */
	public void receiveTasks() throws ReplicationException {
		mf_oReplicationService.receiveTasks();
	}
	
	/**
	 * All {@link Effort}s made by all clients are received. The inner {@link IEffortEx} of each received {@link Effort} is stored
	 * and can be retrieved using {@link #getEfforts()}.
	 */
	public synchronized void receiveEfforts() throws ReplicationException {
		mf_oReplicationService.receiveEfforts();
		// These are the wrappers created by CTunedObjectFactory; only their inner efforts are
		// kept.
		Vector<CTunedEffort> oReceivedEfforts = mf_oReplicationService.getEfforts();
		int iLength = oReceivedEfforts.size();
		// Each call replaces the previous result with a new vector. References obtained earlier
		// from getEfforts keep the old content.
		mf_oRecievedEfforts = new Vector<IEffortEx>(iLength);
		synchronized (mf_oRecievedEfforts) {
			for (int x = 0; x < iLength; x++) {
				mf_oRecievedEfforts.add(oReceivedEfforts.get(x).getInnerEffort());
			}
		}
		oReceivedEfforts.clear();
	}
	
	/**
	 * Close the current {@link Project}.
	 */
	public void closeProject() throws ReplicationException {
		mf_oReplicationService.closeProject();
	}

	/**
	 * Sets the {@link Person} instances of the underlying {@link ReplicationService}.
	 */
	public void setPersons(Vector<? extends Person> p_oPersons) {
		mf_oReplicationService.setPersons(p_oPersons);
	}

	/**
	 * Return the {@link Person} instances of the underlying {@link ReplicationService}.
	 */
	public Vector<? extends Person> getPersons() {
		return mf_oReplicationService.getPersons();
	}

	/**
	 * Sets the {@link IEffortEx} instances to be sent at the next {@link #sendNewEfforts()} call.
	 */
	public void setEfforts(Vector<? extends IEffortEx> p_oEfforts) {
		// The vector is kept by reference, so changes made to it before sendNewEfforts() are
		// included in the send.
		m_oSendEfforts = p_oEfforts;
	}

	/**
	 * Retrieve a {@link Vector} of {@link Effort} instances which were downloaded using {@link #receiveEfforts()}.
	 */
	public Vector<? extends IEffortEx> getEfforts() {
		// Returns null until receiveEfforts() has completed once.
		return mf_oRecievedEfforts;
	}

	/**
	 * Sets the {@link Task} instances of the underlying {@link ReplicationService}.
	 */
	public void setTasks(Vector<? extends Task> p_oTasks) {
		mf_oReplicationService.setTasks(p_oTasks);
	}

	/**
	 * Retrieve a {@link Vector} of {@link Task} instances which were downloaded using {@link ReplicationService#receiveTasks()}.
	 */
	public Vector<? extends Task> getTasks() {
		return mf_oReplicationService.getTasks();
	}

	/**
	 * Sets the {@link Project} instances of the underlying {@link ReplicationService}.
	 */
	public void setProjects(Vector<? extends Project> p_oProjects) {
		mf_oReplicationService.setProjects(p_oProjects);
	}

	/**
	 * Retrieve a {@link Vector} of {@link Project} instances which were downloaded using {@link ReplicationService#receiveProjects()}.
	 */
	public Vector<? extends Project> getProjects() {
		return mf_oReplicationService.getProjects();
	}

	/**
	 * @see ReplicationService#getStatus()
	 */
	public int getStatus() {
		return mf_oReplicationService.getStatus();
	}
}
