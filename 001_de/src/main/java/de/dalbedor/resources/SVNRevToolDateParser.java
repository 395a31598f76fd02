/*
 * Parses "YYYY-MM-DD HH:MM:SS" timestamps into a UTC Calendar and formats them with the locale's
 * default pattern; input of another shape yields null or an empty string.
 */
package de.dalbedor.resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;


public class SVNRevToolDateParser
{
	private static final TimeZone UTC = TimeZone.getTimeZone("GMT+0");
	
	
	
	public static Calendar convertToCalendar(String p_strDateTime)
	{
		String astrParts[] = p_strDateTime.split(" ");
		
		if (astrParts.length != 2)
			return null;
		
		String astrDate[] = astrParts[0].split("-");
		String astrTime[] = astrParts[1].split(":");
		
		// Parts that are not numbers still pass this check and make Integer.parseInt throw
		// NumberFormatException.
		if (astrDate.length != 3 || astrTime.length != 3)
			return null;
		
		Calendar oCal = Calendar.getInstance(UTC);
		
		// Calendar months are zero-based, so a month part of "03" becomes 2.
		oCal.set(Integer.parseInt(astrDate[0]),
			Integer.parseInt(astrDate[1]) - 1,
			Integer.parseInt(astrDate[2]),
			Integer.parseInt(astrTime[0]),
			Integer.parseInt(astrTime[1]),
			Integer.parseInt(astrTime[2]));
		oCal.set(Calendar.MILLISECOND, 0);
		
		return oCal;
	}
	
	
	public static String convertToString(String p_strDateTime)
	{
		Calendar oDate = convertToCalendar(p_strDateTime);
		
		if (oDate == null)
			return "";
		
		// Formats in the JVM's default time zone, not in UTC.
		SimpleDateFormat oFormater = new SimpleDateFormat();
		
		return oFormater.format(oDate.getTime());
	}
}
