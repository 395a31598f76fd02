/*
 * Polls the pointer position every 50 ms with a repeating Swing timer started in the constructor.
 * Each tick tests whether the pointer lies inside the observed component. On a change from outside
 * to inside or back, it builds a synthetic MOUSE_ENTERED or MOUSE_EXITED event and passes it to
 * the listener. The state is kept in m_bIsInWindow.
 */
package net.weldenex.mscl.mwt.mouse;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Timer;

public class CMouseMotionTracker implements ActionListener {

	private MouseListener m_oListener;
	private Component m_oObservedComponent;

	/**
	 * Starts false, so the first tick that finds the pointer inside reports an enter event.
	 */
	private boolean m_bIsInWindow = false;

	private javax.swing.Timer m_oMouseOutTimer;


	public CMouseMotionTracker(MouseListener p_oListener, Component p_oObservedComponent) {
		m_oListener = p_oListener;
		m_oObservedComponent = p_oObservedComponent;

		m_oMouseOutTimer = new Timer(50, this);
		m_oMouseOutTimer.setRepeats(true);
		m_oMouseOutTimer.start();
	}

	public void actionPerformed(ActionEvent p_e) {
		// getLocationOnScreen throws IllegalComponentStateException on a component that is not
		// showing, so the tick is skipped.
		if (!m_oObservedComponent.isShowing())
			return;

		// Skips the tick when no pointer information is available.
		PointerInfo oInfo = MouseInfo.getPointerInfo();
		if (oInfo == null)
			return;

		Point oMousePos = oInfo.getLocation();
		Point oWindowPos = m_oObservedComponent.getLocationOnScreen();

		// Screen coordinates are converted to component coordinates. With the component at
		// (100,50) and the pointer at (130,70), contains is asked about (30,20).
		if (!m_oObservedComponent.contains(oMousePos.x - oWindowPos.x, oMousePos.y - oWindowPos.y)
				&& m_bIsInWindow) {

			// The synthetic event carries component coordinates, with no modifiers and a click count
			// of 0.
			MouseEvent oEvent = new MouseEvent(
					m_oObservedComponent
					, MouseEvent.MOUSE_EXITED
					, 0
					, 0
					, oMousePos.x - oWindowPos.x
					, oMousePos.y - oWindowPos.y
					, 0
					, false
					, 0);

			m_bIsInWindow = false;
			m_oListener.mouseExited(oEvent);

		} else if (m_oObservedComponent.contains(oMousePos.x - oWindowPos.x, oMousePos.y - oWindowPos.y)
				&& !m_bIsInWindow) {

			MouseEvent oEvent = new MouseEvent(
					m_oObservedComponent
					, MouseEvent.MOUSE_ENTERED
					, 0
					, 0
					, oMousePos.x - oWindowPos.x
					, oMousePos.y - oWindowPos.y
					, 0
					, false
					, 0);

			m_bIsInWindow = true;
			m_oListener.mouseEntered(oEvent);

		}
	}

}
