/*
 * Test support for loading the app's own Commands.xml and layout files: load puts the resource
 * folder on the thread's context class loader, reads the commands through TestCommandController
 * and then the layouts through TestLayoutController, which is given the command list. The command
 * controller records each invoke call and answers each enable method from a Mask, a set of the
 * enable method names that should return true; setting m_oFailure makes those calls throw instead.
 * Initialising the class registers TestLabels with LabelsCore once for all tests that use it.
 */
package com.weldenex.ixml.commands;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;
import com.weldenex.ixml.commands.menu.IXMLMenuBar;
import com.weldenex.ixml.commands.menu.MenuCompFactory;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * What the commands tests share: the app's cfg files, a mask, a command and a layout controller
 * that offer every method the cfg files name, and labels whose German text is "&amp;" + id.
 */
public final class CommandFixture {

	/** The app's resources; the cfg files lie in res/cfg, the icons in res/images/commands. */
	static final Path RESOURCES = Paths.get("../001_de/src/main/resources");

	/** A mask: the names of the enable methods that say yes. */
	public static final class Mask {
		/**
		 * Names of the enable methods that return true for this mask; every other enable method
		 * returns false.
		 */
		final Set<String> mf_aTrue;

		/**
		 * Duplicate names collapse in the set; no names gives a mask that answers no to
		 * everything.
		 */
		Mask(String... p_astrTrue) {
			mf_aTrue = new HashSet<String>(Arrays.asList(p_astrTrue));
		}
	}

	static final Mask NONE = new Mask();
	/**
	 * Names all twelve enable methods of TestCommandController, so each of them returns true with
	 * this mask.
	 */
	static final Mask ALL = new Mask("enableFileSaveWorkfile", "enableProjectClose", "enableProjectBroadcast",
			"isProjectSelected", "enableTaskBroadcastTask", "isTaskSelected", "enableEffortEditEffort", "enableEffortShowCollisions",
			"isEffortSelected", "enableEffortCollectEfforts", "isWorkfileOpened", "isViewOpened");

	static {
		// Runs once when the class is initialised, before load or a mask can be used through it; a
		// LocaleLoadException makes the class fail to initialise, so no test runs without labels.
		try {
			LabelsCore.addLabelGroup(new TestLabels());
		} catch (LabelGroup.LocaleLoadException oException) {
			throw new ExceptionInInitializerError(oException);
		}
	}

	private CommandFixture() {
	}

	/** Loads the commands and a layout file of the app, with the icons on the class path. */
	static TestLayoutController load(String p_strLayoutFile) throws Exception {
		Thread oThread = Thread.currentThread();
		ClassLoader oOld = oThread.getContextClassLoader();
		// The new loader asks its parent, the old context loader, first and then the resource
		// folder, so files under res/images/commands can be found by name while loading.
		oThread.setContextClassLoader(new URLClassLoader(new URL[] { RESOURCES.toUri().toURL() }, oOld));
		try {
			TestCommandController oCommands = new TestCommandController();
			// Commands first, because loadLayouts is given the loaded command list.
			oCommands.m_aCommands = oCommands.loadCommands(Files.newInputStream(RESOURCES.resolve("res/cfg/Commands.xml")));
			TestLayoutController oLayouts = new TestLayoutController(oCommands);
			oLayouts.m_oLayouts = oLayouts.loadLayouts(Files.newInputStream(RESOURCES.resolve("res/cfg/" + p_strLayoutFile)),
					oCommands.m_aCommands);
			return oLayouts;
		} finally {
			// Restored even when loading throws, so the extra loader does not stay on this thread
			// for later tests.
			oThread.setContextClassLoader(oOld);
		}
	}

	/** Offers every invoke, state and enable method that Commands.xml names. */
	public static class TestCommandController extends BaseCommandController<Mask> {
		/**
		 * Messages from both error methods in call order; tests expect it empty for the app's
		 * files.
		 */
		final List<String> m_aErrors = new ArrayList<String>();
		final List<String> m_aInvoked = new ArrayList<String>();
		/**
		 * Exceptions handed to handleInvokationException.
		 */
		final List<Exception> m_aHandled = new ArrayList<Exception>();
		List<Command<Mask>> m_aCommands;
		/**
		 * When set, run and check throw it before recording or answering, so a failing call leaves
		 * m_aInvoked unchanged.
		 */
		RuntimeException m_oFailure;
		/**
		 * Read by getStateViewQuickbar and flipped by each invokeViewQuickbar that gets past run.
		 */
		boolean m_bQuickbar;

		/**
		 * The two texts are the prefixes that the invoke and state methods below start with.
		 */
		TestCommandController() {
			super(Mask.class, "invoke", "getState");
		}

		Command<Mask> command(String p_strID) {
			// First command with that id; Optional.get throws NoSuchElementException when none has
			// it, which fails the calling test.
			return m_aCommands.stream().filter(c -> c.mf_strID.equals(p_strID)).findFirst().get();
		}

		public void handleInvokationException(Exception p_oException) { m_aHandled.add(p_oException); }
		public void error(String p_strErrorMessage) { m_aErrors.add(p_strErrorMessage); }
		public void error(Exception p_oException) { m_aErrors.add(p_oException.toString()); }

		private void run(String p_strID) {
			if (m_oFailure != null) throw m_oFailure;
			m_aInvoked.add(p_strID);
		}

		private boolean check(Mask p_oMask, String p_strName) {
			if (m_oFailure != null) throw m_oFailure;
			return p_oMask.mf_aTrue.contains(p_strName);
		}

		/**
		 * run comes first, so a set m_oFailure throws before the state flips.
		 */
		public void invokeViewQuickbar() { run("ViewQuickbar"); m_bQuickbar = !m_bQuickbar; }
		public boolean getStateViewQuickbar() { return m_bQuickbar; }
		/**
		 * Each remaining invoke method only records its id, the method name without "invoke"; with
		 * ViewQuickbar there are 46 of them.
		 */
		public void invokeFileCreateWorkfile() { run("FileCreateWorkfile"); }
		public void invokeFileOpenWorkfile() { run("FileOpenWorkfile"); }
		public void invokeFileClose() { run("FileClose"); }
		public void invokeFileSaveWorkfile() { run("FileSaveWorkfile"); }
		public void invokeFileSaveWorkfileAs() { run("FileSaveWorkfileAs"); }
		public void invokeFileShowProperties() { run("FileShowProperties"); }
		public void invokeFileExit() { run("FileExit"); }
		public void invokeViewQuickbarLeft() { run("ViewQuickbarLeft"); }
		public void invokeViewQuickbarTop() { run("ViewQuickbarTop"); }
		public void invokeViewQuickbarRight() { run("ViewQuickbarRight"); }
		public void invokeViewQuickbarBottom() { run("ViewQuickbarBottom"); }
		public void invokeViewNewView() { run("ViewNewView"); }
		public void invokeViewDuplicateView() { run("ViewDuplicateView"); }
		public void invokeViewCloseView() { run("ViewCloseView"); }
		public void invokeViewCustomizeColumns() { run("ViewCustomizeColumns"); }
		public void invokeProjectCreate() { run("ProjectCreate"); }
		public void invokeProjectClose() { run("ProjectClose"); }
		public void invokeProjectDeleteProject() { run("ProjectDeleteProject"); }
		public void invokeProjectSubscribeProject() { run("ProjectSubscribeProject"); }
		public void invokeProjectBroadcastProject() { run("ProjectBroadcastProject"); }
		public void invokeProjectProperties() { run("ProjectProperties"); }
		public void invokeTaskCreateTask() { run("TaskCreateTask"); }
		public void invokeTaskDefaultTask() { run("TaskDefaultTask"); }
		public void invokeTaskDeleteTask() { run("TaskDeleteTask"); }
		public void invokeTaskSubscribeTask() { run("TaskSubscribeTask"); }
		public void invokeTaskBroadcastTask() { run("TaskBroadcastTask"); }
		public void invokeTaskProperties() { run("TaskProperties"); }
		public void invokeEffortCreateEffort() { run("EffortCreateEffort"); }
		public void invokeEffortEditEffort() { run("EffortEditEffort"); }
		public void invokeEffortDeleteEfforts() { run("EffortDeleteEfforts"); }
		public void invokeEffortShowCollisions() { run("EffortShowCollisions"); }
		public void invokeEffortExportEfforts() { run("EffortExportEfforts"); }
		public void invokeEffortAcceptEfforts() { run("EffortAcceptEfforts"); }
		public void invokeEffortRejectEfforts() { run("EffortRejectEfforts"); }
		public void invokeEffortReplicateEfforts() { run("EffortReplicateEfforts"); }
		public void invokeEffortCollectEfforts() { run("EffortCollectEfforts"); }
		public void invokeExtrasLanguageEnglish() { run("ExtrasLanguageEnglish"); }
		public void invokeExtrasLanguageGerman() { run("ExtrasLanguageGerman"); }
		public void invokeExtrasOptions() { run("ExtrasOptions"); }
		public void invokeExtrasGlobalSettings() { run("ExtrasGlobalSettings"); }
		public void invokeHelpShowHelp() { run("HelpShowHelp"); }
		public void invokeHelpQuickstart() { run("HelpQuickstart"); }
		public void invokeHelpShowAbout() { run("HelpShowAbout"); }
		public void invokeToggleVisibility() { run("ToggleVisibility"); }
		public void invokeTrayIconCopyright() { run("TrayIconCopyright"); }
		/**
		 * Each enable method answers from the mask by its own name: enableProjectClose gives true
		 * with ALL and false with NONE.
		 */
		public boolean enableFileSaveWorkfile(Mask p_oMask) { return check(p_oMask, "enableFileSaveWorkfile"); }
		public boolean enableProjectClose(Mask p_oMask) { return check(p_oMask, "enableProjectClose"); }
		public boolean enableProjectBroadcast(Mask p_oMask) { return check(p_oMask, "enableProjectBroadcast"); }
		public boolean isProjectSelected(Mask p_oMask) { return check(p_oMask, "isProjectSelected"); }
		public boolean enableTaskBroadcastTask(Mask p_oMask) { return check(p_oMask, "enableTaskBroadcastTask"); }
		public boolean isTaskSelected(Mask p_oMask) { return check(p_oMask, "isTaskSelected"); }
		public boolean enableEffortEditEffort(Mask p_oMask) { return check(p_oMask, "enableEffortEditEffort"); }
		public boolean enableEffortShowCollisions(Mask p_oMask) { return check(p_oMask, "enableEffortShowCollisions"); }
		public boolean isEffortSelected(Mask p_oMask) { return check(p_oMask, "isEffortSelected"); }
		public boolean enableEffortCollectEfforts(Mask p_oMask) { return check(p_oMask, "enableEffortCollectEfforts"); }
		public boolean isWorkfileOpened(Mask p_oMask) { return check(p_oMask, "isWorkfileOpened"); }
		public boolean isViewOpened(Mask p_oMask) { return check(p_oMask, "isViewOpened"); }
	}

	/** Offers the enable method that the layout files name; builds its menus with plain Swing parts. */
	public static class TestLayoutController extends BaseLayoutController<Mask> {
		/**
		 * The command controller whose commands the layouts refer to.
		 */
		final TestCommandController mf_oCommands;
		final List<String> m_aErrors = new ArrayList<String>();
		Map<String, List<BaseMenuNode<Mask>>> m_oLayouts;

		/**
		 * Plain IXMLMenuBar and IXMLContextMenu objects for the menus built in tests.
		 */
		private final MenuCompFactory<Mask> mf_oFactory = new MenuCompFactory<Mask>() {
			@Override
			public IXMLMenuBar<Mask> createMenuBar() { return new IXMLMenuBar<Mask>(); }

			@Override
			public IXMLContextMenu<Mask> createContextMenu() { return new IXMLContextMenu<Mask>(); }
		};

		TestLayoutController(TestCommandController p_oCommands) {
			super(Mask.class);
			mf_oCommands = p_oCommands;
		}

		/**
		 * Builds from the layout with id "mainmenu"; m_oLayouts must have been set by loadLayouts
		 * first.
		 */
		IXMLMenuBar<Mask> menuBar() { return createMenuBar(m_oLayouts.get("mainmenu"), mf_oFactory); }
		IXMLContextMenu<Mask> contextMenu(String p_strID) { return createContextMenu(m_oLayouts.get(p_strID), mf_oFactory); }

		public void error(String p_strErrorMessage) { m_aErrors.add(p_strErrorMessage); }
		public void error(Exception p_oException) { m_aErrors.add(p_oException.toString()); }
		/**
		 * Reads the mask directly without the m_oFailure check of TestCommandController, so a set
		 * failure does not reach this method.
		 */
		public boolean isWorkfileOpened(Mask p_oMask) { return p_oMask.mf_aTrue.contains("isWorkfileOpened"); }
	}

	/** German: "&amp;" + id for every command and menu; English: two other captions. */
	private static final class TestLabels extends LabelGroup {
		TestLabels() throws LocaleLoadException {
			super("", Locale.GERMAN);
		}

		@Override
		protected InputStream getLabelsFile(Locale p_oLocale) {
			Properties oLabels = new Properties();
			if (p_oLocale.equals(Locale.GERMAN)) {
				// Keys follow the invoke methods by reflection: invokeFileExit gives key
				// "Command.FileExit" with text "&FileExit", the 6 cutting off "invoke".
				for (Method oMethod : TestCommandController.class.getMethods()) {
					if (oMethod.getName().startsWith("invoke")) {
						oLabels.setProperty("Command." + oMethod.getName().substring(6), "&" + oMethod.getName().substring(6));
					}
				}
				// Menu keys get the same form, e.g. "Menu.File" with "&File".
				for (String strMenu : new String[] { "File", "View", "Project", "Task", "Effort", "Extras", "Help",
						"ViewQuickbarPosition", "ExtrasLanguage" }) {
					oLabels.setProperty("Menu." + strMenu, "&" + strMenu);
				}
			} else {
				// Any other locale gets only these two keys, with the marker in other places than
				// the German texts.
				oLabels.setProperty("Menu.File", "Fi&les");
				oLabels.setProperty("Command.FileExit", "E&xit now");
			}
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			try {
				// Written as an XML properties file into memory; storeToXML declares IOException,
				// which a byte array stream does not throw.
				oLabels.storeToXML(oOut, null);
			} catch (IOException oException) {
				throw new UncheckedIOException(oException);
			}
			return new ByteArrayInputStream(oOut.toByteArray());
		}

		@Override
		protected InputStream getNeutralLabelsFile() {
			return null;
		}
	}
}
