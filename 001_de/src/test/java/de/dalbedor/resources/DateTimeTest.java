/*
 * Checks that DateTime turns typed date and time strings into a Calendar, and back again, under
 * the locale that LabelsCore sets. Each test sets its own locale first, because JUnit does not fix
 * test order, and German is restored after the class so later tests see it.
 */
package de.dalbedor.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.labels.LabelsCore;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class DateTimeTest
{
	@AfterAll
	static void resetLocale() throws Exception
	{
		LabelsCore.setLocale(Locale.GERMAN);
	}

	private static void _assertDateTime(Calendar p_oCalendar)
	{
		// Compares instants with 24 Dec 2023 14:30 in the default time zone; Calendar months count
		// from 0, hence the DECEMBER constant.
		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 24, 14, 30).getTime(),
				p_oCalendar.getTime());
	}

	@Test
	void typedDateAndTimeParseInGerman() throws Exception
	{
		LabelsCore.setLocale(Locale.GERMAN);
		_assertDateTime(DateTime.getCalendar("24.12.23", "14:30"));
		assertTrue(DateTime.isValidTimeFormat("14:30"));
		assertFalse(DateTime.isValidTimeFormat("14:30x"));
		// The format is right but the hour is out of range, so "25:00" is rejected.
		assertFalse(DateTime.isValidTimeFormat("25:00"));
		// An empty time gives null rather than a calendar at midnight.
		assertNull(DateTime.getCalendar("24.12.23", ""));
		// what is shown is read back the same way
		Calendar oShown = new GregorianCalendar(2023, Calendar.DECEMBER, 24, 14, 30);
		// Formatting a calendar and parsing the strings back must give the same instant.
		_assertDateTime(DateTime.getCalendar(DateTime.getDateString(oShown), DateTime.getTimeString(oShown)));
	}

	@Test
	void typedDateAndTimeParseInEnglish() throws Exception
	{
		LabelsCore.setLocale(Locale.ENGLISH);
		// English uses month/day/two-digit year and a 12-hour clock, so 2:30 PM is 14:30.
		_assertDateTime(DateTime.getCalendar("12/24/23", "2:30 PM"));
		assertTrue(DateTime.isValidTimeFormat("2:30 PM"));
		assertFalse(DateTime.isValidDateFormat("24.12.23"));
		assertTrue(DateTime.isValidDateFormat("12/24/23"));
	}
}
