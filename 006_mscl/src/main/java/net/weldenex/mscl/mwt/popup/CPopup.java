package net.weldenex.mscl.mwt.popup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JWindow;

import net.weldenex.mscl.mwt.focus.FocusManager;
import net.weldenex.mscl.mwt.focus.IFocusListener;

/**
 * A popup window showing the supplied content component. The popup can be placed
 * relative to a component or at a screen position set with {@link #setPosition(int, int)}.
 * It hides itself when it loses the focus.
 * <b>Note: </b>
 * Currently calls {@code focusComponent(Component)} of {@link FocusManager}
 */
public class CPopup implements IFocusListener {

	private JWindow m_oPopupWindow;
	private Component m_oContent;

	private long m_lShowTime;

	public CPopup(Window p_oParentWindow, Component p_oContent) {
		m_oPopupWindow = new JWindow(p_oParentWindow);
		// JWindow forwards setLayout to its content pane, so the content keeps the explicit bounds
		// set in doAutoResize.
		m_oPopupWindow.setLayout(null);
		m_oPopupWindow.getContentPane().add(p_oContent);
		m_oPopupWindow.setFocusable(true);

		m_oContent = p_oContent;

		// Sizes the window to the content's preferred size.
		doAutoResize();
	}

	public Component getContentComponent() { return m_oContent; }

	/**
	 * Sets the popup screen position
	 */
	public void setPosition(int x, int y) {
		m_oPopupWindow.setLocation(x, y);
	}

	/**
	 * Sets the popup position relative to the upper left of supplied component
	 */
	public void setPosition(Component p_oComponent, int x, int y) {
		Point oPoint = _translatePosition(p_oComponent, x, y);
		setPosition(oPoint.x, oPoint.y);
	}

	private Point _translatePosition(Component p_oComponent, int x, int y) {
		// getLocationOnScreen throws for a component that is not showing. In that case the offsets
		// are used as screen coordinates.
		if(!p_oComponent.isShowing()) {
			return new Point(x, y);
		}

		Point oPoint = p_oComponent.getLocationOnScreen();
		oPoint.x = oPoint.x + x;
		oPoint.y = oPoint.y + y;
		return oPoint;
	}

	public void doAutoResize() {
		Dimension oSize = m_oContent.getPreferredSize();
		m_oContent.setBounds(0, 0, oSize.width, oSize.height);

		// A visible popup keeps its screen location. A hidden one sits at 0,0 until show positions
		// it.
		if(m_oPopupWindow.isShowing()) {
			Point oLocation = m_oPopupWindow.getLocationOnScreen();
			m_oPopupWindow.setBounds(oLocation.x, oLocation.y, oSize.width, oSize.height);
		} else {
			m_oPopupWindow.setBounds(0, 0, oSize.width, oSize.height);
		}
	}

	public void show(int p_iXPos, int p_iYPos) {
		setPosition(p_iXPos, p_iYPos);

		// An already visible popup is only moved, and its focus listener is not registered again.
		if(m_oPopupWindow.isVisible()) {
			return;
		}

		FocusManager.addContainerFocusListener(this, m_oPopupWindow, true);
		m_oPopupWindow.setVisible(true);

		FocusManager.focusComponent(m_oPopupWindow);
	}

	/**
	 * Displays the popup relative to the supplied component and position
	 */
	public void show(Component p_oComponent, int p_iXPos, int p_iYPos) {
		Point oPoint = _translatePosition(p_oComponent, p_iXPos, p_iYPos);
		show(oPoint.x, oPoint.y);
		// Only this overload stamps the show time. show(int, int) alone keeps the previous stamp,
		// which starts at 0.
		m_lShowTime = System.currentTimeMillis();
	}

	public void hide() {
		m_oPopupWindow.setVisible(false);
		// Unregisters so a hidden popup ignores focus changes.
		FocusManager.removeFocusListener(this);
	}

	public void focusChanged(Component p_oNowFocusedComponent, Component p_oPrevFocusedComponent, EState p_eState) {
		if (p_eState == EState.LOST) {

			// Shown at t, a focus loss at t+150 ms takes focus back, while one at t+250 ms hides
			// the popup.
			if (System.currentTimeMillis() - m_lShowTime < 200) {
				// Focus lost right after showing: take it back instead of hiding
				FocusManager.focusComponent(m_oPopupWindow);
			} else {
				hide();
			}

		}
	}

}
