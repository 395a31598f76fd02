/*
 * Reads a whole file or stream into memory at once through ResourceLoader.convertToString and
 * splits it into lines for indexed access. The filename constructors and the static helpers open
 * the file themselves and always close it after reading.
 */
package net.weldenex.mscl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TextFile
{
	/**
	 * Matches CRLF, a lone CR, or LF, and the lookahead keeps CRLF as one break. String.split
	 * drops trailing empty strings, so "a\r\nb\n\n" gives ["a", "b"].
	 */
	private static final String SPLITTER = "\r\n|\r(?!\n)|\n";
	
	private final String[] mf_astrLines;
	
	public TextFile( String p_strFilename ) throws FileNotFoundException, IOException
	{
		this( new FileInputStream( p_strFilename ), true );
	}
	
	public TextFile( String p_strFilename, String p_strEncoding ) throws FileNotFoundException, IOException
	{
		this( new FileInputStream( p_strFilename ), p_strEncoding, true );
	}
	
	public TextFile( InputStream p_oInputStream, boolean p_bCloseStreamAfterReading ) throws IOException
	{
		// A null encoding means the platform default charset.
		this( p_oInputStream, null, p_bCloseStreamAfterReading );
	}
	
	public TextFile( InputStream p_oInputStream, String p_strEncoding, boolean p_bCloseStreamAfterReading ) throws IOException
	{
		mf_astrLines = ResourceLoader.convertToString( p_oInputStream, p_strEncoding, p_bCloseStreamAfterReading ).split( SPLITTER );
	}
	
	public int getLineCount()
	{
		return mf_astrLines.length;
	}
	
	public String getLine( int p_iLine )
	{
		// Valid indexes run from 0 to getLineCount() - 1. Any other index throws
		// ArrayIndexOutOfBoundsException.
		return mf_astrLines[p_iLine];
	}
	
	public String[] getLines()
	{
		// Returns the internal array itself, so changes to it are visible through this object.
		return mf_astrLines;
	}
	
	public static String[] getLines( String p_strFilename ) throws FileNotFoundException, IOException
	{
		return getLines( p_strFilename, null );
	}
	
	public static String[] getLines( String p_strFilename, String p_strEncoding ) throws FileNotFoundException, IOException
	{
		return new TextFile( p_strFilename, p_strEncoding ).mf_astrLines;
	}
}
