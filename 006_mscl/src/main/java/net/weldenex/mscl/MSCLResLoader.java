package net.weldenex.mscl;

/**
 * Simple wrapper for default resources stored in the MSCL's jar archive.
 */
public class MSCLResLoader {
	//
	// ===== Constants ====================================
	//
	
	/** The default resource loader. */
	static public final CResourceLoaderEx LOADER
		= new CResourceLoaderEx(MSCLResLoader.class, "resources/");
}
