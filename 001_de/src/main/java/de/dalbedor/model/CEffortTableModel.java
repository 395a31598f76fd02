package de.dalbedor.model;

import javax.swing.table.AbstractTableModel;

/**
 * 
 * This class extends the AbstractTableModel. Is contains the CEffortVector with
 * the content (efforts) which is shown in the table
 */
public class CEffortTableModel extends AbstractTableModel {

    /**
     * m_oEffortVector contains the content which is shown in the table
     */
    private CEffortVector m_oEffortVector;

    /**
     * Constructor, calls CEffortTableModels constructor with argument null.
     */
    public CEffortTableModel() {

        this(null);
    }

    /**
     * Constructor, uses the given vector or instantiates an empty
     * CEffortVector if none is given.
     * 
     * @param p_oEffortVector
     *            - The vector with efforts to show.
     */
    public CEffortTableModel(final CEffortVector p_oEffortVector) {

        if (p_oEffortVector != null) {
            m_oEffortVector = p_oEffortVector;
        } else {
            // An empty vector takes the place of null, so getRowCount and getRow never see null.
            m_oEffortVector = new CEffortVector(1);
        }

    }

    /**
     * Sets the m_oEffortVector and notifies the table.
     * 
     * @param p_oEffortVector
     *            - The EffortVector to show
     */
    public void setEffortVector(final CEffortVector p_oEffortVector) {

        // Unlike the constructor, this takes the vector as given; a null vector fails on the next
        // getRowCount.
        m_oEffortVector = p_oEffortVector;
        // Fired after the assignment so listeners read the new rows.
        super.fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {

        return m_oEffortVector.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {

        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public final Object getValueAt(final int p_iRowIndex, final int p_iColumnModelIndex) {

        // The EffortVector does have the exact ordering as the table, so we can
        // easily get the correct effort and don't need ugly table-iterations.
        return m_oEffortVector.get(p_iRowIndex).getContent(
                CColumnModel.getColumnTypeByIndex(p_iColumnModelIndex));
    }

    /**
     * Returns the effort shown in the given row.
     * 
     * @param p_iRowIndex
     *            index of the selected row
     * 
     * @return the effort of the given row
     */
    public final CEffortImpl getRow(final int p_iRowIndex) {

        // Rows follow the vector's order. An index out of range throws
        // ArrayIndexOutOfBoundsException.
        return m_oEffortVector.get(p_iRowIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int p_iColumnIndex) {

        // Every column reports CEffortImpl, so JTable uses the renderer and editor registered for
        // that class for all cells.
        return CEffortImpl.class;
    }
}
