package net.weldenex.mscl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

import net.weldenex.mscl.exceptions.CExecutionException;

/**
 * A set of some simple methods in which Java is a little bit inconvenient.
 */
public class JavaHelper {
	//
	// ===== Public static methods ========================
	//
	
	/**
	 * Sleeps the current thread. In contrast to the <code>Thread.sleep()</code>
	 * no exception is thrown. Any exception should mean a wakeup of the
	 * thread.
	 * 
	 * @param p_lMillis
	 *        the time in milliseconds that the thread sleeps
	 */
	public static void sleep(final long p_lMillis) {
		try {
			// An interrupt ends the sleep early and is swallowed; Thread.sleep has already cleared
			// the interrupt flag.
			Thread.sleep(p_lMillis);
		} catch (final InterruptedException oException) {
			// Do nothing - and don't throw anything
		}
	}

	/**
	 * Loads the class with the given name and gets the class object. This
	 * method is just a simple wrapper for <code>Class.forName()</code>.
	 * 
	 * @param p_strClassName
	 *            the full qualified name of the required class
	 * @return the loaded class
	 * @throws ClassNotFoundException
	 *             if the class cannot be found
	 */
	@SuppressWarnings("rawtypes")
	public static Class loadClassByName(final String p_strClassName) throws ClassNotFoundException {
		// Uses the thread's context class loader and runs the class's static initialization.
		return (Class.forName(p_strClassName, true, Thread.currentThread().getContextClassLoader()));
	}
	
	/**
	 * Executes the given executable with the given parameters and returns the output of the executed command.
	 *
	 * @param p_strApp
	 * 		The path to the executable. Normally you would use the full path here.
	 * 
	 * @param p_strParameter
	 * 		The command line parameters which must be passed to the executable. Note that the quotes must already
	 * 		be included in the string. If there are any quotes on the parameter, you have to
	 * 		put a backslash in front of them.
	 * 
	 * @param p_strWorkingDir
	 * 		The path where the application must be executed in
	 * 
	 * @param p_iValidExitValue
	 * 		Which exit value indicates a successful execution? Normally this is zero.
	 * 
	 * @return The execution output string
	 * 
	 * @throws IOException
	 * 		If an error during executing occurs
	 * 
	 * @throws CExecutionException
	 * 		An invalid exit value was returned
	 */
	public static String getAppOutput(final String p_strApp, String p_strParameter,
			final String p_strWorkingDir, final int p_iValidExitValue)
			throws IOException, CExecutionException {
		// Fails before starting anything if the file is missing or unreadable.
		if (new File(p_strApp).canRead() == false) {
			throw (new FileNotFoundException("Cannot find or read application file: " + p_strApp));
		}
		
		if (p_strParameter != null) {
			p_strParameter = p_strParameter.trim();
		}
		
		final ProcessBuilder oBuilder;
		
		// Whitespace-only parameters mean no argument. The whole string is passed as one argument:
		// a leading quote is dropped, otherwise a quote is inserted before the first space, e.g.
		// -a -b becomes -a" -b.
		if (p_strParameter != null && p_strParameter.length() > 0) {
			if (p_strParameter.charAt(0) == '"') {
				p_strParameter = p_strParameter.substring(1);
			} else {
				p_strParameter = p_strParameter.replaceFirst(" ", "\" ");
			}
			
			oBuilder = new ProcessBuilder(p_strApp, p_strParameter);
		} else {
			oBuilder = new ProcessBuilder(p_strApp);
		}
		
		// Without a working directory the process inherits the current one.
		if (p_strWorkingDir != null && p_strWorkingDir.length() > 0) {
			oBuilder.directory(new File(p_strWorkingDir));
		}
		
		oBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);
		
		final Process oProcess = oBuilder.start();
		final String strOutput;
		
		// Only stdout is captured, and it is read to the end before waiting for the process to
		// terminate.
		strOutput = ResourceLoader.convertToString(oProcess.getInputStream(), null, true);
		
		final int iExitValue;
		try {
			iExitValue = oProcess.waitFor();
		} catch (final InterruptedException oException) {
			Thread.currentThread().interrupt();
			throw (new InterruptedIOException("Interrupted while waiting for application: " + p_strApp));
		}
		
		if (iExitValue != p_iValidExitValue) {
			throw (new CExecutionException("Invalid exit value!"));
		}
		
		return (strOutput);
	}

}
