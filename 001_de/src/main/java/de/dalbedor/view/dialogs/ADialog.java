/*
 * Abstract base for the application's Swing dialogs. It builds a fixed-size, centred,
 * non-resizable window with a content panel that uses absolute positioning and an optional south
 * area holding the buttons and a red error label. Subclasses place widgets through the add*
 * helpers, which size them explicitly and register the validating ones in a shared list.
 * evaluateValidationList walks that list to highlight fields and pick the error text shown. Button
 * clicks and window closing are routed to the incomingSubmit, incomingAbort and incomingDiscard
 * hooks, so subclasses decide what submitting means and when the dialog closes.
 */
package de.dalbedor.view.dialogs;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;
import de.dalbedor.view.dialogs.textfields.CDateTextfield;
import de.dalbedor.view.dialogs.textfields.CLocalFilePathTextfield;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;
import de.dalbedor.view.dialogs.textfields.CTimeDurationTextfield;
import de.dalbedor.view.dialogs.textfields.CTimeTextfield;
import de.wb.control.IValidable;
import de.wb.view.CNonEmptyList;
import de.wb.view.CSelectedList;
import de.wb.view.CURLComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import net.weldenex.mscl.CResourceLoaderEx;
import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;
import net.weldenex.mscl.mwt.windowcloser.CWindowCloser;
import net.weldenex.mscl.mwt.windowcloser.IWindowCloseListener;

/**
 * Abstract JDialog class providing various possibilities to customize a dialog view.
 */
public abstract class ADialog extends JDialog {

	/**
	 * Chooses the south-area layout in setButtons. OK and OKCANCEL add the error panel, and so
	 * does OKCANCELDISCARD. CANCEL shows only a cancel button and drops the error panel. NONE
	 * removes the whole south area.
	 */
	public static enum EShowButtons {
		NONE, OK, CANCEL, OKCANCEL, OKCANCELDISCARD
	}

	/**
	 * Resolved once when the class loads; it is shown when the only invalid fields report
	 * UNSPECIFIC, which has no text of its own.
	 */
	private static final String DEFAULT_ERROR_MESSAGE = Labels.get("INVALID_INPUT_NOTIFICATION");

	/**
	 * Starts false and is returned by wasSuccessful; this class never changes it.
	 */
	protected boolean m_bSuccessful = false;
	protected boolean m_bDialogContainsValidInput = false;
	/**
	 * The base panel is either a titled inner panel or the dialog's own content pane (see
	 * _createDialog). m_oContent sits in its centre and has a null layout.
	 */
	private JPanel m_oBasePanel, m_oContent;
	/**
	 * The south and button panels are created lazily by setButtons and set back to null by the
	 * NONE case, so a later call rebuilds them.
	 */
	private JPanel m_oSouthPanel = null;
	private JPanel m_oErrorMessagePanel;
	private JPanel m_oButtonPanel = null;
	protected GridBagLayout m_oGBLayout;
	protected GridBagConstraints m_oGBConstraints;
	private JLabel m_oErrorMessageLabel;
	private String m_sSubmitButtonText, m_sCancelButtonText, m_sDiscardButtonText;
	/**
	 * Registration order decides which specific error message wins in evaluateValidationList. A
	 * Vector allows duplicates, so an element added twice is evaluated twice.
	 */
	protected Vector<IValidable> m_oValidationList;

	/**
	 * Standard constructor, discloses only basic parameters.
	 * 
	 * @param _oOwner
	 *            The owning main frame
	 * @param _sTitle
	 *            The dialog's title
	 * @param _sBorderText
	 *            The text in the dialog's panel border
	 * @param _sSubmitButtonText
	 *            The text of the button that submits data
	 * @param _sCancelButtonText
	 *            The text of the button that aborts the dialog
	 * @param _eShowButtons
	 *            Button configuration enum
	 * @param _bUseBorder
	 * @param _oDimension
	 */
	public ADialog(JFrame _oOwner, String _sTitle, String _sBorderText, String _sSubmitButtonText, String _sCancelButtonText,
			EShowButtons _eShowButtons, boolean _bUseBorder, Dimension _oDimension) {
		// Delegates with modal set to true.
		this(_oOwner, _sTitle, _sBorderText, _sSubmitButtonText, _sCancelButtonText, _eShowButtons, _bUseBorder, _oDimension, true);
	}

	/**
	 * Extended constructor, allowing to set the dialog to modal/unmodal/nonmodal
	 * 
	 * @param _oOwner
	 *            The owning main frame
	 * @param _sTitle
	 *            The dialog's title
	 * @param _sBorderText
	 *            The text in the dialog's panel border
	 * @param _sSubmitButtonText
	 *            The text of the button that submits data
	 * @param _sCancelButtonText
	 *            The text of the button that aborts the dialog
	 * @param _eShowButtons
	 *            Button configuration enum
	 * @param _bUseBorder
	 * @param _oDimension
	 * @param _bIsModal
	 *            Flag if the dialog is modal or not
	 */
	public ADialog(JFrame _oOwner, String _sTitle, String _sBorderText, String _sSubmitButtonText, String _sCancelButtonText,
			EShowButtons _eShowButtons, boolean _bUseBorder, Dimension _oDimension, boolean _bIsModal) {
		super(_oOwner, _sTitle, _bIsModal);

		this.m_sSubmitButtonText = _sSubmitButtonText;
		this.m_sCancelButtonText = _sCancelButtonText;
		// Unlike the other button texts, the discard label always comes from Labels and cannot be
		// passed in.
		this.m_sDiscardButtonText = Labels.get("BUTTON_DISCARD");

		// Closing the window through the frame calls CWindowCloseListener, which runs
		// incomingAbort. Unlike the cancel button, that listener does not hide or dispose the
		// dialog itself.
		CWindowCloser.initObservation(this, new CWindowCloseListener());

		// The button texts must already be stored at this point, because _createDialog calls
		// setButtons, which builds the buttons from them.
		_createDialog(_sBorderText, _eShowButtons, _bUseBorder, _oDimension);
		// Created after the layout is built, so widgets can only be registered once this
		// constructor has finished.
		m_oValidationList = new Vector<IValidable>();
	}

	/*
	 * ------ VALIDATION FRAMEWORK
	 */
	// Validation list for the guiElements in the dialog, those guiElements implement
	// the IValidable interface
	public void addToValidationList(IValidable _oVal) {
		m_oValidationList.add(_oVal);
	}

	// Remove guiElement from the validation list
	public void removeFromValidationList(IValidable _oVal) {
		// removeElement drops only the first occurrence, so an element registered twice stays in
		// the list once.
		m_oValidationList.removeElement(_oVal);
	}

	/**
	 * Evaluates the content of all element inside the validation lists. In case of invalid elements, the
	 * p_bHighlightInvalidFields flag indicates, wether invalid elements should be marked or not. In case of
	 * invalidity, the errorText is shown depending on the state of p_bRefreshErrorText.
	 * 
	 * @param p_bHighlightInvalidFields
	 *            Indicates if invalid elements will be marked
	 * @param p_bRefreshErrorText
	 *            Indicates if the errorMessageLabel will be refreshed
	 * @return errorStatus of the first encountered element than isn't valid
	 */
	protected IValidable.EErrorStatus evaluateValidationList(boolean p_bHighlightInvalidFields, boolean p_bRefreshErrorText) {
		// Stays null when every element is valid, so callers can treat null as success.
		IValidable.EErrorStatus eErrorStatus = null;
		boolean bIsSpecificMessageHandled = false; // Flag to indicate if a specific message for an encountered
		boolean bIsUnspecificMessageHandled = false; // Flag to indicate if a unspecific message for an encountered
		// element is predetermined
		IValidable oCurElement;
		boolean bIsCurElemValid;
		IValidable.EErrorStatus eStatus;

		for (int i = 0; i < m_oValidationList.size(); i++) {
			oCurElement = m_oValidationList.elementAt(i);
			// evaluateContent runs for each element visited, even after an error has already been
			// chosen, so every field's validity is refreshed.
			bIsCurElemValid = oCurElement.evaluateContent();
			// If this option is activated, mark all invalid elements
			if (p_bHighlightInvalidFields)
				oCurElement.highlightControl(!bIsCurElemValid);

			// Only the first invalid element with a specific status sets the text. Later invalid
			// elements are still evaluated and highlighted, but they no longer change the message.
			if (!bIsCurElemValid && !bIsSpecificMessageHandled) {
				eStatus = oCurElement.getErrorStatus();
				// The status name doubles as the Labels key. With p_bRefreshErrorText true, the
				// error label must exist, which is not the case under the CANCEL or NONE
				// configurations.
				if (eStatus != IValidable.EErrorStatus.UNSPECIFIC) {
					if (p_bRefreshErrorText)
						setErrorText(Labels.get(eStatus.name()));
					// If only one error text will be shown break immediately
					if (!p_bHighlightInvalidFields)
						return eStatus;
					else
						eErrorStatus = eStatus;
					bIsSpecificMessageHandled = true;
				}
				else {
					// Only remembered. A specific status found later still takes precedence, so
					// the list [invalid UNSPECIFIC, invalid X] yields X and X's text.
					bIsUnspecificMessageHandled = true;
				}
			}
		}
		// If only a unspecific error message is given out, set the error message to
		// DEFAULT_ERROR_MESSAGE
		if (!bIsUnspecificMessageHandled && !bIsSpecificMessageHandled) {
			if (p_bRefreshErrorText)
				setErrorText(null);
		}
		else if (bIsUnspecificMessageHandled && !bIsSpecificMessageHandled) {
			if (p_bRefreshErrorText)
				setErrorText(DEFAULT_ERROR_MESSAGE);
			eErrorStatus = IValidable.EErrorStatus.UNSPECIFIC;
		}
		return eErrorStatus;
	}

	/**
	 * Layouts and creates the dialog depending on the arguments' content.
	 * 
	 * @param _sBorderText
	 *            The text in the dialog's panel border
	 * @param _eShowButtons
	 *            Configuration of the dialog's button panel
	 * @param _bUseBorder
	 */
	private void _createDialog(String _sBorderText, EShowButtons _eShowButtons, boolean _bUseBorder, Dimension _oDimension) {

		// In the bordered variant, a titled panel is placed in the dialog's centre and becomes the
		// base panel. Otherwise the content pane itself is used.
		if (_bUseBorder) {
			JPanel oInnerBorderPanel = new JPanel();
			TitledBorder oTB = null;

			oTB = BorderFactory.createTitledBorder(_sBorderText);
			oInnerBorderPanel.setBorder(oTB);

			// orderFrameFixedPart: Necessary for having the dialog content in the center
			// of the dialog
			this.add(oInnerBorderPanel, BorderLayout.CENTER);
			this.setBasePanel(oInnerBorderPanel);
		}
		else {
			// The cast relies on Swing's default JDialog content pane being a JPanel.
			this.setBasePanel((JPanel) this.getContentPane());
		}

		this.getBasePanel().setLayout(new BorderLayout());

		m_oContent = new JPanel();
		// The null layout means every child needs explicit bounds, which is why each add* helper
		// calls setBounds.
		m_oContent.setLayout(null);

		this.getBasePanel().add(m_oContent, BorderLayout.CENTER);

		setButtons(_eShowButtons);

		// _oDimension must not be null; its width and height set both the window size and its
		// centred position.
		GUIHelper.centerWindow(this, _oDimension.width, _oDimension.height);

		this.setResizable(false);
	}

	/**
	 * Creates the buttonpanel.
	 * 
	 * @param _eButtons
	 *            Button configuration flag
	 */
	protected void setButtons(EShowButtons _eButtons) {
		// Each button case either creates the south panel or empties it with removeAll. Emptying
		// also detaches the error panel, so the case re-adds or removes that panel at its end. The
		// buttons are always built anew, with fresh listener instances.
		switch (_eButtons) {
			case OK:
				if (m_oSouthPanel == null) {
					m_oSouthPanel = new JPanel();
					m_oGBLayout = new GridBagLayout();
					m_oSouthPanel.setLayout(new BorderLayout());
					m_oBasePanel.add(m_oSouthPanel, BorderLayout.SOUTH);
				}
				else {
					// Clears the old buttons and the error panel. setErrorMessagePanel below puts
					// the kept error panel back in NORTH.
					m_oSouthPanel.removeAll();
				}
				if (m_oButtonPanel == null) {
					m_oButtonPanel = new JPanel();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createSubmitButton(m_sSubmitButtonText), BorderLayout.EAST);
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}
				else {
					m_oButtonPanel.removeAll();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createSubmitButton(m_sSubmitButtonText));
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}

				setErrorMessagePanel();
				break;
			case CANCEL:
				if (m_oSouthPanel == null) {
					m_oSouthPanel = new JPanel();
					m_oSouthPanel.setLayout(new BorderLayout());
					m_oBasePanel.add(m_oSouthPanel, BorderLayout.SOUTH);
				}
				else {
					m_oSouthPanel.removeAll();
				}
				if (m_oButtonPanel == null) {
					m_oButtonPanel = new JPanel();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createCancelButton(m_sCancelButtonText), BorderLayout.EAST);
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}
				else {
					m_oButtonPanel.removeAll();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createCancelButton(m_sCancelButtonText));
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}
				// removeAll above already detached the error panel; this call also nulls the
				// label, so setErrorText must not be used in this configuration.
				removeErrorMessagePanel();
				break;
			case OKCANCEL:

				if (m_oSouthPanel == null) {
					m_oSouthPanel = new JPanel();
					m_oSouthPanel.setLayout(new BorderLayout());
					m_oBasePanel.add(m_oSouthPanel, BorderLayout.SOUTH);
				}
				else {
					m_oSouthPanel.removeAll();
				}
				if (m_oButtonPanel == null) {
					m_oButtonPanel = new JPanel();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createSubmitButton(m_sSubmitButtonText));
					m_oButtonPanel.add(createCancelButton(m_sCancelButtonText));
					m_oSouthPanel.add(m_oButtonPanel);
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}
				else {
					m_oButtonPanel.removeAll();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createSubmitButton(m_sSubmitButtonText));
					m_oButtonPanel.add(createCancelButton(m_sCancelButtonText));
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}

				setErrorMessagePanel();
				break;
			case OKCANCELDISCARD:
				if (m_oSouthPanel == null) {
					m_oSouthPanel = new JPanel();
					m_oGBLayout = new GridBagLayout();
					m_oSouthPanel.setLayout(new BorderLayout());
					m_oBasePanel.add(m_oSouthPanel, BorderLayout.SOUTH);
				}
				else {
					m_oSouthPanel.removeAll();
				}
				if (m_oButtonPanel == null) {
					m_oButtonPanel = new JPanel();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createSubmitButton(m_sSubmitButtonText));
					m_oButtonPanel.add(createCancelButton(m_sCancelButtonText));
					m_oButtonPanel.add(createDiscardButton(m_sDiscardButtonText));
					m_oSouthPanel.add(m_oButtonPanel);
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}
				else {
					m_oButtonPanel.removeAll();
					m_oButtonPanel.setLayout(new FlowLayout());
					m_oButtonPanel.add(createSubmitButton(m_sSubmitButtonText));
					m_oButtonPanel.add(createCancelButton(m_sCancelButtonText));
					m_oButtonPanel.add(createDiscardButton(m_sDiscardButtonText));
					m_oSouthPanel.add(m_oButtonPanel, BorderLayout.EAST);
				}
				setErrorMessagePanel();
				break;

			case NONE:
				// Drops all three south references so that a later call to a button configuration
				// starts from scratch.
				if (m_oSouthPanel != null) {
					removeErrorMessagePanel();
					this.getBasePanel().remove(m_oSouthPanel);
					m_oSouthPanel = null;
					m_oButtonPanel = null;
					m_oErrorMessagePanel = null;
				}
				break;
			default:
				break;
		}
		// Repaint makes the rebuilt south area visible when setButtons is called again on an
		// already shown dialog.
		this.repaint();
	}

	/**
	 * Sets the lower panel of the dialog to set error messages into.
	 */
	public void setErrorMessagePanel() {
		// Requires m_oSouthPanel to exist, so this is only called from the button cases after the
		// south panel is set up. The label and panel are created once and reused on later calls.
		if (m_oErrorMessagePanel == null) {

			m_oErrorMessagePanel = new JPanel();
			m_oErrorMessageLabel = new JLabel();

			m_oErrorMessageLabel.setText("");
			m_oErrorMessageLabel.setVisible(true);
			m_oErrorMessageLabel.setHorizontalAlignment(JLabel.CENTER);
			m_oErrorMessageLabel.setForeground(Color.RED);

			// The preferred size of 30 by 30 reserves a fixed strip for one line of error text;
			// BorderLayout's NORTH slot uses only the height.
			m_oErrorMessagePanel.setPreferredSize(new Dimension(30, 30));
			m_oErrorMessagePanel.setLayout(new BorderLayout());
			m_oErrorMessagePanel.add(m_oErrorMessageLabel, BorderLayout.CENTER);

			m_oSouthPanel.add(m_oErrorMessagePanel, BorderLayout.NORTH);

		}
		else {
			m_oSouthPanel.add(m_oErrorMessagePanel, BorderLayout.NORTH);
		}
	}

	/**
	 * Removes the error message panel and all its elements from the dialog.
	 */
	public void removeErrorMessagePanel() {
		// Returns silently under NONE, when there is no south area to remove from.
		if (m_oSouthPanel == null)
			return;

		if (m_oErrorMessagePanel != null) {
			m_oSouthPanel.remove(m_oErrorMessagePanel);
			// Nulling the label makes a later setErrorText fail until setErrorMessagePanel has
			// recreated it.
			m_oErrorMessageLabel = null;
			m_oErrorMessagePanel = null;
			this.repaint();
		}
	}

	/**
	 * Sets the basepanel that covers the whole dialog.
	 * 
	 * @param _oPanel
	 */
	private void setBasePanel(JPanel _oPanel) {
		m_oBasePanel = _oPanel;
	}

	/**
	 * Returns the basepanel of the dialog.
	 * 
	 * @return the basepanel
	 */
	private JPanel getBasePanel() {
		return m_oBasePanel;
	}

	private JButton createSubmitButton(String _sLabelText) {
		JButton b;
		int iPreferredHeight = 0;

		b = new JButton(_sLabelText);

		b.addActionListener(new SubmitListener());
		iPreferredHeight = b.getPreferredSize().height;
		// Short labels get a uniform width while keeping the natural height. For example "OK" (2
		// characters) becomes 100 pixels wide, while a 9-character label keeps its preferred
		// width. _sLabelText must not be null because of the length call.
		if (_sLabelText.length() < 9)
			b.setPreferredSize(new Dimension(100, iPreferredHeight));
		return b;
	}

	private JButton createCancelButton(String _sLabelText) {
		JButton b;

		b = new JButton(_sLabelText);
		// Cancel closes the dialog on its own after calling incomingAbort (see CancelListener).
		b.addActionListener(new CancelListener());

		return b;
	}

	private JButton createDiscardButton(String _sLabelText) {
		JButton b;

		b = new JButton(_sLabelText);
		// Only used by the OKCANCELDISCARD configuration.
		b.addActionListener(new DiscardListener());

		return b;
	}

	public void setErrorText(String _sErrorText) {
		// Dereferences the error label directly, so this is only valid while the error panel
		// exists. A null argument clears the text.
		m_oErrorMessageLabel.setText(_sErrorText);
		m_oErrorMessageLabel.setVisible(true);

		this.repaint();
	}

	public boolean wasSuccessful() {
		return m_bSuccessful;
	}

	/*
	 * ------ ABSTRACT METHODS
	 */

	protected abstract void incomingAbort();

	/**
	 * Submit only calls this hook and does not close the dialog; any hiding or disposing is left
	 * to the override.
	 */
	protected abstract void incomingSubmit();

	/**
	 * Default used when a subclass with a discard button does not override it. It only reports an
	 * error that names the runtime class.
	 */
	protected void incomingDiscard() {
		Shout.printErr("Diese Methode aus ADialog wurde nicht überschrieben. (" + this.getClass().getName() + ")");
	}

	/*
	 * ------ GETTERS and SETTERS
	 */

	protected JPanel getContentPanel() {
		return m_oContent;
	}

	protected void setContentPanel(JPanel _oContent) {
		// Only replaces the reference returned by getContentPanel; the new panel is not added to
		// the base panel here.
		this.m_oContent = _oContent;
	}

	/*
	 * ------ AL USER INTERFACE ELEMENTS
	 */

	protected JScrollPane addScrollPane(JPanel _oDestinationPanel, JComponent _oContainedComponent, int _iXPos, int _iYPos,
			int _iWidth, int _iHeight) {
		JScrollPane oScrollPane = new JScrollPane(_oContainedComponent);
		// With horizontal scrolling turned off, wide content is clipped or wrapped, while vertical
		// scrolling follows the default policy.
		oScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		_oDestinationPanel.add(oScrollPane);
		oScrollPane.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oScrollPane;
	}

	protected JButton addButton(String _sLabelText, String _sIconPath, ActionListener _oActionListener,
			JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth) {
		JButton oButton = null;

		CResourceLoaderEx oResLoader = null;
		ImageIcon oButtonIcon = null;

		// An empty label selects an icon-only button. A null label still takes the text branch,
		// because "".equals(null) is false, and produces a button without text.
		if (!"".equals(_sLabelText)) {
			oButton = new JButton(_sLabelText);
		}
		else {
			oResLoader = MainController.getResLoader();
			try {
				oButtonIcon = oResLoader.getIconExcpt(_sIconPath);
			}
			catch (CResourceLoadException e) {
				// On a failed load the icon stays null, so the button is created with neither text
				// nor icon.
				e.printStackTrace();
			}

			oButton = new JButton(oButtonIcon);
		}

		if (_oActionListener != null) {
			oButton.addActionListener(_oActionListener);
		}
		_oDestinationPanel.add(oButton);
		// Only the width comes from the caller; the height is the button's preferred height, so
		// buttons line up with other single-line controls.
		oButton.setBounds(_iXPos, _iYPos, _iWidth, oButton.getPreferredSize().height);

		return oButton;
	}

	protected JButton addButtonWithIcon(String _strIconResource, String _strAlternativeText,
			ActionListener _oActionListener, JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth) {
		JButton oButton = null;

		CResourceLoaderEx oResLoader = null;
		ImageIcon oButtonIcon = null;

		// Built first as a fallback, so that a missing icon still leaves a usable button carrying
		// the alternative text.
		oButton = new JButton(_strAlternativeText);

		oResLoader = MainController.getResLoader();

		try {
			oButtonIcon = oResLoader.getIconExcpt(_strIconResource);
			// When the icon loads, the text button is replaced by an icon-only button, and the
			// alternative text is not shown.
			oButton = new JButton(oButtonIcon);
		}
		catch (CResourceLoadException e) {
			Shout.newError(this.getClass().getName() + "#addButtonWithIcon", _strIconResource + " not found");
		}

		if (_oActionListener != null) {
			oButton.addActionListener(_oActionListener);
		}
		_oDestinationPanel.add(oButton);
		oButton.setBounds(_iXPos, _iYPos, _iWidth, oButton.getPreferredSize().height);

		return oButton;
	}

	protected JCheckBox addCheckBox(ActionListener _oActionListener, JPanel _oDestinationPanel, JLabel _oCorrespondingLabel,
			int _iXPos, int _iYPos) {
		JCheckBox oCheckBox = new JCheckBox();

		if (_oActionListener != null) {
			oCheckBox.addActionListener(_oActionListener);
		}
		_oDestinationPanel.add(oCheckBox);
		// A zero margin lets the box fit inside the fixed 15 by 14 bounds set below.
		oCheckBox.setMargin(new Insets(0, 0, 0, 0));
		oCheckBox.setBounds(_iXPos, _iYPos, 15, 14);

		return oCheckBox;
	}

	protected JCheckBox addCheckBox(String _strText, JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth,
			int _iHeight) {
		JCheckBox oCheckBox = new JCheckBox(_strText);

		_oDestinationPanel.add(oCheckBox);
		oCheckBox.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oCheckBox;
	}

	protected JLabel addLabel(String p_strLabelText, JPanel p_oDestinationPanel, boolean p_bUseColon, int p_iXPos,
			int p_iYPos, int p_iWidth, int p_iHeight) {
		// Delegates with vertical centring turned on.
		return addLabel(p_strLabelText, p_oDestinationPanel, p_bUseColon, p_iXPos, p_iYPos, p_iWidth, p_iHeight,
				true);
	}

	protected JLabel addLabel(String p_strLabelText, JPanel p_oDestinationPanel, boolean p_bUseColon, int p_iXPos,
			int p_iYPos, int p_iWidth, int p_iHeight, boolean p_bCenterVertically) {
		JLabel oLabel;

		if (p_bUseColon)
			oLabel = new JLabel(p_strLabelText + ":");
		else
			oLabel = new JLabel(p_strLabelText);

		oLabel.setHorizontalAlignment(SwingConstants.LEFT);
		if (p_bCenterVertically)
			oLabel.setVerticalAlignment(SwingConstants.CENTER);
		else
			oLabel.setVerticalAlignment(SwingConstants.TOP);
		oLabel.setBounds(p_iXPos, p_iYPos, p_iWidth, p_iHeight);
		// Not focusable, so keyboard traversal skips labels.
		oLabel.setFocusable(false);

		p_oDestinationPanel.add(oLabel);

		return oLabel;
	}

	protected JComboBox addComboBox(JPanel _oDestinationPanel, ComboBoxModel _oModel, int _iXPos, int _iYPos,
			int _iWidth, int _iHeight) {
		JComboBox oComboBox = new JComboBox();

		// With a null model, the combo box keeps its default empty model. None of the combo box
		// helpers register for validation.
		if (_oModel != null)
			oComboBox.setModel(_oModel);
		_oDestinationPanel.add(oComboBox);
		oComboBox.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oComboBox;
	}

	protected JComboBox addComboBox(JPanel p_oDestinationPanel, String[] p_astrOptions, int p_iXPos, int p_iYPos,
			int p_iWidth, int p_iHeight) {
		JComboBox oComboBox = null;

		if (p_astrOptions != null)
			oComboBox = new JComboBox(p_astrOptions);
		else
			oComboBox = new JComboBox();

		p_oDestinationPanel.add(oComboBox);

		oComboBox.setBounds(p_iXPos, p_iYPos, p_iWidth, p_iHeight);

		return oComboBox;
	}

	@SuppressWarnings("unchecked")
	protected JComboBox addComboBox(JPanel _oDestinationPanel, Vector _oVector, int _iXPos, int _iYPos, int _iWidth,
			int _iHeight) {
		JComboBox oComboBox = null;

		if (_oVector != null)
			oComboBox = new JComboBox(_oVector);
		else
			oComboBox = new JComboBox();
		_oDestinationPanel.add(oComboBox);

		oComboBox.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oComboBox;
	}

	protected CSelectedList addSelectedList(JPanel _oDestinationPanel, ListModel _oModel, int _iXPos, int _iYPos,
			int _iWidth, int _iHeight) {
		CSelectedList oSelectedList = new CSelectedList();

		if (_oModel != null)
			oSelectedList.setModel(_oModel);
		// Registered before it is placed, so it takes part in evaluateValidationList from then on.
		this.addToValidationList(oSelectedList);

		_oDestinationPanel.add(oSelectedList);
		oSelectedList.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oSelectedList;
	}

	/**
	 * This variant neither adds the list to a panel nor sets bounds; the caller places it, for
	 * example inside addScrollPane.
	 */
	protected CSelectedList addSelectedList(ListModel _oModel) {
		CSelectedList oSelectedList = new CSelectedList();

		if (_oModel != null)
			oSelectedList.setModel(_oModel);
		this.addToValidationList(oSelectedList);

		return oSelectedList;
	}

	/**
	 * A plain JList that is not registered for validation.
	 */
	protected JList addList(ListModel _oModel) {
		JList oList = new JList();

		if (_oModel != null)
			oList.setModel(_oModel);

		return oList;
	}

	@SuppressWarnings("unchecked")
	protected JList addList(Vector<? extends Object> _oVector) {
		JList oList = null;

		// Builds a CSelectedList but, unlike addSelectedList, does not register it for validation.
		if (_oVector != null)
			oList = new CSelectedList(_oVector);
		else
			oList = new CSelectedList();

		return oList;
	}

	@SuppressWarnings("unchecked")
	protected CSelectedList addSelectedList(Vector<?> _oVector) {
		CSelectedList oSelectedList = null;

		if (_oVector != null) {
			oSelectedList = new CSelectedList(_oVector);
		}
		else {
			oSelectedList = new CSelectedList();
		}

		this.addToValidationList(oSelectedList);

		return oSelectedList;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected CNonEmptyList addNonEmptyList(DefaultListModel p_oModel) {
		CNonEmptyList oNonEmptyList = null;

		if (p_oModel != null) {
			oNonEmptyList = new CNonEmptyList(p_oModel);
		}
		else {
			// A null model is replaced by a fresh empty DefaultListModel, so the list always has a
			// model to validate.
			oNonEmptyList = new CNonEmptyList(new DefaultListModel());
		}

		this.addToValidationList(oNonEmptyList);

		return oNonEmptyList;
	}

	protected CURLComboBox addURLComboBox(JPanel _oDestinationPanel, Vector<java.net.URL> _oVector,
			JLabel _oCorrespondingLabel, int _iXPos, int _iYPos, int _iWidth, int _iHeight) {
		// Delegates with empty content treated as invalid.
		return addURLComboBox(_oDestinationPanel, _oVector, _oCorrespondingLabel, _iXPos, _iYPos, _iWidth, _iHeight,
				false);
	}

	/**
	 * Adds a {@link CURLComboBox} that validates a {@link URL} input or an empty input in case of true is given in the
	 * last parameter (allowEmpty) to the dialog
	 * 
	 * @param _oDestinationPanel
	 * @param _oVector
	 * @param _oCorrespondingLabel
	 * @param _iXPos
	 * @param _iYPos
	 * @param _iWidth
	 * @param _iHeight
	 * @param _bAllowEmptyContent
	 *            Flag to indicate if an empty CURLComboBox is valid or not
	 * @return created CURLComboBox
	 */
	protected CURLComboBox addURLComboBox(JPanel _oDestinationPanel, Vector<java.net.URL> _oVector,
			JLabel _oCorrespondingLabel, int _iXPos, int _iYPos, int _iWidth, int _iHeight, boolean _bAllowEmptyContent) {
		CURLComboBox oURLComboBox = new CURLComboBox(_oVector, _bAllowEmptyContent);

		// The label is optional here; the other validating helpers always pass their label to the
		// field's constructor.
		if (_oCorrespondingLabel != null)
			oURLComboBox.setCorrespondingLabel(_oCorrespondingLabel);

		this.addToValidationList(oURLComboBox);

		_oDestinationPanel.add(oURLComboBox);
		oURLComboBox.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oURLComboBox;
	}

	protected JPanel addBorderedPanel(String _sLabelText, JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth,
			int _iHeight) {
		// Passes a null layout manager, so the panel's children need explicit bounds like the
		// content panel's.
		return addBorderedPanel(_sLabelText, _oDestinationPanel, null, _iXPos, _iYPos, _iWidth, _iHeight);
	}

	protected JPanel addBorderedPanel(String _sLabelText, JPanel _oDestinationPanel, LayoutManager p_oLayoutMngr,
			int _iXPos, int _iYPos, int _iWidth, int _iHeight) {
		JPanel oPanel = new JPanel();
		TitledBorder oTB = null;

		oTB = BorderFactory.createTitledBorder(_sLabelText);
		oPanel.setBorder(oTB);
		oPanel.setLayout(p_oLayoutMngr);
		oPanel.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		_oDestinationPanel.add(oPanel);

		return oPanel;
	}

	protected CTimeDurationTextfield addTimeDurationTextfield(JPanel p_oDestinationPanel,
			JLabel p_oCorrespondingLabel, int p_iXPos, int p_iYPos, int p_iWidth) {
		// Delegates with seconds turned off.
		return addTimeDurationTextfield(p_oDestinationPanel, false, p_oCorrespondingLabel, p_iXPos, p_iYPos,
				p_iWidth);
	}

	/**
	 * Adds a CTimeDurationTextfield to the destination panel and registers it in the validation list.
	 * 
	 * @param p_oDestinationPanel
	 * @param p_bUseSeconds
	 *            Flag, if the time format must have seconds
	 * @param p_oCorrespondingLabel
	 * @param p_iXPos
	 * @param p_iYPos
	 * @param p_iWidth
	 * @return created CTimeDurationTextfield
	 */
	protected CTimeDurationTextfield addTimeDurationTextfield(JPanel p_oDestinationPanel, boolean p_bUseSeconds,
			JLabel p_oCorrespondingLabel, int p_iXPos, int p_iYPos, int p_iWidth) {
		CTimeDurationTextfield oTDTextfield = new CTimeDurationTextfield(p_oCorrespondingLabel, p_bUseSeconds);

		this.addToValidationList(oTDTextfield);

		// As with buttons, the caller gives only the width and the height comes from the field's
		// preferred size.
		oTDTextfield.setBounds(p_iXPos, p_iYPos, p_iWidth, oTDTextfield.getPreferredSize().height);
		p_oDestinationPanel.add(oTDTextfield);

		return oTDTextfield;
	}

	protected CTimeTextfield addTimeTextfield(JPanel p_oDestinationPanel, JLabel p_oCorrespondingLabel, int p_iXPos,
			int p_iYPos, int p_iWidth) {
		CTimeTextfield oTTextfield = new CTimeTextfield(p_oCorrespondingLabel);

		this.addToValidationList(oTTextfield);

		oTTextfield.setBounds(p_iXPos, p_iYPos, p_iWidth, oTTextfield.getPreferredSize().height);
		p_oDestinationPanel.add(oTTextfield);

		return oTTextfield;
	}

	protected CDateTextfield addDateTextfield(JPanel p_oDestinationPanel, JLabel p_oCorrespondingLabel, int p_iXPos,
			int p_iYPos, int p_iWidth) {
		CDateTextfield oDTextfield = new CDateTextfield(p_oCorrespondingLabel);

		this.addToValidationList(oDTextfield);

		oDTextfield.setBounds(p_iXPos, p_iYPos, p_iWidth, oDTextfield.getPreferredSize().height);
		p_oDestinationPanel.add(oDTextfield);

		return oDTextfield;
	}

	protected CNonEmptyTextfield addNonEmptyTextfield(JPanel _oDestinationPanel, JLabel _oCorrespondingLabel,
			int _iXPos, int _iYPos, int _iWidth, int _iHeight) {
		// Delegates with a maximum length of 50.
		return addNonEmptyTextfield(_oDestinationPanel, _oCorrespondingLabel, 50, _iXPos, _iYPos, _iWidth, _iHeight);
	}

	protected CNonEmptyTextfield addNonEmptyTextfield(JPanel _oDestinationPanel, JLabel _oCorrespondingLabel,
			int _iMaxLength, int _iXPos, int _iYPos, int _iWidth, int _iHeight) {
		CNonEmptyTextfield oNETextfield = new CNonEmptyTextfield(_oCorrespondingLabel, _iMaxLength);

		this.addToValidationList(oNETextfield);

		_oDestinationPanel.add(oNETextfield);
		oNETextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oNETextfield;
	}

	/**
	 * Adds a {@link CLocalFilePathTextfield} that validates a string input as a local file path.
	 * 
	 * @param _oDestinationPanel
	 * @param _oCorrespondingLabel
	 * @param _iXPos
	 * @param _iYPos
	 * @param _iWidth
	 * @param _iHeight
	 * @return Specificated {@link CLocalFilePathTextfield}
	 */
	protected CLocalFilePathTextfield addLocalFilePathTextfield(JPanel _oDestinationPanel, JLabel _oCorrespondingLabel,
			int _iXPos, int _iYPos, int _iWidth, int _iHeight) {
		CLocalFilePathTextfield oPathTextfield = new CLocalFilePathTextfield(_oCorrespondingLabel);

		this.addToValidationList(oPathTextfield);

		_oDestinationPanel.add(oPathTextfield);
		oPathTextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oPathTextfield;
	}

	protected CTextFieldEx addMaxLengthTextfield(JPanel _oDestinationPanel, JLabel _oCorrespondingLabel, int _iXPos,
			int _iYPos, int _iWidth, int _iHeight) {
		// Unlike the other textfield helpers, this one does not register the field for validation.
		CTextFieldEx oMLTextfield = new CTextFieldEx();

		_oDestinationPanel.add(oMLTextfield);
		oMLTextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oMLTextfield;
	}

	/*
	 * ------ LISTENER INNER CLASSES
	 */

	class CWindowCloseListener implements IWindowCloseListener {
		/**
		 * Runs the abort hook and returns false; the meaning of that return value is up to
		 * CWindowCloser.
		 */
		public boolean windowClosingPerformed() {
			incomingAbort();
			return false;
		}
	}

	class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent _e) {
			// The hook runs before the dialog is hidden and disposed, so the override can still
			// read the dialog's fields.
			incomingAbort();
			ADialog.this.setVisible(false);
			ADialog.this.dispose();
		}
	}

	class SubmitListener implements ActionListener {
		public void actionPerformed(ActionEvent p_oEvent) {
			// Any validation, and the setting of the result read by wasSuccessful, happens inside
			// the override, for example through evaluateValidationList.
			incomingSubmit();
		}
	}

	class DiscardListener implements ActionListener {
		public void actionPerformed(ActionEvent p_oEvent) {
			// Only calls the hook; the dialog stays open unless the override closes it.
			incomingDiscard();
		}
	}
}
