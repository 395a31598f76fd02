package de.dalbedor.exceptions;

/**
 * This {@link CFredRuntimeException} is thrown when attempting to create a {@link de.dalbedor.model.CProjectImpl}
 * with a project name that already exists in a given parent {@link de.dalbedor.model.CProjectImpl}.
 */
public class CDuplicateProjectNameException extends CFredRuntimeException {

  /**
   * Creates a new {@link CDuplicateProjectNameException} with the given message.
   * 
   * @param p_strMessage the message to initialise the new Exception with.
   */
  public CDuplicateProjectNameException (String p_strMessage) {
    // Unchecked, so callers need not declare it; the CFredRuntimeException constructor passes
    // message and stack trace to Shout.newError.
    super(p_strMessage);
  }
}
