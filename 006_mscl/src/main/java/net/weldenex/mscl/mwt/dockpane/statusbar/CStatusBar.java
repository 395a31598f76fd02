package net.weldenex.mscl.mwt.dockpane.statusbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.Window;

import javax.swing.JPanel;

import net.weldenex.mscl.grafics.CColorEx;
import net.weldenex.mscl.mwt.dockpane.DockPaneGfxFactory;
import net.weldenex.mscl.mwt.tablelayout.CCellProps;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;
import net.weldenex.mscl.mwt.widgets.APaintHelperPanel;

/**
 * The status bar panel.
 * To add fields use the properties to align the widgets.<p>
 *
 * Window may be made resizable.
 */
public class CStatusBar extends APaintHelperPanel
{
  private static final CColorEx BG_COLOR = DockPaneGfxFactory.BAR_BACKGROUND;
  private static final CColorEx BOTTOM_COLOR = DockPaneGfxFactory.BAR_BACKGROUND_LIGHT.brighter(12);
  private static final int SHADOW_GRADIENT_HEIGHT = 4;
  /**
   * The gradient runs from y=1 to y=5, the same 4-pixel strip that paintComponent fills below the
   * top line.
   */
  private static final GradientPaint SHADOW_GRADIENT =
    new GradientPaint(0, 1, SystemColor.controlDkShadow, 0, 5, BG_COLOR);

  private static final int BAR_GRADIENT_HEIGHT = 12;

  //Constants for calculating the statusbar height:
  //the statusbar height = max(MIN_STATUSBAR_HEIGHT,
  //                           content.preferredSize.height + TOP_MARGIN + BOTTOM_MARGIN)
  private static final int MIN_STATUSBAR_HEIGHT = 23;
  private static final int TOP_MARGIN = 7;
  private static final int BOTTOM_MARGIN = 2;
  private static final int LEFT_MARGIN = 5;
  private static final int RIGHT_MARGIN = 5;

  /** The panel which contains the cells and handles their layout. */
  private final JPanel mf_oCellPanel = new JPanel();
  /**
   * Fields live in mf_oCellPanel, so the indices in setField() count its components.
   */
  private final CTableLayout mf_oLayoutMngr = CTableLayout.initLayout(mf_oCellPanel);

  /** The gripper control for resizing windows. */
  private final CGripperControl mf_oGripper = new CGripperControl();

  /** Whether this statusbar may be used to resize windows. */
  private boolean m_bIsResizable = false;

  /** The statusbar's gradient. It is recreated when the height changes. */
  private GradientPaint m_oStatusBarGradient = _createBarGradient(MIN_STATUSBAR_HEIGHT);


  /**
   * Creates an empty statusbar which is not resizeable.
   */
  public CStatusBar ()
  {
    mf_oCellPanel.setOpaque(false);
    mf_oLayoutMngr.setMargins(LEFT_MARGIN, TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN);
    // These props apply to every cell added later: full width, centered vertically.
    mf_oLayoutMngr.mf_oProps.setAlignment(CCellProps.AX.maximized, CCellProps.AY.center);

    // The row must exist before any cell is added.
    mf_oLayoutMngr.addRow.AutoGlueRow();  //auto-size so glue-cells work

    //add to status bar panel 'this'
    setLayout(new BorderLayout());
    add(mf_oCellPanel, BorderLayout.CENTER);
    // In left-to-right orientation the gripper sits to the right of all fields.
    add(mf_oGripper, BorderLayout.AFTER_LINE_ENDS);

    //disable resizable by default
    disableResizable();

    // validate() is overridden here to compute the bar height from the fields.
    this.validate();  //make all actions come in effect
  }


  /**
   * Adds a widget at the end of the statusbar, using full height and
   * auto-sized width.
   *
   * @param p_oContent the widget to add
   * @param p_bAutoGlue true if it should be auto-glued, i.e. always
   *                    expand to fill empty space
   */
  public void addField (Component p_oContent, boolean p_bAutoGlue)
  {
    setField(p_oContent, -1, p_bAutoGlue);
  }


  /**
   * Changes a field of the statusbar. If no such field exists a new one is
   * added with full height and auto-sized width.
   *
   * @param p_oContent the new content
   * @param p_iIndex the field's index, or -1 to append the Component
   * @param p_bAutoGlue true if the field should be auto-glued, i.e. always
   *                    expand to fill empty space
   */
  public void setField (Component p_oContent, int p_iIndex, boolean p_bAutoGlue)
  {
    //field exists?
    int iFieldCount = mf_oCellPanel.getComponentCount();
    if (p_iIndex >= iFieldCount)
    {
      // An index past the end appends instead of failing, e.g. with 3 fields index 5 adds a 4th.
      p_iIndex = -1; //no such field, append field
    }

    //does the field exist?
    if (p_iIndex < 0)
    {
      //field does not exist
      CStatusBarCell oStatusbarCell = new CStatusBarCell(p_oContent);

      //the very first field has no seperator
      if (iFieldCount != 0)
      {
        // Every cell but the first shows a separator, so separators only appear between fields.
        oStatusbarCell.showSeperator(true);
      }

      //add the cell with the requested sizing
      if (p_bAutoGlue)
      {
        //it's an auto-glue cell
        mf_oLayoutMngr.addCell.AutoGlueCell(oStatusbarCell);
      }
      else
      {
        //normal auto-size, no glue
        mf_oLayoutMngr.addCell.AutoWidthCell(oStatusbarCell);
      }
    }
    else
    {
      //field exists -> just change contents
      ((CStatusBarCell) mf_oCellPanel.getComponent(p_iIndex)).setComponent(p_oContent);
    }

    this.validate();
  }


  /**
   * Recalculates the layout of the statusbar.
   * This method is automatically called when fields were added or changed.
   * Empty statusbars get a default height.
   */
  public void validate ()
  {
    //stretch the layout.
    Component[] aoComponents = mf_oCellPanel.getComponents();
    // Floor for the content height; with margins 7 + 2 an empty bar is 23 pixels, equal to
    // MIN_STATUSBAR_HEIGHT.
    int iHeight = 14; //this prevents from too small toolwindow-titles!

    for (int x = 0; x < aoComponents.length; x++)
    {
      // Hidden fields don't count, so hiding a tall widget shrinks the bar on the next validate.
      if (aoComponents[x].isVisible())
      {
        //widget is visible, enlargen cell if necessary
        iHeight = Math.max(iHeight, aoComponents[x].getPreferredSize().height);
      }
    }

    //add all margins
    iHeight += TOP_MARGIN + BOTTOM_MARGIN;

    //does the required size fit?
    if (iHeight != getPreferredSize().height)
    {
      // Width Integer.MAX_VALUE lets the bar stretch horizontally; only the height is fixed.
      Dimension oSize = new Dimension(Integer.MAX_VALUE, iHeight);
      setMinimumSize(oSize);
      // The gradient is rebuilt only when the height changes, since its end points depend on the
      // height.
      setPreferredSize(oSize);

      //recreate paint objects.
      m_oStatusBarGradient = _createBarGradient(iHeight);
    }

    // Runs after the new preferred size is set, so the layout uses the new height.
    super.validate();
  }


  public void enableResizable (Window p_oResizableWindow)
  {
    mf_oGripper.setResizableWindow(p_oResizableWindow);
    _setResizable(true);
  }


  public void disableResizable ()
  {
    // With no window set the gripper is hidden, so no drag can reach the null window.
    mf_oGripper.setResizableWindow(null);
    _setResizable(false);
  }


  private void _setResizable (boolean p_bIsResizable)
  {
    //show or hide gripper
    mf_oGripper.setVisible(p_bIsResizable);

    //update state
    m_bIsResizable = p_bIsResizable;

    //repaint
    repaint();
  }


  public final boolean isResizable ()
  {
    return (m_bIsResizable);
  }


  /**
   * Paints a solid background, a highlight line and shadow strip at the top, and a gradient over
   * the bottom 12 pixels.
   */
  protected void paintComponent (Graphics2D p_oPainter)
  {
    Dimension oSize = getSize();

    //draw solid background
    p_oPainter.setColor(BG_COLOR);
    p_oPainter.fillRect(0, 0, oSize.width, oSize.height);

    //draw the highlighted lines at the top
    p_oPainter.setColor(SystemColor.controlHighlight);
    p_oPainter.drawLine(0, 0, oSize.width, 0);
    p_oPainter.setPaint(SHADOW_GRADIENT);
    p_oPainter.fillRect(0, 1, oSize.width, SHADOW_GRADIENT_HEIGHT);

    //draw the gradient at the bottom
    p_oPainter.setPaint(m_oStatusBarGradient);
    // Matches the gradient only while the actual height equals the height last used in validate().
    p_oPainter.fillRect(0, oSize.height - BAR_GRADIENT_HEIGHT, oSize.width, BAR_GRADIENT_HEIGHT);
  }


  private static GradientPaint _createBarGradient (int p_iBarHeight)
  {
    // For a 23 pixel bar the gradient runs from y=11 (BG_COLOR) to y=23 (BOTTOM_COLOR).
    return (new GradientPaint(0, p_iBarHeight - BAR_GRADIENT_HEIGHT, BG_COLOR,
      0, p_iBarHeight, BOTTOM_COLOR));
  }
}
