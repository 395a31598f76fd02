package net.weldenex.mscl.mwt;

import com.weldenex.ixml.labels.LabelsCore;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.weldenex.mscl.mwt.widgets.CLinkText;

/**
 * An extended replacement for {@link JOptionPane#showMessageDialog(Component,
 * Object, String, int)}.
 * <p>
 * The differences of this to the default dialog are:
 * <ul>
 * <li>It starts with the first button as the default one.</li>
 * <li>It has an option to add an attached {@link Throwable} which will make a
 * "Show exception" {@link CLinkText} appear. Clicking on it opens an
 * exception dialog (see {@link #showInfoDlg(Window, String, String, EIcon,
 * Throwable)} and similar functions).</li>
 * </ul>
 */
public class MessageBox {
	/** The link text for the "show exception" button. */
	private static final String LINK_TEXT = "Show attached exception";

	private static final String DIALOG_HEADER = "An exception was attached to the message. It's displayed below.";

	/**
	 * The message box's icon.
	 */
	public enum EIcon {
		NONE, ERROR, WARNING, INFORMATION, QUESTION;

		private int _getMessageType() {
			switch (this) {
				case NONE:
					// -1 equals JOptionPane.PLAIN_MESSAGE, so no icon is shown.
					return -1;
				case ERROR:
					return JOptionPane.ERROR_MESSAGE;
				case WARNING:
					return JOptionPane.WARNING_MESSAGE;
				case INFORMATION:
					return JOptionPane.INFORMATION_MESSAGE;
				case QUESTION:
					return JOptionPane.QUESTION_MESSAGE;
				default:
					// Reached only if a constant is added to the enum without a case here.
					throw new IllegalStateException();
			}
		}
	} // enum EIcon

	/**
	 * The message box's buttons.
	 */
	public enum EButton {
		CLOSED("", ""), OK("Text.OK", "OK"), CANCEL("Text.Cancel", "Cancel"), YES("Text.Yes", "Yes"), NO("Text.No", "No"),
		RETRY("Text.Retry", "Retry"), IGNORE("Text.Ignore", "Ignore");

		private final String	mf_strLabel;
		private final String	mf_strAlternativeText;

		private EButton(String p_strLabel, String p_strAlternativeText) {
			mf_strLabel = p_strLabel;
			mf_strAlternativeText = p_strAlternativeText;
		}

		@Override
		public String toString() {
			// A missing label falls back to the built-in English text. This string is what appears
			// as the button caption.
			String strCaption = LabelsCore.getNullable(mf_strLabel);
			if (strCaption == null) return mf_strAlternativeText;
			else return strCaption;
		}
	} // enum EButton

	/**
	 * The combinations of buttons for the message box.
	 */
	public enum EOptionButtons {
		OK(new EButton[] { EButton.OK }), OK_CANCEL(new EButton[] { EButton.OK, EButton.CANCEL }),
		YES_NO(new EButton[] { EButton.YES, EButton.NO }), YES_NO_CANCEL(new EButton[] { EButton.YES, EButton.NO, EButton.CANCEL }),
		RETRY_IGNORE_CANCEL(new EButton[] { EButton.RETRY, EButton.IGNORE, EButton.CANCEL });

		/**
		 * This array is shared by every dialog using this combination and is handed to the pane as
		 * it is, so it must not be modified. Its first element becomes the default button.
		 */
		private final EButton[] m_aeButtons;

		private EOptionButtons(EButton[] p_aeButtons) { m_aeButtons = p_aeButtons; }
	} // enum EOptionButtons

	public static final MessageBoxProps DEFAULT_PROPS = new MessageBoxProps(LINK_TEXT, DIALOG_HEADER);

	/** The minimum width for buttons in the JOptionPane. */
	private static final int MIN_BUTTON_WIDTH = 75;

	/**
	 * No need to create an instance of MessageBox.
	 */
	private MessageBox() {}

	/**
	 * Shows a message with an OK button.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 */
	public static void showInfoDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon) {
		showInfoDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, DEFAULT_PROPS);
	}

	/**
	 * Shows a message with an OK button.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oProps
	 *            The message's additional properties.
	 */
	public static void showInfoDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, MessageBoxProps p_oProps) {
		showInfoDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, null, p_oProps);
	}

	/**
	 * Shows a message with an OK button.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oAttachedException
	 *            An attached {@link Throwable} which will be shown if you
	 *            open the exception dialog or <code>null</code>.
	 */
	public static void showInfoDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, Throwable p_oAttachedException) {
		showInfoDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, p_oAttachedException, DEFAULT_PROPS);
	}

	/**
	 * Shows a message with an OK button.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oAttachedException
	 *            An attached {@link Throwable} which will be shown if you
	 *            open the exception dialog or <code>null</code>.
	 * @param p_oProps
	 *            The message's additional properties.
	 */
	public static void showInfoDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, Throwable p_oAttachedException,
	        MessageBoxProps p_oProps) {
		showOptionDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, EOptionButtons.OK, p_oAttachedException, p_oProps);
	}

	/**
	 * Shows a message with the given buttons.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oButtons
	 *            The buttons to be shown with the message box.
	 * @return The button which was clicked or {@link EButton#CLOSED} if the
	 *         message box was closed.
	 */
	public static EButton showOptionDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, EOptionButtons p_oButtons) {
		return showOptionDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, p_oButtons, DEFAULT_PROPS);
	}

	/**
	 * Shows a message with the given buttons.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oButtons
	 *            The buttons to be shown with the message box.
	 * @param p_oProps
	 *            The message's additional properties.
	 * @return The button which was clicked or {@link EButton#CLOSED} if the
	 *         message box was closed.
	 */
	public static EButton showOptionDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, EOptionButtons p_oButtons,
	        MessageBoxProps p_oProps) {
		return showOptionDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, p_oButtons, null, p_oProps);
	}

	/**
	 * Shows a message with the given buttons.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oButtons
	 *            The buttons to be shown with the message box.
	 * @param p_oAttachedException
	 *            An attached {@link Throwable} which will be shown if you
	 *            open the exception dialog or <code>null</code>.
	 * @return The button which was clicked or {@link EButton#CLOSED} if the
	 *         message box was closed.
	 */
	public static EButton showOptionDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, EOptionButtons p_oButtons,
	        Throwable p_oAttachedException) {
		return showOptionDlg(p_oParentWnd, p_strText, p_strTitle, p_eIcon, p_oButtons, p_oAttachedException, DEFAULT_PROPS);
	}

	/**
	 * Shows a message with the given buttons.
	 * 
	 * @param p_oParentWnd
	 *            The parent {@link Window} of this message box or
	 *            <code>null</code>.
	 * @param p_strText
	 *            The main text element.
	 * @param p_strTitle
	 *            The message box's title
	 * @param p_eIcon
	 *            The icon to be used for the message box.
	 * @param p_oButtons
	 *            The buttons to be shown with the message box.
	 * @param p_oAttachedException
	 *            An attached {@link Throwable} which will be shown if you
	 *            open the exception dialog or <code>null</code>.
	 * @param p_oProps
	 *            The message's additional properties.
	 * @return The button which was clicked or {@link EButton#CLOSED} if the
	 *         message box was closed.
	 */
	public static EButton showOptionDlg(Window p_oParentWnd, String p_strText, String p_strTitle, EIcon p_eIcon, EOptionButtons p_oButtons,
	        Throwable p_oAttachedException, MessageBoxProps p_oProps) {
		// The options are the EButton constants themselves, and the pane shows them through
		// toString. Passing aoButtons[0] as the initial value makes the first button the default.
		EButton[] aoButtons = p_oButtons.m_aeButtons;
		JOptionPane oPane = new JOptionPane(new CCustomContent(p_strText, p_oAttachedException, p_oProps), p_eIcon._getMessageType(),
		        JOptionPane.DEFAULT_OPTION, null, aoButtons, aoButtons[0]);
		// This relies on the pane's own layout having exactly two children, with the button row as
		// the second one and a JPanel. If a look and feel lays it out differently, the minimum
		// button width is silently not applied.
		Component[] oComponents = oPane.getComponents();
		// Give the MessageBox's buttons a minimum size
		if (oComponents.length == 2 && oComponents[1] instanceof JPanel) {
			oComponents = ((JPanel) oComponents[1]).getComponents();
			for (int x = 0; x < oComponents.length; x++) {
				Component oCurComp = oComponents[x];
				if (oCurComp instanceof Button || oCurComp instanceof JButton) {
					Dimension oDim = oCurComp.getPreferredSize();
					if (oDim.width < MIN_BUTTON_WIDTH) oDim.width = MIN_BUTTON_WIDTH;
					oCurComp.setMinimumSize(oDim);
					oCurComp.setPreferredSize(oDim);
				}
			}
		}
		JDialog oDialog = oPane.createDialog(p_oParentWnd, p_strTitle);
		// Called after createDialog so that focus goes to the initial, first button when the
		// dialog opens.
		oPane.selectInitialValue();
		// The dialog from createDialog is modal, so this blocks until a button is pressed or the
		// window is closed.
		oDialog.setVisible(true);
		oDialog.dispose();

		// The value is null when the dialog was closed without a button. Any value that is not
		// among the options also maps to CLOSED.
		Object oSelectedButton = oPane.getValue();
		if (oSelectedButton != null) {
			for (int x = 0; x < aoButtons.length; x++)
				if (aoButtons[x].equals(oSelectedButton)) return p_oButtons.m_aeButtons[x];
		}
		return EButton.CLOSED;
	}

	public static class MessageBoxProps {
		/**
		 * Default wrap width in pixels for the message text.
		 */
		public static final int MAX_WIDTH = 500;

		public final String	mf_strLinkText;
		public final String	mf_strDialogHeader;
		public final int	mf_iMaxWidth;

		public MessageBoxProps(String p_strLinkText, String p_strDialogHeader) {
			this(p_strLinkText, p_strDialogHeader, MAX_WIDTH);
		}

		public MessageBoxProps(String p_strLinkText, String p_strDialogHeader, int p_iMaxWidth) {
			mf_strLinkText = p_strLinkText;
			mf_strDialogHeader = p_strDialogHeader;
			mf_iMaxWidth = p_iMaxWidth;
		}
	} // class MessageBoxProps

	/**
	 * A component which creates the content for the message box's
	 * {@link JOptionPane}.
	 */
	private static class CCustomContent extends JPanel implements CLinkText.IClickListener {
		private final MessageBoxProps	mf_oProps;
		private final Throwable			mf_oException;

		/**
		 * Creates a new {@link CCustomContent} with the given text and creates
		 * the "show exception" {@link CLinkText} on demand.
		 * 
		 * @param p_strText
		 *            The text shown in the message box.
		 * @param p_oException
		 *            The exception to be shown by the link or <code>null</code>
		 *            if the link shall not be added to the message box.
		 */
		public CCustomContent(String p_strText, Throwable p_oException, MessageBoxProps p_oProps) {
			mf_oException = p_oException;
			mf_oProps = p_oProps;
			super.setLayout(new BorderLayout());
			// The message text fills the center and wraps at the props' maximum width.
			super.add(new MultilineLabel(p_strText, p_oProps.mf_iMaxWidth), BorderLayout.CENTER);
			if (p_oException != null) {
				JPanel oInlinePanel = new JPanel();
				CLinkText oLink = new CLinkText(p_oProps.mf_strLinkText);
				oLink.setListener(this);
				oInlinePanel.setLayout(new BorderLayout());
				// The link sits at the start of the line, and 30 pixels of extra height separate
				// it from the message text.
				oInlinePanel.add(oLink, BorderLayout.BEFORE_LINE_BEGINS);
				Dimension oSize = oLink.getPreferredSize();
				oSize.height += 30;
				oInlinePanel.setPreferredSize(oSize);
				super.add(oInlinePanel, BorderLayout.PAGE_END);
			}
		}

		@Override
		public void clickPerformed(CLinkText p_oLinkText) {
			// Walks up to the enclosing dialog so the exception dialog is owned by it. If no
			// JDialog encloses the content, null is passed as the owner.
			Container oCurContainer = getParent();
			while (oCurContainer != null && !(oCurContainer instanceof JDialog)) {
				oCurContainer = oCurContainer.getParent();
			}
			new CExceptionDlg((JDialog) oCurContainer, mf_oProps.mf_strDialogHeader, mf_oProps.mf_strLinkText, mf_oException, false);
		}
	} // class CCustomContent

	private static class MultilineLabel extends JComponent {
		public static enum ETextAlignment {
			START, CENTER, END;
		}

		private boolean			m_bInitialized	= false;

		private String			m_strText		= null;
		private ETextAlignment	m_eAlignment	= ETextAlignment.START;
		private WrappedText		m_oWrappedText	= null;
		/**
		 * Short.MAX_VALUE as the width means lines are effectively never wrapped.
		 */
		private int				m_iMaxWidth		= Short.MAX_VALUE;

		private JLabel	mf_oLabel	= new JLabel();

		public MultilineLabel() {
			// null resolves to the String constructor, because null cannot convert to int.
			this(null);
		}

		public MultilineLabel(String p_strText) {
			this(p_strText, Short.MAX_VALUE);
		}

		public MultilineLabel(int p_iMaxWidth) {
			this("", p_iMaxWidth);
		}

		public MultilineLabel(String p_strText, int p_iMaxWidth) {
			// This runs after mf_oLabel's field initializer, so the overridden setOpaque can
			// forward to the label.
			setOpaque(false);
			setLayout(new BorderLayout());
			add(mf_oLabel);
			m_strText = p_strText;
			// At construction there is no Graphics yet, so this normally only stores the width,
			// and wrapping happens lazily later.
			setMaxWidth(p_iMaxWidth);
		}

		public void setText(String p_strText) {
			m_strText = p_strText;
			_updateWrappedText();
		}

		@Override
		public void setOpaque(boolean p_bIsOpaque) {
			super.setOpaque(p_bIsOpaque);
			mf_oLabel.setOpaque(p_bIsOpaque);
		}

		public String getText() {
			return m_strText;
		}

		public void setMaxWidth(int p_iMaxWidth) {
			if (p_iMaxWidth < 0) throw new IllegalArgumentException("Invalid maximum width: " + p_iMaxWidth);
			m_iMaxWidth = p_iMaxWidth;
			_updateWrappedText();
		}

		private WrappedText _getWrappedText() {
			if (!m_bInitialized) _updateWrappedText();
			return m_oWrappedText;
		}

		private void _updateWrappedText() {
			// Before the component is added to a displayable parent there is no Graphics to
			// measure with. Returning before m_bInitialized is set makes _getWrappedText retry on
			// the next getPreferredSize.
			Graphics oDC = getGraphics();
			if (oDC == null) return;
			m_bInitialized = true;
			// Blank text or a zero width clears the label, and getPreferredSize then falls back to
			// the default size.
			if (m_strText == null || m_strText.trim().length() == 0 || m_iMaxWidth == 0) {
				m_oWrappedText = null;
				mf_oLabel.setText(null);
				return;
			}
			m_oWrappedText = new WrappedText(m_strText, mf_oLabel.getFont(), oDC, m_iMaxWidth, true);
			// Capacity estimate: the text length, plus four characters per "<br>", plus 100 for
			// the surrounding tags. Example: 200 characters on 3 lines reserve 312.
			StringBuilder oLabel = new StringBuilder(m_strText.length() + m_oWrappedText.getLineCount() * "<br>".length() + 100);
			String strAlign;
			switch (m_eAlignment) {
				case CENTER:
					strAlign = "center";
					break;
				case END:
					// START and END follow the component orientation: END is right in
					// left-to-right and left in right-to-left.
					if (getComponentOrientation().isLeftToRight()) strAlign = "right";
					else strAlign = "left";
					break;
				case START:
				default:
					if (getComponentOrientation().isLeftToRight()) strAlign = "left";
					else strAlign = "right";
					break;
			}

			oLabel.append("<html><p align=\"").append(strAlign).append("\">");
			for (String strLine : m_oWrappedText.getLines())
				oLabel.append(strLine).append("<br>");

			mf_oLabel.setText(oLabel.toString());
		}

		// Overriding methods

		@Override
		public void setPreferredSize(Dimension p_oPreferredSize) {
			// Setting a preferred size also rewraps the text to that width. A null size keeps the
			// current wrap width.
			if (p_oPreferredSize != null) setMaxWidth(p_oPreferredSize.width);
			super.setPreferredSize(p_oPreferredSize);
		}

		@Override
		public Dimension getPreferredSize() {
			WrappedText oText = _getWrappedText();
			// The wrapped size is used only while text exists and no explicit preferred size has
			// been set.
			if (!isPreferredSizeSet() && oText != null) {
				return new Dimension(m_oWrappedText.getWidth(), m_oWrappedText.getHeight());
			} else return super.getPreferredSize();
		}

		// Own methods

		public void setTextAlignment(ETextAlignment p_eAlignment) {
			// This takes effect the next time the text is rewrapped, such as by setText or
			// setMaxWidth.
			m_eAlignment = p_eAlignment;
		}
	} // class MultilineLabel

	/**
	 * <p>
	 * A class for storing text information which was handled by
	 * {@link String#split(String)} (with the appropriate splitting expression)
	 * to make those data accessible more easily.
	 * </p>
	 */
	private static class WrappedText {
		private final String[]	mf_astrLines;
		private final int		mf_iLineHeight;
		private final int		mf_iWidth;

		/**
		 * Creates a new instance of this class and wraps the given string into
		 * multiple lines. The given maximum width is the width which isn't
		 * exceeded. All substrings containing "\n" are handled as line breaks
		 * which means you don't have to consider them.<br>
		 * <br>
		 * If you set <code>p_bIsHTML</code> to <code>true</code> all '&lt;'
		 * and '&gt;' are escaped and every "[b]" toggles between normal and
		 * bold text.
		 * 
		 * @param p_strText
		 *            A string containing the text which shall be wrapped.
		 * @param p_oTextFont
		 *            The font of the wrapped text.
		 * @param p_oDC
		 *            The device context on which the text will be shown.
		 * @param p_iMaxWidth
		 *            The maximum width a text line (row) of the wrapped text
		 *            may have.
		 * @param p_bIsHTML
		 *            <code>true</code> if the lines shall be created as HTML.
		 *            Otherwise <code>false</code>.
		 */
		public WrappedText(String p_strText, Font p_oTextFont, Graphics p_oDC, int p_iMaxWidth, boolean p_bIsHTML) {
			FontMetrics oFontMetrics = p_oDC.getFontMetrics(p_oTextFont);
			FontMetrics oBoldMetrics = p_bIsHTML ? p_oDC.getFontMetrics(p_oTextFont.deriveFont(Font.BOLD)) : null;

			mf_iLineHeight = oFontMetrics.getHeight();
			// Escaping happens before the [b] markers are turned into tags. Angle brackets in the
			// text therefore show literally, while the inserted <b> tags still take effect.
			if (p_bIsHTML) p_strText = p_strText.replace("<", "&lt;").replace(">", "&gt;");
			// String.split drops trailing empty strings, so trailing line breaks add no blank
			// lines, while empty lines in the middle are kept.
			String[] astrTextLines = p_strText.split("\n");
			Vector<String> oRealLines = new Vector<String>();
			int iMaxTextWidth = 0;
			// One Bold holder is shared by all input lines, so bold started on one line continues
			// across line breaks until the next [b].
			Bold oIsBold = p_bIsHTML ? new Bold() : null;
			for (String strLine : astrTextLines) {
				int iMaxLineWidth = _wrapLine(strLine, p_iMaxWidth, oFontMetrics, oBoldMetrics, oRealLines, oIsBold);
				iMaxTextWidth = Math.max(iMaxLineWidth, iMaxTextWidth);
			}
			mf_astrLines = oRealLines.toArray(new String[oRealLines.size()]);
			mf_iWidth = iMaxTextWidth;
		}

		/**
		 * Wraps one line of the MultilineLabel's original text into several
		 * lines in this class.
		 * 
		 * @param p_strLine
		 *            The line which shall be wrapped. (This is a part of the
		 *            whole String which shall be wrapped). The line must have
		 *            already been separated from the previous and the next line
		 *            (e.g.: by "\n").
		 * @param p_iMaxWidth
		 *            The maximum width the line may have.
		 * @param p_oFontMetrics
		 *            A {@link FontMetrics} of the text which shall be wrapped
		 *                    and also the current font of the given
		 *                    {@link Graphics} device context.
		 * @param p_oBoldMetrics
		 *                     The metrics of the bold variant of the font or
		 *                     <code>null</code> if <code>p_oIsBold</code> is
		 *                     <code>null</code>.
		 * @param p_oLines
		 *            The {@link Vector} in which this method adds the lines as
		 *            single String elements.
		 * @param p_oIsBold
		 *            Defines whether the current text part is bold or not. You
		 *            can use the value across multiple lines: The first call
		 *            shall take <code>false</code> and then you use the
		 *            resulting value from the method (stored in the
		 *            {@link Bold}'s <code>m_bIsBold</code> field) as input for
		 *            this method again.
		 * @return The more or lesser maximum length of all resulting lines.
		 */
		private static int _wrapLine(String p_strLine, int p_iMaxWidth, FontMetrics p_oFontMetrics, FontMetrics p_oBoldMetrics,
		        Vector<String> p_oLines, Bold p_oIsBold) {
			String[] astrWords = p_strLine.split(" ");
			int iSpaceWidth = p_oFontMetrics.charWidth(' ');
			StringBuilder oCurLine = new StringBuilder(Math.min(150, p_strLine.length()));
			int iCurXPos = 0, iMaxTextWidth = 0;

			for (String strCurWord : astrWords) {
				int iWordWidth;
				if (p_oIsBold != null) {
					// split drops trailing empty parts, so a trailing [b] adds no part and is
					// handled by bBoldEnd below. A leading [b] yields an empty first part, so the
					// toggle comes before the text. Example: "[b]foo" splits into "" and "foo" and
					// becomes "<b>foo".
					String[] astrParts = strCurWord.split("\\[b\\]");
					boolean bBoldEnd = strCurWord.endsWith("[b]");
					strCurWord = "";
					// -1 marks the first part, so a toggle is emitted only between parts and never
					// before the first one.
					iWordWidth = -1;
					for (String strPart : astrParts) {
						if (iWordWidth == -1) iWordWidth = 0;
						else {
							strCurWord += p_oIsBold.m_bIsBold ? "</b>" : "<b>";
							p_oIsBold.m_bIsBold = !p_oIsBold.m_bIsBold;
						}
						strCurWord += strPart;
						// Tags add no width. Each part is measured with the metrics of the style
						// it is drawn in, using the characters as they are displayed.
						String strShown = strPart.replace("&lt;", "<").replace("&gt;", ">");
						if (!p_oIsBold.m_bIsBold) iWordWidth += p_oFontMetrics.stringWidth(strShown);
						else iWordWidth += p_oBoldMetrics.stringWidth(strShown);
					}
					if (iWordWidth == -1) iWordWidth = 0;
					if (bBoldEnd) {
						strCurWord += p_oIsBold.m_bIsBold ? "</b>" : "<b>";
						p_oIsBold.m_bIsBold = !p_oIsBold.m_bIsBold;
					}
				} else iWordWidth = p_oFontMetrics.stringWidth(strCurWord);
				// The space width is counted even for a line's first word, and the test uses >=,
				// so a line ends before reaching the maximum. Example: max 100, current 70, word
				// 26 and space 4 give 100, so the word moves to a new line.
				if (iCurXPos + iWordWidth + iSpaceWidth >= p_iMaxWidth) {
					// This skips emitting an empty line when the very first word of the line
					// already overflows.
					if (iCurXPos != 0) {
						p_oLines.add(oCurLine.toString());
						if (iCurXPos > iMaxTextWidth) iMaxTextWidth = iCurXPos;
						oCurLine = new StringBuilder(Math.min(150, p_strLine.length()));
					}
					oCurLine.append(strCurWord);
					// A word wider than the maximum still takes a whole line by itself, so the
					// reported width can exceed p_iMaxWidth.
					iCurXPos = iWordWidth;
				} else if (iCurXPos == 0) {
					oCurLine.append(strCurWord);
					iCurXPos += iWordWidth;
				} else {
					oCurLine.append(" " + strCurWord);
					iCurXPos += iSpaceWidth + iWordWidth;
				}
			}
			// The last line is always added, so an empty input line still yields one empty wrapped
			// line.
			p_oLines.add(oCurLine.toString());
			iMaxTextWidth = Math.max(iCurXPos, iMaxTextWidth);
			return iMaxTextWidth;
		}

		/**
		 * Returns the current amount of lines in this text box.
		 * 
		 * @return The current amount of lines in this text box or 0 if no lines
		 */
		public int getLineCount() {
			return mf_astrLines.length;
		}

		/** @return The height of one line. */
		public int getLineHeight() {
			return mf_iLineHeight;
		}

		/**
		 * @return The (more or less) maximum width of all lines. A single word
		 *         wider than the maximum width still makes up one line.
		 */
		public int getWidth() {
			return mf_iWidth;
		}

		/**
		 * @return The current height of the buffered text. It's needed to set
		 *         it as the drawing height.
		 */
		public int getHeight() {
			// Example: 3 lines at a line height of 16 give a height of 48.
			return mf_iLineHeight * mf_astrLines.length;
		}

		/**
		 * @return The lines which are stored.
		 */
		public String[] getLines() {
			return mf_astrLines;
		}

		/**
		 * A mutable holder, so the static _wrapLine can hand the bold state back to its caller
		 * alongside the width it returns.
		 */
		private static class Bold {
			public boolean m_bIsBold = false;
		}
	} // class WrappedText

} // class MessageBox
