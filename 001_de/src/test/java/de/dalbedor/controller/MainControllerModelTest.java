/*
 * Tests MainController's project, task, effort, view and quickbar handlers through GuiDriver on a
 * saved work file. setUp creates the file and adds the project Apollo, the default task Design and
 * one approved 30-minute effort. It then saves, so madeChanges starts false, and selects the
 * project so the shown view lists its efforts. Each test runs a handler, answers its dialog or
 * message box, and checks the model through ProjectList, ObjectFactoryImpl and DefaultTask. It
 * also checks the project tree, the view's effort list, the statistics and the status mask.
 * tearDown closes without saving.
 */
package de.dalbedor.controller;

import static de.dalbedor.controller.GuiDriver.*;
import static de.dalbedor.controller.MainControllerFileTest.*;
import static org.junit.jupiter.api.Assertions.*;

import de.dalbedor.model.AFilter;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CProjectTreeModel;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.DefaultTask;
import de.dalbedor.model.ObjectFactoryImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.DataMask;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.CProjectTree;
import de.dalbedor.view.QuickBar;
import de.dalbedor.view.dialogs.CDlgViewCustomizeColumns;
import de.dalbedor.view.dialogs.effort.CDlgEffortEditEffort;
import de.dalbedor.view.dialogs.effort.CDlgEffortExportEfforts;
import de.dalbedor.view.dialogs.project.CDlgProjectCreate;
import de.dalbedor.view.dialogs.quickbar.CDlgQuickbarReallocate;
import de.dalbedor.view.dialogs.project.CDlgProjectProperties;
import de.dalbedor.view.dialogs.task.CDlgTaskCreateTask;
import de.dalbedor.view.dialogs.task.CDlgTaskProperties;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.button.CFramelessButton;
import net.weldenex.mscl.mwt.widgets.inputcontols.CTimeDurationEditField;
import net.weldenex.mscl.mwt.widgets.HideableDockWindow;

/**
 * The project, task, effort, view and quickbar jobs of MainController on an open work file.
 */
@Timeout(120)
class MainControllerModelTest {

	/**
	 * The effort from setUp; tests compare against it after edits and deletes.
	 */
	private CEffortImpl m_oEffort;

	/** The ID of the first effort. */
	private static String s_strFirstID;

	@BeforeEach
	void setUp() throws Exception {
		newWorkfile("model");
		m_oEffort = addModel();
		// Kept in a static field so that the static addEffort can find the first effort by its ID.
		s_strFirstID = m_oEffort.getID();
		// Because setUp saves, changed() later reports only what the test itself did.
		call(MainController::incomingFileSaveWorkfile);
		// the view shows the efforts of the selected tree nodes
		select(project());
	}

	@AfterEach
	void tearDown() throws Exception {
		closeDiscarding();
	}

	private static CProjectImpl project() {
		// Takes the first project, which is Apollo unless a test removed it.
		return ProjectList.getInstance().getProjectIterator().next();
	}

	private static boolean changed() throws Exception {
		return edt(() -> mc().getCurrentStatusMask().madeChanges);
	}

	/** @return True if the tree of the shown view has a node for the object. */
	private static boolean inTree(Object p_oObject) throws Exception {
		return edt(() -> {
			JTree oTree = mc().getMainWindow().getCurrentView().getTree().getProjectTree();
			CProjectTreeModel oModel = (CProjectTreeModel) oTree.getModel();
			// findNode returns null when no node holds the object.
			return oModel.findNode((DefaultMutableTreeNode) oModel.getRoot(), p_oObject) != null;
		});
	}

	/** Adds an effort of the default task that starts with the first one. */
	private static CEffortImpl addEffort(int p_iDuration) throws Exception {
		return edt(() -> {
			CEffortImpl oEffort = CEffortImpl.create();
			// The new effort starts at the same time as the first one, so the two overlap. The
			// collision tests depend on this.
			oEffort.setBegin(ObjectFactoryImpl.findEffort(MainControllerModelTest.s_strFirstID).getBegin());
			oEffort.setDuration(p_iDuration);
			oEffort.setApproved(true);
			ProjectList.getInstance().addEffort(oEffort);
			// Without this message, the view and the collision checks would not hear of the new
			// effort.
			mc().notifyControllers(MainController.EUpdateMessage.EffortsCreated, Collections.singleton(oEffort));
			return oEffort;
		});
	}

	@Test
	void projectCreateAddsOneProjectToModelAndTree() throws Exception {
		FutureTask<Void> oHandler = start(MainController::incomingProjectCreate);
		CDlgProjectCreate oDialog = waitFor(CDlgProjectCreate.class);
		edtRun(() -> find(oDialog, JTextField.class).get(0).setText("Gemini"));
		click(oDialog, "BUTTON_CREATE");
		finish(oHandler);
		assertEquals(2, ProjectList.getInstance().getProjectCount());
		// The new project is the second entry in the combo box model, after Apollo.
		CProjectImpl oNew = (CProjectImpl) ProjectList.getInstance().getProjectComboBoxModel().getElementAt(1);
		assertEquals("Gemini", oNew.getName());
		// findProject by ID returns the same instance, so the new project was registered with the
		// factory.
		assertSame(oNew, ObjectFactoryImpl.findProject(oNew.getID()));
		assertTrue(inTree(oNew));
		assertTrue(changed());
	}

	@Test
	void projectPropertiesRenameAndCloseTheProject() throws Exception {
		select(project());
		FutureTask<Void> oHandler = start(MainController::incomingProjectProperties);
		CDlgProjectProperties oDialog = waitFor(CDlgProjectProperties.class);
		edtRun(() -> {
			find(oDialog, JTextField.class).get(0).setText("Mercury");
			// The first check box marks the project as closed.
			find(oDialog, JCheckBox.class).get(0).setSelected(true);
		});
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals("Mercury", project().getName());
		assertTrue(project().isClosed());
		// a closed project keeps no default task
		assertFalse(DefaultTask.isSet());
		assertTrue(changed());
		// The status mask must also show the closed project, since enable methods read their state
		// from it.
		assertTrue(edt(() -> mc().getCurrentStatusMask().isProjectClosed));
	}

	@Test
	void projectCloseAsksFirst() throws Exception {
		select(project());
		FutureTask<Void> oHandler = start(MainController::incomingProjectClose);
		// NO leaves the project open.
		answer(MessageBox.EButton.NO);
		finish(oHandler);
		assertFalse(project().isClosed());
		oHandler = start(MainController::incomingProjectClose);
		// YES closes it and marks the file changed.
		answer(MessageBox.EButton.YES);
		finish(oHandler);
		assertTrue(project().isClosed());
		assertTrue(changed());
	}

	@Test
	void projectDeleteRemovesProjectTasksEffortsAndDefaultTask() throws Exception {
		CProjectImpl oProject = project();
		select(oProject);
		FutureTask<Void> oHandler = start(MainController::incomingProjectDeleteProject);
		answer(MessageBox.EButton.YES);
		finish(oHandler);
		assertEquals(0, ProjectList.getInstance().getProjectCount());
		// Deleting the project also deletes its task and that task's effort, and clears the
		// default task.
		assertNull(ObjectFactoryImpl.findEffort(m_oEffort.getID()));
		assertFalse(DefaultTask.isSet());
		assertFalse(inTree(oProject));
		// The view had only the project's effort, so it is now empty.
		assertEquals(0, view().getEffortVector().size());
	}

	@Test
	void taskCreateNeedsAProjectAndTheFirstTaskBecomesTheDefaultTask() throws Exception {
		select(project());
		call(() -> {
			// Runs on the Swing thread through call. It leaves no project and no default task.
			ProjectList.getInstance().removeProject(project());
			DefaultTask.set(null);
		});
		FutureTask<Void> oHandler = start(MainController::incomingTaskCreateTask);
		// Without a project, the handler only shows a message box.
		answer(MessageBox.EButton.OK);
		finish(oHandler);

		call(() -> {
			CProjectImpl oProject = CProjectImpl.create();
			oProject.setName("Vostok");
			ProjectList.getInstance().addProject(oProject, true);
			mc().notifyControllers(MainController.EUpdateMessage.ProjectCreated, Collections.singleton(oProject));
		});
		// The new project is selected so that the task is created in it.
		select(project());
		oHandler = start(MainController::incomingTaskCreateTask);
		CDlgTaskCreateTask oDialog = waitFor(CDlgTaskCreateTask.class);
		edtRun(() -> {
			find(oDialog, JTextField.class).get(0).setText("Launch");
			find(oDialog, JTextField.class).get(1).setText("LAU");
		});
		click(oDialog, "BUTTON_CREATE");
		finish(oHandler);
		CTaskImpl oTask = project().getTaskIterator().next();
		assertEquals("Launch", oTask.getName());
		// The first task of a project becomes the default task.
		assertSame(oTask, DefaultTask.get());
		assertTrue(inTree(oTask));
	}

	@Test
	void taskDefaultTaskMovesTheDefault() throws Exception {
		CTaskImpl oOld = DefaultTask.get();
		CTaskImpl oTask = edt(() -> {
			CTaskImpl oNew = CTaskImpl.create();
			oNew.setName("Review");
			oNew.setShortName("REV");
			project().addTask(oNew, true);
			mc().notifyControllers(MainController.EUpdateMessage.TasksCreated, Collections.singleton(oNew));
			return oNew;
		});
		select(oTask);
		call(MainController::incomingTaskDefaultTask);
		assertSame(oTask, DefaultTask.get());
		// The default task is marked with a star in its toString, and the old one loses the star.
		assertTrue(oTask.toString().contains("*") && !oOld.toString().contains("*"));
		assertTrue(changed());
	}

	@Test
	void taskDeleteRemovesTheTaskAndItsEfforts() throws Exception {
		CTaskImpl oTask = DefaultTask.get();
		select(oTask);
		FutureTask<Void> oHandler = start(MainController::incomingTaskDeleteTask);
		answer(MessageBox.EButton.YES);
		finish(oHandler);
		assertEquals(0, project().getTaskCount());
		assertFalse(DefaultTask.isSet());
		assertNull(ObjectFactoryImpl.findEffort(m_oEffort.getID()));
		assertFalse(inTree(oTask));
		// Field 0 of the project statistic falls from 1 to 0 once the task's only effort is gone.
		assertEquals(0, project().getStatistic().getFieldValue(0));
	}

	@Test
	void taskPropertiesRenameTheTask() throws Exception {
		select(DefaultTask.get());
		FutureTask<Void> oHandler = start(MainController::incomingTaskProperties);
		CDlgTaskProperties oDialog = waitFor(CDlgTaskProperties.class);
		edtRun(() -> find(oDialog, JTextField.class).get(0).setText("Drafting"));
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals("Drafting", DefaultTask.get().getName());
		assertTrue(changed());
	}

	@Test
	void effortCreateNeedsADefaultTaskAndAddsTheEffort() throws Exception {
		CTaskImpl oTask = DefaultTask.get();
		DefaultTask.set(null);
		FutureTask<Void> oHandler = start(MainController::incomingEffortCreateEffort);
		// Without a default task, the handler only shows a message box.
		answer(MessageBox.EButton.OK);
		finish(oHandler);
		// Field 0 of the task statistic stays 1, so no effort was added.
		assertEquals(1, oTask.getStatistic().getFieldValue(0));

		DefaultTask.set(oTask);
		oHandler = start(MainController::incomingEffortCreateEffort);
		CDlgEffortEditEffort oDialog = waitFor(CDlgEffortEditEffort.class);
		// 45 * 60 seconds make 45 minutes.
		edtRun(() -> find(oDialog, CTimeDurationEditField.class).get(0).setSecondsCount(45 * 60));
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals(2, oTask.getStatistic().getFieldValue(0));
		// Field 1 sums the minutes: 30 from setUp plus 45 gives 75.
		assertEquals(75, oTask.getStatistic().getFieldValue(1));
		assertEquals(2, view().getEffortVector().size());
		assertTrue(changed());
	}

	@Test
	void effortEditChangesTheDuration() throws Exception {
		// Row 0 is the only row, the effort from setUp.
		selectRows(0, 0);
		FutureTask<Void> oHandler = start(MainController::incomingEffortEditEffort);
		CDlgEffortEditEffort oDialog = waitFor(CDlgEffortEditEffort.class);
		edtRun(() -> find(oDialog, CTimeDurationEditField.class).get(0).setSecondsCount(90 * 60));
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals(90, m_oEffort.getDuration());
		// The edit replaces the 30 minutes, so the project's field 1 is 90, not 120.
		assertEquals(90, project().getStatistic().getFieldValue(1));
		assertTrue(changed());
	}

	@Test
	void effortDeleteRemovesTheSelectedEfforts() throws Exception {
		addEffort(10);
		// With the second effort there are two rows, and both are selected.
		selectRows(0, 1);
		FutureTask<Void> oHandler = start(MainController::incomingEffortDeleteEfforts);
		answer(MessageBox.EButton.YES);
		finish(oHandler);
		assertEquals(0, view().getEffortVector().size());
		assertEquals(0, project().getStatistic().getFieldValue(0));
		assertNull(ObjectFactoryImpl.findEffort(m_oEffort.getID()));
	}

	@Test
	void showCollisionsOpensAViewOfTheCollidingEfforts() throws Exception {
		addEffort(10);
		// The two efforts start at the same time, so the first one collides.
		assertTrue(m_oEffort.isColliding());
		CViewController oFirst = view();
		// The row is looked up rather than assumed, since the view holds two efforts.
		int iRow = oFirst.getEffortVector().indexOf(m_oEffort);
		selectRows(iRow, iRow);
		call(MainController::incomingEffortShowCollidators);
		CViewController oCollisions = view();
		assertNotSame(oFirst, oCollisions);
		assertEquals(Labels.get("VIEW_NAME_COLLISIONS"), oCollisions.getName());
		// The new collision view holds the selected effort and the one it overlaps.
		assertEquals(2, oCollisions.getEffortVector().size());
	}

	@Test
	void exportWritesHtmlAndCsvOfTheView() throws Exception {
		// The quotes in the name test the CSV quoting below.
		edtRun(() -> DefaultTask.get().setName("Say \"hi\""));
		for (CDlgEffortExportEfforts.EExportFormat eFormat : CDlgEffortExportEfforts.EExportFormat.values()) {
			File oTarget = file("export");
			FutureTask<Void> oHandler = start(MainController::incomingEffortExportEfforts);
			JFileChooser oChooser = waitFor(JFileChooser.class);
			// The selected filter decides the export format.
			edtRun(() -> oChooser.setFileFilter(eFormat == CDlgEffortExportEfforts.EExportFormat.HTML
					? CDlgEffortExportEfforts.CHTMLFileFilter.INSTANCE : CDlgEffortExportEfforts.CCSVFileFilter.INSTANCE));
			choose(oTarget);
			finish(oHandler);
			String strText = Files.readString(new File(oTarget.getPath() + "." + eFormat.name().toLowerCase()).toPath());
			assertTrue(strText.contains("Apollo"), strText);
			// a quote inside a CSV field is doubled
			if (eFormat == CDlgEffortExportEfforts.EExportFormat.CSV)
				assertTrue(strText.contains("\"Say \"\"hi\"\"\""), strText);
		}
	}

	@Test
	void filterTakesAnySetAcceptanceAndThePauseIntoAccount() throws Exception {
		AFilter oFilter = edt(() -> {
			// The filter counts efforts of any acceptance state, as long as one is set, up to an
			// end time 45 minutes after the first effort starts.
			AFilter oNew = AFilter.createDefaultFilter(CProjectTree.ETreeType.ShowTasks);
			oNew.setUseThisFilter(true);
			// accepted or rejected, as long as a state is set
			oNew.setRelevantMaskBit(AFilter.BIT_ACCEPTED, false);
			Calendar oEnd = (Calendar) m_oEffort.getBegin().clone();
			oEnd.add(Calendar.MINUTE, 45);
			oNew.setEnd(oEnd);
			return oNew;
		});
		// The 30-minute effort ends inside the filter, so it is counted.
		assertEquals(1, edt(() -> ProjectList.getInstance().getContainedEfforts(oFilter).getEffortCount()));
		// 30 minutes of work and 30 of pause end after the filter's end
		edtRun(() -> m_oEffort.setPauseDuration(30));
		// Adding 30 minutes of pause moves its end to 60 minutes, past the filter's end.
		assertEquals(0, edt(() -> ProjectList.getInstance().getContainedEfforts(oFilter).getEffortCount()));
	}

	@Test
	void rejectAndAcceptChangeTheSelectedEfforts() throws Exception {
		CEffortImpl oOther = addEffort(10);
		selectRows(0, 0);
		// the collision view shows efforts of any acceptance
		call(MainController::incomingEffortShowCollidators);
		selectRows(0, 1);
		call(MainController::incomingEffortDiscardEfforts);
		assertEquals(CEffortImpl.EAccepted.NotAccepted, oOther.getAccepted());
		// Field 4 of the project statistic then counts both efforts as rejected.
		assertEquals(2, project().getStatistic().getFieldValue(4));
		assertTrue(changed());
		call(MainController::incomingEffortAcceptEfforts);
		assertEquals(CEffortImpl.EAccepted.Accepted, m_oEffort.getAccepted());
		assertEquals(0, project().getStatistic().getFieldValue(4));
		// After accepting, field 4 drops to 0 and field 3 holds the same two efforts.
		assertEquals(2, project().getStatistic().getFieldValue(3));
	}

	@Test
	void viewsCanBeAddedDuplicatedRenamedAndClosed() throws Exception {
		CViewController oFirst = view();
		call(MainController::incomingViewDuplicateView);
		CViewController oCopy = view();
		assertNotSame(oFirst, oCopy);
		// The duplicate's name starts with the original view's name.
		assertTrue(oCopy.getName().startsWith(oFirst.getName()));

		FutureTask<Void> oHandler = start(MainController::incomingViewCustomizeColumns);
		CDlgViewCustomizeColumns oDialog = waitFor(CDlgViewCustomizeColumns.class);
		// The first text field of the customize dialog holds the view's name.
		edtRun(() -> find(oDialog, JTextField.class).get(0).setText("Mine"));
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals("Mine", view().getName());

		call(MainController::incomingViewNewView);
		assertNotSame(oCopy, view());
		// Three closes remove the original view, the renamed copy and the new view.
		for (int i = 0; i < 3; i++)
			call(MainController::incomingViewCloseView);
		DataMask oMask = edt(() -> mc().getCurrentStatusMask());
		assertTrue(oMask.isFileOpened);
		assertFalse(oMask.isViewOpened);
		// views are kept by the partial save, not marked as changes
		assertFalse(oMask.madeChanges);
	}

	@Test
	void quickbarCanBeHiddenAndDocked() throws Exception {
		boolean bVisible = QuickBar.getInstance().isVisible();
		// This call only toggles visibility.
		call(MainController::incomingViewQuickbar);
		assertNotEquals(bVisible, QuickBar.getInstance().isVisible());
		// Docking the quickbar at a border also shows it again.
		call(MainController::incomingViewQuickbarLeft);
		assertEquals(HideableDockWindow.EDockBorder.LEFT, QuickBar.getInstance().getDockBorder());
		assertTrue(QuickBar.getInstance().isVisible());
		call(MainController::incomingViewQuickbarBottom);
		assertEquals(HideableDockWindow.EDockBorder.BOTTOM, QuickBar.getInstance().getDockBorder());
		// The quickbar ends at the top, and none of these moves marks the file changed.
		call(MainController::incomingViewQuickbarTop);
		assertFalse(changed());
	}

	@Test
	void quickbarReallocateCancelKeepsTheRunningTime() throws Exception {
		QuickBar oBar = QuickBar.getInstance();
		// Recording is started so that reallocating has a running time to work on.
		edtRun(oBar::startRecording);
		try {
			// The button is found by its tooltip, the label "Quickbar.Reallocate".
			CFramelessButton oButton = edt(() -> find(oBar, CFramelessButton.class).stream()
					.filter(oCandidate -> Labels.get("Quickbar.Reallocate").equals(oCandidate.getToolTipText())).findFirst().get());
			// The click is sent from start because the reallocate dialog is modal.
			FutureTask<Void> oHandler = start(() -> oButton.dispatchEvent(
					new MouseEvent(oButton, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
			CDlgQuickbarReallocate oDialog = waitFor(CDlgQuickbarReallocate.class);
			// the work duration
			edtRun(() -> find(oDialog, CTimeDurationEditField.class).get(0).setSecondsCount(1800));
			click(oDialog, "BUTTON_CANCEL");
			finish(oHandler);
			// After cancelling, the running time stays below 60, far from the 1800 entered, so
			// nothing was moved.
			assertTrue(edt(oBar::getCurrentDuration) < 60);
		} finally {
			// Recording is stopped in finally, so it does not run on into later tests.
			edtRun(() -> oBar.stopRecording(true));
		}
	}

	@Test
	void statusMaskFollowsTheSelection() throws Exception {
		select(project());
		DataMask oMask = edt(() -> mc().getCurrentStatusMask());
		// With the project selected, the user counts as its project leader, and no task is
		// selected.
		assertTrue(oMask.isProjectSelected && oMask.isUserProjectLeader && !oMask.isTaskSelected);
		assertTrue(oMask.isOpenLocalProjectAvailable);
		assertFalse(oMask.isOpenTeamProjectAvailable);
		select(DefaultTask.get());
		selectRows(0, 0);
		oMask = edt(() -> mc().getCurrentStatusMask());
		// One row selected gives isEffortSelected without areMultipleEffortsSelected.
		assertTrue(oMask.isTaskSelected && oMask.isEffortSelected && !oMask.areMultipleEffortsSelected);
		// The single effort overlaps nothing, so it is not a colliding selection.
		assertFalse(oMask.isCollidingEffortSelected);
	}
}
