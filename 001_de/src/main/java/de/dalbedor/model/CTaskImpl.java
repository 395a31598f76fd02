package de.dalbedor.model;

import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.ID;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.StringFunctions;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A task belongs to a project and contains efforts, which are classified
 * using categories. Each task keeps its own statistic about its efforts.
 */
public class CTaskImpl extends AReplicateableObjectImpl implements Task, IXMLizable, Comparable<CTaskImpl> {

	/**
	 * prefix for application wide unique identifiers
	 */
	public static final char ID_PREFIX = 'T';



	/**
	 * name in database/xml for a task
	 */
	public static final String XML_TAG_NAME = "task";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_ID = "id";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_NAME = "name";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_SHORTNAME = "shortname";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_DESCRIPTION = "description";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_DEFAULT_CATEGORY = "defaultcategory";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_IS_TEAMTASK = "isteamtask";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_CREATED_AT = "createdat";

	/**
	 * name for attribute for xml file to save the Task
	 */
	private static final String XML_ATT_SUBSCRIBED_AT = "subscribedat";



	/**
	 * name of Task beyond the parent project
	 */
	private String m_strName = null;

	/**
	 * short name of Task beyond the parent project
	 */
	private String m_strShortName = null;

	/**
	 * description of Task beyond the parent project
	 */
	private String m_strDescription;

	/**
	 * parent project of the task
	 */
	private CProjectImpl m_oProject = null;

	/**
	 * default category of the task
	 */
	private CategoryList.CCategory m_oDefaultCategory = null;
	
	

	/**
	 * time of task creation
	 */
	Calendar m_oCreatedAt = null;

	/**
	 * time of subscription
	 */
	Calendar m_oSubscribedAt = null;

	/**
	 * flag if this task is a team task to share
	 */
	private boolean m_bTeamTask = false;

	/**
	 * all Efforts for the task
	 */
	private CEffortTree m_oEffortTree;

	/**
	 * statistic for the task
	 */
	CStatistic m_oStatistic;



	/**
	 * String cache for toString()-caching.
	 */
	private String m_strToString = "";

	/**
	 * indicates whether the name of this task should be checked for validity
	 */
	private boolean m_bCheckForNameChanges;



	/**
	 * Creates a Task for a project
	 * 
	 * @param p_strID identifier
	 */
	CTaskImpl(String p_strID) {	
		// The ID is fixed here; create() passes a fresh 'T'-prefixed one, while loading passes the
		// ID read from the file.
		setID(p_strID);

		// Each task owns a fresh effort tree and an empty statistic. The loader may replace the
		// statistic later.
		m_oEffortTree = new CEffortTree();
		m_oStatistic = new CStatistic(null);
		
		// Name checks start disabled because m_oProject is still null here. With the check on,
		// setName and setShortName would call into the project and fail.
		m_bCheckForNameChanges = false;
	}

	/**
	 * Creates a Task for a project
	 * 
	 * @return	  New Task-Object
	 */
	public static CTaskImpl create() {
		// Only newly created tasks get a generated ID and a creation time. Loaded tasks take both
		// from the XML attributes.
		CTaskImpl oTask = ObjectFactoryImpl.createTaskImpl(ID.createNewID(ID_PREFIX));
		
		oTask.setCreatedNow();
		
		return oTask;
	}


	
	/**
	 * Gets the name of a task beyond the parent project
	 * 
	 * @return   Name of a task
	 */
	public String getName() {
		return StringFunctions.readNullString(m_strName);
	}
	
	/**
	 * Sets the name of a Task
	 * 
	 * @param p_strName		New name
	 * 
	 * @see #getName()
	 */
	public void setName(String p_strName) {
		// The uniqueness check within the project runs only while enabled, and it needs setProject
		// to have been called first. A rejected name leaves the old one in place.
		if (m_bCheckForNameChanges && !m_oProject.isTaskNameValid(this, p_strName)) {
			if (m_bCheckForNameChanges) {
				Shout.newError(this.getClass().getName() + "#setName", "Task \"" + p_strName + "\" already exists");
			}
		} else {
			// isNameValid returns null for an acceptable name, otherwise a message that is
			// reported while the name stays unchanged.
			String strComment = StringFunctions.isNameValid(p_strName);
			if (strComment == null) {
				m_strName = StringFunctions.storeNullString(p_strName);
				// toString() reads only the cache, so every change to name or short name must
				// refresh it.
				this._refreshToString();
			} else {
				Shout.newError(this.getClass().getName() + "#setName", "\"" + p_strName + "\" not okay: " + strComment);
			}
		}
	}



	/**
	 * Gets the short name of a Task beyond the parent project
	 * 
	 * @return   Shortname of a task
	 */
	public String getShortName() {
		return StringFunctions.readNullString(m_strShortName);
	}

	/**
	 * Sets the short name of a Task
	 * 
	 * @param p_strShortName		new short name
	 * 
	 * @see #getShortName()
	 */

	public void setShortName(String p_strShortName) {
		// Same rules as setName: the project check runs only when enabled, and a rejected value is
		// reported and not stored.
		if (m_bCheckForNameChanges && !m_oProject.isTaskShortNameValid(this, p_strShortName)) {
			if (m_bCheckForNameChanges) {
				Shout.newError(this.getClass().getName() + "#setShortName", "Task \"" + p_strShortName + "\" already exists");
			}
		} else {
			String strComment = StringFunctions.isTaskShortNameValid(p_strShortName);
			if (strComment == null) {
				m_strShortName = StringFunctions.storeNullString(p_strShortName);
				this._refreshToString();
			} else {
				Shout.newError(this.getClass().getName() + "#setShortName", "\"" + p_strShortName + "\" not okay: " + strComment);
			}
		}
	}



	/**
	 * Gets the task description
	 * 
	 * @return	   Description of a Task
	 */
	public String getDescription() {
		return StringFunctions.readNullString(m_strDescription);
	}
	
	/**
	 * Sets the description of a Task
	 * 
	 * @param p_strDescription		New description
	 * 
	 * @see #getDescription()
	 */
	public void setDescription(String p_strDescription) {
		m_strDescription = StringFunctions.storeNullString(p_strDescription);
	}



	/**
	 * Gets the parent-project of a task-object
	 * 
	 * @return   Parent project of a task
	 */
	public CProjectImpl getProject() {
		return m_oProject;
	}

	/**
	 * Sets the parent project of a Task
	 * 
	 * @param p_oProject		New parent project
	 */
	public void setProject(Project p_oProject) {
		m_oProject = (CProjectImpl) p_oProject;
	}



	/**
	 * Gets the default category of a Task
	 * 
	 * @return	   ID of the default category, -1 if none is set
	 */
	public int getDefaultCategory() {
		// -1 stands for "no default category". It is written to XML as is and passed back to
		// setDefaultCategory(int) on load.
		if (m_oDefaultCategory == null) {
			return -1;	
		} else {
			return m_oDefaultCategory.getID();
		}
	}

	/**
	 * gets the default category of a Task
	 * 
	 * @return	   Category object of the default category
	 */
	public CategoryList.CCategory getDefaultCCategory() {
		return m_oDefaultCategory;
	}


	
	/**
	 * Sets the default category of a task by its ID
	 * 
	 * @param p_iDefaultCategory	New default category
	 */
	public void setDefaultCategory(int p_iDefaultCategory) {	
		m_oDefaultCategory = CategoryList.getCategoryByID(p_iDefaultCategory);
	}
	
	/**
	 * Sets the cateogry of a Task.
	 * 
	 * @param p_oDefaultCategory	Category as object
	 */
	public void setDefaultCategory(CategoryList.CCategory p_oDefaultCategory) {
		m_oDefaultCategory = p_oDefaultCategory;
	}



	/**
	 * Gets the creation date
	 * 
	 * @return   Creation date of a task
	 */
	public Calendar getCreatedAt() {
		return m_oCreatedAt;
	}
		
	/**
	 * Sets the creation time to now
	 */
	public void setCreatedNow() {
		m_oCreatedAt = Calendar.getInstance();
	}



	/**
	 * Gets the subscription date for this task
	 * 
	 * @return   Subscription date of a task
	 */
	public Calendar getSubscribedAt() {
		return m_oSubscribedAt;
	}

	/**
	 * Sets the subscription datetime to now
	 */
	public void setSubscribedNow() {
		m_oSubscribedAt = Calendar.getInstance();
	}



	/**
	 * Indicates whether this task is a team task
	 * 
	 * @return   True if it is a team task, false if not
	 */
	public boolean isTeamTask() {
		return m_bTeamTask;
	}
	
	/**
	 * Sets the team task flag
	 * 
	 * @param p_bTeamTask		Flag for team task
	 */
	public void setTeamTask(boolean p_bTeamTask) {
		m_bTeamTask = p_bTeamTask;
	}



	/**
	 * Indicates whether this task is a team task created from a team leader
	 * 
	 * @return   basically true or false
	 */
	public boolean isSubscibed() {
		// Needs a parent project. For a team task, exactly one of isSubscibed and isBroadcasted is
		// true, depending on whether the user leads the project.
		return isTeamTask() && !getProject().isUserProjectLeader();
	}
	
	/**
	 * Indicates whether this task was broadcasted before by the team leader
	 * 
	 * @return   basically true or false
	 */
	public boolean isBroadcasted() {
		return isTeamTask() && getProject().isUserProjectLeader();
	}
	
	/**
	 * Checks whether this task is the default task
	 * 
	 * @return	   True is it is the DefaultTask
	 *			   False if it is not
	 */
	public boolean isDefaultTask() {
		return DefaultTask.get() == this;
	}



	/**
	 * Gets the whole statistic
	 * 
	 * @return   Statistic for the current task
	 */
	public CStatistic getStatistic() {
		return m_oStatistic;
	}
	
	
	
	/**
	 * Indicates whether the name of this task should be checked for validity
	 * 
	 * @param p_bCheck  true if the validity of the name should be checked
	 */
	public void setCheckForNameChanges(boolean p_bCheck) {
		m_bCheckForNameChanges = p_bCheck;
	}



	/**
	 * Adds an Effort to a task and updates the task statistic
	 * 
	 * @param p_oEffort			   Effort to Add
	 * @param p_bUpdateStatistic	  Flag for statistic updating
	 * @param p_bSearchForSemantikConflicts		improves speed 
	 *											if set to false
	 * 
	 * @return True if the effort was added
	 * 
	 * @see CEffortTree
	 * @see #getStatistic()
	 */
	public boolean addEffort(CEffortImpl p_oEffort, boolean p_bUpdateStatistic, boolean p_bSearchForSemantikConflicts) {
		// If the tree refuses the effort, nothing else changes: its task, flag and the statistic
		// stay untouched.
		if (m_oEffortTree.add(p_oEffort)) {
			p_oEffort.setTask(this);
			// The flag is set even when this call skips the statistic update. The loader fixes the
			// statistic after all efforts are read.
			p_oEffort.setUpdateStatistic(true);
			
			if (p_bUpdateStatistic) {				
				_updateStatisticByEffort(p_oEffort);
			}
						
			if (p_bSearchForSemantikConflicts) {					
				ProjectList.getInstance().discoverSemanticConflicts(p_oEffort);
			}
						
			return true;
					
		} else {				
			return false;	
		}
	}
	
	/**
	 * Updates the statistic by p-Effort
	 */
	private void _updateStatisticByEffort(CEffortImpl p_oEffort) {
		// Every increment here must be undone with the same amounts in removeEffort, or the counts
		// drift.
		m_oStatistic.updateEffortsOfPerson(p_oEffort.getPerson(), 1);
		m_oStatistic.updateEffortsOfCategory(p_oEffort.getCCategory(), 1);
		
		// fields: 0 count, 1 duration sum, 2 replicated, 3 accepted, 4 not accepted
		m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_COUNT, 1);
		// Field 1 sums durations. For example, efforts of 30 and 45 give 75.
		m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM, p_oEffort.getDuration());
		if (p_oEffort.isReplicated()) {
			m_oStatistic.updateFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT, 1);
		}
		if (p_oEffort.getAccepted() == CEffortImpl.EAccepted.Accepted) {
			m_oStatistic.updateFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, 1);
		} else if (p_oEffort.getAccepted() == CEffortImpl.EAccepted.NotAccepted) {
			m_oStatistic.updateFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, 1);
		}
	}



	/**
	 * Updates the data-values for an Effort
	 * 
	 * @param p_oEffort			 Effort to change
	 * @param p_oNewBegin		   Starting time
	 * @param p_iNewWorkDuration	New duration (working hours)
	 * @param p_iNewPauseDuration   Pause duration in minutes
	 */
	public void repositionEffort(CEffortImpl p_oEffort, Calendar p_oNewBegin, int p_iNewWorkDuration, int p_iNewPauseDuration) {
		// The effort leaves the sorted tree before its begin and durations change and is re-added
		// afterwards, so it is stored at its new position. The statistic is not touched here.
		if (m_oEffortTree.remove(p_oEffort)) {
			// Old collisions belong to the old time span. They are dropped and searched again for
			// the new values before re-insertion.
			p_oEffort.removeAllCollidations();
			p_oEffort.setBegin(p_oNewBegin);
			p_oEffort.setDuration(p_iNewWorkDuration);
			p_oEffort.setPauseDuration(p_iNewPauseDuration);
			ProjectList.getInstance().discoverSemanticConflicts(p_oEffort);
			m_oEffortTree.add(p_oEffort);
		} else {
			Shout.newError(this.getClass().getName() + "#repositionEffort", "!this.m_oEffortTree.remove(p_oEffort)");
		}
	}


	/**
	 * Removes an Effort of a Tasks
	 * 
	 * @param p_oEffort			Effort to remove
	 * 
	 * @return				 True if it was removed
	 */
	public boolean removeEffort(CEffortImpl p_oEffort) {
		// Reverses exactly what _updateStatisticByEffort added for this effort, then drops its
		// collisions.
		if (m_oEffortTree.remove(p_oEffort)) {
			p_oEffort.setUpdateStatistic(false);
			
			m_oStatistic.updateEffortsOfPerson(p_oEffort.getPerson(), -1);
			m_oStatistic.updateEffortsOfCategory(p_oEffort.getCCategory().getIndex(), -1);
			
			m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_COUNT, -1);
			m_oStatistic.updateFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM, -1 * p_oEffort.getDuration());
			if (p_oEffort.isReplicated()) {
				m_oStatistic.updateFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT, -1);
			}
			if (p_oEffort.getAccepted() == CEffortImpl.EAccepted.Accepted) {
				m_oStatistic.updateFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, -1);
			} else if (p_oEffort.getAccepted() == CEffortImpl.EAccepted.NotAccepted) {
				m_oStatistic.updateFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, -1);
			}
			
			p_oEffort.removeAllCollidations();
					
			return true;
		} else {
			return false;
		}
	}


		
	/**
	 * Wraps this task in a Vector
	 * 
	 * @return   Vector containing only this task
	 */
	public Vector<CTaskImpl> toVector() {
		Vector<CTaskImpl> oVectorReturn = new Vector<CTaskImpl>(1);
		oVectorReturn.add(this);
		return oVectorReturn;
	}

	
	/**
	 * Returns the Iterator for the effort-set
	 * @return An Effort-Iterator over all efforts of this task.
	 */
	Iterator<CEffortImpl> getEffortIterator() {
		return m_oEffortTree.iteratorUpAll();
	}
	
	/**
	 * Returns the effort-set as SortedSet, only readable. 
	 */
	SortedSet<CEffortImpl> getEffortTree() {
		// Read-only view, so efforts change only through addEffort and removeEffort, which keep
		// the statistic in step.
		return Collections.unmodifiableSortedSet(m_oEffortTree);
	}

	/**
	 * Checks the internal tree structure
	 */
	void checkTree(PrintWriter p_oOut) {
		m_oEffortTree.checkTree(p_oOut);
	}

	
	/**
	 * Collects the efforts of this task that pass the given filter
	 * into the target vector.
	 * 
	 * @param p_oFilter			  	filter for the efforts
	 * @param p_oTargetVector	   	target vector to be filled
	 * @param p_eFilterMode 		the filter mode to use
	 */
	public void getContainedEffortsFiltered(AFilter p_oFilter, CEffortVector p_oTargetVector, AFilter.EFilterMode p_eFilterMode) {
		m_oEffortTree.getContainedEffortsFiltered(p_oFilter, p_oTargetVector, p_eFilterMode);
	}
	
	
	
	/**
	 * Compares two Tasks by name, then by ID
	 * 
	 * @param p_oOtherTask		Task to compare
	 * 
	 * @return				  negative if less, 0 if equal, positive if greater
	 */
	public int compareTo(CTaskImpl p_oOtherTask) {
		// Tasks with equal names but different objects are ordered by ID. Without this, a sorted
		// set would treat them as duplicates and drop one.
		int iReturn = this.getName().compareTo(p_oOtherTask.getName());
		if (iReturn == 0) {
			if (this.equals(p_oOtherTask)) {
				//object equal ==> zero is save.
				return 0;	
			} else {
				// name equal, but object is not equal -> must be recognized in TreeSets
				iReturn = this.getID().compareTo(p_oOtherTask.getID());
				if (iReturn == 0) {
					// Two distinct objects with the same ID get 0 here and are reported as an
					// error.
					Shout.newError(this.getClass().getName() + "#compareTo", "getID() == p_oOtherTask.getID() && !equals(p_oOther)");
				}
				return iReturn;
			}			
		} else {
			return iReturn;
		}
	}
	
	
	
	/**
	 * The String-Representation is the name - if existing plus shortname
	 */
	public String toString() {
		// The default-task mark is added on each call, not cached, because DefaultTask can change
		// without this task being touched.
		if (isDefaultTask()) {
			return m_strToString + " *";
		} else {
			return m_strToString;
		}
	}
	
	/**
	 * Caches the information for toString().
	 */
	private void _refreshToString() {
		String strGetName = getName();
		String strGetShortName = getShortName();
		
		// The extra 3 chars cover " (" and ")". For example, name "Design" and short name "DS"
		// give "Design (DS)". With only a short name the result is "DS".
		StringBuffer oReturn = new StringBuffer(strGetName.length() + strGetShortName.length() + 3);
		
		oReturn.append(strGetName);
		if (strGetShortName.length() > 0) {
			if (oReturn.length() > 0) {
				oReturn.append(" (" + strGetShortName + ")");
			} else {
				oReturn.append(strGetShortName);
			}
		}
		m_strToString = oReturn.toString();
	}
	
	/**
	 * Compares two tasks by looking for equal objects
	 * 
	 * @return True if the objects are equal - false if not
	 */
	public boolean equals(Object p_oOther) {
		// Identity only, matching compareTo, which returns 0 for the same object.
		return (this == p_oOther);
	}
	
	
	/**
	 * Discovers semantic conflicts between the given Effort and the
	 * Efforts of this Task
	 * 
	 * @param p_oEffort the new Effort-Object
	 */
	public void discoverSemanticConflicts(CEffortImpl p_oEffort) {
		m_oEffortTree.discoverSemanticConflicts(p_oEffort);
	}
	

	
	/**
	 * Writes the Task for the Storing-Process
	 * 
	 * Attributes of the Tasks, the Statistic and all efforts
	 *  
	 * @param p_oXMLStream  		stream for the XML data
	 * 
	 * @see CStatistic
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {	
			// Attributes must be added before the statistic and effort child elements are written.
			p_oXMLStream.startElement(XML_TAG_NAME);
			
			p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(this.getID()));

			p_oXMLStream.addAttribute(XML_ATT_NAME, this.getName());
						
			p_oXMLStream.addAttribute(XML_ATT_SHORTNAME, this.getShortName());
			
			p_oXMLStream.addAttribute(XML_ATT_DESCRIPTION, this.getDescription());
			
			p_oXMLStream.addAttribute(XML_ATT_DEFAULT_CATEGORY, String.valueOf(this.getDefaultCategory()));
			
			p_oXMLStream.addAttribute(XML_ATT_IS_TEAMTASK, String.valueOf(this.isTeamTask()));
			
			// Times that are null are omitted. The loader then leaves the field null.
			if (this.getCreatedAt() != null) {
				p_oXMLStream.addAttribute(XML_ATT_CREATED_AT, DateTime.getXMLDateTime(this.getCreatedAt()));
			}
			
			if (this.getSubscribedAt() != null) {
				p_oXMLStream.addAttribute(XML_ATT_SUBSCRIBED_AT, DateTime.getXMLDateTime(this.getSubscribedAt()));
			}
			
			m_oStatistic.xmlize(p_oXMLStream);
			
			m_oEffortTree.xmlize(p_oXMLStream);
						
			p_oXMLStream.endElement(XML_TAG_NAME);
	}
	
	
	
	/**
	 * This factory creates a task object from its XML representation,
	 * including its statistic and efforts.
	 */
	public static class CTaskStoreContainer extends AXMLObjectContainer<CTaskImpl> {
		
		/**
		 * Shared by all task containers and reused for every statistic and effort child.
		 */
		private static final CEffortImpl.CEffortStoreContainer EFFORT_CONTAINER = new CEffortImpl.CEffortStoreContainer();
		private static final CStatistic.CStatisticStoreContainer STATISTIC_CONTAINER = new CStatistic.CStatisticStoreContainer();
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#createContainedObject(org.xml.sax.Attributes, int)
		 */
		@Override
		protected CTaskImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
			// The loaded task has name checks disabled by its constructor, so names are not
			// checked against a project here.
			String strID = p_oAtts.getValue(XML_ATT_ID);
			CTaskImpl oCreatedTask = ObjectFactoryImpl.createTaskImpl(strID);
			
			oCreatedTask.setName(p_oAtts.getValue(XML_ATT_NAME));
			oCreatedTask.setShortName(p_oAtts.getValue(XML_ATT_SHORTNAME));
			oCreatedTask.setDescription(p_oAtts.getValue(XML_ATT_DESCRIPTION));
			// The defaultcategory attribute must be present and numeric; otherwise
			// Integer.parseInt throws a NumberFormatException.
			oCreatedTask.setDefaultCategory(Integer.parseInt(p_oAtts.getValue(XML_ATT_DEFAULT_CATEGORY)));
			// A missing attribute or any value other than "true" (case ignored) gives false.
			oCreatedTask.setTeamTask(Boolean.parseBoolean(p_oAtts.getValue(XML_ATT_IS_TEAMTASK)));
			
			String strCreated = p_oAtts.getValue(XML_ATT_CREATED_AT);
			if (strCreated != null) {
				// Assigned directly because the only setter stamps the current time.
				oCreatedTask.m_oCreatedAt = DateTime.parseXMLDateTime(strCreated);
			}
			String strSubscribedAt = p_oAtts.getValue(XML_ATT_SUBSCRIBED_AT);
			if (strSubscribedAt != null) {
				oCreatedTask.m_oSubscribedAt = DateTime.parseXMLDateTime(strSubscribedAt);
			}
			
			return oCreatedTask;
		}
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#newChildContainer(java.lang.String, int)
		 */
		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion) {
			if (p_strLocalName.equals("statistic")) {
				return STATISTIC_CONTAINER;
			} else if (p_strLocalName.equals("effort")) {
				return EFFORT_CONTAINER;
			} else {
				// Other child elements get no container.
				return null;
			}
		}
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#childContainerCompleted(java.lang.String, java.lang.Object, int)
		 */
		@Override
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion) {
			if (p_strLocalName.equals("statistic")) {
				((CTaskImpl)this.getContainedObject()).m_oStatistic = (CStatistic)oCreated;
			} else if (p_strLocalName.equals("effort")) {
				// Efforts are added without a statistic update or conflict search. The statistic
				// read from the file is checked in completeContainedObject.
				this.getContainedObject().addEffort((CEffortImpl)oCreated, false, false);
			}
		}
		
		/**
		 * @see de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer#completeContainedObject(int)
		 */
		@Override
		protected void completeContainedObject(int p_iFileVersion) {
			CTaskImpl createdTask = this.getContainedObject();
			
			// If the stored count disagrees with the loaded efforts, the statistic is rebuilt from
			// the efforts. For example, count 5 with 4 efforts triggers a rebuild. Only field 0 is
			// compared.
			if (createdTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT) != createdTask.getEffortTree().size()) {
				// statistic ist nicht sauber
				createdTask.m_oStatistic = new CStatistic(null);
				for (CEffortImpl thisEffort : createdTask.getEffortTree()) {
					createdTask._updateStatisticByEffort(thisEffort);
				}
			}
		}
	} // class CTaskStoreContainer
} // class CTaskImpl
