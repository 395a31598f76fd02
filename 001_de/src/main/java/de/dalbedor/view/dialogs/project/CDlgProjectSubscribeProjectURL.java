package de.dalbedor.view.dialogs.project;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;
import de.wb.view.CURLComboBox;

import java.awt.Dimension;
import java.net.URL;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * This dialog handles the subscription of an already existing project from a
 * Server to our localhost. Brings up an input form to enter the URL of the
 * Server to subscribe a project from.
 */
public class CDlgProjectSubscribeProjectURL extends ADialogEx {

	/**
	 * Entries of p_oURLVector fill the URL combo box. The content panel uses absolute positions,
	 * so every control below carries its own bounds.
	 */
	public CDlgProjectSubscribeProjectURL(Vector<URL> p_oURLVector) {
		super(MainController.getInstance().getMainWindow(), Labels
				.get("CDLGPROJECTSUBSCRIBE"), Labels
				.get("CDLGPROJECTSUBSCRIBE_SUBTITLE"),
				"images/dialog-icon-project-server.png", true, Labels
						.get("BUTTON_CONNECT"), 3,
				new Dimension(550, 90));

		JLabel oURLLabel;
		// Layout for project panel
		this.getContentPanel().setLayout(null);

		// ***************************************************************
		// Project information panel
		// ***************************************************************
		addLabel(Labels.get("SUBSCRIBE_PROJECT_INFO"), this.getContentPanel(),
				false, 0, 0, 550, 60, false);

		// ***************************************************************
		// Connect server
		// ***************************************************************
		// URL label
		oURLLabel = addLabel(Labels.get("SERVER_URL"), this.getContentPanel(),
				true, 0, 70, LABEL_WIDTH, 20);

		// URL EditField
		m_oURLComboBox = this.addURLComboBox(this.getContentPanel(), p_oURLVector,
				oURLLabel, LABEL_WIDTH + 20, 70, 530 - LABEL_WIDTH, 20);
	}

	/**
	 * Null until onOK accepts the input, and reset to null by every rejected attempt.
	 */
	public URL getURL() {
		return m_oSelectedURL;
	}

	/**
	 * Validate the dialog and remember the selected URL.
	 * 
	 * @return true if the input is valid (the dialog will be closed in this
	 *         case), false otherwise
	 */
	public boolean onOK() {

		/* null the value in case there will be no return in case of an error */
		m_oSelectedURL = null;

		/* Validate the UI */
		if (evaluateValidationList(true, true) != null) {
			// The generic message stays only when the combo box reports neither an empty nor an
			// invalid URL. Those two cases replace it with a specific text.
			this.setErrorText(Labels.get("INVALID_INPUT_NOTIFICATION"));
			switch (m_oURLComboBox.getErrorStatus()) {
			case WRONG_EMPTY_URL:
				this.setErrorText(Labels.get("WRONG_EMPTY_URL"));
				break;
			case WRONG_INVALID_URL:
				this.setErrorText(Labels.get("WRONG_INVALID_URL"));
				break;
			}
			return false;
		}

		/* return the request url */
		m_oSelectedURL = m_oURLComboBox.getCurrentSelectionAsURL();

		/* close the dialog */
		return true;
	}

	/* private classvariables */
	private CURLComboBox m_oURLComboBox = null;
	private URL m_oSelectedURL = null;
	/**
	 * The combo box starts at LABEL_WIDTH + 20 and is 530 - LABEL_WIDTH wide, so its right edge is
	 * always at 550. On Windows that is 80 + 470.
	 */
	private static final int LABEL_WIDTH = (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 60
			: 80);
}
