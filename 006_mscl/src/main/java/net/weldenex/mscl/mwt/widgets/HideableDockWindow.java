package net.weldenex.mscl.mwt.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;
import javax.swing.Timer;

import net.weldenex.mscl.mwt.mouse.CMouseMotionManager;
import net.weldenex.mscl.mwt.mouse.IMouseMotionManagerListener;

/**
 * A swing JWindow component that can be docked at one of the screen borders.<br>
 * When docked, only the given number of border size will be visible.<br>
 * When the mouse hovers over the hidden window, it will show up, but in an "always on top"<br>
 * behaviour. This means, the window will be brought to the front of all other windows!
 */
public class HideableDockWindow extends JWindow {
	/*
	 * Enumerations
	 */

	public static enum EDockBorder {
		LEFT,
		RIGHT,
		TOP,
		BOTTOM
	};

	/*
	 * Public Constants
	 */

	public static final int DEFAULT_VISIBLE_BORDER_SIZE = 3;

	/*
	 * Private Constants
	 */

	private static final int SNAP_IN_TOLERANCE = 15;

	/*
	 * Class Members
	 */

	private final MouseListener mf_oMouseListener = new MouseListener();
	/**
	 * Polls the pointer every 50 ms to decide whether to show or hide.
	 */
	private final Timer         mf_oMouseTimer    = new Timer(50, mf_oMouseListener);

	/*
	 * Members
	 */

	private Component m_oContent;

	private EDockBorder m_eDockBorder;
	private int m_iVisibleBorderSize;

	private boolean m_bIsWindowShowing = false;

	/**
	 * Constructor.<br>
	 * Constructs a new hideable window with a default visible border size of 3.
	 *
	 * @param p_oContent The window's content.
	 * @param p_eBorder The docking border side of view.
	 */
	public HideableDockWindow(Component p_oContent, EDockBorder p_eBorder) {
		this(p_oContent, p_eBorder, DEFAULT_VISIBLE_BORDER_SIZE);
	}

	/**
	 * Constructor.
	 *
	 * @param p_oContent The window's content.
	 * @param p_eBorder The docking border side of view.
	 * @param p_iVisibleBorderSize The size in pixels how much of the border shall stay visible.
	 */
	public HideableDockWindow(Component p_oContent, EDockBorder p_eBorder, int p_iVisibleBorderSize) {
		getContentPane().add(p_oContent);

		// Content and border size must be set before setDockBorder, because hideWindow reads both
		// to size and place the window.
		m_oContent           = p_oContent;
		m_iVisibleBorderSize = p_iVisibleBorderSize;

		// The window and its content share one listener, so dragging either moves the window.
		CMouseMotionManager oManager = new CMouseMotionManager(this, mf_oMouseListener);
		oManager.setDragMouseButtons(true, false, false);

		oManager = new CMouseMotionManager(p_oContent, mf_oMouseListener);
		oManager.setDragMouseButtons(true, false, false);

		setDockBorder(p_eBorder);
		setVisible(true);
		setAlwaysOnTop(true);

		// Started last, so the first tick already sees a visible, placed window.
		mf_oMouseTimer.start();
	}

	/*
	 * Inherited Methods
	 */

	@Override
	public void dispose() {
		mf_oMouseTimer.stop();
		super.dispose();
	}

	@Override
	public boolean isFocused() {
		// Reports focus while ToolTipManager.showTipWindow is the caller checked by TooltipHack;
		// otherwise the real focus state.
		if (TooltipHack.useHack()) {
			return true;
		} else {
			return super.isFocused();
		}
	}

	/*
	 * Access Methods
	 */

	/**
	 * Returns the window's content component.
	 *
	 * @return The content component.
	 */
	public Component getContent() {
		return m_oContent;
	}

	/**
	 * Changes the docking border, where the window will snap in, if placed at the screen border.
	 *
	 * @param p_eBorder The docking border side of view.
	 */
	public void setDockBorder(EDockBorder p_eBorder) {
		// Changing the border always collapses the window onto the new side.
		m_eDockBorder = p_eBorder;
		hideWindow();
	}

	/**
	 * Returns the docking border, where the window will snap in.
	 *
	 * @return The docking border side of view.
	 */
	public EDockBorder getDockBorder() {
		return m_eDockBorder;
	}

	/*
	 * Configure Methods
	 */

	/**
	 * Shows the window.
	 */
	public void showWindow() {
		// Starts centred, then moves only the axis of the dock border flush against that screen
		// inset; the other axis stays centred, e.g. RIGHT on a 1920 wide screen with width 400 and
		// no inset gives x = 1520.
		Rectangle oNewBounds = _getCenterRect();
		Insets    oInsets    = getScreenInsets();

		switch(m_eDockBorder) {
			case LEFT:
				oNewBounds.x = oInsets.left;
				break;

			case RIGHT:
				oNewBounds.x =
						Toolkit.getDefaultToolkit()
								.getScreenSize().width
						- oInsets.right
						- oNewBounds.width;
				break;

			case TOP:
				oNewBounds.y = oInsets.top;
				break;

			case BOTTOM:
				oNewBounds.y =
						Toolkit.getDefaultToolkit()
								.getScreenSize().height
						- oInsets.bottom
						- oNewBounds.height;
				break;
		}

		m_bIsWindowShowing = true;
		setBounds(oNewBounds);
	}

	/**
	 * Hides the window.
	 */
	public void hideWindow() {
		Rectangle oNewBounds = _getCenterRect();

		switch(m_eDockBorder) {
			case LEFT:
				// Places the window so that m_iVisibleBorderSize pixels stay on screen, e.g. width
				// 400 and size 3 give x = -397, leaving columns 0 to 2 visible.
				oNewBounds.x = m_iVisibleBorderSize - oNewBounds.width;
				break;

			case RIGHT:
				oNewBounds.x = Toolkit.getDefaultToolkit()
						.getScreenSize().width
						- m_iVisibleBorderSize;
				break;

			case TOP:
				oNewBounds.y = m_iVisibleBorderSize - oNewBounds.height;
				break;

			case BOTTOM:
				oNewBounds.y = Toolkit.getDefaultToolkit()
						.getScreenSize().height
						- m_iVisibleBorderSize;
				break;
		}

		m_bIsWindowShowing = false;
		setBounds(oNewBounds);
	}

	/**
	 * Indicates whether this window is set up to overlay the whole window at the docking side or just the visible border size.
	 *
	 * @return TRUE showing the whole window above the window-dock-border, FALSE only cutting off the visible border size.
	 */
	public boolean isWindowShowing() {
		return m_bIsWindowShowing;
	}

	/**
	 * Uses the content's preferred size rather than the current window size, so every show or hide
	 * also resizes the window to it.
	 */
	private Rectangle _getCenterRect() {
		Dimension oDimensions = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension oContentSize = m_oContent.getPreferredSize();

		return new Rectangle(
				(oDimensions.width - oContentSize.width) / 2,
				(oDimensions.height - oContentSize.height) / 2,
				oContentSize.width,
				oContentSize.height
		);
	}

	/**
	 * Retrieves the borders of the screen.
	 *
	 * @return Screen borders.
	 */
	protected static Insets getScreenInsets() {
		return Toolkit.getDefaultToolkit()
				.getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment()
										 .getDefaultScreenDevice()
										 .getDefaultConfiguration());
	}

	/*
	 * Inner Classe: Mouse Over Timer
	 */

	private class MouseListener implements ActionListener, IMouseMotionManagerListener {
		private Point m_oLastDraggedPoint = null;

		public void actionPerformed(ActionEvent e) {
			HideableDockWindow oInstance  = HideableDockWindow.this;
			int                iDockSize  = oInstance.m_iVisibleBorderSize;
			boolean            bIn        = false;

			if (!oInstance.isVisible()) {
				return;
			}

			PointerInfo oInfo = MouseInfo.getPointerInfo();

			if (oInfo == null) {
				return; // No pointer information available
			}

			Point       oPos   = oInfo.getLocation();
			DisplayMode oMode  = oInfo.getDevice().getDisplayMode();
			Insets      oInsets = getScreenInsets();

			// The hot strip is the dock size measured inward from the inset edge, e.g. LEFT with
			// inset 0 and size 3 reacts to x < 3.
			switch(oInstance.getDockBorder()) {
				case LEFT:
					bIn = oPos.x < oInsets.left + iDockSize;
					break;

				case RIGHT:
					bIn = oPos.x > oMode.getWidth() - oInsets.right - iDockSize;
					break;

				case TOP:
					bIn = oPos.y < oInsets.top + iDockSize;
					break;

				case BOTTOM:
					bIn = oPos.y > oMode.getHeight() - oInsets.bottom - iDockSize;
					break;
			}

			// Once shown, the window stays shown while the pointer is anywhere inside its bounds.
			if (!bIn) {
				bIn = oInstance.getBounds().contains(oPos);
			}

			// Acts only on a change of state, so each 50 ms tick without a change leaves the
			// window alone.
			if (bIn && !oInstance.isWindowShowing()) {
				oInstance.showWindow();
				oInstance.toFront();
			} else if (!bIn && oInstance.isWindowShowing()) {
				oInstance.hideWindow();
			}
		}

		/**
		 * A non-null point marks a drag in progress; it is subtracted from the screen pointer
		 * position to get the window's top left corner.
		 */
		public void beginDrag(Point p_oInitialDragPoint) {
			m_oLastDraggedPoint = p_oInitialDragPoint;
		}

		public void endDrag() {
			if (m_oLastDraggedPoint == null) {
				return;
			}

			Point     oNewPos      = new Point(MouseInfo.getPointerInfo().getLocation());
			Dimension oScreenSize  = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension oSize        = HideableDockWindow.this.getSize();

			oNewPos.x -= m_oLastDraggedPoint.x;
			oNewPos.y -= m_oLastDraggedPoint.y;

			// The first matching edge wins in the order left, right, top, bottom, so a corner
			// docks left or right; if no edge is within 15 pixels the border is kept.
			if (oNewPos.x <= SNAP_IN_TOLERANCE) {
				HideableDockWindow.this.m_eDockBorder = EDockBorder.LEFT;
			} else if (oNewPos.x + oSize.width >= oScreenSize.width - SNAP_IN_TOLERANCE) {
				HideableDockWindow.this.m_eDockBorder = EDockBorder.RIGHT;
			} else if (oNewPos.y <= SNAP_IN_TOLERANCE) {
				HideableDockWindow.this.m_eDockBorder = EDockBorder.TOP;
			} else if (oNewPos.y + oSize.height >= oScreenSize.height - SNAP_IN_TOLERANCE) {
				HideableDockWindow.this.m_eDockBorder = EDockBorder.BOTTOM;
			}

			m_oLastDraggedPoint = null;

			// Always collapses to the hidden position, even when the border did not change.
			HideableDockWindow.this.hideWindow();
		}

		public void mouseDragged(MouseEvent p_oEvent) {
			if (m_oLastDraggedPoint == null) {
				return;
			}

			Point     oNewPos     = new Point(MouseInfo.getPointerInfo().getLocation());
			Dimension oScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension oSize       = HideableDockWindow.this.getSize();

			oNewPos.x -= m_oLastDraggedPoint.x;
			oNewPos.y -= m_oLastDraggedPoint.y;

			// Each axis snaps on its own within 15 pixels of an edge, so near a corner both axes
			// snap.
			if (oNewPos.x <= SNAP_IN_TOLERANCE) {
				oNewPos.x = 0;
			} else if (oNewPos.x + oSize.width >= oScreenSize.width - SNAP_IN_TOLERANCE) {
				oNewPos.x = oScreenSize.width - oSize.width;
			}

			if (oNewPos.y <= SNAP_IN_TOLERANCE) {
				oNewPos.y = 0;
			} else if (oNewPos.y + oSize.height >= oScreenSize.height - SNAP_IN_TOLERANCE) {
				oNewPos.y = oScreenSize.height - oSize.height;
			}

			HideableDockWindow.this.setLocation(oNewPos);
		}

		public void mouseMoved(MouseEvent event) {
			// Nothing
		}
	}
}
