/*
 * Builds a Swing panel of fixed-position controls for choosing tasks or categories, persons, a
 * comment search text, a begin and end time range, four yes/no/irrelevant state flags and an
 * acceptance state, and converts between those controls and an AFilter. setFilter copies a filter
 * into the controls and picks the list mode from the filter's subclass, while getFilter reads the
 * controls back into a new filter of the matching subclass and stamps it with the enabled flag
 * held in m_bEnabled. The apply button and enableFilter(true) first run _checkFields over the date
 * and time fields, then notify the CViewController through incomingFilterRequest, whereas the
 * reset button only resets the controls. The constructor must build every control before setFilter
 * runs, because setFilter and setListMode touch the lists, fields, buttons and the currently
 * visible scroll pane. A custom focus traversal policy walks a fixed list of controls, skipping
 * hidden ones and the list that does not match the mode.
 */
package de.dalbedor.view;

import de.dalbedor.controller.CViewController;
import de.dalbedor.controller.MainController;
import de.dalbedor.model.AFilter;
import de.dalbedor.model.CPersonImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;
import de.dalbedor.view.dialogs.textfields.CEmptyDateTextfield;
import de.dalbedor.view.dialogs.textfields.CEmptyTimeTextfield;
import de.wb.control.IValidable;
import de.wb.view.ComponentCreator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

/**
 * Datei: CFilterPanel.java . Klasse: CFilterPanel.
 *
 * Diese Klasse stellt einen Bereich fuer Filteroptionen bereit.
 *
 */
@SuppressWarnings("serial")
public class CFilterPanel extends JPanel implements ActionListener {

    /**
     * Chooses which of the two lists occupies the shared left slot and so which AFilter subclass
     * getFilter creates: ShowTasks pairs with AFilter.CCategoriesInTreeFilter and ShowCategories
     * with AFilter.CTasksInTreeFilter.
     */
    public static enum EListMode {

        ShowTasks, ShowCategories
    }
    /**
     * Whether the filter is switched on; it changes only through _enableFilterInternal, which also
     * updates the top label, and getFilter copies it into its result through setUseThisFilter.
     */
    private boolean m_bEnabled = false;
    /**
     * Size of the status label strip at the top; its height of 18 is also the thickness of the
     * coloured top border and feeds TOP_MARGIN.
     */
    private static final Dimension FILTER_LABEL_SIZE = new Dimension(200, 18);
    private static final Color FILTER_LABEL_BACKGROUND = new Color(0xFF, 0xF7, 0xC2);
    private static final Color FILTER_FRAME_COLOR = new Color(170, 170, 170);
    private static final Color FILTER_LABEL_ENABLED = Color.BLACK;
    private static final String FILTER_LABEL_ENABLED_TEXT = Labels.get("FILTERDIALOG_ENABLED_FILTER");
    private static final ImageIcon FILTER_LABEL_ENABLED_ICON = MainController.getResLoader().getIcon("images/filter-icon-enabled.png");
    private static final Color FILTER_LABEL_DISABLED = new Color(18, 89, 188);
    private static final String FILTER_LABEL_DISABLED_TEXT = Labels.get("FILTERDIALOG_DISABLED_FILTER");
    private static final ImageIcon FILTER_LABEL_DISABLED_ICON = MainController.getResLoader().getIcon("images/filter-icon-disabled.png");
    /**
     * oberes Label
     */
    private JLabel m_oFilterEnabledLabel = new JLabel();
    /**
     * Labels, Listen, Abstand der unteren Elemente vom LabelBereich
     */
    private JLabel m_oTaskCategoryLabel = null;
    /**
     * Shows input and time range errors from _checkFields in red below the begin panel; it is
     * cleared on a successful check and on reset.
     */
    private JLabel m_oSearchTimeErrorLabel = null;
    /**
     * Holds four entries whose positions must match the ACCEPTEDPOSSIBILITY constants, since
     * getFilter and setFilter work only with the selected index.
     */
    private JComboBox m_oAcceptedComboBox = null;
    private JList m_oTaskList = null;
    private JList m_oCategoryList = null;
    private JList m_oPersonList = null;
    private DefaultListModel m_oTaskListModel = null;
    private DefaultListModel m_oCategoryListModel = null;
    private DefaultListModel m_oPersonListModel = null;
    /**
     * Points at whichever of the task or category scroll pane is shown; setListMode hides it
     * before switching, so it must be non-null before the first setListMode call, which
     * createTaskCategoryShortName ensures by starting it at the category pane.
     */
    private JScrollPane m_oCurrentlyVisibleScrollPane = null;
    private JScrollPane m_oTaskScrollPane = null;
    private JScrollPane m_oCategoryScrollPane = null;
    private JScrollPane m_oPersonScrollPane = null;
    private final static int LEFT_MARGIN = 5;
    /**
     * With a label height of 18 and a margin of 5, TOP_MARGIN is 23, so every control below the
     * label strip starts 23 pixels or more from the top.
     */
    private final static int TOP_MARGIN = FILTER_LABEL_SIZE.height + LEFT_MARGIN;
    /**
     * 740 wide and 150 + 23 = 173 high; the panel uses no layout manager, so this preferred size
     * is the only size hint it gives its parent.
     */
    private final static Dimension PREFERRED_SIZE = new Dimension(740, 150 + TOP_MARGIN);
    /**
     * Stays null until setFilter sees one of the two known filter subclasses; getFilter and the
     * focus policy both read it.
     */
    private EListMode m_eListMode;
    /**
     * sonstige Filtercomponenten, Textfelder, Buttons
     */
    private JTextField m_oSearchTextField = null;
    private CEmptyDateTextfield m_oBeginDateTextfield = null;
    private CEmptyTimeTextfield m_oBeginTimeTextfield = null;
    private CEmptyDateTextfield m_oEndDateTextfield = null;
    private CEmptyTimeTextfield m_oEndTimeTextfield = null;
    private JButton m_oSubmitButton = null;
    private JButton m_oAbortButton = null;
    /**
     * RadioButtons
     */
    private JRadioButton m_oCompleteYesRadioButton = null;
    private JRadioButton m_oCompleteNoRadioButton = null;
    private JRadioButton m_oCompleteNARadioButton = null;
    private JRadioButton m_oErrorYesRadioButton = null;
    private JRadioButton m_oErrorNoRadioButton = null;
    private JRadioButton m_oErrorNARadioButton = null;
    private JRadioButton m_oIgnoredYesRadioButton = null;
    private JRadioButton m_oIgnoredNoRadioButton = null;
    private JRadioButton m_oIgnoredNARadioButton = null;
    private JRadioButton m_oReplicatedYesRadioButton = null;
    private JRadioButton m_oReplicatedNoRadioButton = null;
    private JRadioButton m_oReplicatedNARadioButton = null;
    /**
     * ButtonGroups
     */
    private ButtonGroup m_oBGComplete = null;
    private ButtonGroup m_oBGError = null;
    private ButtonGroup m_oBGIgnored = null;
    private ButtonGroup m_oBGReplicated = null;
    /**
     * Validierung
     */
    private Vector<IValidable> m_oValidationList;
    /**
     * The four indices of m_oAcceptedComboBox in the order createStateArea adds its items;
     * changing that order without these values would swap meanings in getFilter and setFilter.
     */
    private static final int ACCEPTEDPOSSIBILITY_YES = 0;
    private static final int ACCEPTEDPOSSIBILITY_NO = 1;
    private static final int ACCEPTEDPOSSIBILITY_NOTYET = 2;
    private static final int ACCEPTEDPOSSIBILITY_NA = 3;
    /**
     * Receives incomingFilterRequest after a successful submit and after each accepted
     * enableFilter call.
     */
    private CViewController m_oViewController;

    /**
     * Konstruktor, erzeugt und platziert alle notwendigen Listen, Buttons etc.
     */
    public CFilterPanel(DefaultListModel p_oTaskListModel, DefaultListModel p_oCategoryListModel, DefaultListModel p_oPersonListModel, AFilter p_oFilter, CViewController p_oViewController) {
        m_oViewController = p_oViewController;

        //Listenmodelle
        m_oTaskListModel = p_oTaskListModel;
        m_oCategoryListModel = p_oCategoryListModel;
        m_oPersonListModel = p_oPersonListModel;

        //Layout
        super.setLayout(null);
        // Created before createBeginEndArea, which adds the four date and time fields to it.
        m_oValidationList = new Vector<IValidable>();
        // With the null layout every create method places its controls with fixed bounds, so the
        // preferred size is all a parent layout can go by.
        super.setPreferredSize(PREFERRED_SIZE);
        createFilterLabel();
        createTaskCategoryShortName();
        createSearchTextfield();
        createBeginEndArea();
        createStateArea();
        createButtons();
        // Runs after all create calls because it collects the controls they build; a control
        // created later would be null in its traversal list.
        setFocusTraversalPolicy();

        //Filter
        this._enableFilterInternal(false);
        // Fills all controls and sets the list mode from the filter's subclass; p_oFilter must not
        // be null, since setFilter calls its methods directly.
        this.setFilter(p_oFilter);
    }

    /**
     * Gibt ein dem Zustand des FilterPanels entsprechendes Filterobjekt zurueck
     *
     * @return das AFilter-Objekt
     */
    public AFilter getFilter() {
        AFilter oFilter = null;
        Object[] oObjectArray = null;

        //Wenn sich im "Task-View" auf Tasks gefiltert wird soll nur die Tasks
        //genommen werden. Die Kategorien werden bei TasksImTree nicht beruecksichtigt.
        switch (this.getListMode()) {
            // In task mode the selected tasks go into a CCategoriesInTreeFilter; setFilter maps
            // that subclass back to task mode, so the pairing must stay the same in both methods.
            // An empty selection adds no tasks.
            case ShowTasks:
                oFilter = new AFilter.CCategoriesInTreeFilter();
                oObjectArray = m_oTaskList.getSelectedValues();
                for (int i = 0; i < oObjectArray.length; ++i) {
                    oFilter.addTask((CTaskImpl) oObjectArray[i]);
                }
                break;
            // In category mode the selected categories go into a CTasksInTreeFilter, which
            // setFilter maps back to category mode; the task list selection is not read in this
            // mode.
            case ShowCategories:
                oFilter = new AFilter.CTasksInTreeFilter();
                oObjectArray = m_oCategoryList.getSelectedValues();
                for (int i = 0; i < oObjectArray.length; ++i) {
                    ((AFilter.CTasksInTreeFilter)oFilter).addCategory((CategoryList.CCategory) oObjectArray[i]);
                }
                break;
            // Any EListMode value without a case above ends in an IllegalStateException here.
            default:
                throw new IllegalStateException("Unknown list mode: " + this.getListMode());
        }

        // The raw texts are passed on, including empty ones; start and end get date and time
        // separately, so a date without a time is handed over with an empty time text.
        oFilter.setSearchString(m_oSearchTextField.getText());
        oFilter.setStart(m_oBeginDateTextfield.getText(), m_oBeginTimeTextfield.getText());
        oFilter.setEnd(m_oEndDateTextfield.getText(), m_oEndTimeTextfield.getText());

        //Accepted ComboBox
        switch (m_oAcceptedComboBox.getSelectedIndex()) {
            // Yes and No both mark the acceptance state as set and relevant and differ only in the
            // data bit of BIT_ACCEPTED: true for Yes, false for No.
            case CFilterPanel.ACCEPTEDPOSSIBILITY_YES:
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTED, true);
                oFilter.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
                oFilter.setDataMaskBit(AFilter.BIT_ACCEPTED, true);
                break;
            case CFilterPanel.ACCEPTEDPOSSIBILITY_NO:
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTED, true);
                oFilter.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
                oFilter.setDataMaskBit(AFilter.BIT_ACCEPTED, false);
                break;
            // Not yet accepted keeps BIT_ACCEPTIONSTATE_SET relevant with data false and makes
            // BIT_ACCEPTED irrelevant; setFilter tests that data bit before BIT_ACCEPTED, so this
            // reads back as index 2.
            case CFilterPanel.ACCEPTEDPOSSIBILITY_NOTYET:
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTED, false);
                oFilter.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, false);
                break;
            // Irrelevant clears both relevant bits and writes no data bits, so setFilter reads it
            // back as index 3 whatever the data bits hold. A selected index of -1 matches no case
            // and sets no acceptance bits.
            case CFilterPanel.ACCEPTEDPOSSIBILITY_NA:
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, false);
                oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTED, false);
                break;
        }

        //Vollstaendig
        if (m_oCompleteNARadioButton.isSelected()) {
            // Each of the four state groups follows the same scheme: the irrelevant button clears
            // the relevant bit, otherwise the bit is relevant and its data is true only when the
            // yes button is selected. Example: Complete set to No gives relevant BIT_APPROVED true
            // and data false, which setFilter turns back into the No button.
            oFilter.setRelevantMaskBit(AFilter.BIT_APPROVED, false);
        } else {
            oFilter.setRelevantMaskBit(AFilter.BIT_APPROVED, true);
            oFilter.setDataMaskBit(AFilter.BIT_APPROVED, m_oCompleteYesRadioButton.isSelected());
        }

        //Replikation
        if (m_oReplicatedNARadioButton.isSelected()) {
            // The replication group maps to BIT_REPLICATED in the same way.
            oFilter.setRelevantMaskBit(AFilter.BIT_REPLICATED, false);
        } else {
            oFilter.setRelevantMaskBit(AFilter.BIT_REPLICATED, true);
            oFilter.setDataMaskBit(AFilter.BIT_REPLICATED, m_oReplicatedYesRadioButton.isSelected());
        }

        //Kollision
        if (m_oErrorNARadioButton.isSelected()) {
            // The collision group maps to BIT_COLLIDATIONS in the same way.
            oFilter.setRelevantMaskBit(AFilter.BIT_COLLIDATIONS, false);
        } else {
            oFilter.setRelevantMaskBit(AFilter.BIT_COLLIDATIONS, true);
            oFilter.setDataMaskBit(AFilter.BIT_COLLIDATIONS, m_oErrorYesRadioButton.isSelected());
        }

        //Kollision ignoriert
        if (m_oIgnoredNARadioButton.isSelected()) {
            // The ignored collision group maps to BIT_IGNORE_MISTAKES in the same way.
            oFilter.setRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES, false);
        } else {
            oFilter.setRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES, true);
            oFilter.setDataMaskBit(AFilter.BIT_IGNORE_MISTAKES, m_oIgnoredYesRadioButton.isSelected());
        }

        //Personenfilter wird hier gefuellt
        oObjectArray = m_oPersonList.getSelectedValues();
        // Persons are added in both list modes; with no person selected none are added.
        for (int i = 0; i < oObjectArray.length; ++i) {
            oFilter.addPerson((CPersonImpl) oObjectArray[i]);
        }

        // A filter read while the panel shows disabled is still built in full but carries
        // useThisFilter false.
        oFilter.setUseThisFilter(m_bEnabled);

        return oFilter;
    }

    /**
     * Changes only the flag and the top label's text, icon and colour; it neither validates nor
     * notifies the controller, which is why the constructor and setFilter can call it freely.
     */
    private void _enableFilterInternal(final boolean p_bEnable) {
        this.m_bEnabled = p_bEnable;
        if (p_bEnable) {
            m_oFilterEnabledLabel.setText(FILTER_LABEL_ENABLED_TEXT);
            m_oFilterEnabledLabel.setIcon(FILTER_LABEL_ENABLED_ICON);
            m_oFilterEnabledLabel.setForeground(FILTER_LABEL_ENABLED);
        } else {
            m_oFilterEnabledLabel.setText(FILTER_LABEL_DISABLED_TEXT);
            m_oFilterEnabledLabel.setIcon(FILTER_LABEL_DISABLED_ICON);
            m_oFilterEnabledLabel.setForeground(FILTER_LABEL_DISABLED);
        }
    }

    /**
     * Enabling is refused when _checkFields fails, returning false with flag and label unchanged;
     * disabling skips the check. Otherwise the controller is notified and the requested state
     * returned, so false comes back both for a refused enable and for any disable.
     */
    public boolean enableFilter(final boolean p_bEnable) {
        if (p_bEnable == true && _checkFields() == false) {
            return false;
        }
        _enableFilterInternal(p_bEnable);
        m_oViewController.incomingFilterRequest();
        return p_bEnable;
    }

    /**
     * setzt ein Filterobjekt in die Oberflaeche ein
     *
     * @param _oFilter
     */
    public void setFilter(AFilter _oFilter) {
        Iterator<CPersonImpl> oPersonIterator = null;
        CPersonImpl oTempPerson = null;
        int iIndex = 0;
        boolean[] abCategories = null;
        Vector<Integer> oTasks = null;
        Iterator<?> oIter = null;
        int[] iIndexArray = null;

        //Personen
        m_oPersonList.removeSelectionInterval(0, m_oPersonListModel.getSize() - 1);
        // The person selection is cleared first and rebuilt one index at a time;
        // DefaultListModel.indexOf compares with equals, and persons missing from the model are
        // skipped.
        oPersonIterator = _oFilter.getPersonIterator();
        while (oPersonIterator.hasNext()) {
            oTempPerson = (CPersonImpl) oPersonIterator.next();
            iIndex = m_oPersonListModel.indexOf(oTempPerson);
            if (iIndex != -1) {
                m_oPersonList.addSelectionInterval(iIndex, iIndex);
            }
        }

        //Task/Category
        if (_oFilter instanceof AFilter.CTasksInTreeFilter) {
            // Categories come back as a boolean array indexed by category number; each true entry
            // becomes its CCategory through CategoryList.getCategory and is then looked up in the
            // model by equals, skipping any the model lacks.
            m_oCategoryList.removeSelectionInterval(0, m_oCategoryListModel.getSize() - 1);
            abCategories = ((AFilter.CTasksInTreeFilter)_oFilter).getCategories();
            Vector<CategoryList.CCategory> oCategoryVector = new Vector<CategoryList.CCategory>();
            for (int i = 0; i < abCategories.length; ++i) {
                if (abCategories[i]) {
                    oCategoryVector.add(CategoryList.getCategory(i));
                }
            }
            oIter = oCategoryVector.iterator();
            while (oIter.hasNext()) {
                iIndex = m_oCategoryListModel.indexOf(oIter.next());
                if (iIndex != -1) {
                    m_oCategoryList.addSelectionInterval(iIndex, iIndex);
                }
            }
            // Runs after the selection so the matching pane is shown; for this subclass the task
            // list selection is left as it was.
            setListMode(EListMode.ShowCategories);
        } else if (_oFilter instanceof AFilter.CCategoriesInTreeFilter) {
            // Tasks are matched by reference, not by equals, so only the very objects held in the
            // model get selected; a task object found at several positions selects each of them.
            oTasks = new Vector<Integer>();
            oIter = _oFilter.getTaskIterator();
            while (oIter.hasNext()) {
                CTaskImpl oThisTask = (CTaskImpl) oIter.next();
                // For t tasks in the filter and m model entries this scan makes t times m
                // comparisons.
                for (int i = 0; i < this.m_oTaskListModel.getSize(); ++i) {
                    if (m_oTaskListModel.getElementAt(i) == oThisTask) {
                        oTasks.add(new Integer(i));
                    }
                }
            }
            iIndexArray = new int[oTasks.size()];
            for (int i = 0; i < oTasks.size(); ++i) {
                iIndexArray[i] = ((Integer) oTasks.get(i)).intValue();
            }
            // setSelectedIndices replaces the whole task selection at once, so no separate
            // clearing step is needed here, unlike for persons and categories.
            m_oTaskList.setSelectedIndices(iIndexArray);
            setListMode(EListMode.ShowTasks);
        }

        //SearchString, Begin, End
        m_oSearchTextField.setText(_oFilter.getSearchString());
        // A null start or end empties both its date and its time field; otherwise both are filled
        // from the calendar through DateTime.
        Calendar oCalendarStart = _oFilter.getStart();
        if (oCalendarStart == null) {
            m_oBeginDateTextfield.setText("");
            m_oBeginTimeTextfield.setText("");
        } else {
            m_oBeginDateTextfield.setText(DateTime.getDateString(oCalendarStart));
            m_oBeginTimeTextfield.setText(DateTime.getTimeString(oCalendarStart));
        }
        Calendar oCalendarEnd = _oFilter.getEnd();
        if (oCalendarEnd == null) {
            m_oEndDateTextfield.setText("");
            m_oEndTimeTextfield.setText("");
        } else {
            m_oEndDateTextfield.setText(DateTime.getDateString(oCalendarEnd));
            m_oEndTimeTextfield.setText(DateTime.getTimeString(oCalendarEnd));
        }

        //Complete
        if (!_oFilter.getRelevantMaskBit(AFilter.BIT_APPROVED)) {
            // Each radio group is read back as the reverse of getFilter: relevant bit false
            // selects irrelevant, otherwise the data bit picks yes or no. Selecting one button
            // deselects the others of its ButtonGroup.
            m_oCompleteNARadioButton.setSelected(true);
        } else if (_oFilter.getDataMaskBit(AFilter.BIT_APPROVED)) {
            m_oCompleteYesRadioButton.setSelected(true);
        } else {
            m_oCompleteNoRadioButton.setSelected(true);
        }

        //Error
        if (!_oFilter.getRelevantMaskBit(AFilter.BIT_COLLIDATIONS)) {
            m_oErrorNARadioButton.setSelected(true);
        } else if (_oFilter.getDataMaskBit(AFilter.BIT_COLLIDATIONS)) {
            m_oErrorYesRadioButton.setSelected(true);
        } else {
            m_oErrorNoRadioButton.setSelected(true);
        }

        //Ignored
        if (!_oFilter.getRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES)) {
            m_oIgnoredNARadioButton.setSelected(true);
        } else if (_oFilter.getDataMaskBit(AFilter.BIT_IGNORE_MISTAKES)) {
            m_oIgnoredYesRadioButton.setSelected(true);
        } else {
            m_oIgnoredNoRadioButton.setSelected(true);
        }

        //Replicated
        if (!_oFilter.getRelevantMaskBit(AFilter.BIT_REPLICATED)) {
            m_oReplicatedNARadioButton.setSelected(true);
        } else if (_oFilter.getDataMaskBit(AFilter.BIT_REPLICATED)) {
            m_oReplicatedYesRadioButton.setSelected(true);
        } else {
            m_oReplicatedNoRadioButton.setSelected(true);
        }

        //Accepted
        if (!_oFilter.getRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET)) {
            // Acceptance is decoded in order: relevant BIT_ACCEPTIONSTATE_SET false gives
            // irrelevant, its data false gives not yet, then the data of BIT_ACCEPTED chooses yes
            // or no; the relevant bit of BIT_ACCEPTED is not consulted.
            m_oAcceptedComboBox.setSelectedIndex(CFilterPanel.ACCEPTEDPOSSIBILITY_NA);
        } else if (!_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET)) {
            m_oAcceptedComboBox.setSelectedIndex(CFilterPanel.ACCEPTEDPOSSIBILITY_NOTYET);
        } else if (_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTED)) {
            m_oAcceptedComboBox.setSelectedIndex(CFilterPanel.ACCEPTEDPOSSIBILITY_YES);
        } else {
            m_oAcceptedComboBox.setSelectedIndex(CFilterPanel.ACCEPTEDPOSSIBILITY_NO);
        }
        // Done last, so the label reflects the filter's flag even though the constructor set the
        // disabled look beforehand.
        this._enableFilterInternal(_oFilter.useThisFilter());
    }

    /**
     * Switches the shared slot between the task and category scroll panes, which have the same
     * bounds: it hides the current pane, repoints m_oCurrentlyVisibleScrollPane, retitles the
     * label and shows the new pane. The hidden list keeps its selection.
     */
    private void setListMode(EListMode _eListMode) {
        m_eListMode = _eListMode;

        m_oCurrentlyVisibleScrollPane.setVisible(false);

        switch (m_eListMode) {
            case ShowTasks:
                m_oCurrentlyVisibleScrollPane = m_oTaskScrollPane;
                m_oTaskCategoryLabel.setText(Labels.get("TASKS") + ":");
                break;
            case ShowCategories:
                m_oCurrentlyVisibleScrollPane = m_oCategoryScrollPane;
                m_oTaskCategoryLabel.setText(Labels.get("CATEGORIES") + ":");
                break;
        }

        m_oCurrentlyVisibleScrollPane.setVisible(true);
    }

    private EListMode getListMode() {
        return this.m_eListMode;
    }

    /**
     * Methode zum erstellen des Labels oben im Filterbereich
     */
    private void createFilterLabel() {
        // The 18 pixel matte top border in the pale yellow colour forms the strip behind the
        // status label, and the compound border adds a 1 pixel grey line inside it.
        Border oBackgroundBorder = BorderFactory.createMatteBorder(FILTER_LABEL_SIZE.height, 0, 0, 0, FILTER_LABEL_BACKGROUND);
        Border oLineBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, FILTER_FRAME_COLOR);
        this.setBorder(BorderFactory.createCompoundBorder(oBackgroundBorder, oLineBorder));

        // With the null layout the label sits over the border strip at x 5, y 0, 200 by 18,
        // matching FILTER_LABEL_SIZE.
        m_oFilterEnabledLabel.setBounds(LEFT_MARGIN, 0, FILTER_LABEL_SIZE.width, FILTER_LABEL_SIZE.height);
        this.add(m_oFilterEnabledLabel);
    }

    /**
     * Methode zur Erstellung des Categoriebereichs
     */
    private void createTaskCategoryShortName() {
        // The constructor calls this before any list mode is set, so the category title is used
        // here; setListMode later retitles the label with a trailing colon.
        if (m_eListMode == EListMode.ShowTasks) {
            m_oTaskCategoryLabel = ComponentCreator.createLabel(Labels.get("TASKS"), this, true, LEFT_MARGIN, TOP_MARGIN, 100, 20);
        } else {
            m_oTaskCategoryLabel = ComponentCreator.createLabel(Labels.get("CATEGORIES"), this, true, LEFT_MARGIN, TOP_MARGIN, 100, 20);
        }

        m_oCategoryList = ComponentCreator.createListWithModel(m_oCategoryListModel);
        m_oCategoryList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The category and task panes share the bounds x 5, y TOP_MARGIN + 21, 120 by 99; the
        // category pane starts visible and the task pane hidden, matching
        // m_oCurrentlyVisibleScrollPane below.
        m_oCategoryScrollPane = ComponentCreator.createScrollPane(this, m_oCategoryList, LEFT_MARGIN, TOP_MARGIN + 21, 120, 99);
        m_oCategoryScrollPane.setVisible(true);
        m_oCategoryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        m_oTaskList = ComponentCreator.createListWithModel(m_oTaskListModel);
        m_oTaskList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_oTaskScrollPane = ComponentCreator.createScrollPane(this, m_oTaskList, LEFT_MARGIN, TOP_MARGIN + 21, 120, 99);
        m_oTaskScrollPane.setVisible(false);
        m_oTaskScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        m_oCurrentlyVisibleScrollPane = m_oCategoryScrollPane;

        // The person list sits to the right at x 130 and is not touched by setListMode, so it
        // shows in both modes.
        ComponentCreator.createLabel(Labels.get("FILTERDIALOG_PERSONS"), this, true, 130, TOP_MARGIN, 120, 20);

        m_oPersonList = ComponentCreator.createListWithModel(m_oPersonListModel);
        m_oPersonList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_oPersonScrollPane = ComponentCreator.createScrollPane(this, m_oPersonList, 130, TOP_MARGIN + 21, 120, 99);
        m_oPersonScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Methode zur Erstellung des Suchbereichs im Filterbereich
     */
    private void createSearchTextfield() {
        // The comment search row lies at TOP_MARGIN + 125, just below the list panes, which end at
        // TOP_MARGIN + 120.
        ComponentCreator.createLabel("Kommentarsuche", this, true, LEFT_MARGIN, TOP_MARGIN + 125, 120, 20);
        this.m_oSearchTextField = ComponentCreator.createTextField(this, 130, TOP_MARGIN + 125, 295, 20);
    }

    /**
     * Methode zur Erstellung des Zeit-Bereichs im Filterbereich
     */
    private void createBeginEndArea() {
        JPanel oPanel = null;

        // The begin and end panels are stacked at x 253; the gap between them, from TOP_MARGIN +
        // 51 to TOP_MARGIN + 72, holds the error label created at TOP_MARGIN + 50.
        oPanel = ComponentCreator.createBorderedPanel("Suchzeitraum - Begin", this, 253, TOP_MARGIN + 1, 175, 50);
        oPanel.setLayout(null);
        this.m_oBeginDateTextfield = ComponentCreator.createEmptyDateTextfield(oPanel, null, 10, 20, 75, 20);
        this.m_oBeginTimeTextfield = ComponentCreator.createEmptyTimeTextfield(oPanel, null, 95, 20, 70, 20);

        oPanel = ComponentCreator.createBorderedPanel("Suchzeitraum - Ende", this, 253, TOP_MARGIN + 72, 175, 50);
        oPanel.setLayout(null);
        this.m_oEndDateTextfield = ComponentCreator.createEmptyDateTextfield(oPanel, null, 10, 20, 75, 20);
        this.m_oEndTimeTextfield = ComponentCreator.createEmptyTimeTextfield(oPanel, null, 95, 20, 70, 20);

        // _checkFields tests and highlights in this order, and the first invalid field stops the
        // check.
        m_oValidationList.add(m_oBeginDateTextfield);
        m_oValidationList.add(m_oBeginTimeTextfield);
        m_oValidationList.add(m_oEndDateTextfield);
        m_oValidationList.add(m_oEndTimeTextfield);

        this.m_oSearchTimeErrorLabel = ComponentCreator.createLabel("", this, false, 260, TOP_MARGIN + 50, 175, 20);
        m_oSearchTimeErrorLabel.setForeground(Color.RED);
    }

    /**
     * Methode um den Bereich der erweiterten Suche im Filterbereich zu erzeugen
     */
    private void createStateArea() {
        JPanel oPanel = null;

        // Rows inside the state panel are 20 pixels apart from y 15 to y 95, with labels at x 20
        // and the choices from x 140.
        oPanel = ComponentCreator.createBorderedPanel(Labels.get("FILTERDIALOG_STATES"), this, 435, TOP_MARGIN + 1, 300, 120);
        oPanel.setLayout(null);

        ComponentCreator.createLabel(Labels.get("FILTERDIALOG_APPROVED"), oPanel, true, 20, 15, 130, 20);

        this.m_oBGComplete = new ButtonGroup();
        this.m_oCompleteYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, this.m_oBGComplete, 140, 15, 40, 20);
        this.m_oCompleteNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, this.m_oBGComplete, 180, 15, 55, 20);
        this.m_oCompleteNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, this.m_oBGComplete, 235, 15, 55, 20);
        // Each group starts at irrelevant, the same state resetFilterPanel restores.
        m_oCompleteNARadioButton.setSelected(true);

        ComponentCreator.createLabel(Labels.get("FILTERDIALOG_COLLISION"), oPanel, true, 20, 35, 130, 20);

        this.m_oBGError = new ButtonGroup();
        this.m_oErrorYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, this.m_oBGError, 140, 35, 40, 20);
        this.m_oErrorNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, this.m_oBGError, 180, 35, 55, 20);
        this.m_oErrorNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, this.m_oBGError, 235, 35, 55, 20);
        m_oErrorNARadioButton.setSelected(true);

        ComponentCreator.createLabel(Labels.get("FILTERDIALOG_IGNORE_COLLISION"), oPanel, true, 20, 55, 130, 20);

        this.m_oBGIgnored = new ButtonGroup();
        this.m_oIgnoredYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, this.m_oBGIgnored, 140, 55, 40, 20);
        this.m_oIgnoredNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, this.m_oBGIgnored, 180, 55, 55, 20);
        this.m_oIgnoredNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, this.m_oBGIgnored, 235, 55, 55, 20);
        m_oIgnoredNARadioButton.setSelected(true);

        ComponentCreator.createLabel(Labels.get("FILTERDIALOG_REPLICATED"), oPanel, true, 20, 75, 130, 20);

        this.m_oBGReplicated = new ButtonGroup();
        this.m_oReplicatedYesRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_YES"), oPanel, this.m_oBGReplicated, 140, 75, 40, 20);
        this.m_oReplicatedNoRadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_NO"), oPanel, this.m_oBGReplicated, 180, 75, 55, 20);
        this.m_oReplicatedNARadioButton = ComponentCreator.createRadioButton(Labels.get("FILTERDIALOG_IRRELEVANT"), oPanel, this.m_oBGReplicated, 235, 75, 55, 20);
        m_oReplicatedNARadioButton.setSelected(true);

        ComponentCreator.createLabel(Labels.get("FILTERDIALOG_ACCEPTED"), oPanel, true, 20, 95, 130, 20);

        // Item order must match ACCEPTEDPOSSIBILITY_YES through ACCEPTEDPOSSIBILITY_NA, which are
        // 0 to 3.
        Vector<String> oAcceptedPossibilities = new Vector<String>();
        oAcceptedPossibilities.add(Labels.get("EACCEPTED_Accepted"));
        oAcceptedPossibilities.add(Labels.get("EACCEPTED_NotAccepted"));
        oAcceptedPossibilities.add(Labels.get("EACCEPTED_NotYetAccepted"));
        oAcceptedPossibilities.add(Labels.get("FILTERDIALOG_IRRELEVANT"));
        DefaultComboBoxModel oAcceptedComboBoxModel = new DefaultComboBoxModel(oAcceptedPossibilities);

        this.m_oAcceptedComboBox = ComponentCreator.createComboBoxWithModel(oPanel, oAcceptedComboBoxModel, 140, 95, 150, 20);
        m_oAcceptedComboBox.setSelectedIndex(CFilterPanel.ACCEPTEDPOSSIBILITY_NA);
    }

    /**
     * Erstellen von Buttons Bereich, Filter kann zurueck-gesetzt werden
     */
    private void createButtons() {
        // The panel itself is passed as the listener, and actionPerformed tells the two buttons
        // apart by event source, not by action command.
        this.m_oSubmitButton = ComponentCreator.createButton(Labels.get("FILTERDIALOG_APPLY"), null, this, this, 435, TOP_MARGIN + 126, 147, 20);
        this.m_oAbortButton = ComponentCreator.createButton(Labels.get("FILTERDIALOG_RESET"), null, this, this, 586, TOP_MARGIN + 126, 147, 20);
    }

    /**
     * Setzt die Reihenfolge der Eingabe beim druecken von "Tabulator"
     */
    private void setFocusTraversalPolicy() {
        // Tab order: both lists, persons, begin and end fields, search text, the four radio
        // groups, the acceptance box, then the two buttons.
        final ArrayList<Component> traversableComponents = new ArrayList<Component>();

        traversableComponents.add(this.m_oTaskList);
        traversableComponents.add(this.m_oCategoryList);
        traversableComponents.add(this.m_oPersonList);
        traversableComponents.add(this.m_oBeginDateTextfield);
        traversableComponents.add(this.m_oBeginTimeTextfield);
        traversableComponents.add(this.m_oEndDateTextfield);
        traversableComponents.add(this.m_oEndTimeTextfield);
        traversableComponents.add(this.m_oSearchTextField);
        traversableComponents.add(this.m_oCompleteYesRadioButton);
        traversableComponents.add(this.m_oCompleteNoRadioButton);
        traversableComponents.add(this.m_oCompleteNARadioButton);
        traversableComponents.add(this.m_oErrorYesRadioButton);
        traversableComponents.add(this.m_oErrorNoRadioButton);
        traversableComponents.add(this.m_oErrorNARadioButton);
        traversableComponents.add(this.m_oIgnoredYesRadioButton);
        traversableComponents.add(this.m_oIgnoredNoRadioButton);
        traversableComponents.add(this.m_oIgnoredNARadioButton);
        traversableComponents.add(this.m_oReplicatedYesRadioButton);
        traversableComponents.add(this.m_oReplicatedNoRadioButton);
        traversableComponents.add(this.m_oReplicatedNARadioButton);
        traversableComponents.add(this.m_oAcceptedComboBox);
        traversableComponents.add(this.m_oSubmitButton);
        traversableComponents.add(this.m_oAbortButton);

        // Fixed when the policy is built, here 23 entries; the anonymous policy keeps using this
        // list and count.
        final int traversableComponentCount = traversableComponents.size();
        FocusTraversalPolicy policy = new FocusTraversalPolicy() {

            @Override
            public Component getFirstComponent(Container focusCycleRoot) {
                return _adjustTraversability(0, true);
            }

            @Override
            public Component getLastComponent(Container focusCycleRoot) {
                return _adjustTraversability(traversableComponentCount - 1, false);
            }

            @Override
            public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
                int index = traversableComponents.indexOf(aComponent);
                if (index == -1) {
                    // Components outside the traversal list get no successor or predecessor from
                    // this policy.
                    return null;
                } else {
                    // Wraps around with modulo: with 23 entries, moving on from index 22 gives (22
                    // + 1) % 23 = 0, the task list.
                    return _adjustTraversability((index + 1) % traversableComponentCount, true);
                }
            }

            @Override
            public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
                int index = traversableComponents.indexOf(aComponent);
                if (index == -1) {
                    return null;
                } else {
                    // Adding the count before the modulo keeps the index non-negative: from index
                    // 0 it gives (0 - 1 + 23) % 23 = 22, the reset button.
                    return _adjustTraversability((index - 1 + traversableComponentCount) % traversableComponentCount, false);
                }
            }

            @Override
            public Component getDefaultComponent(Container focusCycleRoot) {
                return _adjustTraversability(0, true);
            }

            @Override
            public Component getInitialComponent(Window window) {
                return _adjustTraversability(0, true);
            }

            // Returns the component at p_iIndex unless it must be skipped, then recurses forward
            // or backward with the same wrapping. The list of the inactive mode is skipped
            // explicitly because only its scroll pane is hidden, and the list's own isVisible flag
            // does not reflect a hidden parent.
            private Component _adjustTraversability(int p_iIndex, boolean nextIfDisabled) {
                Component component = (Component) traversableComponents.get(p_iIndex);
                if (!component.isVisible()
                        || (component == CFilterPanel.this.m_oTaskList && CFilterPanel.this.m_eListMode != EListMode.ShowTasks)
                        || (component == CFilterPanel.this.m_oCategoryList && CFilterPanel.this.m_eListMode != EListMode.ShowCategories)) {
                    // skip to the next component we should not skip
                    if (nextIfDisabled) {
                        return _adjustTraversability((p_iIndex + 1) % traversableComponentCount, nextIfDisabled);
                    } else {
                        return _adjustTraversability((p_iIndex - 1 + traversableComponentCount) % traversableComponentCount, nextIfDisabled);
                    }
                } else {
                    return component;
                }
            }
        };

        // Making the panel a focus cycle root is what makes Swing consult this policy, so Tab and
        // Shift+Tab cycle through these controls.
        super.setFocusTraversalPolicy(policy);
        super.setFocusCycleRoot(true);
    }

    /**
     * setzt Filterelemente in die Standardposition zurueck, s.a.
     * createButtons()
     */
    private void resetFilterPanel() {
        // alle Tasks / Categories ausgewaehlt

        if (m_oTaskListModel.getSize() > 0) {
            // Reset selects every task, category and person; the size checks keep
            // setSelectionInterval from being called with an end index of -1 on an empty model.
            // List mode and enabled flag stay unchanged and the controller is not notified.
            m_oTaskList.setSelectionInterval(0, m_oTaskListModel.getSize() - 1);
        }
        if (m_oCategoryListModel.getSize() > 0) {
            m_oCategoryList.setSelectionInterval(0, m_oCategoryListModel.getSize() - 1);
        }

        // kein Namensfilter
        if (m_oPersonListModel.getSize() > 0) {
            m_oPersonList.setSelectionInterval(0, m_oPersonListModel.getSize() - 1);
        }
        m_oSearchTextField.setText("");

        // Zeit
        m_oBeginDateTextfield.setText("");
        m_oBeginTimeTextfield.setText("");
        m_oEndDateTextfield.setText("");
        m_oEndTimeTextfield.setText("");

        // Radio-Buttons
        m_oCompleteNARadioButton.setSelected(true);
        m_oErrorNARadioButton.setSelected(true);
        m_oIgnoredNARadioButton.setSelected(true);
        m_oReplicatedNARadioButton.setSelected(true);

        m_oAcceptedComboBox.setSelectedIndex(CFilterPanel.ACCEPTEDPOSSIBILITY_NA);

        // Fehleranzeige
        for (int i = 0; i < m_oValidationList.size(); ++i) {
            ((IValidable) m_oValidationList.elementAt(i)).highlightControl(false);
        }
        // Clears the error text along with the field highlights above.
        m_oSearchTimeErrorLabel.setText("");

    }

    /**
     * Ueberprueft Eingabe-Felder. Liefert false, wenn eine Eingabe ungueltig
     * ist oder das Ende vor dem Beginn liegt.
     */
    private boolean _checkFields() {
        //Plausibilitaetskontrolle
        Calendar oCalendarBegin = null;
        Calendar oCalendarEnd = null;
        IValidable oCurField;

        //Aktuelle Validierungsliste iterieren
        for (int i = 0; i < m_oValidationList.size(); i++) {
            // The first field whose content fails evaluation is highlighted and the generic input
            // error shown, and the check ends there.
            oCurField = m_oValidationList.elementAt(i);

            if (!oCurField.evaluateContent()) {
                m_oSearchTimeErrorLabel.setText(Labels.get("FILTERDIALOG_INPUT_ERROR"));
                oCurField.highlightControl(true);
                return false;
            }
        }

        // test ob Begin vor dem Ende liegt
        if (m_oBeginDateTextfield.getText().length() > 0) {
            // A begin date without time is converted from the date alone; a time entered without a
            // date plays no part in this comparison.
            if (m_oBeginTimeTextfield.getText().length() == 0) {
                oCalendarBegin = DateTime.getCalendar(m_oBeginDateTextfield.getText());
            } else {
                oCalendarBegin = DateTime.getCalendar(m_oBeginDateTextfield.getText(),
                        m_oBeginTimeTextfield.getText());
            }
        }
        if (m_oEndDateTextfield.getText().length() > 0) {
            // An end date without time gets one day added and one millisecond subtracted, so the
            // whole end day counts as inside the range.
            if (m_oEndTimeTextfield.getText().length() == 0) {
                oCalendarEnd = DateTime.getCalendar(m_oEndDateTextfield.getText());
                oCalendarEnd.add(Calendar.DAY_OF_YEAR, 1);
                oCalendarEnd.add(Calendar.MILLISECOND, -1);
            } else {
                // With a time, one minute minus one millisecond is added, so an end of 10:15
                // counts until 10:15:59.999; a begin of 10:15 and an end of 10:15 on the same day
                // therefore pass.
                oCalendarEnd = DateTime.getCalendar(m_oEndDateTextfield.getText(), m_oEndTimeTextfield.getText());
                oCalendarEnd.add(Calendar.MINUTE, 1);
                oCalendarEnd.add(Calendar.MILLISECOND, -1);
            }
        }
        // Compared only when both dates are present; an open begin or end is never an error here.
        if (oCalendarBegin != null && oCalendarEnd != null && oCalendarEnd.before(oCalendarBegin)) {
            m_oSearchTimeErrorLabel.setText(Labels.get("FILTERDIALOG_SEARCHTIME_ERROR"));
            return false;
        }

        // Success clears the error text; highlights left from an earlier failed check stay
        // untouched here.
        m_oSearchTimeErrorLabel.setText("");
        return true;
    }

    /**
     * Diese Methode wird von ActionPerformed aufgerufen wenn der Befehl
     * "Uebernehmen" gesendet wurde. Nach erfolgreicher Pruefung der Felder
     * wird der ViewController benachrichtigt.
     */
    private void incomingSubmit() {
        // Submit validates and notifies but does not change the enabled flag; on failure the error
        // label stays set and only a log line is written through Shout.
        if (_checkFields()) {
            m_oViewController.incomingFilterRequest();
        } else {
            Shout.print("CFilterDialog - incomingSubmit() - _checkFields() == false");
        }
    }

    /**
     * Diese Methode wird von ActionPerformed aufgerufen wenn der Befehl
     * zuruecksetzen gesendet wurde. Der Filterbereich wird zurueckgesetzt
     */

    private void incomingAbort() {
        // Only resets the controls; applying the reset values needs a further submit or
        // enableFilter call.
        this.resetFilterPanel();
    }

    /**
     * Diese Methode detektiert ob die entsprechende Aktion des Filterpanels
     * ausgefuehrt oder aber abgebrochen wurde, und entscheidet welcher Befehl
     * angenommen wurde.
     */
    public void actionPerformed(ActionEvent _oEvent) {
        // Events from any other source are ignored.
        if (_oEvent.getSource() == this.m_oSubmitButton) {
            this.incomingSubmit();
        } else if (_oEvent.getSource() == this.m_oAbortButton) {
            this.incomingAbort();
        }
    }
}
