package net.weldenex.mscl;

import java.applet.AudioClip;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

import net.weldenex.mscl.exceptions.CResourceLoadException;

/**
 * Provides method to load resources which are located in an additional space, e.g.
 * inside a jar file resources folder.
 */
public class CResourceLoaderEx {
	//
	// ===== Fields =======================================
	//
	
	/** The class which is used as base for locating the resources */
	private Class m_oBasePathClass = null;
	
	/** The base path to the resources in the jar file */
	private String m_strResourcePath = "";
	
	
	
	//
	// ===== Constructor ==================================
	//
	
	/**
	 * Constructor.
	 *
	 * @param p_oBasePathObject
	 * 		  An object of the class which is used as base for locating the resources
	 *
	 * @param p_strResourcePath
	 *        The base path to the resources in the jar archive
	 */
	public CResourceLoaderEx(final Object p_oBasePathObject, final String p_strResourcePath) {
		// Uses the runtime class of the object, so a subclass instance locates resources relative
		// to the subclass; a null object throws NullPointerException.
		this(p_oBasePathObject.getClass(), p_strResourcePath);
	}
	
	/**
	 * Constructor.
	 *
	 * @param p_oBasePathClass
	 * 		  The class which is used as base for locating the resources
	 *
	 * @param p_strResourcePath
	 *        The base path to the resources in the jar archive
	 */
	public CResourceLoaderEx(final Class p_oBasePathClass, final String p_strResourcePath) {
		m_oBasePathClass = p_oBasePathClass;
		// The path is prefixed verbatim to every request with no separator inserted, so it must
		// end in '/' unless empty, e.g. "resources/" + "a.png" gives "resources/a.png".
		m_strResourcePath = p_strResourcePath; 
	}
	
	
	
	//
	// ===== Streams ======================================
	//

	/**
	 * Loads a data file relative to the resource path into an InputStream.
	 * 
	 * @param strPath
	 * 		The path to the file to search
	 * 
	 * @return Returns the found InputStream
	 * 
	 * @throws CResourceLoadException
	 *      If the file cannot be loaded
	 */
	public InputStream loadResourceExcpt(String strPath) throws CResourceLoadException {
		// The Excpt variants throw CResourceLoadException when the resource is missing; the plain
		// variants return null instead.
		return ResourceLoader.loadResourceExcpt(m_oBasePathClass, m_strResourcePath + strPath);
	}
	
	/**
	 * Loads a data file relative to the resource path into an InputStream.
	 * 
	 * @param strPath
	 * 		The path to the file to search
	 * 
	 * @return Returns the found InputStream or <code>null</code> if the file cannot be found
	 */
	public InputStream loadResource(String strPath) {
		// Same lookup as loadResourceExcpt, but a missing file yields null rather than an
		// exception.
		return ResourceLoader.loadResource(m_oBasePathClass, m_strResourcePath + strPath);
	}
	
	
	
	//
	// ===== URL ==========================================
	//

	/**
	 * Gets the URL to a resource relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the file to search
	 * 
	 * @return Returns the URL to the file
	 * 
	 * @throws CResourceLoadException
	 *      If the file cannot be found
	 */
	public URL getResourceURLExcpt(String strPath) throws CResourceLoadException {
		// Resolved against the base class with the same prefixed path as the stream methods.
		return ResourceLoader.getResourceURLExcpt(m_oBasePathClass, m_strResourcePath + strPath);
	}
	
	/**
	 * Gets the URL to a resource relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the file to search
	 * 
	 * @return Returns the URL to the file or <code>null</code> if the file cannot be found
	 */
	public URL getResourceURL(String strPath) {
		// A null result means not found; callers must check before use.
		return ResourceLoader.getResourceURL(m_oBasePathClass, m_strResourcePath + strPath);
	}
	
	
	
	//
	// ===== Icons ========================================
	//

	/**
	 * Loads an icon relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the icon file
	 * 
	 * @return Returns an ImageIcon instance storing the icon data
	 * 
	 * @throws CResourceLoadException
	 *      If the file cannot be found
	 */
	public ImageIcon getIconExcpt(String strPath) throws CResourceLoadException {
		// Throws instead of returning null, so a missing icon surfaces at the call site.
		return ResourceLoader.getIconExcpt(m_oBasePathClass, m_strResourcePath + strPath);
	}

	/**
	 * Loads an icon relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the icon file
	 * 
	 * @return Returns an ImageIcon instance storing the icon data or <code>null</code> if there was an exception
	 */
	public ImageIcon getIcon(String strPath) {
		// Any load failure is reported as null.
		return ResourceLoader.getIcon(m_oBasePathClass, m_strResourcePath + strPath);
	}

	
	
	//
	// ===== Buffered Images (for Icons and Graphics) =====
	//
	
	/**
	 * Loads an image relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the image file
	 * 
	 * @return Returns an BufferedImage instance storing the icon or graphic data
	 * 
	 * @throws CResourceLoadException
	 *      If the file cannot be found
	 */
	public BufferedImage getBufferedImageExcpt(String strPath) throws CResourceLoadException {
		// A missing or unreadable image file throws.
		return ResourceLoader.getBufferedImageExcpt(m_oBasePathClass, m_strResourcePath + strPath);
	}

	/**
	 * Loads an image relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the image file
	 * 
	 * @return Returns an BufferedImage instance storing the icon or graphic data or <code>null</code> if there was an exception
	 */
	public BufferedImage getBufferedImage(String strPath) {
		// Returns null on any failure instead of throwing.
		return ResourceLoader.getBufferedImage(m_oBasePathClass, m_strResourcePath + strPath);
	}

	
	
	//
	// ===== Audio Clips ==================================
	//

	/**
	 * Loads an audio file relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the audio file
	 * 
	 * @return Returns an AudioClip instance storing the audio content 
	 * 
	 * @throws CResourceLoadException
	 *      If the file cannot be found
	 */
	public AudioClip getAudioClipExcpt(String strPath) throws CResourceLoadException {
		// Throws when the audio file cannot be found.
		return ResourceLoader.getAudioClipExcpt(m_oBasePathClass, m_strResourcePath + strPath);
	}

	/**
	 * Loads an audio file relative to the resource path.
	 * 
	 * @param strPath
	 * 		The path to the audio file
	 * 
	 * @return Returns an AudioClip instance storing the audio content or <code>null</code> if there was an exception
	 */
	public AudioClip getAudioClip(String strPath) {
		// Returns null on failure; ErrorSound.play also accepts a null clip.
		return ResourceLoader.getAudioClip(m_oBasePathClass, m_strResourcePath + strPath);
	}

}
