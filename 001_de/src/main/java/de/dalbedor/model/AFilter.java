/*
 * Defines a filter that decides which efforts are shown, holding selected tasks, selected persons,
 * an optional time window, a data mask with a relevant mask, a search string and an optional
 * colliding reference effort. Two nested subclasses differ only in how categories are chosen:
 * CTasksInTreeFilter keeps one flag per category index, and CCategoriesInTreeFilter keeps
 * category-project pairs. Each subclass fills its selection from tree paths picked in a
 * CProjectTree. xmlize writes a filter as nested XML elements, and CFilterContainer rebuilds one
 * on reading. While reading, CFilterContainer hands shared static child containers the filter it
 * has just created, so those containers keep a reference to the current filter between reset and
 * completion.
 */
package de.dalbedor.model;

import de.dalbedor.controller.MainController;
import de.dalbedor.exceptions.CFredRuntimeException;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.ADummyXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.DataMask;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.StringFunctions;
import de.dalbedor.view.CProjectTree;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The base class handles tasks, persons, time window, masks, search string and cloning; subclasses
 * supply category storage through setDefaultCategories, addTreePaths, the category methods,
 * cloneFilterAndCategories and xmlizeCategories.
 */
public abstract class AFilter implements IXMLizable,Cloneable
{
	/*****************************************************
	 *  XML-Konstanten
	 ****************************************************/

	public static final String XML_TAG_NAME = "filter";

	/**
	 * The filtermode attribute picks which subclass CFilterContainer creates on reading; "tasks"
	 * maps to CTasksInTreeFilter and "categories" to CCategoriesInTreeFilter.
	 */
	private static final String XML_ATT_FILTERMODE = "filtermode";
	private static final String XML_VAL_FILTERMODE_TASKS = "tasks";
	private static final String XML_VAL_FILTERMODE_CATEGORIES = "categories";

	private static final String XML_ATT_USE_FILTER = "usefilter";
	private static final String XML_ATT_START = "start";
	private static final String XML_ATT_END = "end";
	private static final String XML_ATT_DATAMASK = "datamask";
	private static final String XML_ATT_RELEVANTMASK = "relevantmask";
	private static final String XML_ATT_SEARCHSTRING = "searchstring";
	/**
	 * Holds the ID of the colliding reference effort and is written only when a reference is set.
	 */
	private static final String XML_ATT_COLLIDING_EFFORT_ID = "effortid";

	// Taskshandling
	private static final String XML_TASKS_TAG_NAME = "tasksoffilter";
	/**
	 * Each task is written as its own element that carries nothing but the task ID.
	 */
	private static final String XML_TASK_TAG_NAME = "taskoffilter";

	private static final String XML_ATT_TASK_ID = "id";

	// Personenhandling
	private static final String XML_PERSONS_TAG_NAME = "personsoffilter";
	private static final String XML_PERSON_TAG_NAME = "personoffilter";

	private static final String XML_ATT_PERSON_ID = "id";

	// Kategorienbehandlung
	private static final String XML_CATEGORIES_TAG_NAME = "categoriesoffilter";
	/**
	 * The v1 element carries only a category ID and is used by the tasks filter; the v2 element
	 * also carries a project ID and is used by the categories filter.
	 */
	private static final String XML_CATEGORY1_TAG_NAME = "categoryoffilterv1";
	private static final String XML_CATEGORY2_TAG_NAME = "categoryoffilterv2";

	private static final String XML_ATT_CATEGORY_ID = "id";

	// Kategorienbehandlung
	private static final String XML_ATT_CATEGORY_PROJECT_ID = "projectid";


	/*****************************************************
	 *	Daten
	 ****************************************************/
	public static final int BIT_APPROVED = 5;
	/**
	 * Bit positions inside both masks; the mask accessors accept only positions 0 up to
	 * BIT_COUNT-1.
	 */
	public static final int BIT_COLLIDATIONS = 4;
	public static final int BIT_IGNORE_MISTAKES = 3;
	public static final int BIT_REPLICATED = 2;
	public static final int BIT_ACCEPTIONSTATE_SET = 1;
	public static final int BIT_ACCEPTED = 0;
	/**
	 * With six bits, the valid positions run from 0 to 5.
	 */
	private static final int BIT_COUNT = 6;


	/*****************************************************
	 *	Attribute
	 ****************************************************/
	private boolean m_bUseThisFilter = false;
	/**
	 * A TreeSet orders tasks by their own compareTo, so adding the same task twice keeps a single
	 * entry.
	 */
	private TreeSet<CTaskImpl> m_oTasks = null;
	private TreeSet<CPersonImpl> m_oPersons = null; // ohne Eintrag -> keine Personen
	private Calendar m_oStart = null;
	private Calendar m_oEnd = null;
	/**
	 * Both masks are handed, together with an effort's mask, to DataMask.passesFilter in
	 * isCurrentMaskIncluded.
	 */
	private int m_iDataMask = 0;
	private int m_iRelevantMask = 0;
	private String m_strSearchString = null;
	/**
	 * The millisecond caches are refreshed only when a non-null bound is set, so a cache keeps a
	 * stale value after its bound is cleared; isDurationIncluded checks the Calendar field for
	 * null before it reads the cache.
	 */
	private long m_lStart; // optimierungscache
	private long m_lEnd; // optimierungscache
	/**
	 * These comparable efforts are built by setStart and setEnd from the bounds, and each is null
	 * while its bound is open.
	 */
	private CEffortImpl m_oComparableLeft = null;
	private CEffortImpl m_oComparableRight = null;
	/**
	 * Effort used by isReferenceColidingWith; null means no colliding filter is active.
	 */
	private CEffortImpl m_oCollidingReference = null;


	/*****************************************************
	 *	Konstruktoren
	 ****************************************************/
	protected AFilter()
	{
		// Both sets are created here so that subclasses, clone and the XML containers can add to
		// them straight away.
		m_oTasks = new TreeSet<CTaskImpl>();
		m_oPersons = new TreeSet<CPersonImpl>();
	}


	/*****************************************************
	 *	Filter - Allgemeine Methoden
	 ****************************************************/
	protected abstract void setDefaultCategories(CTaskImpl p_oDefaultTask);
	
	public boolean useThisFilter()
	{
		return m_bUseThisFilter;
	}

	public void setUseThisFilter(boolean _bUseIt)
	{
		this.m_bUseThisFilter = _bUseIt;
	}

	/**
	 * Subclasses replace their current selection with what the given tree paths point at.
	 */
	public abstract void addTreePaths(TreePath[] p_aoSelectedPaths);
	
	public void addTask(CTaskImpl p_oTask)
	{
		m_oTasks.add(p_oTask);
	}

	/**
	 * Walks every project in the ProjectList singleton and adds each of its tasks.
	 */
	public void addAllTasks()
	{
		Iterator<CProjectImpl> oIteratorProjects = ProjectList.getInstance().getProjectIterator();
		while(oIteratorProjects.hasNext())
		{
			Iterator<CTaskImpl> oIteratorTasks = oIteratorProjects.next().getTaskIterator();
			while(oIteratorTasks.hasNext())
			{
				addTask(oIteratorTasks.next());
			}
		}
	}

	public void removeTask(CTaskImpl p_oTaskToDelete)
	{
		m_oTasks.remove(p_oTaskToDelete);
	}

	/**
	 * Removes only the tasks that belong to the given project, one by one through removeTask.
	 */
	public void removeProject(CProjectImpl p_oProjectToDelete)
	{
		Iterator<CTaskImpl> oIteratorTasks = p_oProjectToDelete.getTaskIterator();
		while(oIteratorTasks.hasNext())
			removeTask(oIteratorTasks.next());
	}
		
	public boolean containsTask(CTaskImpl p_oTask)
	{
		return m_oTasks.contains(p_oTask);
	}

	/**
	 * Returns the iterator of the live set, so Iterator.remove changes this filter.
	 */
	public Iterator<CTaskImpl> getTaskIterator()
	{
		return m_oTasks.iterator();
	}
	
	public Iterator<CPersonImpl> getPersonIterator()
	{
		return m_oPersons.iterator();
	}
	

	public void addPerson(CPersonImpl p_oPerson)
	{
		m_oPersons.add(p_oPerson);
	}

	/**
	 * Adds every person from ObjectFactoryImpl.getPersonList; persons already present stay single
	 * because the set is a TreeSet.
	 */
	public void addAllPersons()
	{
		m_oPersons.addAll(ObjectFactoryImpl.getPersonList());
	}

	public void removePerson(CPersonImpl p_oPerson)
	{
		m_oPersons.remove(p_oPerson);
	}


	public Calendar getStart()
	{
		return m_oStart;
	}

	/**
	 * Keeps the stored Calendar, the left comparable effort and the millisecond cache in step. The
	 * Calendar is kept by reference, so changing it afterwards does not update m_lStart.
	 */
	public void setStart(Calendar p_oStart)
	{
		m_oStart = p_oStart;
		if(m_oStart==null)
		{
			m_oComparableLeft = null;
			return;
		}
		// The flag true marks this comparable effort as built for the start side, while setEnd
		// passes false.
		m_oComparableLeft = CEffortImpl.createComparableEffort(m_oStart,true);
		m_lStart = m_oStart.getTimeInMillis();
	}

	/**
	 * An empty date clears the start. A date without a time is parsed by the one-argument
	 * DateTime.getCalendar, and a date with a time by the two-argument form.
	 */
	public void setStart(String p_strDate, String p_strTime)
	{
		if(p_strDate.length()==0)
			setStart((Calendar)null);
		else
			if (p_strTime.length()==0)
			{
				Calendar oStart = DateTime.getCalendar(p_strDate);
				setStart(oStart);
			}
			else
			{
				Calendar oStart = DateTime.getCalendar(p_strDate,p_strTime);
				setStart(oStart);
			}
	}
	
	

	public Calendar getEnd()
	{
		return m_oEnd;
	}

	/**
	 * Mirrors setStart for the end bound, updating m_oComparableRight and m_lEnd together.
	 */
	public void setEnd(Calendar p_oEnd)
	{
		m_oEnd = p_oEnd;
		if(m_oEnd==null)
		{
			m_oComparableRight = null;
			return;
		}
		m_oComparableRight = CEffortImpl.createComparableEffort(m_oEnd,false);
		m_lEnd = m_oEnd.getTimeInMillis();
	}

	/**
	 * An empty date clears the end bound.
	 */
	public void setEnd(String p_strDate, String p_strTime)
	{
		if(p_strDate.length()==0)
			setEnd((Calendar)null);
		else
			if (p_strTime.length()==0)
			{
				// With a date alone, the parsed instant is moved forward one day minus one
				// millisecond; for a calendar at midnight the end becomes 23:59:59.999 of that
				// same day, so the whole day counts.
				Calendar oEnd = DateTime.getCalendar(p_strDate);
				oEnd.add(Calendar.DAY_OF_YEAR,1);
				oEnd.add(Calendar.MILLISECOND,-1);
				setEnd(oEnd);
			}
			else
			{
				// With a time, the instant is moved forward one minute minus one millisecond, so
				// 17:30 becomes 17:30:59.999 and the named minute is included.
				Calendar oEnd = DateTime.getCalendar(p_strDate,p_strTime);
				oEnd.add(Calendar.MINUTE,1);
				oEnd.add(Calendar.MILLISECOND,-1);
				setEnd(oEnd);
			}
	}
	
	
	/*****************************************************
	 *	Filter - DataMask-Handling
	 ****************************************************/
	public boolean getDataMaskBit(int p_iBitPosition)
	{
		// An out-of-range position is reported through Shout.newError and answered with false
		// instead of throwing.
		if(p_iBitPosition<0 || p_iBitPosition>=BIT_COUNT)
		{
			Shout.newError(getClass().getName()+"#getDataMaskBit","p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT");
			return false;
		}
		return DataMask.getBit(m_iDataMask,p_iBitPosition);
	}

	public void setDataMaskBit(int p_iBitPosition,boolean p_bNewValue)
	{
		if(p_iBitPosition<0 || p_iBitPosition>=BIT_COUNT)
		{
			Shout.newError(getClass().getName()+"#setDataMaskBit","p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT");
			return;
		}
		// The new mask is cast to short before it is stored back into the int field; positions 0
		// to 5 always fit.
		m_iDataMask = (short) DataMask.setBit(m_iDataMask,p_iBitPosition,p_bNewValue);
	}

	public boolean getRelevantMaskBit(int p_iBitPosition)
	{
		// Same range rule as the data mask: an error is logged and false is returned.
		if(p_iBitPosition<0 || p_iBitPosition>=BIT_COUNT)
		{
			Shout.newError(getClass().getName()+"#getDataMaskBit","p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT");
			return false;
		}
		return DataMask.getBit(m_iRelevantMask,p_iBitPosition);
	}

	public void setRelevantMaskBit(int p_iBitPosition, boolean p_bNewValue)
	{
		if(p_iBitPosition<0 || p_iBitPosition>=BIT_COUNT)
		{
			Shout.newError(getClass().getName()+"#setDataMaskBit","p_iBitPosition < 0 | p_iBitPosition >= BIT_COUNT");
			return;
		}
		// The relevant mask goes through the same short cast as the data mask.
		m_iRelevantMask = (short) DataMask.setBit(m_iRelevantMask,p_iBitPosition,p_bNewValue);
	}

	/**
	 * The field may be null internally; the getter and setter convert through
	 * StringFunctions.readNullString and storeNullString.
	 */
	public String getSearchString() {
		return StringFunctions.readNullString(m_strSearchString);
	}

	public void setSearchString(String p_strSearchString) {
		this.m_strSearchString = StringFunctions.storeNullString(p_strSearchString);
	}

	/*****************************************************
	 *	Filter - Sonderfilter
	 ****************************************************/
	public CEffortImpl getComparableLeft()
	{
		// Returns the start-side effort built by setStart, or null while the start is open.
		return m_oComparableLeft;
	}

	public CEffortImpl getComparableRight()
	{
		return m_oComparableRight;
	}

	public void setColidingReference(CEffortImpl p_oEffortToCollideWith)
	{
		m_oCollidingReference = p_oEffortToCollideWith;
	}

	public boolean isColidingReferenceSet()
	{
		return m_oCollidingReference != null;
	}

	/**
	 * Is true only when a reference is set and the other effort either is that same object or is
	 * reported by containsCollidator. The null check comes first, so the reference is never
	 * dereferenced while unset.
	 */
	public boolean isReferenceColidingWith(CEffortImpl p_oOther)
	{
		return isColidingReferenceSet()
			&& ((p_oOther == m_oCollidingReference)
			|| (m_oCollidingReference.containsCollidator(p_oOther))
		);
	}
	/*****************************************************
	 *	Filter - Kategorienbehandlung
	 ****************************************************/
	public abstract void addAllCategories();
	public abstract void addCategoriesOfProject(CProjectImpl p_oProject);

	/*****************************************************
	 *	Filter - Vergleiche
	 ****************************************************/
	public abstract void removeCategoriesOfProject(CProjectImpl p_oProject);
	
	/**
	 * The project argument lets the categories filter tell the same category apart across
	 * projects.
	 */
	public abstract boolean containsMappedCategory(CategoryList.CCategory p_oCategory, CProjectImpl p_oProject);

	public boolean containsPerson(CPersonImpl p_oPerson)
	{
		// A null person answers false without asking the TreeSet, whose contains would throw
		// NullPointerException on null under natural ordering.
		if(p_oPerson!=null)
			return m_oPersons.contains(p_oPerson);
		else
			return false;
	}

	/**
	 * A duration passes when it starts at or after the start bound and ends at or before the end
	 * bound, and an open bound always passes. With start 1000 and end 5000, the span 2000..5000
	 * passes, while 500..3000 fails even though it overlaps, because only whole containment
	 * counts.
	 */
	public boolean isDurationIncluded(long p_lStart, long p_lEnd)
	{
		boolean bIncluded = false;

		if(m_oStart != null)
		{
			if(m_oEnd != null)
				bIncluded = (p_lStart-m_lStart>=0 && m_lEnd-p_lEnd>=0);
			else
				bIncluded = p_lStart-m_lStart>=0;
		}
		else
		{
			if(m_oEnd != null)
				bIncluded = m_lEnd-p_lEnd>=0;
			else
				bIncluded = true;
		}
		return bIncluded;
	}
	
	/**
	 * Delegates the whole mask comparison to DataMask.passesFilter.
	 */
	public boolean isCurrentMaskIncluded(short p_shCurrentMask)
	{
		return DataMask.passesFilter(p_shCurrentMask,m_iDataMask,m_iRelevantMask);
	}

	/**
	 * A null or empty search string lets every comment through. Otherwise String.contains does a
	 * case-sensitive substring test, so "Fix" does not match "fix".
	 */
	public boolean containsSearchString(String p_strComment)
	{
		if(m_strSearchString != null && m_strSearchString.length()>0)
			return p_strComment.contains(m_strSearchString);
		else
			return true;
	}

	/*****************************************************
	 *	Clonen und IXMLizable
	 ****************************************************/
	@Override
	public AFilter clone()
	{
		// The subclass first builds a new instance carrying its category state, and then the base
		// fields are copied onto it.
		AFilter oNewFilter = cloneFilterAndCategories();

		oNewFilter.m_bUseThisFilter = m_bUseThisFilter;

		// The new filter gets its own sets, but both filters share the same task and person
		// objects.
		oNewFilter.m_oTasks.addAll(m_oTasks);
		oNewFilter.m_oPersons.addAll(m_oPersons);

		// The bounds are cloned and passed through the setters, so the clone rebuilds its own
		// comparable efforts and millisecond caches.
		if(m_oStart==null)
			oNewFilter.setStart((Calendar)null);
		else
			oNewFilter.setStart((Calendar) m_oStart.clone());
		if(m_oEnd==null)
			oNewFilter.setEnd((Calendar)null);
		else
			oNewFilter.setEnd((Calendar) m_oEnd.clone());
		oNewFilter.m_iDataMask = m_iDataMask;
		oNewFilter.m_iRelevantMask = m_iRelevantMask;
		oNewFilter.m_strSearchString = m_strSearchString;
		// The colliding reference is shared, not cloned.
		oNewFilter.m_oCollidingReference = m_oCollidingReference;
		return oNewFilter;
	}

	protected abstract AFilter cloneFilterAndCategories();

	/**
	 * All attributes are added right after startElement and before any child element. Null bounds,
	 * a null search string and a missing reference are left out, and the reader then leaves those
	 * values open. Child wrappers follow in this order: tasks, persons, categories.
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException
	{
		p_oXMLStream.startElement(XML_TAG_NAME);

		// The mode comes from the runtime class, so any filter other than CTasksInTreeFilter is
		// written as a categories filter.
		if(this instanceof CTasksInTreeFilter)
			p_oXMLStream.addAttribute(XML_ATT_FILTERMODE,XML_VAL_FILTERMODE_TASKS);
		else
			p_oXMLStream.addAttribute(XML_ATT_FILTERMODE,XML_VAL_FILTERMODE_CATEGORIES);

		p_oXMLStream.addAttribute(XML_ATT_USE_FILTER,String.valueOf(m_bUseThisFilter));
		if(m_oStart!=null)
			p_oXMLStream.addAttribute(XML_ATT_START, DateTime.getXMLDateTime(m_oStart));
		if(m_oEnd!=null)
			p_oXMLStream.addAttribute(XML_ATT_END,DateTime.getXMLDateTime(m_oEnd));
		p_oXMLStream.addAttribute(XML_ATT_DATAMASK,String.valueOf(m_iDataMask));
		p_oXMLStream.addAttribute(XML_ATT_RELEVANTMASK,String.valueOf(m_iRelevantMask));
		if(m_strSearchString!=null)
			p_oXMLStream.addAttribute(XML_ATT_SEARCHSTRING,m_strSearchString);
		if(m_oCollidingReference!=null)
			p_oXMLStream.addAttribute(XML_ATT_COLLIDING_EFFORT_ID,m_oCollidingReference.getID());

		// tasks
		p_oXMLStream.startElement(XML_TASKS_TAG_NAME);
		Iterator<CTaskImpl> oIteratorTasks = m_oTasks.iterator();
		while(oIteratorTasks.hasNext())
		{
			p_oXMLStream.startElement(XML_TASK_TAG_NAME);
			p_oXMLStream.addAttribute(XML_ATT_TASK_ID,oIteratorTasks.next().getID());
			p_oXMLStream.endElement(XML_TASK_TAG_NAME);
		}
		p_oXMLStream.endElement(XML_TASKS_TAG_NAME);

		// persons
		p_oXMLStream.startElement(XML_PERSONS_TAG_NAME);
		Iterator<CPersonImpl> oIteratorPersons = m_oPersons.iterator();
		while(oIteratorPersons.hasNext())
		{
			p_oXMLStream.startElement(XML_PERSON_TAG_NAME);
			p_oXMLStream.addAttribute(XML_ATT_PERSON_ID, oIteratorPersons.next().getID());
			p_oXMLStream.endElement(XML_PERSON_TAG_NAME);
		}
		p_oXMLStream.endElement(XML_PERSONS_TAG_NAME);

		// categories
		p_oXMLStream.startElement(XML_CATEGORIES_TAG_NAME);
		// Each subclass writes its own category elements inside the shared wrapper element.
		xmlizeCategories(p_oXMLStream);
		p_oXMLStream.endElement(XML_CATEGORIES_TAG_NAME);

		p_oXMLStream.endElement(XML_TAG_NAME);
	}
	
	protected abstract void xmlizeCategories(CSimpleXMLStream p_oXMLStream) throws SAXException;

	@Override
	public String toString()
	{
		// Masks are printed in binary; the default filter's relevant mask with bits 5, 1 and 0 set
		// prints as 100011.
		String strStart = "-";
		if(m_oStart!=null)
			strStart = DateTime.getDateString(m_oStart)+" "+DateTime.getTimeString(m_oStart);

		String strEnd = "-";
		if(m_oEnd!=null)
			strEnd = DateTime.getDateString(m_oEnd)+" "+DateTime.getTimeString(m_oEnd);
	
		return "start: "+strStart+"\n"
			+ "end:  "+strEnd+"\n"
			+ "activated:"+m_bUseThisFilter+"\n"
			+ "tasks: "+m_oTasks+"\n"
			+ "persons: "+m_oPersons+"\n"
			+ "rel:  "+Integer.toBinaryString(m_iRelevantMask)+"\n"
			+ "data: "+Integer.toBinaryString(m_iDataMask)
		;
	}

	/*****************************************************
	 *	Enums
	 ****************************************************/
	public enum EFilterMode
	{
		NoFilter, //FIXME: benötigen wir ein unterscheidbares NoFilter?
		FullFilter,
		TaskFilter,
		CategoryFilter,
		CollidingFilter,
	}
	
	/*****************************************************
	 *	Inner Classes
	 ****************************************************/
	/**
	 * Filter für die Anzeige in der ProjectTree-Darstellung "Show Tasks"
	 */
	public static class CTasksInTreeFilter extends AFilter
	{
		/**
		 * One flag per category index, sized from CategoryList.getCategoryCount when the filter is
		 * created. An index at or beyond that size throws ArrayIndexOutOfBoundsException.
		 */
		private boolean[] m_abCategory = new boolean[CategoryList.getCategoryCount()];

		/**
		 * No method of this class ever sets a flag back to false, and addTreePaths leaves the
		 * flags as they are.
		 */
		public void addCategory(int p_iCategoryIndex)
		{
			m_abCategory[p_iCategoryIndex] = true;
		}
		
		@Override
		public void addAllCategories()
		{
			// Categories here do not depend on a project, so null is passed and then ignored.
			addCategoriesOfProject((CProjectImpl)null);
		}

		@Override
		public void addCategoriesOfProject(CProjectImpl p_oProject)
		{
			// The project is ignored, and every category index is switched on.
			int iCategoryCount = CategoryList.getCategoryCount();
			for(int i=0; i<iCategoryCount; i++)
			{
				addCategory(i);
			}
		}

		public void addCategory(CategoryList.CCategory p_oCategory)
		{
			addCategory(p_oCategory.getIndex());
		}

		public void addTasksOfProject(CProjectImpl p_oProject)
		{
			Iterator<CTaskImpl> oIterator = p_oProject.getTaskIterator();
			while(oIterator.hasNext())
				super.m_oTasks.add(oIterator.next());
		}

		/**
		 * Clears only the task set and then refills it by node type. A project adds all its tasks,
		 * a task adds itself, and the root node adds every task of every project. A category node
		 * throws, and any other node is logged. The root is recognised by reference comparison
		 * with ROOT_NODE_NAME. A null array leaves the task set empty.
		 */
		@Override
		public void addTreePaths(TreePath[] p_aoSelectedPaths){

			super.m_oTasks.clear();

			if(p_aoSelectedPaths == null)
				return;

			for(int i=0; i<p_aoSelectedPaths.length; i++)
			{
				DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode) p_aoSelectedPaths[i].getLastPathComponent();
				Object oSelected = oSelectedNode.getUserObject();

				if(oSelected instanceof CProjectImpl)
					addTasksOfProject((CProjectImpl) oSelected);
				else
					if(oSelected instanceof CTaskImpl)
						addTask((CTaskImpl) oSelected);
					else if(oSelected instanceof CategoryList.CCategory)
						throw new CFredRuntimeException("no Categories in Treepath expected!");
					else if(oSelected == CProjectTree.ROOT_NODE_NAME)
					{
						Iterator<CProjectImpl> oIteratorProjects = ProjectList.getInstance().getProjectIterator();
						while(oIteratorProjects.hasNext())
							addTasksOfProject(oIteratorProjects.next());
					}
					else Shout.newError(getClass().getName()+"addTreePaths","p_oSelected is unknown type: "+oSelected.getClass().getName());
			}
		}

		/**
		 * Returns a copy, so callers cannot change the filter's flags through the result.
		 */
		public boolean[] getCategories()
		{
			boolean[] abReturn = new boolean[m_abCategory.length];
			System.arraycopy(m_abCategory, 0, abReturn, 0, m_abCategory.length);
			return abReturn;
		}

		@Override
		public void removeCategoriesOfProject(CProjectImpl p_oProject){}
		
		@Override
		public boolean containsMappedCategory(CategoryList.CCategory p_oCategory, CProjectImpl p_oProject) {
			// The project is ignored; only the flag at the category's index decides.
			return m_abCategory[p_oCategory.getIndex()];
		}
		
		/**
		 * The default task is ignored, and all categories are switched on.
		 */
		@Override
		protected void setDefaultCategories(CTaskImpl p_oDefaultTask)
		{
			int iCategoryCount = CategoryList.getCategoryCount();
			for(int i=0; i<iCategoryCount; i++)
			{
				addCategory(i);
			}
		}

		@Override
		protected AFilter cloneFilterAndCategories()
		{
			// Both arrays are sized by the category count, so arraycopy copies every flag across.
			CTasksInTreeFilter oNewFilter = new CTasksInTreeFilter();
			System.arraycopy(m_abCategory,0,oNewFilter.m_abCategory,0,m_abCategory.length);
			return oNewFilter;
		}

		@Override
		protected void xmlizeCategories(CSimpleXMLStream p_oXMLStream)
				throws SAXException
		{
			// Writes one v1 element for each set flag, turning the index into the category ID
			// through CategoryList.getCategory.
			for(int i=0; i<m_abCategory.length; i++)
			{
				if(m_abCategory[i])
				{
					p_oXMLStream.startElement(XML_CATEGORY1_TAG_NAME);
					p_oXMLStream.addAttribute(XML_ATT_CATEGORY_ID,String.valueOf(CategoryList.getCategory(i).getID()));
					p_oXMLStream.endElement(XML_CATEGORY1_TAG_NAME);
				}
			}		
		}
	}

	/**
	 * Filter für die Anzeige in der ProjectTree-Darstellung "Show Categories" 
	 */
	public static class CCategoriesInTreeFilter extends AFilter
	{
		/**
		 * Pairs are ordered and looked up by CCategoryProjectMapper.compareTo. The project set
		 * lists the projects that have had pairs added, and it is cleared with them.
		 */
		private TreeSet<CCategoryProjectMapper> m_oMappedCategories = new TreeSet<CCategoryProjectMapper>();
		private TreeSet<CProjectImpl> m_oContainedProjects = new TreeSet<CProjectImpl>();

		/**
		 * Records the pair and also notes its project for getProjectIterator.
		 */
		void addCategoryOfProject(CategoryList.CCategory p_oCategory, CProjectImpl p_oProject)
		{
			m_oMappedCategories.add(new CCategoryProjectMapper(p_oCategory,p_oProject));
			m_oContainedProjects.add(p_oProject);
		}

		@Override
		public void addAllCategories()
		{
			// Runs addCategoriesOfProject for each project in the ProjectList singleton.
			Iterator<CProjectImpl> oIteratorProjects = ProjectList.getInstance().getProjectIterator();
			while(oIteratorProjects.hasNext())
			{
				CProjectImpl oThisProject = oIteratorProjects.next();
				addCategoriesOfProject(oThisProject);
			}
		}
		
		@Override
		public void addCategoriesOfProject(CProjectImpl p_oProject)
		{
			// Adds a pair for every category with the given project.
			for(int i=0; i<CategoryList.getCategoryCount(); i++)
				addCategoryOfProject(CategoryList.getCategory(i),p_oProject);
		}

		/**
		 * Clears both category sets, leaving tasks alone, before rebuilding from the selected
		 * nodes.
		 */
		@Override
		public void addTreePaths(TreePath[] p_aoSelectedPaths){

			m_oMappedCategories.clear();
			m_oContainedProjects.clear();

			if(p_aoSelectedPaths == null)
				return;

			for(int i=0; i<p_aoSelectedPaths.length; i++)
			{
				DefaultMutableTreeNode oSelectedNode = (DefaultMutableTreeNode) p_aoSelectedPaths[i].getLastPathComponent();
				Object oSelected = oSelectedNode.getUserObject();

				if(oSelected instanceof CProjectImpl)
					addCategoriesOfProject((CProjectImpl) oSelected);
				else
					if(oSelected instanceof CategoryList.CCategory)
					{
						// The project is read from the parent node's user object, so a category
						// node must sit directly under a project node or the cast fails.
						DefaultMutableTreeNode oSelectedProjectNode = (DefaultMutableTreeNode) oSelectedNode.getParent();
						CProjectImpl oItsProject = (CProjectImpl) oSelectedProjectNode.getUserObject();
						addCategoryOfProject((CategoryList.CCategory) oSelected,oItsProject);
					}
					else if(oSelected instanceof CTaskImpl)
						throw new CFredRuntimeException("no Tasks in Treepath expected!");
					else if(oSelected == CProjectTree.ROOT_NODE_NAME)
					{
						// The root node selects every category of every project.
						addAllCategories();
					}
					else Shout.newError(getClass().getName()+"addTreePaths","p_oSelected is unknown type: "+oSelected.getClass().getName());
			}
		}

		public Iterator<CProjectImpl> getProjectIterator()
		{
			return m_oContainedProjects.iterator();
		}

		@Override
		public boolean containsMappedCategory(CategoryList.CCategory p_oCategory, CProjectImpl p_oProject) {
			// A temporary mapper serves as the lookup key; the TreeSet matches it through
			// compareTo.
			return m_oMappedCategories.contains(new CCategoryProjectMapper(p_oCategory,p_oProject));
		}
		
		@Override
		public void removeCategoriesOfProject(CProjectImpl p_oProject)
		{
			// Removes the pair for each category of that project, and then the project itself.
			for(int i=0; i<CategoryList.getCategoryCount(); i++)
				m_oMappedCategories.remove(new CCategoryProjectMapper(CategoryList.getCategory(i),p_oProject));
			m_oContainedProjects.remove(p_oProject);
		}

		@Override
		protected void setDefaultCategories(CTaskImpl p_oDefaultTask)
		{
			// Selects every category of the default task's project.
			CProjectImpl oProject = p_oDefaultTask.getProject();
			addCategoriesOfProject(oProject);
		}
		
		@Override
		protected AFilter cloneFilterAndCategories()
		{
			CCategoriesInTreeFilter oNewFilter = new CCategoriesInTreeFilter();
			oNewFilter.m_oMappedCategories.addAll(m_oMappedCategories);
			oNewFilter.m_oContainedProjects.addAll(m_oContainedProjects);
			return oNewFilter;
		}

		@Override
		protected void xmlizeCategories(CSimpleXMLStream p_oXMLStream)
				throws SAXException
		{
			// Writes one v2 element per pair, with the category ID and the project ID, in the
			// set's order.
			Iterator<CCategoryProjectMapper> oIteratorCategoryMappings = m_oMappedCategories.iterator();
			while(oIteratorCategoryMappings.hasNext())
			{
				CCategoryProjectMapper oThisMapping = oIteratorCategoryMappings.next();
				p_oXMLStream.startElement(XML_CATEGORY2_TAG_NAME);
				p_oXMLStream.addAttribute(XML_ATT_CATEGORY_ID,String.valueOf(oThisMapping.getCategory().getID()));
				p_oXMLStream.addAttribute(XML_ATT_CATEGORY_PROJECT_ID,oThisMapping.getProject().getID());
				p_oXMLStream.endElement(XML_CATEGORY2_TAG_NAME);
			}		
		}
	}

	/**
	 * Helferklasse mit der ein Project mit einer Category assoziiert werden kann.
	 */
	public static class CCategoryProjectMapper implements Comparable<CCategoryProjectMapper>
	{
		/**
		 * Pairs a category with a project so that the categories filter can keep category
		 * selections per project.
		 */
		private CategoryList.CCategory m_oCategory;
		private CProjectImpl m_oProject;

		public CCategoryProjectMapper(CategoryList.CCategory p_oCategory, CProjectImpl p_oProject)
		{
			m_oCategory = p_oCategory;
			m_oProject = p_oProject;
		}

		public CategoryList.CCategory getCategory()
		{
			return m_oCategory;
		}

		public CProjectImpl getProject()
		{
			return m_oProject;
		}


		/**
		 * Pairs with the same category object are ordered by project; otherwise they are ordered
		 * by category index, so indexes 2 and 5 give -3.
		 */
		@Override
		public int compareTo(CCategoryProjectMapper p_oOther)
		{
			if(m_oCategory == p_oOther.m_oCategory)
				return m_oProject.compareTo(p_oOther.m_oProject);
			else
				return m_oCategory.getIndex() - p_oOther.m_oCategory.getIndex();
		}

		/**
		 * Compares both fields by identity; TreeSet lookups use compareTo rather than this method.
		 */
		@Override
		public boolean equals(Object p_oOther)
		{
			if(! (p_oOther instanceof CCategoryProjectMapper))
				return false;
			CCategoryProjectMapper oOtherMapper = (CCategoryProjectMapper) p_oOther;
			return m_oCategory == oOtherMapper.m_oCategory && m_oProject == oOtherMapper.m_oProject;
		}
	}

	// // //
	// factory stuff
	// // //
	
	public static AFilter createEmptyFilter(CProjectTree.ETreeType p_eTreeType)
	{
		// Returns null for an unhandled tree type, whereas createDefaultFilter throws in the same
		// case.
		switch(p_eTreeType)
		{
			case ShowTasks:
				return new CTasksInTreeFilter();
			case ShowCategories:
				return new CCategoriesInTreeFilter();
			default:
				return null;
		}

	}
	
	/**
	 * Builds a ready-to-use filter for the given tree type.
	 */
	public static AFilter createDefaultFilter(CProjectTree.ETreeType p_eTreeType)
	{
		AFilter oNewFilter = null;
		switch(p_eTreeType)
		{
			case ShowTasks:
				oNewFilter = new CTasksInTreeFilter();
				break;
			case ShowCategories:
				oNewFilter = new CCategoriesInTreeFilter();
				break;
			default:
				throw new CFredRuntimeException(p_eTreeType+" unknown");
		}

		// Only when a default task exists does the filter start with that task and the subclass's
		// default categories.
		if(DefaultTask.isSet())
		{
			oNewFilter.addTask(DefaultTask.get());
			oNewFilter.setDefaultCategories(DefaultTask.get());
		}
		// The current user from MainController is the only person selected at first.
		oNewFilter.addPerson(MainController.getInstance().getUser());
		// Bits 5, 1 and 0 are set in both masks and bits 4, 3 and 2 are cleared in both, so each
		// mask ends as binary 100011, which is 35.
		oNewFilter.setRelevantMaskBit(AFilter.BIT_APPROVED,true);
		oNewFilter.setDataMaskBit(AFilter.BIT_APPROVED,true);
		oNewFilter.setRelevantMaskBit(AFilter.BIT_COLLIDATIONS, false);
		oNewFilter.setDataMaskBit(AFilter.BIT_COLLIDATIONS, false);
		oNewFilter.setRelevantMaskBit(AFilter.BIT_IGNORE_MISTAKES, false);
		oNewFilter.setDataMaskBit(AFilter.BIT_IGNORE_MISTAKES, false);
		oNewFilter.setRelevantMaskBit(AFilter.BIT_REPLICATED, false);
		oNewFilter.setDataMaskBit(AFilter.BIT_REPLICATED, false);
		oNewFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
		oNewFilter.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
		oNewFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTED, true);
		oNewFilter.setDataMaskBit(AFilter.BIT_ACCEPTED, true);
		// The window runs from one calendar month before the current instant up to that instant.
		Calendar oNow = Calendar.getInstance();
		Calendar oOneMonthAgo = (Calendar) oNow.clone();
		oOneMonthAgo.add(Calendar.MONTH,-1);
		oNewFilter.setStart(oOneMonthAgo);
		// The Calendar setter is used, so the end gets none of the padding that the string setter
		// adds.
		oNewFilter.setEnd(oNow);
		
		return oNewFilter;
	}
	
	/*****************************************************
	 *	Inner Classes - XML
	 ****************************************************/
	
	public static class CFilterContainer extends AXMLObjectContainer<AFilter>
	{
		/**
		 * One instance of each child container is shared by every read; newChildContainer resets
		 * it to the filter being built.
		 */
		private static final CTasksContainer TASKS_CONTAINER = new CTasksContainer();
		private static final CPersonsContainer PERSONS_CONTAINER = new CPersonsContainer();
		private static final CCategoriesContainer CATEGORIES_CONTAINER = new CCategoriesContainer();

		/**
		 * Unknown mode values throw. Start and end are parsed only when present and non-empty. The
		 * masks are assigned directly, skipping the setters' range check and short cast. A
		 * colliding reference is resolved through ObjectFactoryImpl.createEffortImpl from its ID.
		 */
		@Override
		protected AFilter createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			// new filter with correct mode
			AFilter oNewFilter = null;
			String strFilterMode = p_oAtts.getValue(XML_ATT_FILTERMODE);
			if(strFilterMode.equals(XML_VAL_FILTERMODE_TASKS))
				oNewFilter = new CTasksInTreeFilter();
			else if(strFilterMode.equals(XML_VAL_FILTERMODE_CATEGORIES))
				oNewFilter = new CCategoriesInTreeFilter();
			else throw new CFredRuntimeException(strFilterMode+" unknown");
			
			oNewFilter.setUseThisFilter(Boolean.parseBoolean(p_oAtts.getValue(XML_ATT_USE_FILTER)));
			String strStart = p_oAtts.getValue(XML_ATT_START);
			if(strStart!=null && strStart.length()>0)
				oNewFilter.setStart(DateTime.parseXMLDateTime(strStart));
			String strEnd = p_oAtts.getValue(XML_ATT_END);
			if(strEnd!=null && strEnd.length()>0)
				oNewFilter.setEnd(DateTime.parseXMLDateTime(strEnd));
			// Integer.parseInt throws NumberFormatException when the attribute is missing or not a
			// number.
			oNewFilter.m_iDataMask = Integer.parseInt(p_oAtts.getValue(XML_ATT_DATAMASK));
			oNewFilter.m_iRelevantMask = Integer.parseInt(p_oAtts.getValue(XML_ATT_RELEVANTMASK));
			oNewFilter.setSearchString(p_oAtts.getValue(XML_ATT_SEARCHSTRING));
			String strEffortID = p_oAtts.getValue(XML_ATT_COLLIDING_EFFORT_ID);
			if(strEffortID!=null)
			{
				oNewFilter.setColidingReference(ObjectFactoryImpl.createEffortImpl(strEffortID));
			}
			return oNewFilter;
		}

		/**
		 * Before returning a shared child container, it is pointed at the filter just made by
		 * createContainedObject; unknown element names return null.
		 */
		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_TASKS_TAG_NAME))
			{
				TASKS_CONTAINER.reset(this.getContainedObject());
				return TASKS_CONTAINER;
			}
			else 
				if(p_strLocalName.equals(XML_PERSONS_TAG_NAME))
				{
					PERSONS_CONTAINER.reset(this.getContainedObject());
					return PERSONS_CONTAINER;
				}
				else
					if(p_strLocalName.equals(XML_CATEGORIES_TAG_NAME))
					{
						CATEGORIES_CONTAINER.reset(this.getContainedObject());
						return CATEGORIES_CONTAINER;
					}
					else return null;
		}

	}

	/**
	 * Reads the tasks wrapper and adds each task read to the filter given by the last reset.
	 */
	private static class CTasksContainer extends ADummyXMLObjectContainer
	{
		private static final CTaskContainer TASK_CONTAINER = new CTaskContainer();
		private AFilter m_oTargetFilter;

		public CTasksContainer(){}

		public void reset(AFilter p_oTargetFilter)
		{
			m_oTargetFilter = p_oTargetFilter;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(
			String p_strLocalName, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_TASK_TAG_NAME))
				return TASK_CONTAINER;
			else return null;
		}

		/**
		 * Each completed task element adds its task to the target filter.
		 */
		@Override
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_TASK_TAG_NAME))
				m_oTargetFilter.addTask((CTaskImpl) oCreated);
		}
	}

	private static class CTaskContainer extends AChildlessXMLObjectContainer<CTaskImpl>
	{
		public CTaskContainer(){}

		/**
		 * The task is obtained from its ID through ObjectFactoryImpl.createTaskImpl.
		 */
		@Override
		protected CTaskImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			String strID = p_oAtts.getValue(XML_ATT_TASK_ID);
			return ObjectFactoryImpl.createTaskImpl(strID);
		}
	}

	/**
	 * Reads the persons wrapper and adds each person read to the filter given by the last reset.
	 */
	private static class CPersonsContainer extends ADummyXMLObjectContainer
	{
		private static final CPersonContainer PERSON_CONTAINER = new CPersonContainer();
		private AFilter m_oTargetFilter;

		public CPersonsContainer(){}

		public void reset(AFilter p_oTargetFilter)
		{
			m_oTargetFilter = p_oTargetFilter;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(
			String p_strLocalName, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_PERSON_TAG_NAME))
				return PERSON_CONTAINER;
			else return null;
		}

		@Override
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_PERSON_TAG_NAME))
				m_oTargetFilter.addPerson((CPersonImpl) oCreated);
		}
	}

	private static class CPersonContainer extends AChildlessXMLObjectContainer<CPersonImpl>
	{
		public CPersonContainer(){}

		/**
		 * The person is obtained from its ID through ObjectFactoryImpl.createPersonImpl.
		 */
		@Override
		protected CPersonImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			String strID = p_oAtts.getValue(XML_ATT_PERSON_ID);
			return ObjectFactoryImpl.createPersonImpl(strID);
		}
	}

	/**
	 * Exactly one of the two targets is non-null after reset, depending on the filter's subclass.
	 */
	private static class CCategoriesContainer extends ADummyXMLObjectContainer
	{
		private static final CCategoryContainer CATEGORY_CONTAINER = new CCategoryContainer();
		private static final CMappedCategoryContainer MAPPED_CATEGORY_CONTAINER = new CMappedCategoryContainer();

		private CTasksInTreeFilter m_oTargetTaskFilter;
		private CCategoriesInTreeFilter m_oTargetCategoryFilter;

		public CCategoriesContainer(){}

		/**
		 * Any filter that is not a CTasksInTreeFilter is cast to CCategoriesInTreeFilter.
		 */
		public void reset(AFilter p_oTargetFilter)
		{
			if(p_oTargetFilter instanceof CTasksInTreeFilter)
			{
				m_oTargetTaskFilter = (CTasksInTreeFilter) p_oTargetFilter;
				m_oTargetCategoryFilter = null;
			}
			else
			{
				m_oTargetTaskFilter = null;
				m_oTargetCategoryFilter = (CCategoriesInTreeFilter) p_oTargetFilter;
			}
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(
			String p_strLocalName, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_CATEGORY1_TAG_NAME))
				return CATEGORY_CONTAINER;
			else if(p_strLocalName.equals(XML_CATEGORY2_TAG_NAME))
				return MAPPED_CATEGORY_CONTAINER;
			else return null;
		}

		/**
		 * v1 elements go to the tasks filter and v2 elements to the categories filter, so each
		 * kind needs the matching target set by reset.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
		{
			if(p_strLocalName.equals(XML_CATEGORY1_TAG_NAME))
				m_oTargetTaskFilter.addCategory((CategoryList.CCategory) oCreated);
			else
				if(p_strLocalName.equals(XML_CATEGORY2_TAG_NAME))
				{
					CCategoryProjectMapper oMapping = (CCategoryProjectMapper) oCreated;
					m_oTargetCategoryFilter.addCategoryOfProject(oMapping.getCategory(),oMapping.getProject());
				}
		}
	}
	private static class CCategoryContainer extends AChildlessXMLObjectContainer<CategoryList.CCategory>
	{
		public CCategoryContainer(){}

		/**
		 * The category is looked up by its numeric ID, not by its index.
		 */
		@Override
		protected CategoryList.CCategory createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			int iId = Integer.parseInt(p_oAtts.getValue(XML_ATT_CATEGORY_ID));
			return CategoryList.getCategoryByID(iId);
		}
	}

	private static class CMappedCategoryContainer extends AChildlessXMLObjectContainer<CCategoryProjectMapper>
	{
		public CMappedCategoryContainer(){}

		/**
		 * The category is resolved by ID and the project through
		 * ObjectFactoryImpl.createProjectImpl, and both are wrapped in a new mapper for the
		 * categories filter.
		 */
		@Override
		protected CCategoryProjectMapper createContainedObject(Attributes p_oAtts, int p_iFileVersion)
		{
			int iId = Integer.parseInt(p_oAtts.getValue(XML_ATT_CATEGORY_ID));
			CategoryList.CCategory oThisCategory = CategoryList.getCategoryByID(iId);
			String strProjectID = p_oAtts.getValue(XML_ATT_CATEGORY_PROJECT_ID);
			CProjectImpl oThisProject = ObjectFactoryImpl.createProjectImpl(strProjectID);

			return new CCategoryProjectMapper(oThisCategory,oThisProject);
		}
	}

}
