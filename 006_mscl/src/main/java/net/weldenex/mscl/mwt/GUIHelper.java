package net.weldenex.mscl.mwt;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import net.weldenex.mscl.mwt.focus.FocusManager;
import net.weldenex.mscl.mwt.focus.IFocusListener;
import net.weldenex.mscl.mwt.windowcloser.CWindowCloser;
import net.weldenex.mscl.mwt.windowcloser.IWindowCloseListener;

/**
 * Mit dieser Klasse stehen GUI relevante Methoden zur Verfügung.
 * 
 */
public class GUIHelper {

    /**
     * Ein Fehlertext in diversen Fehlerdialogen.
     */
    private static final String ERROR_CLIPBOARD_TITLE =
        "Fehler beim Kopieren";

    /**
     * Ein Fehlertext in diversen Fehlerdialogen.
     */
    private static final String ERROR_CLIPBOARD_TEXT =
        "Der Text konnte nicht in die Zwischenablage kopiert werden.";

    /**
     * Allgemeine Initialisierung eines Fensters.
     * 
     * @param p_oWindow
     *          Das zu initialisierende Fenster.
     * 
     * @param p_strWindowCaption
     *          Der Titel des Fensters.
     * 
     * @param p_iWidth
     *          Die gewünschte Breite des Fensters.
     * 
     * @param p_iHeight
     *          Die gewünschte Höhe des Fensters.
     * 
     * @param p_bCentered
     *          Gibt an, ob das Fenster auf den Bildschirm zentriert werden soll.
     * 
     * @param p_bIsResizable
     *          Gibt an, ob das Fenster vom Benutzer verändert werden kann.
     */
    public static void initWindow(final Window p_oWindow,
        final String p_strWindowCaption, final int p_iWidth,
        final int p_iHeight, final boolean p_bCentered,
        final boolean p_bIsResizable) {

        if (p_bCentered) {
            centerWindow(p_oWindow, p_iWidth, p_iHeight);
        } else {
            // Keeps the current position and applies only the new size.
            Rectangle oWindowRect = p_oWindow.getBounds();
            p_oWindow.setBounds(oWindowRect.x, oWindowRect.y, p_iWidth, p_iHeight);
        }

        // Title and resizability exist only on Frame and Dialog. Any other Window subclass gets
        // size, position and visibility but no title.
        if (p_oWindow instanceof Frame) {
            Frame oFramedWindow = (Frame)p_oWindow;
            oFramedWindow.setTitle(p_strWindowCaption);
            oFramedWindow.setResizable(p_bIsResizable);

        } else if (p_oWindow instanceof Dialog) {
            Dialog oDialog = (Dialog)p_oWindow;
            oDialog.setTitle(p_strWindowCaption);
            oDialog.setResizable(p_bIsResizable);
        }

        // The window is shown last, so size, title and resize flag are in place before it first
        // appears.
        p_oWindow.setVisible(true);
    }

    /**
     * Allgemeine Initialisierung eines Fensters als Main- oder Dialog-Window. Bei
     * einem Main-Window wird die Anwendung bei einem Klick auf das X des Fensters
     * beendet, bei einem Dialog-Window wird das Fenster lediglich geschlossen.
     * 
     * @param p_oWindow
     *          Das zu initialisierende Fenster.
     * 
     * @param p_strWindowCaption
     *          Der Titel des Fensters.
     * 
     * @param p_iWidth
     *          Die gewünschte Breite des Fensters.
     * 
     * @param p_iHeight
     *          Die gewünschte Höhe des Fensters.
     * 
     * @param p_bCentered
     *          Gibt an, ob das Fenster auf den Bildschirm zentriert werden soll.
     * 
     * @param p_bIsResizable
     *          Gibt an, ob das Fenster vom Benutzer verändert werden kann.
     * 
     * @param p_bIsMainWindow
     *          Gibt an, ob ein Main-Window erzeugt werden soll.
     * 
     * @param p_iSystemExitValue
     *          Der Rückgabewert, mit dem die Anwendung bei einem X-Klick auf das
     *          das Fenster beendet werden soll. Ist nur bei Main-Windows relevant.
     */
    public static void initWindow(final Window p_oWindow,
        final String p_strWindowCaption, final int p_iWidth, final int p_iHeight,
        final boolean p_bCentered, final boolean p_bIsResizable,
        final boolean p_bIsMainWindow, final int p_iSystemExitValue) {

        initWindow(p_oWindow, p_strWindowCaption, p_iWidth, p_iHeight,
            p_bCentered, p_bIsResizable, null, p_bIsMainWindow, p_iSystemExitValue);
    }

    /**
     * Allgemeine Initialisierung eines Fensters als Main- oder Dialog-Window. Bei
     * einem Main-Window wird die Anwendung bei einem Klick auf das X des Fensters
     * beendet, bei einem Dialog-Window wird das Fenster lediglich geschlossen.
     * 
     * @param p_oWindow
     *          Das zu initialisierende Fenster.
     * 
     * @param p_strWindowCaption
     *          Der Titel des Fensters.
     * 
     * @param p_iWidth
     *          Die gewünschte Breite des Fensters.
     * 
     * @param p_iHeight
     *          Die gewünschte Höhe des Fensters.
     * 
     * @param p_bCentered
     *          Gibt an, ob das Fenster auf den Bildschirm zentriert werden soll.
     * 
     * @param p_bIsResizable
     *          Gibt an, ob das Fenster vom Benutzer verändert werden kann.
     * 
     * @param p_oListener
     *          Ein optionaler Listener, der über den Fensterschluss benachrichtigt
     *          werden soll.
     * 
     * @param p_bIsMainWindow
     *          Gibt an, ob ein Main-Window erzeugt werden soll.
     * 
     * @param p_iSystemExitValue
     *          Der Rückgabewert, mit dem die Anwendung bei einem X-Klick auf das
     *          das Fenster beendet werden soll. Ist nur bei Main-Windows relevant.
     */
    public static void initWindow(final Window p_oWindow,
        final String p_strWindowCaption, final int p_iWidth, final int p_iHeight,
        final boolean p_bCentered, final boolean p_bIsResizable,
        final IWindowCloseListener p_oListener, final boolean p_bIsMainWindow,
        final int p_iSystemExitValue) {

        // Close handling is registered before the window is shown, so a close right after it
        // appears is already observed. The exit value is passed only for main windows.
        if (p_bIsMainWindow) {
            CWindowCloser.initObservation(p_oWindow, p_iSystemExitValue, p_oListener);

        } else {
            CWindowCloser.initObservation(p_oWindow, p_oListener);
        }

        initWindow(p_oWindow, p_strWindowCaption, p_iWidth, p_iHeight, p_bCentered,
            p_bIsResizable);
    }

    /**
     * Diese Methode zentriert ein Fenster auf dem Bildschirm. Das Fenster erhält
     * die gewünschte Größe.
     * 
     * @param p_oWindow
     *          Das zu zentrierende Fenster.
     * 
     * @param p_iWidth
     *          Die zukünftige Breite des Fensters.
     * 
     * @param p_iHeight
     *          Die zukünftige Höhe des Fensters.
     */
    public static void centerWindow(final Window p_oWindow, final int p_iWidth,
        final int p_iHeight) {

        Dimension oDimensions =
            Toolkit.getDefaultToolkit().getScreenSize();

        // Centers on the primary screen size reported by Toolkit. Example: on a 1920x1080 screen
        // an 800x600 window goes to (560, 240). A window larger than the screen gets a negative
        // origin, e.g. 2000 wide gives (1920-2000)/2 = -40.
        p_oWindow.setBounds((oDimensions.width - p_iWidth) / 2,
            (oDimensions.height - p_iHeight) / 2, p_iWidth, p_iHeight);

        // Lays out the children for the new size.
        p_oWindow.validate();
    }

    /**
     * Diese Methode zentriert ein Fenster auf dem Bildschirm. Das Fenster erhält
     * dabei die standardmäßige Größe, die sich aus seinen Inhalten zusammensetzt.
     * 
     * @param p_oWindow
     *          Das zu zentrierende Fenster.
     */
    public static void centerWindow(final Window p_oWindow) {
        // Uses the size the current contents prefer, so components must be added before this call.
        // Otherwise the window is sized for whatever it holds at this point.
        Dimension oSize = p_oWindow.getPreferredSize();

        centerWindow(p_oWindow, oSize.width, oSize.height);
    }

    /**
     * Diese Methode setzt das Icon eines {@link JFrame}s.
     * 
     * @param p_oWindow
     *          Das {@link JFrame} dessen Icon geändert werden soll.
     * 
     * @param p_oIcon
     *          Das zu setzende Icon.
     */
    public static void setApplicationIcon(final JFrame p_oWindow,
        final ImageIcon p_oIcon) {

        p_oWindow.setIconImage(p_oIcon.getImage());
    }

    /**
     * Lädt das übergebene {@link ImageIcon}-Objekt vor.
     * 
     * @param p_oIcon
     *          Das vorzuladende {@link ImageIcon}
     * 
     * @return Der Rückgabewert, ob das Laden erfolgreich war
     */
    public static boolean preloadImage(final ImageIcon p_oIcon) {
        // Passing -1 for width and height asks for the image at its natural size. With a null
        // observer there is no callback, so the loop below polls checkImage for the load state
        // instead.
        Toolkit.getDefaultToolkit().prepareImage(p_oIcon.getImage(), -1, -1, null);

        // Blocks the calling thread, checking every 50 ms, until the image has loaded or failed.
        // There is no timeout; an interrupt ends polling with false and keeps the interrupt status set.
        while (true) {
            int iRetVal =
                Toolkit.getDefaultToolkit().checkImage(p_oIcon.getImage(), -1, -1,
                    null);

            // FRAMEBITS is reported when a complete frame of a multi-frame image is ready, ALLBITS
            // when a single-frame image is complete. Either one counts as loaded.
            if (((iRetVal & ImageObserver.FRAMEBITS) != 0)
                || ((iRetVal & ImageObserver.ALLBITS) != 0)) {
                return true;
            }

            if (((iRetVal & ImageObserver.ERROR) != 0)
                || ((iRetVal & ImageObserver.ABORT) != 0)) {
                return false;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException oException) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Verwandelt ein {@link ImageIcon}-Objekt in ein {@link BufferedImage}-Objekt.
     * 
     * @param p_oIcon
     *          Das vorzuladende {@link ImageIcon}
     * 
     * @return Das fertige {@link BufferedImage} oder {@code null}
     */
    public static BufferedImage convertIconToBufferedImage(final ImageIcon p_oIcon) {

        if (!preloadImage(p_oIcon)) {
            return null;
        }

        // TYPE_INT_RGB has no alpha channel and its pixels start at zero, so transparent areas of
        // the icon come out black. The size is read only after preloading, once the icon
        // dimensions are known.
        BufferedImage oImage =
            new BufferedImage(p_oIcon.getIconWidth(), p_oIcon.getIconHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D oPainter = oImage.createGraphics();
        p_oIcon.paintIcon(null, oPainter, 0, 0);
        oPainter.dispose();

        return oImage;
    }

    /**
     * Aktiviert bzw. deaktiviert das Dynamic Layout Setting.
     * 
     * @param p_bEnable
     *          {@code true}, wenn Dynamic Layout aktiv sein soll <br>
     *          {@code false}, wenn Dynamic Layout deaktiviert werden soll
     */
    public static final void enableDynamicLayout(final boolean p_bEnable) {

        Toolkit.getDefaultToolkit().setDynamicLayout(p_bEnable);
    }

    /**
     * Kopiert einen Text in die Zwischenablage.
     * 
     * @param p_strString
     *          Der zu kopierende Text.
     */
    public static void copyToClipboard(final String p_strString) {
        Clipboard oClipboard =
            Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection oStringSelection = new StringSelection(p_strString);

        try {
            class COwner implements ClipboardOwner {
                public void lostOwnership(final Clipboard p_clipboard,
                    final Transferable p_contents) {

                }
            }

            // setContents throws IllegalStateException while the system clipboard is unavailable.
            // That case is reported in a dialog without a parent instead of propagating. The owner
            // ignores losing ownership, so later clipboard changes need no handling here.
            oClipboard.setContents(oStringSelection, new COwner());

        } catch (java.lang.IllegalStateException oException) {
            MessageBox.showInfoDlg(null, ERROR_CLIPBOARD_TEXT,
                ERROR_CLIPBOARD_TITLE, MessageBox.EIcon.ERROR);
        }
    }

    /**
     * Diese Methode setzt das Eingabefokus auf das übergebene Gadget, sofern es
     * möglich ist. Falls nicht, wird das Eingabefokus nicht gesetzt.
     * <p>
     * Diese Methode unterscheidet sich von {@link Component#requestFocus()}
     * dadurch, dass zuerst {@link Component#requestFocusInWindow()} aufgerufen
     * wird. Ist dieser Aufruf nicht erfolgreich, wird zerst dann ggf.
     * {@link Component#requestFocus()} aufgerufen.
     * 
     * @param p_oComponent
     *          Das zu fokussierende Gadget.
     */
    public static void focusComponent(final Component p_oComponent) {

        if (p_oComponent == null) {
            return;
        }

        // requestFocusInWindow does not change the focused window. Only when it reports a certain
        // failure is requestFocus tried, which may also bring the component's window into focus.
        if (!p_oComponent.requestFocusInWindow()) {
            p_oComponent.requestFocus();
        }
    }

    /**
     * Diese Methode fügt dem übergebenen {@link Frame} einen {@link WindowListener}
     * hinzu, welcher das Fenster zwingt sich in den Vordergrund zu stellen, sobald
     * es den Fokus bekommen sollte. Nach Benachrichtigung wird der Listener gleich
     * wieder wieder entfernt.
     * 
     * @param p_oFrame
     *          Der {@link Frame}, der im Vordergrund angezeigt werden soll.
     */
    public static void forceFrameToFront(final Frame p_oFrame) {

        if (p_oFrame.isFocusOwner()) {
            // Wenn das Fenster bereits den Fokus hat und sich somit ganz sicher vor
            // allen anderen Fenstern befindet, wird das Umschalten abgebrochen
            return;
        }

        // The listener is attached before the frame is restored, shown and brought forward. The
        // activation caused by the following steps is therefore caught and ends the temporary
        // always-on-top state.
        CFrontListener oListener = new CFrontListener(p_oFrame);
        p_oFrame.addWindowListener(oListener);
        FocusManager.addContainerFocusListener(oListener, p_oFrame, true);

        // Wenn das Fenster minimiert ist, so herstellen
        p_oFrame.setExtendedState(p_oFrame.getExtendedState()
            & ~Frame.ICONIFIED);

        // Sofern nicht schon sichtbar, so sichtbar machen
        p_oFrame.setVisible(true);

        // AlwaysOnTop setzen und Fenster in den Vordergrund bringen
        p_oFrame.setAlwaysOnTop(true);
        // Always-on-top is already set at this point, so the frame stays above other windows until
        // CFrontListener resets it on the first activation or focus change.
        focusComponent(p_oFrame);
        p_oFrame.toFront();
    }

    /**
     * Dieser Listener zwingt einen {@link Frame} zum Überspringen der anderen
     * Fenster. Der Listener darf nur in einem {@link Frame} verwendet werden, da
     * dessen Referenz zwingend benötigt wird.
     * 
     */
    private static class CFrontListener
        extends WindowAdapter
        implements IFocusListener {

        /**
         * Verweis auf den Frame.
         */
        private final Frame m_oFrame;

        /**
         * Initialisierender Konstruktor.
         * 
         * @param p_oFrame
         *          Der {@link Frame}, der im Vordergrund angezeigt werden soll.
         */
        public CFrontListener(final Frame p_oFrame) {

            m_oFrame = p_oFrame;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void windowActivated(final WindowEvent p_oEvent) {

            _finish();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void focusChanged(final Component p_oNowFocusedComponent,
            final Component p_oPrevFocusedComponent, final EState p_eState) {

            _finish();
        }

        /**
         * Diese Methode entfernt die Listener selbst und setzt dann die
         * {@code alwaysOnTop} Einstellung zurück.
         */
        private void _finish() {

            // Both callbacks lead here, so this can run more than once. A repeated run removes the
            // listeners again and resets always-on-top again.
            m_oFrame.removeWindowListener(this);
            FocusManager.removeFocusListener(this);

            m_oFrame.setAlwaysOnTop(false);
        }
    }

    /**
     * Diese Methode erzeugt ein vollständig transparentes Icon mit den übergebenen
     * Ausmaßen.
     * 
     * @param p_iWidth
     *          Die Breite des Icons
     * 
     * @param p_iHeight
     *          Die Höhe des Icons
     * 
     * @return Das erstellte transparente Icon
     */
    public static ImageIcon _createTransparentIcon(final int p_iWidth,
        final int p_iHeight) {

        // TYPE_INT_ARGB pixels start at zero, which is fully transparent. Width and height must be
        // positive, otherwise BufferedImage throws IllegalArgumentException.
        BufferedImage oImage =
            new BufferedImage(p_iWidth, p_iHeight, BufferedImage.TYPE_INT_ARGB);

        return new ImageIcon(oImage);
    }
}
