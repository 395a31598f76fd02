package com.weldenex.ixml.labels;

import com.weldenex.ixml.common.BaseEventManager;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The registry of all label groups: looks labels up in the current locale and tells listeners when the
 * labels change.
 */
public final class LabelsCore
	{
	/**
	 * Told when a label group is added or the locale changes.
	 */
	public interface ILabelsChangeListener
		{
		/**
		 * @param p_bLocaleHasChanged true if the locale has changed, false if only labels were added
		 */
		void labelsChanged(boolean p_bLocaleHasChanged);
		}

	private static final Logger ms_oLogger = Logger.getLogger(LabelsCore.class.getName());
	private static final List<LabelGroup> ms_aGroups = new CopyOnWriteArrayList<LabelGroup>();
	private static final Set<String> ms_aReportedKeys = ConcurrentHashMap.newKeySet();
	private static final EventManager ms_oEventManager = new EventManager();
	private static volatile Locale ms_oLocale;

	private LabelsCore()
		{
		}

	/**
	 * Registers a label group; it loads the current locale, if one is set.
	 *
	 * @param p_oGroup the group
	 * @throws LabelGroup.LocaleLoadException if the file of the current locale cannot be read
	 */
	public static void addLabelGroup(LabelGroup p_oGroup) throws LabelGroup.LocaleLoadException
		{
		synchronized (LabelsCore.class)
			{
			if (ms_oLocale != null)
				p_oGroup.loadLocale(ms_oLocale);
			ms_aGroups.add(p_oGroup);
			}
		ms_oEventManager.fireEvent(Boolean.FALSE);
		}

	/**
	 * Switches every label group to a locale and then tells the listeners. A group whose file cannot be
	 * read falls back to its neutral and default labels.
	 *
	 * @param p_oLocale the new locale
	 * @throws LabelGroup.LocaleLoadException if the file of a group cannot be read
	 */
	public static void setLocale(Locale p_oLocale) throws LabelGroup.LocaleLoadException
		{
		LabelGroup.LocaleLoadException oFailure = null;
		synchronized (LabelsCore.class)
			{
			ms_oLocale = p_oLocale;
			for (LabelGroup oGroup : ms_aGroups)
				{
				try
					{
					oGroup.loadLocale(p_oLocale);
					}
				catch (LabelGroup.LocaleLoadException oException)
					{
					if (oFailure == null)
						oFailure = oException;
					}
				}
			}
		ms_oEventManager.fireEvent(Boolean.TRUE);
		if (oFailure != null)
			throw oFailure;
		}

	/**
	 * @return the locale last set, or null if none has been set
	 */
	public static Locale getLocale()
		{
		return ms_oLocale;
		}

	/**
	 * Looks a label up. Without arguments the text is returned as it is; with arguments it is
	 * formatted with {@link String#format}.
	 *
	 * @param p_strKey the key, with the prefix of its group
	 * @param p_aoArgs the arguments for the placeholders of the text
	 * @return the text, or "!key!" if no group knows the key (never null)
	 */
	public static String get(String p_strKey, Object... p_aoArgs)
		{
		String strText = getNullable(p_strKey);
		if (strText == null)
			{
			if (ms_aReportedKeys.add(String.valueOf(p_strKey)))
				ms_oLogger.warning("Missing label: " + p_strKey);
			return "!" + p_strKey + "!";
			}
		if (p_aoArgs == null || p_aoArgs.length == 0)
			return strText;
		return String.format(strText, p_aoArgs);
		}

	/**
	 * @param p_strKey the key, with the prefix of its group
	 * @return the unformatted text, or null if the key is empty or no group knows it
	 */
	public static String getNullable(String p_strKey)
		{
		if (p_strKey == null || p_strKey.isEmpty())
			return null;
		for (LabelGroup oGroup : ms_aGroups)
			{
			if (p_strKey.startsWith(oGroup.getPrefix()))
				{
				String strText = oGroup.lookup(p_strKey.substring(oGroup.getPrefix().length()));
				if (strText != null)
					return strText;
				}
			}
		return null;
		}

	/**
	 * @param p_strKey the key, with the prefix of its group
	 * @return a label whose text follows the current locale
	 */
	public static LString getLS(String p_strKey)
		{
		return new LString(p_strKey);
		}

	/**
	 * Adds a listener; it is not called back at once.
	 *
	 * @param p_oListener the listener
	 * @param p_eRefType how the listener is held
	 */
	public static void addLabelsChangeListener(ILabelsChangeListener p_oListener, BaseEventManager.ERefType p_eRefType)
		{
		ms_oEventManager.addListener(p_oListener, p_eRefType);
		}

	/**
	 * @param p_oListener the listener to remove
	 */
	public static void removeLabelsChangeListener(ILabelsChangeListener p_oListener)
		{
		ms_oEventManager.removeListener(p_oListener);
		}

	private static class EventManager extends BaseEventManager<ILabelsChangeListener, Boolean>
		{
		@Override
		protected void fireEvent(Boolean p_oLocaleHasChanged)
			{
			super.fireEvent(p_oLocaleHasChanged);
			}

		@Override
		protected void notifyListener(ILabelsChangeListener p_oListener, Boolean p_oLocaleHasChanged)
			{
			p_oListener.labelsChanged(p_oLocaleHasChanged.booleanValue());
			}
		}
	}
