package net.weldenex.mscl;

/**
 * A class with a structure similar to the Version-Class of MicroSofts
 * <code>.Net</code>. This Class is just a storage for information,
 * which are written here by hand. This Version-Informations stands for
 * the MSCL library and not the version of your application.
 */
public class MSCLInfo {
	//
	// ===== Constants ====================================
	//
	
	/**
	 * The URL to the subversion repository of the library.
	 */
	static public final String REPOSITORY_URL = "https://svn.vendor.example/repos/mscl4j";
	
	/**
	 * The subversion revision of the library.
	 */
	static public final int LIBRARY_REVERSION = 95;
}
