package de.dalbedor.exceptions;

/**
 * Exception for errors that occur while parsing an accelerator.
 */
public class CInvalidAcceleratorStringException extends CFredException {

  /**
   * Constructor.
   * 
   * @param p_strAcceleratorString The string which caused the exception.
   */
  public CInvalidAcceleratorStringException(String p_strAcceleratorString) {
    // The offending accelerator string itself becomes the message that is passed on to Shout.
    super(p_strAcceleratorString);
  }
}
