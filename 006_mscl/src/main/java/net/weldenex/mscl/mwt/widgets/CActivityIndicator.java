/*
 * Fills its width with side-by-side copies of an animated indicator icon, each in its own label.
 * The bounds callback from the base panel drives all layout: on each resize it adds tiles until
 * they cover the new width and trims the last tile to the remainder.
 */
package net.weldenex.mscl.mwt.widgets;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.weldenex.mscl.MSCLResLoader;
import net.weldenex.mscl.exceptions.CResourceLoadException;

public class CActivityIndicator extends ABoundsHelperPanel
{
	/**
	 * The icon of the activity indicator.
	 */
	private static final ImageIcon INDICATOR_IMAGE;

	/**
	 * The width of the actvity indicator.
	 */
	private static final int INDICATOR_WIDTH;

	/**
	 * The height of the activity indicator.
	 */
	private static final int INDICATOR_HEIGHT;

	/**
	 * The last created image.
	 */
	private JLabel m_oLastImage;

	
	static
	{
		try
		{
			// A missing resource becomes an ExceptionInInitializerError, so the class cannot be
			// loaded without its icon.
			INDICATOR_IMAGE = MSCLResLoader.LOADER.getIconExcpt("mwt/activity-indicator.gif");
			INDICATOR_WIDTH = INDICATOR_IMAGE.getIconWidth();
			INDICATOR_HEIGHT = INDICATOR_IMAGE.getIconHeight();
		}
		catch (CResourceLoadException oException)
		{
			throw new ExceptionInInitializerError(oException);
		}
	}
	
	
	/**
	 * Creates a new active indicator.
	 */
	public CActivityIndicator()
	{
		// True removes the layout manager, since the tile bounds are set by hand in boundsChanged.
		super(true);
		this.setBorder(BorderFactory.createLineBorder(SystemColor.controlDkShadow));
		this.setFocusable(false);
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize()
	{
		// Width can shrink to 5 pixels, but height keeps the full icon.
		return new Dimension(5, CActivityIndicator.INDICATOR_HEIGHT);
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(CActivityIndicator.INDICATOR_WIDTH, CActivityIndicator.INDICATOR_HEIGHT);
	}


	/**
	 * @return The preffered height.
	 */
	public int getPrefferedHeight()
	{
		Insets oInsets = this.getInsets();
		// Unlike getPreferredSize, this adds the border insets.
		return CActivityIndicator.INDICATOR_HEIGHT + oInsets.top + oInsets.bottom;
	}


	/*
	 * (non-Javadoc)
	 * @see net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel#boundsChanged(int, int, net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel.EChangeType)
	 */
	@Override
	protected void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eType)
	{
		if (!p_eType.isResized())
			return;


		Insets oInsets = this.getInsets();

		// One extra tile covers the remainder, e.g. width 250 and icon width 100 give 3 tiles.
		int iNeededTiles = (p_iWidth / CActivityIndicator.INDICATOR_WIDTH) + 1;

		if (this.getComponentCount() < iNeededTiles)
			for (int x = this.getComponentCount(); x < iNeededTiles; x++)
			{
				// The previous last tile may have been cut short, so it is widened back to a full
				// tile before a new one follows it.
				if (m_oLastImage != null)
					m_oLastImage.setBounds((x - 1) * CActivityIndicator.INDICATOR_WIDTH + oInsets.left, oInsets.top, CActivityIndicator.INDICATOR_WIDTH, CActivityIndicator.INDICATOR_HEIGHT);
				JLabel oIndicatorImage = new JLabel(CActivityIndicator.INDICATOR_IMAGE);
				oIndicatorImage.setHorizontalAlignment(SwingConstants.LEFT);
				oIndicatorImage.setBounds(x * CActivityIndicator.INDICATOR_WIDTH + oInsets.left, oInsets.top, CActivityIndicator.INDICATOR_WIDTH, CActivityIndicator.INDICATOR_HEIGHT);
				this.add(oIndicatorImage);
				
				m_oLastImage = oIndicatorImage;
			}

		// Continuing the example with 1-pixel insets, the third tile starts at 201 and is 50 - 2 =
		// 48 pixels wide.
		m_oLastImage.setBounds((iNeededTiles - 1) * CActivityIndicator.INDICATOR_WIDTH + oInsets.left, oInsets.top, p_iWidth % CActivityIndicator.INDICATOR_WIDTH - oInsets.right - oInsets.left, CActivityIndicator.INDICATOR_HEIGHT);
	}
}
