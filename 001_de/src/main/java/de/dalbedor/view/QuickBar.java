/*
 * A bar docked to the top edge that records working time. The QuickBar singleton holds the
 * recording state (STOP, WORK or PAUSE), the start time and the pause seconds collected so far.
 * CQuickbarContent draws the background image, the buttons, a state indicator and two h:mm:ss
 * counters, and its button handler calls back into the singleton. CQuickbarFrame wraps the content
 * in a border with a gripper. Each state change in QuickBar is pushed to the content through
 * setState, which starts or stops a clock timer whose ticks repaint the counters, and each paint
 * reads the live durations back from the singleton. Stopping or quick-splitting turns the recorded
 * span into a CEffortImpl, which is added to ProjectList and announced through MainController.
 */
package de.dalbedor.view;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.DefaultTask;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.Configuration;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.FredMessageBox;
import de.dalbedor.view.dialogs.effort.CDlgEffortEditEffort;
import de.dalbedor.view.dialogs.quickbar.CDlgQuickbarReallocate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.grafics.GrafixFactory;
import net.weldenex.mscl.mwt.CClockTimer;
import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.APaintHelperPanel;
import net.weldenex.mscl.mwt.widgets.HideableDockWindow;
import net.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import net.weldenex.mscl.mwt.widgets.button.CFramelessButton;
import net.weldenex.mscl.mwt.widgets.button.IButtonListener;

/**
 * Die Qickbar zum schnellen und bequemen Erfassen von Zeiten.
 */
@SuppressWarnings("serial")
public class QuickBar extends HideableDockWindow {
	/**
	 * isRecording treats both WORK and PAUSE as recording; STOP is the only state without a start
	 * time.
	 */
	public enum EState { WORK, PAUSE, STOP };
	
	/**
	 * Built eagerly, so creating it already runs CQuickbarContent's static initializer; a missing
	 * image then surfaces as an ExceptionInInitializerError while QuickBar is initialized.
	 */
	private static final QuickBar INSTANCE = new QuickBar();
	
	/**
	 * Shared with the button handler, which reads and writes this class's private timing fields
	 * directly.
	 */
	private final CQuickbarContent mf_oQuickbarContent;
	/**
	 * Starts as STOP to match the content's initial setState(STOP) call.
	 */
	private EState m_eState = EState.STOP;
	/**
	 * Non-null exactly while the state is WORK or PAUSE, as the asserts in startRecording expect;
	 * the reallocate dialog may replace it with an edited copy.
	 */
	private Calendar m_oStartTime;
	// tatsaechliche Startzeit der Pause
	private int m_iPauseStartTime = 0;
	// Dauer der gesamten Pausen (wirklich in sec)
	private int m_iPauseDuration = 0;
	
	/**
	 * The content is wrapped in a frame and handed to the dock window; the cast on getContent
	 * relies on getting back that same frame.
	 */
	private QuickBar() {
		super(new CQuickbarFrame(new CQuickbarContent()),
				HideableDockWindow.EDockBorder.TOP);
		mf_oQuickbarContent = ((CQuickbarFrame)getContent()).getContent();
	}
	
	public static final QuickBar getInstance() {
		return INSTANCE;
	}
	
	/*
	 * Schaltet die Quickbar in Recording-Stufe.
	 */
	public void startRecording() {
		// Already working: no time bookkeeping is touched.
		if (m_eState == EState.WORK)
			return;
		
		if (m_eState == EState.STOP) {
			// Zeitpunkt merken
			assert(m_oStartTime == null);
			// A fresh session starts now; pause seconds from an earlier session are dropped.
			m_oStartTime = Calendar.getInstance();
			// Pausendauer NUR BEI NICHTVORHANDENSEIN LOESCHEN
			m_iPauseDuration = 0;
		} else if (m_eState == EState.PAUSE) {
			// Resuming from a pause adds the closed pause in whole seconds, e.g. paused at 1000
			// and resumed at 1090 adds 90.
			assert(m_oStartTime != null);
			// Es handelt sich um einen Pausewechsel
			// Pausedauer ermitteln
			m_iPauseDuration +=
					(int)((Calendar.getInstance().getTimeInMillis() / 1000)
							- m_iPauseStartTime);
		}
		
		// Zero marks that no pause is running, so calcPauseDuration stops adding live pause time.
		m_iPauseStartTime = 0;
		m_eState = EState.WORK;
		mf_oQuickbarContent.setState(m_eState);
	}
	
	/* 
	 * Schaltet die Quickbar in Pausen-Stufe.
	 * Hat keine Auswirkungen, falls die Quickbar nicht recordet.
	 */
	public void pauseRecording() {
		// A null start time means STOP, so pausing only works while a session is running.
		if (m_eState == EState.PAUSE || m_oStartTime == null)
			return;
		
		// The pause start is stored as epoch seconds and later compared against the current epoch
		// seconds.
		m_iPauseStartTime = (int)(Calendar.getInstance().getTimeInMillis() / 1000);
		m_eState = EState.PAUSE;
		mf_oQuickbarContent.setState(m_eState);
	}
	
	/*
	 * Stoppt die Quickbar. Falls recorded wurde, wird ein Dialog angezeigt.
	 * @return false, falls eine Aktion aus sonstigen Gruenden nicht ausgefuehrt
	 * 			werden konnte.
	 */
	public boolean stopRecording(boolean p_bDiscardEffort) {
		// With the discard flag set, the effort is dropped without any dialog and the bar resets
		// to STOP.
		return _handleEffort(p_bDiscardEffort, false);
	}
	
	/*
	 * Gibt zurueck, ob im Moment recorded wird oder nicht (pausiert zaehlt,
	 * genauso wie recording).
	 */
	public boolean isRecording() {
		return (m_eState != EState.STOP);
	}
	
	/*
	 * Quicksplittet den derzeitig recordeten Effort mit dem derzeitigen Ort
	 * und dem  aktuellen Task.
	 */
	public boolean quickcutEffort() {
		return _handleEffort(false, true);
	}
	
	/**
	 * @return <code>true</code>, wenn der Effort gelöscht wurde, ansonsten
	 * false.
	 */
	private boolean _discardUnsaveableEffort() {
		// Only an explicit NO keeps the effort; any other result of the dialog counts as consent
		// to discard it.
		if (FredMessageBox.showOptionDlg(Labels.get("INFORMATION_QUICKBAR_STOP"), //$NON-NLS-1$
				Labels.get("TITLE_QUICKBAR_STOP"),  //$NON-NLS-1$
				MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO) == MessageBox.EButton.NO)
			return false;
		
		return true;
	}
	
	
	/*
	 * Routine zum Beenden/Quicksplitten
	 * @param p_bDiscard Flag, ob der Dialog tunnelblicken soll.
	 * @param p_bQuicksplit Flag, ob der Effort in die Datenhaltung aufgenommen
	 * 			wird und statt dem Tunnelblick ein Quicksplittbutton angezeigt
	 * 			werden soll.
	 */
	private boolean _handleEffort(boolean p_bDiscard, boolean p_bQuickSplit){
		// Nothing is recorded, so there is nothing to save and the call succeeds.
		if (m_eState == EState.STOP)
			return true;
		
		// When discarding, every save path is skipped and the code falls straight through to the
		// reset below.
		if (!p_bDiscard) {
			// keine Abbruch -> Dialog anzeigen, fuer Speichern oder Quicksplit
			if (!DefaultTask.isSet()) {
				if (!_discardUnsaveableEffort())
					return false;
			} else {					
				// The effort is first filled with the measured values, which the edit dialog may
				// then override.
				CEffortImpl oNewEffort = CEffortImpl.create();
				// Ablauf	(1) Dialog -> Pause
				//			(2) Weiter -> Dialog zeigen, speichern bzw. verwerfen, erneute Pause
				//			(3) Abbrechen -> Pause bzw. weitere Pause
				// Effortdaten -> effort waehlen (evtl. neuen) -> OK
				oNewEffort.setBegin(m_oStartTime);
				
				// bisherige Pausendauer ermitteln (uebersetzte Pausendauer
				// + evtl. weitere Zeit bis erneutes Pausieren oder Weiter
				int iOverallPauseDuration = calcPauseDuration(m_iPauseStartTime, 
						m_iPauseDuration);
								
				// Effortdauer = Gesamtzeit minus gesamte Pausendauer
				int iWorkDuration = calcWorkDuration(m_oStartTime, iOverallPauseDuration);
				
				// Durations are stored in whole minutes and leftover seconds are truncated, e.g.
				// 3725 seconds of work become 62 minutes.
				oNewEffort.setDuration(iWorkDuration / 60);
				oNewEffort.setPauseDuration(iOverallPauseDuration / 60);
				
				// A quick split stores the effort at once without a dialog; the reset and restart
				// below then begin a new session.
				if (p_bQuickSplit) {
					ProjectList.getInstance().addEffort(oNewEffort);
					MainController.getInstance().notifyControllers(MainController.EUpdateMessage.EffortsCreated,
						Collections.singleton(oNewEffort));
				} else {
					// Only the display is set to STOP, which stops the timer and freezes the
					// counters while the dialog is open; m_eState and the timing fields stay
					// unchanged, so time spent in the dialog keeps counting.
					mf_oQuickbarContent.setState(EState.STOP);
					// Any begin, duration, pause or task the user edits in the dialog replaces the
					// measured values before saving.
					CDlgEffortEditEffort oDialog = new CDlgEffortEditEffort(oNewEffort, true, true);		
					switch (oDialog.showDialog()) {
					case OK:
						oNewEffort.setTask(oDialog.getNewTask());
						oNewEffort.setBegin(oDialog.getBegin());
						oNewEffort.setDuration(oDialog.getWorkDuration());
						oNewEffort.setPauseDuration(oDialog.getPauseDuration());
						ProjectList.getInstance().addEffort(oNewEffort);
						MainController.getInstance().notifyControllers(MainController.EUpdateMessage.EffortsCreated,
							Collections.singleton(oNewEffort));
						break;
					// Cancel restores the display to the real state (WORK or PAUSE), so recording
					// goes on and nothing is saved; any other dialog result falls through to the
					// reset without saving.
					case CANCEL:
						mf_oQuickbarContent.setState(m_eState);
						return false;
					}					
				}
			}
		}
		
		// bei Stoppen NUR von speichern ausgehen
		// (denn Pausen werden nur explizit geloescht -> bei "Kaffee trinken" und)
		m_oStartTime = null;
		// Reached after saving, discarding or a quick split; the start time was cleared just
		// before, which restores the STOP invariant.
		m_eState = EState.STOP;			
		mf_oQuickbarContent.setState(m_eState);
		// Counters keep their last values while stopped, so they must be zeroed here.
		mf_oQuickbarContent.clearData();

		// falls Quicksplit ohne ConfigDialog aktiviert ist, direkt weiterrecorden
		// (moeglich, weil gerade was angemeldet ist)
		if (p_bQuickSplit && DefaultTask.isSet()) {
			// Because the state is now STOP, startRecording takes its fresh-start branch, with the
			// start time set to now and the pause seconds reset.
			startRecording();
		}
		
		return true;
	}
	
	/**
	 * @return the currentDuration
	 */
	public int getCurrentDuration() {
		// Returns work seconds, meaning the elapsed time minus all pauses, including one that is
		// still running.
		if (m_oStartTime == null)
			return 0;
		
		return calcWorkDuration(m_oStartTime, getCurrentPauseDuration());
	}

	/**
	 * @return the currentPauseDuration
	 */
	public int getCurrentPauseDuration() {
		if (m_oStartTime == null)
			return 0;
		
		// Stopped sessions report zero instead of the stale accumulated value.
		return calcPauseDuration(m_iPauseStartTime, m_iPauseDuration);
	}
	
	/** 
	 * @param p_oStartTime
	 * @param p_iPauseTime
	 * @return Berechnete Zeit (in Sekunden) 
	 */
	public static int calcWorkDuration(Calendar p_oStartTime, int p_iPauseTime){
		// gesamte Effortdauer = jetzige Zeit minus Startzeit
		// Sekunden
		return (int)((Calendar.getInstance().getTimeInMillis()
			- p_oStartTime.getTimeInMillis()) / 1000) -
			p_iPauseTime;
	}
	
	/**
	 * A pause start of zero means no pause is running; otherwise the live part is added, e.g. 120
	 * seconds collected, a pause started at 5000 and now 5030 give 150.
	 */
	public static int calcPauseDuration(int p_iPauseStartTime, int p_iPauseTime){
		// falls die Pause schon aktiv war, die wirklich gemessene Pausenzeit
		// zu bisherigen Pausenzeiten hinzuzaehlen
		// Sekunden
		if (p_iPauseStartTime != 0)
			p_iPauseTime += (int)(Calendar.getInstance().getTimeInMillis() / 1000)
				- p_iPauseStartTime;
		
		return p_iPauseTime;
	}
	
	/**
	 * Paints a border, a vertical gradient and a gripper around the content, all rendered once
	 * into an image.
	 */
	private static class CQuickbarFrame extends APaintHelperPanel {
		private final static int GRIPPER_VERT_COUNT = 7;
		private final static int GRIPPER_HORZ_COUNT = 3;
		private final static int PADDING = 2;
		private final static Color GRADIENT_UPPER_COLOR = new Color(0xEE, 0xEE, 0xEE); 
		private final static Color GRADIENT_LOWER_COLOR = new Color(0xD0, 0xD0, 0xD0);		
		/**
		 * Pre-rendered in _init at the preferred size and blitted as is on every paint.
		 */
		BufferedImage m_oComponentImage;
		CQuickbarContent m_oContent;
		
		CQuickbarFrame(CQuickbarContent p_oContent) {
			m_oContent = p_oContent;
			
			// Absolute positioning: _init sets the content's bounds by hand.
			setLayout(null);
			add(m_oContent);
			
			_init();
		}
		
		CQuickbarContent getContent() {
			return m_oContent;
		}
		
		/*
		 * Zeichnet das Hintergrundbild.
		 */
		@Override
		protected void paintComponent(Graphics2D p_oDC) {
			p_oDC.drawImage(m_oComponentImage, 0, 0, this);
		}
		
		private void _init() {
			Graphics2D oDC = null;
			BufferedImage oGripperImage = _createGripperImage();
			Dimension oContentSize = m_oContent.getPreferredSize();
			Rectangle oContentRect = new Rectangle(oContentSize);
			Dimension oSize = new Dimension(oContentSize);
			
			// Width adds 3 pixels before the gripper, 3 between the gripper and the content, and 4
			// after the content; height adds 4 above and 4 below, matching the content's y of 4.
			oSize.width += 6 + oGripperImage.getWidth() + 4;
			oSize.height += 8;
			
			// Rand + oberer, unterer Abstand jeweils 4 Pixel
			setPreferredSize(oSize);
			
			// No alpha channel is needed because the border plus the inner fill cover every pixel.
			m_oComponentImage = new BufferedImage(oSize.width, oSize.height,
					BufferedImage.TYPE_INT_RGB);
			
			oDC = (Graphics2D)m_oComponentImage.getGraphics();
			// Umrandung
			GrafixFactory.paintFlatButtonBorder(oDC, new Rectangle(oSize), true);
			
			// Hintergrundgradient
			oDC.setPaint(new GradientPaint(0.0f, 1.0f, GRADIENT_UPPER_COLOR,
					0.0f, oSize.height - 1, GRADIENT_LOWER_COLOR));
			// The fill stays inside the 1-pixel outer border painted just before.
			oDC.fillRect(1, 1, oSize.width - 2, oSize.height - 2);
			
			// GripperImage zeichnen
			oDC.drawImage(oGripperImage, 3, 3, this);
			
			// The content's x of 6 plus the gripper width leaves 3 pixels of gap after the gripper
			// drawn at x 3.
			oContentRect.x = 6 + oGripperImage.getWidth();
			oContentRect.y = 4;
			m_oContent.setBounds(oContentRect);
			
			// Grown by one pixel so the inner border sits just outside the content rather than
			// under it.
			oContentRect.grow(1, 1);
			
			// Umrandung des Contents
			GrafixFactory.paintFlatButtonBorder(oDC, oContentRect, false);
		}
		
		private static BufferedImage _createGripperImage() {
			int iGripperPointWidth = GrafixFactory.GRIPPER_POINT_SIZE.width + 1;
			int iGripperPointHeight = GrafixFactory.GRIPPER_POINT_SIZE.height + 1;
			// For a point size of w by h, the image is 3(w+1) wide and 7(h+1)+1 high; the extra
			// row lets the lowest point of a column shifted by 2, starting at 2+6(h+1), end within
			// the 7h+8 rows.
			BufferedImage oGripperImage = new BufferedImage(
					iGripperPointWidth * GRIPPER_HORZ_COUNT,
					(iGripperPointHeight * GRIPPER_VERT_COUNT) + 1, BufferedImage.TYPE_INT_ARGB);
			int iYPos;
			Graphics2D oDC = (Graphics2D)oGripperImage.getGraphics();
			
			// zum Anzeigen des GripperPoints mit kompletter Borderbreite(1 Pixel
			for (int x = 0; x < GRIPPER_HORZ_COUNT; x++) {
				// 'Schachbrettmuster'
				iYPos = (x % 2) * 2;
				// Odd columns start 2 pixels lower to give a staggered pattern, and each point
				// advances by the point height plus one.
				for (int y = 0; y < GRIPPER_VERT_COUNT; y++) {
					GrafixFactory.paintGripperPoint(oDC,
							x * iGripperPointWidth, iYPos);
					iYPos += iGripperPointHeight;
				}
			}
			
			return oGripperImage;
		}
	}
	
	/**
	 * Sorgt dafuer, dass sich alle buttons richtig plazieren und reagieren. Informiert weiterhin
	 * wenn sich das Bild an zustand und timer anpassen muss.
	 */
	private static class CQuickbarContent extends APaintHelperPanel implements IButtonListener, ActionListener {
		/**
		 * All images are loaded once per class; the button and text positions below are in the
		 * coordinates of this background image.
		 */
		private static final BufferedImage QUICKBAR_IMAGE;
		private static final ImageIcon BUTTON_START;
		private static final ImageIcon BUTTON_PAUSE;
		private static final ImageIcon BUTTON_STOP;
		private static final ImageIcon BUTTON_CUT;
		private static final ImageIcon BUTTON_REALLOCATE;
		private static final ImageIcon INDICATOR_WORK;
		private static final ImageIcon INDICATOR_PAUSE;
		private static final ImageIcon INDICATOR_STOP;
		
		private static final Point INDICATOR_POS = new Point(181, 13);
		private static final Point START_PAUSE_POS = new Point(6, 4);
		private static final Point STOP_POS = new Point(53, 4);
		private static final Point CUT_POS = new Point(88, 4);
		private static final Point RESPLIT_POS = new Point(117, 4);
		
		/**
		 * Start and pause share one slot, so only one of them is shown at a time, depending on the
		 * state.
		 */
		private static final Dimension START_PAUSE_DIM = new Dimension(44, 19);
		private static final Dimension STOP_DIM = new Dimension(26, 19);
		private static final Dimension CUT_DIM = new Dimension(26 , 19);
		private static final Dimension RESPLIT_DIM = new Dimension(26 , 19);
		
		private static final Font DURATION_FONT = new Font("Dialog", Font.BOLD, 10);
		private static final Point WORK_TEXT_POS = new Point(231, 18);
		private static final Point BREAK_TEXT_POS = new Point(297, 18);
		/**
		 * Covers the area from the work counter's x to the image's right edge at full height, so
		 * it also includes the break counter at 297.
		 */
		private static final Dimension MAX_TEXT_SIZE;

		 static {
			try {
				QUICKBAR_IMAGE = MainController.getResLoader().getBufferedImageExcpt(
						"images/quickbar.png");
				BUTTON_START  = MainController.getResLoader().getIconExcpt(
						"images/quickbar-button-start.png");
				BUTTON_PAUSE  = MainController.getResLoader().getIconExcpt(
						"images/quickbar-button-pause.png");
				BUTTON_STOP   = MainController.getResLoader().getIconExcpt(
						"images/quickbar-button-stop.png");
				BUTTON_CUT = MainController.getResLoader().getIconExcpt(
						"images/quickbar-button-cut.png");
				BUTTON_REALLOCATE = MainController.getResLoader().getIconExcpt(
						"images/quickbar-button-reallocate.png");
				INDICATOR_WORK  = MainController.getResLoader().getIconExcpt(
						"images/quickbar-indicator-work.gif");
				INDICATOR_PAUSE  = MainController.getResLoader().getIconExcpt(
						"images/quickbar-indicator-pause.gif");
				INDICATOR_STOP = MainController.getResLoader().getIconExcpt(
						"images/quickbar-indicator-stop.gif");
			} catch (CResourceLoadException e) {
				// The checked load exception is wrapped, because a static initializer cannot throw
				// it.
				throw new ExceptionInInitializerError(e);
			}			
			MAX_TEXT_SIZE = new Dimension(QUICKBAR_IMAGE.getWidth() - WORK_TEXT_POS.x,
					QUICKBAR_IMAGE.getHeight());
		 }
		 
		private final CFramelessButtonEx mf_oStartButton;
		private final CFramelessButtonEx mf_oPauseButton;
		private final CFramelessButtonEx mf_oStopButton;
		private final CFramelessButtonEx mf_oCutButton;
		private final CFramelessButtonEx mf_oResplitButton;
		
		/**
		 * Null at first so the constructor's setState(STOP) is not skipped by the equality check.
		 */
		private EState m_eState = null;
		private final JLabel mf_oIndicator = new JLabel();
		/**
		 * Its ticks reach actionPerformed, which repaints only the counter area.
		 */
		private final CClockTimer mf_oDurationTimer = new CClockTimer(this);
		
		/**
		 * These are the values last shown; paint refreshes them only while not stopped, and
		 * clearData zeroes them.
		 */
		private long m_lCurDuration = 0;
		private long m_lCurPauseDuration = 0;
		
		CQuickbarContent() {
			setLayout(null);
			setPreferredSize(new Dimension(QUICKBAR_IMAGE.getWidth(),
					QUICKBAR_IMAGE.getHeight()));
			setFont(DURATION_FONT);
			
			mf_oStartButton = _initButton(BUTTON_START, START_PAUSE_DIM, START_PAUSE_POS, "Quickbar.Start"); //$NON-NLS-1$
			mf_oPauseButton = _initButton(BUTTON_PAUSE, START_PAUSE_DIM, START_PAUSE_POS, "Quickbar.Pause"); //$NON-NLS-1$
			mf_oStopButton = _initButton(BUTTON_STOP, STOP_DIM, STOP_POS, "Quickbar.Stop"); //$NON-NLS-1$
			mf_oCutButton = _initButton(BUTTON_CUT, CUT_DIM, CUT_POS, "Quickbar.Quicksplit");
			mf_oResplitButton = _initButton(BUTTON_REALLOCATE, RESPLIT_DIM, RESPLIT_POS, "Quickbar.Reallocate");
			// The indicator is sized from the work icon and keeps that size for all three state
			// icons.
			mf_oIndicator.setBounds(INDICATOR_POS.x, INDICATOR_POS.y,
					INDICATOR_WORK.getIconWidth(), INDICATOR_WORK.getIconHeight());
			
			add(mf_oIndicator);
			setState(EState.STOP);
			
			
		}
		
		/**
		 * setzt den zustand oder aktuallisiert den angezeigten Arbeitszustand indem der Zeitzähler
		 * gestartet oder gestoppt wird und Buttons gesperrt oder freigegeben werden.
		 * @param p_eState Ziel-Zustand.
		 */
		void setState(EState p_eState) {
			// A repeated state returns early, so the timer is not restarted; from WORK to PAUSE it
			// keeps running, so the pause counter keeps ticking.
			if (p_eState == m_eState)
				return;
			
			m_eState = p_eState;
			if (m_eState == EState.STOP)
				mf_oDurationTimer.stop();
			else
				mf_oDurationTimer.start();
			
			switch (m_eState) {
			case WORK:
				mf_oIndicator.setIcon(INDICATOR_WORK);
				mf_oStartButton.setVisible(false);
				mf_oPauseButton.setVisible(true);
				mf_oStopButton.setEnabled(true);
				mf_oCutButton.setEnabled(true);
				mf_oResplitButton.setEnabled(true);
				break;
			case PAUSE:
				mf_oIndicator.setIcon(INDICATOR_PAUSE);
				mf_oStartButton.setVisible(true);
				mf_oPauseButton.setVisible(false);
				mf_oStopButton.setEnabled(true);
				mf_oCutButton.setEnabled(true);
				mf_oResplitButton.setEnabled(true);
				break;
			case STOP:
				mf_oIndicator.setIcon(INDICATOR_STOP);
				mf_oStartButton.setVisible(true);
				mf_oPauseButton.setVisible(false);
				mf_oStopButton.setEnabled(false);
				mf_oCutButton.setEnabled(false);
				mf_oResplitButton.setEnabled(false);
				break;
			}
			repaint();
		}
		
		/**
		 * Called after a session ends; without it, the frozen counters would keep showing the last
		 * session.
		 */
		void clearData() {
			m_lCurDuration = 0;
			m_lCurPauseDuration = 0;
			_repaintCounter();
		}
		
		@Override
		protected void paintComponent(Graphics2D p_oDC) {
			p_oDC.drawImage(QUICKBAR_IMAGE, 0, 0, this);
			
			if (m_eState != EState.STOP) {
				// Live values are read from the singleton while recording; when stopped, the
				// cached values are drawn unchanged.
				m_lCurDuration = QuickBar.getInstance().getCurrentDuration();
				m_lCurPauseDuration = QuickBar.getInstance().getCurrentPauseDuration();
			}
			
			// Hours are padded to two places and minutes and seconds to two zero-filled digits,
			// e.g. 3725 seconds gives " 1:02:05".
			String strWorkDuration = String.format("%2d:%02d:%02d",
					m_lCurDuration / 3600, (m_lCurDuration % 3600) / 60, m_lCurDuration % 60);
			String strBreakDuration = String.format("%2d:%02d:%02d",
					m_lCurPauseDuration / 3600, (m_lCurPauseDuration % 3600) / 60, m_lCurPauseDuration % 60);

			// TODO Textgroesse an Breite anpassen
			p_oDC.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			p_oDC.drawString(strWorkDuration, WORK_TEXT_POS.x, WORK_TEXT_POS.y);
			p_oDC.drawString(strBreakDuration, BREAK_TEXT_POS.x, BREAK_TEXT_POS.y);
			p_oDC.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}

		public void actionPerformed(ActionEvent p_oEvent) {
			// Repaint-Action
			_repaintCounter();
		}

		/**
		 * Start and pause are exclusive; stop, cut and reallocate are checked separately on the
		 * same event source.
		 */
		public void buttonActionPerformed(CButtonEvent p_oEvent) {
			if (p_oEvent.getSource() == mf_oStartButton)
				QuickBar.getInstance().startRecording();
			else if (p_oEvent.getSource() == mf_oPauseButton)
				QuickBar.getInstance().pauseRecording();
			if (p_oEvent.getSource() == mf_oStopButton)
				QuickBar.getInstance().stopRecording(false);
			if (p_oEvent.getSource() == mf_oCutButton) {
				// Nutzer mit Dialog fragen, wenn die Einstellung es erfordert
				if (Configuration.getBoolean(Configuration.EConf.ConfirmQuickSplit)) {
					// A confirmation is shown only when the ConfirmQuickSplit setting is on, and
					// only YES splits.
					if (FredMessageBox.showOptionDlg(Labels.get("OPTION_QUICKBAR_QUICKSPLIT"), //$NON-NLS-1$
							Labels.get("TITLE_QUICKBAR_QUICKSPLIT"),  //$NON-NLS-1$
							MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO) == MessageBox.EButton.YES) {
						QuickBar.getInstance().quickcutEffort();
					}
				} else {
					QuickBar.getInstance().quickcutEffort();
				}
			} else if (p_oEvent.getSource() == mf_oResplitButton) {
				QuickBar oQB = QuickBar.getInstance();
				// The running pause is folded in so the dialog sees the full pause time up to now.
				int iOverallPauseDuration = QuickBar.calcPauseDuration(oQB.m_iPauseStartTime, 
						oQB.m_iPauseDuration);
				
				// The dialog gets a copy, which it moves while the user types, so Cancel leaves
				// the running start time as it was.
				CDlgQuickbarReallocate oDlg = new CDlgQuickbarReallocate(m_eState == EState.WORK,
							(Calendar)QuickBar.getInstance().m_oStartTime.clone(), iOverallPauseDuration);
				
				if (oDlg.showDialog() == ADialogEx.EReturnValue.OK) {
					// The dialog's pause value already includes the running pause's elapsed part,
					// so it replaces the accumulated total.
					oQB.m_iPauseDuration = oDlg.getPauseDuration();
					oQB.m_oStartTime = oDlg.getStartTime();
					// A running pause restarts its clock now, so the part already counted in the
					// dialog value is not added a second time.
					if (oQB.m_iPauseStartTime > 0)
						oQB.m_iPauseStartTime = (int)(Calendar.getInstance().getTimeInMillis() / 1000);
					_repaintCounter();
				}
				
			}
		}
		
		/**
		 * Only the counter strip is redrawn, not the buttons or the indicator.
		 */
		private void _repaintCounter() {
			repaint(WORK_TEXT_POS.x, 0, 
					MAX_TEXT_SIZE.width, MAX_TEXT_SIZE.height);
		}
		
		private CFramelessButtonEx _initButton(ImageIcon p_oIcon,
				Dimension p_oOuterDimension,
				Point p_oOuterLocation, String p_strTooltipLabel) {
			
			// Each button registers this content as its listener, so buttonActionPerformed tells
			// them apart by comparing the event source.
			CFramelessButtonEx oButton = new CFramelessButtonEx(p_oIcon, 35, p_strTooltipLabel);
			
			oButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			oButton.setBounds(p_oOuterLocation.x, p_oOuterLocation.y,
					p_oOuterDimension.width, p_oOuterDimension.height);
			add(oButton);
			
			return oButton;
		}
		
		/**
		 * The tooltip follows a label key and is reapplied whenever labels change.
		 */
		private static class CFramelessButtonEx extends CFramelessButton implements LabelsCore.ILabelsChangeListener {
			private final LString mf_oTooltipLabel;

			public CFramelessButtonEx(ImageIcon p_oIcon, int p_iHighlightDiff,
					String p_strTooltipLabel) {
				super(p_oIcon, p_iHighlightDiff);
				
				mf_oTooltipLabel = Labels.getLS(p_strTooltipLabel);
				// Sets the first tooltip text at once instead of waiting for a label change.
				labelsChanged(false);
				LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
			}
			/**
			 * Passes raw text through, but the next labelsChanged call overwrites it with the
			 * label text.
			 */
			@Override
			/**
			 * @deprecated Label-Tooltips nicht moeglich.
			 */
			@Deprecated
			public void setToolTipText(String p_strLabelID) {
				super.setToolTipText(p_strLabelID);
			}

			/**
			 * The locale flag is ignored and the label is simply read again, in either case.
			 */
			public void labelsChanged(boolean p_bLocaleHasChanged) {
				super.setToolTipText(mf_oTooltipLabel.toString());
			}
		}
	}
}
