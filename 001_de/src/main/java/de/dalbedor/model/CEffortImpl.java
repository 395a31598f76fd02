/*
 * Models one time-booking entry: a begin rounded down to the minute, work and pause lengths in
 * minutes, a description, category, task and person, and approval, replication and acceptance
 * flags. Every flag setter also updates the bitmask m_shCurrentMask, which AFilter tests together
 * with task, category, person, time span and description. Once setUpdateStatistic(true) is called,
 * setters push deltas into the owning task's CStatistic, so the task must already be set by then.
 * isOverlapping records same-person overlaps in both efforts' collision sets, and
 * removeAllCollidations clears both sides. xmlize writes an effort element, and the nested store
 * containers rebuild it, resolving collision partners by ID through ObjectFactoryImpl.
 */
package de.dalbedor.model;

import de.dalbedor.controller.MainController;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.ADummyXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.model.AFilter.CTasksInTreeFilter;
import de.dalbedor.model.CColumnModel.EColumnType;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.CategoryList.CCategory;
import de.dalbedor.resources.DataMask;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.ID;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.StringFunctions;
import de.dalbedor.servertuning.IEffortEx;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CEffortImpl extends AReplicateableObjectImpl implements IEffortEx, IXMLizable, Comparable<CEffortImpl>
{
	/**
	 * Prepended by ID.createNewID in create() and also used to build the two sentinel IDs below.
	 */
	public static final char ID_PREFIX = 'E';
	/**
	 * Sentinel ID for range bounds made by createComparableEffort; compareTo ranks an effort
	 * carrying this exact String instance before every ordinary effort with the same begin.
	 */
	private static final String COMPAREABLE_LEFT_ID = ID_PREFIX + "COMPARABLE_LEFT";
	/**
	 * Sentinel ID that compareTo ranks after every ordinary effort with the same begin.
	 */
	private static final String COMPAREABLE_RIGHT_ID = ID_PREFIX + "COMPARABLE_RIGHT";

	/**
	 * Element and attribute names shared by xmlize and CEffortStoreContainer; renaming one makes
	 * existing files unreadable by this reader.
	 */
	public static final String XML_TAG_NAME = "effort";
	private static final String XML_ATT_ID = "id";
	private static final String XML_ATT_BEGIN = "begin";
	private static final String XML_ATT_DURATION = "duration";
	// file version 2
	private static final String XML_ATT_PAUSEDURATION = "pause";
	
	private static final String XML_ATT_DESCRIPTION = "description";
	private static final String XML_ATT_CATEGORY = "category";
	private static final String XML_ATT_PERSON = "person";
	private static final String XML_ATT_IS_APPROVED = "isapproved";
	
	private static final String XML_ATT_IGNORE_MISTAKES = "ignoremistakes";
	private static final String XML_ATT_IS_REPLICATED = "isreplicated";
	/**
	 * Holds the EAccepted constant name, written with toString and read back with valueOf.
	 */
	private static final String XML_ATT_ACCEPTED = "eaccepted";
	/**
	 * The collisions element nests one collision child per partner, and each child carries only
	 * the partner's ID.
	 */
	private static final String XML_COLLISIONS_TAG_NAME = "collisions";
	private static final String XML_COLLISION_TAG_NAME = "collision";
	private static final String XML_COLLISION_ATT_ID = "id";
	
	// default values (for XML)
	private static final boolean DEFAULT_APPROVED = true;
	/**
	 * xmlize omits an optional attribute whose value equals its default, and the reader
	 * substitutes the default when the attribute is absent.
	 */
	private static final boolean DEFAULT_IGNORE_MISTAKES = false;
	private static final boolean DEFAULT_REPLICATED = false;
	
	/**
	 * The field below starts at NotYetAccepted, which differs from this default, so an effort that
	 * never had setAccepted called is written with the acceptance attribute.
	 */
	static final EAccepted DEFAULT_ACCEPTED = EAccepted.Accepted;
	
	// global values
	private static final int MILLISECONDS_PER_MINUTE = 60000;
	
	/**
	 * Cached values() array, so index 0 is Accepted, 1 NotAccepted and 2 NotYetAccepted;
	 * getEAcceptedByIndex and the combo-box model both rely on this order.
	 */
	private static final EAccepted[] EACCEPT_ARRAY = EAccepted.values();
	
	// member fields
	private long m_lBeginMilliSeconds;
	/**
	 * Durations are in minutes and are converted with MILLISECONDS_PER_MINUTE wherever begin and
	 * end are compared.
	 */
	private int m_iDuration;
	private int m_iPauseDuration;
	
	/**
	 * Stored through storeNullString and read back through readNullString, so getDescription
	 * returns what that pair maps the stored value to.
	 */
	private String m_strDescription = null;
	/** optional */
	private CCategory m_oCategory;
	/**
	 * Owner of the CStatistic that receives deltas when statistic updating is switched on.
	 */
	private CTaskImpl m_oTask = null;
	private CPersonImpl m_oPerson = null;
	
	private boolean m_bApproved = false;
	
	/**
	 * Efforts of the same person whose spans overlap this one, created lazily; null stands for no
	 * collisions and is restored when the set empties.
	 */
	private HashSet<CEffortImpl> m_oCollidators = null;
	
	private boolean m_bIgnoreMistakes = false;
	private boolean m_bIsReplicated = false;
	/**
	 * With this start value and approved false, the initial mask of 0 matches the field states.
	 */
	private EAccepted m_eAccepted = EAccepted.NotYetAccepted;
	
	/** bits: 5 approved, 4 colliding, 3 ignoring mistakes, 2 replicated, 1 answered, 0 accepted */
	private short m_shCurrentMask = 0;
	
	// update statistics member field
	private boolean m_bUpdateStatistic = false;
	
	/**
	 * Usually, CEffortImpls are only created by ObjectFactoryImpl or the
	 * factory method CEffortImpl create()
	 */
	CEffortImpl(String _strID)
	{
		super();
		setID(_strID);
		// -1 marks begin and duration as not yet set; the pause keeps Java's default of 0.
		m_lBeginMilliSeconds = -1;
		m_iDuration = -1;
	}

	public static CEffortImpl create()
	{
		// The new effort is attached to the default task, so creating one without it fails
		// immediately.
		if (!DefaultTask.isSet())
		{
			throw new IllegalStateException("Default task is not set.");
		}
		
		CEffortImpl oEffort = ObjectFactoryImpl.createEffortImpl(ID.createNewID(CEffortImpl.ID_PREFIX));
		// setBegin truncates to the minute, so the effort starts at the current minute with zero
		// length.
		oEffort.setBegin(Calendar.getInstance());
		oEffort.setDuration(0);
		CPersonImpl oUser = MainController.getInstance().getUser();
		oEffort.setPerson(oUser);
		CTaskImpl oDefaultTask = DefaultTask.get();
		oEffort.setTask(oDefaultTask);
		// A task default category of -1 means none, so the first entry of CategoryList is used
		// instead.
		if (oDefaultTask.getDefaultCategory() == -1)
		{
			oEffort.setCategory(CategoryList.getCategory(0));
		}
		else
		{
			oEffort.setCategory(oDefaultTask.getDefaultCategory());
		}
		// Statistic updating is still off on this fresh object, so none of these setters touch
		// CStatistic.
		oEffort.setAccepted(EAccepted.Accepted);
		
		return oEffort;
	}

	/**
	 * Built with the plain constructor instead of ObjectFactoryImpl, with zero length; because
	 * compareTo puts left bounds first and right bounds last among efforts with equal begin, such
	 * objects can delimit inclusive ranges of efforts ordered by compareTo.
	 */
	public static CEffortImpl createComparableEffort(Calendar p_oBegin, boolean p_bIsLeft)
	{
		CEffortImpl oEffort = new CEffortImpl(p_bIsLeft ? COMPAREABLE_LEFT_ID : COMPAREABLE_RIGHT_ID);
		oEffort.setBegin(p_oBegin);
		oEffort.setDuration(0);
		oEffort.setPauseDuration(0);
		
		return oEffort;
	}
	
	public Calendar getBegin()
	{
		// Builds a Calendar from the stored millisecond value.
		return DateTime.createCalendar(m_lBeginMilliSeconds);
	}

	public void setBegin(Calendar p_oBegin)
	{
		// Works on a clone so the caller's Calendar keeps its seconds; clearing them turns
		// 09:15:42.500 into 09:15:00.000 before the milliseconds are stored.
		final Calendar oClone = (Calendar)p_oBegin.clone();
		oClone.clear(Calendar.SECOND);
		oClone.clear(Calendar.MILLISECOND);
		m_lBeginMilliSeconds = oClone.getTimeInMillis();
	}

	public Calendar getEnd()
	{
		// End is begin plus work plus pause, e.g. begin 09:00 with 90 work and 30 pause minutes
		// ends at 11:00.
		return DateTime.getEndDateByDuration(m_lBeginMilliSeconds, m_iDuration + m_iPauseDuration);
	}

	public int getDuration()
	{
		return m_iDuration;
	}
	
	public void setDuration(int p_iDuration)
	{
		// Negative values are reported through Shout and the old duration is kept; zero is
		// accepted.
		if (p_iDuration >= 0)
		{
			if (updateStatisticNeeded() && (m_iDuration != p_iDuration))
			{
				// Only the difference goes to the task's duration sum, e.g. changing 30 to 45
				// minutes adds 15.
				m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM, (p_iDuration - m_iDuration));
			}
			m_iDuration = p_iDuration;
		}
		else
		{
			Shout.newError(this.getClass().getName() + "#setDuration", "negative Duration: " + p_iDuration);
		}
	}
	
	public int getPauseDuration()
	{
		return m_iPauseDuration;
	}
	
	public void setPauseDuration(int p_iDuration)
	{
		m_iPauseDuration = p_iDuration;
	}

	public String getDescription()
	{
		return StringFunctions.readNullString(m_strDescription);
	}

	public void setDescription(String p_strDescription)
	{
		m_strDescription = StringFunctions.storeNullString(p_strDescription);
	}

	
	public int getCategory()
	{
		// Returns -1 when no category is set; xmlize writes this number as the category attribute.
		if (m_oCategory == null)
		{
			return -1;
		}
		return m_oCategory.getID();
	}

	public CCategory getCCategory()
	{
		return m_oCategory;
	}

	public void setCategory(int p_iCategoryID)
	{
		// The ID is resolved through CategoryList, and a null result is ignored by the overload
		// below.
		setCategory(CategoryList.getCategoryByID(p_iCategoryID));
	}

	public void setCategory(CCategory p_oCategoryNew)
	{
		// A null category is ignored, so once a category is set it can be replaced but not
		// cleared.
		if ( p_oCategoryNew != null )
		{
			if (updateStatisticNeeded() && (m_oCategory != p_oCategoryNew))
			{
				// Moves one effort from the old category's count to the new one; on the first
				// assignment the old category passed is null.
				m_oTask.getStatistic().updateEffortsOfCategory(m_oCategory, -1);
				m_oTask.getStatistic().updateEffortsOfCategory(p_oCategoryNew, +1);
			}
			m_oCategory = p_oCategoryNew;
		}
	}
	
	/** Not IEffort, just our special cast */
	public CTaskImpl getTask()
	{
		return m_oTask;
	}

	public void setTask(Task p_oTask)
	{
		// The argument must be a CTaskImpl, otherwise the cast throws ClassCastException.
		m_oTask = (CTaskImpl) p_oTask;
	}

	/** Not IEffort, just our special cast */
	public CProjectImpl getProject()
	{
		// Just for security reasons
		if ( m_oTask != null )
			return m_oTask.getProject();
		else
			return null;
	}

	public CPersonImpl getPerson()
	{
		return m_oPerson;
	}

	public void setPerson(Person p_oPerson)
	{
		// Moves one effort from the old person's count to the new one; the argument must be a
		// CPersonImpl.
		if (updateStatisticNeeded() && (m_oPerson != p_oPerson))
		{
			m_oTask.getStatistic().updateEffortsOfPerson(m_oPerson, -1);
			m_oTask.getStatistic().updateEffortsOfPerson((CPersonImpl)p_oPerson, +1);
		}
		m_oPerson = (CPersonImpl) p_oPerson;
	}

	public boolean isApproved()
	{
		return m_bApproved;
	}

	public void setApproved(boolean p_bApproved)
	{
		m_bApproved = p_bApproved;
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_APPROVED, p_bApproved);
	}
	
	public boolean isValid()
	{
		// Valid only when a task with a project is set and a category is present.
		return this.getProject() != null && this.getCCategory() != null;
	}
	
	
	public boolean isColliding()
	{
		return (this.getCollisionCount() > 0);
	}

	
	public int getCollisionCount()
	{
		if (m_oCollidators == null)
		{
			return 0;
		}
		else
		{
			return m_oCollidators.size();
		}
	}
	

	/**
	 * Public method to check overlapping.
	 * If overlapping, two efforts are also added instantly to their
	 * overlapping lists.
	 */
	boolean isOverlapping(CEffortImpl p_oEffortOther)
	{
		// Returns true for any time overlap, but records a collision only between distinct efforts
		// of the same non-null person, and always on both sides so the relation stays symmetric.
		if (this._isOverlapping(p_oEffortOther))
		{
			if ((this != p_oEffortOther) && (this.getPerson() != null) && (this.getPerson() == p_oEffortOther.getPerson()))
			{
				this.addCollidation(p_oEffortOther);
				p_oEffortOther.addCollidation(this);
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	boolean containsCollidator(CEffortImpl p_oOther)
	{
		// isColliding first guards against the null set before contains is called.
		return (this.isColliding() && m_oCollidators.contains(p_oOther));
	}
	
	
	boolean hasMoreOverlappers(CEffortImpl p_oEffortOther)
	{
		// Needs a non-null collision set; answers whether the given effort overlaps any effort
		// already colliding with this one.
		Iterator<CEffortImpl> oIteratorCollidators = m_oCollidators.iterator();
		while (oIteratorCollidators.hasNext())
		{
			if (p_oEffortOther._isOverlapping(oIteratorCollidators.next()))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/** 
	 *  @return true if an effort is overlapping. It is designed for two efforts that belong to the same person.
	 */
	private boolean _isOverlapping(CEffortImpl p_oOtherEffort)
	{
		// Ends are exclusive, and a zero-length effort never overlaps anything; e.g. A at 09:00
		// for 60 minutes and B at 09:30 overlap because 10:00 > 09:30, while B at 10:00 does not.
		long lEndMilliSeconds = m_lBeginMilliSeconds+(m_iDuration+m_iPauseDuration)*MILLISECONDS_PER_MINUTE;
		long lOtherEndMilliSeconds = p_oOtherEffort.m_lBeginMilliSeconds+(p_oOtherEffort.m_iDuration+p_oOtherEffort.m_iPauseDuration)*MILLISECONDS_PER_MINUTE;
		if ((m_lBeginMilliSeconds != lEndMilliSeconds) && (p_oOtherEffort.m_lBeginMilliSeconds != lOtherEndMilliSeconds))
		{
			if (((m_lBeginMilliSeconds <= p_oOtherEffort.m_lBeginMilliSeconds) && (lEndMilliSeconds > p_oOtherEffort.m_lBeginMilliSeconds))
					|| ((m_lBeginMilliSeconds >= p_oOtherEffort.m_lBeginMilliSeconds) && (m_lBeginMilliSeconds < lOtherEndMilliSeconds)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	void addCollidation(CEffortImpl p_oEffortOther)
	{
		if (m_oCollidators == null)
		{
			// The set ignores a partner that is added again, so repeated overlap checks do not
			// grow it.
			m_oCollidators = new HashSet<CEffortImpl>(11);
		}
		m_oCollidators.add(p_oEffortOther);
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_COLLIDATIONS, true);
	}
	
	
	/**
	 * Finds earliest buddy and returns its start date, or the own start date if it is earlier.
	 * Requires this effort to be colliding.
	 * @return Calendar start date of earliest buddy's effort
	 */
	public Calendar getEarliestColidersStart()
	{
		// Starts from this effort's own begin and keeps the earliest partner begin found.
		Calendar oStart = this.getBegin();
		Calendar oThisStart;
		CEffortImpl oThisEffort;
		Iterator<CEffortImpl> oIteratorCollidators = m_oCollidators.iterator();
		while (oIteratorCollidators.hasNext())
		{
			oThisEffort = oIteratorCollidators.next();
			oThisStart = oThisEffort.getBegin();
			if (oThisStart.before(oStart))
			{
				oStart = oThisStart;
			}
		}
		
		return oStart;
	}
	
	
	/**
	 * Finds latest buddy and returns its end date, or the own end date if it is later.
	 * Requires this effort to be colliding.
	 * @return Calendar end date of latest buddy's effort
	 */
	public Calendar getLatestColidersEnd()
	{
		// Starts from this effort's own end and keeps the latest partner end found.
		Calendar oEnd = this.getEnd();
		Calendar oThisEnd;
		
		CEffortImpl oEffort;
		Iterator<CEffortImpl> oIteratorCollidators = m_oCollidators.iterator();
		while (oIteratorCollidators.hasNext())
		{
			oEffort = oIteratorCollidators.next();
			oThisEnd = oEffort.getEnd();
			if (oThisEnd.after(oEnd))
			{
				oEnd = oThisEnd;
			}
		}
		
		return oEnd;
	}
	
	
	public void removeAllCollidations()
	{
		if (m_oCollidators != null)
		{
			// Removes this effort from every partner's set before dropping its own, keeping the
			// relation symmetric.
			Iterator<CEffortImpl> oIteratorCollidations = m_oCollidators.iterator();
			while (oIteratorCollidations.hasNext())
			{
				oIteratorCollidations.next()._removeCollidation(this);
			}
			m_oCollidators = null;
			m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_COLLIDATIONS, false);
		}
	}
	
	
	private void _removeCollidation(CEffortImpl p_oEffortOther)
	{
		if (p_oEffortOther != null)
		{
			if (m_oCollidators != null)
			{
				m_oCollidators.remove(p_oEffortOther);
				// An emptied set is replaced by null and the bit cleared, keeping null as the only
				// form of "no collisions".
				if (m_oCollidators.size() == 0)
				{
					m_oCollidators = null;
					m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_COLLIDATIONS, false);
				}
			}
			else
			{
				// A partner without a set means the symmetric relation was broken, which is
				// reported through Shout.
				Shout.newError(this.getClass().getName() + "#_removeCollidation", "this.m_oColladations == null");
			}
		}
	}
	
	
	public boolean ignoresMistake()
	{
		return m_bIgnoreMistakes;
	}
	
	public void setIgnoreMistake(boolean p_bIgnoreMistake)
	{
		m_bIgnoreMistakes= p_bIgnoreMistake;
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_IGNORE_MISTAKES, p_bIgnoreMistake);
	}
	
	public boolean isReplicated()
	{
		return m_bIsReplicated;
	}
	
	public void setReplicated(boolean p_bReplicated)
	{
		// The replicated count moves by one only on a real change of the flag.
		if (updateStatisticNeeded() && m_bIsReplicated != p_bReplicated)
		{
			if (p_bReplicated)
			{
				m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT, 1);
			}
			else
			{
				m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT, -1);
			}
		}
		m_bIsReplicated = p_bReplicated;
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_REPLICATED, p_bReplicated);
	}
	
	public EAccepted getAccepted()
	{
		return m_eAccepted;
	}
	
	/** Helper method */
	public void setAccepted(int p_iIndex)
	{
		// The index is mapped through EACCEPT_ARRAY, and an index outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		setAccepted(getEAcceptedByIndex(p_iIndex));
	}
	
	/**
	 * EAccept
	 * 0 Accept
	 * 1 Decline
	 * 2 Mark not yet
	 */
	public void setAccepted(EAccepted p_eAccepted)
	{
		// Setting the same state again is a no-op, so counts are not adjusted twice.
		if (m_eAccepted != p_eAccepted)
		{
			if (updateStatisticNeeded())
			{
				// NotYetAccepted has no counter, e.g. Accepted to NotYetAccepted only decrements
				// the accepted count.
				if (m_eAccepted == EAccepted.Accepted)
				{
					m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, -1);
				}
				else if (m_eAccepted == EAccepted.NotAccepted)
				{
					m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, -1);
				}
				if (p_eAccepted == EAccepted.Accepted)
				{
					m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT, 1);
				}
				else if (p_eAccepted == EAccepted.NotAccepted)
				{
					m_oTask.getStatistic().updateFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT, 1);
				}
				
			}
			m_eAccepted = p_eAccepted;
			// Two bits encode three states: state-set clear means not yet; state-set with accepted
			// set means accepted; state-set with accepted clear means not accepted.
			if (p_eAccepted == EAccepted.NotYetAccepted)
			{
				m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, false);
				m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTED, false);
			}
			else
			{
				m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, true);
				if (p_eAccepted == EAccepted.Accepted)
				{
					m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTED, true);
				}
				else if (p_eAccepted == EAccepted.NotAccepted)
				{
					m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTED, false);
				}
			}
		}
	}
	
	public boolean isUserOwner()
	{
		// Compares by reference with the logged-in user held by MainController.
		return (MainController.getInstance().getUser() == m_oPerson);
	}
	
	public Object getContent(EColumnType p_eColumn)
	{
		// Returns display strings for most columns and Boolean objects for the flag columns;
		// durations use the same minute fields as getEnd.
		switch (p_eColumn)
		{
			case StartDate:
				return DateTime.getDateString(this.getBegin());
				// the side-by-side versions of start and end dates:
			case StartTime:
				return DateTime.getTimeString(this.getBegin());
			case EndDate:
				return DateTime.getDateString(this.getEnd());
			case EndTime:
				return DateTime.getTimeString(this.getEnd());
				// and the one-place time/date:
			case StartEndTime:
				return (DateTime.getTimeString(this.getBegin()) + " - " + DateTime.getTimeString(this.getEnd()));
			case OverallDuration:
				return (DateTime.getDurationString(m_iDuration + m_iPauseDuration, false));
			case WorkDuration:
				return (DateTime.getDurationString(m_iDuration, false));
			case PauseDuration:
				return (DateTime.getDurationString(m_iPauseDuration, false));
				// the side-by-side versions of project/tasks and categories:
			case Project:
				return this.getProject().getName();
			case Task:
				return m_oTask.getName();
			case TaskShort:
				return m_oTask.getShortName();
			case CategoryName:
				return m_oCategory.getName();
			case CategoryID:
				return String.valueOf(this.getCategory());
				// the person variants, with getID between full and shortname:
			case PersonFullName:
				return m_oPerson.getFullName();
			case PersonShortname:
				return m_oPerson.getInitials();
			case PersonID:
				return m_oPerson.getID();
			case Description:
				return this.getDescription();
			case Approved:
				return new Boolean(this.isApproved());
			case Collisions:
				return new Boolean(this.isColliding());
			case IgnoreCollisions:
				return new Boolean(m_bIgnoreMistakes);
			case Replicated:
				return new Boolean(m_bIsReplicated);
			case Accepted:
				return this.getAccepted().getDescription();
		}
		
		// Reached only for an EColumnType constant not listed in the switch.
		throw new IllegalStateException("unhandled column type");
	}
	
	
	public void writeContentForExport(Writer p_oTargetWriter, EColumnType p_eColumn, boolean p_bIsCSV) throws IOException
	{
		switch (p_eColumn)
		{
				// boolean values without identifier names:
			case Approved:
				StringFunctions.writeBoolean(p_oTargetWriter, this.isApproved());
				return;
			case Collisions:
				StringFunctions.writeBoolean(p_oTargetWriter, this.isColliding());
				return;
			case IgnoreCollisions:
				StringFunctions.writeBoolean(p_oTargetWriter, this.ignoresMistake());
				return;
			case Replicated:
				StringFunctions.writeBoolean(p_oTargetWriter, this.isReplicated());
				return;
		}
		
		// All other columns use the same text as the table display.
		String strContent = getContent(p_eColumn).toString();
		if ( strContent == null )
		{
			Shout.newError(this.getClass().getName() + "#getContentForExport", "unknown column with: " + p_eColumn);
			return;
		}
		
		// In CSV, the text columns are quoted and the description goes through writeCommentForCSV;
		// dates, times, durations and the category ID fall through to a plain write.
		if (p_bIsCSV)
		{
			// support for true CSV
			switch (p_eColumn)
			{
				case Project:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case Task:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case TaskShort:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case CategoryName:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case PersonFullName:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case PersonShortname:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case PersonID:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
				case Description:
					StringFunctions.writeCommentForCSV(p_oTargetWriter, strContent);
					return;
				case Accepted:
					StringFunctions.addQuotationMarksAndWrite(p_oTargetWriter, strContent);
					return;
			}
		}
		else
		if (p_eColumn == EColumnType.Description)
		{
			// Outside CSV only the description gets special handling, through writeCommentForHTML.
			StringFunctions.writeCommentForHTML(p_oTargetWriter, strContent);
			return;
		}
		
		p_oTargetWriter.write(strContent);
	}
	
	/**
	 * 
	 * @param p_oFilter
	 * @return true if the effort passes the filter for tasks.
	 */
	public boolean passesFilterTasks(AFilter p_oFilter)
	{
		return	p_oFilter.containsTask(this.m_oTask);
	}
	
	
	public boolean passesFilterCategories(AFilter p_oFilter)
	{
		return	p_oFilter.containsMappedCategory(this.m_oCategory, this.getProject());
	}
	
	
	public boolean passesFilterFull(AFilter p_oFilter)
	{
		// An active filter needs all six checks to pass: task, category mapped for the project,
		// person, time span, mask bits and description search; an inactive one checks only tasks
		// for a tree filter and only categories otherwise.
		if (p_oFilter.useThisFilter())
		{
			// The span end is computed in long milliseconds from begin plus work and pause
			// minutes.
			return (((p_oFilter.containsTask(this.m_oTask)) && (p_oFilter.containsMappedCategory(this.m_oCategory, this.getProject())) &&
					(p_oFilter.containsPerson(this.m_oPerson)) &&	(p_oFilter.isDurationIncluded(m_lBeginMilliSeconds, (m_lBeginMilliSeconds+((long) (m_iDuration + m_iPauseDuration)*MILLISECONDS_PER_MINUTE)))) &&
					(p_oFilter.isCurrentMaskIncluded(this.m_shCurrentMask)) && (p_oFilter.containsSearchString(this.getDescription()))));
		}
		else
		{
			if (p_oFilter instanceof CTasksInTreeFilter) return passesFilterTasks(p_oFilter);
			else return passesFilterCategories(p_oFilter);
		}
	}
	

	public boolean passesFilterColliding(AFilter p_oFilter)
	{
		// Adds the filter's own check that its reference effort collides with this one.
		return passesFilterFull(p_oFilter) && p_oFilter.isReferenceColidingWith(this);
	}
	
	
	boolean updateStatisticNeeded()
	{
		// False by default; while false, setters leave CStatistic untouched, and it must only be
		// switched on once a task is set.
		return m_bUpdateStatistic;
	}
	
	void setUpdateStatistic(boolean p_bUpdateStatistic)
	{
		m_bUpdateStatistic = p_bUpdateStatistic;
	}
	
	short getCurrentMask()
	{
		return m_shCurrentMask;
	}
	
	
	/** recalculates the m_shCurrentMask */
	private void _recalcCurrentMask()
	{
		// Rebuilds every mask bit from the fields, using the same three-state acceptance mapping
		// as setAccepted.
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_APPROVED, isApproved());
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_COLLIDATIONS, isColliding());
		
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_IGNORE_MISTAKES, m_bIgnoreMistakes);
		m_shCurrentMask = (short) DataMask.setBit(m_shCurrentMask, AFilter.BIT_REPLICATED, m_bIsReplicated);
		
		EAccepted eAccepted = this.getAccepted();
		if (eAccepted == EAccepted.NotYetAccepted)
		{
			m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, false);
			m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTED, false);
		}
		else
		{
			m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTIONSTATE_SET, true);
			if (eAccepted == EAccepted.Accepted)
			{
				m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTED, true);
			}
			else if (eAccepted == EAccepted.NotAccepted)
			{
				m_shCurrentMask = (short)DataMask.setBit(m_shCurrentMask, AFilter.BIT_ACCEPTED, false);
			}
		}
	}
	
	
	/**
	 *  This compares first by begin, second by end if they have same begin, third by ID
	 *
	 */
	public int compareTo(CEffortImpl p_oOtherEffort)
	{
		// fast path when the same object is compared
		if (this == p_oOtherEffort)
		{
			return 0;
		}
		
		// compare by begin
		int iReturn = (m_lBeginMilliSeconds < p_oOtherEffort.m_lBeginMilliSeconds ? -1 : (m_lBeginMilliSeconds
				== p_oOtherEffort.m_lBeginMilliSeconds ? 0 : 1));
		
		// With equal begins the sentinel IDs decide first, so bounds sort around every ordinary
		// effort of that minute.
		if (iReturn == 0)
		{
			// IDs are compared by reference, so only the constant String instances themselves
			// count as sentinels; two left or two right sentinels compare equal.
			if (this.getID() == COMPAREABLE_LEFT_ID)
			{
				if (p_oOtherEffort.getID() == COMPAREABLE_LEFT_ID) return 0;
				else return -1;
			}
			else if (this.getID() == COMPAREABLE_RIGHT_ID)
			{
				if (p_oOtherEffort.getID() == COMPAREABLE_RIGHT_ID)
				{
					return 0;
				}
				else
				{
					return 1;
				}
			}
			else if (p_oOtherEffort.getID() == COMPAREABLE_LEFT_ID)
			{
				return 1;
			}
			else if (p_oOtherEffort.getID() == COMPAREABLE_RIGHT_ID)
			{
				return -1;
			}
			// else: all other comparings
			
			// 2nd step: compare by end
			long lEndThis = (m_iDuration + m_iPauseDuration);
			// With equal begins, comparing total length is the same as comparing ends, e.g. two
			// 09:00 efforts of 60 and 90 minutes give -1.
			long lEndOther = (p_oOtherEffort.m_iDuration + p_oOtherEffort.m_iPauseDuration);
			
			iReturn = (lEndThis < lEndOther ? -1 : (lEndThis == lEndOther ? 0 : 1));
			
			if (iReturn != 0)
			{
				return iReturn; // different end return
			}
			else
			{
				// 3rd step: compare by ID
				iReturn = getID().compareTo(p_oOtherEffort.getID());
				// Distinct objects with equal IDs throw instead of returning 0, so they are never
				// ranked as the same element.
				if (iReturn == 0)
				{
					// should never happen...
					throw new IllegalStateException("Two different efforts have the same local id.");
				}
				return iReturn; // different ID second possible return
			}
		}
		else
		{
			return iReturn; // different begin return
		}
	}
	
	
	@Override
	public String toString()
	{
		// Debug text: start and end dates and times, the person, and the mask in binary.
		return (this.getContent(EColumnType.StartDate) + " " + this.getContent(EColumnType.StartTime) + " > "
				+ this.getContent(EColumnType.EndDate) + " " + this.getContent(EColumnType.EndTime) + "\n"
				+ m_oPerson + "\n" + Integer.toBinaryString(m_shCurrentMask));
	}
	
	@Override
	public boolean equals(Object p_oOther)
	{
		// Identity equality: two distinct effort objects are never equal, even with the same ID.
		return this == p_oOther;
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// Serialisierung
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * Writes this effort as XML element, optional attributes only if they differ from their defaults.
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException
	{
		p_oXMLStream.startElement(XML_TAG_NAME);
		
		// id, begin, duration, pause, description, category and person are always written; the
		// person must be non-null here.
		p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(getID()));
		p_oXMLStream.addAttribute(XML_ATT_BEGIN, DateTime.getXMLDateTime(this.getBegin()));
		p_oXMLStream.addAttribute(XML_ATT_DURATION, String.valueOf(this.getDuration()));
		
		// Always written so readers of file version 2 or later find it.
		p_oXMLStream.addAttribute(XML_ATT_PAUSEDURATION, String.valueOf(this.getPauseDuration()));
		
		p_oXMLStream.addAttribute(XML_ATT_DESCRIPTION, this.getDescription());
		p_oXMLStream.addAttribute(XML_ATT_CATEGORY, String.valueOf(this.getCategory()));
		p_oXMLStream.addAttribute(XML_ATT_PERSON, this.getPerson().getID());
		
		// optional attributes
		if (!this.isApproved())
		{
			p_oXMLStream.addAttribute(XML_ATT_IS_APPROVED, String.valueOf(this.isApproved()));
		}
		
		if (this.ignoresMistake())
		{
			p_oXMLStream.addAttribute(XML_ATT_IGNORE_MISTAKES, String.valueOf(this.ignoresMistake()));
		}
		if (this.isReplicated())
		{
			p_oXMLStream.addAttribute(XML_ATT_IS_REPLICATED, String.valueOf(this.isReplicated()));
		}
		if (this.getAccepted() != DEFAULT_ACCEPTED)
		{
			// Written as the constant name, which EAccepted.valueOf parses back on reading.
			p_oXMLStream.addAttribute(XML_ATT_ACCEPTED, this.getAccepted().toString());
		}
		if (this.isColliding())
		{
			// Each child carries only the partner ID, which the reader resolves through
			// ObjectFactoryImpl.
			p_oXMLStream.startElement(XML_COLLISIONS_TAG_NAME);
			
			Iterator<CEffortImpl> oIteratorCollidators = m_oCollidators.iterator();
			while (oIteratorCollidators.hasNext())
			{
				p_oXMLStream.startElement(XML_COLLISION_TAG_NAME);
				p_oXMLStream.addAttribute(XML_COLLISION_ATT_ID, oIteratorCollidators.next().getID());
				p_oXMLStream.endElement(XML_COLLISION_TAG_NAME);
			}
			
			p_oXMLStream.endElement(XML_COLLISIONS_TAG_NAME);
		}
		
		p_oXMLStream.endElement(XML_TAG_NAME);
	}
	
	
	//////////////////////////
	// XML-Creation Container
	//////////////////////////
	
	public static class CEffortStoreContainer extends AXMLObjectContainer<CEffortImpl>
	{
		@Override
		protected CEffortImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			// begin, duration, category and person are required; a missing number reaches
			// Integer.parseInt as null and throws NumberFormatException.
			String strID = p_oAtts.getValue(XML_ATT_ID);
			
			// create the effort
			CEffortImpl oCreatedEffort  = ObjectFactoryImpl.createEffortImpl(strID);
			
			oCreatedEffort.setBegin(DateTime.parseXMLDateTime(p_oAtts.getValue(XML_ATT_BEGIN)));
			oCreatedEffort.setDuration(Integer.parseInt(p_oAtts.getValue(XML_ATT_DURATION)));
			
			if (p_iFileVersion >= 2)
			{
				// Only files of version 2 or later carry a pause attribute; older ones get 0.
				oCreatedEffort.setPauseDuration(Integer.parseInt(p_oAtts.getValue(XML_ATT_PAUSEDURATION)));
			}
			else
			{
				oCreatedEffort.setPauseDuration(0);
			}
			oCreatedEffort.setDescription(p_oAtts.getValue(XML_ATT_DESCRIPTION));
			// The category ID is resolved through CategoryList by the int overload of setCategory.
			oCreatedEffort.setCategory(Integer.parseInt(p_oAtts.getValue(XML_ATT_CATEGORY)));
			// setting the person
			String strPersonID = p_oAtts.getValue(XML_ATT_PERSON);
			// The person is obtained by ID from ObjectFactoryImpl, not parsed from the attributes.
			CPersonImpl oThisPerson = ObjectFactoryImpl.createPersonImpl(strPersonID);
			oCreatedEffort.setPerson(oThisPerson);
			String strIsApproved = p_oAtts.getValue(XML_ATT_IS_APPROVED);
			if (strIsApproved == null)
			{
				// approved is standard and therefore doesn't have to be written into the file
				oCreatedEffort.setApproved(DEFAULT_APPROVED);
			}
			else
			{
				oCreatedEffort.setApproved(Boolean.parseBoolean(strIsApproved));
			}
			// ignore mistakes
			String strIgnoreMistakes = p_oAtts.getValue(XML_ATT_IGNORE_MISTAKES);
			if (strIgnoreMistakes == null)
			{
				// ignoremistake is standard -> no write
				oCreatedEffort.setIgnoreMistake(DEFAULT_IGNORE_MISTAKES);
			}
			else
			{
				oCreatedEffort.setIgnoreMistake(Boolean.parseBoolean(strIgnoreMistakes));
			}
			// replicated
			String strReplicated = p_oAtts.getValue(XML_ATT_IS_REPLICATED);
			if (strReplicated == null)
			{
				// replicated is standard -> no write
				oCreatedEffort.setReplicated(DEFAULT_REPLICATED);
			}
			else
			{
				oCreatedEffort.setReplicated(Boolean.parseBoolean(strReplicated));
			}
			// effortaccept state
			String strAccepted = p_oAtts.getValue(XML_ATT_ACCEPTED);
			if (strAccepted == null)
			{
				// Accept is standard -> no write
				oCreatedEffort.setAccepted(DEFAULT_ACCEPTED);
			}
			else
			{
				// valueOf throws IllegalArgumentException for a name that is not an EAccepted
				// constant.
				oCreatedEffort.setAccepted(EAccepted.valueOf(strAccepted));
			}
			
			return oCreatedEffort;
		}
		
		
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion)
		{
			// A collisions child is handled by a container bound to the effort just created; any
			// other child yields null.
			if (XML_COLLISIONS_TAG_NAME.equals(p_strLocalName))
			{
				return new CCollisionsStoreContainer(m_oObject);
			}
			else
			{
				return null;
			}
		}
	}
	
	
	/**
	 * Adds each partner only to the effort being read; the relation becomes symmetric when the
	 * partner's own element lists this effort back.
	 */
	private static class CCollisionsStoreContainer extends ADummyXMLObjectContainer
	{
		/**
		 * A single shared instance serves every collision element; it builds an effort from the ID
		 * and holds no per-effort field.
		 */
		private static final CCollisionStoreContainer COLLISION_CONTAINER = new CCollisionStoreContainer();
		private final CEffortImpl mf_oThisEffort;
		
		CCollisionsStoreContainer(CEffortImpl p_oThisEffort)
		{
			mf_oThisEffort = p_oThisEffort;
		}
		
		
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion)
		{
			if (p_strLocalName.equals(XML_COLLISION_TAG_NAME))
			{
				return COLLISION_CONTAINER;
			}
			else
			{
				return null;
			}
		}
		
		
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
		{
			if (p_strLocalName.equals(XML_COLLISION_TAG_NAME))
			{
				// addCollidation also sets the collision bit in the mask.
				mf_oThisEffort.addCollidation((CEffortImpl) oCreated);
			}
		}
	}
	
	
	private static class CCollisionStoreContainer extends AChildlessXMLObjectContainer<CEffortImpl>
	{
		public CCollisionStoreContainer()
		{}
		
		
		protected CEffortImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			// Only the ID is read, and the effort for it is obtained from ObjectFactoryImpl.
			String strID = p_oAtts.getValue(XML_COLLISION_ATT_ID);
			return ObjectFactoryImpl.createEffortImpl(strID);
		}
	}
	
	
	public static enum EAccepted
	{
		/**
		 * Declaration order fixes the indices used by setAccepted(int) and the combo box; XML
		 * stores names, so reordering affects those indices but not files.
		 */
		Accepted,
		NotAccepted,
		NotYetAccepted;
		
		/**
		 * Localised description, looked up by the constant's name
		 */
		private final String mf_strDescription = Labels.get("EACCEPTED_" + this.name());
		
		/**
		 * This description will be used for viewing this enum value on GUI
		 * 
		 * @return localised descritption
		 */
		public String getDescription()
		{
			// Looked up once per constant from Labels under the key EACCEPTED_ plus the constant
			// name, e.g. EACCEPTED_NotAccepted.
			return mf_strDescription;
		}
	}
	
	
	public static DefaultComboBoxModel getEAcceptedComboBoxModel()
	{
		DefaultComboBoxModel oComboBoxModel = new DefaultComboBoxModel();
		
		// Entries follow EACCEPT_ARRAY order, so a selected index i maps back through
		// getEAcceptedByIndex(i).
		for (EAccepted eStatus : EACCEPT_ARRAY)
		{
			oComboBoxModel.addElement(eStatus.getDescription());
		}
		
		return oComboBoxModel;
	}
	
	
	/**
	 * Short method to get EAccepted by index.
	 * Just for readability.
	 * 
	 * @param p_iIndex the index
	 * @return EAccepted by index
	 */
	public static EAccepted getEAcceptedByIndex(int p_iIndex)
	{
		// Only the array's own bounds check applies, so valid indices are 0 to 2.
		return EACCEPT_ARRAY[p_iIndex];
	}
}
