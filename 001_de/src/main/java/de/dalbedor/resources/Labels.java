/*
 * Registers one label group with LabelsCore when the class loads and forwards key lookups to
 * LabelsCore with an empty key prefix. Texts come from per-language XML resources plus a neutral
 * file, loaded through the main controller's resource loader.
 */
package de.dalbedor.resources;

import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.controller.MainController;

import java.io.InputStream;
import java.util.Locale;

public class Labels extends LabelGroup
{
	private	static final	String		PREFIX					= "";
	private static final String BASENAME = "labels/Labels";


	private	static final	Labels		INSTANCE;

	static
	{
		try
		{
			INSTANCE = new Labels();
			LabelsCore.addLabelGroup(INSTANCE);
		}
		catch(LabelGroup.LocaleLoadException oException)
		{
			// Turns a load failure into a class-initialization error, so Labels cannot be used at
			// all instead of running without labels.
			throw new ExceptionInInitializerError(oException);
		}
	}


	private Labels() throws LocaleLoadException
	{
		super(PREFIX, Locale.GERMAN);
	}


	public static String get(String p_strKey, Object... p_aoFormatArgs)
	{
		return LabelsCore.get(PREFIX + p_strKey, p_aoFormatArgs);
	}


	public static LString getLS(String p_strKey)
	{
		return LabelsCore.getLS(PREFIX + p_strKey);
	}


	@Override
	protected InputStream getLabelsFile(Locale p_oLabelsLocale)
	{
		// For a German locale this loads "labels/Labels_de.xml".
		return MainController.getResLoader().loadResource(
			String.format("%s_%s.xml", BASENAME,
				p_oLabelsLocale.getLanguage().toLowerCase()));
	}


	@Override
	protected InputStream getNeutralLabelsFile()
	{
		return MainController.getResLoader().loadResource(BASENAME + ".xml");
	}
}
