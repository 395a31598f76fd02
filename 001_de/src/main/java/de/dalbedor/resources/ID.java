package de.dalbedor.resources;

import java.util.UUID;

/**
 * Creates the IDs of the model objects (efforts, tasks, projects, persons) and of the security
 * IDs. The IDs are shared with other users and the server, so they are unique across all
 * computers and cannot be guessed.
 */
public final class ID
{
	private ID()
	{
	}

	/**
	 * @param p_cPrefix
	 *            the first character of the ID, telling the kind of object
	 * @return the prefix followed by 32 hex digits from a random UUID (backed by SecureRandom)
	 */
	public static String createNewID(char p_cPrefix)
	{
		return p_cPrefix + UUID.randomUUID().toString().replace("-", "");
	}
}
