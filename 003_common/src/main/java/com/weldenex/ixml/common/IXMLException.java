package com.weldenex.ixml.common;

/**
 * An ixml document could not be read.
 */
public class IXMLException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param p_strMessage what went wrong
     */
    public IXMLException(String p_strMessage) {
        super(p_strMessage);
    }

    /**
     * @param p_strMessage what went wrong
     * @param p_oCause the cause
     */
    public IXMLException(String p_strMessage, Throwable p_oCause) {
        super(p_strMessage, p_oCause);
    }

    /**
     * @param p_oCause the cause
     */
    public IXMLException(Throwable p_oCause) {
        super(p_oCause);
    }
}
