package net.weldenex.mscl;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Provides simply static logging output methods.
 */
public class Log {
	//
	// ===== Enumerations =================================
	//

	/** Prints the object class name */
	static public final int CLASSNAME = 0x01;

	/** Prints the full canonical class name */
	static public final int CLASSNAME_FULL = 0x02;

	/** Prints the UID of the object */
	static public final int UID = 0x04;

	/**
	 * Prints the object <code>toString()</code> method to the output
	 */
	static public final int TO_STRING = 0x08;

	/**
	 * Prints the short stack trace, 5 elements deep.
	 */
	static public final int STACKTRACE = 0x10;

	/**
	 * Prints the whole stack back to the starting method
	 */
	static public final int STACKTRACE_COMPLETE = 0x20;

	/**
	 * Flags are bits combined with |; this one is 0x01 | 0x04 | 0x10 = 0x15, and the next one is
	 * 0x17.
	 */
	static public final int CLASSID_STACKTRACE = CLASSNAME | UID | STACKTRACE;
	static public final int FULL_CLASSID_STACKTRACE = CLASSNAME | CLASSNAME_FULL | UID | STACKTRACE;

	
	//
	// ===== Constants ====================================
	//

	/** The length of the short stack trace */
	private static final int SHORT_STACKTRACE_DEPTH = 5;

	/** The indention string which is placed in front of additional message lines. */
	private static final String INDENTION = "   ";


	
	//
	// ===== Static fields ================================
	//

	/** The stream to the log output */
	static private PrintStream s_oOutStream = null;

	/** A list with produced object hashes */
	static private Vector<Integer> s_oHashList = null;

	
	
	//
	// ===== Static initialization ========================
	//

	static {
		Log.s_oOutStream = System.out;
		Log.s_oHashList = new Vector<Integer>();
	}

	
	//
	// ===== Public static methods =========================
	//

	/**
	 * Prints a log message. You can additionally specify information bits which are appended.
	 * Additionally to the flags an automatically trace output is created. How the trace
	 * is printed depends on the provided Log-flags.
	 * 
	 * @param p_strMessage
	 * 		the message to print
	 * 
	 * @param p_oObject
	 * 		the object which invokes the output
	 * 
	 * @param p_iFlags
	 * 		additional information flags, defined in Log-class (e.g. UID, Classname, ...)
	 */
	static public void print(String p_strMessage, Object p_oObject, int p_iFlags) {
		String strMessage = p_strMessage;

		// The "with [...]" part appears only if one of the four info flags is set; " | " goes only
		// between items that were written.
		if ((p_iFlags & Log.CLASSNAME) != 0
				|| (p_iFlags & Log.CLASSNAME_FULL) != 0
				|| (p_iFlags & Log.UID) != 0
				|| (p_iFlags & Log.TO_STRING) != 0) {
			boolean bSomethingWritten = false;

			strMessage += "\n" + INDENTION + "with [";

			if ((p_iFlags & Log.CLASSNAME) != 0) {
				if (p_oObject != null) {
					strMessage += p_oObject.getClass().getSimpleName();
				} else {
					strMessage += "null";
				}

				bSomethingWritten = true;
			}

			if ((p_iFlags & Log.CLASSNAME_FULL) != 0) {
				strMessage += Log.addSeperator(bSomethingWritten);

				if (p_oObject != null) {
					strMessage += p_oObject.getClass().getCanonicalName();
				} else {
					strMessage += "null";
				}

				bSomethingWritten = true;
			}

			if ((p_iFlags & Log.UID) != 0) {
				strMessage += Log.addSeperator(bSomethingWritten);
				strMessage += "UID: "
					+ Integer.toString(Log._getObjectID(p_oObject));

				bSomethingWritten = true;
			}

			if ((p_iFlags & Log.TO_STRING) != 0) {
				// TO_STRING writes nothing for a null object, so with only that flag the output is
				// "with []".
				if (p_oObject != null) {
					strMessage += Log.addSeperator(bSomethingWritten);
					strMessage += "String: " + p_oObject.toString();
				}
			}

			strMessage += "]";
		}

		// STACKTRACE wins when both stack flags are set; the short form lists at most 5 frames.
		if ((p_iFlags & Log.STACKTRACE) != 0) {
			strMessage += "\n" + INDENTION + "stack: "
				+ _getStackTrace(3, SHORT_STACKTRACE_DEPTH);
		} else if ((p_iFlags & Log.STACKTRACE_COMPLETE) != 0) {
			strMessage += "\n" + INDENTION + "stack: "
				+ _getStackTrace(3, -1);
		}

		Log._print(strMessage);
	}

	/**
	 * Adds the seperator bit-sign if there is already something written
	 * 
	 * @param p_bSomethingsWritten
	 *            is something written
	 * @return the seperator sign if something stands before
	 */
	private static final String addSeperator(boolean p_bSomethingsWritten) {
		if (p_bSomethingsWritten) {
			return (" | ");
		}

		return ("");
	}

	/**
	 * Prints a log message with the UID and the classname.
	 * 
	 * @param p_strMessage
	 *            what to print out
	 * @param p_oObject
	 *            the calling object
	 */
	static public void print(String p_strMessage, Object p_oObject) {
		// The object must not be null; the assert only checks this when assertions are enabled.
		assert p_oObject != null;

		Log._print(String
				.format("[%s|UID: %d] %s",
						p_oObject.getClass().getSimpleName(),
						Log._getObjectID(p_oObject), p_strMessage));
	}

	/**
	 * Prints a simple message
	 * 
	 * @param p_strMessage
	 *            what to print out
	 */
	static public void print(String p_strMessage) {
		Log._print(p_strMessage);
	}

	/**
	 * Get the last UID for an object. If the object doesn't already have a UID, a new one will be generated.
	 * 
	 * @param p_oObject
	 *            the given object which should have a UID
	 * 
	 * @return the UID
	 */
	static synchronized private int _getObjectID(Object p_oObject) {
		if (p_oObject == null) {
			return (-1);
		}

		int iID;
		// IDs are keyed by hashCode, so objects with equal hash codes share an ID.
		final Integer oHashCode = new Integer(p_oObject.hashCode());

		// IDs are 1-based in order of first sighting: the first object gets 1, a second gets 2,
		// and the first one again gets 1. The list only grows; null gives -1.
		if ((iID = Log.s_oHashList.indexOf(oHashCode)) == (-1)) {
			Log.s_oHashList.add(oHashCode);
			iID = Log.s_oHashList.size() - 1;
		}

		return (iID + 1);
	}

	/**
	 * Gets the stack trace for the current position
	 * 
	 * @param p_iOffset
	 *            where to start in the stack (e.g. 0 = this method; 1 = the caller; ...)
	 * @param p_iLength
	 *            how many elements must be printed (-1 = the whole remaining stack)
	 * 
	 * @return the stack trace as a string
	 */
	static private String _getStackTrace(int p_iOffset, int p_iLength) {
		StackTraceElement[] aoStack = new Throwable().getStackTrace();

		// An offset past the end of the stack yields an empty string; a length of -1 takes all
		// frames from the offset on.
		if (aoStack.length <= p_iOffset) {
			return ("");
		}

		if (p_iLength == -1) {
			p_iLength = aoStack.length - p_iOffset;
		}

		String strTrace = aoStack[p_iOffset].toString();

		for (int x = p_iOffset + 1; x < Math.min(p_iOffset + p_iLength, aoStack.length); x++) {
			strTrace += "\n          " + aoStack[x].toString();
		}

		return (strTrace);
	}

	/**
	 * Prints a message together with the calling code location
	 * 
	 * @param strMessage
	 *            what to print out
	 */
	synchronized static private void _print(String strMessage) {
		// Frames 0 to 2 are _getStackTrace, _print and Log.print, so frame 3 is the code that
		// called Log.print; adding another call layer shifts this by one.
		String strCodeLocation = Log._getStackTrace(3, 1);

		// Synchronized and flushed per message, so concurrent Log messages do not interleave and
		// each appears immediately.
		Log.s_oOutStream.print(String.format("%s\n%sat %s\n", strMessage, INDENTION, strCodeLocation));

		Log.s_oOutStream.flush();
	}

}
