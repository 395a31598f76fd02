/*
 * Popup content panel with a light yellow background, a black line border and 5-pixel inner
 * padding. Its show and hide hooks do nothing.
 */
package net.weldenex.mscl.mwt.popup;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class CTooltipStyledPopup extends APopupContentAdapter {

	private static Color TOOLTIP_COLOR = new Color(255, 255, 225);

	/**
	 * A single static border is shared by every instance: a line outside, with empty padding
	 * inside.
	 */
	private static Border TOOLTIP_BORDER = BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.BLACK)
			, BorderFactory.createEmptyBorder(5, 5, 5, 5));

	public CTooltipStyledPopup() {
		this.setBackground(TOOLTIP_COLOR);
		this.setBorder(TOOLTIP_BORDER);
	}

	@Override
	protected void onShowPopup() {}

	@Override
	protected void onHidePopup() {}

}
