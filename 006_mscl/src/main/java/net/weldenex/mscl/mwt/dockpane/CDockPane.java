/*
 * Replaces a window's content pane with its own panel, which stacks an optional toolbar, a tab
 * view and an optional status bar. enablePane and disablePane swap the content panes through the
 * RootPaneContainer, and each resize of the own panel comes back through resizePane to lay out the
 * children. setMostRecentTab and removeFromRecentList keep the inner focus policy's stack of
 * content panels in step with the focused tab, and keyboard traversal inside the pane is answered
 * from that stack.
 */
package net.weldenex.mscl.mwt.dockpane;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.RootPaneContainer;

import net.weldenex.mscl.TStack;
import net.weldenex.mscl.mwt.dockpane.statusbar.CStatusBar;
import net.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;

// -----------------------------------------------------------------------
//                                CDockPane
// -----------------------------------------------------------------------

public class CDockPane
{
	/**
	 * Gap in pixels kept around the toolbar and tab view, and between the two.
	 */
	private static final int INSETS = 4;
	
	private final CDockContentPane mf_oContentPane = 
		new CDockContentPane( this, true );
	//-- create the focus policy
	private final MyOwnFocusTraversalPolicy mf_oFocusPolicy = new MyOwnFocusTraversalPolicy(); 
	// the tab view is created after the focus policy
	private final CTabView mf_oTabView = new CTabView( true );
	
	private RootPaneContainer m_oRootPaneContainer = null;	
	/**
	 * Holds the replaced content pane while the pane is enabled and is null otherwise; enablePane
	 * and disablePane use it as the enabled flag, so repeated calls do nothing.
	 */
	private Container m_oOriginalContentPane = null; // the original content pane
		
	private ADockableTab m_oMostRecentTab = null;

	private final CStatusBar m_oStatusBar = new CStatusBar();
	
	// the toolbar must be set after the dockpane was created
	private CToolbar m_oToolbar = null;

	public CDockPane( RootPaneContainer p_oRootPaneContainer, boolean p_bStartEnabled )
	{	
		m_oRootPaneContainer = p_oRootPaneContainer;
		
		// The content pane is its own focus cycle root, so traversal inside it is answered by the
		// recent-tab policy below.
		mf_oContentPane.setFocusTraversalPolicy( mf_oFocusPolicy );
		mf_oContentPane.setFocusCycleRoot( true );
		mf_oContentPane.add( mf_oTabView );
		mf_oContentPane.add( m_oStatusBar );		
		
		if ( p_bStartEnabled )
		{
			enablePane();
		}
	}
	
	public void showStatusBar( boolean p_bShow, Window p_oResizableWindow )
	{
		m_oStatusBar.setVisible( p_bShow );
		if ( p_oResizableWindow == null )
		{
			m_oStatusBar.disableResizable();
		}
		else
		{
			m_oStatusBar.enableResizable( p_oResizableWindow );
		}
		// Lays out again at the current size so the status bar's height is taken from or given
		// back to the tab view.
		resizePane( mf_oContentPane.getWidth(), mf_oContentPane.getHeight() );		
	}
	
	public final CStatusBar getStatusBar( )
	{
		return m_oStatusBar;
	}
	
	public void enablePane( )
	{
		if ( m_oOriginalContentPane != null )
		{
			return;
		}
		
		m_oOriginalContentPane = m_oRootPaneContainer.getContentPane();		
		_changeContentPane( mf_oContentPane, m_oOriginalContentPane );		
	}	
	
	public void disablePane( )
	{
		if ( m_oOriginalContentPane == null )
		{
			return;
		}		
		
		_changeContentPane( m_oOriginalContentPane, mf_oContentPane );
		m_oOriginalContentPane = null;
	}
	
	private void _changeContentPane( Container p_oNewPane, Container p_oOldPane )
	{
		// The new pane takes the old pane's bounds so it shows at the same size before the next
		// layout.
		p_oNewPane.setBounds( p_oOldPane.getBounds() );
		m_oRootPaneContainer.setContentPane( p_oNewPane );
	}
	
	public void setToolbar( CToolbar p_oToolbar )
	{
		if ( m_oToolbar != null )
		{
			mf_oContentPane.remove( m_oToolbar );
		}
		m_oToolbar = p_oToolbar;
		// Passing null removes the current toolbar without adding another.
		if ( m_oToolbar != null )
		{
			mf_oContentPane.add( m_oToolbar );
		}
		
		resizePane( mf_oContentPane.getWidth(), mf_oContentPane.getHeight() );
	}
	
	public void addTab( ADockableTab p_oTab )
	{
		mf_oTabView.addTab( p_oTab );
	}
	
	/**
	 * Returns the most recently focused tab, or null if none is set.
	 */
	public ADockableTab getFocusedTab( )
	{
		return m_oMostRecentTab;
	}
	
	void setMostRecentTab( ADockableTab p_oTab )
	{
		m_oMostRecentTab = p_oTab;
		mf_oFocusPolicy.moveToFront( p_oTab ); //-- make sure the focus policy contains the tab
	}
	
	/**
	 * Clears the most recent tab only if it is the one removed, so a different focused tab stays
	 * reported.
	 */
	void removeFromRecentList( ADockableTab p_oTab )
	{
		mf_oFocusPolicy.remove( p_oTab );
		if ( m_oMostRecentTab == p_oTab )
		{
			m_oMostRecentTab = null;
		}
	}

	public void closeAllTabs( )
	{
		mf_oTabView.removeAllTabs();
	}
	
	void resizePane( int p_iWidth, int p_iHeight )
	{
		Rectangle oNewBounds = new Rectangle( 0, 0, p_iWidth, p_iHeight );
	
		// A zero or negative width or height leaves all children where they were.
		if ( p_iWidth <= 0 || p_iHeight <= 0 )
		{
			return;
		}
		
		// Example: 800x600 with a 20 pixel status bar puts the bar at 0,580 sized 800x20; the
		// insets shrink the rest to 4,4,792x572; a 30 pixel toolbar sits at 4,4,792x30 and the tab
		// view gets 4,38,792x538.
		if ( m_oStatusBar.isVisible() )
		{
			int iStatusbarHeight = m_oStatusBar.getPreferredSize().height;
			oNewBounds.height -= iStatusbarHeight;
			m_oStatusBar.setBounds( 0, oNewBounds.y + oNewBounds.height, p_iWidth, iStatusbarHeight );
			m_oStatusBar.validate();
		}
		
		//-- insets
		oNewBounds.grow( -INSETS, -INSETS );
		
		if ( m_oToolbar != null )
		{
			int iToolbarHeight = m_oToolbar.getPreferredSize().height;
			m_oToolbar.setBounds( oNewBounds.x, oNewBounds.y, oNewBounds.width,
				iToolbarHeight );
			m_oToolbar.validate();
			// The toolbar height plus one inset gap is cut from the top of the area left for the
			// tab view.
			oNewBounds.y += iToolbarHeight + INSETS;
			oNewBounds.height -= iToolbarHeight + INSETS;
		}
		
		mf_oTabView.setBounds( oNewBounds );
	}	
	
	// -----------------------------------------------------------------------
	//                         MyOwnFocusTraversalPolicy
	// -----------------------------------------------------------------------
	
	private final class MyOwnFocusTraversalPolicy extends FocusTraversalPolicy
	{
		/**
		 * Content panels of tabs; setMostRecentTab moves a tab's panel to the front and
		 * removeFromRecentList drops it.
		 */
		private TStack<Component> m_oRecentStack = new TStack<Component>();		
			
		void moveToFront( ADockableTab p_oTab )
		{
			assert( p_oTab.getContentPanel() != null );
			
			m_oRecentStack.moveToFront( p_oTab.getContentPanel() );
		}
		
		void remove( ADockableTab p_oTab )
		{
			m_oRecentStack.remove( p_oTab.getContentPanel() );
		}
		
		@Override
		public Component getComponentAfter(Container focusCycleRoot,
			Component aComponent)
		{
			return _getNext();
		}
		
		@Override
		public Component getComponentBefore(Container focusCycleRoot,
			Component aComponent)
		{
			return _getNext();
		}
		
		@Override
		public Component getDefaultComponent(Container focusCycleRoot)
		{
			return _getNext();
		}
		
		@Override
		public Component getLastComponent(Container focusCycleRoot)
		{
			return _getNext();
		}
		
		@Override
		public Component getFirstComponent(Container focusCycleRoot)
		{
			return _getNext();
		}
		
		/**
		 * Every traversal query ignores the component and direction asked about and returns the
		 * stack's first element, or null when it is empty.
		 */
		private Component _getNext( )
		{
			if ( m_oRecentStack.getSize() == 0 )
			{
				return null;
			}
		
			return m_oRecentStack.getFirst();
		}
	}
}
