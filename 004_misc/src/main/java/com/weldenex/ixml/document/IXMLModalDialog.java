package com.weldenex.ixml.document;

import com.weldenex.ixml.document.comp.AttributeParser;
import com.weldenex.ixml.document.comp.CTitleArea;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A modal dialog built from an {@link IXMLDocument}: a title area, the document's panels and an
 * OK/Cancel bar. The texts in the document are label keys, resolved when the dialog is built.
 */
public abstract class IXMLModalDialog extends JDialog {

	private static final long	serialVersionUID	= 1L;

	/**
	 * How the dialog was closed.
	 */
	public enum EReturnValue {
		/** OK was pressed and {@link IXMLModalDialog#onOK()} accepted it. */
		OK,
		/** Cancel, Esc or the close box. */
		CANCEL
	}

	/** The title area at the top of the dialog. */
	protected final CTitleArea				mf_oTitleArea;

	private final Map<String, Component>	mf_oComponents		= new HashMap<String, Component>();
	private final Map<String, ButtonGroup>	mf_oButtonGroups	= new HashMap<String, ButtonGroup>();
	private final DocumentCompFactory		mf_oFactory;
	private EReturnValue					m_eReturnValue		= EReturnValue.CANCEL;

	/**
	 * Builds the dialog; it is neither packed nor shown.
	 * @param p_oDocument the document to build
	 * @param p_oFactory the component factory, null for {@link DocumentCompFactory#DEFAULT}
	 * @param p_oOwner the owner, may be null
	 */
	public IXMLModalDialog(IXMLDocument p_oDocument, DocumentCompFactory p_oFactory, JFrame p_oOwner) {
		super(p_oOwner, true);
		mf_oFactory = p_oFactory == null ? DocumentCompFactory.DEFAULT : p_oFactory;
		IXMLDocument.Element oRoot = p_oDocument.getRoot();

		setTitle(_label(oRoot.get("title", null)));
		mf_oTitleArea = mf_oFactory.createTitleArea();
		mf_oTitleArea.setTitleText(getTitle());
		String strSubTitle = oRoot.get("subtitle", null);
		mf_oTitleArea.getSubTitle().setText(strSubTitle == null ? "" : _label(strSubTitle));

		JPanel oBody = new JPanel(new GridBagLayout());
		oBody.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		GridBagConstraints oConstraints = new GridBagConstraints();
		oConstraints.gridx = 0;
		oConstraints.fill = GridBagConstraints.HORIZONTAL;
		oConstraints.weightx = 1;
		oConstraints.insets = new Insets(0, 0, 8, 0);
		for (IXMLDocument.Element oPanel : oRoot.mf_oChildren) {
			oBody.add(_buildPanel(oPanel), oConstraints);
		}

		JButton oOK = new JButton(_buttonText("Text.OK", "OK"));
		oOK.addActionListener(p_oEvent -> {
			if (onOK()) _close(EReturnValue.OK);
		});
		JButton oCancel = new JButton(_buttonText("Text.Cancel", "Cancel"));
		oCancel.addActionListener(p_oEvent -> _close(EReturnValue.CANCEL));
		JPanel oButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		oButtons.add(oOK);
		oButtons.add(oCancel);
		getRootPane().setDefaultButton(oOK);

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("cancel", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent p_oEvent) {
				_close(EReturnValue.CANCEL);
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent p_oEvent) {
				_close(EReturnValue.CANCEL);
			}
		});

		getContentPane().add(mf_oTitleArea, BorderLayout.NORTH);
		getContentPane().add(oBody, BorderLayout.CENTER);
		getContentPane().add(oButtons, BorderLayout.SOUTH);
	}

	/**
	 * Packs, centres and shows the dialog and waits until it is closed.
	 * @return how the dialog was closed
	 */
	public EReturnValue showDialog() {
		m_eReturnValue = EReturnValue.CANCEL;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return m_eReturnValue;
	}

	/**
	 * @param p_strID the id of an element of the document
	 * @return the component built for that element, null if no element has that id
	 */
	public Component getComponentByID(String p_strID) {
		return mf_oComponents.get(p_strID);
	}

	/**
	 * Called when OK is pressed.
	 * @return true to close the dialog with {@link EReturnValue#OK}, false to keep it open
	 */
	protected abstract boolean onOK();

	private void _close(EReturnValue p_eReturnValue) {
		m_eReturnValue = p_eReturnValue;
		dispose();
	}

	private JPanel _buildPanel(IXMLDocument.Element p_oPanel) {
		JPanel oPanel = mf_oFactory.createPanel();
		oPanel.setLayout(new GridBagLayout());
		String strTitle = p_oPanel.get("title", null);
		if (strTitle != null) oPanel.setBorder(BorderFactory.createTitledBorder(_label(strTitle)));

		GridBagConstraints oConstraints = new GridBagConstraints();
		oConstraints.anchor = GridBagConstraints.WEST;
		oConstraints.insets = new Insets(2, 2, 2, 2);
		oConstraints.gridy = 0;
		for (IXMLDocument.Element oRow : p_oPanel.mf_oChildren) {
			oConstraints.gridx = 0;
			for (IXMLDocument.Element oCell : oRow.mf_oChildren) {
				oConstraints.gridwidth = Integer.parseInt(oCell.get("span", "1"));
				boolean bGrow = Boolean.parseBoolean(oCell.get("grow", "false"));
				oConstraints.weightx = bGrow ? 1 : 0;
				oConstraints.fill = bGrow ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
				Component oComponent = _buildComponent(oCell);
				oPanel.add(oComponent, oConstraints);
				String strID = oCell.get("id", null);
				if (strID != null) mf_oComponents.put(strID, oComponent);
				oConstraints.gridx += oConstraints.gridwidth;
			}
			oConstraints.gridy++;
		}
		return oPanel;
	}

	private Component _buildComponent(IXMLDocument.Element p_oElement) {
		switch (p_oElement.mf_strName) {
			case "radio":
				JRadioButton oRadio = mf_oFactory.createRadioButton();
				_setCaption(oRadio, p_oElement.get("label", null));
				String strGroup = p_oElement.get("buttongroup", null);
				if (strGroup != null) mf_oButtonGroups.computeIfAbsent(strGroup, p_strGroup -> new ButtonGroup()).add(oRadio);
				return oRadio;
			case "textfield":
				JTextField oTextField = mf_oFactory.createTextField();
				oTextField.setColumns(Integer.parseInt(p_oElement.get("columns", "20")));
				return oTextField;
			case "button":
				JButton oButton = mf_oFactory.createButton();
				_setCaption(oButton, p_oElement.get("label", null));
				return oButton;
			default: // "combobox", the parser lets no other element into a row
				return mf_oFactory.createComboBox();
		}
	}

	private static void _setCaption(AbstractButton p_oButton, String p_strKey) {
		AttributeParser.MnemonicCaption oCaption = new AttributeParser.MnemonicCaption(_label(p_strKey));
		p_oButton.setText(oCaption.mf_strConvertedCaption);
		if (oCaption.mf_iMnemonicIndex != -1) {
			p_oButton.setMnemonic(oCaption.mf_cMnemonic);
			p_oButton.setDisplayedMnemonicIndex(oCaption.mf_iMnemonicIndex);
		}
	}

	private static String _label(String p_strKey) {
		return LabelsCore.get(p_strKey);
	}

	private static String _buttonText(String p_strKey, String p_strFallback) {
		String strText = LabelsCore.getNullable(p_strKey);
		return strText == null ? p_strFallback : strText;
	}
}
