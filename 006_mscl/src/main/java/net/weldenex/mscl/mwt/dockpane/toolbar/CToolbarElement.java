/*
 * Wraps one toolbar component so its tooltip and enabled state can be set, and its size read,
 * after it is added; width and height come from the component's current preferred size on each
 * call.
 */
package net.weldenex.mscl.mwt.dockpane.toolbar;

import javax.swing.JComponent;

public class CToolbarElement
{
	private JComponent m_oToolBarElement = null;

// Constructor
// ===================================================================================================================
	CToolbarElement(JComponent p_oElement, String p_strToolTipText)
	{
		// Must be set before setToolTipText, which calls into this component.
		m_oToolBarElement = p_oElement;

		this.setToolTipText(p_strToolTipText);
	}

// Accessors
// ===================================================================================================================
	public void setToolTipText(String p_strToolTipText)
	{
		// Null and the empty string both end up as null, which removes the tooltip rather than
		// showing an empty one.
		if(p_strToolTipText == null || "".equals(p_strToolTipText))
		{
			m_oToolBarElement.setToolTipText(null);
			return;
		}

		m_oToolBarElement.setToolTipText(p_strToolTipText);
	}

	public void enableElement(boolean p_bEnable)
	{
		m_oToolBarElement.setEnabled(p_bEnable);
	}

// Package Internals
// ===================================================================================================================
	/**
	 * Returns the element
	 *
	 * @return  The Element
	 */
	JComponent getElement()
	{
		return m_oToolBarElement;
	}

	public int getWidth()
	{
		return m_oToolBarElement.getPreferredSize().width;
	}

	public int getHeight()
	{
		return m_oToolBarElement.getPreferredSize().height;
	}
}
