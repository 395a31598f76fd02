package de.dalbedor.view.dialogs.task;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.StringFunctions;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

/**
 * CDlgTaskCreateTask is a ADialogEx that
 * collects all necessary information
 * for the creation of a new Task.
 * 
 */
public class CDlgTaskCreateTask extends ADialogEx
{
	/* *************************************
	 *                                     *
	 * CONSTANTS                           *
	 *                                     *
	 ***************************************/
	private static final int LABEL_WIDTH = (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows)? 100:130;

	private static final int LABEL_FIELD_GAP = 20;

	private static final int FIELD_WIDTH = (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows)? 250:300;

	/**
	 * Used for the result of onOK() (the new task)
	 */
	CTaskImpl m_oCreatedTask = null;

	/**
	 * Set once the user has changed the shortname himself;
	 * from then on it is no longer filled from the name
	 */
	boolean m_bShortNameChangesHaveOccured = false;

	/**
	 * The TextField for Task names
	 */
	CNonEmptyTextfield m_oNameTextfield = null;

	/**
	 * TextFiled for Task shortnames
	 */
	CTextFieldEx m_oShortnameTextfield = null;

	/**
	 * TextArea for Task descriptions
	 */
	JTextArea m_oDescriptionTextArea = null;

	/**
	 * Connects the task to a project
	 */
	JComboBox m_oProjectComboBox = null;

	/**
	 * Default category of the task
	 */
	JComboBox m_oDefaultCategoryComboBox = null;

	/**
	 * setups the gui
	 */
	public CDlgTaskCreateTask(final CProjectImpl p_oSelectedProject, final CategoryList.CCategory p_oSelectedCategory)
	{
		// The dialog is exactly one label column, one gap and one field column wide: 100 + 20 +
		// 250 = 370 on Windows, 130 + 20 + 300 = 450 elsewhere.
		super(
			MainController.getInstance().getMainWindow(),
			Labels.get("CDLGTASKCREATETASK"),
			Labels.get("CDLGTASKCREATETASK_SUBTITLE"),
			"images/dialog-icon-task.png",
			true,
			Labels.get("BUTTON_CREATE"),
			3,
			new Dimension(LABEL_WIDTH + LABEL_FIELD_GAP + FIELD_WIDTH, 200));

		// With a null layout every component is placed only by the bounds passed below. Each row
		// resets iLeft to 0 and moves iTop down.
		this.getContentPanel().setLayout(null);

		int iLeft = 0;
		int iTop = 0;
		// Rows are 20 pixels high, so a pitch of 30 leaves 10 pixels between rows.
		int iGap = 30;

		JLabel p_oLabel = null;

		// Zeile - Task Name

		p_oLabel = addLabel(Labels.get("NAME"), this.getContentPanel(), true, iLeft, iTop, LABEL_WIDTH, 20);
		// The field column starts right after the label and the gap, e.g. 100 + 20 = 120 on
		// Windows.
		iLeft += LABEL_WIDTH + LABEL_FIELD_GAP;

		m_oNameTextfield = addNonEmptyTextfield(this.getContentPanel(), p_oLabel, iLeft, iTop, FIELD_WIDTH, 20);
		m_oNameTextfield.addFocusListener(new CNameFocusListener());

		// Zeile - Task Shortname

		iTop += iGap;
		iLeft = 0;

		p_oLabel = addLabel(Labels.get("SHORTNAME"), this.getContentPanel(), true, iLeft, iTop, LABEL_WIDTH, 20);
		iLeft += LABEL_WIDTH + LABEL_FIELD_GAP;

		m_oShortnameTextfield = addMaxLengthTextfield(this.getContentPanel(), p_oLabel, iLeft, iTop, 100, 20);
		m_oShortnameTextfield.addFocusListener(new CShortNameFocusListener());
		// The 5-character limit matches the at most 5 characters the name listener copies in, so
		// an auto-filled shortname always fits.
		m_oShortnameTextfield.setMaxTextLength(5);

		// Zeile - Task Description

		iTop += iGap;
		iLeft = 0;

		p_oLabel = addLabel(Labels.get("DESCRIPTION"), this.getContentPanel(), true, iLeft, iTop, LABEL_WIDTH, 20);
		iLeft += LABEL_WIDTH + LABEL_FIELD_GAP;

		// The description area is 80 high, so the next row is placed 90 below it instead of the
		// usual 30.
		m_oDescriptionTextArea =
			super.addTextarea(this.getContentPanel(), true, iLeft, iTop, FIELD_WIDTH, 80);
			m_oDescriptionTextArea.setLineWrap(true);
			m_oDescriptionTextArea.setWrapStyleWord(true);

			// Zeile - Project

			iTop += 90;
			iLeft = 0;

			p_oLabel = addLabel(Labels.get("PROJECT"), this.getContentPanel(), true, iLeft, iTop, LABEL_WIDTH, 20);
			iLeft += LABEL_WIDTH + LABEL_FIELD_GAP;

			// onOK casts the selected entry of this list to CProjectImpl and calls methods on it.
			m_oProjectComboBox =
				addComboBox(
					this.getContentPanel(),
					ProjectList
						.getInstance()
						.getProjectsForTaskCreation(),
					iLeft,
					iTop,
					FIELD_WIDTH,
					20);

			// Without a preselected project the combo box keeps its own initial selection.
			if (p_oSelectedProject != null)
				m_oProjectComboBox.setSelectedItem(p_oSelectedProject);

				// Zeile - Default Category

				iTop += 30;
				iLeft = 0;

				p_oLabel = addLabel(Labels.get("DEFAULTCATEGORY"), this.getContentPanel(), true, iLeft, iTop, LABEL_WIDTH, 20);
				iLeft += LABEL_WIDTH + LABEL_FIELD_GAP;

				m_oDefaultCategoryComboBox =
					addComboBox(
						this.getContentPanel(),
						CategoryList.getCategoriesComboBoxModel(),
						iLeft,
						iTop,
						FIELD_WIDTH,
						20);

				if (p_oSelectedCategory != null)
					m_oDefaultCategoryComboBox.setSelectedItem(p_oSelectedCategory);
	}

	/**
	 * Validates the input and creates the task
	 */
	public boolean onOK()
	{
		// Base-class validation runs first; a non-null result means a field already failed and
		// nothing else is checked.
		if (evaluateValidationList(true, true) != null)
			return false;

		String strMsgNameValid =
			StringFunctions.isNameValid(m_oNameTextfield.getText());

		String strMsgShortNameValid =
			StringFunctions.isTaskShortNameValid(m_oShortnameTextfield.getText());

		CProjectImpl oSelectedProject =
			(CProjectImpl) m_oProjectComboBox.getSelectedItem();

		// Format checks come before the per-project uniqueness checks. The first failure sets the
		// error text and stops, so only one message shows at a time.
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

		// Null is passed as the task because the new task does not exist yet; the properties
		// dialog passes the edited task here.
		if (!oSelectedProject
			.isTaskNameValid(null, m_oNameTextfield.getText()))
		{
			setErrorText(Labels.get("MSG_DUPLICATE_TASK_NAME"));
			return false;
		}

		if (!oSelectedProject
			.isTaskShortNameValid(null, m_oShortnameTextfield.getText()))
		{
			setErrorText(Labels.get("MSG_DUPLICATE_TASK_SHORTNAME"));
			return false;
		}

		// The task is only created once every check has passed, so a failed onOK leaves
		// m_oCreatedTask unchanged.
		m_oCreatedTask = CTaskImpl.create();
		m_oCreatedTask.setName(m_oNameTextfield.getText());
		m_oCreatedTask.setShortName(m_oShortnameTextfield.getText());
		m_oCreatedTask.setDescription(m_oDescriptionTextArea.getText());
		m_oCreatedTask.setProject(
			(CProjectImpl) m_oProjectComboBox.getSelectedItem());
		m_oCreatedTask.setDefaultCategory(
			(CategoryList.CCategory) m_oDefaultCategoryComboBox.getSelectedItem());

		return true;
	}

	/**
	 * Returns null until onOK has returned true.
	 */
	public CTaskImpl getCreatedTask()
	{
		return m_oCreatedTask;
	}

	/* **************************************************************
	 *                                                              *
	 * TaskName FocusListener - To get the automatic creation of    *
	 * Tasks working (depending on what the user has typed in       *
	 * and what he has changed himself)                             *
	 *                                                              *
	 ****************************************************************/
	class CNameFocusListener implements FocusListener
	{
		public CNameFocusListener()
		{
		}

		public void focusGained(FocusEvent _oFocusEvent)
		{
		}

		/**
		 * Trims the name and writes it back. As long as the user has not edited the shortname, the
		 * shortname is refilled from the trimmed name.
		 */
		public void focusLost(FocusEvent _oFocusEvent)
		{
			String strContents = null;
			String strComputedShortName = null;
			int iContentsLength = 0;
			int iCutLength = 0;

			strContents = m_oNameTextfield.getText();
			if (!strContents.trim().equals(""))
			{
				strContents = strContents.trim();
				m_oNameTextfield.setText(strContents);

				// das auffüllen findet nur statt, wenn die shortname noch nicht geändert wurde

				if (!m_bShortNameChangesHaveOccured)
				{
					// Example: "Planning" becomes "PLANN"; a 2-character name "ab" becomes "AB".
					iContentsLength = strContents.length();

					// höchstens 5 Zeichen des Namens übernehmen
					iCutLength = (iContentsLength > 5) ? 5 : iContentsLength;

					strComputedShortName = strContents.substring(0, iCutLength);
					strComputedShortName =
						strComputedShortName.toUpperCase();

					// setze shortname auf berechneten inhalt
					m_oShortnameTextfield.setText(strComputedShortName);
				}
			}
		}
	}

	/* **************************************************************
	 *                                                              *
	 * ShortName FocusListener - To get the automatic creation of   *
	 * Tasks working (depending on what the user has typed in       *
	 * and what he has changed himself)                             *
	 *                                                              *
	 ****************************************************************/
	public class CShortNameFocusListener implements FocusListener
	{
		/**
		 * Snapshot taken on focus gain, compared with the text on focus loss.
		 */
		private String m_strContentAtBegin = null;
		private String m_strContentAtEnd = null;

		public CShortNameFocusListener()
		{
		}

		public void focusGained(FocusEvent _oFocusEvent)
		{
			m_strContentAtBegin = m_oShortnameTextfield.getText();
		}

		public void focusLost(FocusEvent _oFocusEvent)
		{
			m_strContentAtEnd = m_oShortnameTextfield.getText();

			// Only a real change in text sets the flag. Focusing the field and leaving it
			// unchanged keeps the autofill active. The flag is never reset, so one edit stops
			// autofill for the rest of the dialog.
			if (!m_strContentAtBegin.equals(m_strContentAtEnd))
			{
				m_bShortNameChangesHaveOccured = true;
			}
		}
	}
}
