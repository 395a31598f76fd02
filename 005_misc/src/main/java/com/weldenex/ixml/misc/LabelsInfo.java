/*
 * Exposes two public compile-time constants, a timestamp string and an integer, for other code to
 * read.
 */
package com.weldenex.ixml.misc;

public class LabelsInfo
	{
	public static final String LIBRARY_TIMESTAMP = "2008-03-25 21:33:34";
	public static final int LIBRARY_REVERSION = 47;
	}
