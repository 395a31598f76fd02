/*
 * Acts as the dock pane's own content pane. It stores its owning CDockPane, which
 * AContainer.getDockPane reaches by walking up the parent chain, and passes each resize on to
 * CDockPane.resizePane with the new width and height.
 */
package net.weldenex.mscl.mwt.dockpane;

import net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

// -----------------------------------------------------------------------
//                                CDockContentPane
// -----------------------------------------------------------------------

class CDockContentPane extends ABoundsHelperPanel
{
	private CDockPane m_oContainingDockPane;

	CDockContentPane( CDockPane p_oContainingDockPane, boolean p_bDisableLayoutMngr )
	{
		super( p_bDisableLayoutMngr );
		m_oContainingDockPane = p_oContainingDockPane;
	}
	
	CDockPane getDockPane( )
	{
		return m_oContainingDockPane;
	}

	@Override
	protected void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eType)
	{
		// Bounds changes that only move the panel are ignored, because the children's layout
		// depends on size alone.
		if ( p_eType.isResized() ) //-- only the ContentPane is interested in resize events
		{
			m_oContainingDockPane.resizePane( p_iWidth, p_iHeight );
		}
	}
}
