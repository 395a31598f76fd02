/*
 * Checks the validating text fields of the dialogs by putting text into a field, calling
 * evaluateContent and reading the returned flag and the error status. Plain fields receive text
 * through setText on the field itself. Spinner-based date and time fields receive it through the
 * text field of their editor. The German locale is set once before any field is created.
 */
package de.dalbedor.view.dialogs.textfields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.resources.DateTime;
import de.wb.control.IValidable;
import de.wb.control.IValidable.EErrorStatus;

import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextfieldsTest
{
	@BeforeAll
	static void useGerman() throws Exception
	{
		LabelsCore.setLocale(Locale.GERMAN);
	}

	/**
	 * Works only for fields that are text components, since the cast throws otherwise. The text is
	 * set first so that evaluateContent judges exactly that text.
	 */
	private static boolean _isValid(IValidable p_oField, String p_strText)
	{
		((JTextComponent)p_oField).setText(p_strText);
		return p_oField.evaluateContent();
	}

	@Test
	void nonEmptyFieldNeedsMoreThanBlanks()
	{
		CNonEmptyTextfield oField = new CNonEmptyTextfield(null, 25);
		assertFalse(_isValid(oField, ""));
		// Blanks alone count as empty, while text with surrounding blanks is accepted.
		assertFalse(_isValid(oField, "   "));
		assertEquals(EErrorStatus.UNSPECIFIC, oField.getErrorStatus());
		assertTrue(_isValid(oField, " Projekt "));
	}

	@Test
	void filePathMustBeWritableAndNamesTheReason(@TempDir Path p_oDir) throws Exception
	{
		CLocalFilePathTextfield oField = new CLocalFilePathTextfield(null);
		// Each failure names its reason: blank text is an empty path, while a directory, a file in
		// a missing folder or a name containing a NUL character is an invalid path.
		assertFalse(_isValid(oField, "  "));
		assertEquals(EErrorStatus.WRONG_EMPTY_FILEPATH, oField.getErrorStatus());

		assertFalse(_isValid(oField, p_oDir.toString()));
		assertEquals(EErrorStatus.WRONG_INVALID_FILEPATH, oField.getErrorStatus());
		assertFalse(_isValid(oField, new File(p_oDir.toFile(), "missing/work.fred").getPath()));
		assertEquals(EErrorStatus.WRONG_INVALID_FILEPATH, oField.getErrorStatus());
		assertFalse(_isValid(oField, "work\0.fred"));
		assertEquals(EErrorStatus.WRONG_INVALID_FILEPATH, oField.getErrorStatus());

		// A file that does not exist yet is accepted when its folder exists.
		assertTrue(_isValid(oField, new File(p_oDir.toFile(), "work.fred").getPath()));
		assertEquals(EErrorStatus.WRONG_NO_ERROR, oField.getErrorStatus());
	}

	@Test
	void emptyDateAndTimeFieldsTakeNothingOrWhatTheParserReads()
	{
		CEmptyDateTextfield oDate = new CEmptyDateTextfield(null);
		// Empty text is valid but a single blank is not. The parser must also take the whole text,
		// so a trailing x or an impossible day fails.
		assertTrue(_isValid(oDate, ""));
		assertTrue(_isValid(oDate, "24.12.23"));
		assertFalse(_isValid(oDate, " "));
		assertFalse(_isValid(oDate, "31.02.23"));
		assertFalse(_isValid(oDate, "24.12.23x"));

		CEmptyTimeTextfield oTime = new CEmptyTimeTextfield(null);
		assertTrue(_isValid(oTime, ""));
		assertTrue(_isValid(oTime, "14:30"));
		assertFalse(_isValid(oTime, " "));
		assertFalse(_isValid(oTime, "14:3x"));
		assertEquals(EErrorStatus.UNSPECIFIC, oTime.getErrorStatus());
	}

	private static JTextComponent _editor(JSpinner p_oSpinner)
	{
		// Assumes the spinner's editor is a DefaultEditor; its text field holds what the user
		// typed.
		return ((JSpinner.DefaultEditor)p_oSpinner.getEditor()).getTextField();
	}

	@Test
	void dateAndTimeSpinnersGiveOneInstantAndRefuseBadText()
	{
		CDateTextfield oDate = new CDateTextfield(null);
		CTimeTextfield oTime = new CTimeTextfield(null);
		oDate.setFromCalendar(new GregorianCalendar(2023, Calendar.DECEMBER, 24, 8, 15));
		oTime.setFromCalendar(new GregorianCalendar(2020, Calendar.JANUARY, 1, 14, 30));
		assertTrue(oDate.evaluateContent() && oTime.evaluateContent());
		// getCalendar takes the date from the first field and the hour and minute from the second.
		// getAsMilliseconds of the date field gives midnight of that day.
		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 24, 14, 30).getTime(),
				DateTime.getCalendar(oDate, oTime).getTime());
		assertEquals(oDate.getAsMilliseconds(),
				new GregorianCalendar(2023, Calendar.DECEMBER, 24).getTimeInMillis());

		// Bad text typed into the editor makes evaluation fail, and valid text afterwards makes it
		// pass again.
		_editor(oDate).setText("31.02.23");
		assertFalse(oDate.evaluateContent());
		_editor(oTime).setText("14:xx");
		assertFalse(oTime.evaluateContent());
		_editor(oTime).setText("09:05");
		assertTrue(oTime.evaluateContent());

		CTimeDurationTextfield oDuration = new CTimeDurationTextfield(null, true);
		// 5415 seconds is 1 h 30 min 15 s.
		oDuration.setSecondsCount(5415);
		assertTrue(oDuration.evaluateContent());
		// unreadable text is stored as -1 when the field loses the focus
		oDuration.setSecondsCount(-1);
		assertFalse(oDuration.evaluateContent());
		assertEquals(EErrorStatus.UNSPECIFIC, oDuration.getErrorStatus());
	}
}
