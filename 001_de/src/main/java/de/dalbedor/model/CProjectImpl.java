package de.dalbedor.model;

import de.dalbedor.controller.MainController;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.exceptions.CDuplicateTaskNameException;
import de.dalbedor.exceptions.CDuplicateTaskShortNameException;
import de.dalbedor.exceptions.CFredRuntimeException;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.ID;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.StringFunctions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Diese Klasse bildet ein Projekt ab.
 * Jedes Projekt besitzt eine Liste von Tasks, eine ID und einen Namen.
 * Zusätzlich können weitere Felder vorhanden sein, um z.B. noch eine
 * Beschreibung zu geben oder anzugeben, dass das Projekt bereits
 * abgeschlossen ist.
 *
 */
public class CProjectImpl extends AReplicateableObjectImpl implements
		IXMLizable, Project, Comparable<CProjectImpl>, Iterable<CTaskImpl> {

	/**
	 * Der ID-Prefix für Projekte.
	 */
	public static final char	ID_PREFIX				= 'P';

	/**
	 * Der Stream-Tag für diese Klasse.
	 */
	public static final String	XML_TAG_NAME			= "project";

	/**
	 * Der Attributname für die ID.
	 */
	private static final String XML_ATT_ID					= "id";

	/**
	 * Der Attributname für den Namen des Projektes.
	 */
	private static final String	XML_ATT_NAME			= "name";

	/**
	 * Der Attributname für die Beschreibung des Projektes.
	 */
	private static final String	XML_ATT_DESCRIPTION		= "description";

	/**
	 * Der Attributname für den IS_CLOSED-Wert.
	 */
	private static final String	XML_ATT_IS_CLOSED		= "isclosed";

	/**
	 * Der Attributname für den IS_TEAMPROJECT-Wert.
	 */
	private static final String	XML_ATT_IS_TEAMPROJECT	= "isteamproject";

	/**
	 * Der Attributname für die Server-URL.
	 */
	private static final String XML_ATT_URL					= "urlexternal";

	/**
	 * Der Attributname für das Erzeugungsdatum des Projektes.
	 */
	private static final String	XML_ATT_CREATED_AT		= "createdat";

	/**
	 * Der Attributname für den Zeitpunkt der letzten Datensammlung.
	 */
	private static final String XML_ATT_COLLECTED_LAST_AT	= "collectedlastat";

	/**
	 * Der Attributname für den Zeitpunkt der Abonnierung.
	 */
	private static final String XML_ATT_SUBSCRIBED_AT		= "subscribedat";

	/**
	 * Der Attributname für den Zeitpunkt der Schließung.
	 */
	private static final String	XML_ATT_CLOSED_AT		= "closedat";

	/**
	 * Der Attributname für die Security-ID des Projektes
	 */
	private static final String XML_ATT_SECURITYID		= "securityid";



	/**
	 * Der Name des Projects.
	 */
	private String				m_strName;

	/**
	 * Die Beschreibung des Projects.
	 */
	private String				m_strDescription;

	/**
	 * Der Zustand, ob das Project bereits abgeschlossen ist.
	 */
	private boolean				m_bClosed;

	/**
	 * Der Zustand, ob das Project ein Teamprojekt darstellt.
	 */
	private boolean				m_bTeamProject;

	/**
	 * Die URL des Servers zu diesem Project.
	 */
	private URL					m_oServerURL;

	/**
	 * Die Sicherheits-ID des Projekts
	 */
	private String				m_strSecurityID;

	/**
	 * Das genaue Erzeugungsdatum des Projects.
	 */
	private Calendar			m_oCreatedAt;

	/**
	 * Das genaue Datum, an dem zuletzt Daten zu diesem Project gesammelt
	 * wurden.
	 */
	private Calendar			m_oCollectedLastAt;

	/**
	 * Das genaue Datum, an dem dieses Teamprojekt abonniert wurde.
	 */
	private Calendar			m_oSubscribedAt;

	/**
	 * Das Datum, an dem dieses Projekt geschlossen wurde.
	 */
	private Calendar			m_oClosedAt;

	/**
	 * Eine Statistik über die Arbeitszeit für das ganze Project, die als
	 * ParentStatistic aller untergeordneten Task-Statistics dient.
	 */

	private CStatistic			m_oStatistic;

	/**
	 * Die Liste der Task, die dieses Project besitzt.
	 */
	private Vector<CTaskImpl>	m_oTaskList;

	/**
	 * Zeigt an, ob bei Änderung des Projektnamens nach Eindeutigkeit gesucht
	 * werden soll.
	 */
	private boolean				m_bCheckForNameChanges;

	/**
	 * Erzeugt ein Projekt über die übergebene ID. Alle anderen Werte haben ihre
	 * Defaultwerte.
	 *
	 * @param p_strID
	 *            Die Identifikationsnummer des Projektes.
	 */
	CProjectImpl(String p_strID) {
		// Only the ID is set. The task list starts with room for 10 and grows by 10. The statistic
		// has a null parent and serves as parent of all task statistics.
		super.setID(p_strID);
		m_oTaskList = new Vector<CTaskImpl>(10, 10);
		m_oStatistic = new CStatistic(null);
	}

	/**
	 * Erzeugt ein neues, noch nicht eingefügtes Projekt mit neuer ID
	 *
	 * @return Das neue Projekt.
	 */
	public static CProjectImpl create() {
		// The project gets a new ID, the current time as creation date and the user's security ID.
		// The creating user therefore counts as project leader whenever that ID is non-empty.
		CProjectImpl oProject = ObjectFactoryImpl.createProjectImpl(ID
				.createNewID(ID_PREFIX));

		// Es ist immer der Benutzer, der das Projekt erstellt
		oProject.setCreatedNow();
		CPersonImpl oUser = MainController.getInstance().getUser();
		oProject.setSecurityID(oUser.getSecurityID());

		return (oProject);
	}

	// Default Getter/Setter//

	/**
	 * Liefert den Namen des Projektes.
	 *
	 * @return Der Name des Projektes.
	 */
	public String getName() {
		return (StringFunctions.readNullString(m_strName));
	}

	/**
	 * Setzt den Namen des Projektes.
	 *
	 * @param p_strName
	 *            Der neue Name.
	 */
	public void setName(String p_strName) {
		// While m_bCheckForNameChanges is set, a name already used by another project in
		// ProjectList is reported through Shout and the old name is kept. The flag starts false,
		// so names set while loading skip this check.
		if (m_bCheckForNameChanges
				&& !ProjectList.getInstance().isProjectNameValid(this, p_strName)) {
			if (m_bCheckForNameChanges) {
				Shout.newError(this.getClass().getName() + "#setName",
						"Project \"" + p_strName + "\" already exists");
			}
		} else {
			// isNameValid() returns null for a valid name and otherwise the reason. Invalid names
			// are reported and not stored.
			String strComment = StringFunctions.isNameValid(p_strName);
			if (strComment == null) {
				m_strName = StringFunctions.storeNullString(p_strName);
			} else {
				Shout.newError(this.getClass().getName() + "#setName", "\""
						+ p_strName + "\" not okay: " + strComment);
			}
		}
	}

	/**
	 * Liefert die Beschreibung des Projektes.
	 *
	 * @return Die Beschreibung des Projektes.
	 */
	public String getDescription() {
		return (StringFunctions.readNullString(m_strDescription));
	}

	/**
	 * Setzt die Beschreibung des Projektes.
	 *
	 * @param p_strDescription
	 *            Die neue Beschreibung.
	 */
	public void setDescription(String p_strDescription) {
		m_strDescription = StringFunctions.storeNullString(p_strDescription);
	}

	/**
	 * Liefert zurück, ob das Projekt bereits abgeschlossen ist.
	 *
	 * @return true, wenn das Projekt abgeschlossen ist.
	 */
	public boolean isClosed() {
		return (m_bClosed);
	}

	/**
	 * Schließt das Projekt und schreibt in das Ende-Datum den aktuellen Zeitpunkt.
	 */
	public void close() {
		// Only close() stamps the closing date. setClosed() changes just the flag, so m_oClosedAt
		// keeps any earlier value.
		m_bClosed = true;
		m_oClosedAt = Calendar.getInstance();
	}

	/**
	 * Setzt den Status, ob das Projekt abgeschlossen ist.
	 *
	 * @param p_bClosed
	 *            true, wenn das Projekt abgeschlossen wurde.
	 */
	public void setClosed(boolean p_bClosed) {
		m_bClosed = p_bClosed;
	}

	/**
	 * Liefert zurück, ob das Projekt ein Teamprojekt ist.
	 *
	 * @return true, wenn das Projekt ein Teamprojekt ist.
	 */
	public boolean isTeamProject() {
		return m_bTeamProject;
	}

	/**
	 * Setzt den Status, ob das Projekt ein Teamprojekt darstellt.
	 *
	 * @param p_bTeamproject
	 *            Gibt an, ob es sich bei diesem Projekt um ein Teamprojekt handelt.
	 */
	public void setTeamproject(boolean p_bTeamproject) {
		m_bTeamProject = p_bTeamproject;
	}

	/**
	 * Liefert die Server-URL zu diesem Projekt zurück.
	 *
	 * @return Die URL.
	 */
	public URL getServerURL() {
		return m_oServerURL;
	}

	/**
	 * Setzt die Server-URL dieses Projektes auf den angegebenen Wert und
	 * trägt sie in die URL-Liste ein.
	 *
	 * @param p_oServerURL
	 *            Die URL des Servers.
	 */
	public void setServerURL(URL p_oServerURL) {
		m_oServerURL = p_oServerURL;
		// Every URL set here, including those read by the loader, is also added to the
		// controller's URL list.
		MainController.getInstance().getURLList().add(p_oServerURL);
	}

	/**
	 * Liefert die Administrations ID des Projektes zurück.
	 *
	 * @return Die Administrations ID des Projektes.
	 */
	public String getSecurityID() {
		return (StringFunctions.readNullString(m_strSecurityID));
	}

	/**
	 * Setzt die Administrations ID des Projekts.
	 *
	 * @param p_strSecurityID
	 *            Die Administrations ID.
	 */
	public void setSecurityID(String p_strSecurityID) {
		m_strSecurityID = StringFunctions.storeNullString(p_strSecurityID);
	}

	/**
	 * Liefert das genaue Erstelldatum des Projektes zurück.
	 *
	 * @return Das genaue Erstelldatum.
	 */
	public Calendar getCreatedAt() {
		return m_oCreatedAt;
	}

	/**
	 * Setzt das Erstelldatum des Projektes auf den gegenwärtigen Zeitpunkt.
	 */
	public void setCreatedNow() {
		m_oCreatedAt = Calendar.getInstance();
	}

	/**
	 * Liefert das Datum zurück, an dem zuletzt Efforts zu diesem Projekt
	 * gesammelt wurden.
	 *
	 * @return Das Datum der letzten Datensammlung.
	 */
	public Calendar getCollectedLastAt() {
		return m_oCollectedLastAt;
	}

	/**
	 * Setzt den Zeitpunkt der letzten Datensammlung auf den gegenwärtigen
	 * Zeitpunkt.
	 */
	public void resetCollectedLastAt() {
		m_oCollectedLastAt = Calendar.getInstance();
	}

	/**
	 * Liefert das Abonnierungsdatum des Projektes zurück.
	 *
	 * @return Das Abonnierungsdatum.
	 */
	public Calendar getSubscribedAt() {
		return m_oSubscribedAt;
	}

	/**
	 * Setzt das Abonnierungsdatum auf den gegenwärtigen Zeitpunkt.
	 */
	public void setSubscribedNow() {
		m_oSubscribedAt = Calendar.getInstance();
	}

	/**
	 * Liefert das Datum zurück, an dem das Projekt geschlossen wurde.
	 *
	 * @return Das Closing-Datum.
	 */
	public Calendar getClosedAt() {
		return m_oClosedAt;
	}

	/**
	 * Liefert zurück, ob der aktuelle Benutzer Projektleiter dieses Projektes
	 * ist. Das heißt, dass der Benutzer die gleiche, nicht leere
	 * Administrations-ID besitzt wie das Projekt.
	 *
	 * @return true, wenn der Benutzer Projektleiter ist.
	 */
	public boolean isUserProjectLeader() {
		CPersonImpl oUser = MainController.getInstance().getUser();
		// The non-empty check keeps a project without a security ID from matching a user whose
		// security ID is also empty.
		return getSecurityID().length() > 0
				&& oUser.getSecurityID().equals(getSecurityID());
	}

	/**
	 * Liefert zurück, ob dieses Projekt ein abonniertes Projekt ist.
	 *
	 * @return true, wenn es ein Teamprojekt ist und der Benutzer nicht
	 *         Projektleiter ist.
	 */
	public boolean isSubscibed() {
		// For a team project exactly one of isSubscibed() and isBroadcasted() is true. For other
		// projects both are false.
		return isTeamProject() && !isUserProjectLeader();
	}

	/**
	 * Liefert zurück, ob dieses Projekt vom Benutzer verbreitet wird.
	 *
	 * @return true, wenn es sich bei diesem Projekt um ein Teamprojekt handelt
	 *         und der Benutzer der Projektleiter ist.
	 */
	public boolean isBroadcasted() {
		return isTeamProject() && isUserProjectLeader();
	}

	/**
	 * Liefert die Anzahl an Task in diesem Projekt zurück.
	 *
	 * @return Die Anzahl an Task in diesem Projekt.
	 */
	public int getTaskCount() {
		return m_oTaskList.size();
	}

	/**
	 * Liefert einen Iterator für alle Tasks des Projekts
	 *
	 * @return Die Liste der Task Objekte.
	 */
	public Iterator<CTaskImpl> getTaskIterator() {
		// The iterator runs over the live task list. Vector iterators are fail-fast, so adding or
		// removing tasks during iteration throws ConcurrentModificationException.
		return m_oTaskList.iterator();
	}

	/**
	 * Liefert einen Iterator für alle Tasks des Projekts.
	 *
	 * @return Die Liste der Task Objekte.
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator<CTaskImpl> iterator() {
		return m_oTaskList.iterator();
	}

	/**
	 * Liefert zurück, ob das Projekt den gegebenen Task enthält.
	 *
	 * @return true, wenn das Projekt den gegebenen Task enthält.
	 */
	public boolean containsTask(CTaskImpl p_oTask) {
		return m_oTaskList.contains(p_oTask);
	}

	/**
	 * Liefert zurück, ob der Default-Task sich in diesem Projekt befindet.
	 * Verglichen wird dabei nicht die ID, sondern das Objekt an sich.
	 *
	 * @return true, wenn der Default-Task in diesem Projekt enthalten ist.
	 */
	public boolean containsDefaultTask() {
		return DefaultTask.getProject() == this;
	}

	/**
	 * Entfernt aus dem übergebenen Vector alle Task, die in diesem Projekt
	 * enthalten sind.
	 *
	 * @param p_oTaskVector
	 *            Liste an Task.
	 */
	public void deleteContained(Vector<CTaskImpl> p_oTaskVector) {
		// The given vector is changed in place; this project's list is not touched.
		p_oTaskVector.removeAll(m_oTaskList);
	}

	/**
	 * Setzt das Flag, ob der Projektname eindeutig sein muss oder nicht.
	 *
	 * @param p_bCheck
	 *            Der neue Wert.
	 */
	public void setCheckForNameChanges(boolean p_bCheck) {
		m_bCheckForNameChanges = p_bCheck;
	}

	// Listenhandhabung//////////

	/**
	 * Diese Methode fügt das übergebene Task p_oTask dem Projekt hinzu.
	 *
	 * @param p_oTask
	 *            Das hinzuzufügende Task.
	 */
	public void addTask(Task p_oTask) {
		try {
			// Arguments that are not a CTaskImpl fail with ClassCastException. A duplicate name is
			// rethrown unchecked, and the task's statistic is not added to the project's.
			addTask((CTaskImpl) p_oTask, false);
		} catch (CDuplicateTaskNameException e) {
			throw new CFredRuntimeException(e.getMessage());
		}
	}

	/**
	 * Diese Methode fügt das übergebene Task p_oTask dem Projekt hinzu.
	 *
	 * @param p_oTask
	 *            Das hinzuzufügende Task.
	 * @param p_bUpdateStatistic
	 *            Flag, ob das Hinzufügen dazu führen soll, dass die Statistik
	 *            des Task zum Project addiert wird.
	 * @throws CDuplicateTaskNameException
	 *             Wird geworfen, wenn ein Task mit solch einem Namen bereits
	 *             existiert.
	 * @throws CDuplicateTaskShortNameException
	 *             Wird geworfen, wenn ein Task mit solch einem Kurznamen bereits
	 *             existiert.
	 */
	public void addTask(CTaskImpl p_oTask, boolean p_bUpdateStatistic)
			throws CDuplicateTaskNameException, CDuplicateTaskShortNameException {
		// A task already in this list passes both name checks, since it matches itself. Adding it
		// again therefore does nothing and throws nothing.
		if (isTaskNameValid(p_oTask, p_oTask.getName())
				&& isTaskShortNameValid(p_oTask, p_oTask.getShortName())
				&& m_oTaskList.indexOf(p_oTask) == -1) {
			// After adding, the task is bound to this project, its statistic gets this project's
			// statistic as parent, and its own name checks are switched on.
			m_oTaskList.add(p_oTask);
			// Update Task
			p_oTask.setProject(this);
			p_oTask.getStatistic().setParentStatistic(m_oStatistic);
			p_oTask.setCheckForNameChanges(true);
			// The loader passes false because the project statistic is read from the file, where
			// it already covers the tasks, and is reconciled afterwards.
			if (p_bUpdateStatistic) {
				// Update Project
				m_oStatistic.addStatistic(p_oTask.getStatistic());
			}

		} else if (!isTaskNameValid(p_oTask, p_oTask.getName())) {
			throw new CDuplicateTaskNameException("TaskName \""
					+ p_oTask.getName() + "\" already used in this Projekt");
		} else if (!isTaskShortNameValid(p_oTask, p_oTask.getShortName())) {
			throw new CDuplicateTaskShortNameException("TaskShortName \""
					+ p_oTask.getShortName() + "\" already used in this Projekt");
		}
	}

	/**
	 * Entfernt das übergebene Task-Objekt aus dem Projekt. Dabei wird die
	 * Statistik entsprechend angepasst.
	 *
	 * @param p_oTask
	 *            Das zu entfernende Task, welches auch in diesem Projekt liegen
	 *            muss.
	 */
	public void removeTask(Task p_oTask) {
		CTaskImpl oCTaskImpl = (CTaskImpl) p_oTask;
		// Removal subtracts the task's statistic from the project, detaches its parent statistic
		// and switches off its name checks, so it can be renamed outside this project.
		m_oTaskList.remove(oCTaskImpl);
		// Update Statistic
		m_oStatistic.subtractStatistic(oCTaskImpl.getStatistic());
		oCTaskImpl.getStatistic().setParentStatistic(null);
		oCTaskImpl.setCheckForNameChanges(false);
	}

	/**
	 * Liefert sich selbst in einen Projekt-Vector verpackt.
	 *
	 * @return Ein Vector, welcher dieses Projekt enthält.
	 */
	public Vector<CProjectImpl> toVector() {
		Vector<CProjectImpl> oVectorReturn = new Vector<CProjectImpl>(1);
		oVectorReturn.add(this);
		return oVectorReturn;
	}

	/**
	 * Prüft, ob der übergebene Name für das übergebene Task gültig ist, d.h.
	 * von keinem anderen Task dieses Projektes verwendet wird.
	 *
	 * @param p_oTask
	 *            Das zu vergleichende Task.
	 * @param p_strNewName
	 *            Der neue Task-Name, der geprüft werden soll.
	 * @return true, wenn kein anderes Task den übergebenen Namen besitzt.
	 */
	public boolean isTaskNameValid(CTaskImpl p_oTask, String p_strNewName) {
		// The first task with that name decides: the name is valid only if that task is the
		// checked task itself, so keeping one's own name is allowed. The comparison is exact and
		// case-sensitive. Example: with tasks "A" and "B", the name "A" for task B is rejected and
		// "B" for task B passes. An empty project accepts any name.
		Iterator<CTaskImpl> oIterator = m_oTaskList.iterator();
		while (oIterator.hasNext()) {
			CTaskImpl thisTask = oIterator.next();
			if (thisTask.getName().equals(p_strNewName)) {
				return (thisTask == p_oTask);
			}
		}
		return true;
	}

	/**
	 * Prüft, ob der übergebene Kurzname für das übergebene Task gültig ist,
	 * d.h. von keinem anderen Task dieses Projektes verwendet wird.
	 *
	 * @param p_oTask
	 *            Das zu vergleichende Task.
	 * @param p_strNewShortName
	 *            Der neue Task-Kurzname, der geprüft werden soll.
	 * @return true, wenn kein anderes Task den übergebenen Kurznamen besitzt.
	 */
	public boolean isTaskShortNameValid(CTaskImpl p_oTask,
			String p_strNewShortName) {
		// This applies the same rule as isTaskNameValid() to short names.
		Iterator<CTaskImpl> oIterator = m_oTaskList.iterator();
		while (oIterator.hasNext()) {
			CTaskImpl thisTask = oIterator.next();
			if (thisTask.getShortName().equals(p_strNewShortName)) {
				return (thisTask == p_oTask);
			}
		}
		return true;
	}

	/**
	 * Liefert die Statistik über die Arbeitszeit im gesamten Project zurück.
	 *
	 * @return Die Statistik über die Arbeitszeit im gesamten Project.
	 */
	public CStatistic getStatistic() {
		return m_oStatistic;
	}

	/**
	 * Liefert die Liste aller Task in diesem Projekt als ComboBoxModel zurück.
	 *
	 * @return Das DefaultComboBoxModel.
	 */
	public DefaultComboBoxModel getTaskComboBoxModel() {
		// The model is a snapshot; tasks added or removed later are not reflected.
		DefaultComboBoxModel oTaskComboboxModel = new DefaultComboBoxModel();
		Iterator<CTaskImpl> oIterator = getTaskIterator();

		while (oIterator.hasNext()) {
			oTaskComboboxModel.addElement(oIterator.next());
		}

		return oTaskComboboxModel;
	}

	/**
	 * Lässt alle Task dieses Projektes nach semantischen Konflikten mit der
	 * übergebenen Effort suchen.
	 *
	 * @param p_oEffort
	 *            Die zu prüfende Effort.
	 */
	public void discoverSemanticConflicts(CEffortImpl p_oEffort) {
		Iterator<CTaskImpl> oIterator = getTaskIterator();

		while (oIterator.hasNext()) {
			oIterator.next().discoverSemanticConflicts(p_oEffort);
		}
	}

	/**
	 * Liefert den Namen des Projektes zurück. Enthält es den Default-Task,
	 * wird noch ein * angefügt.
	 *
	 * @return Der Name des Projektes.
	 */
	public String toString() {
		// The " *" suffix marks the project that currently holds the default task.
		if(containsDefaultTask()) {
			return (getName() + " *");
		}
		else {
			return (getName());
		}
	}

	/**
	 * Diese Methode implementiert das Comparable<CProjectImpl>-Interface. Zuerst
	 * wird nach dem Namen verglichen, bei gleichem Namen nach der ID.
	 *
	 * @param p_oOtherProject
	 *            das gegebene Objekt, mit dem verglichen werden soll.
	 * @return 0, wenn equals(...) dies bestätigt, sonst das Ergebnis des
	 *         Namens- bzw. ID-Vergleichs.
	 */
	public int compareTo(CProjectImpl p_oOtherProject) {
		// Names are compared first, then identity, then ID, so only the same object yields 0,
		// matching equals(). Distinct projects sharing one ID are reported through Shout.
		int iReturn = this.getName().compareTo(p_oOtherProject.getName());
		if (iReturn == 0) {
			if (this.equals(p_oOtherProject)) {
				return (0);
            }
			iReturn = getID().compareTo((p_oOtherProject.getID()));
			if (iReturn == 0) {
				Shout.newError((this.getClass().getName() + "#compareTo"),
						"getID() == p_oOtherProject.getID() && !equals(p_oOther)");
			}
			return (iReturn);
		}
		return (iReturn);
	}

	/**
	 * Vergleicht das übergebene Objekt mit diesem Objekt. Da von jedem Objekt
	 * genau eines existiert ist True nur bei <code>this == p_oOther</code> der
	 * Fall.
	 *
	 * @param p_oOther
	 *            Das Objekt, das verglichen werden soll.
	 * @return True, falls beide das selbe im Speicher erzeugte Objekt sind.
	 */
	public boolean equals(Object p_oOther) {
		// Equality is identity, since each project exists only once in memory.
		return (this == p_oOther);
	}

	/**
	 * Schreibt dieses Objekt auf den übergebenen Strom.
	 *
	 * @param p_oXMLStream
	 *            Der Strom, auf den geschrieben wird.
	 * @throws SAXException
	 * @see de.dalbedor.filehandling.xml.IXMLizable#xmlize(CSimpleXMLStream)
	 */
	@Override
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {
		p_oXMLStream.startElement(XML_TAG_NAME);

		p_oXMLStream.addAttribute(XML_ATT_ID, String.valueOf(getID()));
		p_oXMLStream.addAttribute(XML_ATT_NAME, getName());
		p_oXMLStream.addAttribute(XML_ATT_DESCRIPTION, getDescription());
		p_oXMLStream.addAttribute(XML_ATT_IS_CLOSED, String.valueOf(isClosed()));
		p_oXMLStream.addAttribute(XML_ATT_IS_TEAMPROJECT, String.valueOf(isTeamProject()));

		// Optional values are written only when set. The loader checks each of these attributes
		// for null, so an omitted one comes back as null.
		if (getServerURL() != null) {
			p_oXMLStream.addAttribute(XML_ATT_URL, getServerURL()
					.toExternalForm());
		}
		if (getCreatedAt() != null) {
			p_oXMLStream.addAttribute(XML_ATT_CREATED_AT, DateTime
					.getXMLDateTime(getCreatedAt()));
		}
		if (getCollectedLastAt() != null) {
			p_oXMLStream.addAttribute(XML_ATT_COLLECTED_LAST_AT, DateTime
					.getXMLDateTime(getCollectedLastAt()));
		}
		if (getSubscribedAt() != null) {
			p_oXMLStream.addAttribute(XML_ATT_SUBSCRIBED_AT, DateTime
					.getXMLDateTime(getSubscribedAt()));
		}
		if (getClosedAt() != null) {
			p_oXMLStream.addAttribute(XML_ATT_CLOSED_AT, DateTime
					.getXMLDateTime(getClosedAt()));
		}

		p_oXMLStream.addAttribute(XML_ATT_SECURITYID, getSecurityID());

		// The statistic is written before the tasks. The loader links each task's statistic to
		// whatever project statistic exists when that task is completed, so this order ties loaded
		// tasks to the loaded statistic.
		m_oStatistic.xmlize(p_oXMLStream);

		Iterator<CTaskImpl> oIteratorTasks = getTaskIterator();
		while (oIteratorTasks.hasNext()) {
			oIteratorTasks.next().xmlize(p_oXMLStream);
		}

		p_oXMLStream.endElement(XML_TAG_NAME);
	}

	/**
	 * Container zum Laden von Projekten.
	 *
	 */
	public static class CProjectStoreContainer extends
			AXMLObjectContainer<CProjectImpl> {

		/**
		 * Container für Task.
		 */
		private static final CTaskImpl.CTaskStoreContainer	TASK_CONTAINER			= new CTaskImpl.CTaskStoreContainer();

		/**
		 * Container zum Einlesen der Statistik über das gesamte Projekt.
		 */
		private static final CStatistic.CStatisticStoreContainer	STATISTIC_CONTAINER		= new CStatistic.CStatisticStoreContainer();

		/**
		 * Diese Methode erzeugt ein Projekt-Objekt mit den gegebenen Attributen
		 * und liefert dieses zurück.
		 *
		 * @return Das geladene Projekt.
		 * @throws CFredRuntimeException
		 *             Bei einer ungültigen Server-URL.
		 */
		@Override
		protected CProjectImpl createContainedObject(Attributes p_oAtts,
				int p_iFileVersion) {
			String strID;

			// The project is created through the factory. m_bCheckForNameChanges is still false
			// here, so setName() skips the uniqueness check against ProjectList.
			strID = p_oAtts.getValue(XML_ATT_ID);
			CProjectImpl oCreatedProject = ObjectFactoryImpl
					.createProjectImpl(strID);

			oCreatedProject.setName(p_oAtts.getValue(XML_ATT_NAME));
			oCreatedProject.setDescription(p_oAtts.getValue(XML_ATT_DESCRIPTION));
			// Boolean.parseBoolean() returns false for a missing attribute, so files without these
			// flags load as open, non-team projects.
			oCreatedProject.setClosed(Boolean.parseBoolean(p_oAtts.getValue(XML_ATT_IS_CLOSED)));
			oCreatedProject.setTeamproject(Boolean.parseBoolean(p_oAtts.getValue(XML_ATT_IS_TEAMPROJECT)));
			String strUrl = p_oAtts.getValue(XML_ATT_URL);
			if (strUrl != null) {
				try {
					// A malformed URL stops loading with an unchecked exception.
					oCreatedProject.setServerURL(new URL(strUrl));
				} catch (MalformedURLException e) {
					throw new CFredRuntimeException("MalformedURLException: "
							+ e.getMessage());
				}
			}
			oCreatedProject.setSecurityID(p_oAtts.getValue(XML_ATT_SECURITYID));

			// The dates are assigned to the fields directly because the public setters only record
			// the current time.
			String strCreated = p_oAtts.getValue(XML_ATT_CREATED_AT);
			if (strCreated != null)
				oCreatedProject.m_oCreatedAt = DateTime
						.parseXMLDateTime(strCreated);

			String strCollectedLastAt = p_oAtts
					.getValue(XML_ATT_COLLECTED_LAST_AT);
			if (strCollectedLastAt != null)
				oCreatedProject.m_oCollectedLastAt = DateTime
						.parseXMLDateTime(strCollectedLastAt);

			String strSubscribedAt = p_oAtts.getValue(XML_ATT_SUBSCRIBED_AT);
			if (strSubscribedAt != null)
				oCreatedProject.m_oSubscribedAt = DateTime
						.parseXMLDateTime(strSubscribedAt);

			String strClosedAt = p_oAtts.getValue(XML_ATT_CLOSED_AT);
			if (strClosedAt != null)
				oCreatedProject.m_oClosedAt = DateTime
						.parseXMLDateTime(strClosedAt);

			return (oCreatedProject);
		}

		/**
		 * Diese Methode wird aufgerufen, wenn ein neuer Container für ein
		 * Kind-Objekt benötigt wird.
		 *
		 * @param p_strLocalName
		 *            Der Typ des Kind-Objektes.
		 * @return Der Container für den Kind-Typ oder null, wenn der Typ
		 *         nicht unterstützt wird.
		 */
		@Override
		protected AXMLObjectContainer<?> newChildContainer(
				String p_strLocalName, int p_iFileVersion) {
			AXMLObjectContainer<?> oReturn = null;

			// Any other child element name gets null, meaning it is not supported.
			if (p_strLocalName.equals("statistic")) {
				oReturn = STATISTIC_CONTAINER;
			} else if (p_strLocalName.equals("task")) {
				oReturn = TASK_CONTAINER;
			}

			return (oReturn);
		}

		/**
		 * Diese Methode wird aufgerufen, wenn ein Kind-Element aus der
		 * Datei geladen wurde und verarbeitet werden soll.
		 *
		 * @param p_strLocalName
		 *            Der Name des Kind-Elementes.
		 * @param p_oCreated
		 *            Das Objekt, welches für das Kind-Element erzeugt wurde.
		 */
		@Override
		protected void childContainerCompleted(String p_strLocalName,
				Object p_oCreated, int p_iFileVersion) {
			if (p_strLocalName.equals("statistic")) {
				// The loaded statistic replaces the one made in the constructor. Tasks completed
				// before this point stay linked to the replaced statistic unless
				// completeContainedObject() rebuilds it.
				getContainedObject().m_oStatistic = (CStatistic) p_oCreated;
			} else if (p_strLocalName.equals("task")) {
				// This method declares no exceptions, so the duplicate-name exceptions of
				// addTask() are unchecked. A duplicate task in the file propagates out of here.
				getContainedObject().addTask((CTaskImpl) p_oCreated, false);
			}
		}

		/**
		 * Gleicht die geladene Projektstatistik mit den Statistiken der Tasks
		 * ab und berechnet sie bei einer Abweichung neu.
		 *
		 * @param p_iFileVersion
		 *            Die Version der geladenen Datei.
		 */
		@Override
		protected void completeContainedObject(int p_iFileVersion) {
			CProjectImpl createdProject = getContainedObject();

			// Statistiken der Tasks aufsummieren und abgleichen
			int currentEffortCount = 0;
			// Only field 0 is compared, summed as currentEffortCount, so differences in other
			// fields go undetected while field 0 agrees. Example: tasks with 3 and 4 sum to 7, and
			// a stored value of 5 triggers a rebuild. A project without tasks sums to 0.
			for (Iterator<CTaskImpl> it = createdProject.getTaskIterator(); it
					.hasNext();) {
				CTaskImpl oThisTask = it.next();
				currentEffortCount += oThisTask.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT);
			}
			if (createdProject.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT) != currentEffortCount) {
				// Zählung stimmt nicht -> neu berechnen
				CStatistic oNewStatistic = new CStatistic(null);
				for (Iterator<CTaskImpl> it = createdProject.getTaskIterator(); it
						.hasNext();) {
					CTaskImpl oThisTask = it.next();
					oNewStatistic.addStatistic(oThisTask.getStatistic());
					// Each task is relinked here; otherwise it would keep the discarded statistic
					// as its parent.
					oThisTask.getStatistic().setParentStatistic(oNewStatistic);
				}
				createdProject.m_oStatistic = oNewStatistic;
			}
		}

	}

}
