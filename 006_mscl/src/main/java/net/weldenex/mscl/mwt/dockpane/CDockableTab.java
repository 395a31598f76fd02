/*
 * Concrete dockable tab that sets every property at construction: the superclass links the content
 * panel and this tab to each other, then icon, caption, tooltip and toolbar are stored as given.
 */
package net.weldenex.mscl.mwt.dockpane;

import javax.swing.ImageIcon;

import net.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

// -----------------------------------------------------------------------
//                                CDockableTab
// -----------------------------------------------------------------------

public class CDockableTab extends ADockableTab
{
	public CDockableTab( ATabPanel p_oTabContentPanel, ImageIcon p_oTabIcon,
		String p_strTabCaption, String p_strTooltip, CToolbar p_oToolbar )
	{
		super( p_oTabContentPanel );
		setIcon( p_oTabIcon );
		setCaption( p_strTabCaption );
		setTooltip( p_strTooltip );
		setToolbar( p_oToolbar );
	}
}
