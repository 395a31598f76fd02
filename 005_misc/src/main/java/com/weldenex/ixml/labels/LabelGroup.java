package com.weldenex.ixml.labels;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * A group of labels read from properties-XML files: one neutral file that holds the texts that are the
 * same in every language, and one file per language. A key is looked up in the file of the current
 * locale, then in the neutral file, then in the file of the group's default locale.
 */
public abstract class LabelGroup
	{
	/**
	 * A labels file could not be found or read.
	 */
	public static class LocaleLoadException extends Exception
		{
		private static final long serialVersionUID = 1L;

		/**
		 * @param p_strMessage what could not be loaded
		 */
		public LocaleLoadException(String p_strMessage)
			{
			super(p_strMessage);
			}

		/**
		 * @param p_strMessage what could not be loaded
		 * @param p_oCause why
		 */
		public LocaleLoadException(String p_strMessage, Throwable p_oCause)
			{
			super(p_strMessage, p_oCause);
			}
		}

	private final String mf_strPrefix;
	private final Locale mf_oDefaultLocale;
	private final Properties mf_oNeutralLabels;
	private final Properties mf_oDefaultLabels;
	/** Replaced as a whole on every locale change, so lookups on other threads see one complete table. */
	private volatile Properties m_oCurrentLabels = new Properties();

	/**
	 * Loads the neutral file (if there is one) and the file of the default locale, which must exist.
	 * Both abstract methods are called from here, before the subclass constructor runs.
	 *
	 * @param p_strPrefix the start of every key this group answers; it is not part of the keys in the files
	 * @param p_oDefaultLocale the locale whose file holds every label
	 * @throws LocaleLoadException if the default file is missing or a file cannot be read
	 */
	protected LabelGroup(String p_strPrefix, Locale p_oDefaultLocale) throws LocaleLoadException
		{
		mf_strPrefix = p_strPrefix;
		mf_oDefaultLocale = p_oDefaultLocale;
		InputStream oNeutral = getNeutralLabelsFile();
		mf_oNeutralLabels = oNeutral == null ? new Properties() : load(oNeutral, "neutral");
		InputStream oDefault = getLabelsFile(p_oDefaultLocale);
		if (oDefault == null)
			throw new LocaleLoadException("The labels file of the default locale " + p_oDefaultLocale + " is missing.");
		mf_oDefaultLabels = load(oDefault, p_oDefaultLocale.toString());
		}

	/**
	 * @param p_oLocale the locale; only its language should matter
	 * @return the labels file of the locale, or null if there is none
	 */
	protected abstract InputStream getLabelsFile(Locale p_oLocale);

	/**
	 * @return the file of the labels that are the same in every language, or null if there is none
	 */
	protected abstract InputStream getNeutralLabelsFile();

	String getPrefix()
		{
		return mf_strPrefix;
		}

	Locale getDefaultLocale()
		{
		return mf_oDefaultLocale;
		}

	/**
	 * Makes the file of the locale the current one; a locale without a file leaves no current labels,
	 * so the neutral and default labels answer.
	 */
	void loadLocale(Locale p_oLocale) throws LocaleLoadException
		{
		InputStream oFile = getLabelsFile(p_oLocale);
		m_oCurrentLabels = oFile == null ? new Properties() : load(oFile, p_oLocale.toString());
		}

	/**
	 * @return the text of the key (without the prefix), or null if no file of this group holds it
	 */
	String lookup(String p_strKey)
		{
		String strText = m_oCurrentLabels.getProperty(p_strKey);
		if (strText == null)
			strText = mf_oNeutralLabels.getProperty(p_strKey);
		if (strText == null)
			strText = mf_oDefaultLabels.getProperty(p_strKey);
		return strText;
		}

	private static Properties load(InputStream p_oFile, String p_strWhich) throws LocaleLoadException
		{
		Properties oLabels = new Properties();
		try
			{
			// loadFromXML closes the stream.
			oLabels.loadFromXML(p_oFile);
			}
		catch (IOException oException)
			{
			throw new LocaleLoadException("The " + p_strWhich + " labels file could not be read.", oException);
			}
		return oLabels;
		}
	}
