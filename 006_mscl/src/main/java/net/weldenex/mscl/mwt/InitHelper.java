package net.weldenex.mscl.mwt;

import com.weldenex.ixml.common.SystemInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import net.weldenex.mscl.ErrorSound;
import net.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

/**
 * Diese Klasse übernimmt die Erzeugung des Hauptfensters der Anwendung und trifft
 * all die nötigen Vorkehrungen im Vorfeld, die dazu nötig sind.
 * 
 */
public class InitHelper {

    /**
     * Anzeigedauer der Tooltips in Millisekunden.
     */
    private static final int TOOLTIP_DISMISS_DELAY = 60000;

    /**
     * Privater Konstruktor, um Instanzen dieser Klasse zu verhindern.
     */
    private InitHelper() {
    }

    /**
     * Diese Methode erzeugt die anwendungsspezifische Main-Window-Klasse und erzeugt
     * dessen Instanz.
     * 
     * @param p_oMainClass
     *          Die Main-Window-Klasse
     */
    public static void initApplication(final Class p_oMainClass) {

        // An empty method name means the public constructor is used instead of a static method.
        initApplication(p_oMainClass, "");
    }

    /**
     * Diese Methode erzeugt die anwendungsspezifische Main-Window-Klasse und erzeugt
     * dessen Instanz.
     * 
     * @param p_oMainClass
     *          Die Main-Window-Klasse
     * 
     * @param p_astrArgs
     *          Die Main-Parameter
     */
    public static void initApplication(final Class p_oMainClass,
        final String[] p_astrArgs) {

        // Java picks the String[] overload over the Object[] one as the more specific. The
        // arguments therefore reach the wrapping step below instead of being spread into separate
        // parameters.
        initApplication(p_oMainClass, "", p_astrArgs);
    }

    /**
     * Diese Methode erzeugt die anwendungsspezifische Main-Window-Klasse und erzeugt
     * dessen Instanz.
     * 
     * @param p_oMainClass
     *          Die Main-Window-Klasse
     * 
     * @param p_aoConstructorParams
     *          Die Konstruktor-Parameter
     */
    public static void initApplication(final Class p_oMainClass,
            final Object[] p_aoConstructorParams) {

        initApplication(p_oMainClass, "", p_aoConstructorParams);
    }

    /**
     * Diese Methode erzeugt aus der übergebenen Main-Klasse die Instanz des
     * Hauptfensters und erzeugt dabei die Instanz über die statische
     * Initialisierungsmethode, deren Namen man als ({@link String}) übergibt.
     * 
     * @param p_oMainClass
     *          Die Main-Window-Klasse
     * 
     * @param p_strMethodName
     *          Der Name der statischen Initialisierungsmethode
     */
    public static void initApplication(final Class p_oMainClass,
        final String p_strMethodName) {

        initApplication(p_oMainClass, p_strMethodName, new Object[0]);
    }

    /**
     * Diese Methode erzeugt aus der übergebenen Main-Klasse die Instanz des
     * Hauptfensters und erzeugt dabei die Instanz über die statische
     * Initialisierungsmethode, deren Namen man als ({@link String}) übergibt.
     * 
     * @param p_oMainClass
     *          Die Main-Window-Klasse
     * 
     * @param p_strMethodName
     *          Der Name der statischen Initialisierungsmethode
     * 
     * @param p_astrArgs
     *          Die Main-Parameter
     */
    public static void initApplication(final Class p_oMainClass,
            final String p_strMethodName, final String[] p_astrArgs) {

        if (p_astrArgs == null) {
            initApplication(p_oMainClass, p_strMethodName);

        } else {
            // The array is wrapped as a single element so that its runtime class String[] is
            // matched, as for a method taking (String[] args). A null array falls back to the call
            // without parameters.
            initApplication(p_oMainClass, p_strMethodName, new Object[] {p_astrArgs});
        }
    }

    /**
     * Diese Methode erzeugt aus der übergebenen Main-Klasse die Instanz des
     * Hauptfensters und erzeugt dabei die Instanz über die statische
     * Initialisierungsmethode, deren Namen man als ({@link String}) übergibt.
     * 
     * @param p_oMainClass
     *          Die Main-Window-Klasse
     * 
     * @param p_strMethodName
     *          Der Name der statischen Initialisierungsmethode
     * 
     * @param p_aoMethodParams
     *          Die Methoden-Parameter
     */
    public static void initApplication(final Class p_oMainClass,
        final String p_strMethodName, final Object[] p_aoMethodParams) {

        class CEventDispatchingThread implements Runnable {
            Class    m_oMainClass;
            String   m_strMethodName;
            Object[] m_aoMethodParams;

            CEventDispatchingThread(final Class p_oMainClass,
                final String p_strMethodName, final Object[] p_aoMethodParams) {
                m_oMainClass = p_oMainClass;
                m_strMethodName = p_strMethodName;
                m_aoMethodParams = p_aoMethodParams;
            }

            public void run() {
                InitHelper._doInitialization(m_oMainClass, m_strMethodName,
                    m_aoMethodParams);
            }
        }

        // Lookup and creation run later on the event dispatch thread, and this method returns at
        // once. Errors thrown there do not reach the caller.
        SwingUtilities.invokeLater(new CEventDispatchingThread(p_oMainClass,
            p_strMethodName, p_aoMethodParams));
    }

    /**
     * Diese Methode erzeugt die Hauptklasse (über die Hauptmethode) und nimmt
     * dabei die Fehlerbehandlung vor.
     * 
     * @param p_oMainClass
     *          Die Klasse des Hauptfensters
     * 
     * @param p_strMethodName
     *          Die Methode, die die Instanz erzeugt.
     * 
     * @param p_aoParams
     *          Die Parameter der Instanz-Methode.
     */
    private static void _doInitialization(final Class p_oMainClass,
        final String p_strMethodName, final Object[] p_aoParams) {

        Constructor oConstructor = null;
        Method      oMethod      = null;

        if (p_oMainClass == null) {
            throw new NullPointerException("No main class specified! " +
                "(Must not be \"null\")");
        }

        String strMethodName = p_strMethodName;
        Object[] aoParams = p_aoParams;

        // A null name is treated like an empty one and selects the constructor; null parameters
        // are treated as none.
        if (strMethodName == null) {
            strMethodName = "";
        }

        if (aoParams == null) {
            aoParams = new Object[0];
        }

        // hier wird versucht die entsprechende Methode zu finden
        try {
            // Parameter types come from the arguments' runtime classes, and
            // getConstructor/getMethod need exact matches. A parameter declared as a supertype, an
            // interface or a primitive is therefore not found. Example: passing an Integer for a
            // parameter declared int leads to NoSuchMethodException and then an Error.
            Class[] aoParamTypes = new Class[aoParams.length];

            for (int x = 0; x < aoParams.length; x++) {
                // A null argument is rejected because its class, which the lookup needs, cannot be
                // determined.
                if (aoParams[x] == null) {
                    throw new NullPointerException("No element of the " +
                        "parameter list must be \"null\".");
                }

                aoParamTypes[x] = aoParams[x].getClass();
            }

            if (strMethodName.equals("")) {
                oConstructor = p_oMainClass.getConstructor(aoParamTypes);

            } else {
                // getMethod finds only public methods, inherited ones included.
                oMethod = p_oMainClass.getMethod(strMethodName, aoParamTypes);

                // invoke is called with a null target below, so only static methods can work.
                if (!Modifier.isStatic(oMethod.getModifiers())) {
                    throw new Error("The init method (\"" + strMethodName + "\") " +
                                    "must be static!");
                }
            }

        } catch (NoSuchMethodException oException) {
            String strMessage;

            if (strMethodName.equals("")) {
                strMessage = "The constructor \"" +
                    p_oMainClass.getCanonicalName() + "()\" does not exist." +
                    " Perhabs not \"public\"?";

            } else {
                strMessage = "The method \"" + oException.getMessage() + "\" " +
                             "does not exist. Perhabs not \"public\"?";
            }

            throw new Error(strMessage);
        }

        // ----------------------------------------------------------------
        // Ab hier wurde bereits gemappt
        // ----------------------------------------------------------------
        _enablePreInitializationFeatures();

        // Nun wird die entsprechende Methode aufgerufen
        try {
            // The settings above are applied only after the entry point was found. A missing
            // constructor or method therefore fails before the look and feel, tooltips or other
            // settings are changed.
            if (strMethodName.equals("")) {
                oConstructor.newInstance(aoParams);

            } else {
                oMethod.invoke(null, aoParams);
            }

        } catch (InvocationTargetException oException) {
            // An exception thrown by the application's own constructor or method is shown in a
            // dialog and not rethrown. Only failures of the reflective call itself become an
            // Error.
            CExceptionDlg.
                showDefaultUnhandledExceptionDlg(oException.getCause());

        } catch (Exception oException) {
            String strMessage;

            if (strMethodName.equals("")) {
                strMessage = "Could not invoke constructor \"" +
                    p_oMainClass.getCanonicalName() + "()\".";

            } else {
                strMessage = "Could not invoke method \"" + strMethodName +
                    "()\".";
            }

            throw new Error(strMessage, oException);
        }
    }

    /**
     * Dise Methode übernimmt das setzen diverser Settings, die im Vorfeld der
     * Initialisierung des Hauptfensters stehen.
     */
    private static void _enablePreInitializationFeatures() {

        CAWTExceptionHandler.activateExceptionHandler();

        // Unter Windows das System-Look-and-Feel aktivieren
        if (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows) {
            // This runs before the main class is instantiated, so components created afterwards
            // use this look and feel without a tree update. The result is ignored; if the system
            // look and feel is not available, the current one stays.
            _enableSystemLookAndFeel();
        }

        // Für Windows und andere Plattformen:
        // alle Fenster werden sofort resized (auch beim Ziehen der Fenster)
        GUIHelper.enableDynamicLayout(true);

        // Der Standard-Fehlerton wird vorgeladen
        ErrorSound.preloadDefaultErrorSound();

        // Jetzt wird der File-Chooser vorgeladen, damit er beim ersten Aufruf
        // schnell geöffnet wird
        FileChooser.preloadFileChooser();

        // Tooltips sollen 60 Sekunden lang angezeigt werden
        ToolTipManager.sharedInstance().setDismissDelay(TOOLTIP_DISMISS_DELAY);
    }

    /**
     * Aktiviert das System-Look-and-Feel ({@link LaFManager.EStyles#System}).
     */
    private static void _enableSystemLookAndFeel() {

        LaFManager.changeLookAndFeel(LaFManager.EStyles.System);
    }
}
