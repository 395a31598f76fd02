/*
 * Shows message and option dialogs through MessageBox, each time parented to the application's
 * main window after bringing that window to the front. The class is a static utility: each method
 * forwards its arguments unchanged, and the option variants return the button MessageBox reports.
 */
package de.dalbedor.view.dialogs;

import de.dalbedor.controller.MainController;

import net.weldenex.mscl.mwt.MessageBox;

/**
 * MessageBox die als Parent immer das Hauptfenster hat.
 * 
 */
public class FredMessageBox {
    /**
     * Private so the class is used only through its static methods.
     */
    private FredMessageBox() {
    }

    public static void showInfoDlg(String p_strText, String p_strTitle, MessageBox.EIcon p_eIcon) {
        // The main window is raised before the dialog opens over it; all four methods follow this
        // order.
        MainController.bringMainWindowToFront();
        MessageBox.showInfoDlg(MainController.getInstance().getMainWindow(), p_strText, p_strTitle, p_eIcon);
    }

    public static void showInfoDlg(String p_strText, String p_strTitle, MessageBox.EIcon p_eIcon, 
            Exception p_oException) {
        MainController.bringMainWindowToFront();
        MessageBox.showInfoDlg(MainController.getInstance().getMainWindow(), p_strText, p_strTitle, p_eIcon, 
                p_oException);
    }

    public static MessageBox.EButton showOptionDlg(String p_strText, String p_strTitle, MessageBox.EIcon p_eIcon, 
            MessageBox.EOptionButtons p_oButtons) {
        MainController.bringMainWindowToFront();
        return (MessageBox.showOptionDlg(MainController.getInstance().getMainWindow(), p_strText, p_strTitle, p_eIcon, 
                p_oButtons));
    }

    public static MessageBox.EButton showOptionDlg(String p_strText, String p_strTitle, MessageBox.EIcon p_eIcon, 
            MessageBox.EOptionButtons p_oButtons, Exception p_oException) {
        MainController.bringMainWindowToFront();
        return (MessageBox.showOptionDlg(MainController.getInstance().getMainWindow(), p_strText, p_strTitle, p_eIcon, 
                p_oButtons, p_oException));
    }
}
