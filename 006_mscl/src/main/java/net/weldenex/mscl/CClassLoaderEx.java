package net.weldenex.mscl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * The class loader searches all class path entries for the required class
 * before delegating to the parent class loader. Directories are searched with
 * a separator path, jar files with a slash path. Classes from
 * <code>java.</code> and <code>javax.</code> are always loaded by the parent.
 */
public class CClassLoaderEx extends ClassLoader { 
	//
	// ===== Static constants =============================
	//
	
	/** The name of the java class path property */
	private static final String CLASS_PATH_PROPERTY_NAME = "java.class.path";
	/** All paths in the class path */
	private static final String[] CLASS_PATH = initializeClassPath();
	
	
	
	//
	// ===== Fields =======================================
	//
	
	/** The name of the class which initiates the class loader */
	private final String mf_strClassName = getClass().getName();
	/**
	 * Shared by all instances; while it is null, findLibrary returns null.
	 */
	static private String[] ms_astrLibPath = null;
	
	
	
	//
	// ===== Constructor ==================================
	//
	
	public CClassLoaderEx(final ClassLoader p_oParentClassLoader) {
		super(p_oParentClassLoader);
	}

	
	
	//
	// ===== Private static methods =======================
	//
	
	/**
	 * Prepares the class path from the class path property.
	 * 
	 * @return a string-array with all absolute or relative paths from the class path. The paths are not checked.
	 */
	private static String[] initializeClassPath() {
		// Read once when the class is initialized; later changes to java.class.path are not seen.
		final String ldpath = System.getProperty(CLASS_PATH_PROPERTY_NAME);
		final String ps = File.pathSeparator;
		final int ldlen = ldpath.length();
		
		// n separators give n + 1 elements, e.g. "a.jar::b" gives {"a.jar", ".", "b"}.
		int i = ldpath.indexOf(ps);
		int n = 0;
		
		// Compute number of elements in the path
		while (i >= 0) {
			n++;
			i = ldpath.indexOf(ps, i + 1);
		}

		// Create the array of paths
		final String[] paths = new String[n + 1];
		
		i = 0; 
		n = 0;
		int j = ldpath.indexOf(ps);
		
		while (j >= 0) {
			if (j - i > 0) {
				// Non-empty path element
				paths[n++] = ldpath.substring(i, j);
			} else if (j - i == 0) {
				// Empty path element means the current directory
				paths[n++] = ".";
			}

			i = j + 1;
			j = ldpath.indexOf(ps, i);
		}

		// The element after the last separator; a trailing separator leaves an empty string here.
		paths[n] = ldpath.substring(i, ldlen);
		
		return paths;
	}
	
	
	
	//
	// ===== Protected instance methods ===================
	//
	
	/**
	 * Loads the request class. 
	 *
	 * @param p_strClassName
	 *        the name of the required class
	 * 
	 * @param p_bResolveClass
	 *        should the class be resolved?
	 *        
	 * @return the required class
	 * 
	 * @throws ClassNotFoundException
	 *         if no class could be found
	 */
	@Override
	synchronized protected Class<?> loadClass(final String p_strClassName, final boolean p_bResolveClass) throws ClassNotFoundException {
		Class<?> oLoadClass;
		
		// Returning this loader's own class avoids defining a second copy of it from the class
		// path.
		if (mf_strClassName.equals(p_strClassName)) {
			oLoadClass = this.getClass();
		} else {
			oLoadClass = findLoadedClass(p_strClassName);
		}

		if (oLoadClass == null) {
			// defineClass refuses names in java.*, so these always come from the parent.
			if (p_strClassName.startsWith("java.") 
					|| p_strClassName.startsWith("javax.")) {
				return getParent().loadClass(p_strClassName);
			}
			
			// Buffer for the stream
			InputStream oInStream = null;
			// The jar holding the found entry, closed once the class bytes are read
			JarFile oJarFile = null;
			// Directory lookups use the platform separator; jar entry names always use '/'.
			String strFilename = p_strClassName.replace('.',
					File.separatorChar)
					+ ".class";
			String strJarFilename = p_strClassName.replace('.', '/') + ".class";
			File oClassPathFile;

			// The class path is searched before the parent, so classes found here are defined by
			// this loader, not the parent; the first element holding the class wins.
			for (final String strClassPath : CLASS_PATH) {
				oClassPathFile = new File(strClassPath);

				if (!oClassPathFile.exists()) {
					continue;
				}

				if (oClassPathFile.isDirectory()) { // Directory seek
					try {
						oInStream = new FileInputStream(strClassPath
								+ File.separatorChar + strFilename);
					} catch (final FileNotFoundException oException) {
						continue;
					}
				} else { // Jar Archive seek
					try {
						final JarFile oFile = new JarFile(strClassPath);
						final ZipEntry oEntry = oFile
								.getEntry(strJarFilename);

						if (oEntry == null) {
							oFile.close();
							continue;
						}

						try {
							oInStream = oFile.getInputStream(oEntry);
						} catch (final IOException oException) {
							oFile.close();
							throw oException;
						}
						oJarFile = oFile;
					} catch (final IOException oException) {
						continue;
					}
				}

				if (oInStream != null) {
					break;
				}
			}

			// Classes not found on the class path fall back to the parent.
			if (oInStream == null) {
				return (getParent().loadClass(p_strClassName));
			}
			
			final ByteArrayOutputStream oBuffer = new ByteArrayOutputStream(4096);
			final byte[] abyBuffer = new byte[4096];
			int iReadBytes;

			try {
				// A read error is reported as the class not being found.
				while ((iReadBytes = oInStream.read(abyBuffer)) != -1) {
					oBuffer.write(abyBuffer, 0, iReadBytes);
				}
			} catch (final IOException oException) {
				throw new ClassNotFoundException(p_strClassName);
			} finally {
				try {
					oInStream.close();
				} catch (final IOException oException) {
					// Nothing more to do with this stream
				}
				if (oJarFile != null) {
					try {
						oJarFile.close();
					} catch (final IOException oException) {
						// Nothing more to do with this jar
					}
				}
			}

			final byte[] data = oBuffer.toByteArray();

			oLoadClass = defineClass(p_strClassName, data, 0, data.length);
		}

		if (p_bResolveClass) {
			resolveClass(oLoadClass);
		}
		
		return oLoadClass;
	}

	/**
	 * Returning null lets the JVM fall back to its normal library path search.
	 */
	@Override
	protected String findLibrary(final String p_strLibname) {
		final String strLibName;
		
		if (ms_astrLibPath == null) {
			return null;
		}
		
		// Maps to the platform file name, e.g. "foo" becomes libfoo.so on Linux or foo.dll on
		// Windows; the first directory containing it wins.
		strLibName = System.mapLibraryName(p_strLibname);
		
		for (final String strPath : ms_astrLibPath) {
			final File oLibraryFile = new File(String.format("%s%s%s", strPath, File.separator, strLibName));
			
			if (oLibraryFile.exists()) {
				return oLibraryFile.getAbsolutePath();
			}
		}
		
		return null;
	}
	
	/**
	 * Sets a single custom library path.
	 * 
	 * @param p_strLibPath
	 *        the absolute or relative library path
	 */
	static public void setCustomLibraryPath(final String p_strLibPath) {
		CClassLoaderEx.setCustomLibraryPath(new String[] {p_strLibPath});
	}
	
	/**
	 * Sets the custom library paths.
	 * 
	 * @param p_astrLibPath
	 *        all absolute or relative library paths
	 */
	static public void setCustomLibraryPath(final String[] p_astrLibPath) {
		// Copies the array, so later changes by the caller do not affect the search; the setting
		// applies to every instance.
		ms_astrLibPath = new String[p_astrLibPath.length];
		System.arraycopy(p_astrLibPath, 0, CClassLoaderEx.ms_astrLibPath, 0, p_astrLibPath.length);
	}
}
