package de.dalbedor.view.dialogs.effort;

import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CPersonImpl;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.CCalendarChooser;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.FredMessageBox;
import de.dalbedor.view.dialogs.textfields.CDateTextfield;
import de.dalbedor.view.dialogs.textfields.CTimeDurationTextfield;
import de.dalbedor.view.dialogs.textfields.CTimeTextfield;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import net.weldenex.mscl.mwt.widgets.button.CFlatButton;
import net.weldenex.mscl.mwt.widgets.button.IButtonListener;

/**
 * Dialog zum Editieren oder Hinzufuegen eines Effort-Records.
 */
public class CDlgEffortEditEffort extends ADialogEx
{
	/** Dialoghoehe */
	private static final int DIALOG_HEIGHT = 490;

	/** Dialogbreite (Mac OS X/ Linux oder Windows) */
	private static final int DIALOG_WIDTH =
			(SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 500 : 550) + 10;

	/** Dialog-halbe Breite */
	private static final int DIALOG_HALF_WIDTH = (DIALOG_WIDTH - 10) / 2;

	/** Offset X fuer Kalender relativ zum Button */
	private static final int X_OFFSET_CALENDAR = -55;

	/** Offset Y fuer Kalender relativ zum Button */
	private static final int Y_OFFSET_CALENDAR = -60;

	/** KeyStroke: <b>CTRL + Enter</b>. */
	private static final KeyStroke OK_CTRL_ENTER_STROKE =
			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK, true);

	/** Aktionsname zur <b>Uebernehmen (OK)</b>-Tastenkombination. */
	private static final String OK_CTRL_BUTTON_ACTION_NAME = "OK_BUTTON_CTRL_ENTER_PRESSED";

	/** Icon: Schloss offen */
	static final ImageIcon LOCK_OPEN_ICON;

	/** Icon: Schloss geschlossen */
	static final ImageIcon LOCK_CLOSED_ICON;

	// Lade Icons
	static
	{
		try
		{
			LOCK_OPEN_ICON = MainController.getResLoader().getIconExcpt("images/lock-open.png");
			LOCK_CLOSED_ICON = MainController.getResLoader().getIconExcpt("images/lock-closed.png");
		}
		catch (CResourceLoadException oException)
		{
			// A failed icon load makes the class unusable instead of leaving the icons null. Later
			// uses of the class then fail with NoClassDefFoundError.
			throw new ExceptionInInitializerError(oException);
		}
	}

	//------------------------------------------------------------------------//

	/** FocusListener */
	private final CFocusListener mf_oFocusListener = new CFocusListener();

	/** Flag: gibt an, ob die Effort Daten valide sind. */
	private boolean m_bIsValidEffort = false;

	/** Leeres ComboBoxModel fuer Task und Kategorien bei Projekten ohne Tasks. */
	private DefaultComboBoxModel m_oEmptyModel = new DefaultComboBoxModel();

	// Projekt
	/** Projekt-Auswahlbox. */
	private JComboBox m_oProjectComboBox;
	/** Task-ComboBox. */
	private JComboBox m_oTaskComboBox;
	/** Kategorie-ComboBox. */
	private JComboBox m_oCategoryComboBox;
	/** ComboBox-Model fuer Projekt-ComboBox. */
	private ComboBoxModel m_oProjectComboBoxModel;
	private ComboBoxModel m_oTaskComboBoxModel;
	/** ComboBox-Model fuer Kategorie-ComboBox. */
	private ComboBoxModel m_oCategoryComboBoxModel;

	// Zeitraum (Start)
	/** Startzeitpunkt in Stunden und Minuten. */
	private CTimeTextfield m_oStartTimeTextfield;
	/** Startzeitpunkt in Jahr, Monat und Tag. */
	private CDateTextfield m_oStartDateTextfield;
	/** Kalenderknopf fuer Startzeitpunkt. */
	private JButton m_oStartTimeCalendarButton;
	/** Endzeitpunkt in Stunden und Minuten. */
	private CTimeTextfield m_oEndTimeTextfield;
	/** Endzeitpunkt in Jahr, Monat und Tag. */
	private CDateTextfield m_oEndDateTextfield;

	// Zeitraum (Ende)
	/** Kalenderknopf fuer Endzeitpunkt. */
	private JButton m_oEndTimeCalendarButton;

	// Zeitraum: Arbeitsdauer
	/** Lockbutton fuer Arbeitsdauer. */
	private CLockButton m_oWorkLockButton;
	/** Arbeitsdauer in Stunden und Minuten. */
	private CTimeDurationTextfield m_oDurationTextfield;

	// Zeitraum: Pausendauer
	/** Lockbutton fuer Pausendauer */
	private CLockButton m_oPauseLockButton;
	/** Pausendauer in Stunden und Minuten. */
	private CTimeDurationTextfield m_oPauseDurationTextfield;

	// Kommentarbereich
	/** Kommentar */
	private JTextArea m_oCommentTextArea;

	// Status
	/** Approved CheckBox(ReadOnly). */
	private JCheckBox m_oApprovedCheckBox;
	/** Error Ignored CheckBox. */
	private JCheckBox m_oErrorIgnoredCheckBox;
	/** Error CheckBox (ReadOnly). */
	private JCheckBox m_oHasErrorCheckBox;
	/** Replicated CheckBox (ReadOnly). */
	private JCheckBox m_oReplicatedCheckBox;

	/** Akzeptanz-Combo-Box */
	private JComboBox m_oAcceptedComboBox;

	//----SONSTIGES
	/** Lock waehrend Automatische Berechnung. */
	private boolean m_bAutoComputeTimesLock = false;

	/**
	 * Initiales Enddatum als Zahl in Millisekunden. Wenn es sich von initialem Startdatum
	 * unterscheidet und ungleich -1 ist, wird es nie mehr automatisch von der Zeitberechnung
	 * geaendert.
	 */
	private long m_lInitialEndDate = -1;
	/**
	 * Initiale Endzeit als Zahl in Millisekunden. Wenn es sich von initialer Startzeit unterscheidet
	 * und ungleich -1 ist, wird es nie mehr automatisch von der Zeitberechnung geaendert.
	 */
	private long m_lInitialEndTime = -1;

	/** Aktuell ausgewaehltes Projekt. */
	private CProjectImpl m_oCurrentlySelectedProject = null;

	/**
	 * Aktuell ausgewaehlter Task.
	 * @see #getNewTask()
	 * @see #handleTaskSelectionChange()
	 */
	private CTaskImpl m_oCurrentlySelectedTask = null;

	/** Zu editierender Effort. */
	private CEffortImpl m_oEffortToEdit = null;

	/** Aktuell ausgewaehlte Kategorie. */
	private int m_iCurrentlySelectedCategory = -1;

	/** Flag, ob Editieren des Effort-Records (wegen evtl. geschlossenem Projekt) erlaubt ist. */
	private boolean m_bAllowEditing;

	/**
	 * Dialog zur Angabe der Effort-Daten.
	 * @param _oEffort Effort-Objekt, das editiert werden soll
	 * @param _bShowDiscardButton Verwerfen-Knopf anzeigen?
	 * @param _bIsNewEffort Handelt es sich um einen neuen Effort?
	 */
	public CDlgEffortEditEffort(CEffortImpl _oEffort, boolean _bShowDiscardButton, boolean _bIsNewEffort)
	{
		super(
				MainController.getInstance().getMainWindow(),
				Labels.get(_bIsNewEffort ? "CDLGEFFORTEDITEFFORTTITLE_NEW" : "CDLGEFFORTEDITEFFORTTITLE_EDIT"),
				Labels.get(_bIsNewEffort ? "CDLGEFFORTEDITEFFORTTITLE_SUBTITLE_NEW" : "CDLGEFFORTEDITEFFORTTITLE_SUBTITLE_EDIT"),
				"images/dialog-icon-edit-effort.png",
				true,
				ADialogEx.OK_BUTTON_TEXT.toString(),
				_bShowDiscardButton ? 7 : 3,
				new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

		m_oEffortToEdit = _oEffort;

		// Closed projects make the dialog read-only. The effort must have a non-null project here.
		m_bAllowEditing = !(m_oEffortToEdit.getProject().isClosed());

		// Absolute layout: every child is placed with fixed bounds derived from the dialog width,
		// for example 510 wide and halves of 250 on Windows, or 560 and 275 elsewhere.
		getContentPanel().setLayout(null);

		// With no projects the dialog is aborted and the remaining fields stay null. The project
		// combo must exist before the task combo, which reads its selection.
		if (!_insertProjectComboBox())
		{
			return;
		}
		if (!_insertTaskComboBox())
		{
			return;
		}
		_insertCategoryComboBox();
		_insertStartDateTime();
		_insertEndDateTime();
		_insertDurationArea();
		_insertStateArea();
		_insertCommentArea();
		// Runs last because it reads every time field and the work lock button.
		m_bIsValidEffort = _validateEffort();

		// Ueberschreibe OK-Button-Aktion: CTRL+ENTER
		InputMap oInputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Bound in the window-wide input map, so Ctrl+Enter works from whichever field has focus,
		// including the comment area. The key stroke fires on release.
		oInputMap.put(OK_CTRL_ENTER_STROKE, OK_CTRL_BUTTON_ACTION_NAME);
		getRootPane().getActionMap().put(OK_CTRL_BUTTON_ACTION_NAME, new COkHandler());
		// Vermerk auf Tooltip: CTRL+ENTER
		getOkButton().setToolTipText(Labels.get("CDLGEFFORTEDITEFFORTTITLE_OK_TOOLTIP"));
	}

	/**
	 * Liefert die Projekt-Auswahlbox.
	 * @return Projekt-Auswahlbox
	 * @see ADialogEx#getDefaultComponent()
	 */
	protected Component getDefaultComponent()
	{
		return m_oProjectComboBox;
	}

	/**
	 * Fuegt die Projekt-{@link JComboBox} ein, sowie das uebergeordnete Panel, Label etc. Wenn alles
	 * gut geht, wird <code>true</code> zurueckgegeben, ansonsten <code>false</code>.
	 * @return <code>true</code>, wenn alles gut lief
	 */
	private boolean _insertProjectComboBox()
	{
		addLabel(Labels.get("PROJECT"), getContentPanel(), true, 0, 0, 90, 20);

		m_oProjectComboBoxModel = ProjectList.getInstance().getProjectComboBoxModel();

		if (m_oProjectComboBoxModel.getSize() == 0)
		{
			// Keine Projekte geladen!
			incomingAbort();
			return false;
		}

		m_oCurrentlySelectedProject = m_oEffortToEdit.getProject();

		m_oProjectComboBox =
				addComboBox(
						getContentPanel(),
						m_oProjectComboBoxModel,
						100,
						0,
						DIALOG_WIDTH - 100,
						20);
		m_oProjectComboBox.setEnabled(m_bAllowEditing);
		m_oProjectComboBox.setSelectedItem(m_oCurrentlySelectedProject);
		// Added after the initial selection, so opening the dialog does not run the project-change
		// handling and replace the task model.
		m_oProjectComboBox.addItemListener(new CProjectItemListener());
		m_oProjectComboBox.addFocusListener(mf_oFocusListener);

		return true;
	}

	/**
	 * Fuegt die Task-{@link JComboBox} ein, sowie sein uebergeordnetes Panel, Label etc. Wichtig ist,
	 * dass als <b>erstes</b> die Projekt-Liste eingefuegt wird. Wenn alles gut geht, wird
	 * <code>true</code> zurueckgegeben.
	 * @return <code>true</code>, wenn alles gut lief
	 */
	private boolean _insertTaskComboBox()
	{
		addLabel(Labels.get("TASK"), getContentPanel(), true, 0, 25, 90, 20);

		// Reads back the model's selection, so the task list belongs to the project the combo
		// actually shows.
		m_oCurrentlySelectedProject = (CProjectImpl) m_oProjectComboBoxModel.getSelectedItem();

		m_oTaskComboBoxModel = m_oCurrentlySelectedProject.getTaskComboBoxModel();
		m_oTaskComboBox =
				addComboBox(getContentPanel(), m_oTaskComboBoxModel, 100, 25, DIALOG_WIDTH - 100, 20);
		m_oCurrentlySelectedTask = m_oEffortToEdit.getTask();
		m_oTaskComboBox.setEnabled(m_bAllowEditing);
		m_oTaskComboBox.setSelectedItem(m_oCurrentlySelectedTask);
		// Added after the initial selection, so the effort's own category is not overwritten with
		// the task's default when the dialog opens.
		m_oTaskComboBox.addItemListener(new CTaskItemListener());
		m_oTaskComboBox.addFocusListener(mf_oFocusListener);

		return true;
	}

	/**
	 * Fuegt die Kategorien-{@link JComboBox} ein, sowie deren uebergeordnetes Panel, Label etc.
	 */
	private void _insertCategoryComboBox()
	{
		addLabel(Labels.get("CATEGORY"), getContentPanel(), true, 0, 50, 90, 20);

		m_oCategoryComboBoxModel = new DefaultComboBoxModel<CategoryList.CCategory>(CategoryList.getCategories());
		m_oCategoryComboBox =
				addComboBox(getContentPanel(), m_oCategoryComboBoxModel, 100, 50, DIALOG_WIDTH - 100, 20);
		m_oCategoryComboBox.setEnabled(m_bAllowEditing);
		m_iCurrentlySelectedCategory = m_oEffortToEdit.getCategory();
		CategoryList.CCategory oCategory = CategoryList.getCategoryByID(m_iCurrentlySelectedCategory);
		if (oCategory == null)
		{
			// An unknown category id falls back to the first category.
			m_oCategoryComboBox.setSelectedItem(CategoryList.getCategory(0));
		}
		else
		{
			m_oCategoryComboBox.setSelectedItem(oCategory);
		}
		m_oCategoryComboBox.addFocusListener(mf_oFocusListener);
	}

	/**
	 * Fuegt das Start-Zeitpunkt-Panel ein.
	 */
	private void _insertStartDateTime()
	{
		JLabel oLabel;

		JPanel oStartDateTimeGroup =
				addBorderedPanel(
						Labels.get("STARTPOINTINTIME"),
						getContentPanel(),
						0,
						75,
						DIALOG_HALF_WIDTH,
						80);
		oStartDateTimeGroup.setLayout(null);

		// Datum
		oLabel = addLabel(Labels.get("DATE"), oStartDateTimeGroup, true, 10, 20, 55, 20);
		m_oStartDateTextfield = addDateTextfield(oStartDateTimeGroup, oLabel, 65, 20, 75);
		m_oStartDateTextfield.setEnabled(m_bAllowEditing);
		m_oStartDateTextfield.addFocusListener(mf_oFocusListener);
		_addDatePattern(
				oStartDateTimeGroup,
				150,
				20,
				SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 55 : 60,
				20);
		m_oStartTimeCalendarButton =
				addButtonWithIcon(
						"images/calendar.png",
						"Cal",
						null,
						oStartDateTimeGroup,
						SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 210 : 225,
						18,
						28);

		m_oStartTimeCalendarButton.setEnabled(m_bAllowEditing);
		m_oStartTimeCalendarButton.setFocusable(false);
		m_oStartTimeCalendarButton.addActionListener(new CCalendarActionListener());

		// Zeit
		oLabel = addLabel(Labels.get("TIME"), oStartDateTimeGroup, true, 10, 50, 55, 20);
		m_oStartTimeTextfield = addTimeTextfield(oStartDateTimeGroup, oLabel, 65, 50, 75);
		m_oStartTimeTextfield.setEnabled(m_bAllowEditing);
		m_oStartTimeTextfield.addFocusListener(mf_oFocusListener);
		_addTimePattern(oStartDateTimeGroup, 150, 50, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows
				? 55 : 60, 20);

		// Fuelle die Daten und sorge fuer Aktualisierung:
		Calendar oBegin = m_oEffortToEdit.getBegin();
		m_oStartDateTextfield.setFromCalendar(oBegin);
		m_oStartTimeTextfield.setFromCalendar(oBegin);
		// Listeners are attached only after the fields are filled. Otherwise the initial fill
		// would run the recomputation, and for the start fields the end fields would still be
		// null.
		m_oStartDateTextfield.getModel().addChangeListener(new CChangeListener(m_oStartDateTextfield));
		m_oStartTimeTextfield.getModel().addChangeListener(new CChangeListener(m_oStartTimeTextfield));
	}

	/**
	 * Fuegt das End-Zeitpunkt-Panel ein.
	 */
	private void _insertEndDateTime()
	{
		JLabel oLabel;
		JPanel oEndDateTimeGroup =
				addBorderedPanel(
						Labels.get("ENDPOINTINTIME"),
						getContentPanel(),
						DIALOG_HALF_WIDTH + 10,
						75,
						DIALOG_HALF_WIDTH,
						80);
		oEndDateTimeGroup.setLayout(null);

		oLabel = addLabel(Labels.get("DATE"), oEndDateTimeGroup, true, 10, 20, 55, 20);
		m_oEndDateTextfield = addDateTextfield(oEndDateTimeGroup, oLabel, 65, 20, 75);
		m_oEndDateTextfield.setEnabled(m_bAllowEditing);
		m_oEndDateTextfield.addFocusListener(mf_oFocusListener);
		_addDatePattern(
				oEndDateTimeGroup,
				150,
				20,
				SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 55 : 60,
				20);
		m_oEndTimeCalendarButton =
				addButtonWithIcon(
						"images/calendar.png",
						"Cal",
						null,
						oEndDateTimeGroup,
						SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 210 : 225,
						18,
						28);

		m_oEndTimeCalendarButton.setEnabled(m_bAllowEditing);
		m_oEndTimeCalendarButton.setFocusable(false);
		m_oEndTimeCalendarButton.addActionListener(new CCalendarActionListener());

		oLabel = addLabel(Labels.get("TIME"), oEndDateTimeGroup, true, 10, 50, 55, 20);
		m_oEndTimeTextfield = addTimeTextfield(oEndDateTimeGroup, oLabel, 65, 50, 75);
		m_oEndTimeTextfield.setEnabled(m_bAllowEditing);
		m_oEndTimeTextfield.addFocusListener(mf_oFocusListener);
		_addTimePattern(oEndDateTimeGroup, 150, 50, 55, 20);

		// Fuelle die Daten und sorge fuer Aktualisierung:
		Calendar oEnd = m_oEffortToEdit.getEnd();
		m_oEndDateTextfield.setFromCalendar(oEnd);
		m_oEndTimeTextfield.setFromCalendar(oEnd);
		// The end is coupled to the start only if it starts out equal to it. The end date is kept
		// only if it equals the start date; the end time is kept only if the dates matched and the
		// times match too. For example, start and end both 08:00 on the same day keeps both
		// values, while an end at 12:00 resets both to -1 (decoupled).
		m_lInitialEndDate = m_oEndDateTextfield.getAsMilliseconds();
		if (m_lInitialEndDate != m_oStartDateTextfield.getAsMilliseconds())
			m_lInitialEndDate = -1;
		m_lInitialEndTime = m_oEndTimeTextfield.getAsMilliseconds(true);
		if (m_lInitialEndDate == -1 || (m_lInitialEndTime != m_oStartTimeTextfield.getAsMilliseconds(true)))
			m_lInitialEndTime = -1;
		m_oEndDateTextfield.getModel().addChangeListener(new CChangeListener(m_oEndDateTextfield));
		m_oEndTimeTextfield.getModel().addChangeListener(new CChangeListener(m_oEndTimeTextfield));
	}

	/**
	 * Fuegt den Arbeitsdauer-Bereich ein.
	 */
	private void _insertDurationArea()
	{
		JLabel oLabel;

		JPanel oDurationGroup = addBorderedPanel("", getContentPanel(), 0, 165, DIALOG_WIDTH, 50);

		// Arbeitsdauer
		oLabel = addLabel(Labels.get("WORKDURATION"), oDurationGroup, true, 10, 15, SystemInfo.OSTYPE == SystemInfo.EOSType.Windows
				? 80 : 85, 20);

		m_oDurationTextfield =
				addTimeDurationTextfield(
						oDurationGroup,
						oLabel,
						SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 90 : 100,
						15,
						75);
		m_oDurationTextfield.setEnabled(m_bAllowEditing);
		m_oDurationTextfield.addFocusListener(mf_oFocusListener);
		_addDurationPattern(
				oDurationGroup,
				SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 175 : 180,
				15,
				SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 35 : 43,
				20);

		// Fuelle die Daten:
		m_oDurationTextfield.setSecondsCount(m_oEffortToEdit.getDuration() * 60);

		// Fuege das Work-Lock ein:
		m_oWorkLockButton = new CLockButton(true);
		m_oWorkLockButton.setBounds(SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 220 : 240, 13, 22, 22);
		m_oWorkLockButton.setEnabled(m_bAllowEditing);
		oDurationGroup.add(m_oWorkLockButton);

		// Fuege den Aenderungslistener ein:
		m_oDurationTextfield.getModel().addChangeListener(new CChangeListener(m_oDurationTextfield));

		// Pausendauer
		oLabel =
				addLabel(
						Labels.get("PAUSEDURATION"),
						oDurationGroup,
						true,
						DIALOG_HALF_WIDTH + 15,
						15,
						SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 80 : 85,
						20);
		m_oPauseDurationTextfield =
				addTimeDurationTextfield(
						oDurationGroup,
						oLabel,
						DIALOG_HALF_WIDTH + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 100 : 110),
						15,
						75);
		// Starts disabled to match the closed pause lock and the open work lock created around it.
		m_oPauseDurationTextfield.setEnabled(false);
		m_oPauseDurationTextfield.addFocusListener(mf_oFocusListener);
		_addDurationPattern(
				oDurationGroup,
				DIALOG_HALF_WIDTH + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 185 : 190),
				15,
				SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 35 : 43,
				20);

		// Fuege das Pause-Lock ein:
		m_oPauseLockButton = new CLockButton(false);
		m_oPauseLockButton.setBounds(
				DIALOG_HALF_WIDTH + (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 230 : 250),
				13,
				22,
				22);
		m_oPauseLockButton.setEnabled(m_bAllowEditing);
		oDurationGroup.add(m_oPauseLockButton);

		// Fuelle die Daten:
		m_oPauseDurationTextfield.setSecondsCount(m_oEffortToEdit.getPauseDuration() * 60);

		m_oPauseDurationTextfield.getModel().addChangeListener(new CChangeListener(m_oPauseDurationTextfield));
	}

	/**
	 * Fuegt den Status-Bereich ein (Genehmigung etc.).
	 */
	private void _insertStateArea()
	{
		JLabel oLabel;

		JPanel oStatusGroup = addBorderedPanel("", getContentPanel(), 0, 225, DIALOG_WIDTH, 100);
		oStatusGroup.setLayout(null);

		CPersonImpl oPerson = m_oEffortToEdit.getPerson();

		addLabel(String.format("%s (%s)", oPerson.getFullName(), oPerson.getInitials()), oStatusGroup, false, 10, 15, DIALOG_HALF_WIDTH - 5, 20);

		m_oAcceptedComboBox = addComboBox(oStatusGroup, CEffortImpl.getEAcceptedComboBoxModel(), DIALOG_HALF_WIDTH + 10, 15, DIALOG_HALF_WIDTH - 10, 20);
		m_oAcceptedComboBox.setEnabled(m_bAllowEditing);

		oLabel = addLabel(Labels.get("APPROVED"), oStatusGroup, true, 35, 40, DIALOG_HALF_WIDTH - 45, 20);
		m_oApprovedCheckBox = addCheckBox(null, oStatusGroup, oLabel, 10, 43);
		m_oApprovedCheckBox.setEnabled(false);

		oLabel =
				addLabel(
						Labels.get("DONT_HIGHLIGHT_COLLISION"),
						oStatusGroup,
						true,
						DIALOG_HALF_WIDTH + 35,
						40,
						DIALOG_HALF_WIDTH - 45,
						20);
		m_oErrorIgnoredCheckBox = addCheckBox(null, oStatusGroup, oLabel, DIALOG_HALF_WIDTH + 10, 43);
		// Stays editable even for closed projects.
		m_oErrorIgnoredCheckBox.setEnabled(true);

		oLabel = addLabel(Labels.get("COLLISION"), oStatusGroup, true, 35, 65, DIALOG_HALF_WIDTH - 45, 20);
		m_oHasErrorCheckBox = addCheckBox(null, oStatusGroup, oLabel, 10, 68);
		m_oHasErrorCheckBox.setEnabled(false);
		oLabel =
				addLabel(
						Labels.get("REPLICATED"),
						oStatusGroup,
						true,
						DIALOG_HALF_WIDTH + 35,
						65,
						DIALOG_HALF_WIDTH - 45,
						20);
		m_oReplicatedCheckBox = addCheckBox(null, oStatusGroup, oLabel, DIALOG_HALF_WIDTH + 10, 68);
		m_oReplicatedCheckBox.setEnabled(false);

		m_oApprovedCheckBox.setSelected(m_oEffortToEdit.isApproved());
		m_oErrorIgnoredCheckBox.setSelected(m_oEffortToEdit.ignoresMistake());
		m_oHasErrorCheckBox.setSelected(m_oEffortToEdit.isColliding());
		m_oReplicatedCheckBox.setSelected(m_oEffortToEdit.isReplicated());
		m_oReplicatedCheckBox.setEnabled(false);
		// Selects by description string. On a non-editable JComboBox, a value not in the model
		// leaves the selection unchanged.
		m_oAcceptedComboBox.setSelectedItem(m_oEffortToEdit.getAccepted().getDescription());

	}

	/**
	 * Fuegt den Kommentar-Bereich ein.
	 */
	private void _insertCommentArea()
	{
		addLabel(Labels.get("Dlg.Label.Description"), getContentPanel(), true, 0, 335, 90, 20);
		m_oCommentTextArea = super.addTextarea(getContentPanel(), true, 0, 360, DIALOG_WIDTH, 130);
		m_oCommentTextArea.setEnabled(m_bAllowEditing);
		m_oCommentTextArea.setLineWrap(true);
		m_oCommentTextArea.setWrapStyleWord(true);
		m_oCommentTextArea.addFocusListener(mf_oFocusListener);
		m_oCommentTextArea.setText(m_oEffortToEdit.getDescription());
	}

	/**
	 * Fuegt ein {@link JLabel} in <code>_oDestinationPanel</code> ein, aus welchem <code>text</code> das
	 * Datum-Muster steht.
	 * @param _oDestinationPanel Ziel-Panel
	 * @param _iXPos Rechtsverschiebung
	 * @param _iYPos Abwaertsverschiebung
	 * @param _iWidth Breite
	 * @param _iHeight Hoehe
	 * @return {@link JLabel}, es zurueckgegeben wird
	 */
	private JLabel _addDatePattern(JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth, int _iHeight)
	{
		JLabel oDatePattern = new JLabel(DateTime.getReadableDateFormatPattern());
		oDatePattern.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);
		_oDestinationPanel.add(oDatePattern);

		return oDatePattern;
	}

	/**
	 * Fuegt ein {@link JLabel} in <code>_oDestinationPanel</code> ein, aus welchem <code>text</code> das
	 * Zeit-Muster steht.
	 * @param _oDestinationPanel Ziel-Panel
	 * @param _iXPos Rechtsverschiebung
	 * @param _iYPos Abwaertsverschiebung
	 * @param _iWidth Breite
	 * @param _iHeight Hoehe
	 * @return {@link JLabel}, es zurueckgegeben wird
	 */
	private JLabel _addTimePattern(JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth, int _iHeight)
	{
		JLabel oTimePattern = new JLabel(DateTime.getReadableTimeFormatPattern());
		_oDestinationPanel.add(oTimePattern);
		oTimePattern.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oTimePattern;
	}

	/**
	 * Fuegt ein {@link JLabel} in <code>_oDestinationPanel</code> ein, aus welchem <code>text</code> das
	 * Dauer-Muster steht.
	 * @param _oDestinationPanel Ziel-Panel
	 * @param _iXPos Rechtsverschiebung
	 * @param _iYPos Abwaertsverschiebung
	 * @param _iWidth Breite
	 * @param _iHeight Hoehe
	 * @return {@link JLabel}, es zurueckgegeben wird
	 */
	private JLabel _addDurationPattern(JPanel _oDestinationPanel, int _iXPos, int _iYPos, int _iWidth, int _iHeight)
	{
		JLabel oTimePattern = new JLabel(DateTime.getDurationFormatPattern());
		_oDestinationPanel.add(oTimePattern);
		oTimePattern.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

		return oTimePattern;
	}

	/**
	 * Liefert die neue Task-Referenz.
	 * @return Referenz auf Task
	 */
	public CTaskImpl getNewTask()
	{
		return m_oCurrentlySelectedTask;
	}

	/**
	 * Liefert den ausgewaehlten Wert als {@link Calendar} zurueck.
	 * @return ausgewaehlter Wert
	 */
	public Calendar getBegin()
	{
		return DateTime.getCalendar(m_oStartDateTextfield, m_oStartTimeTextfield);
	}

	/**
	 * Liefert die ausgewaehlte <b>Arbeits</b>dauer zurueck.
	 * @return Arbeitsdauer
	 */
	public int getWorkDuration()
	{
		// Integer division drops leftover seconds; 5430 seconds gives 90.
		return m_oDurationTextfield.getSecondsCount() / 60;
	}

	/**
	 * Liefert die ausgewaehlte <b>Pausen</b>dauer zurueck.
	 * @return Pausendauer
	 */
	public int getPauseDuration()
	{
		return m_oPauseDurationTextfield.getSecondsCount() / 60;
	}

	/**
	 * @see de.dalbedor.view.dialogs.ADialogEx#onOK()
	 */
	protected boolean onOK()
	{
		if (!checkDialogHealth(true))
		{
			// On failure the info box is shown only for the empty-project case; other failures
			// rely on the field markers and error text.
			if (m_oCurrentlySelectedProject.getTaskCount() == 0)
			{
				FredMessageBox.showInfoDlg(
						Labels.get("INFORMATION_EMPTY_PROJEKT"),
						Labels.get("TITLE_ERROR"),
						MessageBox.EIcon.WARNING);
			}
			return false;
		}

		// Kategorie uebernehmen
		m_oEffortToEdit.setCategory((CategoryList.CCategory) m_oCategoryComboBox.getSelectedItem());

		// Alle Daten zurueckschreiben:
		m_oEffortToEdit.setDescription(m_oCommentTextArea.getText());
		m_oEffortToEdit.setIgnoreMistake(m_oErrorIgnoredCheckBox.isSelected());
		// Stores the position in the accepted-state model, so the order of that model decides the
		// stored value.
		m_oEffortToEdit.setAccepted(m_oAcceptedComboBox.getSelectedIndex());
		m_oEffortToEdit.setReplicated(m_oReplicatedCheckBox.isSelected());
		m_oEffortToEdit.setApproved(true);
		return true;
	}

	/**
	 * Prueft, ob die eingegebenen Zeiten gueltig sind und die Gesamtdauer nicht negativ wird.
	 * @return <code>true</code>, wenn der Effort valide ist
	 */
	private boolean _validateEffort()
	{
		// Also stores the result in the field, not only in the return value.
		m_bIsValidEffort = true;

		// The chain stops at the first unparsable field, so later fields are not evaluated.
		m_bIsValidEffort = m_bIsValidEffort && m_oStartDateTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oStartTimeTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oEndDateTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oEndTimeTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oDurationTextfield.evaluateContent();
		m_bIsValidEffort = m_bIsValidEffort && m_oPauseDurationTextfield.evaluateContent();

		if (!m_bIsValidEffort)
			return false;

		Calendar oStart = DateTime.getCalendar(m_oStartDateTextfield, m_oStartTimeTextfield);
		Calendar oEnd = DateTime.getCalendar(m_oEndDateTextfield, m_oEndTimeTextfield);
		int iDuration = DateTime.calculateDurationInt(oStart, oEnd);
		// Subtracts the fixed component from the span; a negative rest means the end lies too
		// early. Example: 08:00 to 12:00 is 240 minutes; with a pause of 30 the rest is 210, which
		// is valid, but with a pause of 300 it is -60, which is invalid.
		if (m_oWorkLockButton.isToggleButtonActivated())
		{
			iDuration = iDuration - (m_oPauseDurationTextfield.getSecondsCount() / 60);
		}
		else
		{
			iDuration = iDuration - (m_oDurationTextfield.getSecondsCount() / 60);
		}

		if (iDuration < 0)
		{
			m_bIsValidEffort = false;
			setErrorText(Labels.get("WRONG_END_TIME"));
			m_oEndDateTextfield.highlightControl(true);
			m_oEndTimeTextfield.highlightControl(true);
			return false;
		}

		setErrorText(null);
		m_oEndDateTextfield.highlightControl(false);
		m_oEndTimeTextfield.highlightControl(false);
		return true;
	}

	/**
	 * Validiert sowohl Eingabe als auch Ausgaben. <b>ACHTUNG:</b> Markiere Felder als ungueltig, wenn
	 * <code>_bHighlightInvalidFields</code> <code>true</code> ist.
	 * @param _bHighlightInvalidFields Markiere fehlerhafte Felder?
	 * @return <code>true</code>, wenn korrekt
	 * @see ADialogEx#evaluateValidationList(boolean , boolean)
	 */
	private boolean checkDialogHealth(boolean _bHighlightInvalidFields)
	{
		// A non-null result from the validation list counts as failure. The task check and the
		// time check follow only after that passes.
		if (evaluateValidationList(_bHighlightInvalidFields, true) != null)
		{
			return false;
		}

		// Keine Task ausgewaehlt!
		if (m_oTaskComboBox.getSelectedItem() == null)
		{
			// A project without tasks leaves the task combo on the empty model, which fails here.
			return false;
		}

		if (!_validateEffort())
		{
			return false;
		}

		return true;
	}

	/**
	 * Berechnet Start-, Endzeitpunkt sowie Arbeits- und Pausendauer abhaengig von der geaenderten
	 * Komponente neu.
	 * @param p_oComponent die geaenderte Komponente
	 */
	private void autoComputeTimes(Component p_oComponent)
	{
		// Changing a field from inside this method fires that field's change listener, which calls
		// back in here. The flag makes those nested calls return at once, so one user edit gives
		// exactly one recomputation. It must be cleared again at the end of the method.
		if (m_bAutoComputeTimesLock)
			return; // Deadlock-Verhinderung

		// Recomputes only when all six fields parse. A half-typed value changes nothing.
		if (!m_oStartDateTextfield.evaluateContent() || !m_oStartTimeTextfield.evaluateContent()
				|| !m_oEndDateTextfield.evaluateContent()
				|| !m_oEndTimeTextfield.evaluateContent()
				|| !m_oDurationTextfield.evaluateContent()
				|| !m_oPauseDurationTextfield.evaluateContent())
			return; // unmoegl

		m_bAutoComputeTimesLock = true;

		// Parameter
		boolean bIsWorkUnlocked = m_oWorkLockButton.isToggleButtonActivated();

		// Hole Daten
		Calendar oStart = DateTime.getCalendar(m_oStartDateTextfield, m_oStartTimeTextfield);
		Calendar oEnd = DateTime.getCalendar(m_oEndDateTextfield, m_oEndTimeTextfield);
		int iWorkDuration = m_oDurationTextfield.getSecondsCount() / 60;
		int iPauseDuration = m_oPauseDurationTextfield.getSecondsCount() / 60;

		// Berechne Dauer
		int iDuration = DateTime.calculateDurationInt(oStart, oEnd);
		// An end before the start is treated as a zero span, so the branches below see at most a
		// span of 0.
		iDuration = Math.max(iDuration, 0);

		// Once the user moves the end date away from its initial value, both date and time stop
		// following the start.
		if (p_oComponent == m_oEndDateTextfield
				&& m_lInitialEndDate != -1
				&& m_lInitialEndDate != m_oEndDateTextfield.getAsMilliseconds())
		{
			m_lInitialEndDate = -1;
			m_lInitialEndTime = -1;
		}

		// Moving the end time away from its initial value decouples only the time; the date
		// coupling stays.
		if (p_oComponent == m_oEndTimeTextfield
				&& m_lInitialEndTime != -1
				&& m_lInitialEndTime != m_oEndTimeTextfield.getAsMilliseconds(true))
		{
			m_lInitialEndTime = -1;
		}

		// While coupled, editing the start date copies it into the end date. Because the lock is
		// held, the end field's own listener does not run for this copy.
		if ((p_oComponent == m_oStartDateTextfield) && m_lInitialEndDate != -1)
		{
			m_oEndDateTextfield.setFromCalendar(oStart);
		}
		else if ((p_oComponent == m_oStartTimeTextfield) && m_lInitialEndTime != -1)
		{
			m_oEndTimeTextfield.setFromCalendar(oStart);
		}
		else if (p_oComponent == m_oStartDateTextfield || p_oComponent == m_oStartTimeTextfield)
		{
			// With the work lock activated, the pause stays fixed and the work duration absorbs
			// any change of the span. Otherwise the work duration stays fixed and the pause
			// absorbs it.
			if (bIsWorkUnlocked)
			{
				// A span no longer than the pause cannot hold any work. Work is set to 0 and the
				// start is pulled back to end minus pause. Example: end 12:00, pause 30, new start
				// 11:50 gives a span of 10, so work becomes 0 and the start becomes 11:30.
				if (iDuration <= iPauseDuration)
				{
					m_oDurationTextfield.setSecondsCount(0);
					Calendar newStart = (Calendar) oEnd.clone();
					newStart.add(Calendar.MINUTE, -iPauseDuration);
					m_oStartDateTextfield.setFromCalendar(newStart);
					m_oStartTimeTextfield.setFromCalendar(newStart);
					iDuration = iPauseDuration;
				}
				else
					m_oDurationTextfield.setSecondsCount((iDuration - iPauseDuration) * 60);
			}
			else
			{
				// Same rule with the work duration fixed. Example: end 12:00, work 60, new start
				// 11:30 gives a span of 30, so the pause becomes 0 and the start becomes 11:00.
				if (iDuration <= iWorkDuration)
				{
					m_oPauseDurationTextfield.setSecondsCount(0);
					Calendar newStart = (Calendar) oEnd.clone();
					newStart.add(Calendar.MINUTE, -iWorkDuration);
					m_oStartDateTextfield.setFromCalendar(newStart);
					m_oStartTimeTextfield.setFromCalendar(newStart);
					iDuration = iWorkDuration;
				}
				else
					m_oPauseDurationTextfield.setSecondsCount((iDuration - iWorkDuration) * 60);
			}
		}
		else if (p_oComponent == m_oEndDateTextfield || p_oComponent == m_oEndTimeTextfield)
		{
			if (bIsWorkUnlocked)
			{
				// When the end is edited, the start stays put and the end is pushed out to start
				// plus pause instead.
				if (iDuration <= iPauseDuration)
				{
					m_oDurationTextfield.setSecondsCount(0);
					Calendar oGC =
							DateTime
									.getEndDateByDuration(oStart, iPauseDuration);
					m_oEndDateTextfield.setFromCalendar(oGC);
					m_oEndTimeTextfield.setFromCalendar(oGC);
					iDuration = iPauseDuration;
				}
				else
					m_oDurationTextfield.setSecondsCount((iDuration - iPauseDuration) * 60);
			}
			else
			{
				// Fixed work duration: a too-short span pushes the end to start plus work, and the
				// pause becomes 0.
				if (iDuration <= iWorkDuration)
				{
					m_oPauseDurationTextfield.setSecondsCount(0);
					Calendar oGC =
							DateTime
									.getEndDateByDuration(
											oStart,
											iWorkDuration);
					m_oEndDateTextfield.setFromCalendar(oGC);
					m_oEndTimeTextfield.setFromCalendar(oGC);
					iDuration = iWorkDuration;
				}
				else
					m_oPauseDurationTextfield.setSecondsCount((iDuration - iWorkDuration) * 60);
			}
		}
		else if (p_oComponent == m_oDurationTextfield || p_oComponent == m_oPauseDurationTextfield)
		{
			// Editing either duration moves the end to start + work + pause. Example: start 08:00,
			// work 240, pause 30 gives an end of 12:30. This also ends any coupling of the end to
			// the start.
			Calendar oGC =
					DateTime
							.getEndDateByDuration(
									oStart,
									iWorkDuration
											+ iPauseDuration);
			m_oEndDateTextfield.setFromCalendar(oGC);
			m_oEndTimeTextfield.setFromCalendar(oGC);
			m_lInitialEndDate = -1;
			m_lInitialEndTime = -1;
		}

		// Revalidates after every recomputation so the error text follows the new values.
		_validateEffort();

		m_bAutoComputeTimesLock = false;
	}

	/**
	 * Oeffnet je nachdem welcher Kalenderknopf gedrueckt wurde, den Kalender mit dem Start- bzw.
	 * Enddatum als Vorbelegung.
	 * @param p_oCalendarButton Kalenderknopf, woher die Aktion stammt.
	 */
	private void openCalendarChooser(JButton p_oCalendarButton)
	{
		Calendar oCurDate;

		// Konvertiere Koordinaten:
		Point oCalendarPoint = new Point();
		// Converts the button's origin (0,0) to screen coordinates; the offsets then place the
		// calendar up and to the left of it.
		SwingUtilities.convertPointToScreen(oCalendarPoint, p_oCalendarButton);

		oCalendarPoint.x += X_OFFSET_CALENDAR;
		oCalendarPoint.y += Y_OFFSET_CALENDAR;

		// Hole Datum:
		if (m_oStartDateTextfield.evaluateContent() && m_oStartTimeTextfield.evaluateContent())
		{
			if (p_oCalendarButton == m_oStartTimeCalendarButton)
				oCurDate = m_oStartDateTextfield.getAsCalendar();
			else
				oCurDate = m_oEndDateTextfield.getAsCalendar();
		}
		else
		{
			// Unparsable start fields fall back to the current date.
			oCurDate = Calendar.getInstance();
		}

		oCurDate = CCalendarChooser.chooseDate(this, oCalendarPoint.x, oCalendarPoint.y, oCurDate);

		// Aktualisiere Feld:
		if (oCurDate != null)
		{
			if (p_oCalendarButton == m_oStartTimeCalendarButton)
			{
				m_oStartDateTextfield.setFromCalendar(oCurDate);
				// The date is set directly, so the recomputation is invoked with the field that
				// was changed.
				autoComputeTimes(m_oStartDateTextfield);
			}
			else
			{
				m_oEndDateTextfield.setFromCalendar(oCurDate);
				autoComputeTimes(m_oEndDateTextfield);
			}
		}

		checkDialogHealth(false);
	}

	/**
	 * Handlet die Aenderung des Tasks bezueglich der Kategoriensetzung etc.
	 */
	private void handleTaskSelectionChange()
	{
		CTaskImpl oCurSelTask = (CTaskImpl) m_oTaskComboBoxModel.getSelectedItem();
		// An empty model yields null; the previously selected task is then kept.
		if (oCurSelTask == null)
		{
			return;
		}
		m_oCurrentlySelectedTask = oCurSelTask;
		// Setze aktuelle Kategorie auf die des neuen Tasks
		CategoryList.CCategory oDefaultCategory = oCurSelTask.getDefaultCCategory();
		// Every task change replaces the chosen category with the task's default.
		m_oCategoryComboBox.setSelectedItem(oDefaultCategory);
	}

	/** {@link FocusListener}, wird fuer alle Elemente einheitlich eingesetzt. */
	private class CFocusListener implements FocusListener
	{
		/**
		 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
		 */
		public void focusGained(FocusEvent p_oEvent)
		{
			// do nothing
		}

		/**
		 * Bei Focusverlust wird eine nur-Dialog-intern-Validierung (keine Markierung, keine
		 * Fehlerausgabe) durchgefuehrt.
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		public void focusLost(FocusEvent p_oEvent)
		{
			// Validates without marking fields or showing errors.
			checkDialogHealth(false);
		}
	}

	/** {@link ItemListener} fuer Wechsel der Projekte. */
	private class CProjectItemListener implements ItemListener
	{
		/** {@inheritDoc} */
		public void itemStateChanged(ItemEvent _oEvent)
		{

			if (_oEvent.getStateChange() == ItemEvent.SELECTED)
			{
				CProjectImpl oCurSelProject = (CProjectImpl) m_oProjectComboBox.getSelectedItem();
				m_oCurrentlySelectedProject = oCurSelProject;

				// A project without tasks puts both combos on the shared empty model and disables
				// them; a later OK then fails on the missing task.
				if (oCurSelProject.getTaskCount() == 0)
				{
					m_oCategoryComboBox.setEnabled(false);
					m_oCategoryComboBox.setModel(m_oEmptyModel);
					m_oTaskComboBox.setEnabled(false);
					m_oTaskComboBox.setModel(m_oEmptyModel);
					return;
				}
				else
				{
					m_oCategoryComboBox.setModel(m_oCategoryComboBoxModel);
					m_oCategoryComboBox.setEnabled(true);

					m_oTaskComboBoxModel = oCurSelProject.getTaskComboBoxModel();
					m_oTaskComboBox.setModel(m_oTaskComboBoxModel);
					m_oTaskComboBox.setEnabled(true);

					// Syncs the current task and category to the new project's task model.
					handleTaskSelectionChange();
				}
			}
		}
	}

	/** ItemListener fuer Tasks ausgewaehlt. */
	private class CTaskItemListener implements ItemListener
	{
		/**
		 * Aktualisiert Kategorie entsprechend.
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent p_oEvent)
		{
			if (p_oEvent.getStateChange() == ItemEvent.SELECTED)
			{
				handleTaskSelectionChange();
			}
		}
	}

	/** ActionListener fuer Kalender-Knoepfe. */
	private class CCalendarActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent p_oEvent)
		{
			openCalendarChooser((JButton) p_oEvent.getSource());
		}
	}

	/**
	 * Logischer Wrapper fuer Lock-Knoepfe. Enthaelt {@link #LOCK_OPEN_ICON} und
	 * {@link #LOCK_CLOSED_ICON}.
	 */
	private class CLockButton extends CFlatButton implements IButtonListener
	{
		/**
		 * Erstellt einen LockButton.
		 * @param _bIsLockOpen Ist Lock initial offen (standardmaessig geschlossen)?
		 */
		CLockButton(boolean _bIsLockOpen)
		{
			// Starts with the closed icon; activation switches to the open one through the
			// override below.
			super(LOCK_CLOSED_ICON);
			setToggleButton(true);
			addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			if (_bIsLockOpen)
			{
				activateToggleButton(true, false);
			}
		}

		/** {@inheritDoc} */
		@Override
		public void activateToggleButton(boolean p_bActivate, boolean p_bFireToggleEvent)
		{
			super.activateToggleButton(p_bActivate, p_bFireToggleEvent);
			// Every state change, including ones without an event, keeps the icon in step.
			_setCorrectIcon();
		}

		/**
		 * @see net.weldenex.mscl.mwt.widgets.button.IButtonListener#buttonActionPerformed(net.weldenex.mscl.mwt.widgets.button.CButtonEvent)
		 */
		public void buttonActionPerformed(CButtonEvent p_oEvent)
		{
			boolean bEnableWork;

			// Pruefe, welcher Button gedrueckt wurde:
			if (p_oEvent.getSource() == m_oWorkLockButton)
			{
				// Keeps the two locks mutually exclusive: exactly one is activated, and only the
				// duration field of the activated lock is editable. Example: activating the pause
				// lock deactivates the work lock and disables the work field.
				bEnableWork = m_oWorkLockButton.isToggleButtonActivated();
			}
			else
			{
				bEnableWork = !(m_oPauseLockButton.isToggleButtonActivated());
			}

			// Schalte Buttons entsprechend:
			m_oWorkLockButton.activateToggleButton(bEnableWork, false);
			m_oPauseLockButton.activateToggleButton(!bEnableWork, false);

			// Schalte Editiergrade entsprechend:
			m_oDurationTextfield.setEnabled(bEnableWork);
			m_oPauseDurationTextfield.setEnabled(!bEnableWork);
		}

		/**
		 * Setzt das Icon passend zum Toggle-Zustand des Buttons.
		 */
		private void _setCorrectIcon()
		{
			// Schalte Bild um:
			if (isToggleButtonActivated())
			{
				setIcon(LOCK_OPEN_ICON);
			}
			else
			{
				setIcon(LOCK_CLOSED_ICON);
			}
		}
	}

	/**
	 * Implementierung eines ChangeListeners, welcher die Zeiten automatisch berechnet.
	 */
	private class CChangeListener implements ChangeListener
	{
		Component oOwner;

		CChangeListener(Component p_oOwner)
		{
			oOwner = p_oOwner;
		}

		/** {@inheritDoc} */
		public void stateChanged(ChangeEvent e)
		{
			// The owner tells the recomputation which field was changed.
			autoComputeTimes(oOwner);
		}
	}

	/**
	 * AbstractAction fuer das Ausloesen der OK-Button-Aktion mit Tastenkombination.
	 */
	private class COkHandler extends AbstractAction
	{
		/**
		 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent p_oEvent)
		{
			incomingSubmit();
		}
	}
}
