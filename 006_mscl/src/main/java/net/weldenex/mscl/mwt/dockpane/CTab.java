package net.weldenex.mscl.mwt.dockpane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.weldenex.mscl.MSCLResLoader;
import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

/**
 * Draws the title of a single dockable tab.
 */
class CTab extends ABoundsHelperPanel implements MouseListener, MouseMotionListener {
	/**
	 * The gap between the real tab bounds and the content.
	 */
	private static final int PADDING_LEFT = 6, PADDING_TOP = 2, PADDING_BOTTOM = 2, PADDING_RIGHT = 6;

	/**
	 * The tab close image.
	 */
	private static final ImageIcon CLOSE_TAB_IMAGE, CLOSE_TAB_ACTIVE_IMAGE;

	static {
		// A missing icon aborts class loading with ExceptionInInitializerError. This block must
		// stay above MIN_TAB_WIDTH, because static initializers run in textual order and that
		// constant reads CLOSE_TAB_IMAGE.
		try {
			CLOSE_TAB_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/dockpane/tab-close.png");
			CLOSE_TAB_ACTIVE_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/dockpane/tab-close-active.png");
		} catch (CResourceLoadException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The gap between the text and the close button.
	 */
	private static final int CLOSE_BUTTON_GAP = 6;

	/**
	 * The additional space which is taken into account when calculating whether the mouse is on the close button.
	 */
	private static final int CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE = 2;

	/**
	 * FOCUSED and CURRENT are drawn with the active frame and gradient. NORMAL and NEXT_TO_CURRENT
	 * use the flat frame, and NEXT_TO_CURRENT also leaves out its right edge.
	 */
	enum ETabState {
		FOCUSED,
		CURRENT,
		NORMAL,
		NEXT_TO_CURRENT
	}

	private static final Color FOCUSED_TAB_UPPER_COLOR = new Color(2, 68, 228),
							   HOVER_TAB_UPPER_COLOR = Color.WHITE;

	private static final Font TAB_FONT = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$

	private static final Color UNFOCUSED_TEXT_COLOR = Color.BLACK;
	private static final Color FOCUSED_TEXT_COLOR = Color.WHITE;

	/**
	 * The minimum width a tab needs to have.
	 */
	static final int MIN_TAB_WIDTH = 16 + CLOSE_TAB_IMAGE.getIconWidth() - 4,

	/**
	 * The minimum height a tab needs to have.
	 */
	MIN_TAB_HEIGHT = 18;

	private final ADockableTab mf_oTab;
	private final JLabel mf_oCaption = new JLabel();
	/**
	 * Only the size is fixed here; boundsChanged sets the position on every bounds change.
	 */
	private final Rectangle mf_oCloseButtonRect = new Rectangle(CLOSE_TAB_IMAGE.getIconWidth(), CLOSE_TAB_IMAGE.getIconHeight());

	private ETabState m_eState = ETabState.NORMAL;
	private Point m_oMouseOverPoint = null;
	/**
	 * Stays null until the first resize, and paintComponent draws nothing until then.
	 */
	private BufferedImage m_oComponentImage = null;
	private boolean m_bNeedRepaint = false;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param p_oTab
	 * 		The tab which is associated with this tab.
	 */
	CTab (ADockableTab p_oTab) {
		super (true);
		mf_oTab = p_oTab;
		// Links the dockable tab back to this tab; removeFromCurrentTabBar clears the link again.
		mf_oTab.setAssociatedTab (this);
		mf_oCaption.setFont (TAB_FONT);
		add (mf_oCaption);
		addMouseListener (this);
		addMouseMotionListener (this);
		mf_oCaption.addMouseListener (this);
		mf_oCaption.addMouseMotionListener (this);
		// Called before the tab has a parent, so the tab bar is not asked to rearrange here.
		propertiesChangedListener ();
	}

	/**
	 * Removes this tab from the current tab bar.
	 */
	void removeFromCurrentTabBar () {
		((ITabListener) getParent ()).removeTab (this);
		mf_oTab.setAssociatedTab (null);
	}

	/**
	 * Returns the dockable tab which is associated with this tab.
	 *
	 * @return the dockable tab which is associated with this tab.
	 */
	ADockableTab getTab () {
		return mf_oTab;
	}

	/**
	 * Returns the current state of this tab.
	 *
	 * @return the current state.
	 */
	ETabState getState () {
		return m_eState;
	}

	/**
	 * Sets the state of this tab.
	 *
	 * @param p_eState
	 * 		The new state.
	 */
	void setState (ETabState p_eState) {
		// Setting the same state again is ignored, so listeners never get a repeated event.
		if (m_eState == p_eState) {
			return;
		}
		m_eState = p_eState;
		_requestRepaint ();
		// FOCUSED fires ACTIVATED and CURRENT fires FOCUS_LOST. NORMAL and NEXT_TO_CURRENT both
		// fire DEACTIVATED.
		switch (p_eState) {
			case FOCUSED:
				mf_oTab.fireStateChangeEvent (ITabStateListener.EState.ACTIVATED);
				break;

			case CURRENT:
				mf_oTab.fireStateChangeEvent (ITabStateListener.EState.FOCUS_LOST);
				break;

			default:
				mf_oTab.fireStateChangeEvent (ITabStateListener.EState.DEACTIVATED);
				break;

		}
	}

	/**
	 * The tab's properties have changed. Refresh the look.
	 */
	void propertiesChangedListener () {
		mf_oCaption.setText (mf_oTab.getCaption ());
		mf_oCaption.setIcon (mf_oTab.getIcon ());
		mf_oCaption.setToolTipText (mf_oTab.getTooltip ());
		mf_oCaption.validate ();
		Dimension oSize = mf_oCaption.getPreferredSize ();
		// Reserves padding, the icon and the gap next to the caption. With a 60 px caption and a
		// 12 px icon: 60 + 6 + 6 + 12 + 6 = 90.
		oSize.width += PADDING_LEFT + PADDING_RIGHT + CLOSE_TAB_IMAGE.getIconWidth () + CLOSE_BUTTON_GAP;
		// The taller of caption and icon, plus 4 px of vertical padding.
		oSize.height = Math.max (oSize.height, CLOSE_TAB_IMAGE.getIconHeight ()) + PADDING_TOP + PADDING_BOTTOM;
		setPreferredSize (oSize);
		_requestRepaint ();

		/*
		 * Request re-arrangement of tab bar
		 */

		if (getParent () != null) {
			((ITabListener) getParent ()).arrangeTabBar ();
		}
	}

	/*
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked (MouseEvent p_oEvent) {
		// The point is stored because _isMouseOnCloseButton reads the field, not the event.
		m_oMouseOverPoint = p_oEvent.getPoint ();

		if (_isMouseOnCloseButton ()) {
			mf_oTab.closeTab ();
		} else {
			/*
			 * Nothing to do if this tab already has the focus.
			 */

			if (m_eState == ETabState.FOCUSED) {
				return;
			}

			((ITabListener) getParent ()).changeFocusedTab (this);
		}
	}

	/*
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed (MouseEvent p_oEvent) {
		// Ignore...
	}

	/*
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased (MouseEvent p_oEvent) {
		// Ignore...
	}

	/*
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered (MouseEvent p_oEvent) {
		m_oMouseOverPoint = p_oEvent.getPoint ();
		_requestRepaint ();
	}

	/*
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited (MouseEvent p_oEvent) {
		// Null means "not hovered". Normal tabs then lose the hover fill and the close button.
		m_oMouseOverPoint = null;
		_requestRepaint ();
	}

	/*
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged (MouseEvent e) {
		// Ignore...
	}

	/*
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved (MouseEvent p_oEvent) {
		m_oMouseOverPoint = p_oEvent.getPoint ();
		_requestRepaint ();
	}

	/**
	 * Sets a flag that says that this tab needs to be repainted and requests a repaint.
	 */
	private void _requestRepaint () {
		// The flag makes paintComponent redraw the cached image; without it a repaint only copies
		// the old image.
		m_bNeedRepaint = true;
		super.repaint ();
	}

	/*
	 * @see net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel#boundsChanged(int, int, net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel.EChangeType)
	 */
	@Override
	protected void boundsChanged (int p_iWidth, int p_iHeight, EChangeType p_eType) {
		Rectangle oCaptionBounds = new Rectangle ();
		int iCaptionHeight = mf_oCaption.getPreferredSize ().height;

		if (p_eType.isResized ()) {
			// The image is recreated only when the size changes and always matches the component
			// size. TYPE_INT_RGB has no alpha, so every pixel is overwritten on redraw.
			m_oComponentImage = new BufferedImage (p_iWidth, p_iHeight, BufferedImage.TYPE_INT_RGB);
		}

		_requestRepaint ();
		// Right-aligns the button inside the right padding, one pixel below centre. For 90x18 with
		// a 12x12 icon: x = 90 - 6 - 12 = 72 and y = (18 - 12) / 2 + 1 = 4.
		mf_oCloseButtonRect.x = p_iWidth - PADDING_RIGHT - mf_oCloseButtonRect.width;
		mf_oCloseButtonRect.y = (p_iHeight - mf_oCloseButtonRect.height) / 2 + 1;

		oCaptionBounds.x = PADDING_LEFT;
		oCaptionBounds.y = (p_iHeight - iCaptionHeight) / 2;
		// The caption runs from the left padding to 6 px before the button. With the button at x =
		// 72: 72 - 6 - 6 = 60 px.
		oCaptionBounds.width = mf_oCloseButtonRect.x - PADDING_LEFT - oCaptionBounds.x;
		oCaptionBounds.height = iCaptionHeight;

		// At 10 px or less the caption is hidden entirely instead of squeezed.
		if (oCaptionBounds.width > 10) { // Hide the caption when it would get too narrow
			mf_oCaption.setBounds (oCaptionBounds);
			mf_oCaption.setVisible (true);
		} else {
			mf_oCaption.setVisible (false);
		}
	}

	/**
	 * Returns true when the mouse is currently on the close button, false otherwise.
	 *
	 * @return true when the mouse is currently on the close button, false otherwise.
	 */
	private boolean _isMouseOnCloseButton () {
		if (m_oMouseOverPoint == null) {
			return false;
		}

		// The hit area is the icon grown by 2 px on every side, lower bound inclusive and upper
		// exclusive. An icon at x = 72, 12 wide, accepts x from 70 to 85.
		if (m_oMouseOverPoint.x >= mf_oCloseButtonRect.x - CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE &&
				m_oMouseOverPoint.x < mf_oCloseButtonRect.x + mf_oCloseButtonRect.width + CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE &&
				m_oMouseOverPoint.y >= mf_oCloseButtonRect.y - CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE &&
				m_oMouseOverPoint.y < mf_oCloseButtonRect.y + mf_oCloseButtonRect.height + CLOSE_BUTTON_ADDITIONAL_MOUSE_SPACE) {
			return true;
		}

		return false;
	}

	/*
	 * @see net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel#paintComponent(java.awt.Graphics2D)
	 */
	@Override
	protected void paintComponent (Graphics2D p_oDC) {
		// The cached image is rebuilt only when flagged, then copied as a whole.
		if (m_oComponentImage != null) {
			if (m_bNeedRepaint && m_oComponentImage != null) {
				_prepaintComponent ();
				m_bNeedRepaint = false;
			}

			p_oDC.drawImage (m_oComponentImage, 0, 0, this);
		}
	}

	/**
	 * Draws this item to {@link #m_oComponentImage}.
	 */
	private void _prepaintComponent () {
		Graphics2D oDC = (Graphics2D) m_oComponentImage.getGraphics ();
		int iTabWidth = getWidth (), iTabHeight = getHeight ();
		GeneralPath oFrameShape = new GeneralPath ();
		Color oTextColor = UNFOCUSED_TEXT_COLOR;

		/*
		 * Fill the background.
		 */

		oDC.setColor (DockPaneGfxFactory.BACKGROUND_COLOR);
		// Clears the previous render, since the image is reused between redraws.
		oDC.fillRect (0, 0, iTabWidth, iTabHeight);

		if (m_eState == ETabState.FOCUSED || m_eState == ETabState.CURRENT) {
			/*
			 * Activated styled tab.
			 */

			oFrameShape.moveTo (0, iTabHeight);
			// The frame is open at the bottom: up the left edge, round the top corners, and down
			// the right edge.
			oFrameShape.lineTo (0, 8);
			oFrameShape.append (DockPaneGfxFactory.createRoundedCorner (0, 0, true, true), true);
			oFrameShape.lineTo (iTabWidth - 8 - 1, 0);
			oFrameShape.append (DockPaneGfxFactory.createRoundedCorner (iTabWidth - 8 - 1, 0, false, true), true);
			oFrameShape.lineTo (iTabWidth - 1, iTabHeight);

			{
				// The clone is closed for filling, so the drawn outline gets no bottom line and
				// the active tab stays open toward its content.
				GeneralPath oFillShape = (GeneralPath) oFrameShape.clone ();

				oFillShape.closePath ();

				/*
				 * Fill the tab.
				 */

				Color oUpperColor = FOCUSED_TAB_UPPER_COLOR, oLowerColor = DockPaneGfxFactory.FOCUSED_FRAME_COLOR;

				oTextColor = FOCUSED_TEXT_COLOR;
				// The fill is drawn without antialiasing and the outline with it.
				oDC.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				oDC.setPaint (new GradientPaint (0, 0, oUpperColor, 0, iTabHeight, oLowerColor));
				oDC.fill (oFillShape); 
			}

			oDC.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			oDC.setColor (DockPaneGfxFactory.FRAME_COLOR);
			oDC.draw (oFrameShape); 

			/*
			 * Draw the upper border.
			 */

			if (getLocation ().x == 0) {
				oDC.drawLine (7, 0, iTabWidth - 1, 0);
			} else {
				oDC.drawLine (0, 0, iTabWidth - 1, 0);
			}
		} else {
			/*
			 * Normal tab.
			 */

			oFrameShape.moveTo (iTabWidth - 1, iTabHeight - 1);
			oFrameShape.lineTo (0, iTabHeight - 1);

			// Only the leftmost tab gets a left edge and a rounded corner. Other tabs start a new
			// subpath at (0,0), so their left side is not drawn.
			if (getLocation ().x == 0) {
				oFrameShape.lineTo (0, 8);
				oFrameShape.append (DockPaneGfxFactory.createRoundedCorner (0, 0, true, true), true);

				oDC.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			} else {
				oDC.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

				oFrameShape.moveTo (0, 0);
			}

			oFrameShape.lineTo (iTabWidth - 1, 0);

			if (m_oMouseOverPoint != null) {
				/*
				 * Fill tab because the mouse is over this tab.
				 */

				GeneralPath oFillShape;

				// The leftmost tab fills its rounded outline; the others fill a plain rectangle.
				if (getLocation ().x == 0) {
					oFillShape = (GeneralPath) oFrameShape.clone ();
					oFillShape.lineTo (iTabWidth - 1, iTabHeight - 1);
				} else {
					oFillShape = new GeneralPath ();
					oFillShape.append (new Rectangle2D.Double (0, 0, iTabWidth - 1, iTabHeight - 1), false);
				}

				Color oLowerColor = DockPaneGfxFactory.BACKGROUND_COLOR;

				oDC.setPaint (new GradientPaint (0, 0, HOVER_TAB_UPPER_COLOR, 0, iTabHeight, oLowerColor));
				oDC.fill (oFillShape);
			}

			if (m_eState != ETabState.NEXT_TO_CURRENT) {
				/*
				 * A tab next to the current one gets no right border.
				 */

				oFrameShape.lineTo (iTabWidth - 1, iTabHeight - 1);
			}

			oDC.setColor (DockPaneGfxFactory.FRAME_COLOR);
			oDC.draw (oFrameShape); 
		}

		/*
		 * Draw the close button.
		 */

		if (m_eState == ETabState.FOCUSED || m_eState == ETabState.CURRENT || m_oMouseOverPoint != null) {
			// The button appears on active tabs and on hovered ones. The active image is used
			// while the pointer is inside the enlarged hit area.
			if (_isMouseOnCloseButton ()) {
				CLOSE_TAB_ACTIVE_IMAGE.paintIcon (this, oDC, mf_oCloseButtonRect.x, mf_oCloseButtonRect.y);
			} else {
				CLOSE_TAB_IMAGE.paintIcon (this, oDC, mf_oCloseButtonRect.x, mf_oCloseButtonRect.y); 
			}
		}

		// The caption colour is set on each redraw so it follows the state; the caption paints
		// itself as a child component.
		mf_oCaption.setForeground (oTextColor);
		oDC.dispose ();
	}
}
