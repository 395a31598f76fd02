/*
 * Event passing the button as its source and an arbitrary action object set by that button.
 */
package net.weldenex.mscl.mwt.widgets.button;

import java.util.EventObject;

public class CButtonEvent extends EventObject
{
	private Object       m_oAction;

	public CButtonEvent(Object p_oSource, Object p_oAction)
	{
		super(p_oSource);
		
		this.m_oAction = p_oAction;
	}
	
	public Object getAction()
	{
		return this.m_oAction;
	}
}
