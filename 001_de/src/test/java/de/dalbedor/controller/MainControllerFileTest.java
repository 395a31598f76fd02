/*
 * Drives MainController's work file handlers through GuiDriver and checks the file on disk, the
 * loaded model and the DataMask flags isFileOpened, isViewOpened and madeChanges. The static
 * helpers newWorkfile, closeDiscarding and addModel are shared with the other MainController
 * tests. A test creates a file, may add a project, a task and an effort, and tearDown closes the
 * file without saving, which brings the shared program back to the start screen. Modal dialogs
 * opened by a handler are filled in and confirmed from the test thread while the handler waits on
 * the Swing thread.
 */
package de.dalbedor.controller;

import static de.dalbedor.controller.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.DefaultTask;
import de.dalbedor.model.ObjectFactoryImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.DataMask;
import de.dalbedor.view.CMainWindow;
import de.dalbedor.view.QuickBar;
import de.dalbedor.view.dialogs.file.CDlgFileCreateWorkfile;
import de.dalbedor.view.dialogs.file.CDlgFileShowProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.HideableDockWindow;

/**
 * The work file jobs of MainController: start, create, open, close, save, save as, properties
 * and exit, with the dirty flag and the status mask they rest on.
 */
@Timeout(120)
class MainControllerFileTest {

	/** Creates a work file through File > New as a user fills the dialog in. */
	static File newWorkfile(String p_strName) throws Exception {
		// The nanoTime prefix gives each call a new name in the temporary home.
		File oFile = file(p_strName);
		// The handler is only started, not awaited, because it blocks in the modal dialog until a
		// button is clicked.
		FutureTask<Void> oHandler = start(MainController::incomingFileCreateWorkfile);
		CDlgFileCreateWorkfile oDialog = waitFor(CDlgFileCreateWorkfile.class);
		edtRun(() -> {
			// The fields are used by position: first name, name, short name, path.
			// createWorkfileWritesFileAndShowsAView checks the first two through getFirstName and
			// getName.
			java.util.List<JTextField> oFields = find(oDialog, JTextField.class);
			oFields.get(0).setText("Ada");
			oFields.get(1).setText("Lovelace");
			oFields.get(2).setText("AL");
			// typed without the extension
			oFields.get(3).setText(oFile.getPath());
		});
		click(oDialog, "BUTTON_CREATE");
		finish(oHandler);
		// The program adds ".fred" to the typed path, so the returned file is the one written.
		return new File(oFile.getPath() + ".fred");
	}

	/** Closes the open work file, discarding changes. */
	static void closeDiscarding() throws Exception {
		FutureTask<Void> oHandler = start(MainController::incomingFileClose);
		// The question only comes when there are changes. Waiting for a box that never shows would
		// fail after the 20-second wait in waitFor.
		if (edt(() -> mc().getCurrentStatusMask().madeChanges))
			answer(MessageBox.EButton.NO);
		finish(oHandler);
	}

	/** Adds a project with a default task and an effort through the model, as QuickBar does. */
	static CEffortImpl addModel() throws Exception {
		// The whole setup runs in one call on the Swing thread, where the tree and the views are
		// updated.
		return edt(() -> {
			CProjectImpl oProject = CProjectImpl.create();
			oProject.setName("Apollo");
			ProjectList.getInstance().addProject(oProject, true);
			// Each model change is followed by its update message. Such messages set madeChanges,
			// as modelChangesMarkTheFileChangedButPersonsDoNot shows.
			mc().notifyControllers(MainController.EUpdateMessage.ProjectCreated, Collections.singleton(oProject));
			CTaskImpl oTask = CTaskImpl.create();
			oTask.setName("Design");
			oTask.setShortName("DES");
			oProject.addTask(oTask, true);
			mc().notifyControllers(MainController.EUpdateMessage.TasksCreated, Collections.singleton(oTask));
			// The effort created below belongs to the default task, so the default task is set
			// first.
			DefaultTask.set(oTask);
			CEffortImpl oEffort = CEffortImpl.create();
			// The 30 minutes are the base of the duration sums in MainControllerModelTest.
			oEffort.setDuration(30);
			oEffort.setApproved(true);
			ProjectList.getInstance().addEffort(oEffort);
			mc().notifyControllers(MainController.EUpdateMessage.EffortsCreated, Collections.singleton(oEffort));
			return oEffort;
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		// Every test ends on the start screen, so the next test starts without an open file.
		closeDiscarding();
	}

	@Test
	void startShowsStartScreenAndOnlyFileCommands() throws Exception {
		assertTrue(edt(() -> mc().getMainWindow().isShowing()));
		// This only holds because every earlier test closed its file in tearDown.
		assertEquals(CMainWindow.EWindowContent.StartScreen, edt(() -> mc().getContent()));
		DataMask oMask = edt(() -> mc().getCurrentStatusMask());
		assertFalse(oMask.isFileOpened);
		assertFalse(oMask.isViewOpened);
		assertFalse(oMask.madeChanges);
	}

	@Test
	void createWorkfileWritesFileAndShowsAView() throws Exception {
		File oFile = newWorkfile("create");
		assertTrue(oFile.isFile());
		assertEquals(oFile.getPath(), mc().getPathToWorkFile());
		assertEquals("Lovelace", mc().getUser().getName());
		assertEquals(CMainWindow.EWindowContent.Views, edt(() -> mc().getContent()));
		DataMask oMask = edt(() -> mc().getCurrentStatusMask());
		// Creating opens a first view, and a fresh file still counts as unchanged.
		assertTrue(oMask.isFileOpened && oMask.isViewOpened);
		assertFalse(oMask.madeChanges);
	}

	@Test
	void modelChangesMarkTheFileChangedButPersonsDoNot() throws Exception {
		newWorkfile("dirty");
		// Creating a person touches the model but must not set madeChanges.
		edtRun(() -> ObjectFactoryImpl.createPersonImpl("M-other"));
		assertFalse(edt(() -> mc().getCurrentStatusMask().madeChanges));
		// from another thread, as the replication thread does
		Thread oThread = new Thread(() -> mc().notifyControllers(MainController.EUpdateMessage.EffortsUpdated, Collections.emptySet()));
		oThread.start();
		oThread.join();
		// This empty run on the Swing thread lets any work the notification queued there finish
		// before madeChanges is read.
		edtRun(() -> { });
		assertTrue(edt(() -> mc().getCurrentStatusMask().madeChanges));
		// Saving clears madeChanges.
		call(MainController::incomingFileSaveWorkfile);
		assertFalse(edt(() -> mc().getCurrentStatusMask().madeChanges));
	}

	@Test
	void savedFileOpensAgainWithModelUserQuickbarAndViews() throws Exception {
		File oFile = newWorkfile("roundtrip");
		CEffortImpl oEffort = addModel();
		// A second view and a quickbar on the right border give the reopened file more to restore.
		call(MainController::incomingViewNewView);
		call(MainController::incomingViewQuickbarRight);
		call(MainController::incomingFileSaveWorkfile);
		call(MainController::incomingFileClose);
		// Closing drops the user and the default task, so the values checked after opening come
		// from the file.
		assertNull(mc().getUser());
		assertFalse(DefaultTask.isSet());
		// The quickbar is docked at the top before opening, so RIGHT afterwards can only come from
		// the file.
		call(MainController::incomingViewQuickbarTop);

		FutureTask<Void> oHandler = start(MainController::incomingFileOpenWorkfile);
		choose(oFile);
		finish(oHandler);

		assertEquals("Ada", mc().getUser().getFirstName());
		CProjectImpl oProject = ProjectList.getInstance().getProjectIterator().next();
		assertEquals("Apollo", oProject.getName());
		assertEquals("Design", DefaultTask.get().getName());
		assertSame(oProject, DefaultTask.getProject());
		// Looking the effort up by its old ID shows that IDs survive saving and loading.
		assertEquals(30, ObjectFactoryImpl.findEffort(oEffort.getID()).getDuration());
		assertEquals(HideableDockWindow.EDockBorder.RIGHT, QuickBar.getInstance().getDockBorder());
		assertEquals(1, view().getEffortVector().size());
		// A file that was just opened counts as unchanged.
		assertFalse(edt(() -> mc().getCurrentStatusMask().madeChanges));
		// both views came back
		call(MainController::incomingViewCloseView);
		assertTrue(edt(() -> mc().getCurrentStatusMask().isViewOpened));
		// The first close left one view open; the second closes the last one.
		call(MainController::incomingViewCloseView);
		assertFalse(edt(() -> mc().getCurrentStatusMask().isViewOpened));
	}

	@Test
	void closeAsksForChangesAndCancelKeepsTheFile() throws Exception {
		newWorkfile("close");
		addModel();
		FutureTask<Void> oHandler = start(MainController::incomingFileClose);
		// CANCEL stops the close and keeps the file open.
		answer(MessageBox.EButton.CANCEL);
		finish(oHandler);
		assertTrue(edt(() -> mc().getCurrentStatusMask().isFileOpened));
		oHandler = start(MainController::incomingFileClose);
		// YES closes the file after the question.
		answer(MessageBox.EButton.YES);
		finish(oHandler);
		assertEquals(CMainWindow.EWindowContent.StartScreen, edt(() -> mc().getContent()));
		// After closing, ProjectList.getInstance returns null, so code run from the start screen
		// cannot rely on a project list.
		assertNull(ProjectList.getInstance());
	}

	@Test
	void saveAsMovesTheFile() throws Exception {
		File oOld = newWorkfile("old");
		addModel();
		// The name already ends in ".fred", and the assertion below expects the path unchanged.
		File oNew = file("new.fred");
		FutureTask<Void> oHandler = start(MainController::incomingFileSaveWorkfileAs);
		choose(oNew);
		finish(oHandler);
		assertEquals(oNew.getPath(), mc().getPathToWorkFile());
		assertTrue(Files.readString(oNew.toPath()).contains("Apollo"));
		// The old file still holds its last saved state, which never contained the project.
		assertFalse(Files.readString(oOld.toPath()).contains("Apollo"));
		// Saving under a new name also clears madeChanges.
		assertFalse(edt(() -> mc().getCurrentStatusMask().madeChanges));
	}

	@Test
	void propertiesShowTheFile() throws Exception {
		newWorkfile("props");
		FutureTask<Void> oHandler = start(MainController::incomingFileShowProperties);
		click(waitFor(CDlgFileShowProperties.class), "BUTTON_CLOSE");
		finish(oHandler);
	}

	@Test
	void openingABrokenFileShowsAnErrorAndStaysOnTheStartScreen() throws Exception {
		File oBroken = file("broken.fred");
		// A small well-formed document that the program rejects, as the error box answered below
		// shows.
		Files.writeString(oBroken.toPath(), "<fredworkfile version=\"2\"><projectlist/></fredworkfile>");
		FutureTask<Void> oHandler = start(MainController::incomingFileOpenWorkfile);
		// choose fails if the chooser's preselected filter would hide this existing ".fred" file.
		choose(oBroken);
		answer(MessageBox.EButton.OK);
		finish(oHandler);
		assertEquals(CMainWindow.EWindowContent.StartScreen, edt(() -> mc().getContent()));
		assertFalse(edt(() -> mc().getCurrentStatusMask().isFileOpened));
	}

	@Test
	@SuppressWarnings("removal")
	void exitAsksForChangesAndEndsOnlyWhenAllowed() throws Exception {
		newWorkfile("exit");
		addModel();
		// The tray's exit asks the same question, and CANCEL stops it.
		FutureTask<Void> oHandler = start(TrayIconController::incomingExit);
		answer(MessageBox.EButton.CANCEL);
		finish(oHandler);
		assertTrue(edt(() -> mc().getCurrentStatusMask().isFileOpened));

		SecurityManager oOld = System.getSecurityManager();
		// Every permission is allowed, but System.exit becomes a SecurityException that carries
		// the status. This makes the exit visible without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p_oPermission) {
			}

			@Override
			public void checkExit(int p_iStatus) {
				throw new SecurityException("exit " + p_iStatus);
			}
		});
		try {
			FutureTask<Void> oExitHandler = start(MainController::incomingFileExit);
			// NO exits without saving.
			answer(MessageBox.EButton.NO);
			// The exception comes from the handler on the Swing thread. FutureTask's get wraps it
			// in an ExecutionException, whose cause carries the message checked next.
			Exception oExit = assertThrows(Exception.class, () -> finish(oExitHandler));
			assertTrue(String.valueOf(oExit.getCause()).contains("exit 0"));
			// The work file path is already cleared when exit is called.
			assertNull(mc().getPathToWorkFile());
		} finally {
			// Restoring the old manager in finally keeps the exit rule from outliving this test.
			System.setSecurityManager(oOld);
		}
	}
}
