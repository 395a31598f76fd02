/*
 * Runs the replication client against a separately launched HTTP server process. The server is
 * started once for the whole class from a Java source file, and its base URL is taken from the
 * first line it prints. Each test appends its own path to that URL and its own project ID. Every
 * service comes from the service helper, which wires in a CFactory and, for a leader, a project.
 * Results are checked through the status code a call leaves behind (200, 300 or 500) and through
 * object identity, which holds because CFactory gives out one CItem per ID.
 */
package de.dalbedor.servertuning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Replication through {@link CReplicationServiceEx} against the stand-in server (stubs/), with a
 * leader and a member client that each keep their own objects.
 */
class CReplicationServiceExTest {
	/**
	 * Shared by all tests and ended in stopServer.
	 */
	private static Process ms_oServer;
	private static String ms_strBaseURL;

	@BeforeAll
	static void startServer() throws Exception {
		// The source is looked for one directory up first, then in the working directory, so the
		// test finds it whether the build runs in the module or in its parent.
		Path oSource = Path.of("../stubs/ReplicationServer.java");
		if (!Files.exists(oSource)) {
			oSource = Path.of("stubs/ReplicationServer.java");
		}
		// Starts the running JVM's own java launcher in source-file mode with the single argument
		// "0". Merging stderr into stdout means a compile or start error arrives in the line read
		// next and shows up in the assertion message.
		ms_oServer = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				oSource.toString(), "0").redirectErrorStream(true).start();
		// Blocks until the server prints its first line; only that line is read.
		String strLine = new BufferedReader(new InputStreamReader(ms_oServer.getInputStream())).readLine();
		assertTrue(strLine != null && strLine.contains("http://"), "server did not start: " + strLine);
		ms_strBaseURL = strLine.substring(strLine.indexOf("http://"));
	}

	@AfterAll
	static void stopServer() {
		ms_oServer.destroy();
	}

	@Test
	void broadcastSubscribeReplicateAndCollect() throws Exception {
		// Data flows from the leader to the server (project, then tasks), to the member (fetch),
		// back to the server (member's efforts) and finally to the leader, which must resolve the
		// efforts to its own task object.
		CFactory oLeader = new CFactory();
		CItem oProject = oLeader.project("P1", "Alpha", "S-lead");
		CItem oTask = oLeader.task("T1", "Design", oProject);
		oLeader.task("T2", "Build", oProject);
		CReplicationServiceEx oService = service(oLeader, "rt", oProject);
		oService.setPersons(oLeader.person("M1", "Lea").toVector());
		oService.sendNewProject();
		assertEquals(200, oService.getStatus());
		// get("T2") returns the task created above, because the factory keeps one object per ID.
		oService.setTasks(new Vector<CItem>(List.of(oTask, oLeader.get("T2"))));
		oService.sendNewTasks();
		assertEquals(200, oService.getStatus());

		// the member subscribes with the URL alone
		CFactory oMember = new CFactory();
		CReplicationServiceEx oMemberService = service(oMember, "rt", null);
		oMemberService.receiveProjects();
		// The cast works because the member's factory builds every received object as a CItem.
		Project oReceived = oMemberService.getProjects().get(0);
		// The security ID arrives as an empty string, so the leader's value is not handed on to
		// members.
		assertEquals(List.of("P1", "Alpha", ""), List.of(oReceived.getID(), oReceived.getName(), oReceived.getSecurityID()));
		// The received project is set as the member's own before tasks are fetched; the assertSame
		// below expects each received task to point at this very object.
		oMemberService.setProjects(((CItem) oReceived).toVector());
		oMemberService.receiveTasks();
		assertEquals(2, oMemberService.getTasks().size());
		CItem oMemberTask = (CItem) oMemberService.getTasks().get(0);
		assertEquals("Design", oMemberTask.getName());
		assertSame(oReceived, oMemberTask.m_oProject);

		CItem oMemberPerson = oMember.person("M2", "Max");
		// A pause of 15 and a two-line description check that these values and the line break
		// survive the round trip.
		CItem oEffort = oMember.effort("E1", oMemberTask, oMemberPerson, 15, "first line\nsecond line");
		// The second effort covers the zero and empty edge: pause 0 and an empty description must
		// come back as 0 and "".
		CItem oPlain = oMember.effort("E2", (CItem) oMemberService.getTasks().get(1), oMemberPerson, 0, "");
		// The name and initials of this person are checked on the leader's side below.
		oMemberService.setPersons(oMemberPerson.toVector());
		oMemberService.setEfforts(new Vector<CItem>(List.of(oEffort, oPlain)));
		oMemberService.sendNewEfforts();
		assertEquals(200, oMemberService.getStatus());

		oService.receiveEfforts();
		assertEquals(200, oService.getStatus());
		assertEquals(2, oService.getEfforts().size());
		CItem oCollected = (CItem) oService.getEfforts().get(0);
		// Identity holds because the leader's factory returns its existing T1 object from
		// createTask instead of a new one.
		assertSame(oTask, oCollected.m_oTask);
		// The expected values are the ones effort() set on the member's side: duration 90,
		// category 3, the given pause, and the begin instant compared in milliseconds.
		assertEquals(List.of(15, "first line\nsecond line", 90, 3, oEffort.m_oBegin.getTimeInMillis()),
				List.of(oCollected.m_iPause, oCollected.m_strDescription, oCollected.m_iDuration,
						oCollected.m_iCategory, oCollected.m_oBegin.getTimeInMillis()));
		// "MX" because person() builds initials from the first letter plus X.
		assertEquals(List.of("Max", "MX"), List.of(oCollected.m_oPerson.getName(), oCollected.m_oPerson.getInitials()));
		CItem oCollectedPlain = (CItem) oService.getEfforts().get(1);
		assertEquals(List.of(0, ""), List.of(oCollectedPlain.m_iPause, oCollectedPlain.m_strDescription));
	}

	@Test
	void onlyTheLeaderMayChangeOrCollect() throws Exception {
		// The client that first sends P2 with security ID S-lead is accepted. A second client with
		// the same project ID and another security ID gets 500 for sending the project, sending
		// tasks and collecting efforts.
		CFactory oLeader = new CFactory();
		CItem oProject = oLeader.project("P2", "Beta", "S-lead");
		CReplicationServiceEx oService = service(oLeader, "refuse", oProject);
		oService.sendNewProject();
		assertEquals(200, oService.getStatus());

		CFactory oOther = new CFactory();
		CReplicationServiceEx oOtherService = service(oOther, "refuse", oOther.project("P2", "Beta", "S-other"));
		oOtherService.sendNewProject();
		assertEquals(500, oOtherService.getStatus());
		// A task with no project, sent by the refused client.
		oOtherService.setTasks(oOther.task("T9", "Hack", null).toVector());
		oOtherService.sendNewTasks();
		assertEquals(500, oOtherService.getStatus());
		oOtherService.receiveEfforts();
		assertEquals(500, oOtherService.getStatus());

		// an effort on a task the server does not hold is refused as a whole
		oOtherService.setEfforts(oOther.effort("E9", oOther.get("T9"), oOther.person("M9", "Eve"), 0, "").toVector());
		oOtherService.sendNewEfforts();
		assertEquals(500, oOtherService.getStatus());
		oService.receiveEfforts();
		// The refused send leaves nothing behind, so the leader collects an empty list.
		assertEquals(List.of(), oService.getEfforts());
	}

	@Test
	void closedProjectAnswers300() throws Exception {
		CFactory oLeader = new CFactory();
		CItem oProject = oLeader.project("P3", "Gamma", "S-lead");
		CReplicationServiceEx oService = service(oLeader, "closed", oProject);
		oService.sendNewProject();
		// The first close answers 200, and the second close of the same project answers 300.
		oService.closeProject();
		assertEquals(200, oService.getStatus());
		oService.closeProject();
		assertEquals(300, oService.getStatus());

		CReplicationServiceEx oMemberService = service(new CFactory(), "closed", null);
		// A member fetching tasks of a closed project also gets 300.
		oMemberService.receiveTasks();
		assertEquals(300, oMemberService.getStatus());
	}

	@Test
	void wrongURLFails() throws Exception {
		// An unknown path makes the HTTP connection report FileNotFoundException, which reaches
		// the caller as a ReplicationException and not as a status code.
		ReplicationException oException = assertThrows(ReplicationException.class,
				() -> service(new CFactory(), "nothing/here", null).receiveProjects());
		// CServerController shows "URL not found" for exactly this message
		assertTrue(oException.getMessage().startsWith("An IOException occured!\njava.io.FileNotFoundException:"));

		CReplicationServiceEx oService = service(new CFactory(), "", null);
		// A file: URL is not HTTP; receiving must still end in a ReplicationException.
		oService.setURL(new URL("file:/tmp/project"));
		assertThrows(ReplicationException.class, oService::receiveProjects);
	}

	private static CReplicationServiceEx service(CFactory p_oFactory, String p_strPath, CItem p_oProject) throws Exception {
		CReplicationServiceEx oService = new CReplicationServiceEx();
		oService.setObjectFactory(p_oFactory);
		oService.setURL(new URL(ms_strBaseURL + p_strPath));
		// Without a project the service only knows the URL and acts as a subscriber.
		if (p_oProject != null) {
			oService.setProjects(p_oProject.toVector());
		}
		return oService;
	}

	/** Keeps one object per ID, like the application's registry. */
	private static class CFactory implements IObjectFactoryEx {
		private final HashMap<String, CItem> mf_oItems = new HashMap<String, CItem>();

		CItem get(String p_strID) {
			// computeIfAbsent builds the item with the CItem(String) constructor on first lookup
			// and returns the same object afterwards. All four create methods rely on this, so
			// received data lands in objects that already exist.
			return mf_oItems.computeIfAbsent(p_strID, CItem::new);
		}

		CItem project(String p_strID, String p_strName, String p_strSecurityID) {
			CItem oProject = get(p_strID);
			oProject.setName(p_strName);
			oProject.m_strSecurityID = p_strSecurityID;
			return oProject;
		}

		CItem task(String p_strID, String p_strName, CItem p_oProject) {
			CItem oTask = get(p_strID);
			oTask.setName(p_strName);
			// Names shorter than two characters throw here; every task gets default category 3.
			oTask.setShortName(p_strName.substring(0, 2));
			oTask.setDefaultCategory(3);
			oTask.setProject(p_oProject);
			return oTask;
		}

		CItem person(String p_strID, String p_strName) {
			CItem oPerson = get(p_strID);
			oPerson.setName(p_strName);
			// For example "Eve" gives initials "EX".
			oPerson.setInitials(p_strName.substring(0, 1) + "X");
			return oPerson;
		}

		CItem effort(String p_strID, CItem p_oTask, CItem p_oPerson, int p_iPause, String p_strDescription) {
			CItem oEffort = get(p_strID);
			oEffort.setTask(p_oTask);
			oEffort.setPerson(p_oPerson);
			// set() leaves the MILLISECOND field from Calendar.getInstance() as it was. The begin
			// time therefore carries a sub-second part, which the millisecond comparison in the
			// first test also checks.
			oEffort.m_oBegin.set(2024, Calendar.MARCH, 4, 9, 30, 0);
			oEffort.setDuration(90);
			oEffort.setCategory(3);
			oEffort.setPauseDuration(p_iPause);
			oEffort.setDescription(p_strDescription);
			return oEffort;
		}

		/**
		 * Projects, tasks, efforts and persons share one ID space, so an ID used for two kinds of
		 * object yields the same CItem.
		 */
		public Project createProject(String p_strID) {
			return get(p_strID);
		}

		public Task createTask(String p_strID) {
			return get(p_strID);
		}

		public IEffortEx createEffort(String p_strID) {
			return get(p_strID);
		}

		public Person createPerson(String p_strID) {
			return get(p_strID);
		}
	}

	/** One plain object that serves as project, task, person or effort. */
	private static class CItem implements Project, Task, Person, IEffortEx {
		/**
		 * m_strShortName backs both initials and short name.
		 */
		String m_strID, m_strName = "", m_strFirstName = "", m_strShortName = "", m_strDescription = "", m_strSecurityID = "";
		/**
		 * -1 marks a category that is not set; duration and pause start at 0.
		 */
		int m_iDefaultCategory = -1, m_iDuration, m_iPause, m_iCategory = -1;
		Project m_oProject;
		Task m_oTask;
		Person m_oPerson;
		Calendar m_oBegin = Calendar.getInstance();

		CItem(String p_strID) {
			m_strID = p_strID;
		}

		/**
		 * A one-element Vector, the form the service setters take.
		 */
		Vector<CItem> toVector() {
			return new Vector<CItem>(List.of(this));
		}

		public String getID() { return m_strID; }
		public void setID(String p_strID) { m_strID = p_strID; }
		public String getName() { return m_strName; }
		public void setName(String p_strName) { m_strName = p_strName; }
		public String getFirstName() { return m_strFirstName; }
		public void setFirstName(String p_strFirstName) { m_strFirstName = p_strFirstName; }
		public String getInitials() { return m_strShortName; }
		public void setInitials(String p_strInitials) { m_strShortName = p_strInitials; }
		public String getShortName() { return m_strShortName; }
		public void setShortName(String p_strShortName) { m_strShortName = p_strShortName; }
		public String getDescription() { return m_strDescription; }
		public void setDescription(String p_strDescription) { m_strDescription = p_strDescription; }
		public String getSecurityID() { return m_strSecurityID; }
		public int getDefaultCategory() { return m_iDefaultCategory; }
		public void setDefaultCategory(int p_iCategory) { m_iDefaultCategory = p_iCategory; }
		public void setProject(Project p_oProject) { m_oProject = p_oProject; }
		/**
		 * Both accessors copy the calendar, so neither the caller nor the item can change the
		 * other's instance; effort() writes to m_oBegin directly instead.
		 */
		public Calendar getBegin() { return (Calendar) m_oBegin.clone(); }
		public void setBegin(Calendar p_oBegin) { m_oBegin = (Calendar) p_oBegin.clone(); }
		public int getDuration() { return m_iDuration; }
		public void setDuration(int p_iDuration) { m_iDuration = p_iDuration; }
		public int getCategory() { return m_iCategory; }
		public void setCategory(int p_iCategory) { m_iCategory = p_iCategory; }
		public Person getPerson() { return m_oPerson; }
		public void setPerson(Person p_oPerson) { m_oPerson = p_oPerson; }
		public Task getTask() { return m_oTask; }
		public void setTask(Task p_oTask) { m_oTask = p_oTask; }
		public int getPauseDuration() { return m_iPause; }
		public void setPauseDuration(int p_iPause) { m_iPause = p_iPause; }
	}
}
