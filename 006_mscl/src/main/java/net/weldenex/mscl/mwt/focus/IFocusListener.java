package net.weldenex.mscl.mwt.focus;

import java.awt.Component;

/**
 * The previous component is null when a gain completes a focusComponent request; either argument
 * can be null when no component owns the focus.
 */
public interface IFocusListener
{
	/**
	 * Describes the type of focus change.
	 *
	 * GAINED means, the Component or one of its children
	 * 			  gained the focus.
	 *
	 * LOST means, the component or one of the children
	 * 			  lost the focus.
	 *
	 * CHANGED means, that the Component or one of its
	 * 		   children got the focus from its siblings.
	 */
	public enum EState
	{
		GAINED,
		LOST,
		CHANGED
	}


	/**
	 * This function is called by the FocusManager
	 * when the focus of the observed component changed.
	 *
	 * @param p_oComponentIn The component that gained the focus
	 * @param p_oComponentOut The component that lost the focus
	 * @param p_eState The type of focus change
	 */
	public void focusChanged(Component p_oComponentIn, Component p_oComponentOut, EState p_eState);
}
