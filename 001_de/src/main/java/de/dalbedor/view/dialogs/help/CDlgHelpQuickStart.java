package de.dalbedor.view.dialogs.help;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.weldenex.mscl.mwt.GUIConstants;
import net.weldenex.mscl.mwt.widgets.CSmoothLabel;
import net.weldenex.mscl.mwt.widgets.CTextScrollPane;

/** Repräsentiert den Dialog "Schnellstart". */
public class CDlgHelpQuickStart extends ADialogEx
{
	/** maximale Anzahl an Schritten. */
	private static final int MAX_STEPS = 10;

	/** Format für den Titel der Schritte. */
	private static final String TITLE_FORMATTER = Labels
			.get("CDLGHELPQUICKSTART_TITLE_FORMATTER");

	/** Singleton-Instanz. */
	private static CDlgHelpQuickStart s_oInstance = new CDlgHelpQuickStart();

	/** Zeigt, an welchem Schritt der Dialog sich befindet. */
	private int m_iCurStep = 0;

	/** Zeigt den Titel des aktuellen Schrittes. */
	private CSmoothLabel m_oStepTitle = new CSmoothLabel();

	/** Label, das die aktuellen Anweisungen anzeigt. */
	private CTextScrollPane m_oInstructionsLabel = new CTextScrollPane(true, false);

	/** Button "Nächster Schritt". */
	JButton m_oNextButton;

	/** Button "Vorheriger Schritt". */
	JButton m_oPrevButton;

	/** Button "Zum Anfang". */
	JButton m_oToStartButton;

	/** privater Konstruktor. */
	private CDlgHelpQuickStart()
	{
		// Konstruktor von ADialogEx aufrufen.
		super(MainController.getInstance().getMainWindow(), false, Labels
				.get("CDLGHELPQUICKSTART"), Labels
				.get("CDLGHELPQUICKSTART_SUBTITLE"),
				"images/dialog-icon-quickstart.png", true, "", 
				2, new Dimension(740, 245));
		// The cancel button is relabelled as "hide". Closing only hides the singleton, so its
		// state is kept.
		super.setCancelButtonText(Labels.get("BUTTON_HIDE_WINDOW"));

		// Titel
		m_oStepTitle.setBounds(0, 0, 600, 25);
		// Step title uses the default label font, bold and 5 points larger.
		m_oStepTitle.setFont(GUIConstants.DEFAULT_LABEL_FONT.deriveFont(
				Font.BOLD, GUIConstants.DEFAULT_LABEL_FONT.getSize2D() + 5));

		super.getContentPanel().add(m_oStepTitle);

		// Panel für die Anweisungen.
		JPanel oPanel = super.addBorderedPanel(Labels
				.get("CDLGHELPQUICKSTART_PANELTITLE"), super
				.getContentPanel(), 0, 35, 550, 210);
		// These bounds are relative to the bordered panel of 550 x 210.
		m_oInstructionsLabel.setBounds(20, 30, 510, 160);
		oPanel.add(m_oInstructionsLabel);

		// Navigationsbuttons.
		m_oNextButton = super.addButtonWithIcon(
			"images/arrow-right-short.png", "", new CButtonListener(),
				getContentPanel(), 570, 35, 170);
		m_oNextButton.setText(Labels.get("CDLGHELPQUICKSTART_NEXT"));
		m_oPrevButton = super.addButtonWithIcon(
			"images/arrow-left-short.png", "", new CButtonListener(),
				getContentPanel(), 570, 65, 170);
		m_oPrevButton.setText(Labels.get("CDLGHELPQUICKSTART_PREV"));
		m_oToStartButton = super.addButton(Labels
				.get("CDLGHELPQUICKSTART_TO_START"), null, new CButtonListener(),
				getContentPanel(), 570, 95, 170);

		// Inhalt auf Schritt 0 setzen.
		_refreshContent(0);

		// Listener stellen
		addWindowListener(new CWindowListener());
	}

	/** zeigt diesen Dialog an. */
	public static void showQuickstartDlg()
	{
		// The instance is built once, when the class loads, and m_iCurStep is never reset.
		// Reopening the dialog shows the last step viewed.
		s_oInstance.showDialog();
	}

	/** geht einen Schritt weiter. */
	public void nextStep()
	{
		// Range checks happen in _refreshContent, so stepping past the last step does nothing.
		_refreshContent(m_iCurStep+1);		
	}

	/** geht einen Schritt zurück. */
	public void prevStep()
	{
		_refreshContent(m_iCurStep-1);
	}

	/**
	 * setzt den Inhalt auf den übergebenen Schritt.
	 * @param p_iStep Step, der angezeigt werden soll
	 */
	private void  _refreshContent(int p_iStep)
	{
		// Valid steps are 0 to MAX_STEPS-1. Anything else is ignored without changing the current
		// step.
		if ((p_iStep < 0) || (p_iStep >= MAX_STEPS))
			return;
		
		// Titel anpassen.
		String strText = Labels.get("CDLGHELPQUICKSTART_INSTRUCT_TITLE_"+p_iStep);
		// The displayed number is 1-based: step 0 shows as 1 of 10.
		m_oStepTitle.setText(String.format(TITLE_FORMATTER, 
				new Integer(p_iStep+1), new Integer(MAX_STEPS), strText.replace("\n", "<br>")));
		// Beschreibung setzen.
		String strInstructions = Labels.get("CDLGHELPQUICKSTART_INSTRUCT_"+p_iStep);
		strInstructions = strInstructions.replace("\n", "<br>");
		
		// The "<html>" prefix makes the text render as HTML. Newlines were converted to <br> above
		// because HTML rendering ignores them.
		m_oInstructionsLabel.setText("<html>"+strInstructions, true);
		
		// Buttons enablen/disablen.
		m_oPrevButton.setEnabled(p_iStep != 0);
		m_oToStartButton.setEnabled(p_iStep != 0);
		// At the last step only "Next" is disabled. At step 0 "Previous" and "To start" are
		// disabled.
		m_oNextButton.setEnabled(p_iStep != MAX_STEPS-1);

		// Updated only after a step has been shown, so a rejected step leaves the state unchanged.
		m_iCurStep = p_iStep;
	}

	/**
	 * @see de.dalbedor.view.dialogs.ADialogEx#onOK()
	 */
	protected boolean onOK()
	{
		return false;
	}


	/** WindowListener, der sich mittels windowOpened() initialisiert. */
	class CWindowListener extends WindowAdapter
	{
		/** @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent) */
		public void windowOpened(WindowEvent p_oEvent)
		{
			// The listener removes itself, so the position and size are set only on the first
			// opening. Later openings keep whatever the user chose.
			removeWindowListener(this);
			
			// Fenstergröße anpassen.
			CDlgHelpQuickStart.this.setLocation(10, 10);
			CDlgHelpQuickStart.this.setSize(CDlgHelpQuickStart.this.getPreferredSize());
		}
	}
	
	/**
	 * Listener für die Buttons.
	 */
	class CButtonListener implements ActionListener
	{
		public void actionPerformed(ActionEvent p_oEvent)
		{
			// All three buttons get their own instance of this class, so the action is chosen by
			// comparing the event source.
			if (p_oEvent.getSource() == m_oNextButton)
			{
				CDlgHelpQuickStart.this.nextStep();
			}
			else if (p_oEvent.getSource() == m_oPrevButton)
			{
				CDlgHelpQuickStart.this.prevStep();
			}
			else if (p_oEvent.getSource() == m_oToStartButton)
			{
				CDlgHelpQuickStart.this._refreshContent(0);
			}
		}
	}
}
