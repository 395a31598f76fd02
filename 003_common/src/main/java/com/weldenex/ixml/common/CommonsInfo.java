package com.weldenex.ixml.common;

/**
 * Information about the ixml-commons library. 
 */
public class CommonsInfo{
    
    /**
     * Compile-time constants are inlined into callers, so changing these requires recompiling
     * clients.
     */
    public static final String LIBRARY_TIMESTAMP = "2008-04-06 12:16:49";
    public static final int LIBRARY_REVERSION = 49;
}
