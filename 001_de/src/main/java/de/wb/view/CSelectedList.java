/*
 * Validates a list by whether the user has selected at least one entry, marking no selection with
 * a red line border and a selection with an empty border; the error status it reports is always
 * unspecific.
 */
package de.wb.view;

import de.wb.control.IValidable;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public class CSelectedList
    extends JList
    implements IValidable {

    private boolean m_bContainsValidContent = false;

    public CSelectedList() {
        super(new DefaultListModel());
    }

    public CSelectedList(Vector _oVector) {
        super();

        // Copies the vector's elements in iteration order into a fresh model, so later additions
        // to or removals from the vector do not reach the list.
        DefaultListModel oLM = new DefaultListModel();
        Object oObject = null;
        Iterator oIterator = _oVector.iterator();
        while (oIterator.hasNext()) {
            oObject = oIterator.next();
            oLM.addElement(oObject);
        }
        super.setModel(oLM);
    }

    public boolean evaluateContent() {

        m_bContainsValidContent = !isSelectionEmpty();

        if (!m_bContainsValidContent) {
            setBorder(BorderFactory.createLineBorder(Color.RED));
        } else {
            setBorder(BorderFactory.createEmptyBorder());
        }

        return m_bContainsValidContent;
    }

    public boolean isContainingValidContent() {
        // Re-evaluates on each call, refreshing the border too.
        evaluateContent();
        return m_bContainsValidContent;
    }

    public IValidable.EErrorStatus getErrorStatus() {
        return IValidable.EErrorStatus.UNSPECIFIC;
    }

    public void highlightControl (boolean p_bHighlight){

    }
}
