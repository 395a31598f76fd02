/*
 * Reports the results of an effort collection as a read-only two-column table below two labels,
 * using the shared result table model. It also offers a checkbox asking whether to show efforts
 * not yet accepted. The constructor builds the layout and ends by calling showDialog itself, and
 * the caller reads the checkbox through showCollectedEfforts.
 */
package de.dalbedor.view.dialogs.effort;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class CDlgEffortCollectNotification extends ADialogEx {
    /**
     * 360 pixels on Windows and 420 elsewhere; the info label, scroll pane and checkbox widths all
     * derive from it.
     */
    private static final int DIALOG_WIDTH = (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows) ? 360 : 420;
    private JCheckBox m_oShowEffortsCheckBox = null;

    public CDlgEffortCollectNotification(String[][] p_aastrResults) {
        super(MainController.getInstance().getMainWindow(),
                Labels.get("CDLGEFFORTCOLLECTEFFORTSPROJECTS"),
                Labels.get("CDLGEFFORTCOLLECTEFFORTSPROJECTS_SUBTITLE"),
                "images/dialog-icon-servercomm.png", true, CLOSE_BUTTON_TEXT.toString(),
                1, new Dimension(DIALOG_WIDTH, 300));

        getContentPanel().setLayout(null);

        addLabel(Labels.get("COLLECTED_EFFORTS_INFO"), getContentPanel(), false, 0, 0,
                DIALOG_WIDTH, 40, false);
        addLabel(Labels.get("COLLECTED_EFFORT_COUNT"), getContentPanel(), true, 0, 50,
                280, 20);

        JTable oResultTable = new JTable(new CResultTableModel(p_aastrResults));

        // Column 1 is the count column; equal min and max widths pin it to COUNT_COLUMN_WIDTH,
        // leaving the remaining width to column 0.
        oResultTable.getColumnModel().getColumn(1)
                .setMinWidth(CResultTableModel.COUNT_COLUMN_WIDTH);
        oResultTable.getColumnModel().getColumn(1)
                .setMaxWidth(CResultTableModel.COUNT_COLUMN_WIDTH);

        JScrollPane oScrollPane = new JScrollPane(oResultTable);
        oScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        oScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Starts at x=10 and is DIALOG_WIDTH minus 10 wide, e.g. 350 pixels on Windows.
        oScrollPane.setBounds(10, 80, DIALOG_WIDTH - 10, 180);
        getContentPanel().add(oScrollPane);

        m_oShowEffortsCheckBox = new JCheckBox(
                Labels.get("SHOW_NOTYETACCEPTED_EFFORTS"));
        // Placed at y=270, just below the table, which ends at 80 + 180 = 260.
        m_oShowEffortsCheckBox.setBounds(0, 270, DIALOG_WIDTH, 30);
        getContentPanel().add(m_oShowEffortsCheckBox);

        showDialog();
    }

    public boolean showCollectedEfforts() {
        // Returns the checkbox state at the moment of the call.
        return m_oShowEffortsCheckBox.isSelected();
    }

    @Override
    protected boolean onOK() {
        // There is nothing to validate or store, because the checkbox is queried directly.
        return true;
    }
}
