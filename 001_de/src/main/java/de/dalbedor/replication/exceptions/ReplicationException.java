package de.dalbedor.replication.exceptions;

/**
 * Thrown when a replication with the server cannot be carried out, e.g. because the server cannot
 * be reached or the data to send is missing.
 */
public class ReplicationException extends Exception {
	/**
	 * Creates a new ReplicationException.
	 * @param p_strMessage the message of this exception.
	 */
	public ReplicationException(String p_strMessage) {
		super(p_strMessage);
	}

	/**
	 * Creates a new ReplicationException.
	 * @param p_strMessage the message of this exception.
	 * @param p_oCause the exception that caused this one.
	 */
	public ReplicationException(String p_strMessage, Throwable p_oCause) {
		super(p_strMessage, p_oCause);
	}
}
