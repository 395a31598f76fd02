package de.dalbedor.exceptions;

import de.dalbedor.resources.Shout;

/**
 * Basis-UncheckedException für alle UncheckedExceptions im Projekt Fred.
 * 
 */
public class CFredRuntimeException extends RuntimeException {
  /**
   * Creates a new FredRuntimeException.
   * 
   * @param p_strMessage
   *          The message of this exception.
   */
  public CFredRuntimeException(String p_strMessage) {
    super(p_strMessage);

    // Reuses the trace formatting of CFredException; this runs after super, so the stack trace is
    // already filled in.
    Shout.newError(p_strMessage, CFredException.getStackTraceString(this));
  }
}
