/*
 * String helpers that convert between null and empty strings for storage and validate names and
 * short names against length limits, returning localized error texts. They also write booleans,
 * quoted CSV fields and multi-line comments to a Writer. The validators return null when the input
 * is valid and a message otherwise.
 */
package de.dalbedor.resources;

import java.io.IOException;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class StringFunctions
{
	
	public static final int MAX_NAME_LENGTH = 50;
	
	public static final int MAX_TASK_SHORT_NAME_LENGTH = 5;
	
	public static final int MAX_PERSON_SHORT_NAME_LENGTH = 5;
	
	
	private static final char QUOTATION_MARK = '"';

	
	private static final String LINE_BREAK_TO_REPLACE = "\n";
	
	
	private static final Pattern LINE_BREAK_PATTERN = Pattern.compile(LINE_BREAK_TO_REPLACE);
	
	
	private static final String LINE_BREAK_REPLACE_CSV = " ";
	
	
	private static final String LINE_BREAK_REPLACE_HTML = "<br>";
	
	
	/**
	 * Resolved once when the class loads, so Labels must be loadable first; writeBoolean always
	 * uses these cached texts.
	 */
	private static final String YES_LABEL = Labels.get("YES");
	
	private static final String NO_LABEL = Labels.get("NO");
	
	
	
	/**
	 * Empty strings are stored as null; readNullString reverses this, so a round trip turns both
	 * null and "" into "".
	 */
	public static String storeNullString(String p_strToStore)
	{
		if (p_strToStore == null || p_strToStore.length() == 0)
		{
			return null;
		}
		else
		{
			return p_strToStore;
		}
	}
	
	
	
	public static String readNullString(String p_strStoredNullString)
	{
		if (p_strStoredNullString == null)
		{
			return "";
		}
		else
		{
			return p_strStoredNullString;
		}
	}
	
	
	
	/**
	 * Returns "" for null and otherwise the input without surrounding whitespace.
	 */
	public static String getDeHTMLizedString(String p_strOriginalString)
	{
		String strRetVal;
		
		if (p_strOriginalString == null)
		{
			return "";
			
		}
		else
			strRetVal = p_strOriginalString.trim();
		
		if (strRetVal.length() > 0)
		{
			
		}
		
		return strRetVal;
	}
	
	
	
	public static String isNameValid(String p_strName)
	{
		if (p_strName == null || p_strName.trim().length() == 0)
		{
			return (Labels.get("WRONG_NAME_EMPTY"));
		}
		
		// The empty check uses the trimmed text but the length limit counts untrimmed characters;
		// e.g. "  a  " is non-empty and has length 5.
		if (p_strName.length() > StringFunctions.MAX_NAME_LENGTH)
		{
			return (Labels.get("WRONG_NAME_LONG", MAX_NAME_LENGTH));
		}
		
		return null;
	}
	
	
	
	public static String isTaskShortNameValid(String p_strShortName)
	{
		if (p_strShortName == null || p_strShortName.trim().length() == 0)
		{
			return (Labels.get("WRONG_SHORTNAME_EMPTY"));
		}
		
		if (p_strShortName.length() > StringFunctions.MAX_TASK_SHORT_NAME_LENGTH)
		{
			return (Labels.get("WRONG_SHORTNAME_LONG", MAX_TASK_SHORT_NAME_LENGTH));
		}
		
		return null;
	}
	
	
	
	public static String isPersonShortNameValid(String p_strShortName)
	{
		if (p_strShortName == null || p_strShortName.trim().length() == 0)
		{
			return (Labels.get("WRONG_SHORTNAME_EMPTY"));
		}
		
		if (p_strShortName.length() > StringFunctions.MAX_PERSON_SHORT_NAME_LENGTH)
		{
			return (Labels.get("WRONG_SHORTNAME_LONG", MAX_PERSON_SHORT_NAME_LENGTH));
		}
		
		return null;
	}
	
	
	
	/**
	 * Writes the localized yes or no text rather than true or false.
	 */
	public static void writeBoolean(Writer p_oTargetWriter, boolean p_bBoolean) throws IOException
	{
		p_oTargetWriter.write(p_bBoolean ? YES_LABEL : NO_LABEL);
	}
	
	
	
	/**
	 * Writes the content between double quotes, doubling any double quote it contains.
	 */
	public static void addQuotationMarksAndWrite(Writer p_oTargetWriter, String p_strContent) throws IOException
	{
		p_oTargetWriter.write(QUOTATION_MARK);
		// Example: a"b is written as "a""b" including the outer quotes; null content throws
		// NullPointerException.
		p_oTargetWriter.write(p_strContent.replace("\"", "\"\""));
		p_oTargetWriter.write(QUOTATION_MARK);
	}
	
	
	
	public static void writeCommentForCSV(Writer p_oTargetWriter, String p_strContent) throws IOException
	{
		// Only \n is replaced, so with \r\n line ends each \r stays inside the quoted field.
		Matcher matcher = LINE_BREAK_PATTERN.matcher(p_strContent);
		p_strContent = matcher.replaceAll(LINE_BREAK_REPLACE_CSV);
		
		addQuotationMarksAndWrite(p_oTargetWriter, p_strContent);
	}
	
	
	
	public static void writeCommentForHTML(Writer p_oTargetWriter, String p_strContent) throws IOException
	{
		// The text is written without HTML escaping; only line breaks become <br> tags.
		Matcher matcher = LINE_BREAK_PATTERN.matcher(p_strContent);
		p_strContent = matcher.replaceAll(LINE_BREAK_REPLACE_HTML);
		
		p_oTargetWriter.write(p_strContent);
	}
}
