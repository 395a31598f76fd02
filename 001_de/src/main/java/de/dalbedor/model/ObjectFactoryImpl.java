package de.dalbedor.model;

import de.dalbedor.controller.MainController;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.servertuning.IObjectFactoryEx;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Single registry of projects, tasks, efforts and persons, each kept by ID. Every static method
 * reads s_oInstance. They throw NullPointerException before createInstance and after
 * destroyInstance, until a new instance is created.
 */
public class ObjectFactoryImpl implements IObjectFactoryEx, IXMLizable {
	/**
	 * XML-Tag-Name für den Objektfactory.
	 */
	public static final String XML_TAG_NAME = "objectfactory";

	/**
	 * XML-Tag-Name für personen.
	 */
	public static final String XML_PERSONLIST_TAG_NAME = "personlist";

	/**
	 * XML-Attribut-Name für die Anzahl der Projekte.
	 */
	private static final String XML_ATT_PROJECT_COUNT = "projectcount";

	/**
	 * XML-Attribut-Name für die Anzahl der Tasks.
	 */
	private static final String XML_ATT_TASK_COUNT = "taskcount";

	/**
	 * XML-Attribut-Name für die Anzahl der Efforts.
	 */
	private static final String XML_ATT_EFFORT_COUNT = "effortcount";

	/**
	 * XML-Attribut-Name für die Anzahl der Personen.
	 */
	private static final String XML_ATT_PERSON_COUNT = "personcount";

	/**
	 * Zugriff auf diesen Factory
	 */
	private static ObjectFactoryImpl s_oInstance = null;

	/**
	 * Map mit allen Projekten.
	 */
	private final HashMap<String, CProjectImpl> mf_oProjectMap;

	/**
	 * Map mit allen Tasks.
	 */
	private final HashMap<String, CTaskImpl> mf_oTaskMap;

	/**
	 * Map mit allen Efforts.
	 */
	private final HashMap<String, CEffortImpl> mf_oEffortMap;

	/**
	 * Map mit allen Personen.
	 */
	private final HashMap<String, CPersonImpl> mf_oPersonMap;

	/**
	 * Erzeugt ein neues Objekt, das die Projekte, Tasks, Efforts und Personen
	 * kapselt.
	 * 
	 * @param p_iProjectCount
	 *            initiale Anzahl der Projekte
	 * @param p_iTaskCount
	 *            initiale Anzahl der Tasks
	 * @param p_iEffortCount
	 *            initiale Anzahl der Efforts
	 * @param p_iPersonCount
	 *            initiale Anzahl der Personen
	 */
	private ObjectFactoryImpl(int p_iProjectCount, int p_iTaskCount,
			int p_iEffortCount, int p_iPersonCount) {
		// Berechnung der initialen Kapazität über eine Mindestanzahl der
		// Objekte bei einem Ladefaktor von 0.7.
		p_iProjectCount = (int) ((Math.max(p_iProjectCount, 5) + 2) / 0.7F);
		// Capacity is the minimum count plus headroom, divided by the load factor. With the
		// defaults, (5 + 2) / 0.7 gives about 10, and HashMap rounds that up to a table of 16.
		this.mf_oProjectMap = new HashMap<String, CProjectImpl>(p_iProjectCount,
				0.7F);

		// From here on p_iProjectCount holds the derived capacity (10 by default), not the
		// caller's count. Reordering these blocks changes every following size. Default: (15 + 10
		// + 2) / 0.7 = 38.
		p_iTaskCount = (int) ((Math.max(p_iTaskCount, 15) + p_iProjectCount + 2) / 0.7F);
		this.mf_oTaskMap = new HashMap<String, CTaskImpl>(p_iTaskCount, 0.7F);

		// Builds on the task capacity, not the task count. Default: (100 + 38 * 3 + 10) / 0.7 =
		// 320, rounded up by HashMap to 512.
		p_iEffortCount = (int) ((Math.max(p_iEffortCount, 100)
				+ (p_iTaskCount * 3) + 10) / 0.7F);
		this.mf_oEffortMap = new HashMap<String, CEffortImpl>(p_iEffortCount,
				0.7F);

		// Default: (5 + 10 + 2) / 0.7 = 24, giving a table of 32.
		p_iPersonCount = (int) ((Math.max(p_iPersonCount, 5) + p_iProjectCount + 2) / 0.7F);
		this.mf_oPersonMap = new HashMap<String, CPersonImpl>(p_iPersonCount,
				0.7F);
	}

	/**
	 * Erzeugt die einzige Instanz des ObjectFactory.
	 * 
	 * @see #createInstance(int, int, int, int)
	 */
	public static void createInstance() {
		// These values equal the minimums in the constructor, so the maps get their smallest
		// sizes.
		createInstance(5, 15, 100, 5);
	}

	/**
	 * Erzeugt die einzige Instanz des ObjectFactory.
	 * 
	 * @param p_iProjectCount
	 *            initiale Anzahl der Projekte
	 * @param p_iTaskCount
	 *            initiale Anzahl der Tasks
	 * @param p_iEffortCount
	 *            initiale Anzahl der Efforts
	 * @param p_iPersonCount
	 *            initiale Anzahl der Personen
	 * 
	 * @see #destroyInstance()
	 */
	public static void createInstance(int p_iProjectCount, int p_iTaskCount,
			int p_iEffortCount, int p_iPersonCount) {
		// A second call fails until destroyInstance has run. This also applies when an instance is
		// rebuilt while loading a file.
		if (s_oInstance != null) {
			throw new IllegalStateException("ObjectFactory was alredy created.");
		}

		s_oInstance = new ObjectFactoryImpl(p_iProjectCount, p_iTaskCount,
				p_iEffortCount, p_iPersonCount);
	}

	/**
	 * Liefert die einzige Instanz dieser Klasse.
	 * 
	 * @return die einzige Instanz dieser Klasse.
	 */
	public static ObjectFactoryImpl getInstance() {
		// Null before createInstance and after destroyInstance.
		return s_oInstance;
	}

	/**
	 * Löscht die einzige Instanz dieser Klasse. Die kann man dann wieder
	 * erzeugen.
	 * 
	 * @see #createInstance(int, int, int, int)
	 */
	public static void destroyInstance() {
		// Only the static reference is cleared. Objects handed out earlier stay usable by their
		// holders, but no find method returns them any more.
		s_oInstance = null;

		System.gc();
	}

	/**
	 * Erzeugt ein neues Projekt mit der übergebenen ID.<br>
	 * Das Projekt wird registriert und kann später mit {@link #findProject(String)} wiedergefunden werden.
	 * 
	 * @param p_strID
	 *            die ID für das neue Projekt
	 * @return das der ID zugeordnete Projekt
	 * 
	 * @see IObjectFactoryEx#createProject(String)
	 * @see #findProject(String)
	 */
	public CProjectImpl createProject(String p_strID) {
		// Delegates to the static method, which always works on s_oInstance, never on this.
		return ObjectFactoryImpl.createProjectImpl(p_strID);
	}

	/**
	 * Erzeugt ein neues Projekt mit der übergebenen ID.<br>
	 * Das Projekt wird registriert und kann später mit {@link #findProject(String)} wiedergefunden werden.
	 * 
	 * @param p_strID
	 *            die ID für das neue Projekt
	 * @return das der ID zugeordnete Projekt
	 * 
	 * @see #createProject(String)
	 * @see #findProject(String)
	 */
	public static CProjectImpl createProjectImpl(String p_strID) {
		// Look-up and insert happen under one lock, so concurrent callers with the same ID get the
		// same object. A duplicate ID returns the existing project unchanged.
		synchronized (s_oInstance.mf_oProjectMap) {
			CProjectImpl oProject = s_oInstance.mf_oProjectMap.get(p_strID);

			if (oProject == null) {
				oProject = new CProjectImpl(p_strID);

				s_oInstance.mf_oProjectMap.put(p_strID, oProject);
			}

			return oProject;
		}
	}

	/**
	 * @see IObjectFactoryEx#createTask(String)
	 * @see #createTaskImpl(String)
	 */
	public CTaskImpl createTask(String p_strID) {
		return ObjectFactoryImpl.createTaskImpl(p_strID);
	}

	/**
	 * Liefert den Task mit der übergebenen ID und legt ihn an, falls er noch
	 * nicht existiert.
	 * 
	 * @see #findTask(String)
	 */
	public static CTaskImpl createTaskImpl(String p_strID) {
		synchronized (s_oInstance.mf_oTaskMap) {
			CTaskImpl oTask = s_oInstance.mf_oTaskMap.get(p_strID);

			if (oTask == null) {
				oTask = new CTaskImpl(p_strID);

				s_oInstance.mf_oTaskMap.put(p_strID, oTask);
			}

			return oTask;
		}
	}

	public CEffortImpl createEffort(String p_strID) {
		return ObjectFactoryImpl.createEffortImpl(p_strID);
	}

	/**
	 * Liefert den Effort mit der übergebenen ID und legt ihn an, falls er
	 * noch nicht existiert.
	 * 
	 * @see #findEffort(String)
	 */
	public static CEffortImpl createEffortImpl(String p_strID) {
		synchronized (s_oInstance.mf_oEffortMap) {
			CEffortImpl oEffort = s_oInstance.mf_oEffortMap.get(p_strID);

			if (oEffort == null) {
				oEffort = new CEffortImpl(p_strID);

				s_oInstance.mf_oEffortMap.put(p_strID, oEffort);
			}

			return oEffort;
		}
	}

	/**
	 * @see IObjectFactoryEx#createPerson(String)
	 * @see #createPersonImpl(String)
	 */
	public CPersonImpl createPerson(String p_strID) {
		return ObjectFactoryImpl.createPersonImpl(p_strID);
	}

	/**
	 * Liefert die Person mit der übergebenen ID und legt sie an, falls sie
	 * noch nicht existiert. Neu angelegte Personen werden den Controllern
	 * gemeldet.
	 * 
	 * @param p_strID
	 *            ID der Person.
	 * @return die Person.
	 */
	public static CPersonImpl createPersonImpl(String p_strID) {
		synchronized (s_oInstance.mf_oPersonMap) {
			CPersonImpl oPerson = s_oInstance.mf_oPersonMap.get(p_strID);

			if (oPerson == null) {
				oPerson = new CPersonImpl(p_strID);

				s_oInstance.mf_oPersonMap.put(p_strID, oPerson);

				// Controllers hear only about newly created persons. The notification runs while
				// the person-map lock is still held.
				MainController.getInstance().notifyControllers(
						MainController.EUpdateMessage.PersonsAdded,
						Collections.singleton(oPerson));
			}

			return oPerson;
		}
	}

	/**
	 * Suche Projekt mit der gegebenen ID.<br>
	 * Es kann nur nach Projekten, die vorab mind. ein mal erzeugt wurden,
	 * gesucht werden.
	 * 
	 * @param p_strID
	 *            zu suchende ID eines Projekts.
	 * @return das zur ID p_strID gehörige Projekt, null wenn es dieses nicht
	 *         gibt
	 * 
	 * @see #createProject(String)
	 */
	public static CProjectImpl findProject(String p_strID) {
		synchronized (s_oInstance.mf_oProjectMap) {
			return s_oInstance.mf_oProjectMap.get(p_strID);
		}
	}

	/**
	 * Suche Task mit der gegebenen ID.
	 * 
	 * @param p_strID
	 *            ID des Task, den man haben will.
	 * @return Task mit der ID p_strID, null wenn es diesen nicht gibt.
	 * 
	 * @see #findProject(String)
	 */
	public static CTaskImpl findTask(String p_strID) {
		synchronized (s_oInstance.mf_oTaskMap) {
			return s_oInstance.mf_oTaskMap.get(p_strID);
		}
	}

	/**
	 * Suche Effort mit der gegebenen ID.
	 * 
	 * @param p_strID
	 *            ID des Effort, den man haben will.
	 * @return Effort mit der ID p_strID, null wenn es diesen nicht gibt.
	 */
	public static CEffortImpl findEffort(String p_strID) {
		synchronized (s_oInstance.mf_oEffortMap) {
			return s_oInstance.mf_oEffortMap.get(p_strID);
		}
	}

	/**
	 * Suche Person mit der gegebenen ID.
	 * 
	 * @param p_strID
	 *            ID der Person, die man haben will.
	 * @return Person mit der ID p_strID, null wenn es diese nicht gibt.
	 */
	public static CPersonImpl findPerson(String p_strID) {
		synchronized (s_oInstance.mf_oPersonMap) {
			return s_oInstance.mf_oPersonMap.get(p_strID);
		}
	}

	/**
	 * Liefert die Liste der bekannten Personen.
	 * 
	 * @return die nicht veränderbare Liste der bekannten Personen.
	 */
	public static Collection<CPersonImpl> getPersonList() {
		// Live view of the map: it reflects later additions and removals, and reading it does not
		// take the person-map lock.
		return Collections.unmodifiableCollection(s_oInstance.mf_oPersonMap
				.values());
	}

	/**
	 * Liefert das <code>DefaultListModel</code> mit den bekannten Personen.
	 * 
	 * @return das <code>DefaultListModel</code> mit den Personen.
	 */
	public static DefaultListModel getPersonsListModel() {
		// A snapshot taken under the lock. Later changes to the map do not appear in this model.
		DefaultListModel oNewListModel = new DefaultListModel();

		synchronized (s_oInstance.mf_oPersonMap) {
			for (final Iterator<CPersonImpl> oIteratorPersons = s_oInstance.mf_oPersonMap
					.values().iterator(); oIteratorPersons.hasNext();) {
				oNewListModel.addElement(oIteratorPersons.next());
			}
		}

		return oNewListModel;
	}

	/**
	 * Löscht ein Objekt aus dieser <code>ObjectFactoryImpl</code>-Instanz.
	 * Bei Projekten werden auch die enthaltenen Tasks, bei Tasks die
	 * enthaltenen Efforts entfernt. Es findet keine Prüfung statt, ob das
	 * gelöschte Element an anderer Stelle noch referenziert wird.
	 * 
	 * @param p_oReplicateable
	 *            zu löschendes Objekt
	 */
	public static void destroy(AReplicateableObjectImpl p_oReplicateable) {
		 // A null argument fails here with NullPointerException, before any map is touched.
		 final String strID = p_oReplicateable.getID();

		if (p_oReplicateable instanceof CProjectImpl) {
			synchronized (s_oInstance.mf_oProjectMap) {
				s_oInstance.mf_oProjectMap.remove(strID);
			}

			// TODO fix: Was, wenn ein anderes Projekt diesen Task beinhaltet?
			final CProjectImpl oDestroyedProject = (CProjectImpl) p_oReplicateable;
			// Each task goes through the task branch of destroy, so its efforts are removed as
			// well.
			final Iterator<CTaskImpl> oIteratorTasks = oDestroyedProject
					.getTaskIterator();
			while (oIteratorTasks.hasNext()) {
				ObjectFactoryImpl.destroy(oIteratorTasks.next());
			}
		} else if (p_oReplicateable instanceof CTaskImpl) {
			synchronized (s_oInstance.mf_oTaskMap) {
				s_oInstance.mf_oTaskMap.remove(strID);
			}

			final CTaskImpl oDestroyedTask = (CTaskImpl) p_oReplicateable;
			final Iterator<CEffortImpl> oIteratorEfforts = oDestroyedTask
					.getEffortIterator();
			synchronized (s_oInstance.mf_oEffortMap) {
				while (oIteratorEfforts.hasNext()) {
					// Efforts are removed directly rather than through destroy.
					s_oInstance.mf_oEffortMap.remove(oIteratorEfforts.next()
							.getID());
				}
			}
		} else if (p_oReplicateable instanceof CEffortImpl) {
			synchronized (s_oInstance.mf_oEffortMap) {
				s_oInstance.mf_oEffortMap.remove(strID);
			}
		} else if (p_oReplicateable instanceof CPersonImpl) {
			synchronized (s_oInstance.mf_oPersonMap) {
				s_oInstance.mf_oPersonMap.remove(strID);
			}
		} else {
			// Only the four registered types are accepted; any other subclass ends here.
			throw new IllegalStateException("Unknown object type: "
					+ p_oReplicateable.getClass().getCanonicalName());
		}
	}

	/**
	 * Löscht die Objekte aus dieser <code>ObjectFactoryImpl</code>-Instanz.
	 * Es findet keine Prüfung statt, ob die gelöschten Elemente an anderer
	 * Stelle noch referenziert werden.
	 * 
	 * @param p_oToDestroy
	 *            Auflistung der zu löschenden Objekte
	 */
	public static void destroy(Vector<? extends AReplicateableObjectImpl> p_oToDestroy) {
		// Jedes Objekt einzeln löschen
		for (Iterator<? extends AReplicateableObjectImpl> oSourceObjIterator = p_oToDestroy
				.iterator(); oSourceObjIterator.hasNext();) {
			ObjectFactoryImpl.destroy(oSourceObjIterator.next());
		}
	}

	/**
	 * Schreibt die Anzahl der Projekte, Tasks, Efforts und Personen als XML.
	 * 
	 * @param p_oXMLStream
	 *            der XML-Strom, in welchen geschrieben werden soll.
	 * @exception SAXException
	 *                bei Fehlern im XML-Strom.
	 */
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {
		// Writes only the four map sizes. CObjectFactoryContainer reads them back to size the maps
		// of the new instance.
		p_oXMLStream.startElement(XML_TAG_NAME);

		p_oXMLStream.addAttribute(XML_ATT_PROJECT_COUNT, String
				.valueOf(mf_oProjectMap.size()));
		p_oXMLStream.addAttribute(XML_ATT_TASK_COUNT, String
				.valueOf(mf_oTaskMap.size()));
		p_oXMLStream.addAttribute(XML_ATT_EFFORT_COUNT, String
				.valueOf(mf_oEffortMap.size()));
		p_oXMLStream.addAttribute(XML_ATT_PERSON_COUNT, String
				.valueOf(mf_oPersonMap.size()));

		p_oXMLStream.endElement(XML_TAG_NAME);
	}

	/**
	 * Kodiert alle benutzten Personen. Nicht benutzte Personen werden aus dem
	 * Speicher entfernt.
	 * 
	 * @param p_oXMLStream
	 *            der <code>CSimpleXMLStream</code>, in den die
	 *            XML-Repräsentation geschrieben wird.
	 * @exception SAXException
	 *                Fehler in der Representation in p_oXMLStream.
	 */
	public void xmlizePersons(CSimpleXMLStream p_oXMLStream) throws SAXException {
		// Taken once before the loop, so every membership check uses the project state at this
		// moment.
		final CStatistic oProjectListStatistic = ProjectList.getInstance()
				.getStatistic();
		p_oXMLStream.startElement(ObjectFactoryImpl.XML_PERSONLIST_TAG_NAME);

		// Personen, die weder in einem Projekt vorkommen noch der Benutzer
		// sind, werden zum Löschen vorgemerkt.
		// Removal is postponed because removing from mf_oPersonMap inside this loop would make the
		// iterator throw ConcurrentModificationException.
		Vector<CPersonImpl> oPersonsToDelete = new Vector<CPersonImpl>();
		synchronized (mf_oPersonMap) {
			Iterator<Map.Entry<String, CPersonImpl>> oIteratorPersons = mf_oPersonMap
					.entrySet().iterator();
			while (oIteratorPersons.hasNext()) {
				CPersonImpl oThisPerson = oIteratorPersons.next().getValue();
				// Identity comparison. The current user is always written, even when no project refers
				// to them.
				if (oProjectListStatistic.containsPerson(oThisPerson)
						|| MainController.getInstance().getUser() == oThisPerson) {
					oThisPerson.xmlize(p_oXMLStream);
				} else {
					oPersonsToDelete.add(oThisPerson);
				}
			}
		}

		p_oXMLStream.endElement(ObjectFactoryImpl.XML_PERSONLIST_TAG_NAME);

		// Deletion happens after endElement, so the written list holds exactly the kept persons.
		// Controllers are notified only if something was removed.
		if (oPersonsToDelete.size() > 0) {
			ObjectFactoryImpl.destroy(oPersonsToDelete);
			MainController.getInstance().notifyControllers(
					MainController.EUpdateMessage.PersonsDeleted, oPersonsToDelete);
		}
	}

	/**
	 * Rebuilds the singleton from the counts written by xmlize. A missing or non-numeric attribute
	 * makes parseInt throw NumberFormatException. An existing instance makes createInstance throw
	 * IllegalStateException.
	 */
	public static class CObjectFactoryContainer extends
			AChildlessXMLObjectContainer<ObjectFactoryImpl> {
		@Override
		protected ObjectFactoryImpl createContainedObject(Attributes p_oAtts,
				int p_iFileVersion) {
			int iProjectCount = Integer
					.parseInt(p_oAtts.getValue(XML_ATT_PROJECT_COUNT));

			int iTaskCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_TASK_COUNT));
			int iEffortCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_EFFORT_COUNT));
			int iPersonCount = Integer.parseInt(p_oAtts.getValue(XML_ATT_PERSON_COUNT));
			ObjectFactoryImpl.createInstance(iProjectCount, iTaskCount, iEffortCount, iPersonCount);

			return ObjectFactoryImpl.getInstance();
		}
	}

	/**
	 * Container für die Personen.
	 */
	public static class CPersonListContainer extends
			AXMLObjectContainer<HashMap<?, ?>> {
		private static final CPersonImpl.CPersonContainer PERSON_CONTAINER = new CPersonImpl.CPersonContainer();

		@Override
		protected HashMap<?, ?> createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
			// Returns the factory's own person map, so the factory must already exist when the
			// person list is read.
			return ObjectFactoryImpl.getInstance().mf_oPersonMap;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion) {
			// Only "person" children get a container; any other child name yields null.
			return (p_strLocalName.equals("person")
					? PERSON_CONTAINER : null);
		}
	}
}
