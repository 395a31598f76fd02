package de.dalbedor.model;

/**
 * Static holder for the DefaultTask
 */
public final class DefaultTask {
	
	/**
	 * the current default task
	 */
	private static CTaskImpl ms_oDefaultTask = null;
	
	
	
	/**
	 * No instances of DefaultTask
	 */
	private DefaultTask() {
	}
	
	
	
	/**
	 * Sets a new Task as default Task
	 * 
	 * No release-check will be done !!!
	 * 
	 * @param p_oNewDefaultTask the selected default task
	 */
	public static void set(CTaskImpl p_oNewDefaultTask) {
		// No check is made; null clears the default task.
		ms_oDefaultTask = p_oNewDefaultTask;
	}
	
	
	
	/**
	 * Returns the Default-Task
	 * 
	 * @see #set(CTaskImpl)
	 * @return   the default task
	 */
	public static CTaskImpl get() {
		return ms_oDefaultTask;
	}
	
	/**
	 * Indicates whether a default-Task is already set
	 * 
	 * @return True if default task was set, else false
	 */
	public static boolean isSet() {
		return ms_oDefaultTask != null;
	}
	
	/**
	 * Returns the default project for the default task
	 * 
	 * @return CProjectImpl
	 */
	public static CProjectImpl getProject() {
		// Null when no default task is set.
		return ms_oDefaultTask == null ? null : ms_oDefaultTask.getProject();
	}
}
