package de.dalbedor.model;

import de.dalbedor.exceptions.CModelException;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.model.CColumnModel.EColumnType;

import javax.swing.table.TableColumn;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Extending the standard table-column with the information about what it
 * should be and providing the tooltiptext for this column in a more comfortable
 * way. The identifier, the headervalue and the modelindex will always be synced
 * with the given m_eColumn.
 * 
 * 
 */
public class CColumn extends TableColumn implements IXMLizable, Cloneable {

    /**
     * The names of the xml-tags that belong to this class;
     * 
     * Tag in col-file:
     * <ul>
     * <li><column>: One single column</li>
     * </ul>
     */
    public static final String XML_TAG_NAME = "column";

    /**
     * Name for the enum-value
     */
    private static final String XML_ATT_ENUM_NAME = "ecolumnname";
    /**
     * Name for the width
     */
    private static final String XML_ATT_WIDTH = "width";

    /**
     * The enum-type for this column.
     */
    private EColumnType m_eColumn;

    /**
     * Creating a column by using an enum-value.
     * 
     * @param p_eColumn
     *            the enum-value.
     */
    public CColumn(final EColumnType p_eColumn) {
        // Starts at the type's default width, e.g. 60 for StartDate.
        this(p_eColumn, p_eColumn.getDefaultColumnWidth());
    }

    /**
     * Creates a column by using an enum-value and the head-width.
     * 
     * @param p_eColumn
     *            the enum-value.
     * @param p_iWidth
     *            the head-width.
     */
    public CColumn(final EColumnType p_eColumn, final int p_iWidth) {

        m_eColumn = p_eColumn;

        super.setHeaderValue(m_eColumn);
        // The model index is the enum ordinal. The table model maps it back through
        // CColumnModel.getColumnTypeByIndex, so the constant order in EColumnType decides which
        // data a column reads.
        super.setModelIndex(m_eColumn.ordinal());

        // The identifier is the enum too, which lets CColumnModel find a column with
        // getColumnIndex(type).
        super.setIdentifier(p_eColumn);
        super.setPreferredWidth(p_iWidth);
    }

    /**
     * Method to get the EColumnType of this column.
     * 
     * @return EColumnType of the column.
     */
    public EColumnType getColumnType() {

        return m_eColumn;
    }

    /**
     * Creating a clone - which is not direct connected to the original one,
     * because this is a good cloning.
     */
    @Override
    public CColumn clone() {

        // Builds a fresh column of the same type. Only the current displayed width is carried
        // over, as the preferred width.
        final CColumn oNewColumn = new CColumn(getColumnType());

        // getWidth is the actual width of the column in the table.
        oNewColumn.setPreferredWidth(super.getWidth());

        return oNewColumn;
    }

    /**
     * Equals compares the columnTypes.
     * 
     * @param p_oOther
     *            another Column to compare.
     * @return boolean, if equal or not.
     */
    @Override
    public boolean equals(final Object p_oOther) {

        // Null and non-CColumn objects are never equal.
        if (!(p_oOther instanceof CColumn)) {
            return false;
        }

        // Columns match by type alone, regardless of width. CColumnModel.removeColumn relies on
        // this to remove the shown column by means of a newly built one.
        return m_eColumn.equals(((CColumn) p_oOther).m_eColumn);
    }

    /**
     * Returns a the column-type as a text.
     * 
     * @return a text of the column-type.
     */
    @Override
    public String toString() {

        return m_eColumn.getDescription();
    }

    /**
     * 
     * @return the tooltiptext associated with this column.
     */
    public String getTooltip() {

        return m_eColumn.getTooltipText();
    }

    /**
     * XMLize a column.
     */
    public void xmlize(final CSimpleXMLStream p_oXMLStream) throws SAXException {

        p_oXMLStream.startElement(XML_TAG_NAME);
        p_oXMLStream.addAttribute(XML_ATT_ENUM_NAME, m_eColumn.name());
        // Stores the actual displayed width, which becomes the preferred width on reload.
        p_oXMLStream.addAttribute(XML_ATT_WIDTH, String.valueOf(super.getWidth()));
        p_oXMLStream.endElement(XML_TAG_NAME);
    }

    /**
     * The container of the CColumn.
     * 
     * 
     */
    public static class CColumnContainer extends AChildlessXMLObjectContainer<CColumn> {

        @Override
        protected CColumn createContainedObject(final Attributes p_oAtts, final int p_iFileVersion)
                throws CModelException {

            final String strEnumName = p_oAtts.getValue(XML_ATT_ENUM_NAME);
            final EColumnType eColumn;
            // A stored name of "Duration" is read as WorkDuration.
            if ("Duration".equals(strEnumName)) {
                eColumn = EColumnType.WorkDuration;
            } else {
                try {
                    // Any other name must match an enum constant exactly. A missing attribute
                    // makes valueOf throw NullPointerException, which this catch does not cover.
                    eColumn = EColumnType.valueOf(strEnumName);
                } catch (IllegalArgumentException oException) {
                    throw new CModelException("Invalid enum name: " + strEnumName + "\n");
                }
            }

            // A missing or non-numeric width throws NumberFormatException.
            final int iWidth = Integer.parseInt(p_oAtts.getValue(XML_ATT_WIDTH));

            return new CColumn(eColumn, iWidth);
        }
    }
}
