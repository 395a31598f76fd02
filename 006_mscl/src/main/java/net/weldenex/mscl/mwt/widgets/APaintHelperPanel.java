package net.weldenex.mscl.mwt.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A ready-to-use <code>JComponent</code> which has a <code>paintComponent(Graphics2D)</code> instead of the <code>paintComponent(Graphics)</code> method.
 * <p/>
 * This component skips painting while it has no visible size.
 *
 */
public abstract class APaintHelperPanel extends JPanel
{
	/**
	 * @param p_oDC The graphics object.
	 */
	protected void paintComponent(Graphics2D p_oDC)
	{
		super.paintComponent(p_oDC);
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected final void paintComponent(Graphics p_oDC)
	{
		Dimension oSize = this.getSize();
		// A zero or negative size skips all painting, including the background fill done by
		// JPanel.
		if (oSize.width <= 0 || oSize.height <= 0) // Minimized case
			return;

		// Relies on Swing passing a Graphics2D, which it does for normal painting.
		this.paintComponent((Graphics2D)p_oDC);
	}
}
