/*
 * Adapts a String[][] of results to a read-only JTable model. Each inner array is one row: element
 * 0 appears in the first column and element 1 in the count column. Both effort notification
 * dialogs build their tables from it and pin the count column to COUNT_COLUMN_WIDTH.
 */
package de.dalbedor.view.dialogs.effort;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.resources.Labels;

import javax.swing.table.AbstractTableModel;

class CResultTableModel extends AbstractTableModel {
    /*
     * --------------------------------------------------------------------------
     * ---- Constants
     * ----------------------------------------------------------
     * ------------------------------------
     */
    public static final int COUNT_COLUMN_WIDTH = (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows) ? 70 : 90;

    private static final String[] COLUMN_HEADERS = {
            Labels.get("RESULT_TABLE_COLUMN_PROJEKT_TASK"),
            Labels.get("RESULT_TABLE_COLUMN_COUNT") };

    /*
     * --------------------------------------------------------------------------
     * ---- Members
     * ----------------------------------------------------------------
     * --------------------------------
     */
    private String[][] m_aastrResults;

    /*
     * --------------------------------------------------------------------------
     * ---- Constructors
     * ----------------------------------------------------------
     * ------------------------------------
     */
    public CResultTableModel(String[][] p_aastrResults) {
        // Keeps the caller's array reference without copying it, and fires no change event if that
        // array is later altered.
        m_aastrResults = p_aastrResults;
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Inherited Methods
     * ---------------------------------------------------
     * --------------------------------------
     */

    @Override
    public String getColumnName(int p_iColumn) {
        return COLUMN_HEADERS[p_iColumn];
    }

    public int getColumnCount() {
        // Fixed at 2, so every row array needs at least two elements or getValueAt throws
        // ArrayIndexOutOfBoundsException; any further elements are never shown.
        return 2;
    }

    public int getRowCount() {
        // An empty results array gives an empty table; a null one makes this throw
        // NullPointerException.
        return m_aastrResults.length;
    }

    public Object getValueAt(int p_iRowIndex, int p_iColumnIndex) {
        return m_aastrResults[p_iRowIndex][p_iColumnIndex];
    }

    @Override
    public boolean isCellEditable(int p_iRow, int p_iColumn) {
        // No cell can be edited, so the backing array is only ever read.
        return false;
    }
}
