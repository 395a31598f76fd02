/*
 * Shows effort rows in a Swing table with per-row and per-column tooltips and an optional second
 * line for each row. The constructor turns on multi-row selection, turns off column auto-resizing,
 * registers CEffortTableRenderer for CEffortImpl cells, and builds one second-row callback from
 * the same table model. The header casts each column to CColumn, and the tooltip code casts the
 * model to CEffortTableModel, so the models passed in must be of those types. The row tooltip
 * concatenates labelled sections for the start and end time, replication, collisions, acceptance
 * and checking.
 */
package de.dalbedor.view;

import com.weldenex.ixml.labels.LString;

import de.dalbedor.controller.CViewController;
import de.dalbedor.model.CColumn;
import de.dalbedor.model.CColumnModel;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CEffortTableModel;
import de.dalbedor.resources.Labels;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import net.weldenex.mscl.mwt.widgets.CTableEx;

/**
 * The GUI-table for Efforts
 */
public class CEffortTable extends CTableEx {
	
	/**
	 * tooltip of table
	 */
	private static final LString TOOLTIP_HEADING = Labels.getLS("EffortTable.Tooltip.Heading");
	private static final LString TOOLTIP_REPLICATED_HEADING = Labels.getLS("EffortTable.Tooltip.Replicated.Heading");
	private static final LString TOOLTIP_REPLICATED_NOTPOSSIBLELEADER = Labels.getLS("EffortTable.Tooltip.Replicated.NotPossibleLeader");
	private static final LString TOOLTIP_REPLICATED_COLLECTED = Labels.getLS("EffortTable.Tooltip.Replicated.Collected");
	private static final LString TOOLTIP_REPLICATED_NOTPOSSIBLELOCAL = Labels.getLS("EffortTable.Tooltip.Replicated.NotPossibleLocal");
	private static final LString TOOLTIP_REPLICATED_NOTPOSSIBLELOCALTASK = Labels.getLS("EffortTable.Tooltip.Replicated.NotPossibleLocalTask");
	private static final LString TOOLTIP_REPLICATED_REPLICATED = Labels.getLS("EffortTable.Tooltip.Replicated.Replicated");
	private static final LString TOOLTIP_REPLICATED_NOTYET = Labels.getLS("EffortTable.Tooltip.Replicated.NotYet");
	private static final LString TOOLTIP_COLLISIONS_HEADING = Labels.getLS("EffortTable.Tooltip.Collisions.Heading");
	private static final LString TOOLTIP_COLLISIONS_YESONE = Labels.getLS("EffortTable.Tooltip.Collisions.YesOne");
	private static final LString TOOLTIP_COLLISIONS_YESMULTIPLE = Labels.getLS("EffortTable.Tooltip.Collisions.YesMultiple");
	private static final LString TOOLTIP_ACCEPTED_HEADING = Labels.getLS("EffortTable.Tooltip.Accepted.Heading");
	private static final LString TOOLTIP_CHECKED_HEADING = Labels.getLS("EffortTable.Tooltip.Checked.Heading");
	private static final LString TOOLTIP_YES = Labels.getLS("Text.Yes");
	private static final LString TOOLTIP_NO = Labels.getLS("Text.No");
	/**
	 * Built once in the constructor from the table model and passed again every time
	 * setEnableSecondRow(true) is called, so toggling the second row never rebuilds it.
	 */
	private final CTableEx.ISecondRowCallback mf_oSecondRowRenderer;
	
	
	/**
	 * column-header-renderer
	 */
	private class CTableHeaderEx extends JTableHeader {
		
		CTableHeaderEx(TableColumnModel p_oColumnModel) {
			super(p_oColumnModel);
		}
		
		/**
		 * tooltips for colum-headers
		 * @param p_oEvent the mouse-event
		 */
		public String getToolTipText(MouseEvent p_oEvent) {
			// getColumnIndexAtX returns -1 when the mouse is right of the last column, and then
			// the header shows an empty tooltip.
			int iIndex = columnModel.getColumnIndexAtX(p_oEvent.getPoint().x);
			
			if (iIndex >= 0) {
				// The cast requires every column in the column model to be a CColumn, and the
				// tooltip text comes from that column.
				CColumn oColumn = (CColumn) columnModel.getColumn(iIndex);
				return oColumn.getTooltip();
			}
			else
				return "";
		}
	}
	
	
	/**
	 * constructor for table
	 * @param p_oViewController ViewController-Object
	 * @param p_oTableModel TableModel-Object
	 * @param p_oColumnModel ColumnModel-Object
	 * @param p_oSelectionModel SelectionModel-Object
	 */
	public CEffortTable(CViewController p_oViewController, CEffortTableModel p_oTableModel, CColumnModel p_oColumnModel, ListSelectionModel p_oSelectionModel) {
		super(p_oTableModel, p_oColumnModel, p_oSelectionModel);
		// Multiple-interval mode allows selecting rows that are not next to each other. With
		// AUTO_RESIZE_OFF, columns keep their own widths instead of being squeezed to the viewport
		// width.
		super.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// JTable uses this renderer for columns whose model class is CEffortImpl.
		super.setDefaultRenderer(CEffortImpl.class, new CEffortTableRenderer());
		
		mf_oSecondRowRenderer = CEffortTableRenderer.createSecondRowRenderer(p_oTableModel);
	}
	
	/**
	 * default-table-header
	 */
	protected JTableHeader createDefaultTableHeader() {
		// JTable calls this factory to build its header, so the header tooltips come from
		// CTableHeaderEx; columnModel is JTable's protected field.
		return new CTableHeaderEx(columnModel);
	}

	
	/**
	 * Enabling passes the stored callback with 1 additional row and a second-row x offset of 20;
	 * disabling hands off to the superclass.
	 */
	public void setEnableSecondRow(boolean p_bEnable) {
	    if (p_bEnable) {
		super.enableSecondRow(mf_oSecondRowRenderer, 1, 20);
	    } else {
		super.disableSecondRow();
	    }	    
	}
	
	/**
	 * Enables the second row.
	 * @param p_oCallback second row callback
	 * @param p_iAdditionalRows additional rows
	 * @param p_iSecondRowXOffset second row offset
	 * @deprecated use {@link #setEnableSecondRow(boolean)} instead.
	 */
	@Deprecated
	public void enableSecondRow(ISecondRowCallback p_oCallback, int p_iAdditionalRows, int p_iSecondRowXOffset) {
	    // Passes the caller's own callback and sizes straight to the superclass, without using the
	    // stored callback.
	    super.enableSecondRow(p_oCallback, p_iAdditionalRows, p_iSecondRowXOffset);
	}
	
	/**
	 * Disables the second row.
	 * @deprecated use {@link #setEnableSecondRow(boolean)} instead.
	 */
	@Deprecated
	public void disableSecondRow() {
	    super.disableSecondRow();
	}
	
	//
	// TOOLTIPS FOR TABLE
	//
	
	/**
	 * interprets p_oEvent as event about mouse-move over the viewport of the table.
	 * The method than creates tooltipstext related to the position of the mouse
	 * @param p_oEvent the mouse-event
	 * @return the tooltip text for the row below the mouse-position
	 */
	public String getToolTipText(MouseEvent p_oEvent) {
		// rowAtPoint returns -1 below the last row, and then no tooltip text is produced.
		int iRowIndex = rowAtPoint(p_oEvent.getPoint());
		if (iRowIndex == -1)
			return "";
		
		CEffortTableModel oTableModel = (CEffortTableModel) getModel();
		CEffortImpl oEffort = oTableModel.getRow(iRowIndex);
		// The heading pattern takes one argument, the effort's formatted StartEndTime content.
		// Joining the LString constants to a String below uses their toString().
		String strTooltip = TOOLTIP_HEADING.format(new Object[]{oEffort.getContent(CColumnModel.EColumnType.StartEndTime)});

		//Replicated
		strTooltip += TOOLTIP_REPLICATED_HEADING;
		
		// The first matching case wins. A broadcast project reports "not possible (leader)" to the
		// owner and "collected" to others; otherwise a non-team project, then an unsubscribed
		// task, then the replicated flag decide. Example: a subscribed task in a non-broadcast
		// team project that is not yet replicated ends in NOTYET.
		if (oEffort.getProject().isBroadcasted()) {
			if (oEffort.isUserOwner())
				strTooltip += TOOLTIP_REPLICATED_NOTPOSSIBLELEADER;
			else
				strTooltip += TOOLTIP_REPLICATED_COLLECTED;
		}
		else if (!oEffort.getProject().isTeamProject())
			strTooltip += TOOLTIP_REPLICATED_NOTPOSSIBLELOCAL;
		else if (!oEffort.getTask().isSubscibed())
			strTooltip += TOOLTIP_REPLICATED_NOTPOSSIBLELOCALTASK;
		else if (oEffort.isReplicated())
			strTooltip += TOOLTIP_REPLICATED_REPLICATED;
		else
			strTooltip += TOOLTIP_REPLICATED_NOTYET;
		
		//Collisions
		strTooltip += TOOLTIP_COLLISIONS_HEADING;
		
		// No collision appends "No", one collision appends the single text, and more use the
		// multiple pattern with the count, e.g. 3 is passed as Integer 3.
		if (!oEffort.isColliding()) {
			strTooltip += TOOLTIP_NO;
		}
		else if (oEffort.getCollisionCount() == 1) {
			strTooltip += TOOLTIP_COLLISIONS_YESONE;
		}
		else {
			strTooltip += TOOLTIP_COLLISIONS_YESMULTIPLE.format(new Object[]{new Integer(oEffort.getCollisionCount())});
		}
		
		// The acceptance state's description follows its heading directly.
		strTooltip += TOOLTIP_ACCEPTED_HEADING + oEffort.getAccepted().getDescription();
		
		strTooltip += TOOLTIP_CHECKED_HEADING;
		// Approval is shown as "Yes" or "No" under the checked heading.
		if (oEffort.isApproved()) strTooltip+=TOOLTIP_YES; else strTooltip+= TOOLTIP_NO;
		
		
		
		return strTooltip;
	}
}
