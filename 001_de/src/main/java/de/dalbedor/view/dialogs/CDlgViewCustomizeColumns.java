/*
 * Lets the user rename a view and choose and order its displayed columns by moving CColumn entries
 * between two single-selection lists. The constructor fills the left model from the unused columns
 * and the right model from the current ones. actionPerformed moves or reorders entries in these
 * two models. onOK turns the right model's order into a vector of column types and stores the
 * edited name. Callers read getNewViewName and getColumns after OK; both return null until onOK
 * has succeeded once.
 */
package de.dalbedor.view.dialogs;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CColumn;
import de.dalbedor.model.CColumnModel;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dieser Dialog dient dazu, Spaltenanordnungen der View zu bearbeiten.
 * 
 */
public class CDlgViewCustomizeColumns extends ADialogEx implements
		ActionListener {

	// Attribute
	// instantiierte Komponenten
	private JList m_oAvailableColumnsList = null;
	private JList m_oSelectedColumnsList = null;
	private JButton m_oUpButton = null;
	private JButton m_oDownButton = null;
	private JButton m_oLeftButton = null;
	private JButton m_oRightButton = null;
	/**
	 * Built anew on each successful OK, in the top-to-bottom order of the right list; null before
	 * that.
	 */
	private Vector<CColumnModel.EColumnType> m_oSelectedColumnsVector = null; // Rückgabe
																	// Spalten
																	// als
																	// Vector
	private DefaultListModel m_oAvailableModel;
	private DefaultListModel m_oSelectedModel;
	private CNonEmptyTextfield m_oNameTextfield;
	private String m_strViewName;

	// Konstruktoren
	/**
	 * Konstruktor für einen Dialog, bei dem Views ihre Spalten einstellen
	 * können
	 */
	public CDlgViewCustomizeColumns(Vector<CColumn> p_oColumns,
			Vector<CColumn> p_oUnusedColumns, String p_strOldName) {
		super(MainController.getInstance().getMainWindow(), Labels
				.get("CDLGVIEWCUSTOMIZECOLUMNS"), Labels
				.get("CDLGVIEWCUSTOMIZECOLUMNS_SUBTITLE"),
				"images/dialog-icon-customize-view.png", true,
				ADialogEx.OK_BUTTON_TEXT.toString(), 3, new Dimension(545, 285));

		// With a null layout every component below is placed by the absolute pixel bounds passed
		// to it, so moving one means checking the others; e.g. the arrow buttons at x 215 sit
		// between the left list ending at x 190 and the right list starting at x 305.
		getContentPanel().setLayout(null);

		// Namensfeld
		JLabel oLabel = addLabel(Labels.get("VIEW_NAME"), getContentPanel(),
				true, 0, 0, 150, 20);
		m_oNameTextfield = addNonEmptyTextfield(getContentPanel(), oLabel, 25,
				120, 0, 330, 20);
		// Prefilled with the current name, so an OK without edits returns that name unchanged.
		m_oNameTextfield.setText(p_strOldName);

		// linke Liste (alle verfügbaren Spalten)
		addLabel(Labels.get("AVAILABLE_COLUMNS"), getContentPanel(), true, 0,
				30, 150, 20);
		m_oAvailableModel = new DefaultListModel();
		// The models hold the CColumn objects themselves and entries only ever move between the
		// two models, which is what lets onOK cast every right-hand entry back to CColumn.
		for (Iterator i = p_oUnusedColumns.iterator(); i.hasNext();) {
			m_oAvailableModel.addElement(i.next());
		}
		// Liste einpflanzen (ermöglicht Selektion, Scrollen, ...
		// und speichert dafür ab)
		m_oAvailableColumnsList = addList(m_oAvailableModel);
		m_oAvailableColumnsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane oScrollPane = new JScrollPane(m_oAvailableColumnsList);
		oScrollPane.setBounds(0, 55, 190, 230);
		getContentPanel().add(oScrollPane);

		// rechte Liste (ausgewählte Spalten)
		addLabel(Labels.get("DISPLAYED_COLUMNS"), getContentPanel(), true, 305,
				30, 150, 20);
		m_oSelectedModel = new DefaultListModel();
		for (Iterator i = p_oColumns.iterator(); i.hasNext();) {
			m_oSelectedModel.addElement(i.next());
		}
		// Liste einpflanzen (ermöglicht Selektion, Scrollen, ...
		// und speichert dafür ab)
		m_oSelectedColumnsList = addNonEmptyList(m_oSelectedModel);
		m_oSelectedColumnsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		oScrollPane = new JScrollPane(m_oSelectedColumnsList);
		oScrollPane.setBounds(305, 55, 190, 230);
		getContentPanel().add(oScrollPane);

		// 4 Pfeil-Buttons
		m_oRightButton = addButtonWithIcon("images/arrow-right.png", ">", this,
				getContentPanel(), 215, 135, 60);
		m_oLeftButton = addButtonWithIcon("images/arrow-left.png", "<", this,
				getContentPanel(), 215, 165, 60);
		m_oUpButton = addButtonWithIcon("images/arrow-up.png", "^", this,
				getContentPanel(), 520, 130, 25);
		m_oDownButton = addButtonWithIcon("images/arrow-down.png", "v", this,
				getContentPanel(), 520, 185, 25);
	}

	// Methoden
	public String getNewViewName() {
		return m_strViewName;
	}

	public Vector<CColumnModel.EColumnType> getColumns() {
		return m_oSelectedColumnsVector;
	}

	// Called when "OK" is clicked
	@Override
	protected boolean onOK() {
		// A non-null validation result refuses OK before any result field is written, so the name
		// and the column vector keep their earlier values.
		if ((evaluateValidationList(true, true)) != null)
		{
			return false;
		}
		m_strViewName = m_oNameTextfield.getText();
		m_oSelectedColumnsVector = new Vector<CColumnModel.EColumnType>();

		// The order set with the up and down buttons becomes the column order; an empty right list
		// would yield an empty vector.
		for (int i = 0; i < m_oSelectedModel.getSize(); i++) {
			CColumn oThisColumn = (CColumn) m_oSelectedModel.get(i);
			m_oSelectedColumnsVector.add(oThisColumn.getColumnType());
		}
		return true;
	}

	public void actionPerformed(ActionEvent _oEvent) {
		if (_oEvent.getSource().equals(m_oUpButton)) {
			if (m_oSelectedColumnsList.isSelectionEmpty()) {
				return;
			}
			// The object is read before removal so it can be reinserted one place higher with the
			// selection following it; e.g. index 2 is removed, the same object inserted at 1, then
			// index 1 is selected.
			Object oObject = m_oSelectedColumnsList.getSelectedValue();
			int iIndex = m_oSelectedColumnsList.getSelectedIndex();
			if (iIndex != 0) { // nicht bereits am Anfang
				m_oSelectedModel.removeElementAt(iIndex);
				m_oSelectedModel.add(iIndex - 1, oObject);
				m_oSelectedColumnsList.setSelectedIndex(iIndex - 1);
			}

		} else if (_oEvent.getSource().equals(m_oDownButton)) {
			if (m_oSelectedColumnsList.isSelectionEmpty()) {
				return;
			}
			Object oObject = m_oSelectedColumnsList.getSelectedValue();
			int iIndex = m_oSelectedColumnsList.getSelectedIndex();
			// The last index is size minus one, so with five entries an item at index 4 stays put
			// while one at index 3 moves to 4.
			if (iIndex != (m_oSelectedModel.size() - 1)) { // nicht bereits am Ende
				m_oSelectedModel.removeElementAt(iIndex);
				m_oSelectedModel.add(iIndex + 1, oObject);
				m_oSelectedColumnsList.setSelectedIndex(iIndex + 1);
			}

		} else if (_oEvent.getSource().equals(m_oLeftButton)) {
			if (m_oSelectedColumnsList.isSelectionEmpty()) {
				return;
			}
			Object oObject = m_oSelectedColumnsList.getSelectedValue();
			// removeElement drops the first entry equal to the selected object; the column is
			// appended to the end of the left list rather than returned to its former position.
			m_oSelectedModel.removeElement(oObject);
			m_oAvailableModel.addElement(oObject);

		} else if (_oEvent.getSource().equals(m_oRightButton)) {
			if (m_oAvailableColumnsList.isSelectionEmpty()) {
				return;
			}
			Object oObject = m_oAvailableColumnsList.getSelectedValue();
			// Same move in the other direction: the column lands at the bottom of the right list
			// and becomes the last displayed column until moved up.
			m_oAvailableModel.removeElement(oObject);
			m_oSelectedModel.addElement(oObject);

		} else {
			// Any other event source only produces an error message; neither list changes.
			Shout
					.printErr("CDlgViewCustomizeColumns unbekanntes ActionEvent.");
		}
	}
}
