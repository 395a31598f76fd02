package net.weldenex.mscl.mwt.dockpane;

import java.awt.Dimension;
import java.awt.Point;

import net.weldenex.mscl.mwt.focus.CFocusClickHandler;
import net.weldenex.mscl.mwt.focus.FocusManager;
import net.weldenex.mscl.mwt.focus.IFocusClickListener;
import net.weldenex.mscl.mwt.focus.IFocusListener;

/**
 * This class is the base view component for any complex dockpane. It is a
 * focusable container that observes the focus of its components and reports
 * itself as the view found at a point it contains.
 */
abstract class AView extends AContainer implements ITabListener, IFocusListener, IFocusClickListener
{
	// -----------------------------------------------------------------------
	// abstract methods
	// -----------------------------------------------------------------------
	
	abstract boolean isOnlyOneTabLeft( );
	
	// -----------------------------------------------------------------------
		
	AView( boolean p_bIsMainView, Dimension p_oMinSize )
	{	
		// The view itself can take focus. Its container focus listener is registered with true,
		// where ATabPanel passes false.
		setFocusable( true );
		setMinimumSize( p_oMinSize );
		
		FocusManager.addContainerFocusListener( this, this, true );
		CFocusClickHandler.observeComponent( this, this );
	}

	/**
	 * In the base class we check, wether our own panel contains the point.
	 */
	@Override
	AView findViewAt( Point p_oPoint )
	{
		// Component.contains expects the point in this view's own coordinates, so callers must
		// translate it first.
		if ( this.contains( p_oPoint ) )
		{
			return this;
		}
		else
		{
			return null;
		}
	}
}
