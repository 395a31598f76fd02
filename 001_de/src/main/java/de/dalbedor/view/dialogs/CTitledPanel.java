/*
 * Builds a panel whose top strip shows a bold title, a wrapping subtitle that an error message can
 * replace, and an icon on the right, with a content panel filling the rest. CTitledPanel owns a
 * CTitleBar and the content panel, and on every resize gives the bar its preferred height and
 * insets the content by a margin on all sides. CTitleBar computes that height once in its
 * constructor from its icon field and separator and lays out its own children on resize. The
 * nested CImageField paints the icon, optionally over a left-to-right gradient.
 */
package de.dalbedor.view.dialogs;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.widgets.ABoundsHelperPanel;
import net.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import net.weldenex.mscl.mwt.widgets.CSmoothLabel;

public class CTitledPanel extends ABoundsHelperPanel {

	// Attribute
	private CTitleBar m_oTitleBar;
	private JPanel m_oContentPanel;
	/**
	 * Gap in pixels between the panel edges or title bar and the content panel, applied on the
	 * left, right, top and bottom.
	 */
	private int m_iContentMargin;


	// Konstruktoren
	/**
	 * Panel mit Titelleiste und darunterliegendem Inhaltsbereich.
	 * 
	 * @param p_strTitle
	 *            Titel
	 * @param p_strSubTitle
	 *            Untertitel
	 * @param p_oIcon
	 *            Icon-Grafik
	 * @param p_bUseGradientBackground
	 * @param p_iContentMargin
	 *            Abstand des Inhaltsbereichs in Pixeln
	 */
	public CTitledPanel(String p_strTitle, String p_strSubTitle,
			ImageIcon p_oIcon, boolean p_bUseGradientBackground,
			int p_iContentMargin) {
		// Delegates with a fresh empty JPanel as the content area.
		this(p_strTitle, p_strSubTitle, p_oIcon,
				p_bUseGradientBackground, new JPanel(), p_iContentMargin);
	}

	public CTitledPanel(String p_strTitle, String p_strSubTitle,
			ImageIcon p_oIcon, boolean p_bUseGradientBackground,
			JPanel p_oContentPanel, int p_iContentMargin) {
		super(true);

		m_oTitleBar = new CTitleBar(p_strTitle, p_strSubTitle, p_oIcon,
				p_bUseGradientBackground);
		add(m_oTitleBar);
		// The passed panel is stored as given, so callers fill it through getContentPanel.
		m_oContentPanel = p_oContentPanel;
		add(m_oContentPanel);
		
		m_iContentMargin = p_iContentMargin;
	}

	// Methoden

	/**
	 * @return 
	 * 			Entstehende Panel.
	 */
	public JPanel getContentPanel() {
		return m_oContentPanel;
	}

	/**
	 * Fehlertext setzen. Es wird nur der Fehlertext angezeigt.
	 * 
	 * @param p_strErrorText
	 *            Text, null oder ""
	 */
	public void setErrorText(String p_strErrorText) {
		m_oTitleBar.setErrorText(p_strErrorText);
	}

	/**
	 * Gibt die benötigte Höhe in Pixeln zurück.
	 * 
	 * @return int, Höhe in Pixeln.
	 */
	public int getTitleBarHeight() {
		return m_oTitleBar.getTitleBarHeight();
	}

	protected void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eType) {

		// Only resizes change child bounds; other change types leave the layout as it is.
		if (!(p_eType.isResized())) {
			return;
		}

		int iHeight = m_oTitleBar.getTitleBarHeight();
		m_oTitleBar.setBounds(0, 0, p_iWidth, iHeight);

		// Example: width 400, height 300, bar height 50 and margin 10 put the content at x 10, y
		// 60 with size 380 by 230, since 300 - (50 + 2 * 10) = 230.
		m_oContentPanel.setBounds(m_iContentMargin, iHeight + m_iContentMargin,
				p_iWidth - 2 * m_iContentMargin, p_iHeight - (iHeight + 2*m_iContentMargin));
		// Re-lays out the content panel's own children for its new size.
		m_oContentPanel.validate();
	}


	/*******************************************************************************
	 * Eigener TitleBar ******************************************************************************
	 */

	public static class CTitleBar extends ABoundsHelperPanel {

		public static final Color BG_COLOR = Color.WHITE;
		
		/**
		 * Lower bound for the bar height when the icon field is smaller.
		 */
		private static final int TITLEBAR_MIN_HEIGHT = 30;
		private static final int MARGIN = 10;
		private static final int TITLE_SUBTITLE_GAP = 5;

		// Labels
		private static final ImageIcon ERROR_IMAGE;
		static {
			try {
				ERROR_IMAGE = MainController.getResLoader().getIconExcpt(
						"images/dialog-error.gif");
			} catch (CResourceLoadException ex) {
				// Wrapping the checked load failure makes initialization of CTitleBar itself fail,
				// so a missing error icon surfaces when the first title bar is created.
				throw new ExceptionInInitializerError(ex);
			}
		}

		// Fonts
		private static final Font SUBTITLE_FONT = new Font("Dialog", Font.PLAIN,
				(SystemInfo.OSTYPE == SystemInfo.EOSType.Windows) ? 11
						: 12);
		/**
		 * The title is the subtitle font made bold and larger: 11 + 1 = 12 points on Windows, 12 +
		 * 4 = 16 points elsewhere.
		 */
		private static final Font TITLE_FONT = SUBTITLE_FONT.deriveFont(Font.BOLD,
				SUBTITLE_FONT.getSize2D()
						+ ((SystemInfo.OSTYPE == SystemInfo.EOSType.Windows)
								? 1 : 4));
		
		
		// Komponenten
		private CSmoothLabel m_oTitle;
		private JLabel m_oSubTitle;
		/**
		 * Shares the subtitle's position; setErrorText shows exactly one of the two.
		 */
		private JLabel m_oErrorText = new JLabel(ERROR_IMAGE);
		private CImageField m_oImageField;
		private JSeparator m_oSeperator = new JSeparator(JSeparator.HORIZONTAL);
		
		/**
		 * Computed once in the constructor and returned unchanged by getTitleBarHeight.
		 */
		private int m_iPreferredHeight;



		// Konstruktoren
		/**
		 * Kopfbereich mit Titel und Untertitel.
		 * 
		 * @param p_strTitle
		 *            Titel, fett und größer.
		 * @param p_strSubTitle
		 *            Untertitel, unter dem Titel.
		 * @param p_oIcon
		 *            Grafik, die rechts gezeichnet wird.
		 */
		public CTitleBar(String p_strTitle, String p_strSubTitle,
				ImageIcon p_oIcon, boolean p_bUseGradientBackground) {
			super(true);

			// Title
			m_oTitle = new CSmoothLabel(p_strTitle);

			m_oTitle.setFont(TITLE_FONT);

			// The title keeps its preferred size and is never resized later; the subtitle and
			// error text start below it.
			Dimension oTitleSize = m_oTitle.getPreferredSize();
			m_oTitle.setBounds(MARGIN, MARGIN, oTitleSize.width,
					oTitleSize.height);
			add(m_oTitle);


			// SubTitle
			m_oSubTitle = new JLabel("<html>" + p_strSubTitle);
			// The html prefix makes the label render its text as HTML, so a long subtitle wraps
			// within the width set in boundsChanged; until then only its location is set.
			m_oSubTitle.setHorizontalAlignment(SwingConstants.LEFT);
			m_oSubTitle.setVerticalAlignment(SwingConstants.TOP);
			m_oSubTitle.setLocation(MARGIN, MARGIN + oTitleSize.height
					+ TITLE_SUBTITLE_GAP);
			
			m_oSubTitle.setFont(SUBTITLE_FONT);
			
			add(m_oSubTitle);
			
			//ErrorText
			m_oErrorText.setVisible(false);
			m_oErrorText.setIconTextGap(5);
			m_oErrorText.setHorizontalAlignment(SwingConstants.LEFT);
			m_oErrorText.setVerticalAlignment(SwingConstants.TOP);
			// Same origin as the subtitle, so boundsChanged can take the text's top edge from this
			// label for both.
			m_oErrorText.setLocation(MARGIN, MARGIN + oTitleSize.height
					+ TITLE_SUBTITLE_GAP);
			
			m_oErrorText.setFont(SUBTITLE_FONT);
			
			add(m_oErrorText);

			// ImageField
			m_oImageField = new CImageField(p_oIcon, p_bUseGradientBackground);
			add(m_oImageField);

			add(m_oSeperator);
			
			// Height is the larger of the icon field and the minimum, plus the separator; e.g. a
			// 48-pixel icon with gradient gives a 68-pixel field, so 68 plus the separator, while
			// no icon and no gradient gives 30 plus the separator.
			if (m_oImageField.getPreferredSize().height>TITLEBAR_MIN_HEIGHT){
				m_iPreferredHeight = m_oImageField.getPreferredSize().height;
			}else{
				m_iPreferredHeight = TITLEBAR_MIN_HEIGHT;
			}
			m_iPreferredHeight += m_oSeperator.getPreferredSize().height; 
		}

		// Methoden

		/**
		 * Fehlertext setzen. Es wird nur der Fehlertext angezeigt.
		 * 
		 * @param p_strErrorText
		 *            Text, null oder ""
		 */
		public void setErrorText(String p_strErrorText) {
			// Null and the empty string both restore the subtitle; any other text replaces it,
			// prefixed with html so it wraps like the subtitle.
			if (p_strErrorText == null || "".equals(p_strErrorText)) {
				m_oErrorText.setVisible(false);
				m_oSubTitle.setVisible(true);
			} else {
				m_oErrorText.setText("<html>" + p_strErrorText);
				m_oSubTitle.setVisible(false);
				m_oErrorText.setVisible(true);
			}
		}


		/**
		 * Gibt die benötigte Höhe in Pixeln zurück.
		 * 
		 * @return int, Höhe in Pixeln.
		 */
		public int getTitleBarHeight() {
			return m_iPreferredHeight;
		}


		// //////////////
		// overrides //
		// //////////////

		protected void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eType) {

			if (!(p_eType.isResized())) {
				return;
			}

			// Bild-Panel neu positionieren
			Dimension oSize = m_oImageField.getPreferredSize();
			Point oPos = m_oErrorText.getLocation();
			int iSeperatorHeight = m_oSeperator.getPreferredSize().height;
			// The icon field sits flush right and is centred vertically in the space above the
			// separator; e.g. width 500, height 70, a 68 by 68 field and a 2-pixel separator give
			// x 432, y 0.
			m_oImageField.setBounds(p_iWidth - oSize.width,
					(p_iHeight - oSize.height - iSeperatorHeight) / 2, 
					oSize.width, oSize.height);

			// The text width leaves room for the icon field plus a margin on each side, 500 - 68 -
			// 20 = 412 in the example above; the height runs from the text's top to the bar's
			// bottom.
			m_oSubTitle.setSize(p_iWidth - oSize.width - 2 * MARGIN, p_iHeight
					- oPos.y);
			
			m_oErrorText.setSize(p_iWidth - oSize.width - 2 * MARGIN, p_iHeight
					- oPos.y);
			
			// The separator spans the full width along the bottom edge.
			m_oSeperator.setBounds(0, p_iHeight-iSeperatorHeight, p_iWidth, iSeperatorHeight);
	
		}

		protected void paintComponent(Graphics2D p_oDC) {
			Dimension oSize = getSize();

			p_oDC.setColor(BG_COLOR);
			// Fills the whole bar white, giving the labels one common background.
			p_oDC.fillRect(0, 0, oSize.width, oSize.height);
		}


		/*******************************************************************************
		 * Image ******************************************************************************
		 */
		private static class CImageField extends APaintHelperPanel {
			// Attribute
			private static final Color GRADIENT_COLOR = new Color(222, 230,
					248);
			private ImageIcon m_oIcon;

			private GradientPaint m_oGradient = null;

			// Konstruktoren
			CImageField(ImageIcon p_oIcon, boolean p_bUseGradientBackground) {
				m_oIcon = p_oIcon;
				setLayout(null);

				Dimension oSize;

				if (m_oIcon != null) {
					oSize = new Dimension(m_oIcon.getIconWidth(), m_oIcon
							.getIconHeight());

				} else {
					oSize = new Dimension(30, 30); // Default if no icon is
													// present
				}

				// With a gradient the field gets a MARGIN-wide pad around the icon, e.g. a 48 by
				// 48 icon gives a 68 by 68 field, and the gradient runs from white at the left
				// edge to the light blue at the padded width.
				if (p_bUseGradientBackground) {
					oSize.width += 2 * MARGIN;
					oSize.height += 2 * MARGIN;

					m_oGradient = new GradientPaint(0, 0, BG_COLOR, oSize.width,
							0, GRADIENT_COLOR);

				} else {
					setBackground(BG_COLOR);
				}

				// This preferred size drives both the bar height and the field bounds set in
				// CTitleBar.boundsChanged.
				setPreferredSize(oSize);
			}


			// //////////////
			// overrides //
			// //////////////
			protected void paintComponent(Graphics2D p_oDC) {
				Dimension oSize = getSize();

				// Paint a gradient from left to right
				if (m_oGradient != null) {

					p_oDC.setPaint(m_oGradient);
					p_oDC.fillRect(0, 0, oSize.width, oSize.height);

					// Print icon
					if (m_oIcon != null) {
						// Offset by MARGIN to sit inside the padding added in the constructor.
						p_oDC.drawImage(m_oIcon.getImage(), MARGIN, MARGIN, this);
					}


				} else {
					super.paintComponent(p_oDC);

					// Print icon
					if (m_oIcon != null) {
						// Without padding the icon starts at the field's top-left corner.
						p_oDC.drawImage(m_oIcon.getImage(), 0, 0, this);
					}
				}
			}
		}

	}
}
