package de.dalbedor.view;

import net.weldenex.mscl.mwt.dockpane.ADockableTab;
import net.weldenex.mscl.mwt.dockpane.CDockPane;

/**
 * FRED-specific docking pane. Offers methods to get the active view.
 * 
 */
public class CViewContainer extends CDockPane {

	private CFredToolbar m_oToolbar;

	/**
	 * Creates a new CViewContainer.
	 * 
	 * @param p_oMainWindow
	 *            The parent window.
	 */
	public CViewContainer(final CMainWindow p_oMainWindow) {
		super(p_oMainWindow, false);
		m_oToolbar = new CFredToolbar();
		// This must follow super(), because the fields are added to this container's status bar
		// before it is shown.
		FredStatusBar.initStatusbar(this);
		showStatusBar(true, p_oMainWindow);
		setToolbar(m_oToolbar);
	}

	/**
	 * Gets the currently focused {@link CView}, if any.
	 * 
	 * @return The focused {@link CView}, or <code>null</code>.
	 */
	public CView getCurrentView() {
		ADockableTab oFocusedTab = super.getFocusedTab();
		// Assumes every focused tab holds a CView; any other content panel would throw
		// ClassCastException.
		return (oFocusedTab != null) ? (CView) oFocusedTab.getContentPanel() : null;
	}

	public final CFredToolbar getToolbar() {
		return m_oToolbar;
	}

}
