package de.dalbedor.controller;

import de.dalbedor.controller.MainController.EUpdateMessage;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.model.AFilter;
import de.dalbedor.model.CColumn;
import de.dalbedor.model.CColumnModel;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CEffortSet;
import de.dalbedor.model.CEffortTableModel;
import de.dalbedor.model.CEffortVector;
import de.dalbedor.model.CPersonImpl;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CProjectTreeModel;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.ObjectFactoryImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.CategoryList.CCategory;
import de.dalbedor.resources.Configuration;
import de.dalbedor.resources.DataMask;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.CEffortTable;
import de.dalbedor.view.CFilterPanel;
import de.dalbedor.view.CProjectTree;
import de.dalbedor.view.CProjectTree.ETreeType;
import de.dalbedor.view.CView;
import de.dalbedor.view.ContextMenuProvider;
import de.dalbedor.view.FredStatusBar;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.CDlgViewCustomizeColumns;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.weldenex.mscl.mwt.dockpane.ADockableTab;
import net.weldenex.mscl.mwt.dockpane.ITabStateListener;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handels all actions refering to a specific visible view and
 * the MainController.  
 *
 */
public class CViewController implements IXMLizable, TreeSelectionListener, ListSelectionListener, ITabStateListener {
	
	public static final String XML_TAG_NAME = "view";
	
	/** The maximum view name length. */
	public static final int MAX_VIEW_NAME_LENGTH = 25;
	
	/**
	 * XML attribute for the view name.
	 */
	private static final String XML_ATT_VIEW_NAME = "viewname";
	
	/**
	 * XML attribute for the second row state.
	 */
	private static final String XML_ATT_SECONDROW_NAME = "secondrow";
	
	/**
	 * Used for the default filter when a view is created without a filter.
	 */
	public static final ETreeType DEFAULT_TREE_TYPE = ETreeType.ShowTasks;
	
    /** The current effort vector of the view. */
    private CEffortVector m_oEffortVector;
    
    /** The tree data model. */
    private CProjectTreeModel m_oTreeModel;
    
    /** The tree view. */
    private CProjectTree m_oProjectTree;
    
    /** The tasks combo box list model. */
    private DefaultListModel m_oListModelTasks;
	
    /** The categories combo box list model. */
	private DefaultListModel m_oListModelCategories;
	
	/** The persons combo box list model. */
	private DefaultListModel m_oListModelPersons;
	
	/** The filter dialog view. */
	private CFilterPanel m_oFilterDialog;
	
	/** The effort table data model. */
	private CEffortTableModel m_oTableModel;
	
	/** The column model of the table. */
	private CColumnModel m_oColumns;
	
	/** The selection model of the table. */
	private DefaultListSelectionModel m_oTableSelectionModel;
	
	/** The effort table per view. */
	private CEffortTable m_oEffortTable;
	
	/** The complete view. */
	private CView m_oView;
	
	/** The selected efforts. */
	// model independent
	private CEffortSet m_oSelectedEfforts;	
	
	/** The current status mask. */
	private DataMask.MutableDataMask m_oCurrentStatusMask;

	/** The currently used filter. */
	private AFilter m_oCurrentlyUsedFilter;
	
	/** The current tree type. */
	private ETreeType m_eCurrentTreeType;
	
	/** The name of this view. */
	private String m_strViewName;

	
	/**
	 * Creates the view.
	 */
    public CViewController() {
		// A null filter and a null name fall back to the default filter and the "NEW_VIEW_NAME"
		// label in the full constructor.
		this(null, null);
	}
	

	/**
	 * Creates the view.
	 * 
	 * @param p_oInitialFilter The initial filter.
	 */
    public CViewController(AFilter p_oInitialFilter) {
		this(p_oInitialFilter, null);
	}
	

	/**
	 * Creates the view.
	 * 
	 * @param p_oInitialFilter The initial filter.
	 * @param p_strViewName The view name.
	 */
    public CViewController(AFilter p_oInitialFilter, String p_strViewName) {
		// A view without explicit settings takes the second row state from the configuration and
		// the default column model.
		this(p_oInitialFilter, p_strViewName, Configuration.getBoolean(Configuration.EConf.ShowSecondRowPerDefault), null);
	}

	
	/**
	 * Creates the view.
	 * 
	 * @param p_oInitialFilter The initial filter.
	 * @param p_strViewName The view name.
     * @param p_bIsSecondRowEnable Is the second Row enable.
     * @param p_oColumns The columns model.
	 */
    private CViewController(AFilter p_oInitialFilter, String p_strViewName, boolean p_bIsSecondRowEnable, CColumnModel p_oColumns) {
		
        ProjectList oProjectList = ProjectList.getInstance();
        
        if (p_oInitialFilter == null)
            m_oCurrentlyUsedFilter = AFilter.createDefaultFilter(DEFAULT_TREE_TYPE);
        else
            m_oCurrentlyUsedFilter = p_oInitialFilter;
        // The tree type is taken from the filter's class, not passed in: a CTasksInTreeFilter
        // means a task tree, any other filter means a category tree. It must be set before the
        // tree model is built below.
        if (m_oCurrentlyUsedFilter instanceof AFilter.CTasksInTreeFilter)
            m_eCurrentTreeType = ETreeType.ShowTasks;
        else
            m_eCurrentTreeType = ETreeType.ShowCategories;
		
        m_oListModelTasks      = ProjectList.getTasksListModel();
		m_oListModelCategories = CategoryList.getCategoriesListModel();
		m_oListModelPersons    = ObjectFactoryImpl.getPersonsListModel();
		m_oFilterDialog = new CFilterPanel(m_oListModelTasks, m_oListModelCategories, m_oListModelPersons, m_oCurrentlyUsedFilter, this);
		m_oTreeModel = new CProjectTreeModel(oProjectList.getTree(m_eCurrentTreeType));
		m_oProjectTree = new CProjectTree(this, m_oTreeModel, m_oCurrentlyUsedFilter);
		m_oProjectTree.getProjectTree().addMouseListener(new CTreeMouseListener());
        m_oEffortVector = ProjectList.getInstance().getContainedEfforts(m_oCurrentlyUsedFilter);
        m_oTableModel = new CEffortTableModel(m_oEffortVector);
        if (p_oColumns != null)
            m_oColumns = p_oColumns;
        else
            m_oColumns = CColumnModel.createDefaultColumns();
        m_oTableSelectionModel = new DefaultListSelectionModel();
		m_oEffortTable = new CEffortTable(this, m_oTableModel, m_oColumns, m_oTableSelectionModel);
		m_oEffortTable.setEnableSecondRow(p_bIsSecondRowEnable);
		// The table selection model feeds valueChanged, which keeps m_oSelectedEfforts in step
		// with the selected rows.
		m_oTableSelectionModel.addListSelectionListener(this);
		m_oEffortTable.addMouseListener(new CTableMouseListener());
		m_oEffortTable.addKeyListener(new CTableKeyAdapter());
		
		m_oView = new CView(m_oFilterDialog, m_oProjectTree, m_oEffortTable, this);
        if (p_bIsSecondRowEnable)
            m_oView.activateSecondRowButton();
		m_oSelectedEfforts = new CEffortSet();
		if (p_strViewName != null)
		    m_strViewName = p_strViewName;
		else
		    m_strViewName = Labels.get("NEW_VIEW_NAME");
		// Constructing a controller registers its view as a tab in the main window; duplicate()
		// and the store container depend on this side effect and keep no other reference.
		MainController.getInstance().getMainWindow().addView(m_oView, m_strViewName);
		m_oCurrentStatusMask = new DataMask.MutableDataMask();
		
		// This must stay last: the status bar totals read m_oSelectedEfforts and m_oEffortVector,
		// so both have to exist before the main controller is notified.
		_notifyMainController(); // update status mask for updating menu and update status of status bar
	}

    /**
     * Gets the name of the view.
     * 
     * @return The name.
     */
    public String getName() {
        return m_strViewName;
    }
    
    /**
	 * @return the current status mask.
	 */
	public DataMask.MutableDataMask getStatusMask() {
		// view controller tells the components
        // of the current selection (type combination)
		_refreshStatusMaskTable();
		_refreshStatusMaskTree();
		return m_oCurrentStatusMask;
	}

	/**
	 * Gets the effort overview vector.
	 * 
	 * @return The effort overview vector.
	 */
	public CEffortVector getEffortVector() {
		return m_oEffortVector;
	}
	
	/**
	 * @return The column model of this view.
	 */
	public CColumnModel getColumns() {
	    return m_oColumns;
	}

	/**
	 * Gets the currently selected view.
	 * 
	 * @return The view.
	 */
	public CView getView() {
		return m_oView;
	}
	
	/**
	 * Gets the selected rows.
	 * 
	 * @return The the selected row numbers.
	 */
	public int[] getSelectedRows() {
		return m_oEffortTable.getSelectedRows();
	}

	/**
	 * Gets the selected project. 
	 * Returns <code>null</code> if no project is selected.
	 * 
	 * @return The selected project, if one is selected.
	 */
	public CProjectImpl getSelectedProject() {
		return _castTreePath(CProjectImpl.class);
	}
	
	/**
	 * Gets the selected task.
	 * Returns <code>null</code> if no task is selected.
	 * 
	 * @return The selected task, if any is selected.
	 */
	public CTaskImpl getSelectedTask() {
		return _castTreePath(CTaskImpl.class);
	}
		
	/**
	 * Gets the currently selected category.
	 * Returns <code>null</code> if no category is selected.
	 * 
	 * @return The selected category, if any is selected.
	 */
	public CCategory getSelectedCategory() {
		 return _castTreePath(CCategory.class);
	}
	
	/**
	 * Gets the currently selected category. 
	 * Returns <code>null</code> if no category is selected.
	 * 
	 * @return The selected category, if any is selected.
	 */
	public AFilter.CCategoryProjectMapper getSelectedCategoryMapped() {
		
        AFilter.CCategoryProjectMapper oMapped = null;
        TreePath[] oSelectedPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        if(oSelectedPaths != null && oSelectedPaths.length == 1) {
    		DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode)oSelectedPaths[0].getLastPathComponent();
    		Object oSelectedObject = oSelectedNode.getUserObject();
    		if(oSelectedObject instanceof CCategory) {
    		    CCategory oThisCategory = (CCategory)oSelectedObject;
    		    DefaultMutableTreeNode oParentNode = (DefaultMutableTreeNode)oSelectedNode.getParent();
    		    // In the category tree every category node hangs directly under a project node, as
    		    // ProjectCreated builds it, so the parent's user object is cast to a project.
    		    CProjectImpl oItsProject = (CProjectImpl)oParentNode.getUserObject();
    		    oMapped = new AFilter.CCategoryProjectMapper(oThisCategory, oItsProject);
    		}
    	}
        return oMapped;
	}
	
	/**
	 * Returns the desired tree path if only ONE single path is selected and it is of the passed class.
     * Returns <code>null</code> if there are currently none or multiple paths selected or it's a non matching type.
     * 
	 * @param <T> The return type.
     * @param p_oClass The class type of the desired object.
     * @return The selected object matching p_oClass if only a single node is selected and matches type. null otherwise.
	 */
	private <T> T _castTreePath(Class<T> p_oClass) {
        
	    TreePath[] oSelectedPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        // Returns null when nothing or more than one node is selected, even if one of them matches
        // the class.
        if(oSelectedPaths != null && oSelectedPaths.length == 1) {
            DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode)oSelectedPaths[0].getLastPathComponent();
            Object oSelectedObject = oSelectedNode.getUserObject();
            if(p_oClass.isInstance(oSelectedObject)) {
                return p_oClass.cast(oSelectedObject);
            }
        }
        return null;
	}
	

	/**
	 * Returns the currently selected effort.
	 * Note: returns null if there are multiple rows selected.
	 * 
	 * @return The selected effort.
	 */
	public CEffortImpl getSelectedEffort() {
		if (m_oEffortTable.getSelectedRowCount() == 1) {
			int iRowNumber = m_oEffortTable.getSelectedRow();
			// The row index is checked against the vector, so a row without a matching entry
			// yields null instead of an exception.
			if (iRowNumber >= 0 && iRowNumber < m_oEffortVector.size())
				return m_oEffortVector.get(iRowNumber);
			else
				return null;
		}
		else
			return null;
	}
	
	/**
	 * Gets the selected efforts.
	 * 
	 * @return The selected efforts.
	 */
    public Collection<CEffortImpl> getSelectedEfforts() {
        return m_oSelectedEfforts;
    }

	/**
	 * See {@link #getEffectiveEffortCount()}. 
	 * 
	 * @return The selected efforts count.
	 */
	public int getSelectedEffortCount() {
		return m_oSelectedEfforts.getEffortCount();
	}
	
	/**
	 * Gets the number of effective selected efforts.
	 * If there are no efforts are selected, this are all efforts. Otherwise it is the efforts count of the selected efforts. 
	 * 
	 * @return The effective effort count. 
	 */
	public int getEffectiveEffortCount() {
		// With nothing selected the totals cover the whole view: for example, no rows selected
		// among 12 visible efforts gives 12.
		if (m_oSelectedEfforts.size() == 0)
			return m_oEffortVector.getEffortCount();
		else
			return m_oSelectedEfforts.getEffortCount();
	}
	
	/**
	 * Gets the effective duration of all selected efforts.
	 * 
	 * @return The effective duration.
	 */
	public int getEffectiveEffortDuration() {
		
	    if (m_oSelectedEfforts.size() == 0)
			return m_oEffortVector.getDuration();
		else
			return m_oSelectedEfforts.getDuration();
	}
	
    /**
     * Gets the right status mask part of the selection in the tree view.
     */
    private void _refreshStatusMaskTree() {
        
        // project selected?
        CProjectImpl oSelectedProject = getSelectedProject();
        if (oSelectedProject != null) {
            m_oCurrentStatusMask.isProjectSelected        = true;
            m_oCurrentStatusMask.isProjectClosed          = oSelectedProject.isClosed();
            m_oCurrentStatusMask.isTeamSelection          = oSelectedProject.isTeamProject();
            m_oCurrentStatusMask.isUserProjectLeader = oSelectedProject.isUserProjectLeader();
        } else
            m_oCurrentStatusMask.isProjectSelected = false;
        
        // task selected?
        CTaskImpl oSelectedTask = getSelectedTask();
        if (oSelectedTask != null) {
            m_oCurrentStatusMask.isTaskSelected        = true;
            m_oCurrentStatusMask.isProjectClosed       = oSelectedTask.getProject().isClosed();
            m_oCurrentStatusMask.isTeamSelection       = oSelectedTask.isTeamTask();
            m_oCurrentStatusMask.isUserProjectLeader   = oSelectedTask.getProject().isUserProjectLeader();
        } else
            m_oCurrentStatusMask.isTaskSelected = false;
        
        // category selected?
        AFilter.CCategoryProjectMapper oSelectedCategory = getSelectedCategoryMapped();
        if (oSelectedCategory != null) {
            m_oCurrentStatusMask.isCategorySelected      = true;
            m_oCurrentStatusMask.isProjectClosed         = oSelectedCategory.getProject().isClosed(); // category owner is project
            m_oCurrentStatusMask.isTeamSelection         = oSelectedCategory.getProject().isTeamProject();
            m_oCurrentStatusMask.isUserProjectLeader     = oSelectedCategory.getProject().isUserProjectLeader();
        } else
            m_oCurrentStatusMask.isCategorySelected = false;
    }
    
	/**
     * Refreshes the status mask for the table (efforts) selection state,
     * including whether a colliding effort is selected.
     */
    private void _refreshStatusMaskTable() {
        // check for effort selected
		m_oCurrentStatusMask.isEffortSelected = (m_oSelectedEfforts.size() > 0);
		// check for multi effort selected
		m_oCurrentStatusMask.areMultipleEffortsSelected = (m_oSelectedEfforts.size() > 1);
		// check for already overlapping effort selected
		CEffortImpl oEffort = getSelectedEffort();
		m_oCurrentStatusMask.isCollidingEffortSelected = (oEffort != null && oEffort.isColliding());
	}
	
	/**
	 * Refreshes the current state of the complete table.
	 * Uses the last filter request.
	 */
	private void _refreshTableByLastFilter() { // table changed -> effect menu
        m_oEffortVector = ProjectList.getInstance().getContainedEfforts(m_oCurrentlyUsedFilter);
        // The selection set is cleared because it refers to the old vector; the table model gets
        // the new vector right after.
        m_oSelectedEfforts.clear();
        m_oTableModel.setEffortVector(m_oEffortVector);

	}
	
	/**
	 * Refresh the filter.
     * Adds treepath also.
	 */
	private void _refreshCurrentlyUsedFilter() {
		
		m_oCurrentlyUsedFilter = m_oFilterDialog.getFilter(); // get filter from panel
		// The panel's filter knows nothing about the tree, so the tree selection is added on every
		// request.
		m_oCurrentlyUsedFilter.addTreePaths(m_oProjectTree.getProjectTree().getSelectionPaths()); // add selected tree paths
	}
	

	/**
	 * Used when the selection in the table changes.
	 * Refresh current selected efforts and status mask and notify main controller.
	 * 
	 * @param p_oEvent The selection event with the changed index range.
	 */
	public void valueChanged(ListSelectionEvent p_oEvent) {
		
		// Intermediate events during a drag are skipped; only the final selection updates the set
		// and the main controller.
		if (!p_oEvent.getValueIsAdjusting()) {
		    if (m_oEffortTable.getSelectedRowCount() == 0)
		        m_oSelectedEfforts.clear();
		    else {
		        // update the selection effort vector and set for quick access
                int iStart = Math.max(p_oEvent.getFirstIndex(), 0);
                int iEnd = Math.min(p_oEvent.getLastIndex(), m_oEffortVector.size() - 1);
                for (int i = iStart; i <= iEnd; i++) {
                    if (m_oTableSelectionModel.isSelectedIndex(i))
                        m_oSelectedEfforts.add(m_oEffortVector.get(i));	
                    else
                        m_oSelectedEfforts.remove(m_oEffortVector.get(i));
                }
            }
			_notifyMainController();
		}
	}
	
	
	public void valueChanged(TreeSelectionEvent _oEvent) {
	    
	    // incoming change of selection
	    m_oCurrentlyUsedFilter.addTreePaths(m_oProjectTree.getProjectTree().getSelectionPaths()); // add selected tree paths
	    _refreshTableByLastFilter();
		_notifyMainController(); // refresh: status mask/efforts/statusbar
		
    }
	
	/**
	 * Notifies the tree model/tree about default task changes.
     * 
	 * @param p_oOldTask The old task.
	 * @param p_oNewTask The new task.
	 */
	private void notifyDefaultTaskChanged(CTaskImpl p_oOldTask, CTaskImpl p_oNewTask) {
	    
	    DefaultMutableTreeNode oRootNode = (DefaultMutableTreeNode)m_oTreeModel.getRoot();
	    if (oRootNode == null)
            return;
        // refresh the node of the old default task
	    DefaultMutableTreeNode oTreeNode = m_oTreeModel.findNode(oRootNode, p_oOldTask);
	    if (oTreeNode != null)
            m_oTreeModel.nodeChanged(oTreeNode);
	    // Find new default task
	    oTreeNode = m_oTreeModel.findNode(oRootNode, p_oNewTask);
        if (oTreeNode != null)
            m_oTreeModel.nodeChanged(oTreeNode);
	}

	
	/**
	 * Notifies the main controller about changes in this view.
	 * Notifies about status bar effort data and updates its
	 * status mask.
	 */
	private void _notifyMainController() {        
		MainController.getInstance().publishStatusMask();
		// The status bar always shows the effective totals: the selection if there is one,
		// otherwise the whole view.
		FredStatusBar.refreshEffortData(getEffectiveEffortCount(), getEffectiveEffortDuration());
	}
	
	
	/**
     * Incoming project list change update to keep this view up to date.
     * Handles every change message that comes in from the {@link MainController} to update the models and view.
     * 
     * @param p_eMessage The notification change message enum of the new changed object.
     * @param p_oChangedArg The changed objects.
     * @param p_bIsCurrentViewController True, if this CViewController belongs to the current displayed view. 
     * False, if this is any inactive view controller.
	 */
	public void updateNotification(EUpdateMessage p_eMessage, Collection<?> p_oChangedArg, boolean p_bIsCurrentViewController) {
	   
	    int iProjectPos;
        // Copy the selection before handling the message, because several cases below rebuild the
        // effort vector and clear the selection set; the copy is the only record of what was
        // selected and is used afterwards to reselect rows.
        Set<CEffortImpl> oOriginallySelected = new HashSet<CEffortImpl>(m_oSelectedEfforts);//save original
        // handle the notification -> also in the variables as multiple tree types can be changed
        // e.g. if tasks are added or removed individually, the task selection does change independent
        // from the passed tree type;
        
        switch (p_eMessage) {
        case ProjectCreated:
            DefaultMutableTreeNode oRootNode = (DefaultMutableTreeNode)m_oTreeModel.getRoot();
            Iterator<CProjectImpl> oIteratorCreations = (Iterator<CProjectImpl>)p_oChangedArg.iterator();
            while (oIteratorCreations.hasNext()) {
                DefaultMutableTreeNode oNewProjectNode = new DefaultMutableTreeNode(oIteratorCreations.next());
                // In the category tree each new project gets one child per category, in category
                // list order; in the task tree it starts empty and gets its tasks through
                // TasksCreated.
                if (m_eCurrentTreeType == ETreeType.ShowCategories)
                    for (int i = 0; i < CategoryList.getCategoryCount(); i++) {
                        DefaultMutableTreeNode oCategoryNode = new DefaultMutableTreeNode(CategoryList.getCategory(i));
                        oNewProjectNode.add(oCategoryNode);
                    }
                oRootNode.add(oNewProjectNode);
                int[] aiNewNodeIndex = {oRootNode.getIndex(oNewProjectNode)};
                // The index is read after adding, so the tree model reports the node's actual
                // position to the JTree.
                m_oTreeModel.nodesWereInserted(oRootNode, aiNewNodeIndex); 
            }
            break; // ProjectCreated
        case ProjectDeleted:
            oRootNode = (DefaultMutableTreeNode)m_oTreeModel.getRoot();
            Iterator<CProjectImpl> oIteratorDeletings = (Iterator<CProjectImpl>)p_oChangedArg.iterator();
            while (oIteratorDeletings.hasNext()) {
                CProjectImpl oThisProject = oIteratorDeletings.next();
                // Matching is by identity (==), so the tree node must hold the same project
                // instance that is being deleted.
                int iProjectPos2 = _findObjectInChilds(oRootNode, oThisProject);
                if (iProjectPos2 >= 0) {
                    oRootNode.remove(iProjectPos2);
                    int[] aiRemovedNodeIndex = {iProjectPos2};
                    Object[] aoRemovedProject = {oThisProject};
                    m_oTreeModel.nodesWereRemoved(oRootNode, aiRemovedNodeIndex, aoRemovedProject);
                }
                // The project is removed from the filter even when it had no node in this tree.
                m_oCurrentlyUsedFilter.removeProject(oThisProject); // update filter project vector
            }
            
            _refreshTableByLastFilter(); // update filter
            break; // ProjectDeleted
        case TasksCreated:
            oRootNode = (DefaultMutableTreeNode)m_oTreeModel.getRoot();
            Iterator<CTaskImpl> oIteratorCreations2 = (Iterator<CTaskImpl>)p_oChangedArg.iterator();
            while (oIteratorCreations2.hasNext()) {
                CTaskImpl oNewTask = oIteratorCreations2.next();
                // add to tree
                if (m_eCurrentTreeType == ETreeType.ShowTasks) {
                    iProjectPos = _findObjectInChilds(oRootNode, oNewTask.getProject());
                    if (iProjectPos >= 0) {
                        DefaultMutableTreeNode oItsProjectNode = (DefaultMutableTreeNode)oRootNode.getChildAt(iProjectPos);
                        DefaultMutableTreeNode oNewTaskNode = new DefaultMutableTreeNode(oNewTask);
                        oItsProjectNode.add(oNewTaskNode);
                        int[] aiNewNodeIndex = {oItsProjectNode.getIndex(oNewTaskNode)};
                        m_oTreeModel.nodesWereInserted(oItsProjectNode, aiNewNodeIndex);
                        // Only the visible view expands the project node; inactive views just get
                        // the node.
                        if (p_bIsCurrentViewController) {
                            TreePath oProjectsTreePath = new TreePath(oItsProjectNode.getPath()); // expand node
                            m_oProjectTree.getProjectTree().expandPath(oProjectsTreePath);
                        }
                    }
                    // add to filter if project or root node selected
                    if (_isRootSelected() || _isProjectSelected(oNewTask.getProject()))
                        m_oCurrentlyUsedFilter.addTask(oNewTask);
                }
                // add to list model
                if (m_oListModelTasks.contains(oNewTask) == false)
                    m_oListModelTasks.addElement(oNewTask);  
            }
            break; // TasksCreated
        case TaskDeleted:
            oRootNode = (DefaultMutableTreeNode)m_oTreeModel.getRoot();
            Iterator<CTaskImpl> oIteratorDeletions = (Iterator<CTaskImpl>)p_oChangedArg.iterator();
            while (oIteratorDeletions.hasNext()) {
                CTaskImpl oTaskToDelete = oIteratorDeletions.next();
                if (m_eCurrentTreeType == ETreeType.ShowTasks) {
                    iProjectPos = _findObjectInChilds(oRootNode, oTaskToDelete.getProject());
                    if (iProjectPos >= 0) {
                        DefaultMutableTreeNode oItsProjectNode = (DefaultMutableTreeNode)oRootNode.getChildAt(iProjectPos);
                        int iTaskPos = _findObjectInChilds(oItsProjectNode, oTaskToDelete);
                        if (iTaskPos >= 0) {
                            oItsProjectNode.remove(iTaskPos);
                            int[] aiRemovedNodeIndex = {iTaskPos};
                            Object[] aoRemovedTask = {oTaskToDelete};
                            m_oTreeModel.nodesWereRemoved(oItsProjectNode, aiRemovedNodeIndex, aoRemovedTask);
                        }
                    }
                }
                // remove from filter 
                m_oCurrentlyUsedFilter.removeTask(oTaskToDelete);
                // remove from list model
                m_oListModelTasks.removeElement(oTaskToDelete); // automatically updated
            }
            _refreshTableByLastFilter(); // update filter and table
            break; // TaskDeleted
        case DefaultTaskChanged:
            @SuppressWarnings("unchecked")
            List<CTaskImpl> oldAndNew = (List<CTaskImpl>)p_oChangedArg;
            notifyDefaultTaskChanged(oldAndNew.get(0), oldAndNew.get(1));
            break;
        case EffortsCreated:
            // An empty collection leaves the table and its selection untouched.
            if (!p_oChangedArg.isEmpty()) // empty collection never fires
                _refreshTableByLastFilter();
            break; // EffortsCreated
        case EffortsUpdated:
            if (!p_oChangedArg.isEmpty()) // empty collection never fires
                _refreshTableByLastFilter();
            break; // EffortsUpdated
        case EffortsDeleted:
            // remove deleted efforts only out of the existing table vector
            Iterator<CEffortImpl> oIteratorDeletion = (Iterator<CEffortImpl>)p_oChangedArg.iterator();
            while (oIteratorDeletion.hasNext()) {
                CEffortImpl oThisEffort = oIteratorDeletion.next();
                // Only efforts that pass the current filter can be in this view's vector, so
                // others are skipped.
                if (oThisEffort.passesFilterFull(m_oCurrentlyUsedFilter)) {
                    m_oEffortVector.remove(oThisEffort);
                    m_oSelectedEfforts.remove(oThisEffort); //clear selection
                }
            }
            
            // no full refresh here, as that would unselect all rows in the table
            m_oTableModel.setEffortVector(m_oEffortVector);
            break; // EffortsDeleted
        case PersonsAdded:
            Iterator<CPersonImpl> oIteratorCreations3 = (Iterator<CPersonImpl>)p_oChangedArg.iterator();
            while (oIteratorCreations3.hasNext()) {
                CPersonImpl oNewPerson = oIteratorCreations3.next();
                // add to list model
                if (!m_oListModelPersons.contains(oNewPerson))
                    m_oListModelPersons.addElement(oNewPerson);
            }
            break; // PersonsAdded
        case PersonsDeleted:
            Iterator<CPersonImpl> oIteratorDeletions3 = (Iterator<CPersonImpl>)p_oChangedArg.iterator();
            while (oIteratorDeletions3.hasNext()) {
                CPersonImpl oThisPerson = oIteratorDeletions3.next();
                // remove from list model
                m_oListModelPersons.removeElement(oThisPerson);
                // remove from filter
                m_oCurrentlyUsedFilter.removePerson(oThisPerson);
            }
            break; // PersonsDeleted
        case VisualUpdate:
            _notifyMainController();
            break; // VisualUpdate
        case BecomesVisible:
            _notifyMainController();
            break; // BecomesVisible
        default:
            // nop
        }
        
        // trigger update only if: selectionvector is empty, 
        // original selectionmodel was not empty and selectionMaster-model is empty
        if (m_oSelectedEfforts.isEmpty() && 
            !oOriginallySelected.isEmpty() &&
            m_oTableSelectionModel.isSelectionEmpty()) {
            
            // reselect table rows if efforts message 
            for (int i = 0; i < m_oEffortVector.size(); i++) {
                if (oOriginallySelected.contains(m_oEffortVector.get(i)))
                    m_oTableSelectionModel.addSelectionInterval(i, i);
            }
        }
	}
	
    /**
     * Finds the object in its childs and returns position.
     * Returns <code>-1</code> if the object could not be found in the childs.
     * 
     * @param p_oParentNode The parent node with the childs to iterate.
     * @param p_oUserObject The object to find as a child.
     * @return The position or <code>-1</code>.
     */
    private int _findObjectInChilds(DefaultMutableTreeNode p_oParentNode, Object p_oUserObject) {
        int iChildCount = p_oParentNode.getChildCount();
        for (int i = 0; i < iChildCount; i++) {
            DefaultMutableTreeNode oThisProjectNode = (DefaultMutableTreeNode)p_oParentNode.getChildAt(i);
            if (p_oUserObject == oThisProjectNode.getUserObject())
                return i;
        }
        return -1; // not found
    }
	
    /**
     * Checks if the current selection in the tree has the root selected.
     * Returns <code>true</code> if root is selected or at least among the selected nodes.
     * 
     * @return Returns <code>true</code> if root is selected, <code>false</code> otherwise.
     */
    private boolean _isRootSelected() {
        TreePath[] oSelectedPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        if(oSelectedPaths != null && oSelectedPaths.length != 0) {
            for(TreePath thisTreePath : oSelectedPaths) {
                DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode)thisTreePath.getLastPathComponent();
                // Root detection compares by identity with CProjectTree.ROOT_NODE_NAME, so the
                // root node must hold that same instance.
                if (oSelectedNode.getUserObject() == CProjectTree.ROOT_NODE_NAME)
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if the current selection in the tree has the given project selected.
     * Returns <code>true</code> if the given project is explicit selected.
     * 
     * @param project The project to check for explicit selection.
     * @return Returns <code>true</code> if given project is selected, <code>false</code> otherwise.
     */
    private boolean _isProjectSelected(CProjectImpl project) {
        TreePath[] oSelectedPaths = m_oProjectTree.getProjectTree().getSelectionPaths();
        if(oSelectedPaths != null && oSelectedPaths.length != 0) {
            for(TreePath thisTreePath : oSelectedPaths) {
                DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode)thisTreePath.getLastPathComponent();
                if (oSelectedNode.getUserObject() == project)
                    return true;
            }
        }
        return false;
    }
	
    /**
     * Opens the project tree context menu.
     * 
     * @param p_oMouseEvent The MouseEvent.
     */
    private void openTreeContextMenu(MouseEvent p_oMouseEvent) {
        
        int iXPos = 0;
        int iYPos = 0;
        JTree oProjectTree = m_oProjectTree.getProjectTree();
        iXPos = p_oMouseEvent.getX();
        iYPos = p_oMouseEvent.getY();
        TreePath oPathToClickedNode = oProjectTree.getPathForLocation(iXPos, iYPos);
        if (oPathToClickedNode == null) // click outside treemodel
            return;
        DefaultMutableTreeNode oClickedNode = (DefaultMutableTreeNode)oPathToClickedNode.getLastPathComponent();
        // Right-clicking a node that is already selected keeps a multiple selection;
        // right-clicking any other node replaces the selection with that node, so the menu acts on
        // the clicked node.
        TreePath[] aoPaths = oProjectTree.getSelectionPaths();
        if (aoPaths != null) {
            boolean bFound = false;
            for (int x = 0; x < aoPaths.length; x++) {
                if (aoPaths[x].getLastPathComponent() == oClickedNode) {
                    bFound = true;
                    break;
                }
            }
            if (!bFound)
                oProjectTree.setSelectionPath(oPathToClickedNode);
        } else
            oProjectTree.setSelectionPath(oPathToClickedNode);
        
        MainController oMC = MainController.getInstance();
        // The root gets its own menu regardless of its user object, so it is checked before the
        // type checks below.
        if (oClickedNode.isRoot()) {
            ContextMenuProvider.provideProjectTreeRootMenu(
                    oMC.getCurrentStatusMask()).show(oProjectTree, iXPos, iYPos);
            return;
        }
        Object oClickedUserObject = oClickedNode.getUserObject();
        if (oClickedUserObject instanceof CProjectImpl) {
            ContextMenuProvider.provideProjectTreeProjectMenu(
                    oMC.getCurrentStatusMask()).show(oProjectTree, iXPos, iYPos);
        } else if (oClickedUserObject instanceof CTaskImpl) {
            ContextMenuProvider.provideProjectTreeTaskMenu(
                    oMC.getCurrentStatusMask()).show(oProjectTree, iXPos, iYPos);
        } else if (oClickedUserObject instanceof CCategory) {       
            ContextMenuProvider.provideProjectTreeCategoryMenu(
                    oMC.getCurrentStatusMask()).show(oProjectTree, iXPos, iYPos);
        }
    }
	
    /**
     * Opens the table context menu.
     * 
     * @param p_oMouseEvent The Mouse Event leading to this request.
     */
    private void openTableContextMenu(MouseEvent p_oMouseEvent) {
        
        Point oPoint = p_oMouseEvent.getPoint();
        int iClickedRow = m_oEffortTable.rowAtPoint(oPoint); 
        
        if (iClickedRow != -1) {
            int[] aiSelectedRows = m_oEffortTable.getSelectedRows();
            boolean bRowFound = false;
            for (int x = 0; x < aiSelectedRows.length; x++) {
                if (aiSelectedRows[x] == iClickedRow) {
                    bRowFound = true;
                    break;
                }
            }
            
            // Same rule as in the tree: a right-click outside the current selection selects only
            // the clicked row.
            if (!bRowFound) 
                m_oTableSelectionModel.setSelectionInterval(iClickedRow, iClickedRow);
        } else
            m_oTableSelectionModel.clearSelection();
        
        ContextMenuProvider.provideEffortTableEffortMenu(
                MainController.getInstance().getCurrentStatusMask()).show(m_oEffortTable, oPoint.x, oPoint.y);
    }
	
	/**
	 * An incoming filter request triggers
	 * a table refresh in this view.
	 * {@link CFilterPanel} and {@link CProjectTree} selected nodes used as filter parameters
	 */
	public void incomingFilterRequest() {
	    
	    // update the current filter
		_refreshCurrentlyUsedFilter();
		// refresh table and update statusmask and effortbar
		_refreshTableByLastFilter();
		_notifyMainController();

	}
	
	/**
	 * An incoming tree type change request triggers
	 * a change of the tree root and resets
	 * a filter request.
     * Also updates TreeType in this view.
     * 
	 * @param p_eNewTreeType The new tree type setting.
	 */
	public void incomingProjectTreeTypeChanged(ETreeType p_eNewTreeType) {
	    
		DefaultMutableTreeNode oNewRootNode = ProjectList.getInstance().getTree(p_eNewTreeType);
		m_oTreeModel.setRoot(oNewRootNode);
		m_oTreeModel.reload();
		// get default filter
		m_oCurrentlyUsedFilter = AFilter.createDefaultFilter(p_eNewTreeType);
		if (m_oCurrentlyUsedFilter instanceof AFilter.CTasksInTreeFilter)
		    m_eCurrentTreeType = ETreeType.ShowTasks;
		else
		    m_eCurrentTreeType = ETreeType.ShowCategories;
		// forward filter change
	    m_oProjectTree.setFilter(m_oCurrentlyUsedFilter);
	    m_oFilterDialog.setFilter(m_oCurrentlyUsedFilter);
	    // The filter button reflects whether the newly created default filter is in use.
	    m_oView.activateFilterButton(m_oCurrentlyUsedFilter.useThisFilter());
	    _refreshTableByLastFilter();
        // Update Status Bar
        updateNotification(MainController.EUpdateMessage.VisualUpdate, null,true);
        
	}
	
	/**
     * On an incoming edit request forwards the request to the {@link MainController}, if only a single effort is currently selected.
     * Returns otherwise.
     */
    public void incomingEffortEditEffort() {
        // Editing needs exactly one selected row; with none or several the request is dropped.
        if (m_oEffortTable.getSelectedRowCount() == 1)
            MainController.incomingEffortEditEffort();
    }
	
    
    
    /**
     * Forwards the delete request to the {@link MainController}, if at least one effort is currently selected.
     * Returns otherwise.
     */
    public void incomingEffortDeleteEfforts() {
        // Deleting needs at least one selected row.
        if (m_oEffortTable.getSelectedRowCount() > 0)
            MainController.incomingEffortDeleteEfforts();
    }
    
    /**
     * Forwards the show colliding efforts request to the {@link MainController}, if exactly one effort is currently selected.
     * Returns otherwise.
     */
    public void incomingEffortShowColidings() {
        // Showing collisions needs exactly one selected row.
        if (m_oEffortTable.getSelectedRowCount() == 1) 
            MainController.incomingEffortShowCollidators();
    }
    
    /**
     * On an incoming (effort) replicate request forwards the request to the {@link MainController}.
     * This is only allowed if at least one effort is currently selected.
     * Returns otherwise.
     */
    public void incomingEffortReplicateEfforts() {
        if (m_oEffortTable.getSelectedRowCount() > 0)
            MainController.incomingEffortReplicateEfforts();
    }
    
    /**
     * On an incoming (effort) accept request forwards the request to the {@link MainController}.
     * This is only allowed if at least one effort is currently selected.
     * Returns otherwise.
     */
    public void incomingEffortAcceptEfforts() {
        if (m_oEffortTable.getSelectedRowCount() > 0)
            MainController.incomingEffortAcceptEfforts();
    }
	
	/**
     * On an incoming customize columns request opens the {@link CDlgViewCustomizeColumns}.
     */
    public void incomingViewCustomizeColumns() {
        Vector<CColumn> oDisplayedColumns = getColumns().getColums();
        Vector<CColumn> oUnusedColumns = getColumns().getUnusedColumnTypes();
        CDlgViewCustomizeColumns oDialog = new CDlgViewCustomizeColumns(oDisplayedColumns, oUnusedColumns, m_strViewName);
        if (oDialog.showDialog() == ADialogEx.EReturnValue.OK) {
            
            // The tab caption is only updated when the name really changed; the columns are
            // applied on every OK.
            if (!oDialog.getNewViewName().equals(m_strViewName)) {
                m_strViewName = oDialog.getNewViewName();
                m_oView.getAssociatedTab().setCaption(m_strViewName);
                m_oView.getAssociatedTab().signalPropertyChange();
            }
            getColumns().setColums(oDialog.getColumns());
        }
    }

    public void stateChanged(ADockableTab p_oTab, EState p_eState) {
        // Tab state changes are forwarded unchanged; closing the tab tells the main controller
        // that this view is gone.
        MainController.incomingTabChange(p_eState);
    }

    public void tabClosed(ADockableTab p_oTab) {
        MainController.getInstance().eventViewClosed(this);
    }

    /**
     * Opens a new duplicated view with a copy of the current filter,
     * the current columns and the second row state.
     * The new view name will be added with "Copy"
     */
    public void duplicate() {
        // The duplicate gets clones rather than this view's own filter and column objects, so the
        // two views do not share those instances.
        AFilter oClonedFilter = m_oCurrentlyUsedFilter.clone();
        String strNewName = m_strViewName + " " + Labels.get("COPY");
        CColumnModel oNewColumns = m_oColumns.clone();
        // The new controller registers its own tab in the constructor, so its reference is not
        // kept.
        new CViewController(oClonedFilter, strNewName, m_oEffortTable.isSecondRowEnabled(), oNewColumns);
    }
    
    @Override
    public String toString() {
    	return m_strViewName;
    }


    /* (non-Javadoc)
     * @see de.dalbedor.filehandling.xml.IXMLizable#xmlize(de.dalbedor.filehandling.xml.CSimpleXMLStream)
     */
    public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {
        p_oXMLStream.startElement(XML_TAG_NAME);
        p_oXMLStream.addAttribute(XML_ATT_VIEW_NAME, m_strViewName);
        // The flag is written as "true" or "false"; on load Boolean.parseBoolean turns a missing
        // or other value into false.
        p_oXMLStream.addAttribute(XML_ATT_SECONDROW_NAME, String.valueOf(m_oEffortTable.isSecondRowEnabled()));
        // The filter comes before the columns; on load each is matched by child name, not by
        // order.
        m_oCurrentlyUsedFilter.xmlize(p_oXMLStream);
        m_oColumns.xmlize(p_oXMLStream);
        p_oXMLStream.endElement(XML_TAG_NAME);
    }
    
    
	/**
	 * MouseAdapter for the project tree view.
	 */
	private class CTreeMouseListener extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent p_oMouseEvent) {
			
			// Platforms differ in whether the popup trigger comes on press or release, so both
			// handlers check for it.
			if (p_oMouseEvent.isPopupTrigger()) {
				openTreeContextMenu(p_oMouseEvent);
			}
		}
		@Override
		public void mousePressed(MouseEvent p_oMouseEvent) {
			
			if (p_oMouseEvent.isPopupTrigger()) {
				openTreeContextMenu(p_oMouseEvent);
			}
		}
	}
	
	/**
	 * MouseAdapter for the table view.
	 */
	private class CTableMouseListener extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent p_oMouseEvent) {
		    // A left double click edits, which only happens when exactly one row is selected.
		    if (p_oMouseEvent.getClickCount() == 2
		            && p_oMouseEvent.getButton() == MouseEvent.BUTTON1) {
		        // left mouse button double click -> edit of effort
		        incomingEffortEditEffort();
		    } else if (p_oMouseEvent.isPopupTrigger()) {
				openTableContextMenu(p_oMouseEvent);
			}
		}
		
		@Override
		public void mousePressed(MouseEvent p_oMouseEvent) {
			
			if (p_oMouseEvent.isPopupTrigger()) {
				openTableContextMenu(p_oMouseEvent);
			}
		}
	}
	
	/**
	 * KeyListener for key-based actions on the EffortTable (e.g. delete efforts on "delete" button).
	 */
	/*
	 * the KeyListener only gets informed when focus is on the table
	 */
	private class CTableKeyAdapter extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent event) {
			
		    // Get pushed key and call corresponding method
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
			    incomingEffortDeleteEfforts();
            } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                incomingEffortEditEffort();
            }
		}
	}
	
    
    /**
     * The creator file store container of a {@link CViewController}.
     */
    public static class CViewStoreContainer extends AXMLObjectContainer<CViewController> {
        
        /** The filter object container. */
        private final static AFilter.CFilterContainer FILTER_CONTAINER = new AFilter.CFilterContainer();
        
        /** The column model storaged container. */
        private final static CColumnModel.CColumnModelStoreContainer COLUMN_MODEL_STORE_CONTAINER 
            = new CColumnModel.CColumnModelStoreContainer();
        
        /** The current view name. */
        private String m_strViewName;
        
        /** Is the second row be activated? */
        private boolean m_bIsSecondRowEnabled;
        
        /** Storaged filter. */
        private AFilter m_oFilter;
        
        /** Storaged column model. */
        private CColumnModel m_oColumnModel;

        /* (non-Javadoc)
         * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#createContainedObject(org.xml.sax.Attributes, int)
         */
        @Override
        protected CViewController createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
            // A missing name attribute gives null here, which the constructor replaces with the
            // default view name.
            m_strViewName = p_oAtts.getValue(XML_ATT_VIEW_NAME);
            //------------ Second Row since Version 2 ------------
            if (p_iFileVersion >= 2)
                m_bIsSecondRowEnabled = Boolean.parseBoolean(p_oAtts.getValue(XML_ATT_SECONDROW_NAME));
            else
                m_bIsSecondRowEnabled = false;
            // Returning null is intended here: filter and columns arrive later as child elements,
            // and the controller is only built in completeContainedObject once both are known.
            return null; // Create the object in complete, after filter and colum are created
        }

        @Override
        protected void completeContainedObject(int p_iFileVersion) {
            // Building the controller also adds its view to the main window. A filter, name or
            // column model that was never read stays null, and the constructor then falls back to
            // the default filter, the "NEW_VIEW_NAME" label or the default columns.
            m_oObject = new CViewController(m_oFilter, m_strViewName, m_bIsSecondRowEnabled, m_oColumnModel);
        }

        @Override
        protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion) {
            // These names must match the tag names that the filter's and the column model's xmlize
            // write inside the view element, or those children are skipped on load.
            if (p_strLocalName.equals("filter"))
                return FILTER_CONTAINER;
            if (p_strLocalName.equals("columns"))
                return COLUMN_MODEL_STORE_CONTAINER;
            return null;
        }

        @Override
        protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion) {
            if (p_strLocalName.equals("filter"))
                m_oFilter = (AFilter)oCreated;
            if (p_strLocalName.equals("columns"))
                m_oColumnModel = (CColumnModel)oCreated;
        }
        
        /**
         * Resets this handler for reuse.
         */
        public void reset() {
            // FILTER_CONTAINER and COLUMN_MODEL_STORE_CONTAINER are static and shared, and these
            // fields keep the last loaded view's values. Clear them before reading the next view,
            // or a view missing a "filter" or "columns" child would take over the previous view's
            // objects.
            m_strViewName = null;
            m_bIsSecondRowEnabled = false;
            m_oFilter = null;
            m_oColumnModel = null;
        }
    }
}
