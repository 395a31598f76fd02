package net.weldenex.mscl.mwt.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * advanced JTable.<BR>
 * This table sports the possibility to extend every row by a second row.
 */
public class CTableEx extends JTable
{
  /* height of one row of cells in pixel */
  private final int mf_iSingleRowHeight = getRowHeight();
  /* default intercell spacing */
  private final Dimension mf_oDefaultIntercellSpacing = getIntercellSpacing();
  /* if a second row is enabled, we need a couple of fields */
  private ISecondRowCallback m_oCallback = null;
  private int m_iCurRow = -1;
  private boolean m_bCurRowSelected = false;
  /**
   * The top band of each extended row always uses the row height captured when the table was
   * constructed.
   */
  private final CExtendCellRenderer mf_oExtendPanel = new CExtendCellRenderer(mf_iSingleRowHeight);

  /**
   * constructor
   */
  public CTableEx()
  {
    super();
  }
  
  /**
   * constructor
   * @param dm data model to use
   */
  public CTableEx(TableModel dm)
  {
    super(dm);
  }
  
  /**
   * constructor
   * @param dm data model to use
   * @param cm column model to use
   */
  public CTableEx(TableModel dm, TableColumnModel cm)
  {
    super(dm, cm);
  }
  
  /**
   * constructor
   * @param dm data model to use
   * @param cm column model to use
   * @param sm selection model to use
   */
  public CTableEx(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
  {
    super(dm, cm, sm);
  }
  
  /**
   * constructor
   * @param numRows amount of rows
   * @param numColumns amount of columns
   */
  public CTableEx(int numRows, int numColumns)
  {
    super(numRows, numColumns);
  }
  
  /**
   * constructor
   * @param rowData data for the table
   * @param columnNames names of the table's columns
   */
  public CTableEx(Vector rowData, Vector columnNames)
  {
    super(rowData, columnNames);
  }
  
  /**
   * constructor
   * @param rowData data for the table
   * @param columnNames name for the table's columns
   */
  public CTableEx(Object[][] rowData, Object[] columnNames)
  {
    super(rowData, columnNames);
  }

  /**
   * enable second row.<BR>
   * Do not enable a second row, if you want to benefit from the table's virtualisation (only a very
   * limited amount of JComponents is instantiated)
   * @param p_oCallback callback providing the second row content; null disables the second row
   * @param p_iAdditionalRows amount of single row heights added to every row
   * @param p_iSecondRowXOffset horizontal offset of the second row in pixel
   */
  public void enableSecondRow(ISecondRowCallback p_oCallback, int p_iAdditionalRows, int p_iSecondRowXOffset)
  {
    if (p_oCallback == null)
    {
      disableSecondRow();
      return;
    }

    m_oCallback = p_oCallback;
    mf_oExtendPanel.setSecondRowXOffset(p_iSecondRowXOffset);
    // The row height is a multiple of the height read at construction, so 16 px with 2 additional
    // rows gives 48 px. super is called because this class's own setters are marked deprecated.
    super.setRowHeight(mf_iSingleRowHeight * (p_iAdditionalRows + 1));
    super.setShowVerticalLines(false);
    // Zero horizontal spacing lets cells abut so the second row slices line up, and 1 px vertical
    // spacing keeps a grid line between rows.
    super.setIntercellSpacing(new Dimension(0, 1));
  }

  /**
   * disables the second row
   */
  public void disableSecondRow()
  {
    m_oCallback = null;
    super.setRowHeight(mf_iSingleRowHeight);
    super.setShowVerticalLines(true);
    super.setIntercellSpacing(mf_oDefaultIntercellSpacing);
  }

  /**
   * returns whether or not the second row is enabled
   * @return whether or not the second row is enabled
   */
  public boolean isSecondRowEnabled()
  {
    return m_oCallback != null;
  }

  /**
   * These setters are marked deprecated because enableSecondRow and disableSecondRow overwrite row
   * height, vertical lines and spacing, so values set directly are lost on the next of those
   * calls.
   */
  @Deprecated
  @Override
  public void setRowHeight(int p_row, int p_rowHeight)
  {
    super.setRowHeight(p_row, p_rowHeight);
  }

  @Deprecated
  @Override
  public void setRowHeight(int p_rowHeight)
  {
    super.setRowHeight(p_rowHeight);
  }

  @Deprecated
  @Override
  public void setRowMargin(int p_rowMargin)
  {
    super.setRowMargin(p_rowMargin);
  }

  @Deprecated
  @Override
  public void setShowGrid(boolean p_showGrid)
  {
    super.setShowGrid(p_showGrid);
  }

  @Deprecated
  @Override
  public void setShowVerticalLines(boolean p_showVerticalLines)
  {
    super.setShowVerticalLines(p_showVerticalLines);
  }

  @Deprecated
  @Override
  public void setIntercellSpacing(Dimension p_intercellSpacing)
  {
    super.setIntercellSpacing(p_intercellSpacing);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer p_oRenderer, int p_iRow, int p_iColumn)
  {
    Component oComponent = super.prepareRenderer(p_oRenderer, p_iRow, p_iColumn);
    if (m_oCallback != null)
    {
      int iXPos = 0;
      TableColumnModel oColumnModel = getTableHeader().getColumnModel();

      // Cells of one row are rendered one after another, so the callback is asked only once per
      // row and paint pass. The selection state is cached as well, so a changed selection is
      // picked up at once.
      boolean bIsSelected = isRowSelected(p_iRow);
      if (m_iCurRow != p_iRow || m_bCurRowSelected != bIsSelected)
      {
        /* fill extend panel */
        mf_oExtendPanel.updateSecondRow(m_oCallback.getSecondRow(p_iRow, bIsSelected), bIsSelected,
            oColumnModel.getTotalColumnWidth());

        m_iCurRow = p_iRow;
        m_bCurRowSelected = bIsSelected;
      }

      // The cell offset is the sum of the preceding column widths. It matches the cell's real
      // position because enableSecondRow sets horizontal intercell spacing to 0.
      for (int x = 0; x < p_iColumn; x++)
        iXPos += oColumnModel.getColumn(x).getWidth();

      // Every cell returns the same panel. The cell component fills the top band, and the shared
      // second row is shifted left by the cell's x offset, so the slices of all cells join into
      // one continuous second row. For example, a second row offset of 10 and a cell at x 100
      // place the second row at -90 inside that cell.
      mf_oExtendPanel.updateRenderer(oComponent, iXPos, oColumnModel.getColumn(p_iColumn).getWidth());
      oComponent = mf_oExtendPanel;
    }

    return oComponent;
  }

  @Override
  public void paint(Graphics p_g)
  {
    super.paint(p_g);

    /* reset cached row */
    m_iCurRow = -1;
  }

  private static class CExtendCellRenderer extends JPanel
  {
    private Component m_oSecondRow;
    private final int mf_iFirstRowHeight;
    private int m_iSecondRowOffset = 0;

    public CExtendCellRenderer(int p_iFirstRowHeight)
    {
      // With a null layout, children are placed only through setBounds and setLocation.
      setLayout(null);
      setOpaque(true);
      mf_iFirstRowHeight = p_iFirstRowHeight;
    }

    public void updateRenderer(Component p_oFirstRowComponent, int p_iSecondRowHorzDisplacement, int p_iColumnWidth)
    {
      // Index 0 holds the second row and index 1 the previous cell component, which is swapped out
      // here. updateSecondRow must have run first; prepareRenderer ensures this because m_iCurRow
      // starts at -1.
      if (getComponentCount() == 2)
        remove(1);

      add(p_oFirstRowComponent);
      p_oFirstRowComponent.setBounds(0, 0, p_iColumnWidth, mf_iFirstRowHeight);
      p_oFirstRowComponent.validate();
      m_oSecondRow.setLocation(m_iSecondRowOffset - p_iSecondRowHorzDisplacement, mf_iFirstRowHeight);
    }

    public void updateSecondRow(Component p_oSecondRow, boolean p_bIsRowSelected, int p_iTotalRowWidth)
    {
      /* check whether the preferred size overlaps the total row width */
      Dimension oSize = p_oSecondRow.getPreferredSize();

      // The second row is clipped so it does not run past the row. For example, a total width of
      // 400, an offset of 20 and a preferred width of 500 give 380.
      if (oSize.width > (p_iTotalRowWidth - m_iSecondRowOffset))
        oSize.width = p_iTotalRowWidth - m_iSecondRowOffset;

      p_oSecondRow.setSize(oSize);
      removeAll();
      add(p_oSecondRow);
      m_oSecondRow = p_oSecondRow;
      setBackground(p_oSecondRow.getBackground());
    }

    public void setSecondRowXOffset(int p_iOffset)
    {
      m_iSecondRowOffset = p_iOffset;
    }
  }

  /**
   * interface to request second row content
   */
  public interface ISecondRowCallback
  {
    /**
     * returns a component to be used as second row.<BR>
     * As rendering mode is used, do not create the component on the fly.
     * @param p_iRow relative to the current display order
     * @param p_bIsSelected whether or not the current row is selected
     * @return component to display within the second row
     */
    public Component getSecondRow(int p_iRow, boolean p_bIsSelected);
  }
}
