package net.weldenex.mscl.mwt.dockpane;

import java.awt.Component;

import net.weldenex.mscl.mwt.focus.CFocusClickHandler;
import net.weldenex.mscl.mwt.focus.FocusManager;
import net.weldenex.mscl.mwt.focus.IFocusClickListener;
import net.weldenex.mscl.mwt.focus.IFocusListener;
import net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

/**
 * This class is the basis for all panels that are contained in a dockpane. The
 * tabpanels will observe any focus events as long any of its components has the
 * focus.
 */
public abstract class ATabPanel extends ABoundsHelperPanel implements IFocusClickListener, IFocusListener
{
	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------
	
	private ADockableTab m_oAssociatedTab;
	
	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	
	public ATabPanel( boolean p_bDisableLayoutMngr )
	{
		// The two observers below both receive focus changes, and the next line depends on this
		// call having run first.
		super( p_bDisableLayoutMngr );
		setFocusable( true );
		
		// 2 observers are used to make sure, that every single focus change within
		// the tabpanel is recognized.
		CFocusClickHandler.observeComponent( this, this );
		FocusManager.addContainerFocusListener( this, this, false );
	}
	
	/**
	 * This method contains the algorithm of relocating the component. It
	 * will be called, whenever the panel itself was resized.
	 */
	@Override
	protected void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eType)
	{}	

	/**
	 * May return null or this panel; in both cases focusChanged leaves the focus on the panel
	 * itself.
	 */
	protected abstract Component getDefaultComponent( );
	
	@Override
	public void focusChanged( Component p_oNowFocusedComponent,
		Component p_oPrevFocusedComponent, EState p_eState )
	{
		if ( p_eState == EState.LOST )
		{
			// we are only interested in the components, that own the focus
			return;
		}
		
		// The panel is focusable itself, so focus can land on it directly. It is then passed on to
		// the default component. Comparing against this prevents refocusing the panel in a loop.
		if ( p_oNowFocusedComponent == this )
		{
			Component oDefaultComponent = getDefaultComponent();
			if ( oDefaultComponent != null && oDefaultComponent != this )
			{
				FocusManager.focusComponent( oDefaultComponent );
			}
		}
		// else we cannot decide but ignore the event
	}	
	
	/**
	 * Returns the tab that is associated to this panel. It should never return
	 * null and therefore assert accordingly.
	 */
	public ADockableTab getAssociatedTab( )
	{
		// The assertion is only checked when assertions are enabled; otherwise null is returned as
		// is.
		assert( m_oAssociatedTab != null );
		return m_oAssociatedTab;
	}
	
	/**
	 * Associates a tab with the current tab panel. This will be the versa
	 * oposite of the ADockableTab::setContentPanel() method.
	 */
	void associateTab( ADockableTab p_oTab )
	{
		// Passing null detaches the panel. getAssociatedTab then fails its assertion when
		// assertions are enabled.
		m_oAssociatedTab = p_oTab;	
	}
}
