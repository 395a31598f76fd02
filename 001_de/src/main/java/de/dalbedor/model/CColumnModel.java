package de.dalbedor.model;

import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.Configuration;
import de.dalbedor.resources.Labels;

import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A kind of enhanced columnmodel containing all visible columns. This enhanced
 * version provides a getVisibleColumTypes-method, which returns a Vector of the
 * currently visible column types and a setColums-method accepting such a
 * Vector of column types. The Columnmodel provides some convenient methods.
 * 
 */
public class CColumnModel extends DefaultTableColumnModel implements IXMLizable, Cloneable {

    /**
     * The names of the xml-tags that belong to this class;
     * 
     * Tag in col-file:
     * <ul>
     * <li><columns>: a complete columnModel</li>
     * </ul>
     */
    public static final String XML_TAG_NAME = "columns";

    /**
     * Enum to represent each of the columns which can be displayed in the
     * WorkTable.
     */
    public enum EColumnType {

        /**
         * Declaration order fixes each type's ordinal, which serves as the table model index. The
         * number is the default width in pixels.
         */
        StartDate(60),
        StartTime(65),
        EndDate(65),
        EndTime(60),
        StartEndTime(80),
        OverallDuration(67),
        WorkDuration(60),
        PauseDuration(60),
        Project(130),
        Task(100),
        TaskShort(50),
        CategoryName(80),
        CategoryID(33),
        PersonFullName(150),
        PersonShortname(35),
        PersonID(180),
        Description(200),
        Approved(60),
        Collisions(65),
        IgnoreCollisions(100),
        Replicated(60),
        Accepted(100),;

        /**
         * The text to be displayed.
         */
        private final String mf_strName;
        /**
         * The tooltiptext for this label.
         */
        private final String mf_strTooltip;
        /**
         * The preferred width when created.
         */
        private final int m_iDefaultColumnWidth;

        /**
         * Constructor with defaultColumnWidth.
         */
        private EColumnType(final int p_iDefaultColumnWidth) {

            m_iDefaultColumnWidth = p_iDefaultColumnWidth;
            // The label key is "ECOLUMNS_" plus the constant name, e.g. "ECOLUMNS_StartDate".
            mf_strName = Labels.get(String.format("ECOLUMNS_%s", name()));

            final String strTooltip = Labels.get(String.format("ECOLUMNS_%s_Tooltip", name()));
            // An empty tooltip text falls back to the name alone. Otherwise name and text are
            // joined, e.g. name "A" and text "B" give "[A] B".
            if (strTooltip.length() == 0) {
                mf_strTooltip = mf_strName;
            } else {
                mf_strTooltip = String.format("[%s] %s", mf_strName, strTooltip);
            }
        }

        /**
         * Get the defaultWidth for this column.
         * 
         * @return the default width for this column.
         */
        public int getDefaultColumnWidth() {
            return m_iDefaultColumnWidth;
        }

        /**
         * Returns the description for the given enum-entry.
         * 
         * @return the description.
         */
        public String getDescription() {
            return mf_strName;
        }

        /**
         * Returns the tooltip for the given enum-entry.
         * 
         * @return the tooltip.
         */
        public String getTooltipText() {

            return mf_strTooltip;
        }

        /**
         * Returns the description for the given enum-entry.
         * 
         * @return the description.
         */
        @Override
        public String toString() {

            return getDescription();
        }

    }

    /**
     * Columns shown in a new model when ShowSecondRowPerDefault is off.
     */
    private static final EColumnType[] DEFAULT_COLUMNS = { EColumnType.StartDate,
            EColumnType.StartEndTime, EColumnType.WorkDuration,
            EColumnType.PauseDuration, EColumnType.Project, EColumnType.TaskShort,
            EColumnType.CategoryName, EColumnType.PersonShortname, EColumnType.Description,
            EColumnType.Collisions,
            EColumnType.Replicated, EColumnType.Accepted } ;   
    
    
    /**
     * Used when ShowSecondRowPerDefault is on. It has Task instead of TaskShort, and leaves out
     * PersonShortname and Description.
     */
    private static final EColumnType[] DEFAULT_COLUMNS_SECONDROW = { EColumnType.StartDate,
        EColumnType.StartEndTime, EColumnType.WorkDuration,
        EColumnType.PauseDuration, EColumnType.Project, EColumnType.Task,
        EColumnType.CategoryName,
        
        EColumnType.Collisions,        
        EColumnType.Replicated, EColumnType.Accepted };

    
    /**
     * An array of columntype-values to avoid double generation.
     */
    private static EColumnType[] s_aeColumnTypeArray = EColumnType.values();

    /**
     * Contains informationabout the visible columns
     */
    private EnumSet<EColumnType> m_oVisibleColumns = EnumSet.noneOf(EColumnType.class);

    /**
     * Method to add a new column to the columnModel.
     * 
     * @param p_oColumn
     *            the column to add.
     */
    public void addColumn(final CColumn p_oColumn) {

        // Adds even when the type is already shown; the XML loader uses this path.
        super.addColumn(p_oColumn);
        // m_oVisibleColumns must mirror the types in the model, so every add and remove updates
        // both.
        m_oVisibleColumns.add(p_oColumn.getColumnType());
    }

    /**
     *Method to add a new Column from a ColumType to the columnModel.
     * 
     * @param p_eColumn
     *            the ColumnType to add.
     */
    public void addColumn(final EColumnType p_eColumn) {

        addColumnAtIndex(p_eColumn, super.getColumnCount() - (m_oVisibleColumns.contains(p_eColumn) ? 1 : 0));
    }

    /**
     * Add a new Column from the columnType at the given view-index.
     * 
     * @param p_eColumnType
     *            the columntype.
     * @param p_iIndex
     *            the View-index.
     */
    public void addColumnAtIndex(final EColumnType p_eColumnType, int p_iIndex) {

        // A type is shown at most once. A new type is appended and then moved into place; an
        // existing one is only moved.
        if (!m_oVisibleColumns.contains(p_eColumnType)) {
            final CColumn oColumn = new CColumn(p_eColumnType);
            super.addColumn(oColumn);
            // moveColumn throws IllegalArgumentException unless p_iIndex is between 0 and the
            // column count minus one.
            super.moveColumn(super.getColumnCount() - 1, p_iIndex);

            m_oVisibleColumns.add(p_eColumnType);

        } else {
            // This lookup works because each CColumn's identifier is its type.
            final int iPosition = super.getColumnIndex(p_eColumnType);
            // Skipping the move when the column is already in place avoids a needless move event.
            if (iPosition != p_iIndex) {
                super.moveColumn(iPosition, p_iIndex);
            }
        }

    }

    /**
     * Method to remove a different column identified by the ColumnType.
     * 
     * @param p_oColumnType
     *            the specific column to delete.
     */
    public void removeColumn(final EColumnType p_oColumnType) {

        // Types that are not shown are ignored.
        if (m_oVisibleColumns.contains(p_oColumnType)) {
            // A throwaway column is enough, since the superclass locates the column via equals,
            // which compares types only.
            final CColumn oColumn = new CColumn(p_oColumnType);

            super.removeColumn(oColumn);
            m_oVisibleColumns.remove(p_oColumnType);
        }

    }

    /**
     * Method to get all the visible and in the columnModel contained columns.
     * The information is returned as a Vector of column types.
     * 
     * @return a Vector with information of visible columns identified by
     *         their column types.
     */
    public Vector<EColumnType> getVisibleColumTypes() {

        // Types come back in view order, left to right.
        final int iColumnCount = super.getColumnCount();
        final Vector<EColumnType> oVectorColumns = new Vector<EColumnType>(iColumnCount);

        for (int i = 0; i < iColumnCount; i++) {
            // Every column here must be a CColumn, or the cast fails.
            final CColumn oThisColumn = (CColumn) super.getColumn(i);

            oVectorColumns.add(oThisColumn.getColumnType());
        }

        return oVectorColumns;
    }

    /**
     * Method to get all the columns which are in the ColumnModell - these are
     * exactly all the visible columns.
     * 
     * @return A vector of columns which are in the ColumnModel.
     */
    public Vector<CColumn> getColums() {

        final int iColumnCount = super.getColumnCount();
        final Vector<CColumn> oVectorColumns = new Vector<CColumn>(iColumnCount);

        for (int i = 0; i < iColumnCount; i++) {

            oVectorColumns.add((CColumn) super.getColumn(i));
        }

        return oVectorColumns;
    }

    /**
     * Method to get all unused columns.
     * 
     * @return Vector of unused columns.
     */
    public Vector<CColumn> getUnusedColumnTypes() {

        // Builds fresh columns with default widths for every type not shown, in declaration order.
        final EnumSet<EColumnType> oNonVisibles = EnumSet.complementOf(m_oVisibleColumns);
        final int iColumnCount = oNonVisibles.size();
        final Vector<CColumn> oVectorColumns = new Vector<CColumn>(iColumnCount);

        Iterator<EColumnType> oIteratorNonVisibles = oNonVisibles.iterator();
        while (oIteratorNonVisibles.hasNext()) {

            oVectorColumns.add(new CColumn(oIteratorNonVisibles.next()));
        }

        return oVectorColumns;
    }

    /**
     * Method to set the columns which should apear in the workTable. The
     * information should be a Vector of column types which columns to set
     * visible, in their view order.
     * 
     * @param p_oSelectedColumns
     *            a Vector with column types which columns to set visible.
     */

    public void setColums(final Vector<EColumnType> p_oSelectedColumns) {

        // Removal comes first, then placement. E.g. shown [A, B, C] with selected [C, A] removes B
        // to give [A, C], then moves C to index 0, giving [C, A].
        final Vector<EColumnType> oToDelete = getVisibleColumTypes();

        oToDelete.removeAll(p_oSelectedColumns);

        /**
         * Remove all columns which should not be shown.
         */
        Iterator<EColumnType> oIteratorToDelete = oToDelete.iterator();

        while (oIteratorToDelete.hasNext()) {

            removeColumn(oIteratorToDelete.next());
        }

        /**
         * Now add all remaining columns or set the index to the new one.
         */
        for (int i = 0; i < p_oSelectedColumns.size(); i++) {

            // Each step puts the i-th selected type at view index i, adding it if it is not yet
            // shown.
            addColumnAtIndex(p_oSelectedColumns.get(i), i);

        }

    }

    /**
     * This method makes a deep-clone of the given column-model.
     * 
     * @return a deep-cloned column-model.
     */
    @Override
    public CColumnModel clone() {

        // Only the columns are copied; other settings of the new model keep their defaults.
        final CColumnModel oNewColumns = new CColumnModel();

        final Enumeration<TableColumn> oEnumerationColumns = super.getColumns();
        while (oEnumerationColumns.hasMoreElements()) {
            final CColumn oThisColumn = (CColumn) oEnumerationColumns.nextElement();
            // Going through addColumn(CColumn) rebuilds m_oVisibleColumns for the copy.
            oNewColumns.addColumn(oThisColumn.clone());
        }

        return oNewColumns;
    }

    /**
     * Put the ColumnModel in an xml-representation.
     * 
     * @param p_oXMLStream
     *            The Partially filled XMLStream.
     */
    public void xmlize(final CSimpleXMLStream p_oXMLStream) throws SAXException {

        p_oXMLStream.startElement(XML_TAG_NAME);
        final Enumeration<TableColumn> oEnumerationColumns = super.getColumns();
        // Columns are written in view order. Loading appends them in document order, so the order
        // survives a round trip.
        while (oEnumerationColumns.hasMoreElements()) {
            final CColumn oThisColumn = (CColumn) oEnumerationColumns.nextElement();
            oThisColumn.xmlize(p_oXMLStream);
        }
        p_oXMLStream.endElement(XML_TAG_NAME);

    }

    /**
     * Create the defaultColumns.
     * 
     * @return a CColumnModel with the default-columns.
     */
    public static CColumnModel createDefaultColumns() {

        CColumnModel oNewColumns = new CColumnModel();

        EColumnType[] aeColumns;
        // The flag is read on every call, so a later change affects only models created
        // afterwards.
        if (!Configuration.getBoolean(Configuration.EConf.ShowSecondRowPerDefault)) {
            aeColumns = DEFAULT_COLUMNS;
        } else {
            aeColumns = DEFAULT_COLUMNS_SECONDROW;
        }
        
        for (EColumnType oColumn : aeColumns) {
            oNewColumns.addColumn(oColumn);
        }

        return oNewColumns;
    }

    /**
     * Accessor to get the EColumnType by index. The ColumnType is taken from
     * the array.
     * 
     * @param p_iIndex
     *            the index of the columntype.
     *@return The ColumnType.
     */
    public static EColumnType getColumnTypeByIndex(int p_iIndex) {

        return s_aeColumnTypeArray[p_iIndex];
    }

    /**
     * The container taking the column-nodes.
     * 
     * 
     */
    public static class CColumnModelStoreContainer extends AXMLObjectContainer<CColumnModel> {

        /**
         * Const-reference to the columnContainer
         */
        final static private CColumn.CColumnContainer COLUMN_CONTAINER = new CColumn.CColumnContainer();

        /**
         * Creation of a columnModel.
         */
        @Override
        protected CColumnModel createContainedObject(final Attributes p_oAtts, final int p_iFileVersion) {

            return new CColumnModel();
        }

        @Override
        protected AXMLObjectContainer<?> newChildContainer(final String p_strLocalName,
                final int p_iFileVersion) {

            if (p_strLocalName.equals(CColumn.XML_TAG_NAME)) {
                // One shared column container serves all loads.
                return COLUMN_CONTAINER;
            } else {
                // Other child tags get no container.
                return null;
            }
        }

        @Override
        protected void childContainerCompleted(final String p_strLocalName, final Object oCreated,
                final int p_iFileVersion) {

            if (p_strLocalName.equals(CColumn.XML_TAG_NAME)) {
                // Each loaded column is appended, which keeps the saved order and width.
                m_oObject.addColumn((CColumn) oCreated);
            }
        }
    }
}
