/*
 * Registers one label group with an empty prefix, so it answers every key, and checks the lookup
 * order of current, neutral and default files. It also covers formatting with and without
 * arguments, unknown and empty keys, and default files that fail to load. LabelsCore is static, so
 * the locale set by one test persists; tests that depend on the locale set it first.
 */
package com.weldenex.ixml.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weldenex.ixml.common.BaseEventManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LabelsCoreTest
	{
	/** A group like the app's Labels: files "labels/<base>_<language>.xml" and "labels/<base>.xml". */
	private static class TestGroup extends LabelGroup
		{
		TestGroup() throws LocaleLoadException
			{
			// The German default file is loaded inside this constructor, so it must exist or the
			// constructor throws.
			super("", Locale.GERMAN);
			}

		/** Called from the super constructor, so it must not use instance fields. */
		String getBase()
			{
			return "Test";
			}

		@Override
		protected InputStream getLabelsFile(Locale p_oLocale)
			{
			// Only the language picks the file, so a locale with a country uses the same file.
			return getClass().getResourceAsStream("/labels/" + getBase() + "_" + p_oLocale.getLanguage() + ".xml");
			}

		@Override
		protected InputStream getNeutralLabelsFile()
			{
			return getClass().getResourceAsStream("/labels/" + getBase() + ".xml");
			}
		}

	@BeforeAll
	static void registerGroup() throws Exception
		{
		LabelsCore.addLabelGroup(new TestGroup());
		}

	@Test
	void looksUpInCurrentThenNeutralThenDefaultAndTellsListenersOfSwitch() throws Exception
		{
		List<Boolean> aEvents = new ArrayList<Boolean>();
		LabelsCore.ILabelsChangeListener oListener = aEvents::add;
		LabelsCore.addLabelsChangeListener(oListener, BaseEventManager.ERefType.REGULAR);
		LString oGreeting = LabelsCore.getLS("Greeting");

		LabelsCore.setLocale(Locale.ENGLISH);
		assertEquals(List.of(true), aEvents);
		assertEquals(Locale.ENGLISH, LabelsCore.getLocale());
		assertEquals("Hello", LabelsCore.get("Greeting"));
		assertEquals("OK", LabelsCore.get("Text.OK"));
		// The English file lacks this key, so the text comes through to the German default file.
		assertEquals("Übernehmen", LabelsCore.get("OnlyGerman"));
		// An LString made before the switch reads the new text, since each call looks it up again.
		assertEquals("Hello", oGreeting.toString());
		assertEquals("2 entries", LabelsCore.getLS("Count").format(2));

		LabelsCore.setLocale(Locale.GERMAN);
		assertEquals("Hallo", oGreeting.toString());
		assertEquals("2 Einträge", LabelsCore.get("Count", 2));

		// No French file: everything comes from the neutral and German files.
		LabelsCore.setLocale(Locale.FRENCH);
		assertEquals("Hallo", LabelsCore.get("Greeting"));
		assertEquals("OK", LabelsCore.get("Text.OK"));
		// Each setLocale fires one event with true, including the switch to a locale without a
		// file.
		assertEquals(List.of(true, true, true), aEvents);
		// Removed so that later locale switches in other tests do not add to this list.
		LabelsCore.removeLabelsChangeListener(oListener);
		}

	@Test
	void formatsOnlyWhenGivenArguments() throws Exception
		{
		// Set here because the order of the tests is not fixed.
		LabelsCore.setLocale(Locale.GERMAN);
		// Without arguments the text is not passed to String.format, so the lone % is returned as
		// it is.
		assertEquals("100 %", LabelsCore.get("Share"));
		// An empty argument array counts as no arguments.
		assertEquals("%d Einträge", LabelsCore.get("Count", new Object[0]));
		assertEquals("%d Einträge", LabelsCore.getLS("Count").toString());
		assertEquals("3 Einträge", LabelsCore.get("Count", 3));
		}

	@Test
	void unknownAndEmptyKeys()
		{
		assertNull(LabelsCore.getNullable("NoSuchKey"));
		assertNull(LabelsCore.getNullable(""));
		// An unknown key comes back wrapped in exclamation marks instead of null.
		assertEquals("!NoSuchKey!", LabelsCore.get("NoSuchKey"));
		}

	@Test
	void missingOrCorruptDefaultFileFails()
		{
		// The override is already in effect while the super constructor loads files, so the
		// default file is looked up under Missing; LabelGroup throws both when that file is absent
		// and when loadFromXML cannot read it.
		assertThrows(LabelGroup.LocaleLoadException.class, () -> new TestGroup()
			{
			@Override
			String getBase()
				{
				return "Missing";
				}
			});
		assertThrows(LabelGroup.LocaleLoadException.class, () -> new TestGroup()
			{
			@Override
			String getBase()
				{
				return "Broken";
				}
			});
		}
	}
