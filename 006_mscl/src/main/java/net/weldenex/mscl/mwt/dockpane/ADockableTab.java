package net.weldenex.mscl.mwt.dockpane;

import javax.swing.ImageIcon;

import net.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

/**
 * Holds the properties of one dockable tab: content panel, caption, icon, tooltip and toolbar. The
 * displaying CTab is linked separately through setAssociatedTab.
 */
public abstract class ADockableTab
{
	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------
	// variables, that are holding the properties of the tab
	private ATabPanel m_oTabContentPanel = null;
	private ImageIcon m_oTabIcon;
	private String m_strCaption;
	private String m_strTooltip;
	private CToolbar m_oToolbar;
	
	private ITabStateListener m_oStateListener = null;
	
	// ---------------------------------------------------------------------------------
	// variables, that are keeping internal states on dockable tabs
	private CTab m_oAssociatedTab = null;
	
	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	
	public ADockableTab( ATabPanel p_oTabContentPanel )
	{
		setContentPanel( p_oTabContentPanel );
	}
	
	public void setContentPanel( ATabPanel p_oNewPanel )
	{
		// The old panel is detached first so it no longer reports this tab as its owner. The new
		// panel must not be null, because it is dereferenced right after.
		if ( m_oTabContentPanel != null )
		{
			m_oTabContentPanel.associateTab( null );
		}
		m_oTabContentPanel = p_oNewPanel;
		m_oTabContentPanel.associateTab( this );
	}
	
	public ATabPanel getContentPanel( )
	{
		return m_oTabContentPanel;
	}
	
	public void setCaption( String p_strNewCaption )
	{
		m_strCaption = p_strNewCaption;
	}
	
	public String getCaption( )
	{
		return m_strCaption;
	}
	
	public void setIcon( ImageIcon p_oNewIcon )
	{
		m_oTabIcon = p_oNewIcon;
	}
	
	public ImageIcon getIcon( )
	{
		return m_oTabIcon;
	}
	
	public void setTooltip( String p_strTooltip )
	{
		m_strTooltip = p_strTooltip;
	}
	
	public String getTooltip( )
	{
		return m_strTooltip;
	}
	
	public void setToolbar( CToolbar p_oToolbar )
	{
		m_oToolbar = p_oToolbar;
	}
	
	public CToolbar getToolbar( )
	{
		return m_oToolbar;
	}
	
	/**
	 * Is to be called by the tab's content panel when any of the properties
	 * (caption, icon) were changed and the tab should update itself.
	 */
	public void signalPropertyChange( )
	{
		// With no CTab associated there is no displayed tab to refresh, so the change is dropped.
		if ( m_oAssociatedTab != null )
		{
			m_oAssociatedTab.propertiesChangedListener();
		}
	}
	
	/**
	 * Causes the dockable tab to be closed. This may be initialized from the
	 * tab itself, without the user clicking on "close" button. The event is
	 * reported to the owner.
	 */
	public void closeTab( )
	{
		// Requires an associated CTab. The tab leaves its tab bar before the listener is told, so
		// tabClosed sees it already removed.
		m_oAssociatedTab.removeFromCurrentTabBar();
		_fireTabClosedEvent();
	}
	
	void setAssociatedTab( CTab oTab )
	{
		m_oAssociatedTab = oTab;
	}
	 
	CTab getAssociatedTab( )
	{
		return m_oAssociatedTab;
	}
	
	public void setStateListener( ITabStateListener p_oStateListener )
	{
		m_oStateListener = p_oStateListener;
	}
	
	void fireStateChangeEvent( ITabStateListener.EState p_eState )
	{
		if ( m_oStateListener != null )
		{
			m_oStateListener.stateChanged( this, p_eState );
		}
	}
	
	private void _fireTabClosedEvent( )
	{
		if ( m_oStateListener != null )
		{
			m_oStateListener.tabClosed( this );
		}
	}
}
