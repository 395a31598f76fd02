package net.weldenex.mscl.mwt.dockpane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.weldenex.mscl.MSCLResLoader;
import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.popup.CPopup;
import net.weldenex.mscl.mwt.popup.CTooltipStyledPopup;
import net.weldenex.mscl.mwt.widgets.APaintHelperPanel;

/**
 * This widget is visible when there are more tabs than available space and displays the number of tabs which are not visible
 * right now. It has also the ability to display a list of all tabs.
 */
class CTabOverflowWidget extends APaintHelperPanel implements MouseListener {
	/**
	 * The preferred width of this widget.
	 */
	static final int PREFERRED_WIDTH = 28; // In pixel

	private static final ImageIcon TAB_OVERFLOW_IMAGE;

	static {
		try {
			TAB_OVERFLOW_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/dockpane/tabbar-overflow.png");
		} catch (CResourceLoadException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final Font TAB_OVERFLOW_FONT = new Font("Dialog", Font.PLAIN, 8); //$NON-NLS-1$
	private static final Color OVERFLOW_TEXT_COLOR = Color.BLACK;

	/**
	 * The tab bar's own vector is kept, not copied, so counts reflect its current contents.
	 */
	private final Vector<CTab> mf_oTabs;

	private int m_iTabOverflowCount = 0;
	private boolean m_bIsMouseOver = false;
	private CPopup m_oWindowList = null;
	/**
	 * The list content is created up front so counts work before any click. The popup itself is
	 * created on the first click.
	 */
	private CPopupTabList m_oTabListContent = new CPopupTabList ();

	/**
	 * Creates a new tab overflow widget instance.
	 *
	 * @param p_oTabs
	 * 		The vector of tabs which is contained in the associated tab bar.
	 */
	CTabOverflowWidget (Vector<CTab> p_oTabs) {
		mf_oTabs = p_oTabs;
		addMouseListener (this);
	}

	/**
	 * Calculates the number of tabs which are currently not visible (but there) and requests a repaint.
	 */
	void updateOverflowCount () {
		// The popup entries are rebuilt on every call, and the count of hidden tabs comes from the
		// same pass.
		m_iTabOverflowCount = m_oTabListContent.updateList (mf_oTabs);
		repaint ();
	}

	/*
	 * @see net.weldenex.mscl.mwt.widgets.APaintHelperPanel#paintComponent(java.awt.Graphics2D)
	 */
	@Override
	protected void paintComponent (Graphics2D p_oPainter) {
		// With nothing cut off, nothing is painted at all, not even the background.
		if (m_iTabOverflowCount == 0) {
			return; // No tab is cut off...
		}

		int iWidth = getWidth (), iHeight = getHeight ();

		p_oPainter.setColor (DockPaneGfxFactory.BACKGROUND_COLOR);
		p_oPainter.fillRect (0, 0, iWidth, iHeight);

		if (m_bIsMouseOver) {
			// The border is inset by one pixel on each side so the rounded outline fits inside the
			// bounds.
			DockPaneGfxFactory.paintRoundedBorder (p_oPainter, new Rectangle (1, 1, iWidth - 3, iHeight - 3), true);
		}

		TAB_OVERFLOW_IMAGE.paintIcon (this, p_oPainter, 5, 3);

		p_oPainter.setFont (TAB_OVERFLOW_FONT);
		p_oPainter.setColor (OVERFLOW_TEXT_COLOR);
		p_oPainter.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The count is drawn at a fixed spot over the icon; longer numbers extend to the right.
		p_oPainter.drawString (Integer.toString (m_iTabOverflowCount), 9, 16);
		p_oPainter.setRenderingHint (RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/*
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked (MouseEvent p_e) {
		// The parent must be a CTabView, otherwise this cast throws.
		CTabView oParent = (CTabView) getParent ();

		if (m_oWindowList == null) {
			// Created once and then reused, so it shows the entries from the most recent
			// updateOverflowCount.
			m_oWindowList = new CPopup ((Window) getTopLevelAncestor (), m_oTabListContent);
		}

		oParent.requestFocusOnContentPanel ();
		// Opens just below the widget, 15 px from its left edge.
		m_oWindowList.show (this, 15, getHeight ());
	}

	/*
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed (MouseEvent p_e) {
		// Only react on complete "click" event
	}

	/*
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased (MouseEvent p_e) {
		// Only react on complete "click" event
	}

	/*
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered (MouseEvent p_e) {
		m_bIsMouseOver = true;
		repaint ();
	}

	/*
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited (MouseEvent p_e) {
		m_bIsMouseOver = false;
		repaint ();
	}

	/**
	 * This method makes the given tab focused because the user has selected him in the tab list and the
	 * action needs to be propagated to the main system somehow.
	 *
	 * @param p_oTab
	 * 		The tab to make focused.
	 */
	private void focusNewTab (CTab p_oTab) {
		((CTabView) getParent ()).changeFocusedTab (p_oTab);
	}

	/**
	 * This class is the popup which shows up when the user wants to view all the tabs in the tabview.
	 */
	private class CPopupTabList extends CTooltipStyledPopup {
		/**
		 * Creates a new instance of this class.
		 */
		CPopupTabList () {
			// One column with any number of rows, one row per tab.
			setLayout (new GridLayout (0, 1));
		}

		/**
		 * Updates the entries from the given tab list.
		 *
		 * @param p_oTabList
		 * 		The tab list which is used as basis for the new list.
		 *
		 * @return the number of tabs which are currently not displayed as tabs right now but lie in the parent tab list.
		 */
		int updateList (Vector<CTab> p_oTabList) {
			int iInvisibleCount = 0;

			// The entries hold the tabs' state at update time; they are not refreshed on their
			// own.
			removeAll ();

			for (int x = 0; x < p_oTabList.size (); x++) {
				CTab oCurTab = p_oTabList.get (x);

				add (new CListEntry (oCurTab));

				if (oCurTab.isVisible () == false) {
					iInvisibleCount++;
				}
			}

			return iInvisibleCount;
		}

		/**
		 * This class is a single entry in the tab list.
		 */
		private class CListEntry extends JLabel implements MouseListener {
			private CTab m_oAssociatedTab;

			/**
			 * Creates a new instance of this class.
			 *
			 * @param p_oAssociatedTab
			 * 		The tab which is associated to this list entry.
			 */
			CListEntry (CTab p_oAssociatedTab) {
				m_oAssociatedTab = p_oAssociatedTab;
				setText (p_oAssociatedTab.getTab ().getCaption ());
				setIcon (p_oAssociatedTab.getTab ().getIcon ());
				// The background shows only while the entry is opaque, which mouseEntered switches
				// on as a hover highlight.
				setBackground (DockPaneGfxFactory.TAB_OVERFLOW_LIST_HIGHLIGHT_COLOR);

				// Hidden tabs are bold in the "invisible" colour. Visible tabs are bold only when
				// focused or current, and plain otherwise.
				if (p_oAssociatedTab.isVisible () == false) {
					setFont (DockPaneGfxFactory.TAB_OVERFLOW_LIST_FONT_BOLD);
					setForeground (DockPaneGfxFactory.TAB_OVERFLOW_LIST_INVISIBLE_TEXT_COLOR);
				} else {
					if (p_oAssociatedTab.getState () != CTab.ETabState.FOCUSED &&
							p_oAssociatedTab.getState () != CTab.ETabState.CURRENT ) {
						setFont (DockPaneGfxFactory.TAB_OVERFLOW_LIST_FONT_PLAIN);
					} else {
						setFont (DockPaneGfxFactory.TAB_OVERFLOW_LIST_FONT_BOLD);
					}

					setForeground (DockPaneGfxFactory.TAB_OVERFLOW_LIST_VISIBLE_TEXT_COLOR);
				}

				addMouseListener (this);
			}

			/*
			 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
			 */
			public void mouseClicked (MouseEvent p_e) {
				focusNewTab (m_oAssociatedTab);
			}

			/*
			 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
			 */
			public void mousePressed (MouseEvent p_e) {
				// Only react on complete "click" event
			}

			/*
			 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
			 */
			public void mouseReleased (MouseEvent p_e) {
				// Only react on complete "click" event
			}

			/*
			 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
			 */
			public void mouseEntered (MouseEvent p_e) {
				setOpaque (true);
				repaint ();
			}

			/*
			 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
			 */
			public void mouseExited (MouseEvent p_e) {
				setOpaque (false);
				repaint ();
			}
		}
	}
}
