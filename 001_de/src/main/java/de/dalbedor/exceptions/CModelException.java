package de.dalbedor.exceptions;

import org.xml.sax.SAXException;

/**
 * Exception to signal model problems.
 */
public class CModelException extends SAXException {

  /**
   * Constructor.
   * 
   * @param p_strReason The reason for the problem which is encountered.
   */
  public CModelException(String p_strReason) {
    // Extends SAXException instead of CFredException, so it can be thrown from SAX handler
    // callbacks and is not passed to Shout.
    super(p_strReason);
  }
  
  /**
   * Constructor.
   * 
   * @param p_oException The exception which was the reason for this exception.
   */
  public CModelException(Exception p_oException) {
    super(p_oException);
  }
}
