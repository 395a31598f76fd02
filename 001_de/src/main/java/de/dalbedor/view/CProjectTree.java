/*
 * Shows a project tree over a shared TreeModel with a type combo box above it. The root's children
 * are projects, and each project's children are either tasks or categories. setFilter turns an
 * AFilter into the tree's selection and tree type. The combo box only reports a new type to the
 * view controller and does not change the tree. An inner renderer builds layered icons and tooltip
 * text for each node kind, and an inner listener keeps the root from collapsing and expands it
 * when projects are inserted.
 */
package de.dalbedor.view;

import com.weldenex.ixml.labels.LString;

import de.dalbedor.controller.CViewController;
import de.dalbedor.controller.MainController;
import de.dalbedor.model.AFilter;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.Labels;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.tablelayout.CCellProps;
import net.weldenex.mscl.mwt.tablelayout.CTableLayout;

/**
 * Represents a control for displaying the project hiercharchy.
 *
 */
public class CProjectTree extends JPanel implements ItemListener {

    /**
     * getTreeTypeByIndex relies on this order: index 0 is ShowTasks and index 1 is ShowCategories,
     * matching TYPE_BOX_CONTENT.
     */
    public static enum ETreeType {
        ShowTasks,
        ShowCategories
    }

    public static final LString ROOT_NODE_NAME;
    static {
        ROOT_NODE_NAME = Labels.getLS( "TREE_ROOT_NAME" );
    }

    /**
     * CTypeBoxRenderer compares entries by reference against element 0, so the combo box must hold
     * these exact instances.
     */
    private static final LString[] TYPE_BOX_CONTENT = {
      Labels.getLS("TASKS"),
      Labels.getLS("CATEGORIES")
    };

    /**
     * Also serves as the tree selection listener, which setFilter detaches and reattaches.
     */
    private CViewController m_oViewController;
    private JComboBox m_oTypeComboBox;
    private JTree m_oProjectTree;
    /**
     * Only setFilter assigns this; a combo box change does not update it directly.
     */
    private ETreeType m_eTreeType;
    private CProjectTreeRenderer m_oTreeRenderer;
    /**
     * setFilter casts this model's root, and the nodes below it, to DefaultMutableTreeNode.
     */
    private TreeModel m_oModel;

    public CProjectTree( CViewController p_oViewControl,
                         TreeModel p_oModel,
                         AFilter p_oInitialFilter )
    {
        m_oViewController = p_oViewControl;
        m_oModel = p_oModel;

        m_oProjectTree = new JTree( p_oModel );
        // Must run after the JTree exists and before the combo box setup, because it sets
        // m_eTreeType, which picks the initial combo index below.
        setFilter( p_oInitialFilter );
        // Without this registration the JTree shows none of the tooltips set by the renderer.
        ToolTipManager.sharedInstance().registerComponent( m_oProjectTree );
        m_oTreeRenderer = new CProjectTreeRenderer();
        m_oProjectTree.setCellRenderer( m_oTreeRenderer );
        // One listener object serves both jobs: it vetoes root collapse and expands the root on
        // insert.
        CRootCollapseListener oListener = new CRootCollapseListener();
        m_oProjectTree.addTreeWillExpandListener( oListener ); // collapse
        p_oModel.addTreeModelListener( oListener ); // expand

        m_oTypeComboBox = new JComboBox<LString>( TYPE_BOX_CONTENT );
        CTypeBoxRenderer oRenderer = new CTypeBoxRenderer();
        m_oTypeComboBox.setRenderer( oRenderer );
        // The index is set before addItemListener, so this initial selection is not reported to
        // the view controller.
        if( m_eTreeType == ETreeType.ShowTasks ) {
            m_oTypeComboBox.setSelectedIndex( 0 );
        }
        else { // ETreeType.ShowCategories
            m_oTypeComboBox.setSelectedIndex( 1 );
        }
        m_oTypeComboBox.addItemListener( this );

        // build layout:
        // <combobox>
        //  <tree>
        CTableLayout oLayoutMngr = CTableLayout.initLayout( this );
        // First row is sized to the combo box with a margin of 5. The second row takes the
        // remaining space with the scrolled tree.
        oLayoutMngr.addRow.AutoHeightRow();
            oLayoutMngr.mf_oProps.setAlignment( CCellProps.AX.maximized, CCellProps.AY.maximized );
            oLayoutMngr.mf_oProps.setMargin( 0, 0, 0, 5 );
        oLayoutMngr.addCell.AutoGlueCell( m_oTypeComboBox );
        oLayoutMngr.addRow.AutoGlueRow();
            oLayoutMngr.mf_oProps.setMargin( 0, 0, 0, 0 );
        oLayoutMngr.addCell.AutoGlueCell( new JScrollPane( m_oProjectTree ) );
    }

    public final JTree getProjectTree() {
        return m_oProjectTree;
    }

    public ETreeType getTreeType() {
        return m_eTreeType;
    }

    /**
     * Detaches the view controller while the selection is cleared and rebuilt, so these
     * programmatic changes are not reported back to it. Any filter that is not a
     * CTasksInTreeFilter is cast to CCategoriesInTreeFilter. The grandchildren of the root must
     * carry tasks or categories to match the filter type.
     */
    public void setFilter( AFilter p_oFilter ) {
        m_oProjectTree.removeTreeSelectionListener( m_oViewController );
        m_oProjectTree.clearSelection();

        DefaultMutableTreeNode oRootNode
          = (DefaultMutableTreeNode)m_oModel.getRoot();

        Enumeration<?> oProjectNodeIterator
          = oRootNode.children();

        // Only two levels are walked (root, then projects, then their children), so deeper nodes
        // are never selected.
        if( p_oFilter instanceof AFilter.CTasksInTreeFilter ) {

            m_eTreeType = ETreeType.ShowTasks;

            while( oProjectNodeIterator.hasMoreElements() ) { // projects
                DefaultMutableTreeNode oThisProjectNode = (DefaultMutableTreeNode)oProjectNodeIterator.nextElement();

                Enumeration<?> oTaskNodeIterator
                  = oThisProjectNode.children();

                while( oTaskNodeIterator.hasMoreElements() ) { // tasks
                    DefaultMutableTreeNode oThisTaskNode = (DefaultMutableTreeNode)oTaskNodeIterator.nextElement();
                    // In task mode, every node two levels below the root must hold a CTaskImpl, or
                    // this cast throws.
                    CTaskImpl oItsTask = (CTaskImpl)oThisTaskNode.getUserObject();

                    // Paths are added rather than set, so all matching tasks end up selected
                    // together. For example, two matching tasks in different projects give two
                    // selected paths.
                    if( p_oFilter.containsTask( oItsTask ) ) { // should it be selected?
                        TreePath oItsTreePath = new TreePath( oThisTaskNode.getPath() );
                        m_oProjectTree.addSelectionPath( oItsTreePath );
                    }
                } // end task nodes for
            } // end project for

        }
        else { // categories in tree

            m_eTreeType = ETreeType.ShowCategories;
            AFilter.CCategoriesInTreeFilter oCatFilter = (AFilter.CCategoriesInTreeFilter)p_oFilter;

            while( oProjectNodeIterator.hasMoreElements() ) { // projects
                DefaultMutableTreeNode oThisProjectNode = (DefaultMutableTreeNode)oProjectNodeIterator.nextElement();
                // The project is passed along because the category test is made per project. The
                // same category can be selected under one project and not under another.
                CProjectImpl oThisProject = (CProjectImpl)oThisProjectNode.getUserObject();

                Enumeration<?> oCategoriesIterator
                  = oThisProjectNode.children();

                while( oCategoriesIterator.hasMoreElements() ) { // categories
                    DefaultMutableTreeNode oThisCategoryNode = (DefaultMutableTreeNode)oCategoriesIterator.nextElement();
                    CategoryList.CCategory oItsCategorie
                       = (CategoryList.CCategory)oThisCategoryNode.getUserObject();

                    if( oCatFilter.containsMappedCategory( oItsCategorie, oThisProject ) ) { // should it be selected?
                        TreePath oItsTreePath = new TreePath( oThisCategoryNode.getPath() );
                        m_oProjectTree.addSelectionPath( oItsTreePath );
                    }
                } // end category nodes for
            } // end project for
        } // categories in tree

        // Reattached only after the selection is complete, so the controller sees later user
        // selections but not this rebuild.
        m_oProjectTree.addTreeSelectionListener( m_oViewController );
    }

    /**
     * Only 0 and 1 are valid. Any other index, including -1 for no combo selection, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ETreeType getTreeTypeByIndex( int p_iIndex ) {
        return ETreeType.values()[ p_iIndex ];
    }

    /**
     * A single renderer component is reused for every row, together with one reused OverlayedIcon.
     */
    private static class CProjectTreeRenderer extends DefaultTreeCellRenderer {

        /**
         * The images are loaded once per class load. A failure aborts initialization, which also
         * breaks CTypeBoxRenderer because it copies two of these icons.
         */
        static final ImageIcon ROOT_ICON;
        static final ImageIcon PROJECT_CLOSED_ICON;
        static final ImageIcon PROJECT_ICON;
        static final ImageIcon DEFAULT_TASK_PROJECT_ICON;
        static final ImageIcon TASK_ICON;
        static final ImageIcon DEFAULT_TASK_ICON;
        static final ImageIcon TEAM_OVERLAY_ICON;
        static final ImageIcon TEAM_UPLOADED_OVERLAY_ICON;
        static final ImageIcon LEADER_OVERLAY_ICON;
        static final ImageIcon CATEGORY_ICON;

        static {
            try {
                ROOT_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-root.png");
                PROJECT_CLOSED_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-project-closed.png" );
                PROJECT_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-project-open.png" );
                DEFAULT_TASK_PROJECT_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-defaulttask-project.png" );
                TASK_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-task.png" );
                DEFAULT_TASK_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-default-task.png" );
                TEAM_OVERLAY_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-overlay-team.png" );
                TEAM_UPLOADED_OVERLAY_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-overlay-team-uploaded.png" );
                LEADER_OVERLAY_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-overlay-leader.png" );
                CATEGORY_ICON = MainController.getResLoader()
                                        .getIconExcpt( "images/tree-category.png" );
            }
            catch( CResourceLoadException oEx ) {
                throw new ExceptionInInitializerError( oEx );
            }
        }


        /**
         * These label fragments are formatted or appended in sequence to build each row's tooltip.
         */
        static final LString TOOLTIP_ROOT = Labels.getLS("TREE_TOOLTIP_ROOT" );
        static final LString TOOLTIP_PROJECT = Labels.getLS("TREE_TOOLTIP_PROJECT" );
        static final LString TOOLTIP_PROJECT_TEAM = Labels.getLS("TREE_TOOLTIP_PROJECT_TEAM" );
        static final LString TOOLTIP_PROJECT_NOTEAM = Labels.getLS("TREE_TOOLTIP_PROJECT_NOTEAM" );
        static final LString TOOLTIP_PROJECT_CLOSED = Labels.getLS("TREE_TOOLTIP_PROJECT_CLOSED" );
        static final LString TOOLTIP_PROJECT_LEADER = Labels.getLS("TREE_TOOLTIP_PROJECT_LEADER" );
        static final LString TOOLTIP_PROJECT_NOLEADER = Labels.getLS("TREE_TOOLTIP_PROJECT_NOLEADER" );
        static final LString TOOLTIP_PROJECT_DESC = Labels.getLS("TREE_TOOLTIP_PROJECT_DESC" );
        static final LString TOOLTIP_PROJECT_NODESC = Labels.getLS("TREE_TOOLTIP_PROJECT_NODESC" );
        static final LString TOOLTIP_TASK = Labels.getLS("TREE_TOOLTIP_TASK" );
        static final LString TOOLTIP_TASK_TEAM_SERVER = Labels.getLS("TREE_TOOLTIP_TASK_TEAM_SERVER" );
        static final LString TOOLTIP_TASK_TEAM_LOCAL = Labels.getLS("TREE_TOOLTIP_TASK_TEAM_LOCAL" );
        static final LString TOOLTIP_TASK_DESC = Labels.getLS("TREE_TOOLTIP_TASK_DESC" );
        static final LString TOOLTIP_CATEGORY = Labels.getLS("TREE_TOOLTIP_CATEGORY" );

        /**
         * The canvas size comes from ROOT_ICON, and layers are drawn at the origin. Larger images
         * are clipped and smaller ones sit in the top-left corner.
         */
        private final OverlayedIcon mf_oOverlayIcon
          = new OverlayedIcon( ROOT_ICON.getIconWidth(),
                               ROOT_ICON.getIconHeight() );

        public CProjectTreeRenderer() {
            super();
        }

        @Override
        public Component getTreeCellRendererComponent( JTree p_oTree
                                                     , Object p_oValue
                                                     , boolean p_bIsSelect
                                                     , boolean p_bIsExpanded
                                                     , boolean p_bIsLeaf
                                                     , int p_iRow
                                                     , boolean p_bHasFocus )
        {
            // get node
            DefaultMutableTreeNode oNode = (DefaultMutableTreeNode)p_oValue;
            // The text is taken from the user object before the superclass call and reapplied at
            // the end, which overrides the text the superclass sets.
            Object oItsUserObject = oNode.getUserObject();


            String strTooltip = null;
            String strText = oItsUserObject.toString();

            // get "best" fit
            super.getTreeCellRendererComponent( p_oTree,
                                                p_oValue,
                                                p_bIsSelect,
                                                p_bIsExpanded,
                                                p_bIsLeaf,
                                                p_iRow,
                                                p_bHasFocus );

            // root format?
            if( oNode.isRoot() ) {
                // The root row shows bold HTML text and a tooltip built from the current user's
                // full name.
                setIcon( ROOT_ICON );
                strText = String.format( "<html><b>%s", strText );
                strTooltip = TOOLTIP_ROOT.format( MainController.getInstance()
                                                                .getUser()
                                                                .getFullName() );
            }

            else if( oItsUserObject instanceof CProjectImpl ) {
                CProjectImpl oProject = (CProjectImpl)oItsUserObject;

                // Reset is required because the same OverlayedIcon is reused for every row;
                // without it, layers from earlier rows would pile up.
                mf_oOverlayIcon.reset();
                // Layer order is the base icon first, then the team overlay, then the leader
                // overlay on top. A closed project uses the closed icon whether or not it contains
                // a default task.
                if( oProject.isClosed() ) {
                    mf_oOverlayIcon.addOverlayIcon( PROJECT_CLOSED_ICON );
                }
                else {
                    mf_oOverlayIcon.addOverlayIcon(
                      oProject.containsDefaultTask() ? DEFAULT_TASK_PROJECT_ICON
                                                     : PROJECT_ICON );
                }
                // The leader overlay is only considered for team projects.
                if( oProject.isTeamProject()) {
                    mf_oOverlayIcon.addOverlayIcon( TEAM_UPLOADED_OVERLAY_ICON );

                    if( oProject.isUserProjectLeader() ) {
                        mf_oOverlayIcon.addOverlayIcon( LEADER_OVERLAY_ICON );
                    }
                }

                // getIcon paints a fresh image on each call, so the returned icon stays unchanged
                // by later resets.
                setIcon( mf_oOverlayIcon.getIcon() );

                // tooltip
                strTooltip = TOOLTIP_PROJECT.format( oProject.getName() );

                // Fragments are appended through string concatenation. For example, a closed team
                // project whose user is not the leader and which has no description gets PROJECT,
                // then TEAM, CLOSED, NOLEADER and NODESC.
                if( oProject.isTeamProject() ) {

                    strTooltip += TOOLTIP_PROJECT_TEAM;

                    if( oProject.isClosed() ) {
                        strTooltip += TOOLTIP_PROJECT_CLOSED;
                    }

                    if( oProject.isUserProjectLeader() ) {
                        strTooltip += TOOLTIP_PROJECT_LEADER;
                    }
                    else {
                        strTooltip += TOOLTIP_PROJECT_NOLEADER;
                    }
                }
                else{// hm, seems like a local project to me
                    // add relevant info
                    strTooltip += TOOLTIP_PROJECT_NOTEAM;

                    if( oProject.isClosed() ) {
                        strTooltip += TOOLTIP_PROJECT_CLOSED;
                    }
                }

                // Get relevant project info
                String strDescription = oProject.getDescription();
                // A null description and an empty description both lead to the NODESC fragment.
                if( strDescription != null && strDescription.length() > 0 ) {
                    strTooltip += TOOLTIP_PROJECT_DESC.format( strDescription );
                }
                else {
                    strTooltip += TOOLTIP_PROJECT_NODESC;
                }
            }

            else if( oItsUserObject instanceof CTaskImpl ) {
                CTaskImpl oTask = (CTaskImpl)oItsUserObject;

                // The base layer is the default-task icon or the regular task icon. The uploaded
                // overlay is added for team tasks; otherwise the team overlay is added only if the
                // owning project is a team project.
                mf_oOverlayIcon.reset();
                mf_oOverlayIcon.addOverlayIcon( oTask.isDefaultTask() ? DEFAULT_TASK_ICON
                                                                       : TASK_ICON );

                if( oTask.isTeamTask() ) {
                    mf_oOverlayIcon.addOverlayIcon( TEAM_UPLOADED_OVERLAY_ICON );
                }
                else {
                    // Non-team tasks must have a non-null project, or this call throws.
                    if( oTask.getProject().isTeamProject() ) {
                        mf_oOverlayIcon.addOverlayIcon( TEAM_OVERLAY_ICON );
                    }
                }

                setIcon( mf_oOverlayIcon.getIcon() );

                   // tooltip
                strTooltip = TOOLTIP_TASK.format( oTask.getName() );

                // Same three cases as the icon: a server team task, a local task in a team
                // project, or no team fragment at all.
                if( oTask.isTeamTask() ) {
                    strTooltip += TOOLTIP_TASK_TEAM_SERVER;
                }
                else if( oTask.getProject().isTeamProject() ) {
                    strTooltip += TOOLTIP_TASK_TEAM_LOCAL;
                }

                // Get relevant task info
                String strDescription = oTask.getDescription();
                // Unlike projects, a task with no description adds no fragment.
                if( strDescription != null && strDescription.length() > 0 ) {
                    strTooltip += TOOLTIP_TASK_DESC.format( strDescription );
                }
            }

            else if( oItsUserObject instanceof CategoryList.CCategory ) {
                CategoryList.CCategory oCategory = (CategoryList.CCategory)oItsUserObject;
                // Categories get a single fixed icon with no overlay layers.
                setIcon( CATEGORY_ICON );

                // The format call receives the name, the numeric ID boxed as an Integer, and the
                // description, in that order.
                strTooltip = TOOLTIP_CATEGORY.format( oCategory.getName(),
                                                      new Integer( oCategory.getID() ),
                                                      oCategory.getDescription() );
            }

            // For a user object that matches no branch, the superclass icon stays, the text is its
            // toString, and the tooltip is set to null, so no tooltip is shown.
            setText( strText );
            setToolTipText( strTooltip );

            return this;
        }


        /**
         * Collects image layers until reset. getIcon paints them in insertion order, so each later
         * layer covers the earlier ones.
         */
        private static class OverlayedIcon {

            private final LinkedList<ImageIcon> mf_oIconList
              = new LinkedList<ImageIcon>();

            private final int mf_iWidth;
            private final int mf_iHeight;

            public OverlayedIcon( int p_iWidth, int p_iHeight ) {
                mf_iWidth = p_iWidth;
                mf_iHeight = p_iHeight;
            }

            public void reset() {
                mf_oIconList.clear();
            }

            public void addOverlayIcon( ImageIcon p_oIcon ) {
                mf_oIconList.add( p_oIcon );
            }

            public ImageIcon getIcon() {
                // The ARGB canvas keeps transparent pixels wherever no layer paints, so the row
                // background shows through.
                BufferedImage oFinalIcon = new BufferedImage( mf_iWidth, mf_iHeight, BufferedImage.TYPE_INT_ARGB );
                Graphics2D oDC = oFinalIcon.createGraphics();

                for( ImageIcon oIcon : mf_oIconList ) {
                    oDC.drawImage( oIcon.getImage(), 0, 0, null );
                }

                return new ImageIcon( oFinalIcon );
            }
        }
    }

    /**
     * One label is reused for every combo entry; it is opaque so that the background colors set
     * per entry are painted.
     */
    private static class CTypeBoxRenderer extends JLabel implements ListCellRenderer {

        private static final ImageIcon TASK_ICON;
        private static final ImageIcon CATEGORY_ICON;

        static {
            // Reading these fields triggers CProjectTreeRenderer's static initializer, so both
            // renderers share the same loaded images.
            TASK_ICON = CProjectTreeRenderer.TASK_ICON;
            CATEGORY_ICON = CProjectTreeRenderer.CATEGORY_ICON;
        }

        public CTypeBoxRenderer() {
            setOpaque( true );
            setHorizontalAlignment( LEFT );
            setVerticalAlignment( CENTER );
        }

        /**
         * Colors follow the list's selection state, the icon is chosen by comparing against
         * TYPE_BOX_CONTENT[0], and the font matches the list.
         */
        public Component getListCellRendererComponent( JList p_oComboBox
                                                     , Object p_oValue
                                                     , int p_iIndex
                                                     , boolean p_bIsSelected
                                                     , boolean p_bHasCellFocus )
        {
            // Assumes the combo box holds only LString entries.
            LString oName = (LString)p_oValue;

            if (p_bIsSelected) {
                setBackground( p_oComboBox.getSelectionBackground() );
                setForeground( p_oComboBox.getSelectionForeground() );
            }
            else {
                setBackground( p_oComboBox.getBackground() );
                setForeground( p_oComboBox.getForeground() );
            }

            // A reference comparison works because the combo box holds the array's own elements.
            // Every entry other than element 0 gets the category icon.
            if( oName == TYPE_BOX_CONTENT[ 0 ] ) {
                setIcon( TASK_ICON );
            }
            else {
                setIcon( CATEGORY_ICON );
            }

            //Set the text.
            setText( oName.toString() );
            setFont( p_oComboBox.getFont() );

            return this;
        }
    }

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged( ItemEvent p_oEvent ) { // of combo box

        // Compares the selected index with the current tree type instead of inspecting the event,
        // so reselecting the current type does nothing. The tree type changes only when setFilter
        // is called later.
        ETreeType oThisTreeType = getTreeType();
        ETreeType oNewTreeType = getTreeTypeByIndex(m_oTypeComboBox.getSelectedIndex());

        if( oNewTreeType != oThisTreeType ) {
            m_oViewController.incomingProjectTreeTypeChanged(oNewTreeType );
        }
    }

    /**
     * An inner class rather than a static one, because treeNodesInserted needs m_oProjectTree.
     */
    private class CRootCollapseListener implements TreeWillExpandListener, TreeModelListener {

        public CRootCollapseListener() {}

        /** Prevents the root node from being collapsed.
         *  @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
         */
        public void treeWillCollapse(TreeExpansionEvent p_oEvent)
                throws ExpandVetoException
        {
            // A path count of 1 means the event is for the root itself. Vetoing it keeps the root
            // expanded, so the projects stay visible.
            if( p_oEvent.getPath().getPathCount() <= 1 ) {
                throw new ExpandVetoException(p_oEvent);
            }
        }

        public void treeWillExpand(TreeExpansionEvent p_event) {}

        public void treeNodesChanged( TreeModelEvent p_e ) {}

        /**
         * Expands the root row when nodes are inserted directly below the root.
         *
         * @see javax.swing.event.TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
         */
        public void treeNodesInserted(TreeModelEvent p_oEvent) {
            // The event's tree path is the parent of the inserted nodes. A count of 1 means the
            // parent is the root, for example when a new project is added, and row 0 is then
            // expanded.
            if( p_oEvent.getTreePath().getPathCount()<= 1 ) {
                m_oProjectTree.expandRow( 0 );
            }
        }

        public void treeNodesRemoved(TreeModelEvent p_e) {}

        public void treeStructureChanged(TreeModelEvent p_e) {}

    }

}
