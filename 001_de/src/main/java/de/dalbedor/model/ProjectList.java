package de.dalbedor.model;

import de.dalbedor.exceptions.CDuplicateProjectNameException;
import de.dalbedor.exceptions.CFredRuntimeException;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.view.CProjectTree;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A Container for the CProjects of this session
 */
public class ProjectList implements IXMLizable, Iterable<CProjectImpl>
{
	private static ProjectList																										s_oInstance															= null;

	public static final String																									XML_TAG_NAME														= "projectlist";
	private static final String																									XML_ATT_PROJECT_COUNT												= "projectcount";

	/** vector of all projects in this session */
	private Vector<CProjectImpl>																												m_oProjectVector;
	/** the statistic of this session */
	private CStatistic																												m_oStatistic;

	// semi static data
	/** count of subscribed projects in this session */
	private static int																												s_iSubscribedProjectCount											= 0;
	/** count of tasks in this session */
	private static int																												s_iTaskCount														= 0;
	/** count of subscribed tasks in this session */
	private static int																												s_iSubscribedTaskCount												= 0;

	/**
	 * default constructor
	 * 
	 * @param p_iCapacity
	 *        initial capacity of the contained projects
	 */
	private ProjectList(final int p_iCapacity)
	{
		// Capacity is the expected project count plus two, growing by two at a time. For example,
		// createInstance() asks for 10, so the vector starts with room for 12 and grows to 14, 16
		// and so on.
		this.m_oProjectVector = new Vector<CProjectImpl>(p_iCapacity + 2, 2);
		this.m_oStatistic = new CStatistic(null);
	}

	// factory methods
	public static ProjectList getInstance()
	{
		return s_oInstance;
	}

	public static void createInstance()
	{
		ProjectList.createInstance(10);
	}

	public static void createInstance(final int p_iProjectCount)
	{
		if (ProjectList.s_oInstance != null)
		{
			// Only one list exists per session. A second create without clearInstance in between
			// is refused.
			throw new Error("ProjectList does alredy exist");
		}

		ProjectList.s_oInstance = new ProjectList(p_iProjectCount);
	}

	public static void clearInstance()
	{
		ProjectList.s_oInstance = null;
	}

	/**
	 * adds a project to this session
	 * 
	 * @param p_oProjekt
	 *        project to add
	 * @param p_bUpdateStatistic
	 *        indicates if the statistics should be adjusted
	 * @throws CDuplicateProjectNameException
	 *         if the project name isn't unique
	 */
	public void addProject(final CProjectImpl p_oProjekt, final boolean p_bUpdateStatistic) throws CDuplicateProjectNameException
	{
		// Both checks are needed. isProjectNameValid accepts a name held by the same project
		// object, so only indexOf rejects adding one project twice. Either failure throws the same
		// duplicate-name exception.
		if (this.isProjectNameValid(p_oProjekt, p_oProjekt.getName()) && this.m_oProjectVector.indexOf(p_oProjekt) == -1)
		{
			this.m_oProjectVector.add(p_oProjekt);
			// The parent link is always set, even when the statistic is not added. The caller then
			// decides whether the list total already covers this project.
			p_oProjekt.getStatistic().setParentStatistic(this.m_oStatistic);
			p_oProjekt.setCheckForNameChanges(true);

			if (p_bUpdateStatistic)
			{
				this.m_oStatistic.addStatistic(p_oProjekt.getStatistic());
			}
		}
		else
		{
			throw new CDuplicateProjectNameException("Projectname \"" + p_oProjekt.getName() + "\" already used in this Projektlist");
		}
	}

	/**
	 * checks if this session contains a projekt
	 * 
	 * @param p_oProject
	 *        the Project to check
	 * @return true if this session contains p_oProject
	 */
	public boolean contains(final CProjectImpl p_oProject)
	{
		return this.m_oProjectVector.contains(p_oProject);
	}

	/**
	 * remove a project from this session
	 * 
	 * @param p_oProjekt
	 *        the project to remove
	 */
	public void removeProject(final CProjectImpl p_oProjekt)
	{
		this.m_oProjectVector.remove(p_oProjekt);
		p_oProjekt.getStatistic().setParentStatistic(null);
		// The statistic is subtracted whether or not remove found the project. Pass only projects
		// that are contained and whose statistic was added.
		this.m_oStatistic.subtractStatistic(p_oProjekt.getStatistic());
		p_oProjekt.setCheckForNameChanges(false);
	}

	/**
	 * removes all objects i a project vector, if they exist in this session
	 * 
	 * @param p_oProjektVector
	 *        the project vector to remove contained project from
	 */
	public void deleteContained(final Vector<CProjectImpl> p_oProjektVector)
	{
		// This changes the vector that is passed in and leaves this list untouched.
		p_oProjektVector.removeAll(this.m_oProjectVector);
	}

	/**
	 * add an effort to this session
	 * 
	 * @param p_oEffort
	 *        the effort to add
	 * @return true if the effort was added cleanly
	 */
	public boolean addEffort(final CEffortImpl p_oEffort)
	{
		final CTaskImpl oTask = p_oEffort.getTask();
		return oTask.addEffort(p_oEffort, true, true);
	}

	/**
	 * removes an effort from this session
	 * 
	 * @param p_oEffort
	 *        the effort to remove
	 */
	public void removeEffort(final CEffortImpl p_oEffort)
	{
		final CTaskImpl oTask = p_oEffort.getTask();
		oTask.removeEffort(p_oEffort);
	}

	/**
	 * discovers semantic conflicts to/from an effort
	 * 
	 * @param p_oEffort
	 *        the effort to check
	 */
	public void discoverSemanticConflicts(final CEffortImpl p_oEffort)
	{
		Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();
		while (oIterator.hasNext())
		{
			oIterator.next().discoverSemanticConflicts(p_oEffort);
		}
	}

	/**
	 * get the lists statistics (actually a superstatistic of the projects contained in this list)
	 * 
	 * @return the lists statistic
	 */
	public CStatistic getStatistic()
	{
		return this.m_oStatistic;
	}

	/**
	 * get the count of contained projects
	 * 
	 * @return the count of contained projects
	 */
	public int getProjectCount()
	{
		return this.m_oProjectVector.size();
	}

	/**
	 * get the count of the subscribed projects
	 * 
	 * @return the count of the subscribed projects
	 */
	public int getSubscribedProjectCount()
	{
		ProjectList._refreshLocalStatistic();
		return ProjectList.s_iSubscribedProjectCount;
	}

	/**
	 * get the count of tasks in this session
	 * 
	 * @return the count of tasks in this session
	 */
	public int getTaskCount()
	{
		ProjectList._refreshLocalStatistic();
		return ProjectList.s_iTaskCount;
	}

	/**
	 * get the count of subscribed tasks in this session
	 * 
	 * @return the count of subscribed tasks in this session
	 */
	public int getSubscribedTaskCount()
	{
		ProjectList._refreshLocalStatistic();
		return ProjectList.s_iSubscribedTaskCount;
	}

	/**
	 * refreshes the semi static variables
	 */
	private static void _refreshLocalStatistic()
	{
		// The counters are static and reset on every getter call. They are then rebuilt by walking
		// all projects and tasks of the session instance, not of this object, so an instance must
		// exist.
		ProjectList.s_iSubscribedProjectCount = 0;
		ProjectList.s_iTaskCount = 0;
		ProjectList.s_iSubscribedTaskCount = 0;

		final Iterator<CProjectImpl> oIteratorProjects = ProjectList.s_oInstance.getProjectIterator();
		CProjectImpl oTempProject = null;
		CTaskImpl oTempTask = null;
		while (oIteratorProjects.hasNext())
		{
			oTempProject = oIteratorProjects.next();
			if (oTempProject.isSubscibed())
			{
				ProjectList.s_iSubscribedProjectCount += 1;
			}

			final Iterator<CTaskImpl> oIteratorTasks = oTempProject.getTaskIterator();
			while (oIteratorTasks.hasNext())
			{
				oTempTask = oIteratorTasks.next();
				ProjectList.s_iTaskCount += 1;

				if (oTempTask.isSubscibed())
				{
					ProjectList.s_iSubscribedTaskCount += 1;
				}
			}
		}
	}

	/**
	 * checks the availability of an unclosed task
	 * 
	 * @param p_oIgnoredTask
	 *        a task to exclude from the search
	 * @return true if an unclosed task, besides p_oIgnoredTask, is available
	 */
	public boolean isUnclosedTaskAvailableExcTask(final CTaskImpl p_oIgnoredTask)
	{
		final Iterator<CProjectImpl> oIteratorProjects = ProjectList.s_oInstance.getProjectIterator();
		CProjectImpl oTempProject = null;
		while (oIteratorProjects.hasNext())
		{
			oTempProject = oIteratorProjects.next();
			if (!oTempProject.isClosed())
			{
				// With no task to ignore, any task in an unclosed project is enough. Tasks of
				// closed projects never count. For example, an unclosed project whose only task is
				// p_oIgnoredTask yields false.
				if (p_oIgnoredTask == null && oTempProject.getTaskCount() > 0)
				{
					return true;
				}

				final Iterator<CTaskImpl> oIteratorTasks = oTempProject.getTaskIterator();
				while (oIteratorTasks.hasNext())
				{
					if (oIteratorTasks.next() != p_oIgnoredTask)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * gets an iterator over the projects
	 * 
	 * @return an iterator to iterate over the projects
	 */
	public Iterator<CProjectImpl> getProjectIterator()
	{
		return this.m_oProjectVector.iterator();
	}

	@Override
	public Iterator<CProjectImpl> iterator()
	{
		// This gives the same iterator as getProjectIterator and serves for-each loops. Removing
		// through it skips the statistic and name-check bookkeeping done by removeProject.
		return this.m_oProjectVector.iterator();
	}

	/**
	 * creates a combobox containing all projects in this session
	 * 
	 * @return the combobox as model
	 */
	public DefaultComboBoxModel getProjectComboBoxModel()
	{
		final DefaultComboBoxModel oProjektComboboxModel = new DefaultComboBoxModel();
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();
		while (oIterator.hasNext())
		{
			oProjektComboboxModel.addElement(oIterator.next());
		}
		return oProjektComboboxModel;
	}

	/**
	 * gets the project to use in the ETaskEditDialogMode.Create mode
	 * 
	 * @return the project to use in the ETaskEditDialogMode.Create mode
	 */
	public CProjectImpl getProjectForTaskCreation()
	{
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();

		while (oIterator.hasNext())
		{
			// The first unclosed project led by the user, in insertion order, is returned. The
			// result is null if there is none.
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && oThisProject.isUserProjectLeader())
			{
				return oThisProject;
			}
		}

		return null;
	}

	/**
	 * creates a project combobox model containing unclosed projects led by the user only
	 * 
	 * @return the edited combobox model
	 */
	public DefaultComboBoxModel getProjectsForTaskCreation()
	{
		final DefaultComboBoxModel oProjectComboboxModel = new DefaultComboBoxModel();
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();
		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && oThisProject.isUserProjectLeader())
			{
				oProjectComboboxModel.addElement(oThisProject);
			}
		}

		return oProjectComboboxModel;
	}

	/**
	 * creates a project combobox model containing editable projects only
	 * 
	 * @return the edited combobox model
	 */
	public DefaultComboBoxModel getEditableProjectComboBoxModel()
	{
		final DefaultComboBoxModel oTaskComboboxModel = new DefaultComboBoxModel();
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();
		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (oThisProject.isUserProjectLeader() && !oThisProject.isClosed())
			{
				oTaskComboboxModel.addElement(oThisProject);
			}
		}

		return oTaskComboboxModel;
	}

	/**
	 * creates a project combobox model containing unclosed subscribed projects only
	 * 
	 * @return the edited combobox model
	 */
	public DefaultComboBoxModel getSubscribedProjectComboBoxModel()
	{
		final DefaultComboBoxModel oTaskComboboxModel = new DefaultComboBoxModel();
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();
		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && oThisProject.isSubscibed())
			{
				oTaskComboboxModel.addElement(oThisProject);
			}
		}

		return oTaskComboboxModel;
	}

	/**
	 * checks for broadcastable projects
	 * 
	 * @return true if a broadcastable project exists
	 */
	public boolean existsBroadcastableProject()
	{
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();

		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && !oThisProject.isTeamProject())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * getter method
	 * 
	 * @return all the not closed and not team projects
	 */
	public Vector<CProjectImpl> getBroadcastableProjects()
	{
		final Vector<CProjectImpl> oVectorBroadcasted = new Vector<CProjectImpl>(this.m_oProjectVector.size());
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();

		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && !oThisProject.isTeamProject())
			{
				oVectorBroadcasted.addElement(oThisProject);
			}
		}

		return oVectorBroadcasted;
	}

	public boolean existsBroadcastedUnclosedProject()
	{
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();

		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && oThisProject.isBroadcasted())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * getter method
	 * 
	 * @return all the unclosed broadcasted projects of this session
	 */
	public Vector<CProjectImpl> getBroadcastedProjects()
	{
		final Vector<CProjectImpl> oVectorBroadcasted = new Vector<CProjectImpl>(this.m_oProjectVector.size());
		final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator();

		while (oIterator.hasNext())
		{
			final CProjectImpl oThisProject = oIterator.next();
			if (!oThisProject.isClosed() && oThisProject.isBroadcasted())
			{
				oVectorBroadcasted.addElement(oThisProject);
			}
		}

		return oVectorBroadcasted;
	}

	public boolean existsBroadcastedUnclosedTask()
	{
		final Iterator<CProjectImpl> oIteratorProjects = ProjectList.s_oInstance.getProjectIterator();
		CProjectImpl oTempProject = null;
		while (oIteratorProjects.hasNext())
		{
			oTempProject = oIteratorProjects.next();
			// Only unclosed broadcasted projects led by the user are searched, and within them
			// only team tasks count.
			if (!oTempProject.isClosed() && oTempProject.isBroadcasted() && oTempProject.isUserProjectLeader())
			{
				final Iterator<CTaskImpl> oIteratorTasks = oTempProject.getTaskIterator();
				while (oIteratorTasks.hasNext())
				{
					if (oIteratorTasks.next().isTeamTask())
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * gets a Tree representing this list
	 * 
	 * @param p_eTreeType
	 *        the orientation of the tree
	 * @return the tree, rooted at it's first node
	 */
	public DefaultMutableTreeNode getTree(final CProjectTree.ETreeType p_eTreeType)
	{
		final DefaultMutableTreeNode oRootNode = new DefaultMutableTreeNode(CProjectTree.ROOT_NODE_NAME);
		final Iterator<CProjectImpl> oIteratorProjects = this.m_oProjectVector.iterator();

		switch (p_eTreeType)
		{

			case ShowTasks:
				while (oIteratorProjects.hasNext())
				{
					final CProjectImpl oThisProject = oIteratorProjects.next();
					final DefaultMutableTreeNode oProjectNode = new DefaultMutableTreeNode(oThisProject);

					final Iterator<CTaskImpl> oIteratorTasks = oThisProject.getTaskIterator();
					while (oIteratorTasks.hasNext())
					{
						final DefaultMutableTreeNode oTaskNode = new DefaultMutableTreeNode(oIteratorTasks.next());
						oProjectNode.add(oTaskNode);
					}
					oRootNode.add(oProjectNode);
				}
				break;
			case ShowCategories:
				while (oIteratorProjects.hasNext())
				{
					final CProjectImpl oThisProject = oIteratorProjects.next();
					final DefaultMutableTreeNode oProjectNode = new DefaultMutableTreeNode(oThisProject);

					// Every category is listed under every project, whether or not the project
					// uses it.
					for (int i = 0; i < CategoryList.getCategoryCount(); i++)
					{
						final DefaultMutableTreeNode oCategoryNode = new DefaultMutableTreeNode(CategoryList.getCategory(i));
						oProjectNode.add(oCategoryNode);
					}

					oRootNode.add(oProjectNode);
				}
				break;
			// Any other tree type yields only the root node.
			default:
				break;
		}

		return oRootNode;
	}

	/**
	 * filter for the query functionality
	 * 
	 * @param p_oFilter
	 *        the filter to use
	 * @return a vector of efforts fulfilling the filter restrictions
	 */
	public CEffortVector getContainedEfforts(final AFilter p_oFilter)
	{
		/* first check which tasks fits the filter */
		int iEstimatedEffortCount = 0;
		int iEstimatedBoundaryCount = 0;

		final ConcurrentLinkedQueue<CTaskImpl> oTasksToUse = new ConcurrentLinkedQueue<CTaskImpl>();

		if (p_oFilter instanceof AFilter.CTasksInTreeFilter)
		{
			final Iterator<CTaskImpl> oIteratorTasks = p_oFilter.getTaskIterator();
			while (oIteratorTasks.hasNext())
			{
				final CTaskImpl oThisTask = oIteratorTasks.next();

				int iThisCount;
				if (p_oFilter.useThisFilter())
				{
					iThisCount = oThisTask.getStatistic().estimateFittingEffortCount(p_oFilter, oThisTask);
				}
				else
				{
					// /this doesn't provide a filter, we have to use /all
					iThisCount = oThisTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
				}

				// Tasks with an estimate of zero are never queued, so their efforts are never
				// collected.
				if (iThisCount > 0)
				{
					iEstimatedEffortCount += iThisCount;
					oTasksToUse.add(oThisTask);
					iEstimatedBoundaryCount += 1;
				}
			}
		}
		else if (p_oFilter instanceof AFilter.CCategoriesInTreeFilter)
		{
			final Iterator<CProjectImpl> oIteratorProjects = this
					.getProjectIterator();

			while (oIteratorProjects.hasNext())
			{
				final Iterator<CTaskImpl> oIteratorTasks = oIteratorProjects
						.next().getTaskIterator();
				while (oIteratorTasks.hasNext())
				{
					final CTaskImpl oThisTask = oIteratorTasks.next();

					int iThisCount;
					if (p_oFilter.useThisFilter())
					{
						iThisCount = oThisTask.getStatistic()
								.estimateFittingEffortCount(p_oFilter,
										oThisTask);
					}
					else
					{
						// /this doesn't provide a filter, we have to use /all
						iThisCount = oThisTask.getStatistic().getFieldValue(
								0);
					}

					if (iThisCount > 0)
					{
						iEstimatedEffortCount += iThisCount;
						oTasksToUse.add(oThisTask);
						iEstimatedBoundaryCount += 1;
					}
				}
			}
		}

		// check if vector would be empty (filter completely doesn't fit)
		if (iEstimatedEffortCount == 0)
		{
			// No task fits, or the filter is neither a task nor a category filter. A minimal empty
			// vector is returned before a filter mode is chosen, so the exception below is not
			// reached through this path.
			return new CEffortVector(1);
		}

		// create a result vector sized by the estimated effort count
		final CEffortVector oVector = new CEffortVector(iEstimatedEffortCount);

		/* create a EFilterMode (defines the filter to use in the tasks in the context of the filter) */
		AFilter.EFilterMode p_oFilterModeToUse;

		// useThisFilter takes precedence over the filter's type. A set colliding reference further
		// narrows it to CollidingFilter.
		if (p_oFilter.useThisFilter())
		{
			if (p_oFilter.isColidingReferenceSet())
			{
				p_oFilterModeToUse = AFilter.EFilterMode.CollidingFilter;
			}
			else
			{
				p_oFilterModeToUse = AFilter.EFilterMode.FullFilter;
			}
		}
		else if (p_oFilter instanceof AFilter.CTasksInTreeFilter)
		{
			p_oFilterModeToUse = AFilter.EFilterMode.TaskFilter;
		}
		else if (p_oFilter instanceof AFilter.CCategoriesInTreeFilter)
		{
			p_oFilterModeToUse = AFilter.EFilterMode.CategoryFilter;
		}
		else
		{
			throw new CFredRuntimeException("unreachable FilterMode");
		}

		// get all efforts fulfilling the filter out of the pre selected tasks
		while (!oTasksToUse.isEmpty())
		{
			// add tasks efforts
			oTasksToUse.poll().getContainedEffortsFiltered(p_oFilter, oVector, p_oFilterModeToUse);
		}

		// sort the vector; we've added the efforts out of multiple tasks with no respect to their order
		oVector.sort();

		return oVector;
	}

	/**
	 * checks if a name is valid project name
	 * 
	 * @param p_oProject
	 *        the project
	 * @param p_strNewName
	 *        the new name
	 * @return true if p_strNewName is a valid project name for p_oProject
	 */
	public boolean isProjectNameValid(final CProjectImpl p_oProject, final String p_strNewName)
	{
		for (final Iterator<CProjectImpl> oIterator = this.m_oProjectVector.iterator(); oIterator.hasNext();)
		{
			final CProjectImpl thisProject = oIterator.next();
			if (thisProject.getName().equals(p_strNewName))
			{
				// The first project with that name decides. The name is valid only if that project
				// is p_oProject itself, which allows keeping one's own name. Names are compared
				// case-sensitively.
				return thisProject == p_oProject;
			}
		}

		return true;
	}

	public void xmlize(final CSimpleXMLStream p_oXMLStream) throws SAXException
	{
		p_oXMLStream.startElement(ProjectList.XML_TAG_NAME);
		// The project count is stored so the reader can size the vector before the projects
		// arrive.
		p_oXMLStream.addAttribute(ProjectList.XML_ATT_PROJECT_COUNT, String.valueOf(this.m_oProjectVector.size()));

		this.getStatistic().xmlize(p_oXMLStream);

		final Iterator<CProjectImpl> oIteratorProjects = this.getProjectIterator();
		while (oIteratorProjects.hasNext())
		{
			oIteratorProjects.next().xmlize(p_oXMLStream);
		}

		p_oXMLStream.endElement(ProjectList.XML_TAG_NAME);
	}

	public static class CProjectListStoreContainer extends AXMLObjectContainer<ProjectList>
	{
		/**
		 * A single child container per element type is shared by every list read.
		 */
		private final static CProjectImpl.CProjectStoreContainer	PROJECT_CONTAINER	= new CProjectImpl.CProjectStoreContainer();
		private final static CStatistic.CStatisticStoreContainer	STATISTIC_CONTAINER	= new CStatistic.CStatisticStoreContainer();

		@Override
		protected ProjectList createContainedObject(final Attributes p_oAtts, final int p_iFileVersion)
		{
			final int iProjectCount = Integer.parseInt(p_oAtts.getValue(
					ProjectList.XML_ATT_PROJECT_COUNT));
			// createInstance throws an Error if a session list already exists, so clearInstance
			// must run before a file is read. parseInt throws NumberFormatException if the
			// projectcount attribute is missing or not numeric.
			ProjectList.createInstance(iProjectCount);
			return ProjectList.getInstance();
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(final String p_strLocalName, final int p_iFileVersion)
		{
			if (p_strLocalName.equals("statistic"))
			{
				return CProjectListStoreContainer.STATISTIC_CONTAINER;
			}
			else if (p_strLocalName.equals("project"))
			{
				return CProjectListStoreContainer.PROJECT_CONTAINER;
			}

			return null;
		}

		@Override
		protected void childContainerCompleted(final String p_strLocalName, final Object oCreated, final int p_iFileVersion)
		{
			if (p_strLocalName.equals("statistic"))
			{
				// The list statistic is replaced when the "statistic" child finishes. xmlize
				// writes that child before the projects, so every project added afterwards gets
				// this loaded statistic as its parent.
				this.getContainedObject().m_oStatistic = (CStatistic) oCreated;
			}

			if (p_strLocalName.equals("project"))
			{
				// Projects are added with false because the loaded list statistic already includes
				// their values. Adding them again would count every project twice.
				// completeContainedObject repairs the total if it does not match.
				this.getContainedObject().addProject((CProjectImpl) oCreated, false);
			}
		}

		// we need some constitution of the new objects after file read
		@Override
		protected void completeContainedObject(final int p_iFileVersion)
		{
			final ProjectList oProjectList = ProjectList.getInstance();

			// recalculate the effort count from the projects; if the stored list statistic
			// doesn't match, rebuild it from the project statistics
			int currentEffortCount = 0;
			for (final CProjectImpl oThisProject : oProjectList)
			{
				currentEffortCount += oThisProject.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
			}

			// Field 0 is treated as the effort count. If it disagrees with the sum over the
			// projects, a new list statistic is built. For example, projects holding 3 and 4
			// efforts against a stored 5 give a new statistic holding 7.
			if (oProjectList.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT) != currentEffortCount)
			{
				final CStatistic oNewStatistic = new CStatistic(null);
				for (final CProjectImpl oThisProject : oProjectList)
				{
					oNewStatistic.addStatistic(oThisProject.getStatistic());
					// Each project is re-parented to the rebuilt statistic. Otherwise it would
					// still point at the discarded one.
					oThisProject.getStatistic().setParentStatistic(oNewStatistic);
				}

				oProjectList.m_oStatistic = oNewStatistic;
			}

		}

	}

	public static class CEffortTreeStoreContainer extends AXMLObjectContainer<CEffortTree>
	{
		private final static CEffortImpl.CEffortStoreContainer	EFFORT_CONTAINER	= new CEffortImpl.CEffortStoreContainer();

		@Override
		protected CEffortTree createContainedObject(final Attributes p_oAtts, final int p_iFileVersion)
		{
			return new CEffortTree();
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(final String p_strLocalName, final int p_iFileVersion)
		{
			if (p_strLocalName.equals("effort"))
			{
				return CEffortTreeStoreContainer.EFFORT_CONTAINER;
			}

			return null;
		}

		@Override
		protected void childContainerCompleted(final String p_strLocalName, final Object oCreated, final int p_iFileVersion)
		{
			if (p_strLocalName.equals("effort"))
			{
				this.getContainedObject().add((CEffortImpl) oCreated);
			}
		}
	}

	/**
	 * gets a DefaultListModel containing all Tasks
	 * 
	 * @return the task listmodel
	 */
	public static DefaultListModel getTasksListModel()
	{
		final DefaultListModel oNewListModel = new DefaultListModel();

		// iterate through all projects and their tasks
		final Iterator<CProjectImpl> oIteratorProjects = ProjectList.s_oInstance.getProjectIterator();
		CProjectImpl oTempProject = null;
		CTaskImpl oTempTask = null;
		while (oIteratorProjects.hasNext())
		{
			oTempProject = oIteratorProjects.next();

			final Iterator<CTaskImpl> oIteratorTasks = oTempProject.getTaskIterator();
			while (oIteratorTasks.hasNext())
			{
				oTempTask = oIteratorTasks.next();
				oNewListModel.addElement(oTempTask);
			}
		}
		return oNewListModel;
	}

	/**
	 * updates a task listModel to the state that fits p_oFilter
	 * 
	 * @param p_oTaskListModel
	 *        the listModel to edit
	 * @param p_oFilter
	 *        the filter to use
	 */
	@Deprecated
	public static void updateTasksListModel(final DefaultListModel p_oTaskListModel, final AFilter p_oFilter)
	{
		if (p_oFilter instanceof AFilter.CCategoriesInTreeFilter)
		{
			final AFilter.CCategoriesInTreeFilter p_oCategoryFilter = (AFilter.CCategoriesInTreeFilter) p_oFilter;
			final Vector<Object> oVectorListModel = new Vector<Object>();
			final Vector<CTaskImpl> oVectorTasks = new Vector<CTaskImpl>();

			final Iterator<CProjectImpl> oIteratorProjects = p_oCategoryFilter.getProjectIterator();
			while (oIteratorProjects.hasNext())
			{
				// The same buffer is reused for each project. Tasks are sorted within a project,
				// while projects keep the filter's order.
				oVectorTasks.clear();
				final CProjectImpl oProject = oIteratorProjects.next();
				final Iterator<CTaskImpl> oIteratorTasks = oProject.getTaskIterator();

				while (oIteratorTasks.hasNext())
				{
					oVectorTasks.add(oIteratorTasks.next());
				}

				// sort Project tasks
				Collections.sort(oVectorTasks);

				final Iterator<CTaskImpl> oIteratorSortedTasks = oVectorTasks.iterator();
				while (oIteratorSortedTasks.hasNext())
				{
					oVectorListModel.addElement(oIteratorSortedTasks.next());
				}
			}

			ProjectList._updateListModel(p_oTaskListModel, oVectorListModel);
		}
		else
		{
			p_oTaskListModel.removeAllElements();
		}
	}

	/**
	 * updates a category listModel to the state that use for p_oFilter
	 * 
	 * @param p_oCategoryListModel
	 *        the listModel to edit
	 * @param p_oFilter
	 *        the filter to use
	 */
	@Deprecated
	public static void updateCategoriesListModel(final DefaultListModel p_oCategoryListModel, final AFilter p_oFilter)
	{
		if (p_oFilter instanceof AFilter.CTasksInTreeFilter)
		{
			final AFilter.CTasksInTreeFilter p_oTaskFilter = (AFilter.CTasksInTreeFilter) p_oFilter;
			final Vector<Object> oVectorListModel = new Vector<Object>();
			final boolean[] abContainedCategories = new boolean[CategoryList.getCategoryCount()];

			final Iterator<CTaskImpl> oIteratorTasks = p_oTaskFilter.getTaskIterator();
			while (oIteratorTasks.hasNext())
			{
				final boolean[] abThisCategories = oIteratorTasks.next().getStatistic().getUsedCategories();
				for (int i = 0; i < abContainedCategories.length; i++)
				{
					// Categories are ORed across all filtered tasks. Each task's array must be at
					// least as long as the category count.
					abContainedCategories[i] = abContainedCategories[i] || abThisCategories[i];
				}
			}

			final int iCategoryCount = CategoryList.getCategoryCount();
			for (int i = 0; i < iCategoryCount; i++)
			{
				if (abContainedCategories[i])
				{
					oVectorListModel.addElement(CategoryList.getCategory(i));
				}
			}

			ProjectList._updateListModel(p_oCategoryListModel, oVectorListModel);

		}
		else
		{
			p_oCategoryListModel.removeAllElements();

		}
	}

	/**
	 * updates a persons listModel to the state that use for p_oFilter
	 * 
	 * @param p_oPersonListModel
	 *        the listModel to edit
	 * @param p_oFilter
	 *        the filter to use
	 */
	@Deprecated
	public static void updatePersonsListModel(final DefaultListModel p_oPersonListModel, final AFilter p_oFilter)
	{
		// The TreeSet drops duplicate persons and orders them by their natural ordering, so
		// persons must be Comparable. For any other filter type the set stays empty and the model
		// is cleared.
		final TreeSet<Object> oTreePersons = new TreeSet<Object>();

		if (p_oFilter instanceof AFilter.CTasksInTreeFilter)
		{
			final AFilter.CTasksInTreeFilter oTaskFilter = (AFilter.CTasksInTreeFilter) p_oFilter;
			final Iterator<CTaskImpl> oIteratorTasks = oTaskFilter.getTaskIterator();
			while (oIteratorTasks.hasNext())
			{
				final CTaskImpl oTasks = oIteratorTasks.next();
				final Iterator<CPersonImpl> oIteratorPersons = oTasks
						.getStatistic().getContainedPersons();
				while (oIteratorPersons.hasNext())
				{
					oTreePersons.add(oIteratorPersons.next());
				}
			}
		}
		else if (p_oFilter instanceof AFilter.CCategoriesInTreeFilter)
		{
			final AFilter.CCategoriesInTreeFilter oCategoryFilter = (AFilter.CCategoriesInTreeFilter) p_oFilter;
			final Iterator<CProjectImpl> oIteratorProjects = oCategoryFilter.getProjectIterator();
			while (oIteratorProjects.hasNext())
			{
				final CProjectImpl oProject = oIteratorProjects.next();
				final Iterator<CPersonImpl> oIteratorPersons = oProject.getStatistic().getContainedPersons();
				while (oIteratorPersons.hasNext())
				{
					oTreePersons.add(oIteratorPersons.next());
				}
			}
		}
		// else empty vector;

		ProjectList._updateListModel(p_oPersonListModel, oTreePersons);
	}

	private static void _updateListModel(final DefaultListModel p_oListModel, final Collection<Object> p_oReferenceCollection)
	{
		// remove (no more containe) elements; iterate backwards so removals don't skip elements
		for (int i = p_oListModel.getSize() - 1; i >= 0; i--)
		{
			if (!p_oReferenceCollection.contains(p_oListModel.getElementAt(i)))
			{
				p_oListModel.removeElementAt(i);
			}
		}

		// add (those who aren't already inserted) elements
		final Iterator<Object> oIteratorReference = p_oReferenceCollection.iterator();
		while (oIteratorReference.hasNext())
		{
			final Object oContainedObject = oIteratorReference.next();
			// DefaultListModel.contains is a linear search, so updating costs about model size
			// times reference size.
			if (!p_oListModel.contains(oContainedObject))
			{
				p_oListModel.addElement(oContainedObject);
			}
		}
	}

}
