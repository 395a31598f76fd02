package de.dalbedor.view.dialogs.quickbar;

import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.QuickBar;
import de.dalbedor.view.dialogs.ADialogEx;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.GeneralPath;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.weldenex.mscl.mwt.CClockTimer;
import net.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import net.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;

/**
 * This form is used for reallocating the time from work time/break time to the
 * other category and it allows correcting the working time/break time after the
 * split button has been pressed.
 */
public class CDlgQuickbarReallocate extends ADialogEx {

	public CDlgQuickbarReallocate(boolean p_bIsWorkRecording,
			Calendar p_oStartTime, int p_iPauseDuration) {
		super(MainController.getInstance().getMainWindow(), Labels
				.get("CDLGQUICKBARRESPLITTIME"), Labels
				.get("CDLGQUICKBARRESPLITTIME_SUBTITLE"),
				"images/dialog-icon-resplit.png", true,
				ADialogEx.OK_BUTTON_TEXT.toString(),
				3, new Dimension(460, 160));

		m_bIsWorkRecording = p_bIsWorkRecording;
		m_oLastTimerTimestamp = Calendar.getInstance();
		m_oStartTime = p_oStartTime;
		m_iPauseDuration = p_iPauseDuration;
		m_iPauseDurationTransfered = m_iPauseDuration;
		// The work duration is derived from the start time and the break. The transferred copies
		// start equal to it, so nothing is reallocated at first.
		m_iWorkDuration = QuickBar.calcWorkDuration(m_oStartTime, m_iPauseDuration);
		m_iWorkDurationTransfered = m_iWorkDuration;
		m_iTransferDuration = 0;
		m_bCurrentlyinRefreshFields = false;

		// create and fill controls
		createControls();
		refreshFields();

		// register listeners
		CUpdateTransferListener oTransferListener = new CUpdateTransferListener();
		m_oTransferDuration.addChangeListener(oTransferListener);
		m_oTransferDuration.addFocusListener(oTransferListener);

		CUpdateDurationListener oDurationListener = new CUpdateDurationListener();
		m_oWorkDuration.addChangeListener(oDurationListener);
		m_oWorkDuration.addFocusListener(oDurationListener);
		m_oPauseDuration.addChangeListener(oDurationListener);
		m_oPauseDuration.addFocusListener(oDurationListener);

		// Started last, after all fields and listeners exist, because each tick reads and writes
		// them.
		m_oTimer = new CClockTimer(new CUpdateTimerListener());
		m_oTimer.start();
	}

	/**
	 * Returns the break time after the reallocation.
	 */
	public int getPauseDuration() {
		return m_iPauseDurationTransfered;
	}

	/**
	 * Returns the start time, which is adjusted when the work or break duration
	 * has been edited.
	 */
	public Calendar getStartTime() {
		// This is the Calendar that was handed in. It is moved in place whenever a work or break
		// duration is edited.
		return m_oStartTime;
	}

	/**
	 * Stops the clock timer when the dialog is closed.
	 */
	@Override
	public void dispose() {
		m_oTimer.stop();
		super.dispose();
	}

	/**
	 * Always accepts the input; the work and break durations are always valid.
	 */
	@Override
	protected boolean onOK() {
		return true;
	}

	// creates all controls
	void createControls() {
		// add work time box
		JPanel oContentPanel = super.getContentPanel();
		JPanel oPanel = super.addBorderedPanel(Labels.get("Text.WorkTime"),
				oContentPanel, 0, 0, 190, 50);
		m_oWorkDuration = super.addTimeDurationTextfield(oPanel, true, null, 10,
				20, 80);
		super.addLabel("hh:mm:ss", oPanel, false, 100, 19, 80, 20);

		// add break box
		oPanel = super.addBorderedPanel(Labels.get("Text.BreakTime"),
				oContentPanel, 270, 0, 190, 50);
		m_oPauseDuration = super.addTimeDurationTextfield(oPanel, true, null, 10,
				20, 80);
		super.addLabel("hh:mm:ss", oPanel, false, 100, 19, 90, 20);

		// add swaptime box
		oPanel = super.addBorderedPanel(Labels
				.get("CDLGQUICKBARRESPLITTIME.Reallocate"), oContentPanel, 135,
				80, 190, 80);
		m_oLeftButton = super.addButtonWithIcon("images/arrow-left.png", "Links",
				new CButtonListener(), oPanel, 10, 20, 170);
		m_oRightButton = super.addButtonWithIcon("images/arrow-right.png",
				"Rechts", new CButtonListener(), oPanel, 10, 20, 170);
		m_oTransferDuration = super.addTimeDurationTextfield(oPanel, true, null,
				10, 50, 80);
		super.addLabel("hh:mm:ss", oPanel, false, 100, 49, 80, 20);

		// set initial mode
		setDirection(true);

		// add connector lines
		CConnector oConnector;
		oConnector = new CConnector(true);
		oConnector.setBounds(60, 50, 90, 75);
		oContentPanel.add(oConnector);
		oConnector = new CConnector(false);
		oConnector.setBounds(310, 50, 90, 75);
		oContentPanel.add(oConnector);
	}

	// writes the current durations into the edit fields
	void refreshFields() {
		// Setting a field's seconds can fire its change listener. While this flag is set the
		// update methods return at once, so writing the fields does not feed back into the
		// durations.
		m_bCurrentlyinRefreshFields = true;

		// refresh duration fields
		if (m_iPauseDurationTransfered != m_oPauseDuration.getSecondsCount())
			m_oPauseDuration.setSecondsCount(m_iPauseDurationTransfered);
		if (m_iWorkDurationTransfered != m_oWorkDuration.getSecondsCount())
			m_oWorkDuration.setSecondsCount(m_iWorkDurationTransfered);
		if (m_iTransferDuration != m_oTransferDuration.getSecondsCount())
			m_oTransferDuration.setSecondsCount(m_iTransferDuration);

		m_bCurrentlyinRefreshFields = false;
	}

	/**
	 * Each tick re-derives the duration being recorded from the wall clock, using the same helper
	 * with work and break swapped, then reapplies the transfer.
	 */
	synchronized void updateAfertTimerSignal() {
		// Update all times from systemtime and duration accordingly
		m_oLastTimerTimestamp = Calendar.getInstance();
		if (m_bIsWorkRecording)
			m_iWorkDuration = QuickBar.calcWorkDuration(m_oStartTime,
					m_iPauseDuration);
		else
			m_iPauseDuration = QuickBar.calcWorkDuration(m_oStartTime,
					m_iWorkDuration);

		updateAfterTransferChange();
	}

	/**
	 * The fields show the transferred values, so only the difference is added to the base
	 * duration. For example, work shown as 3600 and typed as 3900 adds 300. The start time is then
	 * set so that the last tick minus the start equals work plus break.
	 */
	synchronized void updateAfterDurationChange() {
		// updates dependencies on work and pause duration
		if (m_bCurrentlyinRefreshFields)
			return;

		// update internally
		m_iWorkDuration += m_oWorkDuration.getSecondsCount()
				- m_iWorkDurationTransfered;
		m_iPauseDuration += m_oPauseDuration.getSecondsCount()
				- m_iPauseDurationTransfered;

		// propagate changes into original source, so that the correct pause time
		// can be passed back
		m_oStartTime.setTimeInMillis(m_oLastTimerTimestamp.getTimeInMillis()
				- (m_iWorkDuration + m_iPauseDuration) * 1000);

		// propagate level down
		updateAfterTransferChange();
	}

	/**
	 * The transfer is capped at the source duration so neither side goes negative. For example, a
	 * break of 600 and a transfer of 900 toward work give a transfer of 600 and a break of 0. The
	 * capped value is then written back to the field.
	 */
	synchronized void updateAfterTransferChange() {
		// update dependencies on transfer duration
		if (m_bCurrentlyinRefreshFields)
			return;

		m_iTransferDuration = m_oTransferDuration.getSecondsCount();
		if (isDirectionToWorkDuration()) {
			if (m_iPauseDuration < m_iTransferDuration)
				m_iTransferDuration = m_iPauseDuration;
			m_iWorkDurationTransfered = m_iWorkDuration + m_iTransferDuration;
			m_iPauseDurationTransfered = m_iPauseDuration - m_iTransferDuration;
		} else {
			if (m_iWorkDuration < m_iTransferDuration)
				m_iTransferDuration = m_iWorkDuration;
			m_iWorkDurationTransfered = m_iWorkDuration - m_iTransferDuration;
			m_iPauseDurationTransfered = m_iPauseDuration + m_iTransferDuration;
		}

		// refresh view
		refreshFields();
	}

	/**
	 * Both arrow buttons share the same bounds and exactly one is visible. That visibility is the
	 * only record of the direction, and isDirectionToWorkDuration reads it back.
	 */
	void setDirection(boolean p_bToWorkDuration) {
		// update visible direction button
		m_oLeftButton.setVisible(p_bToWorkDuration);
		m_oRightButton.setVisible(!p_bToWorkDuration);
		// Reapplies the current transfer amount in the new direction.
		updateAfterTransferChange();
	}

	boolean isDirectionToWorkDuration() {
		return m_oLeftButton.isVisible();
	}

	class CUpdateTimerListener implements ActionListener {
		public void actionPerformed(ActionEvent p_e) {
			updateAfertTimerSignal();
		}
	}

	class CUpdateTransferListener extends FocusAdapter implements
			ChangeListener {
		public void stateChanged(ChangeEvent p_e) {
			updateAfterTransferChange();
		}

		@Override
		public void focusLost(FocusEvent p_e) {
			updateAfterTransferChange();
		}
	}

	class CUpdateDurationListener extends FocusAdapter implements ChangeListener {
		public void stateChanged(ChangeEvent p_e) {
			updateAfterDurationChange();
		}

		@Override
		public void focusLost(FocusEvent p_e) {
			updateAfterDurationChange();
		}
	}

	class CButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent p_oEvent) {
			setDirection(!isDirectionToWorkDuration());
		}
	}

	class CConnector extends APaintHelperPanel {
		CConnector(boolean p_bLeftConnector) {
			m_bLeftConnector = p_bLeftConnector;
		}

		protected void paintComponent(Graphics2D p_oDC) {
			Dimension oSize = getSize();
			GeneralPath oPath = new GeneralPath();
			super.paintComponent(p_oDC);

			if (m_bLeftConnector) {
				// The path is inset by LINE_WIDTH so the stroke stays inside the panel.
				oPath.moveTo(LINE_WIDTH, LINE_WIDTH);
				oPath.lineTo(LINE_WIDTH, oSize.height - LINE_WIDTH - 1);
				oPath.lineTo(oSize.width - LINE_WIDTH - 1, oSize.height
						- LINE_WIDTH - 1);
			} else {
				oPath.moveTo(oSize.width - LINE_WIDTH - 1, LINE_WIDTH);
				oPath.lineTo(oSize.width - LINE_WIDTH - 1, oSize.height
						- LINE_WIDTH - 1);
				oPath.lineTo(LINE_WIDTH, oSize.height - LINE_WIDTH - 1);
			}
			p_oDC.setColor(Color.BLACK);
			p_oDC.setStroke(m_oStroke);
			p_oDC.draw(oPath);
		}

		private static final int LINE_WIDTH = 3;
		private BasicStroke m_oStroke = new BasicStroke(LINE_WIDTH,
				BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		private boolean m_bLeftConnector;

	}

	private JButton m_oLeftButton;
	private JButton m_oRightButton;
	private CTimeDurationEditField m_oWorkDuration;
	private CTimeDurationEditField m_oPauseDuration;
	private CTimeDurationEditField m_oTransferDuration;
	private boolean m_bIsWorkRecording;
	private Calendar m_oLastTimerTimestamp;
	private Calendar m_oStartTime;
	private int m_iPauseDuration;
	private int m_iPauseDurationTransfered;
	private int m_iWorkDuration;
	private int m_iWorkDurationTransfered;
	private int m_iTransferDuration;
	private CClockTimer m_oTimer;
	private boolean m_bCurrentlyinRefreshFields;
}
