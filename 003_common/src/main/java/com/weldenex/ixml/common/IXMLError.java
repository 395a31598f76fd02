package com.weldenex.ixml.common;

/**
 * An error in an ixml document or in what is built from it.
 */
public class IXMLError extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param p_strMessage what went wrong
     */
    public IXMLError(String p_strMessage) {
        super(p_strMessage);
    }

    /**
     * @param p_strMessage what went wrong
     * @param p_oCause the cause
     */
    public IXMLError(String p_strMessage, Throwable p_oCause) {
        super(p_strMessage, p_oCause);
    }

    /**
     * @param p_oCause the cause
     */
    public IXMLError(Throwable p_oCause) {
        super(p_oCause);
    }
}
