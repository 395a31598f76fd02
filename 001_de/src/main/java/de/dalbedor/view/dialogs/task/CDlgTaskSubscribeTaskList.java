/*
 * A modal dialog that lists the given tasks in a multi-select list. onOK copies the selected
 * entries into a vector that getTaskVector returns. Until onOK succeeds, that vector is null.
 */
package de.dalbedor.view.dialogs.task;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;
import de.wb.view.CSelectedList;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog to pick the tasks to subscribe
 * 
 */
public class CDlgTaskSubscribeTaskList extends ADialogEx
{
	private CSelectedList m_oTaskList = null;

	private Vector<CTaskImpl> m_oSelectedTaskVector = null;

	public CDlgTaskSubscribeTaskList(Vector p_oTaskVector)
	{
		super(MainController.getInstance().getMainWindow(),
		Labels.get("CDLGTASKSUBSCRIBETASK"),
		Labels.get("CDLGTASKSUBSCRIBETASK_SUBTITLE"),
		"images/dialog-icon-task-server.png",
		true,
		Labels.get("BUTTON_SUBSCRIBE"), 3,
		new Dimension(310, 280));

		// LAYOUT 

		getContentPanel().setLayout(null);

		addLabel(Labels.get("AVAILABLE_TASKS"), this.getContentPanel(), 
		true, 0, 0, 200, 20);

		// The onOK cast assumes every element of the given vector is a CTaskImpl.
		m_oTaskList = addSelectedList(p_oTaskVector);
		m_oTaskList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane oScrollPane = new JScrollPane(m_oTaskList);
		// The scroll pane starts at y = 30, just below the 20-high label at the top.
		oScrollPane.setBounds(10,30, 300, 250);
		
		getContentPanel().add(oScrollPane);
	}
	
	public Vector<CTaskImpl> getTaskVector()
	{
		return m_oSelectedTaskVector;
	}

	public boolean onOK()
	{
		if (evaluateValidationList(true, true) != null)
			return false;

		Object[] oArray = null;

		oArray = m_oTaskList.getSelectedValues();

		// The vector is created on the first OK and cleared on later ones, so earlier selections
		// do not linger.
		if (m_oSelectedTaskVector == null)
		{
			m_oSelectedTaskVector = new Vector<CTaskImpl>();
		} else
		{
			m_oSelectedTaskVector.removeAllElements();
		}

		// An empty selection yields an empty vector, and onOK still returns true.
		for (int i = 0; i < oArray.length; i++)
		{
			m_oSelectedTaskVector.addElement((CTaskImpl) oArray[i]);
		}
		
		return true;
	}
}
