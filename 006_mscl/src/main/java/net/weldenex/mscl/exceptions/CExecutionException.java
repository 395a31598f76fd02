/*
 * Checked exception that carries only a message string.
 */
package net.weldenex.mscl.exceptions;

public class CExecutionException extends Exception
{
	public CExecutionException( String p_strMessage )
	{
		super( p_strMessage );
	}
}
