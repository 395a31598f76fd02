package de.dalbedor.view.dialogs;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import net.weldenex.mscl.mwt.widgets.CActivityIndicator;

/**
 * Modal dialog that shows an activity indicator while the server communication runs. Code outside
 * the event thread closes it through closeDialog.
 */
public class CDlgServerCommunication extends ADialogEx {

    /**
     * Creates a dialog showing an activity indicator while the server
     * communication is running.
     */
    public CDlgServerCommunication() {
        super(
            // set the parent-window
            MainController.getInstance().getMainWindow(),
            // the dialog's caption
            Labels.get("CDLGSERVERCOMMUNICATION"),
            // the dialog's caption's subtext
            Labels.get("CDLGSERVERCOMMUNICATION_SUBTITLE"),
            // the caption's icon
            "images/dialog-icon-servercomm.png",
            // modal?
            true,
            // the "OK" button's label
            "",
            2,
            // the default size of the content panel, without the border
            new Dimension(500, 30)
        );

        // the content panel positions its children absolutely
        this.getContentPanel().setLayout(null);

        CActivityIndicator oIndicator = new CActivityIndicator();
        // The indicator spans the full 500-pixel content width.
        oIndicator.setBounds(0, 10, 500, oIndicator.getPrefferedHeight());
        this.getContentPanel().add(oIndicator);
    }


    /**
     * Closes the dialog on the event dispatching thread.
     */
    public synchronized void closeDialog() {
        // Swing components must be touched on the event dispatch thread, so the abort is posted
        // there. The method returns before the dialog closes.
        class CEventDispatchingThread implements Runnable {
            public void run() {
                CDlgServerCommunication.this.incomingAbort();
            }
        }
        SwingUtilities.invokeLater(new CEventDispatchingThread());
    }


    /**
     * Cancel is always accepted.
     */
    @Override
    protected synchronized boolean onCancel() {
        // Cancel and closeDialog are the only ways to close the dialog.
        return true;
    }


    /**
     * OK is never accepted.
     */
    @Override
    protected boolean onOK() {
        // The OK button has an empty label and never closes the dialog.
        return false;
    }

}
