package net.weldenex.mscl.mwt.dockpane.statusbar;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.weldenex.mscl.grafics.GrafixFactory;
import net.weldenex.mscl.mwt.mouse.CMouseMotionManager;
import net.weldenex.mscl.mwt.mouse.IMouseMotionManagerListener;

/**
 * Resize handle drawn at the bottom right; dragging it resizes the window given to
 * setResizableWindow().
 */
class CGripperControl extends JComponent
  implements IMouseMotionManagerListener
{
  /** The gripper image that indicates resizeability of the window. */
  private static final BufferedImage GRIPPER_IMAGE = _createGripperImage();

  /** The window to be resized. */
  private Window m_oResizableWindow = null;

  /** The sizes of the window at the point the drag begun. */
  private Dimension m_oOriginalWindowSize = null;

  /**
   * The mouse position of the initial dragging point.
   * Null if no drag event is currently in progress.
   */
  private Point m_oInitialDragPoint = null;


  public CGripperControl ()
  {
    // Minimum and preferred size equal the image size, so the layout never shrinks the gripper
    // below its image.
    Dimension oSize = new Dimension(GRIPPER_IMAGE.getWidth(), GRIPPER_IMAGE.getHeight());
    setMinimumSize(oSize);
    setPreferredSize(oSize);

    //use suitable cursors
    setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));

    //create a MouseMotionManager which forwards all relevant events
    CMouseMotionManager oMouseManager = new CMouseMotionManager(this, this);
    // Only the first of the three mouse button flags is set, so only that button starts a resize
    // drag.
    oMouseManager.setDragMouseButtons(true, false, false);
  }


  public void setResizableWindow (Window p_oWindow)
  {
    m_oResizableWindow = p_oWindow;
  }


  /**
   * Paints the gripper image at the bottom right corner.
   */
  protected void paintComponent (Graphics p_oDC)
  {
    //draw gripper-image
    p_oDC.drawImage(
      GRIPPER_IMAGE,
      getWidth() - GRIPPER_IMAGE.getWidth(),
      getHeight() - GRIPPER_IMAGE.getHeight(),
      this);
  }


  private static BufferedImage _createGripperImage ()
  {
    //get size of a gripper point
    int iGripperPointWidth = GrafixFactory.GRIPPER_POINT_SIZE.width + 1;
    // The +1 leaves one pixel of gap per point; with a 2x2 point each slot is 3x3 and the image
    // 9x9.
    int iGripperPointHeight = GrafixFactory.GRIPPER_POINT_SIZE.height + 1;

    //create image & obtain its painter
    BufferedImage oGripperImage =
      new BufferedImage(iGripperPointWidth * 3, iGripperPointHeight * 3, BufferedImage.TYPE_INT_ARGB);
    Graphics2D oPainter = (Graphics2D) oGripperImage.getGraphics();

    //draw the 6 points
    GrafixFactory.paintGripperPoint(oPainter, 0, iGripperPointHeight * 2);
    GrafixFactory.paintGripperPoint(oPainter, iGripperPointWidth, iGripperPointHeight);
    GrafixFactory.paintGripperPoint(oPainter, iGripperPointWidth, iGripperPointHeight * 2);
    GrafixFactory.paintGripperPoint(oPainter, iGripperPointWidth * 2, 0);
    GrafixFactory.paintGripperPoint(oPainter, iGripperPointWidth * 2, iGripperPointHeight);
    GrafixFactory.paintGripperPoint(oPainter, iGripperPointWidth * 2, iGripperPointHeight * 2);

    return (oGripperImage);
  }


  public void beginDrag (Point p_oInitialDragPoint)
  {
    //store inital mouse position and original window size
    m_oInitialDragPoint = p_oInitialDragPoint;
    // Screen coordinates are used because the gripper moves with the window while resizing, so
    // component coordinates would drift.
    SwingUtilities.convertPointToScreen(m_oInitialDragPoint, this);
    // A window must have been set before a drag starts; CStatusBar keeps the gripper hidden while
    // it is null.
    m_oOriginalWindowSize = m_oResizableWindow.getSize();
  }

  public void endDrag ()
  {
    //clear initial point to disable dragging
    m_oInitialDragPoint = null;
  }


  public void mouseDragged (MouseEvent p_oEvent)
  {
    //calculate the according window size, and resize it
    Point oMousePos = p_oEvent.getPoint();
    SwingUtilities.convertPointToScreen(oMousePos, this);

    // The new size is the size at drag start plus the total mouse offset, e.g. 400 wide and 30 px
    // to the right gives 430, so errors never accumulate.
    int iNewWidth = m_oOriginalWindowSize.width + (oMousePos.x - m_oInitialDragPoint.x);
    int iNewHeight = m_oOriginalWindowSize.height + (oMousePos.y - m_oInitialDragPoint.y);
    m_oResizableWindow.setSize(iNewWidth, iNewHeight);
  }

  // Not Implemented:
  public void mouseMoved (MouseEvent p_oEvent) {}
}
