/*
 * Shows the results of an effort replication as a read-only two-column table below an info label
 * and a count label, using the shared result table model. The constructor lays everything out and
 * calls showDialog itself. There is no input to read back, and onOK simply accepts.
 */
package de.dalbedor.view.dialogs.effort;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class CDlgEffortReplicateNotification extends ADialogEx {

    public CDlgEffortReplicateNotification(String[][] p_aastrResults) {
        super(MainController.getInstance().getMainWindow(),
                Labels.get("CDLGEFFORTREPLICATEDNOTIFICATION"),
                Labels.get("CDLGEFFORTREPLICATEDNOTIFICATION_SUBTITLE"),
                "images/dialog-icon-servercomm.png", true, CLOSE_BUTTON_TEXT.toString(),
                1, new Dimension(360, 260));

        getContentPanel().setLayout(null);

        addLabel(Labels.get("REPLICATED_EFFORTS_INFO"), getContentPanel(), false, 0, 0,
                360, 40, false);
        addLabel(Labels.get("REPLICATED_EFFORT_COUNT"), getContentPanel(), true, 0, 50,
                280, 20);

        JTable oResultTable = new JTable(new CResultTableModel(p_aastrResults));

        // Equal min and max widths fix the count column at COUNT_COLUMN_WIDTH, so the first column
        // absorbs any extra width.
        oResultTable.getColumnModel().getColumn(1)
                .setMinWidth(CResultTableModel.COUNT_COLUMN_WIDTH);
        oResultTable.getColumnModel().getColumn(1)
                .setMaxWidth(CResultTableModel.COUNT_COLUMN_WIDTH);

        JScrollPane oScrollPane = new JScrollPane(oResultTable);
        oScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        oScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Fixed at 350 pixels wide, unlike the collect dialog, whose width depends on the
        // operating system.
        oScrollPane.setBounds(10, 80, 350, 180);
        getContentPanel().add(oScrollPane);

        showDialog();
    }

    @Override
    public boolean onOK() {
        // Always accepts, because the dialog has no fields to validate.
        return true;
    }

}
