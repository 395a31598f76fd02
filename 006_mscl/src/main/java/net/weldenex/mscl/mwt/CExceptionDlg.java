package net.weldenex.mscl.mwt;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.weldenex.mscl.MSCLResLoader;
import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.tablelayout.CCellProps;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;
import net.weldenex.mscl.mwt.windowcloser.CWindowCloser;

/**
 * Der CExceptionDlg zeigt einen Dialog mit der Informationen über eine aufgetretene Exception.
 */
public class CExceptionDlg extends JDialog {
  
  /**
   * Process exit status after an unhandled exception.
   */
  public final static int EXIT_CODE_ON_ERROR = 1;
  
  private static final String CLOSE_BUTTON_TEXT = "Schließen";
  private static final String COPY_CLIPBOARD_TEXT = "In die Zwischenablage kopieren";
  
  private static final String UNHANDLED_TITLE = "Unbehandelte Ausnahme";
  private static final String UNHANDLED_HEADER_TEXT = 
    "<html>Beim Ausführen der Anwendung kam es zu einem unerwarteten Fehler  (d.h. zu einer nicht gefangenen Exception)." +
    "<br><br><b>Die Anwendung wird beendet.</b>";
  
  private static final ImageIcon EXCEPTION_ICON;
  static {
    try {
      // Loaded once at class initialization. A failure becomes ExceptionInInitializerError, and
      // later uses of the class then fail with NoClassDefFoundError.
      EXCEPTION_ICON = MSCLResLoader.LOADER.getIconExcpt("mwt/exception.png");
    }
    catch (CResourceLoadException oException) {
      throw new ExceptionInInitializerError(oException);
    }
  }
  
  /**
   * Konstruktor
   * @param p_strHeaderText Die im Header des Dialogs (groß) angezeigte Meldung (z.B. ein kurzer Text wie "Config konnte nicht initialisiert werden")
   * @param p_strTitle Der Titel des Dialogfensters
   * @param p_oException Die Exception, die angezeigt werden soll     
   * @param p_bAllwayOnTop true==IMMER VORNE
   */
  public CExceptionDlg (String p_strHeaderText, String p_strTitle, Throwable p_oException, boolean p_bAllwayOnTop) {
    // The cast selects the Frame constructor. A bare null would be ambiguous between the Frame and
    // Dialog overloads.
    this((Frame)null, p_strHeaderText, p_strTitle, p_oException, p_bAllwayOnTop);
  }
  
  /**
   * Konstruktor
   * @param p_oParentFrame Das Elternfenster des Dialogs
   * @param p_strHeaderText Die im Header des Dialogs (groß) angezeigte Meldung (z.B. ein kurzer Text wie "Config konnte nicht initialisiert werden")
   * @param p_strTitle Der Titel des Dialogfensters
   * @param p_oException Die Exception, die angezeigt werden soll     
   * @param p_bAllwayOnTop true==IMMER VORNE
   */
  public CExceptionDlg (Frame p_oParentFrame, String p_strHeaderText, String p_strTitle, Throwable p_oException, boolean p_bAllwayOnTop) {
    // true makes the dialog modal.
    super(p_oParentFrame, true);
    _initDialog(p_strHeaderText, p_strTitle, p_oException, p_bAllwayOnTop);
  }
  
  /**
   * Konstruktor
   * @param p_oParentDialog Der Elterndialog des Dialogs
   * @param p_strHeaderText Die im Header des Dialogs (groß) angezeigte Meldung (z.B. ein kurzer Text wie "Config konnte nicht initialisiert werden")
   * @param p_strTitle Der Titel des Dialogfensters
   * @param p_oException Die Exception, die angezeigt werden soll 
   * @param p_bAllwayOnTop true==IMMER VORNE    
   */
  public CExceptionDlg (Dialog p_oParentDialog, String p_strHeaderText, String p_strTitle, Throwable p_oException, boolean p_bAllwayOnTop) {
    super(p_oParentDialog, true);
    _initDialog(p_strHeaderText, p_strTitle, p_oException, p_bAllwayOnTop);
  }
  
  private void _initDialog (String p_strHeaderText, String p_strTitle, Throwable p_oException, boolean p_bAllwayOnTop) {
    super.setAlwaysOnTop(p_bAllwayOnTop);
    
    // Formatted once and shared by the text area and the clipboard button, so the copied text
    // matches the text shown.
    String strExceptionMessage = formatExceptionMessage(p_oException);
    
    /*---------------------------------------------*/
    /* Fensterobjekte erzeugen und konfigurieren */
    /*---------------------------------------------*/
    
    JLabel oHeaderText = new JLabel(p_strHeaderText, EXCEPTION_ICON, JLabel.LEFT);
    oHeaderText.setIconTextGap(15);
    
    JLabel oDetailsLabel = new JLabel ("<html><b>Exception-Details:");
    
    JTextArea oExceptionText = new JTextArea();
    oExceptionText.setEditable(false);
    oExceptionText.setFont(oExceptionText.getFont().deriveFont(11.0f));
    oExceptionText.setText(strExceptionMessage);
    // Caret at 0 so the scroll pane shows the start of the message, not the end of the trace.
    oExceptionText.setCaretPosition(0);
    JScrollPane scrollPane = new JScrollPane(oExceptionText, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    JButton oOKButton = new JButton(CLOSE_BUTTON_TEXT);
    oOKButton.addActionListener(new COkButtonListener());
    
    JButton oClipboardButton = new JButton(COPY_CLIPBOARD_TEXT);
    oClipboardButton.addActionListener(new CClipboardButtonListener(strExceptionMessage));
    
    /*--------------------------*/
    /* Layout der Controls */
    /*--------------------------*/
    
    Container oContentPane = getContentPane();
    // 10-pixel margin on every side of the content pane.
    CTableLayout oLayoutMngr = CTableLayout.initLayout(oContentPane, 10, 10, 10, 10);
    
    oLayoutMngr.addRow.AutoHeightRow();
    oLayoutMngr.mf_oProps.maximizeBothAlignments();
    oLayoutMngr.addCell.AutoGlueCell(oHeaderText);
    
    oLayoutMngr.addRow.AutoHeightRow();
    oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.left, CCellProps.AY.bottom);
    oLayoutMngr.mf_oProps.setMargin(0, 15, 0, 5);
    oLayoutMngr.addCell.AutoWidthCell(oDetailsLabel);
    
    oLayoutMngr.addRow.AutoGlueRow();
    oLayoutMngr.mf_oProps.maximizeBothAlignments();
    oLayoutMngr.mf_oProps.setMargin(0, 0, 0, 20);
    oLayoutMngr.addCell.AutoGlueCell(scrollPane);
    
    // The last row holds both buttons. The close button is right-aligned in the remaining width.
    oLayoutMngr.addRow.AutoHeightRow();
    oLayoutMngr.mf_oProps.setMargin(0, 0, 0, 0);
    oLayoutMngr.addCell.AutoWidthCell(oClipboardButton);
    oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.right, CCellProps.AY.maximized);
    oLayoutMngr.addCell.AutoGlueCell(oOKButton);
    
    /*--------------------------*/
    /* Dialog final anzeigen */
    /*--------------------------*/
    
    GUIHelper.initWindow(this, p_strTitle, 640, 440, true, true);
  }

  
  /*------------------------------------------*/
  /* Statische Methoden der Klasse */
  /*------------------------------------------*/
  
  /**
   * Zeigt für eine nicht gefangene Exception einen Standard-Dialog an und beendet anschließend die Anwendung
   * @param p_oException 
   */
  public static void showDefaultUnhandledExceptionDlg(Throwable p_oException) {
    
    // Flushes stdout and pauses briefly so earlier console output appears before the trace. An
    // interrupt only shortens the pause.
    System.out.flush();     // wir wollen sicherstellen, dass die Exception ganz unten steht
    try {
      Thread.sleep(100);
    }
    catch (InterruptedException oException) {}
    
    // The trace also goes to stderr, so it survives on the console after the process ends.
    System.err.print(formatExceptionMessage(p_oException));
    System.err.println(); 
    System.err.flush();      
    
    // System.exit only runs after this constructor returns.
    new CExceptionDlg(UNHANDLED_HEADER_TEXT, UNHANDLED_TITLE, p_oException, true);
    
    // Ends the JVM with status 1 regardless of other running threads.
    System.exit(EXIT_CODE_ON_ERROR);
  }
  
  public static String stackTraceToString(Throwable p_oException) {
    StringWriter oStringWriter = new StringWriter();
    PrintWriter oPrintWriter = new PrintWriter(oStringWriter);
    // printStackTrace includes the cause chain.
    p_oException.printStackTrace(oPrintWriter);
    return oStringWriter.toString();    
  }
  
  public static String formatExceptionMessage(Throwable p_oException) {
    String strExceptionMessage = "";
    
    // Unwraps one level so the shown message and trace belong to the cause. Without a cause, the
    // error itself is used.
    if (p_oException instanceof ExceptionInInitializerError) {
      if (p_oException.getCause() != null)
        p_oException = p_oException.getCause();
    
      strExceptionMessage += "Initialisierungs-Exception (ExceptionInInitializerError)\n\n";
    }
    
    // A null message is printed as "null" by String.format.
    strExceptionMessage += String.format("Meldung: %s\n\n%s", p_oException.getMessage(), stackTraceToString(p_oException));
    
    return strExceptionMessage;
  }
  
  /*------------------------------------------*/
  /* Button eventHandler */
  /*------------------------------------------*/
  
  /**
   * Dialog-schließen button eventhandler
   */
  private class COkButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent p_oEvent) {
      CWindowCloser.closeWindow(CExceptionDlg.this);
    }
  }
  
  /**
   * Eventhandler für den "Kopiere in Zwischenablage"-Button
   *
   */
  private class CClipboardButtonListener implements ActionListener {
    private String m_strText;
    
    public CClipboardButtonListener(String p_strText) {
      m_strText = p_strText;
    }
    
    public void actionPerformed(ActionEvent p_oEvent) {
      // Copies first, then shows the confirmation.
      GUIHelper.copyToClipboard(m_strText);
      MessageBox.showInfoDlg(CExceptionDlg.this, "Die Exception-Details wurden in die Zwischenablage kopiert.", "Hinweis", MessageBox.EIcon.INFORMATION);
    }
  }
  
}
