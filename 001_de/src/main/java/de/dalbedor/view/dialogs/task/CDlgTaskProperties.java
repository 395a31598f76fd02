/*
 * Shows one task in a modal dialog with two tabs: a "common" tab with name, shortname,
 * description, project, default category and a read-only task type line, and a "statistics" tab
 * with a two-column attribute/value table. The static _canEdit check decides whether the fields
 * are editable and which subtitle, button text and button count go to the superclass. onOK
 * validates the inputs and then writes name, shortname, description and default category directly
 * into the task passed to the constructor. The project is shown but never written back.
 */
package de.dalbedor.view.dialogs.task;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CStatistic;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.StringFunctions;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;
import net.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

/**
 *  CDlgTaskProperties is a ADalogEx that
 *  shows the properties and statistics
 *  of a Task and lets the user edit them.
 * 
 */
public class CDlgTaskProperties extends ADialogEx
{

	/**
	 * The task being shown; onOK changes this same object rather than a copy made here.
	 */
	private CTaskImpl m_oTask = null;

	/**
	 * These three fields are only set in onOK, just before the same values are written into the
	 * task.
	 */
	private String m_strName = null;

	private String m_strShortName = null;

	private String m_strDescription = null;

	private CNonEmptyTextfield m_oNameTextfield = null;

	private CTextFieldEx m_oShortnameTextfield = null;

	private JTextArea m_oDescriptionTextArea = null;

	private JComboBox m_oProjectComboBox = null;

	private JComboBox m_oDefaultCategoryComboBox = null;

	/**
	 * Setup gui
	 */
	public CDlgTaskProperties(final CTaskImpl p_oTask)
	{
		// _canEdit runs three times inside the super call because super must come first; it is
		// static for that reason. For a task whose project is closed, the dialog gets the plain
		// subtitle, the close button text and 1 instead of 3.
		super(
			MainController.getInstance().getMainWindow(),
			Labels.get("CDLGTASKPROPERTIES"),
			Labels.get(
				(!_canEdit(p_oTask)
					? "CDLGTASKPROPERTIES_SUBTITLE"
					: "CDLGTASKPROPERTIES_SUBTITLE_EDIT")),
			"images/dialog-icon-task.png",
			true,
			(_canEdit(p_oTask)
				? OK_BUTTON_TEXT.toString()
				: CLOSE_BUTTON_TEXT.toString()),
			(_canEdit(p_oTask) ? 3 : 1),
			new Dimension(485, 285));
		m_oTask = p_oTask;

		// Absolute layout: every component is placed by setBounds, using the iLeft and iTop values
		// computed below.
		getContentPanel().setLayout(null);

		JPanel oCommonPanel = new JPanel();
		oCommonPanel.setLayout(null);

		// Field column x = 20 + 70 + 100 = 190. Rows sit at y = 20, 50, 80 (description, 80 high),
		// 170, 200 and 230.
		int iLeft = 20;
		int iTop = 20;
		int iGap = 30;

		int iLabelWidth = 100;
		int iLabelGap = 70;
		int iFieldWidth = 250;

		JLabel p_oLabel = null;

		// Line - Task name

		p_oLabel =
			addLabel(
				Labels.get("NAME"),
				oCommonPanel,
				true,
				iLeft,
				iTop,
				iLabelWidth,
				20);

		iLeft += iLabelGap + iLabelWidth;

		// The width 250 is written as a literal here but matches iFieldWidth.
		m_oNameTextfield =
			addNonEmptyTextfield(oCommonPanel, p_oLabel, iLeft, iTop, 250, 20);
		m_oNameTextfield.setText(m_oTask.getName());
		m_oNameTextfield.setEditable(_canEdit(p_oTask));

		// Line - Task shortname

		iLeft = 20;
		iTop += iGap;

		p_oLabel =
			addLabel(
				Labels.get("SHORTNAME"),
				oCommonPanel,
				true,
				iLeft,
				iTop,
				iLabelWidth,
				20);

		iLeft += iLabelGap + iLabelWidth;

		m_oShortnameTextfield =
			addMaxLengthTextfield(oCommonPanel, p_oLabel, iLeft, iTop, 100, 20);
		m_oShortnameTextfield.setText(m_oTask.getShortName());
		// The shortname is capped at 5 characters, the same limit the create dialog uses.
		m_oShortnameTextfield.setMaxTextLength(5);
		m_oShortnameTextfield.setEditable(_canEdit(p_oTask));

		// Line - Task description

		iLeft = 20;
		iTop += iGap;

		p_oLabel =
			addLabel(
				Labels.get("DESCRIPTION"),
				oCommonPanel,
				true,
				iLeft,
				iTop,
				iLabelWidth,
				20);

		iLeft += iLabelGap + iLabelWidth;

		m_oDescriptionTextArea =
			super.addTextarea(oCommonPanel, true, iLeft, iTop, iFieldWidth, 80);
		m_oDescriptionTextArea.setEditable(_canEdit(p_oTask));
		m_oDescriptionTextArea.setLineWrap(true);
		m_oDescriptionTextArea.setWrapStyleWord(true);

		m_oDescriptionTextArea.setText(m_oTask.getDescription());

		// Line - Project

		iLeft = 20;
		iTop += 90;

		p_oLabel =
			addLabel(
				Labels.get("PROJECT"),
				oCommonPanel,
				true,
				iLeft,
				iTop,
				iLabelWidth,
				20);

		iLeft += iLabelGap + iLabelWidth;

		m_oProjectComboBox =
			addComboBox(
				oCommonPanel,
				ProjectList.getInstance().getProjectComboBoxModel(),
				iLeft,
				iTop,
				200,
				20);
		// The combo is preset to the task's own project and always disabled, so onOK's duplicate
		// checks always run against that project.
		m_oProjectComboBox.setSelectedItem(p_oTask.getProject());
		m_oProjectComboBox.setEnabled(false);

				// Zeile - Default Category

				iLeft = 20;
				iTop += iGap;

				// The category and type labels are 150 wide, and iLeft += 170 puts their values at
				// x = 190, the same column as the fields above.
				p_oLabel =
					addLabel(
						Labels.get("DEFAULTCATEGORY"),
						oCommonPanel,
						true,
						iLeft,
						iTop,
						150,
						20);

				iLeft += 170;

				m_oDefaultCategoryComboBox =
					addComboBox(
						oCommonPanel,
						CategoryList.getCategoriesComboBoxModel(),
						iLeft,
						iTop,
						200,
						20);
				m_oDefaultCategoryComboBox.setSelectedItem(
					m_oTask.getDefaultCCategory());
				m_oDefaultCategoryComboBox.setEnabled(_canEdit(p_oTask));

		// zeile - task type
		iLeft = 20;
		iTop += 30;

		p_oLabel =
			addLabel(
				Labels.get("TASK_TYPE"),
				oCommonPanel,
				true,
				iLeft,
				iTop,
				150,
				20);
		iLeft += 170;

		// The order of these checks matters. A subscribed task is labelled as subscribed even if
		// it is also broadcast, and the "not yet broadcasted" text applies only when the task
		// itself is not broadcast but its project is.
		if (p_oTask.isSubscibed())
			p_oLabel =
				addLabel(
					Labels.get("TASK_TYPE_TEAM_SUBSCRIBED"),
					oCommonPanel,
					false,
					iLeft,
					iTop,
					290,
					20);

		else if (p_oTask.isBroadcasted())
			p_oLabel =
				addLabel(
					Labels.get("TASK_TYPE_TEAM_BROADCASTED"),
					oCommonPanel,
					false,
					iLeft,
					iTop,
					290,
					20);

		else if (p_oTask.getProject().isBroadcasted())
			p_oLabel =
				addLabel(
					Labels.get("TASK_TYPE_NOT_YET_BROADCASTED"),
					oCommonPanel,
					false,
					iLeft,
					iTop,
					290,
					20);
		else
			p_oLabel =
				addLabel(
					Labels.get("TASK_TYPE_SINGLE"),
					oCommonPanel,
					false,
					iLeft,
					iTop,
					290,
					20);

		// StatisticsPanel

		JPanel oStatisticsPanel = new JPanel();
		oStatisticsPanel.setLayout(new BorderLayout());
		oStatisticsPanel.setBorder(new CFlatButtonBorder(CFlatButtonBorder.EState.LOWERED));

		// An explicit column model is used. Model column 0 (attribute label) starts 100 wide and
		// column 1 (value) starts 200 wide; both index into m_aData's columns.
		DefaultTableColumnModel oDTCM = new DefaultTableColumnModel();

		TableColumn LeftColumn = new TableColumn(0, 100);
		TableColumn RightColumn = new TableColumn(1, 200);

		LeftColumn.setHeaderValue(Labels.get("ATTRIBUTE"));
		RightColumn.setHeaderValue(Labels.get("VALUE"));

		oDTCM.addColumn(LeftColumn);
		oDTCM.addColumn(RightColumn);

		CPropertiesTableModel oTM = new CPropertiesTableModel();
		oTM.setDataSource(p_oTask);

		JTable oTable = new JTable(oTM, oDTCM);
		// The table is not inside a JScrollPane, so JTable does not show its header itself. The
		// header is added to the NORTH of the BorderLayout by hand.
		JTableHeader h = oTable.getTableHeader();

		oStatisticsPanel.add(h, BorderLayout.NORTH);
		oStatisticsPanel.add(oTable, BorderLayout.CENTER);

		// wrapper panel with null layout, so the StatisticsPanel keeps its own bounds inside the tab
		JPanel oStatisticsWrapperPanel = new JPanel();
		oStatisticsWrapperPanel.setLayout(null);
		// The preferred height is read after the header and table are added, so the panel is tall
		// enough for all nine rows. Without the null-layout wrapper, the tab would stretch the
		// panel.
		oStatisticsPanel.setBounds(10, 10, 460, oStatisticsPanel.getPreferredSize().height);
		oStatisticsWrapperPanel.add(oStatisticsPanel);

		JTabbedPane oTabbedPane = new JTabbedPane();

		oCommonPanel.setOpaque(false);
		oTabbedPane.addTab(Labels.get("COMMON"), oCommonPanel);

		oStatisticsWrapperPanel.setOpaque(false);
		oTabbedPane.addTab(Labels.get("STATISTICS"), oStatisticsWrapperPanel);

		// The tab pane fills the 485x285 area that was passed to super as the dialog size.
		oTabbedPane.setBounds(0, 0, 485, 285);
		getContentPanel().add(oTabbedPane);
	}

	/**
	 * True only when the project is open and the task is neither subscribed nor broadcast. It
	 * needs getProject() to be non-null.
	 */
	private static boolean _canEdit(final CTaskImpl p_oTask)
	{
		return !p_oTask.getProject().isClosed() && !p_oTask.isSubscibed()&& !p_oTask.isBroadcasted();
	}

	public boolean onOK()
	{
		// A non-null result from the validation list means a registered field, such as the
		// non-empty name, failed. In that case nothing is checked or written.
		if (evaluateValidationList(true, true) != null)
			return false;

		String strMsgNameValid =
			StringFunctions.isNameValid(m_oNameTextfield.getText());

		String strMsgShortNameValid =
			StringFunctions.isTaskShortNameValid(m_oShortnameTextfield.getText());

		CProjectImpl oSelectedProject =
			(CProjectImpl) m_oProjectComboBox.getSelectedItem();

		if (strMsgNameValid != null)
		{
			setErrorText(strMsgNameValid);
			return false;
		}

		if (strMsgShortNameValid != null)
		{
			setErrorText(strMsgShortNameValid);
			return false;
		}

		// The edited task is passed as the first argument, where the create dialog passes null for
		// a task that does not exist yet.
		if (!oSelectedProject
			.isTaskNameValid(m_oTask, m_oNameTextfield.getText()))
		{
			setErrorText(Labels.get("MSG_DUPLICATE_TASK_NAME"));
			return false;
		}

		if (!oSelectedProject
			.isTaskShortNameValid(m_oTask, m_oShortnameTextfield.getText()))
		{
			setErrorText(Labels.get("MSG_DUPLICATE_TASK_SHORTNAME"));
			return false;
		}

		// The task is changed only after every check has passed, so a rejected OK leaves it
		// untouched.
		m_strName = m_oNameTextfield.getText();
		m_oTask.setName(m_strName);
		m_strShortName = m_oShortnameTextfield.getText();
		m_oTask.setShortName(m_strShortName);
		m_strDescription = m_oDescriptionTextArea.getText();
		m_oTask.setDescription(m_strDescription);

		CategoryList.CCategory oCategory = (CategoryList.CCategory)
			m_oDefaultCategoryComboBox.getSelectedItem();

			// The project is deliberately not set here, matching the disabled project combo.
			m_oTask.setDefaultCategory(oCategory);

		return true;
	}

	/* **************************************************************
	 *                                                              *
	 * Task properties table model                                  *
	 *                                                              *
	 ****************************************************************/
	class CPropertiesTableModel extends AbstractTableModel
	{
		/**
		 * These are row indices into m_aData. setDataSource uses the matching literal indices.
		 * Note that not-yet-accepted is row 6 and not-accepted is row 7.
		 */
		private static final int PROP_CREATED_AT = 0;

		private static final int PROP_SUBSCRIBED_AT = 1;
		
		private static final int PROP_EFFORT_COUNT = 2;

		private static final int PROP_REPLICATEDEFFORT_COUNT = 3;

		private static final int PROP_NOTREPLICATEDEFFORT_COUNT = 4;
		
		private static final int PROP_ACCEPTED_EFFORT_COUNT = 5;

		private static final int PROP_NOTYETACCEPTED_EFFORT_COUNT = 6;

		private static final int PROP_NOTACCEPTED_EFFORT_COUNT = 7;		

		private static final int PROP_ACCUMULATED_DURATION = 8;
				
		
		/**
		 * Column 0 holds the label and column 1 the value. The created and subscribed values stay
		 * null when the task has no such date.
		 */
		String[][] m_aData =
			{ 

				{ Labels.get("PROP_CREATED_AT"), null },
				{ Labels.get("PROP_SUBSCRIBED_AT"), null },
				{ Labels.get("PROP_EFFORT_COUNT"), null },
				{ Labels.get("PROP_REPLICATEDEFFORT_COUNT"), null },
				{ Labels.get("PROP_NOTREPLICATEDEFFORT_COUNT"), null },
				{ Labels.get("PROP_ACCEPTED_EFFORT_COUNT"), null },
				{ Labels.get("PROP_NOTYETACCEPTED_EFFORT_COUNT"), null },
				{ Labels.get("PROP_NOTACCEPTED_EFFORT_COUNT"), null },
				{ Labels.get("PROP_ACCUMULATED_DURATION"), null }
				};

		public CPropertiesTableModel()
		{
			super();
		}
		
		/**
		 * There is no bounds check; JTable only asks within getRowCount() by getColumnCount().
		 */
		public Object getValueAt(int row, int column)
		{
			return m_aData[row][column];
		}

		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount()
		{
			return m_aData.length;
		}

		/**
		 * Fills column 1 once, before the JTable is built, which is why no change event is fired.
		 */
		public void setDataSource(final CTaskImpl _oTask)
		{
			// Statistic data of the task
			int iEffortCount = 0;
			int iAcceptedEffortCount = 0;
			int iNotAcceptedEffortCount = 0;
			int iNotYetAcceptedEffortCount = 0;
			
			int iReplicatedEffortCount;
			int iNotReplicatedEffortCount;

			if (_oTask.getCreatedAt() != null)
				m_aData[0][1] =
					DateTime.getDateTimeString(
						_oTask.getCreatedAt());

			if (_oTask.getSubscribedAt() != null)
					m_aData[1][1] =	DateTime.getDateTimeString(_oTask.getSubscribedAt());
						
			iEffortCount = _oTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
			m_aData[2][1] = Integer.toString(iEffortCount);
			
			iReplicatedEffortCount = _oTask.getStatistic().getFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT);
			m_aData[3][1] = Integer.toString(iReplicatedEffortCount);

			// Derived value: 10 efforts with 7 replicated gives 3 not replicated.
			iNotReplicatedEffortCount = iEffortCount - iReplicatedEffortCount;
			m_aData[4][1] = Integer.toString(iNotReplicatedEffortCount);
	
			iAcceptedEffortCount = _oTask.getStatistic().getFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT);
			m_aData[5][1] = Integer.toString(iAcceptedEffortCount);

			iNotAcceptedEffortCount = _oTask.getStatistic().getFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT);
			// Row 7 is filled before row 6 because the not-yet-accepted count needs the
			// not-accepted count.
			m_aData[7][1] = Integer.toString(iNotAcceptedEffortCount);
			
			// Example: 10 efforts, 6 accepted and 1 not accepted gives 10 - 6 - 1 = 3 not yet
			// accepted.
			iNotYetAcceptedEffortCount = iEffortCount - iAcceptedEffortCount - iNotAcceptedEffortCount;
			m_aData[6][1] = Integer.toString(iNotYetAcceptedEffortCount);

			m_aData[8][1] = DateTime.getDurationString(
				_oTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM),
				false);
		}
	}
}
