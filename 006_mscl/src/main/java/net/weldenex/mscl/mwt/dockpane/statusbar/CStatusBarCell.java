package net.weldenex.mscl.mwt.dockpane.statusbar;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.weldenex.mscl.mwt.tablelayout.CCellProps;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;

/**
 * Wraps one status bar field with an optional vertical separator on its left.
 */
class CStatusBarCell extends JComponent
{
  /** The number of pixels to the left and right of the vertical seperator-line. */
  private static final int SEPERATOR_HORZ_SPACING = 3;

  /** The layout manager that handles this widget. */
  private final CTableLayout mf_oLayoutMngr = CTableLayout.initLayout(this);

  /** The actual component this widget is wrapped about. */
  private Component m_oComponent = null;

  /** The seperator between the cell-cells. */
  private final JSeparator mf_oSeperator = new JSeparator(SwingConstants.VERTICAL);


  /**
   * Creates a status bar cell.
   *
   * @param p_oComponent the actual widget to wrap into the cell
   */
  CStatusBarCell (Component p_oComponent)
  {
    // One row; the separator cell is added first, so it always stays left of the content.
    mf_oLayoutMngr.addRow.AutoGlueRow();

    //Seperator:
    mf_oSeperator.setVisible(false);
    // Props are set before adding: the separator is centered horizontally, full height, with 3
    // pixels on each side.
    mf_oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.center, CCellProps.AY.maximized);
    mf_oLayoutMngr.mf_oProps.setMargin(SEPERATOR_HORZ_SPACING, 0, SEPERATOR_HORZ_SPACING, 0);
    mf_oLayoutMngr.addCell.AutoWidthCell(mf_oSeperator);

    //add the content
    mf_oLayoutMngr.mf_oProps.setMargin(0, 0, 0, 0);
    // Props are reset before the content is added, so the content gets no margin.
    mf_oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.maximized, CCellProps.AY.center);
    _addComponent(p_oComponent);
  }


  /**
   * Displays the status-bar's seperator.
   *
   * @param p_bShow true if the seperator should be shown
   */
  void showSeperator (boolean p_bShow)
  {
    mf_oSeperator.setVisible(p_bShow);
  }


  /**
   * Changes the wrapped widget.
   * The wrapped widget is added as an auto-glue cell.
   */
  void setComponent (Component p_oComponent)
  {
    //nothing to do if the component is unchanged
    if (p_oComponent == m_oComponent)
    {
      // Same component: nothing is removed or re-added.
      return;
    }

    //remove the old one
    remove(m_oComponent);

    //and add the new widget
    _addComponent(p_oComponent);
  }


  /**
   * Adds a new widget to the cell.
   *
   * @param p_oComponent the widget to add
   */
  private void _addComponent (Component p_oComponent)
  {
    // Must not be null; the size methods dereference m_oComponent.
    assert (p_oComponent != null);
    m_oComponent = p_oComponent;

    // A replaced widget is appended as a new glue cell after the separator.
    mf_oLayoutMngr.addCell.AutoGlueCell(p_oComponent);
  }


  /**
   * Returns the required minimum size.
   * It is the minimum size of the component,
   * +seperator-width if the seperator is currently shown.
   *
   * @see #getPreferredSize()
   */
  public Dimension getMinimumSize ()
  {
    return (_calcSize(m_oComponent.getMinimumSize()));
  }


  /**
   * Returns the required preferred size.
   * It is the preferred size of the component,
   * +seperator-width if the seperator is currently shown.
   *
   * @see #getMinimumSize()
   */
  public Dimension getPreferredSize ()
  {
    return (_calcSize(m_oComponent.getPreferredSize()));
  }


  /**
   * Returns the required maximum size.
   * It is the maximum size of the component,
   * +seperator-width if the seperator is currently shown.
   */
  public Dimension getMaximumSize ()
  {
    return (_calcSize(m_oComponent.getMaximumSize()));
  }


  /**
   * Calculates the required size in respect to the seperator width.
   *
   * @param p_oOrigSize the original size of the wrapped component
   * @return the calculated component size
   */
  private final Dimension _calcSize (Dimension p_oOrigSize)
  {
    // A hidden separator adds nothing; with a 2 pixel wide separator the width grows by 2 + 2 * 3
    // = 8.
    if (mf_oSeperator.isVisible())
    {
      p_oOrigSize.width += mf_oSeperator.getPreferredSize().width +
        SEPERATOR_HORZ_SPACING * 2;
    }

    return (p_oOrigSize);
  }
}
