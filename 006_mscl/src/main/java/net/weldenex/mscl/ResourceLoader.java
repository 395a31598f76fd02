/*
 * Loads classpath resources found relative to a class, or to an instance's runtime class, as
 * streams, URLs, icons, buffered images or audio clips, and reads a stream into a string. Each
 * resource kind has an "Excpt" variant that throws CResourceLoadException and a variant that
 * catches it and returns null. The Object overloads only call getClass() and forward. Icons and
 * audio clips are built from the URL lookup, and buffered images are built from a preloaded icon,
 * so one missing path fails the same way for every kind.
 */
package net.weldenex.mscl;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.ImageIcon;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.GUIHelper;

/**
 * Implementation of a resource loader. Wraps nearly every type of resource.
 */
public class ResourceLoader
{
	private ResourceLoader()
	{}
	
	// InputStream
	
	public static InputStream loadResourceExcpt( Object p_oInstance, String p_strPath ) throws CResourceLoadException
	{
		// Uses the runtime class, so a subclass in another package resolves relative paths against
		// its own package, not against this caller's declaring class.
		return loadResourceExcpt( p_oInstance.getClass(), p_strPath );
	}
	
	/**
	 * Class.getResourceAsStream treats a path without a leading slash as relative to the class's
	 * package, and a path with one as relative to the classpath root. A missing resource comes
	 * back as null, which becomes a CResourceLoadException naming InputStream.
	 */
	public static InputStream loadResourceExcpt( Class p_oClass, String p_strPath ) throws CResourceLoadException
	{
		InputStream oStream = p_oClass.getResourceAsStream( p_strPath );
		
		if ( oStream == null )
		{
			throw new CResourceLoadException( p_oClass, p_strPath, InputStream.class );
		}
		
		return oStream;
	}
	
	public static InputStream loadResource( Object p_oInstance, String p_strPath )
	{
		return loadResource( p_oInstance.getClass(), p_strPath );
	}
	
	public static InputStream loadResource( Class p_oClass, String p_strPath )
	{
		try
		{
			// Any load failure is turned into null, so callers of the non-throwing variants must
			// check the result.
			return loadResourceExcpt( p_oClass, p_strPath );
		} catch ( CResourceLoadException e )
		{
			return null;
		}
	}
	
	// Text file
	
	public static String convertToString( InputStream p_oStream, String p_strEncoding, boolean p_bCloseStream ) throws IOException
	{
		InputStreamReader oReader;
		
		// A null encoding uses the platform default charset. Otherwise Charset.forName throws for
		// an unknown or unsupported name.
		if ( p_strEncoding == null )
		{
			oReader = new InputStreamReader( p_oStream );
		} else
		{
			oReader = new InputStreamReader( p_oStream, Charset.forName( p_strEncoding ) );
		}
		
		BufferedReader oBufferedReader = new BufferedReader( oReader );
		
		StringBuilder oString = new StringBuilder( 4096 );
		char[] achBuffer = new char[4096];
		
		try
		{
			int iReadChars = 0;
			
			do
			{
				// Reads up to 4096 chars per call and appends only the count actually read. For
				// example, a 5000-char stream may return 4096, then 904, and then -1 ends the
				// loop.
				iReadChars = oBufferedReader.read( achBuffer );
				
				if ( iReadChars == -1 )
					break;
				
				oString.append( achBuffer, 0, iReadChars );
				
			} while ( true );
		} finally
		{
			// The underlying stream is closed on success or on IOException only when the flag asks
			// for it. Otherwise the caller keeps ownership of the stream and must close it.
			if ( p_bCloseStream )
			{
				p_oStream.close();
			}
		}
		
		return oString.toString();
	}
	
	// URL
	
	public static URL getResourceURLExcpt( Object p_oInstance, String p_strPath ) throws CResourceLoadException
	{
		return getResourceURLExcpt( p_oInstance.getClass(), p_strPath );
	}
	
	public static URL getResourceURLExcpt( Class p_oClass, String p_strPath ) throws CResourceLoadException
	{
		// Resolves the path the same way as getResourceAsStream. A null URL means nothing was
		// found.
		URL oURL = p_oClass.getResource( p_strPath );
		
		if ( oURL == null )
		{
			throw new CResourceLoadException( p_oClass, p_strPath, URL.class );
		}
		
		return oURL;
	}
	
	public static URL getResourceURL( Object p_oInstance, String p_strPath )
	{
		return getResourceURL( p_oInstance.getClass(), p_strPath );
	}
	
	public static URL getResourceURL( Class p_oClass, String p_strPath )
	{
		try
		{
			return getResourceURLExcpt( p_oClass, p_strPath );
		} catch ( CResourceLoadException e )
		{
			return null;
		}
	}
	
	// ImageIcon
	
	public static ImageIcon getIconExcpt( Object p_oInstance, String p_strPath ) throws CResourceLoadException
	{
		return getIconExcpt( p_oInstance.getClass(), p_strPath );
	}
	
	public static ImageIcon getIconExcpt( Class p_oClass, String p_strPath ) throws CResourceLoadException
	{
		// Fails first on a missing URL and then requires GUIHelper.preloadImage to report success,
		// so a returned icon has passed preloading.
		ImageIcon oIcon = new ImageIcon( getResourceURLExcpt( p_oClass, p_strPath ) );
		
		if ( !GUIHelper.preloadImage( oIcon ) )
		{
			throw new CResourceLoadException( p_oClass, p_strPath, ImageIcon.class, "Preloading failed!" );
		}
		
		return oIcon;
	}
	
	public static ImageIcon getIcon( Object p_oInstance, String p_strPath )
	{
		return getIcon( p_oInstance.getClass(), p_strPath );
	}
	
	public static ImageIcon getIcon( Class p_oClass, String p_strPath )
	{
		try
		{
			return getIconExcpt( p_oClass, p_strPath );
		} catch ( CResourceLoadException e )
		{
			return null;
		}
	}
	
	// Bufferedimage
	
	public static BufferedImage getBufferedImageExcpt( Object p_oInstance, String p_strPath ) throws CResourceLoadException
	{
		return getBufferedImageExcpt( p_oInstance.getClass(), p_strPath );
	}
	
	public static BufferedImage getBufferedImageExcpt( Class p_oClass, String p_strPath ) throws CResourceLoadException
	{
		// The icon is already preloaded by getIconExcpt before conversion. A null result from the
		// conversion is treated as a load failure.
		BufferedImage oImage = GUIHelper.convertIconToBufferedImage( getIconExcpt( p_oClass, p_strPath ) ); // preloaded
		
		if ( oImage == null )
		{
			throw new CResourceLoadException( p_oClass, p_strPath, BufferedImage.class, "Converting from ImageIcon failed!" );
		}
		
		return oImage;
	}
	
	public static BufferedImage getBufferedImage( Object p_oInstance, String p_strPath )
	{
		return getBufferedImage( p_oInstance.getClass(), p_strPath );
	}
	
	public static BufferedImage getBufferedImage( Class p_oClass, String p_strPath )
	{
		try
		{
			return getBufferedImageExcpt( p_oClass, p_strPath );
		} catch ( CResourceLoadException e )
		{
			return null;
		}
	}
	
	// AudioClip
	
	public static AudioClip getAudioClipExcpt( Object p_oInstance, String p_strPath ) throws CResourceLoadException
	{
		return getAudioClipExcpt( p_oInstance.getClass(), p_strPath );
	}
	
	public static AudioClip getAudioClipExcpt( Class p_oClass, String p_strPath ) throws CResourceLoadException
	{
		// Applet.newAudioClip needs only a URL, so this works outside an applet. A null clip is
		// reported as a load failure.
		AudioClip oClip = Applet.newAudioClip( getResourceURLExcpt( p_oClass, p_strPath ) );
		
		if ( oClip == null )
		{
			throw new CResourceLoadException( p_oClass, p_strPath, AudioClip.class, "Could not load audio clip!" );
		}
		
		return oClip;
	}
	
	public static AudioClip getAudioClip( Object p_oInstance, String p_strPath )
	{
		return getAudioClip( p_oInstance.getClass(), p_strPath );
	}
	
	public static AudioClip getAudioClip( Class p_oClass, String p_strPath )
	{
		try
		{
			return getAudioClipExcpt( p_oClass, p_strPath );
		} catch ( CResourceLoadException e )
		{
			return null;
		}
	}
}
