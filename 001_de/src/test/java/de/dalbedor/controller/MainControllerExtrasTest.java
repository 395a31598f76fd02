/*
 * Drives MainController's extras, help, tray and window-close handlers through GuiDriver and then
 * checks settings, files and window state. All tests share the one program that GuiDriver starts.
 * A test that opens a dialog starts the handler, waits for the dialog, fills it in and confirms
 * it, and then waits for the handler with finish. tearDown closes any work file without saving and
 * clears both paths in GlobalSettings, so each test starts from the same state.
 */
package de.dalbedor.controller;

import static de.dalbedor.controller.GuiDriver.*;
import static de.dalbedor.controller.MainControllerFileTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.resources.GlobalSettings;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.CDlgExtrasGlobalSettings;
import de.dalbedor.view.dialogs.CDlgExtrasOptions;
import de.dalbedor.view.dialogs.help.CDlgHelpQuickStart;
import de.dalbedor.view.dialogs.help.CDlgHelpShowAbout;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.CLinkText;

/**
 * The extras, help, tray and window jobs of MainController.
 */
@Timeout(120)
class MainControllerExtrasTest {

	@AfterEach
	void tearDown() throws Exception {
		closeDiscarding();
		GlobalSettings.setManualPath("");
		GlobalSettings.setPDFReaderPath("");
		// The tray toggle hides a visible window, so it is only called when an earlier test left
		// the window hidden.
		if (!mc().getMainWindow().isVisible())
			call(TrayIconController::incomingToggleVisibility);
	}

	@Test
	void languageSwitchesAtOnceAndIsSaved() throws Exception {
		// The settings file lies under the temporary home that GuiDriver set as user.home.
		File oSettings = new File(HOME, ".fred/settings.xml");
		call(MainController::incomingExtrasLanguageGerman);
		assertEquals(Locale.GERMAN, LabelsCore.getLocale());
		// The German text is kept so that after switching back the test can show that the labels
		// changed, not only the locale.
		String strGerman = Labels.get("BUTTON_CREATE");
		// The file is read right after the call, so the language must be saved at once.
		assertTrue(Files.readString(oSettings.toPath()).contains("GERMAN"));
		call(MainController::incomingExtrasLanguageEnglish);
		assertEquals(Locale.ENGLISH, LabelsCore.getLocale());
		assertNotEquals(strGerman, Labels.get("BUTTON_CREATE"));
		assertTrue(Files.readString(oSettings.toPath()).contains("ENGLISH"));
	}

	@Test
	void optionsChangeTheUserAndMarkTheFileChanged() throws Exception {
		newWorkfile("options");
		FutureTask<Void> oHandler = start(MainController::incomingExtrasOptions);
		CDlgExtrasOptions oDialog = waitFor(CDlgExtrasOptions.class);
		// The first text field is the first name, as the assertion on getFirstName shows.
		edtRun(() -> find(oDialog, JTextField.class).get(0).setText("Grace"));
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals("Grace", mc().getUser().getFirstName());
		assertTrue(edt(() -> mc().getCurrentStatusMask().madeChanges));
	}

	@Test
	void globalSettingsAreSavedByTheirDialog() throws Exception {
		FutureTask<Void> oHandler = start(MainController::incomingExtrasGlobalSettings);
		CDlgExtrasGlobalSettings oDialog = waitFor(CDlgExtrasGlobalSettings.class);
		edtRun(() -> {
			// Both controls are picked by position: the fifth radio button and the second text
			// field. Reordering the dialog changes what this test sets.
			find(oDialog, JRadioButton.class).get(4).doClick();
			find(oDialog, JTextField.class).get(1).setText("/opt/reader");
		});
		click(oDialog, "BUTTON_SUBMIT");
		finish(oHandler);
		assertEquals("/opt/reader", GlobalSettings.getPDFReaderPath());
		// The path must reach the settings file, not only GlobalSettings in memory.
		assertTrue(Files.readString(new File(HOME, ".fred/settings.xml").toPath()).contains("/opt/reader"));
	}

	@Test
	void userGuideStartsTheReaderOffTheSwingThreadAndReportsFailures() throws Exception {
		File oMarker = file("manual.pdf");
		GlobalSettings.setManualPath(oMarker.getPath());
		// "touch" stands in for the PDF reader; it creates the manual file it is given
		GlobalSettings.setPDFReaderPath("touch");
		call(MainController::incomingHelpShowHelp);
		// call has returned while the reader may still run, so the test polls up to 100 times 50
		// ms, about five seconds.
		for (int i = 0; i < 100 && !oMarker.exists(); i++)
			Thread.sleep(50);
		assertTrue(oMarker.exists());

		// A path in the home folder where nothing exists cannot be run.
		GlobalSettings.setPDFReaderPath(new File(HOME, "no-reader").getPath());
		call(MainController::incomingHelpShowHelp);
		// The box is answered after call has returned, so the handler itself did not block on it.
		answer(MessageBox.EButton.OK);
	}

	@Test
	void quickStartAndAboutAreShownAndAboutsLinkOpensTheBrowser() throws Exception {
		call(MainController::incomingHelpQuickstart);
		// call returned while the quick start dialog was still showing; its hide button closes it.
		click(waitFor(CDlgHelpQuickStart.class), "BUTTON_HIDE_WINDOW");
		// a script on the PATH (see the pom) stands in for the desktop's browser
		File oBrowser = new File("target/test-browser/xdg-open");
		File oOpened = new File(oBrowser.getParentFile(), "opened");
		oBrowser.getParentFile().mkdirs();
		String strOpened = "\"" + oOpened.getAbsolutePath() + "\"";
		// The script writes to a temporary file and then renames it, so the poll below never reads
		// a half-written file.
		Files.writeString(oBrowser.toPath(), "#!/bin/sh\necho \"$@\" > " + strOpened + ".tmp\nmv " + strOpened + ".tmp " + strOpened + "\n");
		oBrowser.setExecutable(true);
		// A leftover file from an earlier run would let the poll pass at once.
		oOpened.delete();
		FutureTask<Void> oHandler = start(MainController::incomingHelpShowAbout);
		CDlgHelpShowAbout oDialog = waitFor(CDlgHelpShowAbout.class);
		CLinkText oLink = edt(() -> find(oDialog, CLinkText.class).get(0));
		// A single left-button click is dispatched straight to the link on the Swing thread.
		edtRun(() -> oLink.dispatchEvent(new MouseEvent(oLink, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		for (int i = 0; i < 100 && !oOpened.exists(); i++)
			Thread.sleep(50);
		// trim drops the newline that echo writes.
		assertEquals("http://www.project-site.example", Files.readString(oOpened.toPath()).trim());
		// click matches either a label key or the button's literal text, so "Text.OK" can be
		// either.
		click(oDialog, "Text.OK");
		finish(oHandler);
	}

	@Test
	void trayTogglesTheWindowAndMessagesBringItBack() throws Exception {
		newWorkfile("tray");
		call(TrayIconController::incomingToggleVisibility);
		assertFalse(edt(() -> mc().getMainWindow().isVisible()));
		// a message box needs the main window
		FutureTask<Void> oHandler = start(MainController::incomingTaskCreateTask);
		answer(MessageBox.EButton.OK);
		finish(oHandler);
		assertTrue(edt(() -> mc().getMainWindow().isVisible()));
	}

	@Test
	void closeBoxTakesTheExitWay() throws Exception {
		newWorkfile("closebox");
		addModel();
		// The event is sent on the Swing thread from start, because the close handling opens a
		// modal question.
		FutureTask<Void> oHandler = start(() -> mc().getMainWindow()
				.dispatchEvent(new WindowEvent(mc().getMainWindow(), WindowEvent.WINDOW_CLOSING)));
		// addModel left changes, so closing asks first, and CANCEL must keep the program and the
		// file open.
		answer(MessageBox.EButton.CANCEL);
		finish(oHandler);
		assertTrue(edt(() -> mc().getMainWindow().isShowing()));
		assertTrue(edt(() -> mc().getCurrentStatusMask().isFileOpened));
	}
}
