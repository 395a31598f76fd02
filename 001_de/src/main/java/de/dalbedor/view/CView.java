/*
 * Builds a tab whose body is a horizontal split, with the project tree on the left and, on the
 * right, a filter panel stacked above the effort table. The filter panel sits in a scroll pane
 * that starts hidden and is shown or hidden by a toolbar toggle. All tab toolbar buttons report to
 * buttonActionPerformed. That method tells them apart by the icon object carried as the event
 * action and forwards to the filter panel, the table or the view controller. The toggles' starting
 * state is read from the filter panel's filter, and controllers can later set it through the
 * activate methods.
 */
package de.dalbedor.view;

import com.weldenex.ixml.common.BaseEventManager;

import de.dalbedor.controller.CViewController;
import de.dalbedor.controller.MainController;
import de.dalbedor.resources.Labels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.dockpane.ATabPanel;
import net.weldenex.mscl.mwt.dockpane.toolbar.CToolbar;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;
import net.weldenex.mscl.mwt.widgets.CTableScrollPane;
import net.weldenex.mscl.mwt.widgets.button.CButtonEvent;
import net.weldenex.mscl.mwt.widgets.button.CFlatButton;
import net.weldenex.mscl.mwt.widgets.button.IButtonListener;

/**
 * <p>A CView is a tab containing all custom fred components.</p>
 *
 */
public class CView extends ATabPanel implements IButtonListener
{
	/**
	 * Each icon also serves as the action key of its toolbar button and is compared by reference
	 * in buttonActionPerformed.
	 */
	private static final ImageIcon FILTER_ENABLE_ICON;
	private static final ImageIcon FILTER_DIALOG_ICON;
	private static final ImageIcon CUSTOMIZE_COLUMNS_ICON;
	private static final ImageIcon SHOW_SECOND_ROW_ICON;
	
	static
	{
		try
		{
			FILTER_ENABLE_ICON   = MainController.getResLoader().getIconExcpt("images/viewtoolbar-filter-enable.png");
			FILTER_DIALOG_ICON   = MainController.getResLoader().getIconExcpt("images/viewtoolbar-showfilterpanel.png");
			CUSTOMIZE_COLUMNS_ICON = MainController.getResLoader().getIconExcpt("images/menu/view-customize.png");
			SHOW_SECOND_ROW_ICON = MainController.getResLoader().getIconExcpt("images/viewtoolbar-secondrow.png");
		}
		catch (CResourceLoadException e)
		{
			// Any missing toolbar image makes class initialisation of CView fail.
			throw new ExceptionInInitializerError(e);
		}
	}
	
	private final CToolbar mf_oToolbar;

	private CFlatButton m_oFilterEnableButton;
	private CFlatButton m_oFilterDialogButton;
	private CFlatButton m_oShowSecondRowButton;

	private CFilterPanel m_oFilterDialog;
	private JScrollPane  m_oFilterScrollPane;
	private CProjectTree m_oTree;
	private CEffortTable m_oTable;
	
	private CViewController m_oViewController;

	public CView(
		CFilterPanel  p_oFilterDialog,
		CProjectTree  p_oProjectTree,
		CEffortTable  p_oTable,
		CViewController p_oViewController)
	{
		super(false);

		m_oFilterDialog = p_oFilterDialog;
		m_oTree         = p_oProjectTree;
		m_oTable        = p_oTable;
		// With auto resize off, columns keep their own widths, and the table scroll pane shows a
		// horizontal scroll bar instead of squeezing them.
		m_oTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_oViewController	= p_oViewController;
		
		JPanel oRightPanel = new JPanel(); 

		//CFilterPanel and EffortTable in the right panel
		//---------------------------------------------------------------------
		final CTableLayout oLayoutMngr = CTableLayout.initLayout(oRightPanel);
		oLayoutMngr.mf_oProps.maximizeBothAlignments();
		
		//Filter ScrollPane
		m_oFilterScrollPane = new JScrollPane(m_oFilterDialog);
		m_oFilterScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The filter row never scrolls vertically; it scrolls only horizontally, when the panel is
		// wider than the tab.
		m_oFilterScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		// Starts hidden; the filter dialog toggle shows it.
		m_oFilterScrollPane.setVisible(false);
		oLayoutMngr.addRow.AutoHeightRow();
		// The margin is set just before each cell is added: the filter cell gets these values, and
		// the margin is reset to zero before the table cell.
		oLayoutMngr.mf_oProps.setMargin(0 ,0 ,0 , 5);
		oLayoutMngr.addCell.AutoGlueCell(m_oFilterScrollPane);

		//JTable ScrollPane
		final JScrollPane oScrollPane = new CTableScrollPane(m_oTable);
		  oScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		  oScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// The table takes the second row of the right-hand layout, below the filter row.
		oLayoutMngr.addRow.AutoGlueRow();
		oLayoutMngr.mf_oProps.setMargin(0 ,0 ,0 , 0);
		oLayoutMngr.addCell.AutoGlueCell(oScrollPane);
		
		//Setup JSplitPane 		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_oTree, oRightPanel);
		splitPane.setOneTouchExpandable(false);
		// The tree starts 220 pixels wide.
		splitPane.setDividerLocation(220);
		splitPane.setBorder(null);
		
		//Add SplitPane
		//---------------------------------------------------------------------
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
		
		
		// Must stay after the field assignments above, because _createTabToolbar reads
		// m_oFilterDialog to set the starting toggle states.
		mf_oToolbar = _createTabToolbar();
	}
	 
	/**
	 * Buttons are created in display order, and each one registers this view as its listener, so
	 * adding a button also needs an icon constant and a branch in buttonActionPerformed.
	 */
	private CToolbar _createTabToolbar()
	{
		final CToolbar oToolbar = new CToolbar();

		{
			// FILTER
			m_oFilterEnableButton = new CFlatButton(FILTER_ENABLE_ICON);
			m_oFilterEnableButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			m_oFilterEnableButton.setToggleButton(true);
			// The enable toggle starts in the filter's current use state.
			m_oFilterEnableButton.activateToggleButton(m_oFilterDialog.getFilter().useThisFilter(), false);
			oToolbar.addButton(m_oFilterEnableButton, Labels.get("TABTOOLBAR_USE_FILTER"));
			
			// DIALOG
			m_oFilterDialogButton = new CFlatButton(FILTER_DIALOG_ICON);
			m_oFilterDialogButton.setToggleButton(true);
			m_oFilterDialogButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			oToolbar.addButton(m_oFilterDialogButton, Labels.get("TABTOOLBAR_SHOW_FILTERDIALOG"));
			// When the filter is already in use, the dialog toggle starts switched on too.
			if (m_oFilterDialog.getFilter().useThisFilter())
				m_oFilterDialogButton.activateToggleButton(true, true);

			// SEPARATOR
			oToolbar.addSeparator();
			
			// SHOW SECOND ROW
			m_oShowSecondRowButton = new CFlatButton(SHOW_SECOND_ROW_ICON);
			m_oShowSecondRowButton.setToggleButton(true);
			m_oShowSecondRowButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			oToolbar.addButton(m_oShowSecondRowButton, Labels.get("TABTOOLBAR_SECONDROW"));
			
			//SEPARATOR
			oToolbar.addSeparator();
			
			// CUSTOMIZE COLUMNS
			CFlatButton oButton = new CFlatButton(CUSTOMIZE_COLUMNS_ICON);
			oButton.addButtonListener(this, BaseEventManager.ERefType.REGULAR);
			oToolbar.addButton(oButton, Labels.get("TABTOOLBAR_CUSTOMIZE"));
		}
		
		return oToolbar;
	}

	//---------------------------------------
	// PUBLIC METHODS
	//---------------------------------------

	/**
	 * @return the toolbar of this tab
	 */
	CToolbar getToolbar() {
		return mf_oToolbar;
	}
	
	/**
	 * Lets code outside the toolbar bring the enable toggle in line with the filter state.
	 */
	public void activateFilterButton(boolean p_bActivate)
	{
		m_oFilterEnableButton.activateToggleButton(p_bActivate, false);
	}
	
	/**
	 * Only switches the second row toggle on; this class has no counterpart that switches it off.
	 */
	public void activateSecondRowButton ()
	{
		m_oShowSecondRowButton.activateToggleButton(true, false);
	}
	
	/**
	 * 
	 * @return CFilterPanel
	 */
	public CFilterPanel getFilterDialog()
	{
		return m_oFilterDialog;
	}

	/**
	 * 
	 * @return CProjectTree
	 */
	public CProjectTree getTree()
	{
		return m_oTree;
	}

	/**
	 * 
	 * @return JTable
	 */
	public JTable getTable()
	{
		return m_oTable;
	}

	/**
	 * 
	 * @return CViewController
	 */
	public CViewController getViewController() {
		return m_oViewController;
	}
	
	/**
	 * Returns m_oTable as default Component
	 */
	protected Component getDefaultComponent() {
		return m_oTable;
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean acceptClick(MouseEvent p_oEvent) {
		// Accepts every click, whatever the event.
		return true;
	}

	//---------------------------------------
	// IBUTTON LISTENER METHODS
	//---------------------------------------
	
	
	/**
	 * Reacts on the toolbar button actions.
	 */
	public void buttonActionPerformed(CButtonEvent p_oEvent)
	{
		
		// Each toggle's new state is read through isToggleButtonActivated and passed on as is to
		// the filter panel or the table.
		if (p_oEvent.getAction() == FILTER_ENABLE_ICON)
		{
			m_oFilterDialog.enableFilter(m_oFilterEnableButton.isToggleButtonActivated());
		}
		
		else if (p_oEvent.getAction() == FILTER_DIALOG_ICON)
		{
			m_oFilterScrollPane.setVisible(m_oFilterDialogButton.isToggleButtonActivated());
			// Revalidates the tab so the layout gives the table the space the filter row takes or
			// frees.
			validate();
		} else if (p_oEvent.getAction() == CUSTOMIZE_COLUMNS_ICON) {
			m_oViewController.incomingViewCustomizeColumns();
		} else if (p_oEvent.getAction() == SHOW_SECOND_ROW_ICON) {
			m_oTable.setEnableSecondRow(m_oShowSecondRowButton.isToggleButtonActivated());
		}
	}

}
