/*
 * Turns mouse clicks on a component into focus requests through FocusManager, optionally filtered
 * by an IFocusClickListener. The static observeComponent methods create a handler whose
 * constructor registers it as the component's mouse listener, so the component's listener list is
 * what keeps it alive. Only completed clicks act; press, release, enter and exit do nothing.
 */
package net.weldenex.mscl.mwt.focus;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class CFocusClickHandler implements MouseListener
{
	Component m_oObservedComponent;
	IFocusClickListener m_oListener;

// Constructor
// ===================================================================================================================
	/**
	 * Creates a new FocusClickhandler.
	 *
	 * @param p_oObservedComponent The observed component
	 * @param p_oListener The Listener (could be null)
	 */
	protected CFocusClickHandler(Component p_oObservedComponent, IFocusClickListener p_oListener)
	{
		m_oObservedComponent = p_oObservedComponent;
		m_oObservedComponent.addMouseListener(this);

		m_oListener = p_oListener;
	}

// Static
// ===================================================================================================================
	public static void observeComponent(Component p_oObservedComponent)
	{
		CFocusClickHandler.observeComponent(p_oObservedComponent, null);
	}

	public static void observeComponent(Component p_oObservedComponent, IFocusClickListener p_oListener)
	{
		// Each call adds another handler, so observing the same component twice makes every click
		// request focus twice.
		new CFocusClickHandler(p_oObservedComponent, p_oListener);
	}

// Event Handling
// ===================================================================================================================
	@Override
	public void mouseClicked(MouseEvent p_oEvent)
	{
		// With no listener every click focuses; a listener returning false vetoes this click only.
		if(m_oListener != null &&  !m_oListener.acceptClick(p_oEvent))
			return;

		FocusManager.focusComponent(m_oObservedComponent);
	}


	public void mousePressed(MouseEvent p_oEvent)
	{
	}

	public void mouseReleased(MouseEvent p_oEvent)
	{
	}

	public void mouseEntered(MouseEvent p_oEvent)
	{
	}

	public void mouseExited(MouseEvent p_oEvent)
	{
	}
}
