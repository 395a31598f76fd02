package de.dalbedor.resources;

import de.dalbedor.filehandling.FolderUtil;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.configfile.AConfigFile;
import de.dalbedor.resources.configfile.AXMLConfigFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class to save different configuration settings in a xml file
 * 
 */
public class Configuration implements IXMLizable
{
	//------------------------------------------------------------
	// Static members
	//------------------------------------------------------------

	/** Name of the configuration xml tag used in the tab file */
	public static final String XML_TAG_NAME = "configuration";

	/** Container storing all settings */
	private static Configuration s_oInstance;

	/**
	 * enum with all possible settings
	 */
	public static enum EConf
	{
		/** Speichert Views */
		SaveViews,
		/** Addviteinheitsframe immer öffnen */
		ShowSecondRowPerDefault,
		/** Nicht angenommene Effort-Änderungen speichern */
		SaveNotAcceptedEfforts,
		/** Pfad der letzten Datenexport-Datei */
		LastExportPath,
		/** True: anstelle von beenden im Systray verschwinden */
		MinimizeToTray,
		/** True: Vor dem Speichern wird eine Backup erstellt */
		MakeBackup,
		/** True: Ask confirmation before quick splitting session*/
		ConfirmQuickSplit
	};


	//------------------------------------------------------------
	// Instance members
	//------------------------------------------------------------

	/** Configuration container class */
	private AConfigFile<Object> m_oConfiguration;

	//------------------------------------------------------------

	/** Constructor. */
	private Configuration()
	{
		// Values are typed as Object so one container can hold Boolean and String settings side by
		// side. The typed getters cast them back.
		m_oConfiguration = AConfigFile.newInstance(Object.class);
	}

	//------------------------------------------------------------
	// IXMLizable implementation
	//------------------------------------------------------------

	/*
	 * @see
	 * de.dalbedor.filehandling.xml.IXMLizable#xmlize(de.dalbedor.filehandling
	 * .xml.CSimpleXMLStream)
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException
	{
		// Writes every stored setting under the configuration tag. The loader reads them back as
		// entry elements with key and value attributes.
		AXMLConfigFile.saveToXML(m_oConfiguration, p_oXMLStream, XML_TAG_NAME);
	}

	/** Set default values for configuration */
	public static void initialize()
	{
		// Replaces any earlier instance, so all loaded or changed values are discarded. This must
		// run before any get, set or load, because every static accessor dereferences s_oInstance.
		s_oInstance = new Configuration();
		set(EConf .SaveViews, Boolean.TRUE);
		set(EConf .ShowSecondRowPerDefault, Boolean.TRUE);
		set(EConf .SaveNotAcceptedEfforts, Boolean.TRUE);
		set(EConf .LastExportPath, FolderUtil.getHomeFolder());
		set(EConf .MinimizeToTray, Boolean.FALSE);
		set(EConf .MakeBackup, Boolean.TRUE);
		set(EConf .ConfirmQuickSplit, Boolean.TRUE);

	}

	/**
	 * Returns the value of a configurable setting (which has to be a String)
	 * 
	 * @param p_eKey
	 *            The setting to get the value from
	 * @return The values of the (String)-setting
	 */
	public static String getString(EConf p_eKey)
	{
		// Keys are stored under the enum constant's name, since EConf does not override toString.
		// The loader matches on name(), so renaming a constant stops old files from loading that
		// setting unless a compatibility branch maps the old name.
		return (String) s_oInstance.m_oConfiguration.get(p_eKey.toString());
	}

	/**
	 * Returns the value of a configurable setting (which has to be an integer)
	 * 
	 * @param p_eKey
	 *            The setting to get the value from
	 * @return The values of the (integer)-setting
	 */
	public static int getInt(EConf p_eKey)
	{
		// The stored value must be an Integer, otherwise the cast throws ClassCastException. No
		// setting gets an Integer default in initialize.
		return (Integer) s_oInstance.m_oConfiguration.get(p_eKey.toString());
	}

	/**
	 * Returns the value of a configurable setting (which has to be a boolean)
	 * 
	 * @param p_eKey
	 *            The setting to get the value from
	 * @return The values of the (boolean)-setting
	 */
	public static boolean getBoolean(EConf p_eKey)
	{
		// Unboxing a null value throws NullPointerException, so the setting must have been given a
		// Boolean.
		return (Boolean) s_oInstance.m_oConfiguration.get(p_eKey.toString());
	}

	/**
	 * Sets a configurable setting to a new value
	 * 
	 * @param p_eKey
	 *            The setting to set a new value
	 * @param p_oValue
	 *            The new value of the setting
	 */
	public static void set(EConf p_eKey, Object p_oValue)
	{
		s_oInstance.m_oConfiguration.set(p_eKey.toString(), p_oValue);
	}

	/**
	 * Saves the configuration in a xml file
	 * 
	 * @param p_oXMLStream
	 *            The file to save the configuration file
	 * @throws SAXException
	 *             if an SAX exception occurs
	 */
	public static void xmlizeConfiguration(CSimpleXMLStream p_oXMLStream)
			throws SAXException
	{
		s_oInstance.xmlize(p_oXMLStream);
	}

	/**
	 * Special class to load the configuration data from a file
	 * 
	 */
	public static class CConfigurationContainer extends
			AXMLObjectContainer<Configuration>
	{
		//------------------------------------------------------------
		// Class members
		//------------------------------------------------------------

		/** Child object */
		private static final CEntryContainer ENTRY_CONTAINER = new CEntryContainer();

		//------------------------------------------------------------
		// IXMLObjectContainer implementation
		//------------------------------------------------------------

		@Override
		protected Configuration createContainedObject(Attributes p_oAtts,
				int p_iFileVersion)
		{
			// Loading fills the existing instance instead of creating a new one. Settings missing
			// from the file keep the defaults from initialize.
			return s_oInstance;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(
				String p_strLocalName, int p_iFileVersion)
		{
			// Only entry elements get a child container. The one shared ENTRY_CONTAINER is reused
			// for every entry; it keeps no state of its own.
			if(p_strLocalName.equals("entry") == false)
			{
				return null;
			}
			return ENTRY_CONTAINER;
		}

		@Override
		protected void childContainerCompleted(String p_strLocalName,
				Object p_oCreated, int p_iFileVersion)
		{
			if(p_strLocalName.equals("entry"))
			{
				// Entries with an unknown key arrive as null and are left out, so unknown keys
				// never change the configuration.
				if(p_oCreated != null)
				{
					CEntry<?, ?> oCreatedEntry = (CEntry<?, ?>) p_oCreated;
					// Entries are applied in file order, so if a legacy key and its current key
					// both appear, the later one wins.
					Configuration.set(
							(EConf) oCreatedEntry.getKey(),
							oCreatedEntry.getValue());
				}
			}
		}
	}

	/**
	 * Private static class to load the entries in the configuration file
	 * 
	 */
	private static class CEntryContainer extends
			AChildlessXMLObjectContainer<CEntry<?, ?>>
	{
		//------------------------------------------------------------
		// IXMLObjectContainer implementation
		//------------------------------------------------------------

		@Override
		protected CEntry<?, ?> createContainedObject(Attributes p_oAtts,
				int p_iFileVersion)
		{
			String strKey = p_oAtts.getValue("key");
			String strValue = p_oAtts.getValue("value");
			EConf eConfKey = null;
			Object oValue = null;

			/**
			 * alte configurations dateien mit kompatibilitäts
			 * bestimmungen laden
			 */
			if(strKey.equals(EConf.SaveViews.name()))
			{
				eConfKey = EConf.SaveViews;
				// new Boolean(String) is true only for "true" in any letter case; any other text,
				// including a missing value, gives false.
				oValue = new Boolean(strValue);
			}
			else if(strKey.equals(EConf.ShowSecondRowPerDefault.name()))
			{
				eConfKey = EConf.ShowSecondRowPerDefault;
				oValue = new Boolean(strValue);
			}
			else if(strKey.equals(EConf.SaveNotAcceptedEfforts.name()))
			{
				eConfKey = EConf.SaveNotAcceptedEfforts;
				oValue = new Boolean(strValue);
			}
			else if(strKey.equals("DoNotSaveNotAcceptedEfforts"))
			{
				// Legacy key with inverted meaning: DoNotSaveNotAcceptedEfforts=true becomes
				// SaveNotAcceptedEfforts=false.
				eConfKey = EConf.SaveNotAcceptedEfforts;
				oValue = new Boolean(!Boolean.parseBoolean(strValue));
			}
			else if(strKey.equals(EConf.LastExportPath.name()))
			{
				eConfKey = EConf.LastExportPath;
				oValue = strValue;
			}
			else if(strKey.equals(EConf.MinimizeToTray.name()))
			{
				eConfKey = EConf.MinimizeToTray;
				oValue = new Boolean(strValue);
			}
			else if(strKey.equals("CloseAtX"))
			{
				// Legacy close behaviour: only the exact value HIDE_MAIN_WINDOW enables
				// MinimizeToTray; any other value disables it.
				eConfKey = EConf.MinimizeToTray;
				if(strValue.equals("HIDE_MAIN_WINDOW"))
				{
					oValue = Boolean.TRUE;
				}
				else
				{
					oValue = Boolean.FALSE;
				}
			}
			else if(strKey.equals(EConf.MakeBackup.name()))
			{
				eConfKey = EConf.MakeBackup;
				oValue = new Boolean(strValue);
			}
			else if (strKey.equals(EConf.ConfirmQuickSplit.name()))
			{
				eConfKey = EConf.ConfirmQuickSplit;
				oValue = new Boolean(strValue);
			}
			if(eConfKey != null)
			{
				// The key must stay an EConf, because childContainerCompleted casts it back to
				// EConf.
				return new CEntry(eConfKey, oValue);
			}
			return null;
		}
	}
}
