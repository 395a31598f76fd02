/*
 * Behaves like a plain JLabel, but turns on antialiasing for its own painting.
 */
package net.weldenex.mscl.mwt.widgets;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A {@link JLabel} which paints with antialiasing.
 */
public class CSmoothLabel extends JLabel
{
	
	/**
	 * Every constructor only passes its arguments to JLabel.
	 */
	public CSmoothLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
	}

	
	public CSmoothLabel(String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);
	}

	
	public CSmoothLabel(String text)
	{
		super(text);
	}

	
	public CSmoothLabel(Icon image, int horizontalAlignment)
	{
		super(image, horizontalAlignment);
	}

	
	public CSmoothLabel(Icon image)
	{
		super(image);
	}

	
	public CSmoothLabel()
	{
		super();
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics p_oPainter)
	{
		((Graphics2D)p_oPainter).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The hint is set on the Graphics object before JLabel paints, so its text and icon are
		// drawn antialiased.
		super.paintComponent(p_oPainter);
	}
}
