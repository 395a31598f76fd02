/*
 * Wraps a JTable in a scroll pane whose empty areas still look like part of the table. The table
 * sits inside a CTableContainer, which paints a dark background and continues each row's
 * background and grid line to the right of the table. Viewports made by createViewport paint a
 * blank header image right of the real header's columns, and the upper-right corner shows the same
 * image. All blank header images come from one shared single-column header rendered offscreen by
 * CTableHeaderImage.
 */
package net.weldenex.mscl.mwt.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.ViewportLayout;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import net.weldenex.mscl.mwt.CBufferedComponent;

/**
 * This class allows the table header to be rendered over the whole table extends
 * @extends JScrollPane
 */
public class CTableScrollPane extends JScrollPane
{
  public CTableScrollPane(JTable p_oTable)
  {
    /* setup scroll pane */
    CTableContainer oContainer = new CTableContainer();

    // The scroll pane's view is the container, not the table; the table's own header is installed
    // separately as the column header view.
    oContainer.setContent(p_oTable);
    super.setViewportView(oContainer);
    setColumnHeaderView(p_oTable.getTableHeader());

    Border border = getBorder();

    // A border from the look and feel (a UIResource), or no border, is replaced by the look and
    // feel's table scroll pane border, while a border set by the application is kept.
    if (border == null || border instanceof UIResource)
      setBorder(UIManager.getBorder("Table.scrollPaneBorder"));

    setCorner(UPPER_RIGHT_CORNER, new CCornerImage());
  }

  /**
   * Forwards unchanged; replacing the viewport or its view would drop the CTableContainer, which
   * the constructor installs through super.setViewportView.
   */
  @Deprecated
  @Override
  public void setViewport(JViewport p_viewport)
  {
    super.setViewport(p_viewport);
  }

  @Deprecated
  @Override
  public void setViewportView(Component p_view)
  {
    super.setViewportView(p_view);
  }

  @Override
  protected JViewport createViewport()
  {
    // JScrollPane uses this for the main viewport and for the column header viewport, so both get
    // the header-aware painting and layout.
    return new CTableViewport();
  }

  private class CTableViewport extends JViewport
  {
    public CTableViewport()
    {
      setLayout(new CTableHeaderLayoutManager());
    }

    @Override
    protected void paintComponent(Graphics p_oDC)
    {
      Component oView = getView();
      if (oView instanceof JTableHeader)
      {
        JTableHeader oHeader = (JTableHeader)oView;
        int iHeaderWidth = oHeader.getColumnModel().getTotalColumnWidth();
        // The blank header runs from the last column's right edge to 5 pixels past the viewport
        // edge, e.g. a 500 pixel viewport with 420 pixels of columns gets an 85 pixel image at x
        // 420.
        int iRemainingWidth = getWidth() - iHeaderWidth + 5;

        p_oDC.drawImage(CTableHeaderImage.createImage(iRemainingWidth, getHeight()),
            iHeaderWidth, 0, null);
      }
      else
        super.paintComponent(p_oDC);
    }

    private class CTableHeaderLayoutManager extends ViewportLayout
    {
      @Override
      public void layoutContainer(Container p_oLayoutedContainer)
      {
        CTableViewport oViewPort = (CTableViewport)p_oLayoutedContainer;
        Component oComponent = oViewPort.getView();

        if (oComponent instanceof JTableHeader)
        {
          JTableHeader oHeader = (JTableHeader)oComponent;
          // A header view gets exactly its total column width and the viewport height, leaving the
          // area right of the columns for the blank image.
          oViewPort.setViewSize(new Dimension(
              oHeader.getColumnModel().getTotalColumnWidth(),
              p_oLayoutedContainer.getHeight()));
        }
        else
          super.layoutContainer(p_oLayoutedContainer);
      }
    }
  }

  private static class CTableContainer extends AutoFillViewContainer
  {
    private static final Color BACKGROUND_COLOR = new Color(90, 85, 85);
    private JTable m_oContainedTable = null;

    @Override
    public void setContent(Component p_oComponent)
    {
      if (p_oComponent instanceof JTable)
        m_oContainedTable = (JTable)p_oComponent;
      else
        m_oContainedTable = null;
      super.setContent(p_oComponent);
    }

    @Override
    protected void paintComponent(Graphics2D p_oDC)
    {
      if (m_oContainedTable == null)
        super.paintComponent(p_oDC);
      else
      {
        /* paint background */
        p_oDC.setColor(BACKGROUND_COLOR);
        // The dark background stays visible below the last row; row extensions are painted over
        // it.
        p_oDC.fillRect(0, 0, getWidth(), getHeight());

        if (m_oContainedTable.getRowCount() > 0)
        {
          int iYPos = 0;
          int iLineHeight = m_oContainedTable.getIntercellSpacing().height;
          int iWidth = getWidth();
          int iRemWidth = iWidth - m_oContainedTable.getWidth();
          int iXPos = m_oContainedTable.getWidth();
          Color oGridColor = m_oContainedTable.getGridColor();
          Color oBgColor = m_oContainedTable.getBackground();

          for (int x = 0; x < m_oContainedTable.getRowCount(); x++)
          {
            int iRowHeight = m_oContainedTable.getRowHeight(x);
            // Only rows whose bottom pixel lies inside the container are painted, but every row is
            // walked so iYPos keeps accumulating.
            if ((iYPos + iRowHeight - 1) >= 0 && (iYPos + iRowHeight - 1) < getHeight())
            {
              /* fill remaining width */
              TableCellRenderer oRenderer = m_oContainedTable.getCellRenderer(x, 0);
              // Column 0's renderer supplies the row colour, so selection colouring carries on
              // into the space right of the table.
              Component oComponent = oRenderer.getTableCellRendererComponent(m_oContainedTable,
                  m_oContainedTable.getValueAt(x, 0), m_oContainedTable.isRowSelected(x),
                  m_oContainedTable.hasFocus(), x, 0);

              if (!oComponent.isOpaque())
                p_oDC.setColor(oBgColor);
              else
                p_oDC.setColor(oComponent.getBackground());

              p_oDC.fillRect(iXPos, iYPos, iRemWidth, iRowHeight - 1);

              /* fill lines */
              p_oDC.setColor(oGridColor);

              // A one pixel spacing becomes a line on the row's last pixel; larger spacings fill
              // that many pixels at the row's bottom, e.g. height 32 and spacing 2 fill rows 30
              // and 31.
              if (iLineHeight == 1)
                p_oDC.drawLine(iXPos, iYPos + iRowHeight - 1, iWidth, iYPos + iRowHeight - 1);
              else
                p_oDC.fillRect(iXPos, iYPos + iRowHeight - iLineHeight, iRemWidth, iLineHeight);
            }

            // After the loop iYPos is the sum of all row heights, e.g. three 16 pixel rows give
            // 48, where the closing line spans the full width.
            iYPos += iRowHeight;
          }

          /* finally fill bottom border */
          p_oDC.drawLine(0, iYPos, iWidth, iYPos);
        }
      }
    }

    /**
     * Preferred size and scroll steps come from the table; without a table they fall back to 0 by
     * 0 and one pixel.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
      if (m_oContainedTable == null)
        return new Dimension(0, 0);
      else
        return m_oContainedTable.getPreferredScrollableViewportSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
      if (m_oContainedTable == null)
        return 1;
      else
        return m_oContainedTable.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
      if (m_oContainedTable == null)
        return 1;
      else
        return m_oContainedTable.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }
  }

  private class CCornerImage extends JComponent
  {
    @Override
    protected void paintComponent(Graphics p_oDC)
    {
      // The image is 10 pixels wider than the corner and starts at x -5, so 5 pixels are cut off
      // each side, e.g. a 15 pixel corner draws a 25 pixel image from -5 to 20.
      p_oDC.drawImage(CTableHeaderImage.createImage(getWidth() + 10, getHeight()), -5, 0, null);
    }
  }

  public static class CTableHeaderImage
  {
    private final JTableHeader mf_oEmptyTableHeader;
    private final CBufferedComponent mf_oTableHeaderOffscreen = new CBufferedComponent();
    private static final CTableHeaderImage INSTANCE = new CTableHeaderImage();

    private CTableHeaderImage()
    {
      // A one-row, one-column table exists only to supply a header with a single empty column to
      // render.
      JTable oTable = new JTable(new Object[][]{{""}}, new Object[]{""});

      mf_oEmptyTableHeader = oTable.getTableHeader();

      mf_oTableHeaderOffscreen.getPanel().setLayout(new BorderLayout());
      mf_oTableHeaderOffscreen.getPanel().add(mf_oEmptyTableHeader);
    }

    /**
     * Synchronized because each call resizes the one shared column and then renders it;
     * interleaved calls could otherwise render with another call's width.
     */
    public static synchronized BufferedImage createImage(int p_iWidth, int p_iHeight)
    {
      INSTANCE.mf_oEmptyTableHeader.getColumnModel().getColumn(0).setWidth(p_iWidth);
      return INSTANCE.mf_oTableHeaderOffscreen.convertToBufferedImage(p_iWidth, p_iHeight);
    }
  }
}
