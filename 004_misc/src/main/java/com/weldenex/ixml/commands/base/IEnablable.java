package com.weldenex.ixml.commands.base;

/**
 * Something whose enabled state follows a mask that describes the state of the application.
 *
 * @param <T> the type of the mask
 */
public interface IEnablable<T> {

	/**
	 * Updates the enabled state from a mask.
	 *
	 * @param p_oMask the current state of the application
	 */
	void updateEnableState(T p_oMask);
}
