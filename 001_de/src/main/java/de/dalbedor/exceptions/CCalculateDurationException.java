package de.dalbedor.exceptions;

/**
 * Exception for errors that occur while calculating the duration.
 */
public class CCalculateDurationException extends CFredException {

  /**
   * Constructor.
   * 
   * @param _strMessage The message passed to the parent constructor.
   */
  public CCalculateDurationException(String _strMessage) {
    // Goes through CFredException, so building this exception also passes its message to
    // Shout.newError.
    super(_strMessage);
  }
}
