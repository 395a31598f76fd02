/*
 * Holds fixed build details of the library as public compile-time constants, read without creating
 * an instance.
 */
package com.weldenex.ixml.misc;

public class IXMLInfo {
	
	/** Library's timestamp. */
    public static final String LIBRARY_TIMESTAMP = "2008-04-06 17:53:04";
    
    /** Library's revision #. */
    public static final int LIBRARY_REVERSION = 50;

}
