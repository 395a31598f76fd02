package de.dalbedor.exceptions;

/**
 * Gegenüber CFredException erweiterte Exception, die sich auf einen XML Vorgang bezieht.
 */
public class CXMLException extends CFredException {
  /**
   * Creates a new <code>CXMLException</code> with the given message and no inner
   * exception.
   * 
   * @param p_strMessage the exception's message.
   */
  public CXMLException(String p_strMessage) {
    // As a CFredException, each construction passes the message to Shout.newError, whether or not
    // it is thrown.
    super(p_strMessage);
  }

  /**
   * Creates a new <code>CXMLException</code> with the given message and inner exception which is
   * wrapped.
   * 
   * @param p_strMessage the exception's message.
   * @param p_oException the inner exception which is being wrapped.
   */
  public CXMLException(String p_strMessage, Exception p_oException) {
    // The wrapped exception becomes the cause; only this exception's own frames go to Shout.
    super(p_strMessage, p_oException);
  }
}
