/*
 * Runs the team features of MainController end to end against a separate server process, which the
 * class starts once and destroys after the last test. The real dialogs are driven through the
 * statically imported GUI helpers. Each GUI job follows the same order: select the object, start
 * the controller handler as a FutureTask, wait for its dialog, fill it in on the event thread,
 * click a button by its label key, then finish the task. The helpers build on each other: leader
 * broadcasts from a file it saves and closes, member subscribes the project and all its tasks in a
 * new file, and replicate and collect carry one effort from member to leader. The ProjectList
 * singleton, the controller and DefaultTask are shared between steps, and tearDown calls
 * closeDiscarding after every test.
 */
package de.dalbedor.controller;

import static de.dalbedor.controller.GuiDriver.*;
import static de.dalbedor.controller.MainControllerFileTest.*;
import static org.junit.jupiter.api.Assertions.*;

import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.DefaultTask;
import de.dalbedor.model.ObjectFactoryImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.effort.CDlgEffortCollectEffortsProjects;
import de.dalbedor.view.dialogs.effort.CDlgEffortCollectNotification;
import de.dalbedor.view.dialogs.effort.CDlgEffortReplicateNotification;
import de.dalbedor.view.dialogs.project.CDlgProjectBroadcastProject;
import de.dalbedor.view.dialogs.project.CDlgProjectSubscribeProjectURL;
import de.dalbedor.view.dialogs.task.CDlgTaskSubscribeTaskList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.weldenex.mscl.mwt.MessageBox;

/**
 * The server jobs of MainController (broadcast, subscribe, replicate, collect, close) between a
 * leader's and a member's work file, against the stand-in server stubs/ReplicationServer.java.
 */
@Timeout(180)
class MainControllerServerTest {

	/**
	 * Server process shared by all tests of the class; its output stream is read once to learn its
	 * address.
	 */
	private static Process s_oServer;

	/**
	 * Address prefix of the server; slot() appends a unique path to it for each project.
	 */
	private static String s_strBase;

	@BeforeAll
	static void startServer() throws Exception {
		// Launches the JVM of the running test with the server's .java source file as its
		// argument, resolved against the module folder; stderr is merged into the stream read
		// below.
		s_oServer = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				new File("../stubs/ReplicationServer.java").getAbsolutePath(), "0").redirectErrorStream(true).start();
		// Blocks until the server prints its first line; only that line is read.
		String strLine = new BufferedReader(new InputStreamReader(s_oServer.getInputStream())).readLine();
		s_strBase = strLine.substring(strLine.indexOf("http://"));
	}

	@AfterAll
	static void stopServer() {
		s_oServer.destroy();
	}

	@AfterEach
	void tearDown() throws Exception {
		// Runs after every test, so a failing test still leaves the controller without a workfile
		// open for the next one.
		closeDiscarding();
	}

	/** @return A project slot of its own on the server. */
	private static URL slot() throws Exception {
		// The nanoTime suffix gives every call its own path, so tests never see each other's
		// projects, and a slot nobody broadcast to serves as an unknown URL.
		return new URL(s_strBase + "p" + System.nanoTime());
	}

	private static CProjectImpl project() {
		// Takes the first project of the singleton list; the tests keep one project per file, and
		// an empty list makes next() throw NoSuchElementException.
		return ProjectList.getInstance().getProjectIterator().next();
	}

	/** Types a URL into the URL box of a dialog. */
	private static void typeURL(java.awt.Container p_oDialog, URL p_oURL) throws Exception {
		// Writes into the editor of the first editable combo box, on the event thread; get()
		// throws if the dialog has none.
		edtRun(() -> ((JTextField) find(p_oDialog, JComboBox.class).stream().filter(JComboBox::isEditable).findFirst().get()
				.getEditor().getEditorComponent()).setText(p_oURL.toString()));
	}

	/** Broadcasts the selected project with all its tasks (Project > Broadcast). */
	private static void broadcast(URL p_oURL) throws Exception {
		// The handler works on the current selection, so the project is selected before it starts.
		select(project());
		FutureTask<Void> oHandler = start(MainController::incomingProjectBroadcastProject);
		CDlgProjectBroadcastProject oDialog = waitFor(CDlgProjectBroadcastProject.class);
		typeURL(oDialog, p_oURL);
		edtRun(() -> {
			// Selects every row of the dialog's first list, so all tasks are broadcast with the
			// project.
			JList<?> oTasks = find(oDialog, JList.class).get(0);
			oTasks.setSelectionInterval(0, oTasks.getModel().getSize() - 1);
		});
		click(oDialog, "BUTTON_BROADCAST");
		finish(oHandler);
	}

	/** A leader's file with a broadcast project, saved and closed. */
	private static File leader(URL p_oURL) throws Exception {
		// The file is saved before closing, so the broadcast state is still there when a test
		// reopens it.
		File oFile = newWorkfile("leader");
		addModel();
		broadcast(p_oURL);
		call(MainController::incomingFileSaveWorkfile);
		call(MainController::incomingFileClose);
		return oFile;
	}

	/** Subscribes the project at the URL (Project > Subscribe). */
	private static void subscribe(URL p_oURL) throws Exception {
		// Connecting reads the project at the typed URL into the current workfile.
		FutureTask<Void> oHandler = start(MainController::incomingProjectSubscribeProject);
		CDlgProjectSubscribeProjectURL oDialog = waitFor(CDlgProjectSubscribeProjectURL.class);
		typeURL(oDialog, p_oURL);
		click(oDialog, "BUTTON_CONNECT");
		finish(oHandler);
	}

	/** A member's new file that subscribed the project and all its tasks. */
	private static void member(URL p_oURL) throws Exception {
		// The project must be subscribed before its tasks can be picked, and it is selected so the
		// task dialog lists its tasks.
		newWorkfile("member");
		subscribe(p_oURL);
		select(project());
		FutureTask<Void> oHandler = start(MainController::incomingTaskSubscribeTask);
		CDlgTaskSubscribeTaskList oDialog = waitFor(CDlgTaskSubscribeTaskList.class);
		edtRun(() -> {
			JList<?> oTasks = find(oDialog, JList.class).get(0);
			oTasks.setSelectionInterval(0, oTasks.getModel().getSize() - 1);
		});
		click(oDialog, "BUTTON_SUBSCRIBE");
		finish(oHandler);
	}

	/** The member records an effort and replicates it (Effort > Replicate). */
	private static CEffortImpl replicate() throws Exception {
		// The effort is made on the event thread: DefaultTask decides which task it is booked on,
		// and the EffortsCreated notice lets the views show it before the row is selected.
		CEffortImpl oEffort = edt(() -> {
			DefaultTask.set(project().getTaskIterator().next());
			CEffortImpl oNew = CEffortImpl.create();
			oNew.setDuration(20);
			oNew.setApproved(true);
			ProjectList.getInstance().addEffort(oNew);
			mc().notifyControllers(MainController.EUpdateMessage.EffortsCreated, Collections.singleton(oNew));
			return oNew;
		});
		select(project());
		// Assumes the new effort is the first row of the selected project's view.
		selectRows(0, 0);
		FutureTask<Void> oHandler = start(MainController::incomingEffortReplicateEfforts);
		// A successful replicate shows a notice that has to be closed before the handler can
		// finish.
		click(waitFor(CDlgEffortReplicateNotification.class), "BUTTON_CLOSE");
		finish(oHandler);
		return oEffort;
	}

	/** The leader collects the efforts of the shown project (Effort > Collect). */
	private static void collect(boolean p_bShowCollected) throws Exception {
		select(project());
		FutureTask<Void> oHandler = start(MainController::incomingEffortCollectEfforts);
		CDlgEffortCollectEffortsProjects oDialog = waitFor(CDlgEffortCollectEffortsProjects.class);
		click(oDialog, "BUTTON_SUBMIT");
		CDlgEffortCollectNotification oNotice = waitFor(CDlgEffortCollectNotification.class);
		// The notice's first check box decides whether the collected efforts are shown afterwards;
		// the test passes true and then expects the collected view.
		edtRun(() -> find(oNotice, JCheckBox.class).get(0).setSelected(p_bShowCollected));
		click(oNotice, "BUTTON_CLOSE");
		finish(oHandler);
	}

	@Test
	void broadcastProjectMakesTheProjectAndItsTasksTeamObjects() throws Exception {
		URL oURL = slot();
		newWorkfile("broadcast");
		addModel();
		broadcast(oURL);
		assertTrue(project().isBroadcasted());
		assertEquals(oURL, project().getServerURL());
		// The server URL is also remembered in the controller's URL list.
		assertTrue(mc().getURLList().contains(oURL));
		assertTrue(DefaultTask.get().isBroadcasted());
		assertTrue(edt(() -> mc().getCurrentStatusMask().isOpenTeamTaskAvailable));
		assertTrue(edt(() -> mc().getCurrentStatusMask().madeChanges));
	}

	@Test
	void broadcastTaskSendsALaterTaskToTheProjectsServer() throws Exception {
		URL oURL = slot();
		newWorkfile("broadcasttask");
		addModel();
		broadcast(oURL);
		CTaskImpl oTask = edt(() -> {
			CTaskImpl oNew = CTaskImpl.create();
			oNew.setName("Test");
			oNew.setShortName("TST");
			project().addTask(oNew, true);
			mc().notifyControllers(MainController.EUpdateMessage.TasksCreated, Collections.singleton(oNew));
			return oNew;
		});
		select(oTask);
		// No URL is typed here: the task goes to the server that its project was broadcast to.
		FutureTask<Void> oHandler = start(MainController::incomingTaskBroadcastTask);
		CDlgProjectBroadcastProject oDialog = waitFor(CDlgProjectBroadcastProject.class);
		click(oDialog, "BUTTON_BROADCAST");
		finish(oHandler);
		assertTrue(oTask.isBroadcasted());

		call(MainController::incomingFileSaveWorkfile);
		// The member subscribes every task on the server, so a count of 2 includes the task added
		// after the project was broadcast.
		member(oURL);
		assertEquals(2, project().getTaskCount());
	}

	@Test
	void subscribeProjectAddsItOnceAsATeamProject() throws Exception {
		URL oURL = slot();
		leader(oURL);
		newWorkfile("subscriber");
		subscribe(oURL);
		assertEquals(1, ProjectList.getInstance().getProjectCount());
		assertEquals("Apollo", project().getName());
		assertTrue(project().isSubscibed());
		assertEquals(oURL, project().getServerURL());
		// Subscribing the same URL a second time must not add a second copy of the project.
		subscribe(oURL);
		assertEquals(1, ProjectList.getInstance().getProjectCount());
	}

	@Test
	void subscribeTaskAddsThePickedTasks() throws Exception {
		URL oURL = slot();
		leader(oURL);
		member(oURL);
		CTaskImpl oTask = project().getTaskIterator().next();
		assertEquals("Design", oTask.getName());
		assertTrue(oTask.isSubscibed());
		// The subscribed task is registered in the object factory under its ID as the same
		// instance.
		assertSame(oTask, ObjectFactoryImpl.findTask(oTask.getID()));
	}

	@Test
	void replicatedEffortsReachTheLeaderWhoCollectsThem() throws Exception {
		URL oURL = slot();
		File oLeader = leader(oURL);
		member(oURL);
		CEffortImpl oEffort = replicate();
		assertTrue(oEffort.isReplicated());
		// sent already: nothing goes out again and no notice is shown
		selectRows(0, 0);
		// call is used without answering a dialog, because an effort that was already replicated
		// goes out neither again nor with a notice.
		call(MainController::incomingEffortReplicateEfforts);
		closeDiscarding();

		// The leader's saved file is reopened through the open dialog, with choose picking the
		// file.
		FutureTask<Void> oHandler = start(MainController::incomingFileOpenWorkfile);
		choose(oLeader);
		finish(oHandler);
		collect(true);

		CEffortImpl oCollected = ObjectFactoryImpl.findEffort(oEffort.getID());
		assertEquals(20, oCollected.getDuration());
		assertEquals("Lovelace", oCollected.getPerson().getName());
		// The member set the effort approved, yet it arrives on the leader's side as not yet
		// accepted.
		assertEquals(CEffortImpl.EAccepted.NotYetAccepted, oCollected.getAccepted());
		assertEquals(Labels.get("VIEW_NAME_COLLECTED"), view().getName());
		assertEquals(1, view().getEffortVector().size());
		assertEquals(2, project().getStatistic().getFieldValue(0));

		// a later collect keeps what the leader has changed
		edtRun(() -> {
			// The leader edits the collected effort; the second collect must keep both changes
			// rather than overwrite them with the member's 20.
			oCollected.setDuration(10);
			oCollected.setDescription("checked");
		});
		collect(false);
		assertEquals(10, oCollected.getDuration());
		assertEquals("checked", oCollected.getDescription());
	}

	@Test
	void closingABroadcastProjectClosesItOnTheServer() throws Exception {
		URL oURL = slot();
		File oLeader = leader(oURL);
		FutureTask<Void> oHandler = start(MainController::incomingFileOpenWorkfile);
		choose(oLeader);
		finish(oHandler);
		select(project());
		oHandler = start(MainController::incomingProjectClose);
		// Closing asks for confirmation, which is answered YES.
		answer(MessageBox.EButton.YES);
		finish(oHandler);
		assertTrue(project().isClosed());
		closeDiscarding();

		// the server answers "closed" to the member now
		newWorkfile("late");
		FutureTask<Void> oSubscribe = start(MainController::incomingProjectSubscribeProject);
		CDlgProjectSubscribeProjectURL oDialog = waitFor(CDlgProjectSubscribeProjectURL.class);
		typeURL(oDialog, oURL);
		click(oDialog, "BUTTON_CONNECT");
		// The server now refuses the subscription, and the message box this shows is answered OK.
		answer(MessageBox.EButton.OK);
		finish(oSubscribe);
		assertEquals(0, ProjectList.getInstance().getProjectCount());
	}

	@Test
	void anUnknownServerUrlShowsAnErrorAndChangesNothing() throws Exception {
		newWorkfile("unknown");
		FutureTask<Void> oHandler = start(MainController::incomingProjectSubscribeProject);
		CDlgProjectSubscribeProjectURL oDialog = waitFor(CDlgProjectSubscribeProjectURL.class);
		typeURL(oDialog, slot());
		click(oDialog, "BUTTON_CONNECT");
		// Nothing was broadcast to this fresh slot, so connecting shows an error that is answered
		// OK.
		answer(MessageBox.EButton.OK);
		finish(oHandler);
		assertEquals(0, ProjectList.getInstance().getProjectCount());
		// A failed subscribe must leave the file unchanged, so the save flag stays off.
		assertFalse(edt(() -> mc().getCurrentStatusMask().madeChanges));
	}
}
