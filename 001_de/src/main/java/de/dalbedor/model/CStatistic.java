package de.dalbedor.model;

import de.dalbedor.exceptions.CFredRuntimeException;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.CEntry;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.Shout;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p> CStatistic is a statistic-class for controlling statistical values of project
 * structures and elements. Each statistic informs its parent statistic about any
 * statistical changes so that all parent statistics always validate their
 * sub statistics. </p>
 */

public class CStatistic
    implements IXMLizable
{
  /**
   * Index constants for m_aiStatisticField. They must stay distinct and below FIELD_COUNT.
   */
  public static final int FIELD_COUNT = 5;

  public static final int FIELD_EFFORT_COUNT = 0;

  public static final int FIELD_EFFORT_DURATION_SUM = 1;

  public static final int FIELD_REPLICATED_EFFORT_COUNT = 2;

  /**
   * <p> Efforts that are related to accepted microtasks of this project element. </p>
   */
  public static final int FIELD_ACCEPTED_EFFORT_COUNT = 3;

  /**
   * <p> Efforts that are related to projects/microtasks that weren't accepted. </p>
   */
  public static final int FIELD_NOT_ACCEPTED_EFFORT_COUNT = 4;

  public static final String XML_TAG_NAME = "statistic";

  private static final String XML_ATT_EFFORT_COUNT = "effortcount";

  private static final String XML_ATT_EFFORT_DURATION_SUM = "effortdurationsum";

  private static final String XML_ATT_REPLICATED_EFFORT_COUNT = "replicatedeffortcount";

  private static final String XML_ATT_ACCEPTED_EFFORT_COUNT = "acceptedeffortcount";

  private static final String XML_ATT_NOT_ACCEPTED_EFFORT_COUNT = "notacceptedeffortcount";

  private static final String XML_EFFORTS_OF_PERSONS_TAG_NAME = "effortsofpersons";

  private static final String XML_EFFORTS_OF_PERSON_TAG_NAME = "effortsofperson";

  private static final String XML_EFFORTS_OF_CATEGORIES_TAG_NAME = "effortsofcategories";

  private static final String XML_EFFORTS_OF_CATEGORY_TAG_NAME = "effortsofcategory";

  private static final String XML_ATT_ID = "id";

  private static final String XML_ATT_COUNT = "count";

  /**
   * Package-private, so the nested store containers can fill it while loading. Ordering follows
   * CPersonImpl's natural order, because the TreeMap has no comparator.
   */
  TreeMap<CPersonImpl, Integer> m_oEffortsOfPersons;

  int[] m_aiEffortsOfCategories;

  /**
   * <p> Contains various project values. </p>
   */
  int[] m_aiStatisticField;
  private CStatistic m_oStatisticToInform;

  /**
   * <p> An new statistic without any referenced values. </p>
   *
   * @param p_oStatisticToInform The statistic of the parent element or null.
   */
  public CStatistic(CStatistic p_oStatisticToInform)
  {
    // A null parent makes this a root: updates stop here.
    this.m_oStatisticToInform = p_oStatisticToInform;
    this.m_oEffortsOfPersons = new TreeMap<CPersonImpl, Integer>();
    // The array is sized by the category count at construction time. Categories added later have
    // no slot.
    this.m_aiEffortsOfCategories = new int[CategoryList.getCategoryCount()];
    this.m_aiStatisticField = new int[FIELD_COUNT];
  }

  /**
   * <p> Returns true if the person already spents effort on the related project. </p>
   *
   * @param p_oPerson The person in question.
   *
   * @return Was the person already registered as a worker?
   */
  public boolean containsPerson(CPersonImpl p_oPerson)
  {
    // A zero count is never stored, so presence in the map means more than zero efforts.
    return this.m_oEffortsOfPersons.get(p_oPerson) != null;
  }

  /**
   * <p> Returns the known spent efforts of the person in question. Return null, if the
   * person doesn't work for the project. </p>
   *
   * @param p_oPerson The person for that the efforts will be pick.
   *
   * @return Known amount of efforts spent etc... or null.
   *
   * @see #containsPerson
   * @see #getContainedPersons
   */
  Integer getEffortsOfPerson(CPersonImpl p_oPerson)
  {
    return this.m_oEffortsOfPersons.get(p_oPerson);
  }

  /**
   * <p> Returns all registered worker of the project. </p>
   *
   * @return All known workers.
   *
   * @see #getEffortsOfPerson
   * @see #containsPerson
   */
  public Iterator<CPersonImpl> getContainedPersons()
  {
    return this.m_oEffortsOfPersons.keySet().iterator();
  }

  /**
   * <p> Updates the spent efforts of a person, which work on the project. This method is
   * used when an effort will be added or removed. </p>
   *
   * @param p_oPerson The involved person.
   * @param p_iAmount Amount of spent efforts. (This method doesn't use absolute counts!)
   *                  Use a negative value, if you want to decrease the efforts.
   *
   * @see #containsPerson
   * @see #getEffortsOfPerson
   * @see #getContainedPersons
   */
  public void updateEffortsOfPerson(CPersonImpl p_oPerson, int p_iAmount)
  {
    // Works with deltas, not absolute counts, so every ancestor can receive the same delta once
    // through the recursive call below.
    Integer oInteger = this.m_oEffortsOfPersons.get(p_oPerson);
    if (oInteger == null)
    {
      oInteger = new Integer(p_iAmount);
    }
    else
    {
      oInteger = new Integer(oInteger.intValue() + p_iAmount);
    }
    // A count of zero removes the entry, so containsPerson can rely on get() returning null. A
    // negative result is only reported: the map keeps its previous value.
    if (oInteger.intValue() > 0)
    {
      this.m_oEffortsOfPersons.put(p_oPerson, oInteger);
    }
    else if (oInteger.intValue() == 0)
    {
      this.m_oEffortsOfPersons.remove(p_oPerson);
    }
    else
    {
      Shout.newError(getClass().getName() + "#updateEffortsOfPerson",
          "oInteger.intValue() < 0");
    }

    // The parent receives the delta whichever branch ran above, including the error branch.
    if (this.m_oStatisticToInform != null)
    {
      this.m_oStatisticToInform.updateEffortsOfPerson(p_oPerson, p_iAmount);
    }
  }

  /**
   * <p> Returns true, if the project has got at least one effort of the category.
   * Warning: There is no check if the categoryIndex makes sense; you have to use it
   * well! </p>
   *
   * @param p_iCategoryIndex Index of the category in question.
   *
   * @return Does the project exercise this category?
   *
   * @see #containsPerson
   * @see #getContainedPersons
   */
  public boolean containsCategory(int p_iCategoryIndex)
  {
    return this.m_aiEffortsOfCategories[p_iCategoryIndex] > 0;
  }

  /**
   * <p> Returns the known spent efforts of the category in question. Warning: There is no
   * check if the categoryIndex makes sense; you have to use it well! </p>
   *
   * @param p_iCategoryIndex Index of the category for that the efforts will be pick off.
   *
   * @return Known amount of efforts spent etc...
   *
   * @see #getEffortsOfPerson
   */
  int getEffortsOfCategory(int p_iCategoryIndex)
  {
    return this.m_aiEffortsOfCategories[p_iCategoryIndex];
  }

  public boolean containsCategory(CategoryList.CCategory p_oCategory)
  {
    return this.containsCategory(p_oCategory.getIndex());
  }

  /**
   * A new array on each call. Changing it does not affect this statistic.
   */
  public boolean[] getUsedCategories()
  {
    boolean[] abReturn = new boolean[this.m_aiEffortsOfCategories.length];
    for (int i = 0; i < this.m_aiEffortsOfCategories.length; i++)
    {
      abReturn[i] = (this.m_aiEffortsOfCategories[i] > 0);
    }
    return abReturn;
  }

  /**
   * <p> Updates the spent efforts of a category, which are exercised by the project. This
   * method is ised when an effort will be added or removed. Warning: There is no check
   * if the categoryIndex makes sense; you have to use it well! </p>
   *
   * @param p_iCategoryIndex Index of the category in question.
   * @param p_iAmount        Amount of spent efforts. (This method doesn't use absolute
   *                         counts!) Use a negative value, if you want to decrease the
   *                         efforts.
   *
   * @see #containsCategory
   * @see #getEffortsOfCategory
   * @see #getUsedCategories
   */
  public void updateEffortsOfCategory(int p_iCategoryIndex, int p_iAmount)
  {
    // Unlike person counts, a negative category count is stored as well as reported. An index
    // outside the category range throws ArrayIndexOutOfBoundsException.
    this.m_aiEffortsOfCategories[p_iCategoryIndex] += p_iAmount;
    if (this.m_aiEffortsOfCategories[p_iCategoryIndex] < 0)
    {
      Shout.newError(getClass().getName() + "#updateEffortsOfCategory",
          "this.m_aiEffortsOfCategories[p_iCategoryIndex] < 0");
    }
    if (this.m_oStatisticToInform != null)
    {
      this.m_oStatisticToInform.updateEffortsOfCategory(p_iCategoryIndex, p_iAmount);
    }
  }

  public void updateEffortsOfCategory(CategoryList.CCategory p_oCategory, int p_iAmount)
  {
    this.updateEffortsOfCategory(p_oCategory.getIndex(), p_iAmount);
  }

  /**
   * <p> Returns a statistical value of the project. </p>
   *
   * @param p_iFieldIndex Index of the wanted value.
   *
   * @return Value or 0 and an error.
   *
   * @see #FIELD_COUNT
   * @see #FIELD_EFFORT_COUNT
   * @see #FIELD_EFFORT_DURATION_SUM
   * @see #FIELD_REPLICATED_EFFORT_COUNT
   * @see #FIELD_ACCEPTED_EFFORT_COUNT
   * @see #FIELD_NOT_ACCEPTED_EFFORT_COUNT
   */
  public int getFieldValue(int p_iFieldIndex)
  {
    if (p_iFieldIndex < 0 || p_iFieldIndex >= this.m_aiStatisticField.length)
    {
      Shout.newError(getClass().getName() + "#getFieldValue",
          "p_iFieldIndex < 0 || p_iFieldIndex >= this.m_aiStatisticField.length; Use Constants!");
      // Callers cannot tell a bad index from a real zero, except through the reported error.
      return 0;
    }
    else
    {
      return this.m_aiStatisticField[p_iFieldIndex];
    }
  }

  /**
   * <p> Adds a value to a statistical value of the project. </p>
   *
   * @param p_iFieldIndex Index of the value which should be modified.
   * @param p_iAmount     Value to add. (This method doesn't use absolute counts!) Use a
   *                      negative value, if you want to decrease the effort.
   *
   * @see #getFieldValue
   * @see #FIELD_COUNT
   * @see #FIELD_EFFORT_COUNT
   * @see #FIELD_EFFORT_DURATION_SUM
   * @see #FIELD_REPLICATED_EFFORT_COUNT
   * @see #FIELD_ACCEPTED_EFFORT_COUNT
   * @see #FIELD_NOT_ACCEPTED_EFFORT_COUNT
   */
  public void updateFieldValue(int p_iFieldIndex, int p_iAmount)
  {
    // An out-of-range index is reported here and is still passed on to the parent, which reports
    // it again.
    if (p_iFieldIndex < 0 || p_iFieldIndex >= this.m_aiStatisticField.length)
    {
      Shout.newError(getClass().getName() + "#updateFieldValue",
          "p_iFieldIndex < 0 || p_iFieldIndex >= this.m_aiStatisticField.length; Use Constants!");
    }
    else
    {
      this.m_aiStatisticField[p_iFieldIndex] += p_iAmount;
      if (this.m_aiStatisticField[p_iFieldIndex] < 0)
      {
        Shout.newError(getClass().getName() + "#updateFieldValue",
            "this.m_aiStatisticField[" + p_iFieldIndex + "] < 0");
      }
    }

    if (this.m_oStatisticToInform != null)
    {
      this.m_oStatisticToInform.updateFieldValue(p_iFieldIndex, p_iAmount);
    }
  }

  /**
   * <p> Updates all statistical values in conjunction with the input statistic. </p>
   *
   * @param p_oStasticToAdd The input statistic.
   */
  public void addStatistic(CStatistic p_oStasticToAdd)
  {
    // Every value goes through the update methods, so this statistic's own parent chain also
    // receives the sums. A null argument does nothing.
    if (p_oStasticToAdd != null)
    {
      // PERSON UPDATE
      Iterator<Map.Entry<CPersonImpl, Integer>> oIteratorEffortsOfPersons =
          p_oStasticToAdd.m_oEffortsOfPersons.entrySet().iterator();
      while (oIteratorEffortsOfPersons.hasNext())
      {
        Map.Entry<CPersonImpl, Integer> oEntry =
            oIteratorEffortsOfPersons.next();
        this.updateEffortsOfPerson(oEntry.getKey(),
            oEntry.getValue().intValue());
      }

      // EFFORTS OF CATEGORY
      for (int i = 0; i < this.m_aiEffortsOfCategories.length; i++)
      {
        this.updateEffortsOfCategory(i, p_oStasticToAdd.m_aiEffortsOfCategories[i]);
      }

      // STATISTIC FIELDS
      for (int i = 0; i < this.m_aiStatisticField.length; i++)
      {
        this.updateFieldValue(i, p_oStasticToAdd.m_aiStatisticField[i]);
      }
    }
  }

  /**
   * <p> Subtracts all values in conjunction with the input statistic from the statistical
   * values of this project. </p>
   *
   * @param p_oStasticToRemove The wrong statistic.
   */
  public void subtractStatistic(CStatistic p_oStasticToRemove)
  {
    // The mirror of addStatistic with negated values. A person whose count drops to zero is
    // removed here and in every ancestor.
    if (p_oStasticToRemove != null)
    {
      // PERSON UPDATE
      Iterator<Map.Entry<CPersonImpl, Integer>> oIteratorEffortsOfPersons =
          p_oStasticToRemove.m_oEffortsOfPersons.entrySet().iterator();
      while (oIteratorEffortsOfPersons.hasNext())
      {
        Map.Entry<CPersonImpl, Integer> oEntry = oIteratorEffortsOfPersons.next();
        this.updateEffortsOfPerson(oEntry.getKey(), -1 * oEntry.getValue().intValue());
      }

      // EFFORTS OF CATEGORY
      for (int i = 0; i < this.m_aiEffortsOfCategories.length; i++)
      {
        this.updateEffortsOfCategory(i, -1 * p_oStasticToRemove.m_aiEffortsOfCategories[i]);
      }

      // STATISTIC FIELDS
      for (int i = 0; i < this.m_aiStatisticField.length; i++)
      {
        this.updateFieldValue(i, -1 * p_oStasticToRemove.m_aiStatisticField[i]);
      }
    }
  }

  /**
   * Only replaces the link. Values already pushed to the old parent stay there, and the new parent
   * gets nothing until the next update.
   */
  public void setParentStatistic(CStatistic p_oStatistic)
  {
    this.m_oStatisticToInform = p_oStatistic;
  }

  /**
   * Returns an upper bound for the efforts matching the filter: the smallest of the matching
   * category sum, the matching status count and the matching person sum. Example: categories 7,
   * status count 4, persons 10 gives 4. Throws if the owner's statistic is not this one. A filter
   * of neither handled type leaves the category sum at 0 and so returns 0.
   */
  public int estimateFittingEffortCount(AFilter p_oFilter, CTaskImpl p_oStatisticOwner)
  {
    if (p_oStatisticOwner.getStatistic() != this)
    {
      throw new CFredRuntimeException("p_oStatisticOwner.getStatistic() != this");
    }
    int iEffortsOfCategoriesCount = 0;
    if (p_oFilter instanceof AFilter.CTasksInTreeFilter)
    {
      // An unused task filter returns the total effort count with no category, status or person
      // check.
      if (!p_oFilter.useThisFilter())
      {
        return this.getFieldValue(FIELD_EFFORT_COUNT);
      }
      else
      {
        AFilter.CTasksInTreeFilter oTaskFilter = (AFilter.CTasksInTreeFilter) p_oFilter;
        boolean[] abEffortsOfCategories = oTaskFilter.getCategories();
        for (int i = 0; i < this.m_aiEffortsOfCategories.length; i++)
        {
          if (abEffortsOfCategories[i])
          {
            iEffortsOfCategoriesCount += this.m_aiEffortsOfCategories[i];
          }
        }
      }
    }
    else if (p_oFilter instanceof AFilter.CCategoriesInTreeFilter)
    {
      AFilter.CCategoriesInTreeFilter oCategoryFilter = (AFilter.CCategoriesInTreeFilter) p_oFilter;
      CProjectImpl oItsProject = p_oStatisticOwner.getProject();
      for (int i = 0; i < this.m_aiEffortsOfCategories.length; i++)
      {
        if (oCategoryFilter.containsMappedCategory(CategoryList.getCategory(i),
            oItsProject))
        {
          iEffortsOfCategoriesCount += this.m_aiEffortsOfCategories[i];
        }
      }
      // An unused category filter returns the mapped category sum at once, skipping the status and
      // person checks.
      if (!p_oFilter.useThisFilter())
      {
        return iEffortsOfCategoriesCount;
      }
    }
    // Each zero test returns early, so later and costlier steps such as the person loop are
    // skipped.
    if (iEffortsOfCategoriesCount == 0)
    {
      return 0;
    }
    int iAcceptedEffortCount = this.m_aiStatisticField[FIELD_EFFORT_COUNT];
    if (p_oFilter.getRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET))
    {
      if (p_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET) &&
          p_oFilter.getRelevantMaskBit(AFilter.BIT_ACCEPTED))
      {
        if (p_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTED))
        {
          iAcceptedEffortCount = this.m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT];
        }
        else
        {
          iAcceptedEffortCount = this.m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT];
        }
      }
      else if (p_oFilter.getDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET))
      {
        iAcceptedEffortCount = this.m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT] +
            this.m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT];
      }
      else
      {
        // When bit 1 is relevant and not set, the count is what neither
        // accepted nor not accepted covers. Example: 10 efforts, 3 accepted, 4 not accepted gives
        // 3.
        iAcceptedEffortCount = this.m_aiStatisticField[FIELD_EFFORT_COUNT] -
            this.m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT] -
            this.m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT];
      }
    }
    if (iAcceptedEffortCount == 0)
    {
      return 0;
    }
    int iEffortsOfPersonsCount = 0;
    Iterator<CPersonImpl> oIteratorPerson = p_oFilter.getPersonIterator();
    while (oIteratorPerson.hasNext())
    {
      Integer oEffortCount = this.m_oEffortsOfPersons.get((oIteratorPerson.next()));
      if (oEffortCount != null)
      {
        iEffortsOfPersonsCount += oEffortCount.intValue();
      }
    }
    if (iEffortsOfPersonsCount == 0)
    {
      return 0;
    }
    return Math.min(iAcceptedEffortCount, Math.min(iEffortsOfPersonsCount, iEffortsOfCategoriesCount));
  }

  /**
   * Every category is written, including zero counts. Categories are written by ID, not by index,
   * and loading maps the ID back to the current index.
   */
  public void xmlize(CSimpleXMLStream p_oXMLStream)
      throws SAXException
  {
    p_oXMLStream.startElement(XML_TAG_NAME);
    p_oXMLStream.addAttribute(XML_ATT_EFFORT_COUNT, String.valueOf(this.getFieldValue(FIELD_EFFORT_COUNT)));
    p_oXMLStream.addAttribute(XML_ATT_EFFORT_DURATION_SUM, String.valueOf(this.getFieldValue(FIELD_EFFORT_DURATION_SUM)));
    p_oXMLStream.addAttribute(XML_ATT_REPLICATED_EFFORT_COUNT,
        String.valueOf(this.getFieldValue(FIELD_REPLICATED_EFFORT_COUNT)));
    p_oXMLStream.addAttribute(XML_ATT_ACCEPTED_EFFORT_COUNT,
        String.valueOf(this.getFieldValue(FIELD_ACCEPTED_EFFORT_COUNT)));
    p_oXMLStream.addAttribute(XML_ATT_NOT_ACCEPTED_EFFORT_COUNT,
        String.valueOf(this.getFieldValue(FIELD_NOT_ACCEPTED_EFFORT_COUNT)));

    p_oXMLStream.startElement(XML_EFFORTS_OF_PERSONS_TAG_NAME);

    Iterator<Map.Entry<CPersonImpl, Integer>> oIteratorEffortsOfPersons =
        this.m_oEffortsOfPersons.entrySet().iterator();
    while (oIteratorEffortsOfPersons.hasNext())
    {
      Map.Entry<CPersonImpl, Integer> oThisEntry = oIteratorEffortsOfPersons.next();
      p_oXMLStream.startElement(XML_EFFORTS_OF_PERSON_TAG_NAME);
      // Persons are written by ID only. Loading recreates them through ObjectFactoryImpl.
      p_oXMLStream.addAttribute(XML_ATT_ID, oThisEntry.getKey().getID());
      p_oXMLStream.addAttribute(XML_ATT_COUNT, oThisEntry.getValue().toString());
      p_oXMLStream.endElement(XML_EFFORTS_OF_PERSON_TAG_NAME);
    }

    p_oXMLStream.endElement(XML_EFFORTS_OF_PERSONS_TAG_NAME);

    p_oXMLStream.startElement(XML_EFFORTS_OF_CATEGORIES_TAG_NAME);

    for (int i = 0; i < this.m_aiEffortsOfCategories.length; i++)
    {
      p_oXMLStream.startElement(XML_EFFORTS_OF_CATEGORY_TAG_NAME);
      p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(CategoryList.getCategory(i).getID()));
      p_oXMLStream.addAttribute(XML_ATT_COUNT, String.valueOf(this.m_aiEffortsOfCategories[i]));
      p_oXMLStream.endElement(XML_EFFORTS_OF_CATEGORY_TAG_NAME);
    }

    p_oXMLStream.endElement(XML_EFFORTS_OF_CATEGORIES_TAG_NAME);

    p_oXMLStream.endElement(XML_TAG_NAME);
  }

  public static class CStatisticStoreContainer
      extends AXMLObjectContainer<CStatistic>
  {
    /**
     * One child container instance is shared across all loads through this class.
     */
    private static final CEffortsOfPersonsStoreContainer EFFORTS_OF_PERSONS_CONTAINER =
        new CEffortsOfPersonsStoreContainer();

    private static final CEffortsOfCategoriesStoreContainer EFFORTS_OF_CATEGORIES_CONTAINER =
        new CEffortsOfCategoriesStoreContainer();

    @Override
    protected CStatistic createContainedObject(Attributes p_oAtts, int p_iFileVersion)
    {
      // A loaded statistic has no parent. Fields are assigned directly rather than through
      // updateFieldValue, so nothing is passed upward. Links must be set afterwards with
      // setParentStatistic.
      CStatistic oStatistic = new CStatistic(null);
      // A missing or non-numeric attribute makes parseInt throw NumberFormatException.
      oStatistic.m_aiStatisticField[FIELD_EFFORT_COUNT] =
          Integer.parseInt(p_oAtts.getValue(XML_ATT_EFFORT_COUNT));
      oStatistic.m_aiStatisticField[FIELD_EFFORT_DURATION_SUM] =
          Integer.parseInt(p_oAtts.getValue(XML_ATT_EFFORT_DURATION_SUM));
      oStatistic.m_aiStatisticField[FIELD_REPLICATED_EFFORT_COUNT] =
          Integer.parseInt(p_oAtts.getValue(XML_ATT_REPLICATED_EFFORT_COUNT));
      oStatistic.m_aiStatisticField[FIELD_ACCEPTED_EFFORT_COUNT] =
          Integer.parseInt(p_oAtts.getValue(XML_ATT_ACCEPTED_EFFORT_COUNT));
      oStatistic.m_aiStatisticField[FIELD_NOT_ACCEPTED_EFFORT_COUNT] =
          Integer.parseInt(p_oAtts.getValue(XML_ATT_NOT_ACCEPTED_EFFORT_COUNT));
      return oStatistic;
    }

    @Override
    protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion)
    {
      if (p_strLocalName.equals(XML_EFFORTS_OF_PERSONS_TAG_NAME))
      {
        return EFFORTS_OF_PERSONS_CONTAINER;
      }
      else if (p_strLocalName.equals(XML_EFFORTS_OF_CATEGORIES_TAG_NAME))
      {
        return EFFORTS_OF_CATEGORIES_CONTAINER;
      }
      else
      {
        return null;
      }
    }

    @Override
    protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
    {
      // Replaces the whole map or array built in the constructor with the one read from the file.
      if (p_strLocalName.equals(XML_EFFORTS_OF_PERSONS_TAG_NAME))
      {
        m_oObject.m_oEffortsOfPersons =
            (TreeMap<CPersonImpl, Integer>) oCreated;
      }
      else if (p_strLocalName.equals(XML_EFFORTS_OF_CATEGORIES_TAG_NAME))
      {
        m_oObject.m_aiEffortsOfCategories = ((CIntArrayKeeper) oCreated).m_oArray;
      }
    }
  }


  private static class CEffortsOfPersonsStoreContainer
      extends AXMLObjectContainer<TreeMap<CPersonImpl, Integer>>
  {
    public CEffortsOfPersonsStoreContainer()
    {
    }

    private static final CEffortsOfPersonStoreContainer EFFORTS_OF_PERSON_CONTAINER =
        new CEffortsOfPersonStoreContainer();

    @Override
    protected TreeMap<CPersonImpl, Integer> createContainedObject(Attributes p_oAtts, int p_iFileVersion)
    {
      return new TreeMap<CPersonImpl, Integer>();
    }

    @Override
    protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion)
    {
      if (p_strLocalName.equals(XML_EFFORTS_OF_PERSON_TAG_NAME))
      {
        return EFFORTS_OF_PERSON_CONTAINER;
      }
      else
      {
        return null;
      }
    }

    @Override
    protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
    {
      if (p_strLocalName.equals(XML_EFFORTS_OF_PERSON_TAG_NAME))
      {
        CEntry<CPersonImpl, Integer> oCreatedEntry = (CEntry<CPersonImpl, Integer>) oCreated;
        CPersonImpl oPerson = oCreatedEntry.getKey();
        Integer iCount = oCreatedEntry.getValue();
        m_oObject.put(oPerson, iCount);
      }
    }
  }

  private static class CEffortsOfPersonStoreContainer
      extends AChildlessXMLObjectContainer<CEntry<CPersonImpl, Integer>>
  {
    public CEffortsOfPersonStoreContainer()
    {
    }

    @Override
    protected CEntry<CPersonImpl, Integer> createContainedObject(Attributes p_oAtts, int p_iFileVersion)
    {
      // The stored ID is handed to ObjectFactoryImpl, and the count is parsed as an Integer. A
      // non-numeric count throws NumberFormatException.
      CPersonImpl oPerson = ObjectFactoryImpl.createPersonImpl(p_oAtts.getValue(XML_ATT_ID));
      Integer oCount = new Integer(p_oAtts.getValue(XML_ATT_COUNT));

      return new CEntry<CPersonImpl, Integer>(oPerson, oCount);
    }
  }

  private static class CEffortsOfCategoriesStoreContainer extends AXMLObjectContainer<CIntArrayKeeper>
  {
    public CEffortsOfCategoriesStoreContainer()
    {
    }

    private static final CEffortsOfCategoryStoreContainer EFFORTS_OF_CATEGORY_CONTAINER = new CEffortsOfCategoryStoreContainer();

    @Override
    protected CIntArrayKeeper createContainedObject(Attributes p_oAtts, int p_iFileVersion)
    {
      CIntArrayKeeper oKeeper = new CIntArrayKeeper();
      // Sized by the current category count. Categories absent from the file stay 0.
      oKeeper.m_oArray = new int[CategoryList.getCategoryCount()];
      return oKeeper;
    }

    @Override
    protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion)
    {
      if (p_strLocalName.equals(XML_EFFORTS_OF_CATEGORY_TAG_NAME))
      {
        return EFFORTS_OF_CATEGORY_CONTAINER;
      }
      else
      {
        return null;
      }
    }

    @Override
    protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion)
    {
      if (p_strLocalName.equals(XML_EFFORTS_OF_CATEGORY_TAG_NAME))
      {
        CEntry<Integer, Integer> oCreatedEntry = (CEntry<Integer, Integer>) oCreated;
        int iID = oCreatedEntry.getKey();
        int iCount = oCreatedEntry.getValue();

        // The file holds category IDs. This converts each to its current array index.
        m_oObject.m_oArray[CategoryList.getCategoryByID(iID).getIndex()] = iCount;
      }
    }
  }

  private static class CEffortsOfCategoryStoreContainer
      extends AChildlessXMLObjectContainer<CEntry<Integer, Integer>>
  {
    public CEffortsOfCategoryStoreContainer()
    {
    }

    @Override
    protected CEntry<Integer, Integer> createContainedObject(Attributes p_oAtts, int p_iFileVersion)
    {
      Integer oID = new Integer(p_oAtts.getValue(XML_ATT_ID));
      Integer oCount = new Integer(p_oAtts.getValue(XML_ATT_COUNT));

      return new CEntry<Integer, Integer>(oID, oCount);
    }
  }

  /**
   * Holder so the loaded category array can pass through the generic container callback as a
   * single object.
   */
  private static class CIntArrayKeeper
  {
    public CIntArrayKeeper()
    {
    }

    int[] m_oArray;
  }
}
