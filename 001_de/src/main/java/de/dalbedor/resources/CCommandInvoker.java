package de.dalbedor.resources;

import de.dalbedor.exceptions.CFredException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Diese Klasse kapselt einen statischen, parameterlosen Methodenaufruf. Für die Deklaration der Methode findet
 * die <code>java.lang.reflect</code>-Technik Anwendung.
 */

public class CCommandInvoker {
	
	/**
	 * Die vom Objekt aufgerufene callback-Methode (öffentlich, statisch, parameterlos).
	 */
	private final Method mf_oCallbackMethod;
	
	/**
	 * Wird geworfen, wenn eine Methode nicht existiert oder nicht zulässig ist.
	 */
	public static class CInvalidMethodException extends Exception {

		/**
		 * Erzeugt eine neue <code>CInvalidMethodException</code> mit der übergebenen Message.
		 * 
		 * @param p_strMessage Message der <code>CInvalidMethodException</code>.
		 */
		public CInvalidMethodException(String p_strMessage) {
			
			super(p_strMessage);
		}
		
	}
	
	/**
	 * Erzeugt ein neues <code>CCommandInvoker</code>-Objekt zur gegebenen Methode. Die Methode muss a) öffentlich,
	 * b) statisch und c) parameterlos sein.<br>
	 * <b>Die Klasse</b> der gegebenen Methode wird in dieser Ausprägung des Konstruktors mittels <code>
	 * Class.forName(String)</code> gesucht.
	 * 
	 * @param p_strCanonicalMethodName voll-qualifizierter Name der Methode in der Notation <i>class</i>#
	 *        <i>method</i>. Besteht der Name aus mehr oder aus weniger als zwei Teilen (getrennt durch
	 *        einzelne Hash-Zeichen), wird eine <code>CInvalidMethodException</code> geworfen.
	 * 
	 * @throws CInvalidMethodException wenn der Name ungültig ist oder die Methode nicht existiert oder nicht
	 *         zulässig ist.
	 * @throws ClassNotFoundException wenn die Klasse, in der die gegebene Methode vorkommen soll, nicht
	 *         gefunden wird.
	 * 
	 * @see #CCommandInvoker(Method)
	 * @see #CCommandInvoker(Class, String)
	 */
	public CCommandInvoker(final String p_strCanonicalMethodName) throws CInvalidMethodException,
		ClassNotFoundException {
		
		// "a.B#run" gives two parts. "a#b#c" gives three, and "a.B#" gives one because split drops
		// trailing empty strings; both are rejected. "#run" passes this check but fails in
		// Class.forName.
		final String[] astrParts = p_strCanonicalMethodName.split("#");
		
		if (astrParts.length != 2) {
			throw (new CInvalidMethodException("Illegal method name: " + p_strCanonicalMethodName));
		}
		
		// Class.forName initializes the class, so its static initializers run here.
		mf_oCallbackMethod = CCommandInvoker._getMethodFromName(Class.forName(astrParts[0]), astrParts[1]);
	}
	
	/**
	 * Erzeugt ein neues <code>CCommandInvoker</code>-Objekt zur gegebenen Methode der gegebenen Klasse. Die Methode
	 * muss a) öffentlich, b) statisch und c) parameterlos sein.
	 * 
	 * @param p_oClass die gegebene Klasse, in der die Methode gesucht werden soll.
	 * @param p_strMethodName Name der Methode.
	 * @throws CInvalidMethodException wenn die Methode nicht existiert oder nicht zulässig ist.
	 * 
	 * @see #CCommandInvoker(Method)
	 * @see #CCommandInvoker(String)
	 */
	public CCommandInvoker(final Class p_oClass, final String p_strMethodName) throws CInvalidMethodException {
		
		mf_oCallbackMethod = CCommandInvoker._getMethodFromName(p_oClass, p_strMethodName);
	}
	
	/**
	 * Erzeugt ein neues <code>CCommandInvoker</code>-Objekt zur gegebenen Methode. Die Methode muss a) öffentlich und
	 * b) statisch sein.
	 * 
	 * @param p_oMethod die gegebene Methode.
	 * @throws CInvalidMethodException wenn die Methode nicht zulässig ist.
	 * 
	 * @see #CCommandInvoker(String)
	 * @see #CCommandInvoker(Class, String)
	 */
	public CCommandInvoker(final Method p_oMethod) throws CInvalidMethodException {
		
		CCommandInvoker._checkMethod(p_oMethod);
		mf_oCallbackMethod = p_oMethod;
	}
	
	/**
	 * Sucht die parameterlose <code>Method</code> anhand des gegebenen Namens.
	 * 
	 * @param p_oClass die Klasse, in der die Methode vorkommen soll.
	 * @param p_strMethodName der Name der zu suchenden Methode.
	 * @return die Methode mit dem gegebenen Namen in der Klasse p_oClass.
	 * @throws CInvalidMethodException wenn die Methode nicht existiert oder nicht zulässig ist.
	 */
	private static Method _getMethodFromName(final Class p_oClass, final String p_strMethodName)
		throws CInvalidMethodException {
		
		final Method oMethod;
		
		try {
			// getMethod with no parameter types finds only the public, parameterless method,
			// including inherited ones. On this path the public check therefore never fails.
			oMethod = p_oClass.getMethod(p_strMethodName);
		} catch (final NoSuchMethodException oException) {
			throw (new CInvalidMethodException("Method " + p_strMethodName + " does not exist."));
		}
		
		CCommandInvoker._checkMethod(oMethod);
		
		return (oMethod);
	}
	
	/**
	 * Führt Prüfungen dahingehend durch, ob die übergebene Methode für <code>CCommandInvoker</code>-Objekte zugelassen
	 * ist oder nicht.
	 * 
	 * @param p_oMethod Methode, die geprüft werden soll.
	 * @throws CInvalidMethodException wenn die Methode nicht öffentlich oder nicht statisch ist.
	 * 
	 * @see CCommandInvoker#_getMethodFromName(Class, String)
	 */
	private static void _checkMethod(Method p_oMethod) throws CInvalidMethodException {
		
		final int iModifiers = p_oMethod.getModifiers();
		
		if (!Modifier.isPublic(iModifiers)) {
			throw (new CInvalidMethodException("Method " + p_oMethod.getName() + " is not public."));
		}
		if (!Modifier.isStatic(iModifiers)) {
			throw (new CInvalidMethodException("Method " + p_oMethod.getName() + " is not static."));
		}
	}
	
	/**
	 * Führt den gekapselten Methodenaufruf durch. Fehler beim Aufruf werden gemeldet; eine von der Methode
	 * geworfene Exception wird zusätzlich als <code>Error</code> weitergeworfen.
	 * 
	 * @see #CCommandInvoker(String)
	 * @see CCommandInvoker#CCommandInvoker(Class, String)
	 */
	public void invokeMethod() {
		
		try {
			// A null receiver works because only static methods pass _checkMethod. The return
			// value is discarded.
			mf_oCallbackMethod.invoke(null);
		} catch (final IllegalAccessException iae) {
			// An access failure is only reported; invokeMethod then returns normally.
			Shout.newError("IllegalAccessException\n" + mf_oCallbackMethod.getName() + "\n"
				+ iae.getMessage(), CFredException.getStackTraceString(iae));
		} catch (final InvocationTargetException ite) {
			Shout.newError("InvocationTargetException\n" + mf_oCallbackMethod.getName() + "\n"
				+ ite.getMessage(), CFredException.getStackTraceString(ite));
			
			// Die ursprüngliche Exception der Methode wird als Error weitergereicht.
			if (ite.getCause() != null) {
				// Wrapping in Error lets checked exceptions thrown by the callback escape
				// invokeMethod, which declares none. The report above is shown first.
				throw (new Error(ite.getCause()));
			} else {
				throw (new Error(ite.toString()));
			}
		}
	}
}
