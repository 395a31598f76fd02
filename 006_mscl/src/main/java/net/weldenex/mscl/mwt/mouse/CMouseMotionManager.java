/*
 * Turns raw mouse events from one component into drag notifications for an
 * IMouseMotionManagerListener. Presses and releases of the three standard buttons update a
 * pressed-state array. A drag begins only once a drag-enabled button is held and the pointer has
 * moved more than the minimum distance from the first dragged point. Dragged events are forwarded
 * only while in drag mode, and endDrag follows when no enabled button is held any more. Moves are
 * always forwarded.
 */
package net.weldenex.mscl.mwt.mouse;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

public class CMouseMotionManager extends MouseInputAdapter {

	public static final int LEFT_MOUSE_BUTTON = MouseEvent.BUTTON1;
	public static final int MIDDLE_MOUSE_BUTTON = MouseEvent.BUTTON2;
	public static final int RIGHT_MOUSE_BUTTON = MouseEvent.BUTTON3;

	private IMouseMotionManagerListener m_oListener;

	/**
	 * Index 0, 1 and 2 correspond to BUTTON1, BUTTON2 and BUTTON3.
	 */
	private boolean[] m_abIsMouseButtonPressed = { false, false, false }; 	// left, mid, right
	private boolean[] m_abIsDragMouseButton = { true, true, true };			// left, mid, right

	private boolean m_bIsInDragMode = false;

	/**
	 * Null means no drag candidate. It is set by the first dragged event and cleared on release
	 * once no enabled button is held.
	 */
	private Point m_oInitialDragPoint = null;
	private double m_dMinDragDistance = 0;

	public CMouseMotionManager(Component p_oObservedComponent
			, IMouseMotionManagerListener p_oListener) {
		// The default threshold is 3 pixels.
		this(p_oObservedComponent, p_oListener, 3);
	}

	public CMouseMotionManager(Component p_oObservedComponent
			, IMouseMotionManagerListener p_oListener
			, double p_dMinDragDistance) {

		m_oListener = p_oListener;
		m_dMinDragDistance = p_dMinDragDistance;

		p_oObservedComponent.addMouseListener(this);
		p_oObservedComponent.addMouseMotionListener(this);
	}

	public void setDragMouseButtons(boolean p_bEnableButton1, boolean p_bEnableButton2, boolean p_bEnableButton3) {
		m_abIsDragMouseButton[0] = p_bEnableButton1;
		m_abIsDragMouseButton[1] = p_bEnableButton2;
		m_abIsDragMouseButton[2] = p_bEnableButton3;
	}

	public boolean isLeftButtonPressed() { return m_abIsMouseButtonPressed[0]; }

	public boolean isMiddleButtonPressed() { return m_abIsMouseButtonPressed[1]; }

	public boolean isRightButtonPressed() { return m_abIsMouseButtonPressed[2]; }


	public final boolean isInDragMode() { return m_bIsInDragMode; }


	@Override
	public void mousePressed(MouseEvent p_oEvent) {
		switch (p_oEvent.getButton()) {
		case MouseEvent.BUTTON1:
			m_abIsMouseButtonPressed[0] = true;
			break;
		case MouseEvent.BUTTON2:
			m_abIsMouseButtonPressed[1] = true;
			break;
		case MouseEvent.BUTTON3:
			m_abIsMouseButtonPressed[2] = true;
			break;
		// Other button codes, such as NOBUTTON, leave the state unchanged.
		default:
		}
	}

	@Override
	public void mouseReleased(MouseEvent p_oEvent) {
		switch (p_oEvent.getButton()) {
		case MouseEvent.BUTTON1:
			m_abIsMouseButtonPressed[0] = false;
			break;
		case MouseEvent.BUTTON2:
			m_abIsMouseButtonPressed[1] = false;
			break;
		case MouseEvent.BUTTON3:
			m_abIsMouseButtonPressed[2] = false;
			break;
		default:
		}

		// For example, with left and right both held, releasing right keeps the drag because left
		// is still down. endDrag fires only if beginDrag did, so motion below the threshold
		// produces neither.
		if (m_oInitialDragPoint != null) {
			// The drag ends only when no drag button is held any more
			boolean bEndDragMode = true;
			for (int x = 0; x < m_abIsDragMouseButton.length; x++)
				if (m_abIsDragMouseButton[x] && m_abIsMouseButtonPressed[x]) {
					bEndDragMode = false;
					break;
				}

			if (bEndDragMode) {
				m_oInitialDragPoint = null;
				if (m_bIsInDragMode) {
					m_bIsInDragMode = false;
					m_oListener.endDrag();
				}
			}
		}
	}

	@Override
	public void mouseDragged(MouseEvent p_oEvent) {
		// The distance must exceed the minimum. Starting at (10,10) with minimum 3, a move to
		// (12,12) is about 2.83 and does not start a drag, while (13,13) is about 4.24 and does.
		if (!m_bIsInDragMode)
			for (int x = 0; x < m_abIsDragMouseButton.length; x++)
				if (m_abIsDragMouseButton[x] && m_abIsMouseButtonPressed[x]) {
					if (m_oInitialDragPoint == null) {
						m_oInitialDragPoint = p_oEvent.getPoint();
					} else if (m_oInitialDragPoint.distance(p_oEvent.getPoint()) > m_dMinDragDistance) {
						m_bIsInDragMode = true;
						// The listener gets a copy, not the stored start point.
						m_oListener.beginDrag(new Point(m_oInitialDragPoint));
						break;
					}
				}

		// The event that starts the drag is forwarded too.
		if (m_bIsInDragMode)
			m_oListener.mouseDragged(p_oEvent);
	}

	@Override
	public void mouseMoved(MouseEvent p_oEvent) {
		m_oListener.mouseMoved(p_oEvent);
	}

}
