/*
 * Holds the application-wide settings (PDF reader path, manual path and UI language) in one
 * instance that is built when the class is first used. The static initializer resolves the
 * settings file under the user config folder and then constructs the instance, which reads each
 * key once. The setters change only the values in memory. saveGlobalSettings writes all three keys
 * back and saves the file.
 */
package de.dalbedor.resources;

import de.dalbedor.filehandling.FolderUtil;
import de.dalbedor.resources.configfile.CStringXMLConfigFile;

import java.util.Locale;

public class GlobalSettings
{
	private static final String SETTINGS_FILE_NAME = "settings.xml";
	private static String SETTINGS_FILE_PATH;

	private static final String PDFREADER_KEY = "pdfreaderpath";
	private static final String MANUAL_KEY = "manualpath";
	private static final String LANGUAGE_KEY = "language";

	/**
	 * Created at the end of the static block, because the constructor reads SETTINGS_FILE_PATH,
	 * which must be set first.
	 */
	private static final GlobalSettings INSTANCE;
	
	private final CStringXMLConfigFile mf_oSettingsFile;
	
	private String m_strPathToPDFReader;
	private String m_strPathToManual;
	private ELanguage m_eLanguage;
	
	public enum ELanguage
	{
		ENGLISH(Locale.ENGLISH), GERMAN(Locale.GERMAN);
		
		private final Locale mf_oLocale;
		
		
		private ELanguage(Locale p_oLocale)
		{
			mf_oLocale = p_oLocale;
		}

		public Locale getLocale()
		{
			return mf_oLocale;
		}
		
		/**
		 * Picks GERMAN whenever the default locale's language code is "de", whatever its country
		 * variant; every other language falls back to ENGLISH.
		 */
		public static ELanguage getSystemLocale()
		{
			Locale oSystemLocale = Locale.getDefault();
			
			if (oSystemLocale.getLanguage().equals("de"))
				return GERMAN;
			else
				return ENGLISH;
		}
	}

	static
	{
		final String strConfigPath = FolderUtil.getUserConfigPath();

		if (strConfigPath == null)
			SETTINGS_FILE_PATH = null;
		else
			SETTINGS_FILE_PATH = FolderUtil.join(strConfigPath, SETTINGS_FILE_NAME);

		INSTANCE = new GlobalSettings();
	}


	private GlobalSettings()
	{
		if (SETTINGS_FILE_PATH != null)
		{
			mf_oSettingsFile = new CStringXMLConfigFile(SETTINGS_FILE_PATH);

			m_strPathToPDFReader = mf_oSettingsFile.get(PDFREADER_KEY);
			m_strPathToManual = mf_oSettingsFile.get(MANUAL_KEY);
			String strLanguage = mf_oSettingsFile.get(LANGUAGE_KEY);

			if (m_strPathToPDFReader == null)
				m_strPathToPDFReader = "";

			if (m_strPathToManual == null)
				m_strPathToManual = "";
			
			if (strLanguage == null)
				m_eLanguage = ELanguage.getSystemLocale();
			else
			{
				// The stored value is an enum constant name as written by saveGlobalSettings, e.g.
				// "GERMAN"; an unknown or differently cased name makes valueOf throw, and the
				// system language is used instead.
				try
				{
					m_eLanguage = ELanguage.valueOf(strLanguage);
				}
				catch (IllegalArgumentException oException)
				{
					m_eLanguage = ELanguage.getSystemLocale();
				}
			}
		}
		else
		{
			// Without a config folder nothing is read and saveGlobalSettings does nothing, so only
			// these defaults and later setter calls apply.
			mf_oSettingsFile = null;
			m_strPathToPDFReader = "";
			m_strPathToManual = "";
			m_eLanguage = ELanguage.getSystemLocale();
		}
	}


	public static String getPDFReaderPath()
	{
		return INSTANCE.m_strPathToPDFReader;
	}
	

	public static String getManualPath()
	{
		return INSTANCE.m_strPathToManual;
	}
	
	
	public static ELanguage getLanguage()
	{
		return INSTANCE.m_eLanguage;
	}


	/**
	 * Null is stored as an empty string; an empty reader path is what ManualHelper.showManual
	 * treats as "auto-detect".
	 */
	public static void setPDFReaderPath(String p_strPath)
	{
		if(p_strPath == null)
		{
			p_strPath = "";
		}
		
		INSTANCE.m_strPathToPDFReader = p_strPath;
	}
	
	
	public static void setManualPath(String p_strPath)
	{
		if(p_strPath == null)
		{
			p_strPath = "";
		}
		
		INSTANCE.m_strPathToManual = p_strPath;
	}
	
	
	/**
	 * Callers must pass a non-null value, because saveGlobalSettings calls name() on it.
	 */
	public static void setLanguage(ELanguage p_eLanguage)
	{
		INSTANCE.m_eLanguage = p_eLanguage;
	}


	public static void saveGlobalSettings()
	{
		if (INSTANCE.mf_oSettingsFile == null)
			return;

		INSTANCE.mf_oSettingsFile.set(PDFREADER_KEY, INSTANCE.m_strPathToPDFReader);
		INSTANCE.mf_oSettingsFile.set(MANUAL_KEY, INSTANCE.m_strPathToManual);
		INSTANCE.mf_oSettingsFile.set(LANGUAGE_KEY, INSTANCE.m_eLanguage.name());

		// A failed save is only reported through Shout; the in-memory values stay as set.
		try
		{
			INSTANCE.mf_oSettingsFile.saveToXML();
		}
		catch(Exception oException)
		{
			Shout.printException(oException);
		}
	}
}
