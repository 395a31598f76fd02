/*
 * Builds a properties dialog for a work file and fills a read-only, two-column table with one
 * attribute/value row per property. The static showDialog is the only way in: it calls the private
 * constructor, which sets up the column model, has the inner table model load its data once
 * through setDataSource, and lays out the header and table in a bordered panel. The table model
 * keeps a fixed 18×2 String array whose captions are set at construction and whose values come
 * from the given person, the file, the MainController and ProjectList singletons, and the main
 * statistic.
 */
package de.dalbedor.view.dialogs.file;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CPersonImpl;
import de.dalbedor.model.CStatistic;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;

/**
 * Dialog zur Anzeige von Dateieigenschaften
 * 
 */
public class CDlgFileShowProperties extends ADialogEx
{
	/**
	 * Privater Konstruktor
	 * @param p_oPerson Person
	 * @param p_oWorkFile Arbeitsdatei
	 */
	private CDlgFileShowProperties(CPersonImpl p_oPerson, File p_oWorkFile)
	{
		// Only the close-button text is passed as a button label, and the dialog width is fixed at
		// 400; the -1 height is handed to ADialogEx unchanged.
		super(MainController.getInstance().getMainWindow(), Labels.get("CDLGFILESHOWPROPERTIES"), // Titel
				Labels.get("CDLGFILESHOWPROPERTIES_SUBTITLE"), // Untertitel
				"images/dialog-icon-properties.png", true, // Icon
				ADialogEx.CLOSE_BUTTON_TEXT.toString(),
				// Nur "Close"-Button
				1, new Dimension(400, -1));

		// Panel einrichten
		getContentPanel().setLayout(new BorderLayout());

		// The table sits directly in this panel with no scroll pane, so the lowered flat border is
		// the table's only frame.
		JPanel oStatisticsPanel = new JPanel();
		oStatisticsPanel.setLayout(new BorderLayout());
		oStatisticsPanel.setBorder(new CFlatButtonBorder(
							CFlatButtonBorder.EState.LOWERED));
 
		// JTable einrichten
		DefaultTableColumnModel oDTCM = new DefaultTableColumnModel();
		// The first TableColumn argument is the model column index: the left column shows the
		// caption (model column 0) and the right column shows the value (model column 1), starting
		// at 130 and 200 pixels wide.
		TableColumn LeftColumn = new TableColumn(0, 130);
		TableColumn RightColumn = new TableColumn(1, 200);
		LeftColumn.setHeaderValue(Labels.get("ATTRIBUTE"));
		RightColumn.setHeaderValue(Labels.get("VALUE"));
		oDTCM.addColumn(LeftColumn);
		oDTCM.addColumn(RightColumn);

		// Values are read once here, before the table exists; the model is local and is not filled
		// again anywhere in this class, so the dialog shows a snapshot.
		CWorkfilePropertiesTableModel oTM = new CWorkfilePropertiesTableModel();
		oTM.setDataSource(p_oPerson, p_oWorkFile);

		// Because a column model is supplied, JTable does not create columns from the model, so
		// the captions and widths set above are kept.
		JTable oTable = new JTable(oTM, oDTCM);
		// With no JScrollPane to place the header, the header is taken from the table and added to
		// the panel's NORTH slot by hand.
		JTableHeader h = oTable.getTableHeader();

		// Layout
		oStatisticsPanel.add(h, BorderLayout.NORTH);
		oStatisticsPanel.add(oTable, BorderLayout.CENTER);
		getContentPanel().add(oStatisticsPanel, BorderLayout.CENTER);
	}

	/**
	 * Erzeugt den Dialog und zeigt ihn an
	 * @param p_oPerson Person 
	 * @param p_oWorkFile Arbeitsdatei
	 */
	public static void showDialog(CPersonImpl p_oPerson, File p_oWorkFile)
	{
		// The constructor is private, so every instance is built here and shown right away.
		CDlgFileShowProperties oDlg = new CDlgFileShowProperties(p_oPerson, p_oWorkFile);
		oDlg.showDialog();
	}

	/**
	 * @see de.dalbedor.view.dialogs.ADialogEx#onOK()
	 */
	protected boolean onOK()
	{
		// Nothing in the dialog can be edited, so there is nothing to check before accepting.
		return true;
	}

	/**
	 * TableModel für die Anzeige der Statistikwerte
	 */
	class CWorkfilePropertiesTableModel extends AbstractTableModel
	{
		/**
		 * Each constant is a row index into m_aData and must match that array's row order, because
		 * setDataSource writes values only through these constants.
		 */
		private static final int WF_PROP_USER_FIRSTNAME = 0;
		private static final int WF_PROP_USER_NAME = 1;
		private static final int WF_PROP_USER_INITIALS = 2;
		private static final int WF_PROP_CREATED_AT = 3;
		private static final int WF_PROP_LASTSAVED_AT = 4;
		private static final int WF_PROP_FILENAME = 5;
		private static final int WF_PROP_SIZE = 6;

		private static final int WF_PROP_PROJECT_COUNT = 7;
		private static final int WF_PROP_SUBSCRIBEDPROJECT_COUNT = 8;

		private static final int WF_PROP_TASK_COUNT = 9;
		private static final int WF_PROP_SUBSCRIBEDTASK_COUNT = 10;

		private static final int WF_PROP_EFFORT_COUNT = 11;
		private static final int WF_PROP_REPLICATEDEFFORT_COUNT = 12;
		private static final int WF_PROP_NOTREPLICATEDEFFORT_COUNT = 13;
		private static final int WF_PROP_ACCEPTED_EFFORT_COUNT = 14;
		private static final int WF_PROP_NOTYETACCEPTED_EFFORT_COUNT = 15;
		private static final int WF_PROP_NOTACCEPTED_EFFORT_COUNT = 16;

		private static final int WF_PROP_ACCUMULATED_DURATION = 17;

		/** Datenbasis {{ColumnCaption,ColumnValue},..} */
		String m_aData[][] = {
				{ Labels.get("WF_PROP_USER_FIRSTNAME"), null }, // 0
				{ Labels.get("WF_PROP_USER_NAME"), null }, // 1
				{ Labels.get("WF_PROP_USER_INITIALS"), null }, // 2
				{ Labels.get("WF_PROP_CREATED_AT"), null }, // 3
				{ Labels.get("WF_PROP_LASTSAVED_AT"), null }, // 4
				{ Labels.get("WF_PROP_FILENAME"), null }, // 5
				{ Labels.get("WF_PROP_SIZE"), null }, // 6

				{ Labels.get("WF_PROP_PROJECT_COUNT"), null }, // 7
				{ Labels.get("WF_PROP_SUBSCRIBEDPROJECT_COUNT"), null }, // 8

				{ Labels.get("WF_PROP_TASK_COUNT"), null }, // 9
				{ Labels.get("WF_PROP_SUBSCRIBEDTASK_COUNT"), null }, // 10

				{ Labels.get("WF_PROP_EFFORT_COUNT"), null }, // 11
				{ Labels.get("WF_PROP_REPLICATEDEFFORT_COUNT"), null }, // 12
				{ Labels.get("WF_PROP_NOTREPLICATEDEFFORT_COUNT"), null },// 13
				{ Labels.get("WF_PROP_ACCEPTED_EFFORT_COUNT"), null }, // 14
				{ Labels.get("WF_PROP_NOTYETACCEPTED_EFFORT_COUNT"), null },// 15
				{ Labels.get("WF_PROP_NOTACCEPTED_EFFORT_COUNT"), null }, // 16
				{ Labels.get("WF_PROP_ACCUMULATED_DURATION"), null } // 17

		};

		/** @see javax.swing.table.TableModel#getValueAt(int, int) */
		public Object getValueAt(int row, int column)
		{
			// Column 0 holds the caption and column 1 the value; a value stays null until
			// setDataSource has run.
			return m_aData[row][column];
		}

		/** @see javax.swing.table.TableModel#getColumnCount() */
		public int getColumnCount()
		{
			// This count must match the two TableColumns added to the column model in the
			// constructor.
			return 2;
		}

		/** @see javax.swing.table.TableModel#getRowCount() */
		public int getRowCount()
		{
			// The row count comes from the array length, so it is 18.
			return m_aData.length;
		}

		/** bezieht sich nur auf die Hauptstatistik */
		public void setDataSource(CPersonImpl _oUser, File _oWorkfile)
		{
			// hol mir mal eben benötigte Statistikdaten
			CStatistic oMainStatistic = ProjectList.getInstance()
					.getStatistic();
			// Only the replicated count is read; the non-replicated count is the remainder. For
			// example, 50 efforts with 30 replicated gives 20 not replicated.
			int iEffortCount = oMainStatistic.getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
			int iReplicatedEffortCount = oMainStatistic.getFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT);
			int iNotReplicatedEffortCount = iEffortCount
					- iReplicatedEffortCount;

			// The not-yet-accepted count is derived as total minus accepted minus rejected; for
			// example, 50 − 35 − 5 = 10.
			int iAcceptedEffortCount = oMainStatistic.getFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT);
			int iNotAcceptedEffortCount = oMainStatistic.getFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT);
			int iNotYetAcceptedEffortCount = iEffortCount
					- iAcceptedEffortCount - iNotAcceptedEffortCount;

			// The sum is passed raw to DateTime.getDurationString further down, which does the
			// formatting.
			int iAccumulatedDuration = oMainStatistic.getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM);

			// _oUser and _oWorkfile are dereferenced without checks, so a null argument throws a
			// NullPointerException while the dialog is being built.
			m_aData[WF_PROP_USER_FIRSTNAME][1] = _oUser.getFirstName();
			m_aData[WF_PROP_USER_NAME][1] = _oUser.getName();
			m_aData[WF_PROP_USER_INITIALS][1] = _oUser.getInitials();
			// The creation and last-save times come from the MainController, not from the file's
			// own timestamps.
			m_aData[WF_PROP_CREATED_AT][1] = DateTime
					.getDateTimeString(MainController.getInstance().getCreatedAt());
			m_aData[WF_PROP_LASTSAVED_AT][1] = DateTime
					.getDateTimeString(MainController.getInstance().getLastSaved());
			// getName gives only the last path element, without the directory.
			m_aData[WF_PROP_FILENAME][1] = _oWorkfile.getName();

			// File.length returns bytes, or 0 if the file does not exist; %,d adds the locale's
			// grouping separator, so 1234567 becomes 1,234,567 in an English locale.
			Long oFileSizeInB = new Long(_oWorkfile.length());
			m_aData[WF_PROP_SIZE][1] = String.format("%,d", oFileSizeInB)
					;

			// Project and task counts are taken straight from the ProjectList singleton rather
			// than from the statistic object.
			m_aData[WF_PROP_PROJECT_COUNT][1] = Integer.toString(ProjectList
					.getInstance().getProjectCount());
			m_aData[WF_PROP_SUBSCRIBEDPROJECT_COUNT][1] = Integer
					.toString(ProjectList.getInstance()
							.getSubscribedProjectCount());
			m_aData[WF_PROP_TASK_COUNT][1] = Integer.toString(ProjectList
					.getInstance().getTaskCount());
			m_aData[WF_PROP_SUBSCRIBEDTASK_COUNT][1] = Integer
					.toString(ProjectList.getInstance()
							.getSubscribedTaskCount());
			m_aData[WF_PROP_EFFORT_COUNT][1] = Integer
					.toString(iEffortCount);
			m_aData[WF_PROP_REPLICATEDEFFORT_COUNT][1] = Integer
					.toString(iReplicatedEffortCount);
			m_aData[WF_PROP_NOTREPLICATEDEFFORT_COUNT][1] = Integer
					.toString(iNotReplicatedEffortCount);
			m_aData[WF_PROP_ACCEPTED_EFFORT_COUNT][1] = Integer
					.toString(iAcceptedEffortCount);
			m_aData[WF_PROP_NOTACCEPTED_EFFORT_COUNT][1] = Integer
					.toString(iNotAcceptedEffortCount);
			// Rows are addressed through the constants, so the order of these assignments does not
			// matter even where it differs from the row order.
			m_aData[WF_PROP_NOTYETACCEPTED_EFFORT_COUNT][1] = Integer
					.toString(iNotYetAcceptedEffortCount);

			m_aData[WF_PROP_ACCUMULATED_DURATION][1] = DateTime
					.getDurationString(iAccumulatedDuration, false);

		}
	}
}
