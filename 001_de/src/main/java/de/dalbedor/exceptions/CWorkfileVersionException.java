package de.dalbedor.exceptions;

/**
 * Exception that signals a wrong workfile version.
 */
public class CWorkfileVersionException extends Exception {
  
  /**
   * Creates a new exception with the given reason.
   * 
   * @param p_strReason The reason for this exception.
   */
  public CWorkfileVersionException(String p_strReason) {
    // Extends Exception directly, so unlike CFredException nothing is sent to Shout when it is
    // created.
    super(p_strReason);
  }
  
  /**
   * Creates a new exception with the given reason which wraps an inner exception.
   * 
   * @param p_strReason The reason for this exception.
   * @param p_oInnerException The inner exception.
   */
  public CWorkfileVersionException(String p_strReason, Exception p_oInnerException) {
    // Keeps the inner exception as the cause, so its stack trace stays reachable through getCause.
    super(p_strReason, p_oInnerException);
  }
  
}
