package de.dalbedor.exceptions;

/**
 * This {@link CFredRuntimeException} is thrown when attempting to create a {@link de.dalbedor.model.CTaskImpl}
 * with a task name that already exists for a given parent {@link de.dalbedor.model.CProjectImpl}.
 */
public class CDuplicateTaskNameException extends CFredRuntimeException {

  /**
   * Creates a new {@link CDuplicateTaskNameException} with the given message.
   * 
   * @param p_strMessage the message to initialise the new Exception with.
   */
  public CDuplicateTaskNameException (String p_strMessage) {
    // Unchecked, so callers need not declare it; the CFredRuntimeException constructor passes
    // message and stack trace to Shout.newError.
    super(p_strMessage);
  }
}
