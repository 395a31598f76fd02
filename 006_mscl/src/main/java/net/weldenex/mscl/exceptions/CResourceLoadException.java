/*
 * Builds a multi-line message naming the resource type, the class the path was resolved against
 * and the path, with an optional reason line.
 */
package net.weldenex.mscl.exceptions;

/**
 * Resource load exception. Is thrown if the resource cannot be loaded.
 */
public class CResourceLoadException extends Exception
{
	public CResourceLoadException( Class p_oPathClass, String p_strPath, Class p_oResClass )
	{
		this( p_oPathClass, p_strPath, p_oResClass, null );
	}
	
	public CResourceLoadException( Class p_oPathClass, String p_strPath, Class p_oResClass, String p_strReason )
	{
		// Example: type URL, class pkg.Foo, path /a.png and reason "x" give "Could not load
		// resource:\n  Type: java.net.URL\n  Path: [pkg.Foo]/a.png\n  Reason: x". A null reason
		// leaves out the last line.
		super(
				String.format( "Could not load resource:\n"
						+ "  Type: %s\n"
						+ "  Path: [%s]%s"
						+ "%s",
						p_oResClass.getName(),
						p_oPathClass.getName(),
						p_strPath,
						p_strReason != null ? String.format( "\n  Reason: %s", p_strReason ) : ""
				) );
	}
}
