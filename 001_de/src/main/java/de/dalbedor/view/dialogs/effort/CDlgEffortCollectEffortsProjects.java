/*
 * Lets the user pick one or more projects from the given vector in a multi-select list, with an
 * optional project preselected. On confirmation, onOK copies the selected values into a vector
 * that callers read back through getProjectVector. That vector stays null until onOK has run past
 * validation at least once.
 */
package de.dalbedor.view.dialogs.effort;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;
import de.wb.view.CSelectedList;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;

public class CDlgEffortCollectEffortsProjects extends ADialogEx {
    private JScrollPane m_oProjectListScrollPane = null;
    private CSelectedList m_oProjectList = null;
    /**
     * Filled by onOK. On later confirmations it is cleared and refilled rather than replaced, so a
     * reference already handed out through getProjectVector sees the newest selection.
     */
    private Vector<Object> m_oSelectedProjectVector = null;

    public CDlgEffortCollectEffortsProjects(Vector p_oProjectVector,
            CProjectImpl p_oProject) {
        super(MainController.getInstance().getMainWindow(),
                Labels.get("CDLGEFFORTCOLLECTEFFORTSPROJECTS"),
                Labels.get("CDLGEFFORTCOLLECTEFFORTSPROJECTS_SUBTITLE"),
                "images/dialog-icon-servercomm.png", true, OK_BUTTON_TEXT.toString(),
                3, new Dimension(300, 275));

        // Absolute positioning, so every child below needs explicit bounds to appear.
        getContentPanel().setLayout(null);

        addLabel(Labels.get("AVAILABLE_PROJECTS"), getContentPanel(), true, 0, 0,
                200, 20);

        m_oProjectList = addSelectedList(p_oProjectVector);
        m_oProjectList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (p_oProject != null) {
            // Selects the given project and scrolls it into view; if the project is not among the
            // list's values, nothing is selected.
            m_oProjectList.setSelectedValue(p_oProject, true);
        }
        m_oProjectListScrollPane = new JScrollPane(m_oProjectList);
        m_oProjectListScrollPane.setBounds(10, 25, 290, 250);
        getContentPanel().add(m_oProjectListScrollPane);

    }

    public Vector getProjectVector() {
        return m_oSelectedProjectVector;
    }

    @Override
    protected boolean onOK() {
        // A non-null status means some validated field has an error, so the selection is not
        // stored.
        if (evaluateValidationList(true, true) != null)
            return false;
        Object[] oArray = null;

        // Returns the selected items in index order; with nothing selected the array is empty and
        // the result vector ends up empty, not null.
        oArray = m_oProjectList.getSelectedValues();
        if (m_oSelectedProjectVector == null) {
            m_oSelectedProjectVector = new Vector<Object>();
        } else {
            m_oSelectedProjectVector.removeAllElements();
        }
        for (int i = 0; i < oArray.length; i++) {
            m_oSelectedProjectVector.addElement(oArray[i]);
        }
        return true;
    }
}
