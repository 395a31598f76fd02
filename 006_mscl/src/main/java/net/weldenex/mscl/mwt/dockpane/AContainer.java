package net.weldenex.mscl.mwt.dockpane;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;

/**
 * This class is the base class for all dockpane containers, that can contain
 * some viewables. The container is responsible for finding a specific view at
 * the given x,y coordinates.
 */
abstract class AContainer extends ABoundsHelperPanel
{
	// -----------------------------------------------------------------------
	// abstract methods
	// -----------------------------------------------------------------------

	abstract void addTab( ADockableTab p_oNewTab );
	
	abstract ADockableTab getFocusedTab( );
	
	abstract AView findViewAt( Point p_oMousePos );
	
	protected abstract void layoutContainer( );		
		
	
	// -----------------------------------------------------------------------
	
	protected AContainer()
	{
		super( true );
		
		setOpaque( true );
		setFocusCycleRoot( false );
		// Preferred and maximum size are set to the largest int, so any layout that honours these
		// sizes gives this container all the space it has.
		setPreferredSize( new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE ) );
		setMaximumSize( new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE ) );		
	}	

	final protected CDockPane getDockPane( )
	{
		Container oCurContainer = getParent();
		
		// Walks up the parent chain to the enclosing CDockContentPane. It returns null when the
		// container is not inside one, for example before it has been added.
		while ( !(oCurContainer instanceof CDockContentPane) )
		{
			if ( oCurContainer == null )
			{
				return null;
			}
			oCurContainer = oCurContainer.getParent();
		}
		
		return ((CDockContentPane)oCurContainer).getDockPane();
	}	
	
	@Override
	protected void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eType)
	{
		// Every bounds change, whether a move or a resize, lays the children out again.
		layoutContainer();
	}
}
