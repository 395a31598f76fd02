package de.dalbedor.resources;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LabelsCore;
import com.sun.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import de.dalbedor.view.dialogs.textfields.CDateTextfield;
import de.dalbedor.view.dialogs.textfields.CTimeTextfield;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class with static functions to get different values out of a string
 * 
 */
public class DateTime
{
	//------------------------------------------------------------
	// Public Constants
	//------------------------------------------------------------

	/**
	 * The number of milliseconds per hour.
	 */
	public static final long MILLISECONDS_PER_HOUR = (60 * 60 * 1000);

	/**
	 * The number of milliseconds per minute.
	 */
	public static final long MILLISECONDS_PER_MINUTE = (60 * 1000);

	//------------------------------------------------------------
	// Private Constants
	//------------------------------------------------------------

	/** duration math constant - DON'T CHANGE THIS. */
	private static final int MINUTES_PER_HOUR = 60;

	/** duration math constant - DON'T CHANGE THIS. */
	private static final int HOURS_PER_DAY = 24;

	/** symbol to mark day and day+time duration strings - DON'T CHANGE THIS. */
	private static final char DAY_SYMBOL = 'd';

	//------------------------------------------------------------
	// Members
	//------------------------------------------------------------

	/** DateFormatter to read the Date as String */
	private static DateFormat ms_oDateFormatter;

	/** DateFormatter to read the Time as String */
	private static DateFormat ms_oTimeFormatter;

	/** DateFormatter to read the DateTime as String */
	private static DateFormat ms_oDateTimeFormatter;

	/** the actual format-pattern for the date-format; e.g. yyyy-MM-dd */
	private static String ms_oDateFormatPattern;

	/** the actual format-pattern for the time-format */
	private static String ms_oTimeFormatPattern;

	/**
	 * the readable format-pattern for the date-format; e.g. yyyy-MM-dd in lower
	 * case
	 */
	private static String ms_oReadableDateFormatPattern;

	/**
	 * the readable format-pattern for the time-format; e.g. hh:mm:ss in lower
	 * case
	 */
	private static String ms_oReadableTimeFormatPattern;

	/**
	 * The duration field represents the difference of two times (e.g. 14:45).
	 * This pattern is constant. It has to be manually converted to it's
	 * appropriate time format (not date format!).
	 */
	private static final String ms_oDurationFormatPattern = "hh:mm";

	/**
	 * the current date formatted with the date-format; used as date part
	 * when parsing a time
	 */
	private static String ms_oParseableDate;

	/** format-patern to parse month and year of a date */
	private static final SimpleDateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat(
			"MMMMM yy");

	/** Format pattern for millisecond durations */
	private static final String FORMAT_MILLISECOND_DURATION = "%02d:%02d.%03d";

	/** RegEx pattern of durations string without days (other format: dd hh:mm) */
	private static final Pattern DURATION_PATTERN = Pattern
			.compile("(\\d+)\\:(\\d+)");

	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------

	/*
	 * STATIC INITIALIZATION
	 */
	static
	{
		// The formatters must exist before any other static method runs, so they are built before
		// the listener is registered. Later refreshes happen only when the locale changes.
		FormatRefresher.recreateFormatter();

		// Actualize format when the labels are changed
		LabelsCore.addLabelsChangeListener(new FormatRefresher(),
				BaseEventManager.ERefType.REGULAR);
	}

	//------------------------------------------------------------
	// Formatter
	//------------------------------------------------------------

	/** @return real date-time pattern which was fetched from locale, e.g. yyyy-MM-dd */
	public static String getDateFormatPattern()
	{
		// Taken from the locale's SHORT date format, so the pattern changes whenever the locale
		// changes.
		return ms_oDateFormatPattern;
	}

	/**
	 * @return a minimized date-time pattern, which was fetched from locale and
	 *         makes a readable date string (used for view hints or messages)
	 *         e.g. yyyy-MM-dd
	 */
	public static String getReadableDateFormatPattern()
	{
		return ms_oReadableDateFormatPattern;
	}

	/** @return time format pattern e.g. HH:mm */
	public static String getTimeFormatPattern()
	{
		return ms_oTimeFormatPattern;
	}

	/**
	 * @return a minimized time pattern, which was fetched from locale and
	 *         makes a readable time string (used for view hints or messages)
	 *         e.g. hh:mm
	 */
	public static String getReadableTimeFormatPattern()
	{
		return ms_oReadableTimeFormatPattern;
	}

	/**
	 * @return hh:mm which is our default date-time-differrence format-pattern
	 *         which is NOT locale-sensitive!
	 */
	public static String getDurationFormatPattern()
	{
		return ms_oDurationFormatPattern;
	}

	/** @return the current actual date as string */
	public static String getCurrentDate()
	{
		Calendar oCalendar = Calendar.getInstance();
		return (ms_oDateFormatter.format(oCalendar.getTime()));
	}

	/** @return the current actual time as string */
	public static String getCurrentTime()
	{
		Calendar oCalendar = Calendar.getInstance();
		return (ms_oTimeFormatter.format(oCalendar.getTime()));
	}

	/**
	 * @param p_sTestThis
	 *            the given string to test
	 * 
	 * @return true if {@code p_sTestThis} is a valid time-format, checked
	 *         together with the date represented by {@code ms_oParseableDate}
	 *         <p>
	 *         The method uses
	 *         {@link DateTime#getCalendar(String, String)} internally and hence
	 *         accepts the same time formats (also listed in the DateFormat
	 *         documentation). These include time formats like 9:00 (allowed by
	 *         {@link DateFormat}).
	 */
	public static boolean isValidTimeFormat(String p_sTestThis)
	{
		// A bare time is checked by joining it with today's date string as it was when the
		// formatters were last rebuilt. Only the time part decides the result.
		return getCalendar(ms_oParseableDate, p_sTestThis) != null;
	}

	/**
	 * @param p_sTestThis
	 *            the given string to test
	 * 
	 * @return true if {@code p_sTestThis} is a valid date-format, check using
	 *         the pattern represented by {@code ms_oDateFormatPattern}
	 */
	public static boolean isValidDateFormat(String p_sTestThis)
	{
		return getCalendar(p_sTestThis) != null;
	}

	/**
	 * Takes the two string with date and time; the date string has to follow
	 * the extracted date-format (e.g. "yyyy-mm-dd"); the time string end enhance
	 * the date and to parse the correct time value by parseing a combined date-
	 * and time-string; returns null if there where any problems like the given
	 * date and/or time have wrong formats or there are parsing problems
	 * 
	 * @return the calendar object with day- and timing-values
	 */
	public static Calendar getCalendar(String p_sDate, String p_sTime)
	{
		Date oDate;
		Calendar oCal;
		if(p_sDate == null || p_sTime == null)
			return null;

		// The combined text must match ms_oDateTimeFormatter, whose pattern joins the date and
		// time patterns with this same space.
		String dateAndDuration = p_sDate + " " + p_sTime; // Get date with
															// time of day
		ParsePosition parsePosition = new ParsePosition(0);

		// parse with a ParsePosition returns null instead of throwing. The index check also
		// rejects input with trailing text, such as a valid time followed by extra letters.
		if((oDate = ms_oDateTimeFormatter.parse(dateAndDuration, parsePosition)) == null
				|| parsePosition.getIndex() != dateAndDuration.length())
			return null;

		oCal = Calendar.getInstance();
		oCal.setTime(oDate);
		return oCal;
	}

	/**
	 * @param p_sDate
	 *            the date of the calendar
	 * 
	 * @return calendar object with only set date-values
	 */
	public static Calendar getCalendar(String p_sDate)
	{
		Date oDate = null;
		Calendar oCal = null;

		if(p_sDate == null)
			return null;

		ParsePosition parsePosition = new ParsePosition(0);

		if((oDate = ms_oDateFormatter.parse(p_sDate, parsePosition)) == null
				|| parsePosition.getIndex() != p_sDate.length())
			return null;

		oCal = Calendar.getInstance();
		oCal.setTime(oDate);
		return oCal;

	}

	/** calculates duration between two days; inverse return values ok*/
	public static int calculateDurationInt(Calendar start, Calendar end)
	{
		// The difference is truncated toward zero. 90 seconds gives 1 and minus 90 seconds gives
		// -1; end before start gives a negative result.
		long lRes = end.getTimeInMillis() - start.getTimeInMillis();
		lRes /= MILLISECONDS_PER_MINUTE;

		return (int) lRes;
	}

	/**
	 * 
	 * @param p_oCalendar
	 *            the calendar which will be extracted to a date string
	 * 
	 * @return date-string e.g. yyyy-mm-dd
	 */
	public static String getDateString(Calendar p_oCalendar)
	{
		return (ms_oDateFormatter.format(p_oCalendar.getTime()));
	}

	/**
	 * 
	 * @param p_oCalendar
	 *            the calendar which will be extracted to a time string
	 * 
	 * @return time-string e.g. "hh:mm"
	 */
	public static String getTimeString(Calendar p_oCalendar)
	{
		return ms_oTimeFormatter.format(p_oCalendar.getTime());
	}

	/**
	 * 
	 * @param p_oCalendar
	 *            the calendar which will be extracted to a date-/time- string
	 * 
	 * @return date-/time- string
	 */
	public static String getDateTimeString(Calendar p_oCalendar)
	{
		return ms_oDateTimeFormatter.format(p_oCalendar.getTime());
	}

	/**
	 * 
	 * @param p_oCalendar
	 *            the calendar which will be extracted to a month-year string
	 * 
	 * @return month-year string, e.g. November 06
	 */
	public static String getMonthYearString(Calendar p_oCalendar)
	{
		// This formatter uses the default locale fixed at class load, not the labels locale, and
		// is not rebuilt on locale changes. Like every DateFormat, the shared instance is not
		// built for concurrent use.
		return MONTH_YEAR_FORMAT.format(p_oCalendar.getTime());
	}

	/**
	 * construct calendar object with date-values
	 * 
	 * @param p_oDateBegin
	 *            the begining day
	 * @param p_iDuration
	 *            the duration in minutes
	 * 
	 * @return the calendar object with calculated date values
	 */
	public static Calendar getEndDateByDuration(Calendar p_oDateBegin,
			int p_iDuration)
	{
		Calendar oCalendar = null;
		// Works on a clone, so the caller's calendar stays unchanged. Negative durations move
		// backward, and add carries over into days and months.
		oCalendar = (Calendar) p_oDateBegin.clone();
		oCalendar.add(Calendar.MINUTE, p_iDuration);

		return oCalendar;
	}

	/**
	 * construct calendar object with date-values
	 * 
	 * @param p_lTimeInMillis
	 *            begintime in millis
	 * @param p_iDuration
	 *            the duration in minutes
	 * 
	 * @return the calendar object with calculated date values
	 */
	public static Calendar getEndDateByDuration(long p_lTimeInMillis,
			int p_iDuration)
	{
		Calendar oCalendar = createCalendar(p_lTimeInMillis);
		oCalendar.add(Calendar.MINUTE, p_iDuration);

		return oCalendar;
	}

	/**
	 * Construct a duration string.
	 * 
	 * @param p_iDuration
	 *            the minutes of the duration
	 * @param p_bProduceDays
	 *            if true the returned string has day, hours and minutes,
	 *            otherwise only hours and minutes
	 * 
	 * @return the duration string
	 */
	public static String getDurationString(int p_iDuration,
			boolean p_bProduceDays)
	{
		int iLeftoverMinutes = 0;
		int iHours = 0;
		int iLeftoverHours = 0;
		int iDays = 0;

		// For example, 1530 minutes gives 25 hours, 30 minutes, 1 day and 1 leftover hour. That
		// yields "1d 01:30" with days and "25:30" without.
		iHours = p_iDuration / MINUTES_PER_HOUR;
		iLeftoverMinutes = p_iDuration % MINUTES_PER_HOUR;
		iDays = iHours / HOURS_PER_DAY;
		iLeftoverHours = iHours % HOURS_PER_DAY;

		// With less than a day, the day form is skipped even when asked for. 90 minutes always
		// gives "01:30".
		if(iDays == 0)
		{
			p_bProduceDays = false;
		}

		if(p_bProduceDays)
		{
			return (String.format("%d%c %02d:%02d", new Integer(iDays),
					new Character(DAY_SYMBOL), new Integer(iLeftoverHours),
					new Integer(iLeftoverMinutes)));
		}
		else
		{
			return (String.format("%02d:%02d", new Integer(iHours), new Integer(
					iLeftoverMinutes)));
		}
	}

	
	/**
	 * Get an exact string representation of a duration in millis.
	 * 
	 * @param p_lDuration
	 *            Duration time in milliseconds
	 * @return String in format mm:ss.ms
	 */
	public static String getExactDurationString(long p_lDuration)
	{
		// For example, 125250 ms gives 2 min, 5 s, 250 ms, written "02:05.250". Minutes never roll
		// into hours, so one hour prints as "60:00.000".
		long lMinutes = p_lDuration / (MILLISECONDS_PER_MINUTE);
		long lSeconds = (p_lDuration - lMinutes
				* (MILLISECONDS_PER_MINUTE)) / 1000L;
		long lMilliSeconds = p_lDuration - lMinutes
				* (MILLISECONDS_PER_MINUTE) - lSeconds * 1000L;

		return (String.format(FORMAT_MILLISECOND_DURATION, new Long(lMinutes),
				new Long(lSeconds), new Long(lMilliSeconds)));
	}

	/**
	 * returns the duration extracted to an integer in minutes
	 * 
	 * @param p_sDuration
	 *            the duration, stored as a String, e.g. 14:55
	 * 
	 * @return the duration as an integer in minutes;
	 *         <p>
	 *         if there are parsing problems the return value is -1
	 */

	public static int getDurationInt(String p_sDuration)
	{
		// Campare with regex pattern
		Matcher matcher = DURATION_PATTERN.matcher(p_sDuration);
		// Only digits:digits is accepted, so the "1d 01:30" form from getDurationString returns
		// -1. Minutes are not range-checked: "1:75" gives 135.
		if(matcher.matches() == false)
			return -1;

		// Get values from regex match
		int iMinutes;
		int iHours;

		try
		{
			iHours = Integer.parseInt(matcher.group(1));
			iMinutes = Integer.parseInt(matcher.group(2));
		}
		catch(NumberFormatException e)
		{
			// Reached when a digit run is too long for an int.
			return -1;
		}

		// Calculate value
		return iHours * 60 + iMinutes;
	}

	/**
	 * Construct calendar object with date and time values.
	 * 
	 * @param p_lTimeInMillis
	 *            time in milliseconds - as returned by
	 *            <code>Calendar.getTimeInMillis()<code>
	 *            , for example.
	 * @return Calendar object representing time
	 */
	public static Calendar createCalendar(long p_lTimeInMillis)
	{
		// Instants before the epoch give null instead of a calendar.
		if(p_lTimeInMillis < 0)
			return null;
		Calendar oCalendar = Calendar.getInstance();
		oCalendar.setTimeInMillis(p_lTimeInMillis);
		return oCalendar;
	}

	/**
	 * extracts a CDateTextfield and CTimeTextfield to a Calendar object which
	 * contains hours and minutes
	 * 
	 * @param dateTextfield
	 *            the CDateTextfield
	 * @param timeTextfield
	 *            the CTimeTextfield
	 * 
	 * @return calendar object with day- and timing-values
	 */
	public static Calendar getCalendar(CDateTextfield dateTextfield,
			CTimeTextfield timeTextfield)
	{
	    Calendar calendarDate = dateTextfield.getAsCalendar();
		Calendar calendarTime = timeTextfield.getAsCalendar();

		// The day comes from the date field. Only hour and minute come from the time field; its
		// date part is ignored.
		calendarDate.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
		calendarDate.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
	    // Cleared fields count as zero, so equal inputs give equal instants regardless of when the
	    // fields were filled.
	    calendarDate.clear(Calendar.SECOND);
	    calendarDate.clear(Calendar.MILLISECOND);
	    return calendarDate;
	}

	/**
	 * takes a regular calendar object and converts this object to an XML
	 * conform date-time-string
	 * 
	 * @param p_oCalendar
	 *            a regular java Calendar object containing date-, time-, and
	 *            time-zone information
	 * @return XML-conform date-time-string. e.g. 2006-11-21T16:45:00Z
	 */
	public static String getXMLDateTime(Calendar p_oCalendar)
	{
		// Only the instant is copied. The result uses the default time zone, not the zone of
		// p_oCalendar.
		GregorianCalendar asGregorian = new GregorianCalendar();
		asGregorian.setTime(p_oCalendar.getTime());

		// XMLGregorianCalendarImpl is a JDK-internal class, not part of the public javax.xml API.
		return new XMLGregorianCalendarImpl(asGregorian).toXMLFormat();
	}

	/**
	 * @return XML-date-time-tring with the current actual time
	 */
	public static String getCurrentXMLDateTime()
	{
		return DateTime.getXMLDateTime(Calendar.getInstance());
	}

	/**
	 * parse am XML-date-time-string to the regular Java Calendar object
	 * 
	 * @param p_sDateTime
	 *            XML-conform date-time-string e.g. 2006-11-21T16:45:00Z
	 * 
	 * @return Java-Calendar with date, time and timezone settings; will return
	 *         NULL if there are parsing-problems
	 */
	public static Calendar parseXMLDateTime(String p_sDateTime)
	{
		try
		{
			// NullPointerException and IllegalArgumentException are turned into null. Any other
			// exception thrown while parsing reaches the caller.
			GregorianCalendar asGregorian = XMLGregorianCalendarImpl.parse(
					p_sDateTime).toGregorianCalendar();
			Calendar asCalendar = Calendar.getInstance();
			// The parsed instant is kept, but the returned calendar uses the default time zone,
			// not the zone offset from the string.
			asCalendar.setTime(asGregorian.getTime());

			return asCalendar;
		}
		catch(NullPointerException p_oException)
		{
			return null;
		}
		catch(IllegalArgumentException p_oException)
		{
			return null;
		}
	}

	/*
	 * PRIVATE SECTION
	 */

	//------------------------------------------------------------
	// Private static subclasses
	//------------------------------------------------------------

	/**
	 * Changes the formatter to the new locale
	 */
	private static class FormatRefresher implements LabelsCore.ILabelsChangeListener
	{
		public void labelsChanged(boolean p_bLocaleHasChanged)
		{
			if(p_bLocaleHasChanged)
				recreateFormatter();
		}

		public static void recreateFormatter()
		{
			Locale oCurLocale = LabelsCore.getLocale();
			if(oCurLocale == null)
			{
				// If the labels give no locale, the JVM default locale is used.
				oCurLocale = Locale.getDefault();
			}

			ms_oDateFormatter = DateFormat.getDateInstance(DateFormat.SHORT,
					oCurLocale);
			ms_oTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT,
					oCurLocale);
			// Not the locale's own date-time pattern: that may join date and time with ", ".
			ms_oDateTimeFormatter = new SimpleDateFormat(((SimpleDateFormat) ms_oDateFormatter).toPattern()
					+ " " + ((SimpleDateFormat) ms_oTimeFormatter).toPattern(), oCurLocale);

			// Non-lenient parsing rejects impossible dates such as February 30 instead of rolling
			// them into the next month.
			ms_oDateFormatter.setLenient(false);
			ms_oTimeFormatter.setLenient(false);
			ms_oDateTimeFormatter.setLenient(false);

			// The cast relies on DateFormat factories returning SimpleDateFormat; any other
			// DateFormat would throw ClassCastException here.
			ms_oDateFormatPattern = ((SimpleDateFormat) ms_oDateFormatter)
					.toPattern();
			// The lowercased pattern is only for hints. It must not be used for formatting,
			// because lowercase mm means minutes and hh means 1-12 hours.
			ms_oReadableDateFormatPattern = ms_oDateFormatPattern.toLowerCase();

			ms_oTimeFormatPattern = ((SimpleDateFormat) ms_oTimeFormatter)
					.toPattern();
			ms_oReadableTimeFormatPattern = ms_oTimeFormatPattern.toLowerCase();

			// Captured once per refresh. It only serves as a valid date for time checks, so it
			// does not need to be today's date.
			ms_oParseableDate = ms_oDateFormatter.format(new Date());
		}
	}
}
