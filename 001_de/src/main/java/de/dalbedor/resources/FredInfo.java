package de.dalbedor.resources;

import java.util.Calendar;

import net.weldenex.mscl.mwt.trayicon.TrayIconInfo;

/**
 * contains global constants for version / revision / ...
 * <p>
 * only final Strings and final classes allowed
 */
public class FredInfo
{
	/** contains various informations about an external package included in Fred */
	public static class CExternalPackageInfo
	{
		/** the name or short description of the package */
		private final String mf_strName;

		/** the version number or revision of the package */
		private final String mf_strVersion;

		/**
		 * construct new class with various information about an external
		 * package
		 * 
		 * @param p_strName
		 *            the name or short description of the package
		 * @param p_strVersion
		 *            the version number or revision of the package
		 * 
		 * @see #getName()
		 * @see #getVersion()
		 */
		public CExternalPackageInfo(String p_strName, String p_strVersion)
		{
			// Neither argument is checked; null is stored and returned as given. The final fields
			// make each instance unchangeable, so the shared constants in FredInfo cannot be
			// altered by callers.
			mf_strName = p_strName;
			mf_strVersion = p_strVersion;
		}

		/** @return the name or short description of the package */
		public String getName()
		{
			return mf_strName;
		}

		/** @return the version number or revision of the package */
		public String getVersion()
		{
			return mf_strVersion;
		}
	}

	/** the Fred programm name itself */
	public static final String PROGRAMM_NAME = "Fred 2008";

	/** copyrights accredited to Fred and it's authors */
	public static final String COPYRIGHT = "Copyright \u00a9 2006-2008 Example Team - Example Institute";

	/** contributers to the Fred programm */
	public static final String CONTRIBUTERS = "Alex Sample, Jordan Example, Casey Placeholder";
	/**
	 * The Fred Version Number.
	 * 
	 * <p>
	 * 1. Version Number: lhb
	 * <ul>
	 * <li>l - final release version; signalizes that there's one ore more
	 * database-structure change(s)</li>
	 * <li>h - actual version; signalizes that there's one ore more significant
	 * programm changed</li>
	 * <li>b - bugfix version; inceased for every important case-fixed bug or
	 * grammar correction etc. and restarted on every h-change</li>
	 * </ul>
	 * <p>
	 * 2. Version Number:
	 * <ul>
	 * <li>alpha</li>
	 * <li>beta</li>
	 * <li>release candidate stating</li>
	 * <li>real release</li>
	 * </ul>
	 * stating beginning with release candidate </p>
	 */
	public static final String VERSION_NUMBER = "1.4.0 r670";

	/** The Revision Date of the Fred in the WorkingCopy */
	public static final Calendar VERSION_DATE = SVNRevToolDateParser.convertToCalendar("2008-04-09 15:04:05");

	/**
	 * the url of the fred homepage; exactly without a slash behind the domain
	 * name
	 */
	public static final String HOMEPAGE = "http://fred.example";
	
	/** constant with informations about the tray icon package */
	public static final CExternalPackageInfo TRAY_ICON_INFO = new CExternalPackageInfo("JDIC Tray-Icon", TrayIconInfo.getVersionString());
	
	/** constant with informations about the browser launcher package */
	public static final CExternalPackageInfo BROWSER_LAUNCHER_INFO = new CExternalPackageInfo("BrowserLauncher2", "1.3");
	
	/** constant with informations about the MSCL4j package */
	public static final CExternalPackageInfo MSCL4J_INFO = new CExternalPackageInfo("MSCL4j", "Rev." + Integer.toString(95));
	
	/** constant with informations about the InterfaceXML package */
	public static final CExternalPackageInfo IXML_INFO = new CExternalPackageInfo("InterfaceXML", String.format("Commons Rev. %d / Labels Rev. %d / IXML Rev. %d", Integer.valueOf(49), Integer.valueOf(47), Integer.valueOf(50)));
}
