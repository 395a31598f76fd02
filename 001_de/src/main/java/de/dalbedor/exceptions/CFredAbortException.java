package de.dalbedor.exceptions;

/**
 * Signals an abortion of the program. Caused typically by a fatal error which needs to be handled like
 * a critical exception.
 */
public class CFredAbortException extends RuntimeException {

  /**
   * Creates a new abortion exception with the given message.
   * 
   * @param p_strMessage The message to pass to the exception.
   */
  public CFredAbortException(String p_strMessage) {
    // Extends RuntimeException directly, so unlike CFredRuntimeException nothing is passed to
    // Shout on construction.
    super(p_strMessage);
  }
}
