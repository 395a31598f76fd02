/*
 * Validates a list by whether its model has any element: evaluation stores the result and marks an
 * empty list with a red line border, a filled one with an empty border.
 */
package de.wb.view;

import de.wb.control.IValidable;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public class CNonEmptyList
    extends JList
    implements IValidable {

    private boolean m_bContainsValidContent = false;


    public CNonEmptyList(DefaultListModel model) {
        super(model);
    }

    public boolean evaluateContent() {

        // Relies on the model staying a DefaultListModel, as the constructor sets it.
        m_bContainsValidContent = !((DefaultListModel)super.getModel()).isEmpty();

        if (!m_bContainsValidContent) {
            setBorder(BorderFactory.createLineBorder(Color.RED));
        } else {
            setBorder(BorderFactory.createEmptyBorder());
        }

        return m_bContainsValidContent;
    }

    public boolean isContainingValidContent() {
        // Each query re-evaluates, so it also refreshes the border.
        evaluateContent();
        return m_bContainsValidContent;
    }

    public IValidable.EErrorStatus getErrorStatus() {
        return IValidable.EErrorStatus.WRONG_EMPTY_LIST;
    }

    public void highlightControl (boolean p_bHighlight){

    }
}
