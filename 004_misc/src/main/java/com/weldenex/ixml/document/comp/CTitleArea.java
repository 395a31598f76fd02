package com.weldenex.ixml.document.comp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The white area at the top of an ixml dialog: a bold title above a plain subtitle, with a
 * separator below.
 */
public class CTitleArea extends JPanel {

	private static final long	serialVersionUID	= 1L;

	private final JLabel		mf_oTitle			= new JLabel();
	private final JLabel		mf_oSubTitle		= new JLabel();

	/**
	 * Creates an empty title area.
	 */
	public CTitleArea() {
		super(new BorderLayout());
		setBackground(Color.WHITE);
		mf_oTitle.setFont(mf_oTitle.getFont().deriveFont(Font.BOLD, mf_oTitle.getFont().getSize2D() + 2f));

		JPanel oTexts = new JPanel();
		oTexts.setOpaque(false);
		oTexts.setLayout(new BoxLayout(oTexts, BoxLayout.Y_AXIS));
		oTexts.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		oTexts.add(mf_oTitle);
		oTexts.add(mf_oSubTitle);
		add(oTexts, BorderLayout.CENTER);
		add(new JSeparator(), BorderLayout.SOUTH);
	}

	/**
	 * @return the title text
	 */
	public String getTitleText() {
		return mf_oTitle.getText();
	}

	/**
	 * @param p_strText the new title text
	 */
	public void setTitleText(String p_strText) {
		mf_oTitle.setText(p_strText);
	}

	/**
	 * @return the label that shows the subtitle
	 */
	public JLabel getSubTitle() {
		return mf_oSubTitle;
	}
}
