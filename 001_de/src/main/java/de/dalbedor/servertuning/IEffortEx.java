package de.dalbedor.servertuning;

import de.dalbedor.domainmodel.Effort;

/**
 * This interface enhances the {@link Effort}-methods with {@link #getPauseDuration()} and {@link #setPauseDuration(int)}
 * to store the pause duration separately from the {@link Effort#getDescription()}. For the communication with the server,
 * the pause duration is encoded into the description instead.
 */
public interface IEffortEx extends Effort {
	/**
	 * Get the duration of the pause this {@link Effort} was interrupted by.
	 */
	public int getPauseDuration();
	/**
	 * Set the duration of the pause this {@link Effort} was interrupted by.
	 */
	public void setPauseDuration(int p_iPauseDuration);
}
