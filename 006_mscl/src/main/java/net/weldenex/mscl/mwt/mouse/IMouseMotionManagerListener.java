/*
 * Callbacks driven by CMouseMotionManager: the drag start point, dragged events while dragging,
 * the drag end, and every pointer move.
 */
package net.weldenex.mscl.mwt.mouse;

import java.awt.Point;
import java.awt.event.MouseEvent;

public interface IMouseMotionManagerListener {

	public void beginDrag(Point p_oInitialPosition);

	public void endDrag();

	public void mouseDragged(MouseEvent p_oEvent);

	public void mouseMoved(MouseEvent p_oEvent);

}
