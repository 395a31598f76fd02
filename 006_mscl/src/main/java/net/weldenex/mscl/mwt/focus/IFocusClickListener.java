package net.weldenex.mscl.mwt.focus;

import java.awt.event.MouseEvent;

/**
 * Consulted on every click; returning false leaves the focus where it is.
 */
public interface IFocusClickListener 
{
	/**
	 * A click was done on the component, check if the focus shall be put on it
	 * by the FocusManager
	 * 
	 * @param p_oEvent  The mouse event
	 * @return  true if the focus shall be set, false otherwise
	 */
	public boolean acceptClick(MouseEvent p_oEvent);
}
