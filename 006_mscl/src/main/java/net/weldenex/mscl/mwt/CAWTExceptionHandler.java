package net.weldenex.mscl.mwt;

/**
 * CAWTExceptionHandler ist der universelle Handler für unbehandelte Exceptions innerhaln der Swing-GUI-Umgebung.<p>
 * Nicht gefangene Exceptions führen bei diesem Handler immer zu einem sofortigen Programmabbruch.
 */
public class CAWTExceptionHandler {

  /**
   * Behandelt eine nicht gefangene Exception innerhalb der laufenden Anwendung.
   * @param oThrowable
   */
  public void handle (Throwable oThrowable) {
    // The called method terminates the application, so no code after this runs.
    CExceptionDlg.showDefaultUnhandledExceptionDlg(oThrowable);
  }
  
  /**
   * Diese muss zu begin der Anwendung aufgerufen werden (Dadurch werden alle nicht gefangenen Exceptions gemäß dem Standard behandelt)
   */
  public static void activateExceptionHandler ()  {
    // AWT creates the named class by its no-arg constructor and calls handle(Throwable). Both must
    // stay public, and this must run before the event dispatch thread starts.
    System.setProperty("sun.awt.exception.handler", CAWTExceptionHandler.class.getCanonicalName());
  }
}
