package net.weldenex.mscl;

import com.weldenex.ixml.common.SystemInfo;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Provides information about the executed application. <code>init()</code>
 * must be invoked at first to set the necessary basic information. This
 * includes:
 * <ul>
 * <li>Which command line parameters are provided</li>
 * <li>In which directory the application is running</li>
 * </ul>
 */
public final class AppInfo {

	
	//
	// ===== Constants ====================================
	//

	private static final String JAR_PREFIX = "jar:";


	
	//
	// ===== Static fields ================================
	//

	/** The path of the program. */
	private static String ms_strProgramPath = null;
	/** The provided command line arguments. */
	private static String[] ms_astrArgs = null;



	//
	// ===== Constructor ==================================
	//
	
	private AppInfo() {
	}



	//
	// ===== Public static methods ========================
	//
	
	/**
	 * Gathers the required information. Additionally you can decide how much
	 * levels the base application path must be stripped back.
	 *
	 * @param p_astrArgs
	 * 		the command line arguments
	 *
	 * @param p_oMainClass
	 * 		the main application class
	 *
	 * @param p_iStripLevelsFromProgramPath
	 * 		the levels which must be stripped of the application path
	 *
	 * @throws Exception
	 * 		if the main path is undetermined
	 */
	public static void init(final String[] p_astrArgs, final Class p_oMainClass, final int p_iStripLevelsFromProgramPath)
		throws Exception {

		// Arguments are stored before the path is resolved, so they stay set even when init
		// throws.
		ms_astrArgs = p_astrArgs;
		// On failure the program path stays null, which getProgramPath reports as not determined.
		ms_strProgramPath = _determineProgramPath(p_oMainClass, p_iStripLevelsFromProgramPath);

		if (ms_strProgramPath == null) {
			throw new Exception("Could not determine application path");
		}
	}

	/**
	 * Gets the program path which is determined on startup of the program.
	 *
	 * @return the program path or <code>null</code> if it is not determined yet
	 */
	public static String getProgramPath() {
		return ms_strProgramPath;
	}

	/**
	 * Gets the command line parameters provided while startup.
	 *
	 * @return the command line parameters or <code>null</code> if the AppInfo is not initialized
	 */
	public static String[] getCommandlineArgs() {
		return ms_astrArgs;
	}



	//
	// ===== Private static methods =======================
	//

	/**
	 * Determines the path to the application.
	 *
	 * @param p_oMainClass
	 *            the main class of the program
	 * @param p_iStripLevelsFromBasePath
	 *            how much stuff to strip from the detected program path
	 * @return the path of the current application or <code>null</code> if the path could not be determined
	 */
	private static String _determineProgramPath(final Class p_oMainClass, final int p_iStripLevelsFromBasePath) {
		// Locates the main class's own .class file; the URL is either file:... or
		// jar:file:...!/pkg/Main.class.
		final URL oURL = ResourceLoader.getResourceURL(p_oMainClass, p_oMainClass.getSimpleName() + ".class");
		File oFile = null;
		
		if (oURL == null) {
			return null;
		}

		final StringBuilder oStrBuild = new StringBuilder(oURL.toString());

		boolean bIsInJar;
		
		// Dropping "jar:" leaves a file: URI whose path holds the jar name followed by "!", which
		// File treats as an ordinary directory name.
		if (oStrBuild.indexOf(JAR_PREFIX) == 0) { // Is inside jar?
			bIsInJar = true; 

			oStrBuild.replace(0, JAR_PREFIX.length(), "");
		} else {
			bIsInJar = false;
		}


		try {
			oFile = new File(new URI(oStrBuild.toString())); 
		} catch (final URISyntaxException oException) {
			return null;
		}

		final Package oPackage = p_oMainClass.getPackage();
		String strBasePath = oFile.getAbsolutePath();
		// Removes the .class file name, e.g. /opt/app/lib/app.jar!/net/x/Main.class becomes
		// /opt/app/lib/app.jar!/net/x.
		strBasePath = strBasePath.substring(0, strBasePath.lastIndexOf(SystemInfo.FILE_SEPERATOR));

		String strBasePrefix = "";

		// On Windows the drive ("C:") or UNC server part is split off and re-added at the end, so
		// the level stripping below never cuts into it; any other form yields null.
		if (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows) {
			if (strBasePath.charAt(1) == ':') {
				strBasePrefix = strBasePath.substring(0, 2);
				strBasePath = strBasePath.substring(2);
			} else if (strBasePath.startsWith("\\\\")) {
				final int iIndex = strBasePath.indexOf('\\', 2);

				if (iIndex == -1) {
					return null;
				}

				strBasePrefix = strBasePath.substring(0, iIndex - 1);
				strBasePath = strBasePath.substring(iIndex - 1);
			} else {
				return null;
			}
		}

		// Drops one directory per package segment: for net.x, /opt/app/lib/app.jar!/net/x becomes
		// /opt/app/lib/app.jar!. Running out of separators first yields null.
		if (oPackage != null && oPackage.getName().length() > 0) {
			String strPackage = p_oMainClass.getPackage().getName();
			int iPackageIndex;
			int iPathIndex;

			do {
				iPackageIndex = strPackage.lastIndexOf('.');
				iPathIndex = strBasePath.lastIndexOf(SystemInfo.FILE_SEPERATOR);

				if (iPathIndex == -1) {
					return null;
				}

				strBasePath = strBasePath.substring(0, iPathIndex);

				if (iPackageIndex == -1) {
					break;
				}

				strPackage = strPackage.substring(0, iPackageIndex);
			} while (true);
		}

		// Inside a jar one more level removes the jar name itself, giving /opt/app/lib.
		if (bIsInJar) {
			strBasePath = strBasePath.substring(0, strBasePath.lastIndexOf(SystemInfo.FILE_SEPERATOR));
		}

		int iPathIndex;

		// Strip the requested number of directory levels
		for (int x = 0; x < p_iStripLevelsFromBasePath; x++) {
			// Asking to strip more levels than the path has yields null instead of an empty path.
			iPathIndex = strBasePath.lastIndexOf(SystemInfo.FILE_SEPERATOR);

			if (iPathIndex == -1) {
				return null;
			}

			strBasePath = strBasePath.substring(0, iPathIndex);
		}
		
		return strBasePrefix + strBasePath;
	}
}
