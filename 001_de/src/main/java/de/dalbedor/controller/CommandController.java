package de.dalbedor.controller;

import com.weldenex.ixml.commands.BaseCommandController;
import com.weldenex.ixml.commands.BaseLayoutController;
import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;
import com.weldenex.ixml.commands.menu.MenuCompFactory;
import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.resources.DataMask;
import de.dalbedor.resources.Shout;
import de.dalbedor.view.CContextMenu;
import de.dalbedor.view.CMenuBar;
import de.dalbedor.view.QuickBar;

import java.util.List;
import java.util.Map;

/**
 * The CommandController manages the MenuBar, ContextMenu and the Toolbar.
 * It contains Logik to create the GUI items of the three components.
 * 
 * In ContextMenu, MenuBar and Toolbar are basically buttons with icons.
 * You do not have to worry about connecting buttons, icons and commands.
 * 
 * Please put all concrete "Commands", also called "Functions" (!!),
 * in this class, or in a correspondent InnerClass Class
 * (here: InnerCommandController). This nessecary, as method like:
 * <code>invokeViewQuickbar</code> are called by <b>Reflection, during 
 * the proccess of creating the Layout</b>, so they have to be located
 * in this class! The same applies for method like:
 * <code>getStateViewQuickbar</code>.
 */
public class CommandController {
	
	//prefixes for method names in "BaseController"
	/**
	 * The prefix for "?invokers?" or "actions".
	 */
	private static final String INVOKE_PREFIX = "invoke";
	/**
	 * The prefix for "?state-handlers?" (where the return-type is boolean)
	 * or "stateproviders".
	 */
	private static final String TOGGLE_STATE_PREFIX = "getState";
	
	/**
	 * The file, that contains the commands, and the information about them.
	 */
	private static final String COMMANDS_FILE = "cfg/Commands.xml";
	
	
	/**
	 * Hold path to layout file. The actual layout file is choosen according if
	 * fred is running on MacOS or not.
	 */
	private static String LAYOUT_FILE;
	
	static {
		
		// Chosen once during class loading, so the layout file stays fixed for the whole run.
		if(SystemInfo.OSTYPE == SystemInfo.EOSType.MacOS) {
			LAYOUT_FILE = "cfg/LayoutMacOS.xml";
		} else {
			LAYOUT_FILE = "cfg/Layout.xml";
		}
		
	}
	
	/**
	 * The identifier, to get the main menubar (the only
	 * menubar that is possible), simply do: getMenu(MAINMENU_LAYOUT_ID).
	 */
	private static final String MAINMENU_LAYOUT_ID = "mainmenu";
	/**
	 * The identifier, to get the toolbar.
	 */
	private static final String MAINTOOLBAR_LAYOUT_ID = "MainToolbar";
	
	/**
	 * Returns a List, containing all the toolbar items.
	 * 
	 * @return a List that contains all the toolbar items.
	 */
	public static List<BaseLayoutController.BaseMenuNode<DataMask>> getToolbarItems() {
		// Returns null when the layout file has no entry under MAINTOOLBAR_LAYOUT_ID.
		return InnerLayoutController.INSTANCE.getToolbarItems();
	}
	
	/**
	 * This is the central command GUI "factory".
	 * If you want one command to be implemented/putted in another menu,
	 * it will simply be implemented once, more can be done in the layout
	 * XML file (note to <command-configID> id). 
	 * 
	 * For more detail see: {@link CommandController}
	 * 
	 * @param p_strID
	 *        The ID that is specified in the Layout.xml for that menu/item/submenu
	 *        (<context-menu-id>Parent-Folder</context-menu-id>).
	 * @return A JPopUpMenu, with all Commands that are specified in the menu-file,
	 *         in the right order, sorted into different groups and submenus.
	 */
	public static CContextMenu createContextMenu(final String  p_strID) {
		
		// The cast holds because FredMenuCompFactory always builds a CContextMenu.
		return (CContextMenu) InnerLayoutController.INSTANCE.createContextMenu(p_strID);
	}
	
	/**
	 * Creates the CMenuBar.
	 * 
	 * @return The CMenuBar - a CMainWindow specific subclass.
	 */
	public static CMenuBar createMenuBar() {

		// The cast holds because FredMenuCompFactory.createMenuBar always returns a CMenuBar.
		return (CMenuBar) InnerLayoutController.INSTANCE.createMenuBar();
	}
	
	
	
	

	//->------------------------------------------------------------------------
	
	
	/**
	 * The static inter class that manages the CommandController "config" and
	 * "state" file.
	 * A single instance is held in INSTANCE; its method-calls are treated as
	 * "static members of CommandController".
	 */
	public static class InnerCommandController extends BaseCommandController<DataMask> {
		
		/**
		 * Here (inside this inner class) lays the real functionality.
		 */
		private static final InnerCommandController INSTANCE = new InnerCommandController();
		
		/**
		 * This list contains all the commands for this controller.
		 * It is filled when the class is instanciated.
		 */
		final List<Command<DataMask>> mf_oCommandList;
		
		
		/**
		 * <p>
		 * Loads and sets the commands-config file.
		 * </p><p>
		 * <i>Note: This constructor is private so as not to get another instance.</i>
		 * </p>
		 */
		private InnerCommandController() {
			// The base class finds action and state methods by reflection using these prefixes, so
			// renaming an invoke or getState method cuts it off from its menu item.
			super(DataMask.class, INVOKE_PREFIX, TOGGLE_STATE_PREFIX);
			//set the commands file/path
			try {
				// This runs while INSTANCE is created during class initialisation, so a load
				// failure is rethrown as ExceptionInInitializerError; later uses of the class then
				// fail with NoClassDefFoundError.
				mf_oCommandList = loadCommands(MainController.getResLoader().loadResourceExcpt(COMMANDS_FILE));
			} catch(Exception oException) {
				throw new ExceptionInInitializerError(oException);
			}
		}
		
		
		//->------------------------------------------------------------------------
		
		
		public void handleInvokationException(final Exception p_oException) {
			// A failing menu action is only printed; it does not reach the caller or stop the
			// menu.
			Shout.printException(p_oException);
		}
		
		public void error(final String p_strErrorMessage) {
			Shout.printErr(p_strErrorMessage);
		}
		
		public void error(final Exception p_oException) {
			Shout.printException(p_oException);
		}
		
		//->------------------------------------------------------------------------
		
		/*
		 * Here follow all the so-called "methode calls" that are summoned by menu invocation.
		 * Note to use the appropriate prefix.
		 */
		
		public void invokeFileCreateWorkfile() {
			
			MainController.incomingFileCreateWorkfile();
		}
		
		public void invokeFileOpenWorkfile() {
			
			MainController.incomingFileOpenWorkfile();
		}
		
		public void invokeFileClose() {

			MainController.incomingFileClose();
		}
		
		public void invokeFileSaveWorkfile() {
			
			MainController.incomingFileSaveWorkfile();
		}
		
		public void invokeFileSaveWorkfileAs() {
			
			MainController.incomingFileSaveWorkfileAs();
		}
		
		public void invokeFileShowProperties() {
			
			MainController.incomingFileShowProperties();
		}
		
		/**
		 * Exit goes through TrayIconController so its guard against a second concurrent exit also
		 * applies to the menu.
		 */
		public void invokeFileExit() {
			
			TrayIconController.incomingExit();
		}
		
		public void invokeViewQuickbar() {
			
			MainController.incomingViewQuickbar();
		}
		
		public void invokeViewNewView() {
			
			MainController.incomingViewNewView();
		}
		
		public void invokeViewDuplicateView() {
			
			MainController.incomingViewDuplicateView();
		}
		
		public void invokeViewCloseView() {
			
			MainController.incomingViewCloseView();
		}
		
		public void invokeViewCustomizeColumns() {

			MainController.incomingViewCustomizeColumns();
		}
		
		public void invokeViewQuickbarLeft() {
			
			MainController.incomingViewQuickbarLeft();
		}
		
		public void invokeViewQuickbarTop() {
			
			MainController.incomingViewQuickbarTop();
		}
		
		public void invokeViewQuickbarRight() {
			
			MainController.incomingViewQuickbarRight();
		}
		
		public void invokeViewQuickbarBottom() {
			
			MainController.incomingViewQuickbarBottom();
		}
		
		public void invokeProjectCreate() {
			
			MainController.incomingProjectCreate();
		}
		
		public void invokeProjectClose() {
			
			MainController.incomingProjectClose();
		}
		
		public void invokeProjectDeleteProject() {
			
			MainController.incomingProjectDeleteProject();
		}
		
		public void invokeProjectSubscribeProject() {
			
			MainController.incomingProjectSubscribeProject();
		}
		
		public void invokeProjectBroadcastProject() {
			
			MainController.incomingProjectBroadcastProject();
		}
		
		public void invokeProjectProperties() {
			
			MainController.incomingProjectProperties();
		}
		
		public void invokeTaskCreateTask() {
			
			MainController.incomingTaskCreateTask();
		}
		
		public void invokeTaskDefaultTask() {
			
			MainController.incomingTaskDefaultTask();
		}
		
		public void invokeTaskDeleteTask() {
			
			MainController.incomingTaskDeleteTask();
		}
		
		public void invokeTaskSubscribeTask() {
			
			MainController.incomingTaskSubscribeTask();
		}
		
		public void invokeTaskBroadcastTask() {
			
			MainController.incomingTaskBroadcastTask();
		}
		
		public void invokeTaskProperties() {
			
			MainController.incomingTaskProperties();
		}
		
		public void invokeEffortCreateEffort() {
			
			MainController.incomingEffortCreateEffort();
		}
		
		public void invokeEffortEditEffort() {
			
			MainController.incomingEffortEditEffort();
		}

		public void invokeEffortDeleteEfforts() {
			
			MainController.incomingEffortDeleteEfforts();
		}
		
		/**
		 * Reflection looks up the invoke method's name, so the differing MainController method
		 * name does not matter here.
		 */
		public void invokeEffortShowCollisions() {
			
			MainController.incomingEffortShowCollidators();
		}
		
		public void invokeEffortExportEfforts() {
			
			MainController.incomingEffortExportEfforts();
		}
		
		public void invokeEffortAcceptEfforts() {
			
			MainController.incomingEffortAcceptEfforts();
		}
		
		/**
		 * Reflection looks up the invoke method's name, so the differing MainController method
		 * name does not matter here.
		 */
		public void invokeEffortRejectEfforts() {
			
			MainController.incomingEffortDiscardEfforts();
		}
		
		public void invokeEffortReplicateEfforts() {
			
			MainController.incomingEffortReplicateEfforts();
		}
		
		public void invokeEffortCollectEfforts() {
			
			MainController.incomingEffortCollectEfforts();
		}
		
		public void invokeExtrasLanguageEnglish() {
			
			MainController.incomingExtrasLanguageEnglish();
		}
		
		public void invokeExtrasLanguageGerman() {
			
			MainController.incomingExtrasLanguageGerman();
		}

		public void invokeExtrasOptions() {
			MainController.incomingExtrasOptions();
		}

		public void invokeExtrasGlobalSettings() {
			
			MainController.incomingExtrasGlobalSettings();
		}
		
		public void invokeHelpShowHelp() {
			
			MainController.incomingHelpShowHelp();
		}
		
		public void invokeHelpQuickstart() {
			
			MainController.incomingHelpQuickstart();
		}
		
		public void invokeHelpShowAbout() {
			
			MainController.incomingHelpShowAbout();
		}
		
		public void invokeToggleVisibility() {
			
			TrayIconController.incomingToggleVisibility();
		}
		
		public void invokeTrayIconCopyright() {
		}

		//->------------------------------------------------------------------------
		
		/*
		 * Here follow all the so-called "state-handlers" (or "stateproviders")
		 * that are summoned by (continously repeated...?) menu-"state-flag"-method invocation.
		 * => means: only "IF you need this method to decide a menu state"
		 */

		public boolean enableFileSaveWorkfile(final DataMask p_oDataMask) {
			// Saving is offered only when a file is open and it has unsaved changes.
			return (p_oDataMask.isFileOpened && p_oDataMask.madeChanges);
		}
		
		/**
		 * The only handler here that matches TOGGLE_STATE_PREFIX; it takes no DataMask and reads
		 * the bar's real visibility, so the checked state follows the bar even when it is changed
		 * elsewhere.
		 */
		public boolean getStateViewQuickbar() {
			
			return QuickBar.getInstance().isVisible();
		}
		
		/**
		 * Enables the close option.
		 * 
		 * @return True, if a project is selected, the user is its project leader
		 *         and the project is not closed yet.
		 */
		public boolean enableProjectClose(final DataMask p_oDataMask) {
			// All three must hold; a closed project, or a user who is not project leader, disables
			// the item.
			return (p_oDataMask.isProjectSelected &&
					p_oDataMask.isUserProjectLeader &&
					!p_oDataMask.isProjectClosed);
		}

		public boolean enableProjectBroadcast(final DataMask p_oDataMask) {
			return (p_oDataMask.isOpenLocalProjectAvailable);
		}

		public boolean isProjectSelected(final DataMask p_oDataMask) {
			return p_oDataMask.isProjectSelected;
		}

		public boolean enableTaskBroadcastTask(final DataMask p_oDataMask) {
			return p_oDataMask.isOpenTeamProjectAvailable;
		}
		
		public boolean isTaskSelected(final DataMask p_oDataMask) {
			return p_oDataMask.isTaskSelected;
		}

		public boolean enableEffortEditEffort(final DataMask p_oDataMask) {
			// Editing needs exactly one effort; it is disabled when several are selected.
			return (p_oDataMask.isEffortSelected && !p_oDataMask.areMultipleEffortsSelected);
		}

		public boolean enableEffortShowCollisions(final DataMask p_oDataMask) {
			return p_oDataMask.isCollidingEffortSelected;
		}

		public boolean isEffortSelected(final DataMask p_oDataMask) {
			return p_oDataMask.isEffortSelected;
		}

		public boolean enableEffortCollectEfforts(final DataMask p_oDataMask) {
			return p_oDataMask.isOpenTeamTaskAvailable;
		}
		
		
		
		
		
		public boolean isWorkfileOpened(final DataMask p_oDataMask) {
			return p_oDataMask.isFileOpened;
		}

		public boolean isViewOpened(final DataMask p_oDataMask) {
			// A view counts only while a file is open, so isViewOpened alone never enables the
			// item.
			return (p_oDataMask.isFileOpened && p_oDataMask.isViewOpened);
		}
		

	}	
	

	
	/**
	 * The static inter class that manages the CommandController layout file.
	 * A single instance is held in INSTANCE; its method-calls are treated as
	 * "static members of CommandController".
	 */
	public static class InnerLayoutController extends BaseLayoutController<DataMask> {
		
		/**
		 * Here (inside this inner class) lays the real functionality.
		 */
		private static final InnerLayoutController INSTANCE = new InnerLayoutController();
		
		/**
		 * Maps the layout ID to it corresponding layout.
		 * It is filled when the class is instantiated.
		 */
		final Map<String, List<BaseLayoutController.BaseMenuNode<DataMask>>> mf_oLayouts;
		
		
		/**
		 * <p>
		 * Loads and sets the layout-config file.
		 * </p><p>
		 * <i>Note: This constructor is private so as not to get another instance.</i>
		 * </p>
		 */
		private InnerLayoutController() {
			super(DataMask.class);
			//load the layout file, using the already loaded commands
			try {
				// Touching InnerCommandController.INSTANCE forces the commands to load first,
				// because the layouts are resolved against that list; if loading the commands
				// failed, this constructor fails too.
				mf_oLayouts = loadLayouts(MainController.getResLoader().loadResourceExcpt(LAYOUT_FILE), InnerCommandController.INSTANCE.mf_oCommandList);
			} catch(Exception oException) {
				throw new ExceptionInInitializerError(oException);
			}
		}
		
		
		//->------------------------------------------------------------------------
		
		/**
		 * <code>error(String p_strErrorMessage)</code> is declared abstract
		 * in <code>BaseLayoutController</code>. You should implement it to fit your
		 * needs, e.g. write to a logger, print it to the console or pop up a message
		 * box so that the user can see the problem.
		 * 
		 * @param p_strErrorMessage
		 *        The error message to be printed.
		 */
		public void error(final String p_strErrorMessage) {
			Shout.printErr(p_strErrorMessage);
		}
		public void error(final Exception p_oException) {
			Shout.printException(p_oException);
		}
		
		//->------------------------------------------------------------------------
		
		/**
		 * Creates the CMenuBar.
		 * 
		 * @return The CMenuBar - a CMainWindow specific subclass.
		 */
		public CMenuBar createMenuBar() {
			final List <BaseLayoutController.BaseMenuNode<DataMask>> oLayout = mf_oLayouts.get(MAINMENU_LAYOUT_ID);
			// Without the main menu there is nothing to show, so this fails hard instead of
			// returning null.
			if(oLayout == null) throw new ExceptionInInitializerError("Konnte das Main-Menü nicht finden.");
			return (CMenuBar) createMenuBar(oLayout, FredMenuCompFactory.FACTORY_INSTANCE);
		}
		
		
		/**
		 * This is the central command GUI "factory".
		 * If you want one command to be implemented/putted in another menu,
		 * it will simply be implemented once, more can be done in the layout
		 * XML file (note to <command-configID> id). 
		 * 
		 * For more detail see: {@link CommandController}
		 * 
		 * @param p_strID
		 *        The ID that is specified in the Layout.xml for that menu/item/submenu
		 *        (<context-menu-id>Parent-Folder</context-menu-id>).
		 * @return A JPopUpMenu, with all Commands that are specified in the menu-file,
		 *         in the right order, sorted into different groups and submenus.
		 */
		public CContextMenu createContextMenu(final String p_strID) {
			final List<BaseLayoutController.BaseMenuNode<DataMask>> oLayout = mf_oLayouts.get(p_strID);
			if(oLayout == null) {
				// Printed before throwing so the problem is visible even if the caller swallows
				// the error.
				Shout.print("The context menu \""+p_strID+"\" could not be loaded!");
				throw new ExceptionInInitializerError("The context menu \""+p_strID+"\" could not be loaded!");
			}
			// The cast holds because FredMenuCompFactory.createContextMenu returns a CContextMenu.
			return (CContextMenu) createContextMenu(oLayout, FredMenuCompFactory.FACTORY_INSTANCE);
		}

		/**
		 * Returns a list containing all the toolbar items.
		 * 
		 * @return List of the toolbar's menu nodes.
		 */
		public List<BaseLayoutController.BaseMenuNode<DataMask>> getToolbarItems() {
			// Null when the layout has no toolbar entry; callers must handle that.
			return mf_oLayouts.get(MAINTOOLBAR_LAYOUT_ID);
		}
		
		
		//->------------------------------------------------------------------------
		
		/*
		 * Here follow all the so-called "state-handlers" (or "stateproviders")
		 * that are summoned by (continously repeated...?) menu-"state-flag"-method invocation.
		 * => means: only "IF you need this method to decide a menu state"
		 */
		
		/**
		 * Is there a workfile opened?
		 * 
		 * @return True if there is a workfile opened.
		 */
		public boolean isWorkfileOpened(final DataMask p_oDataMask) {
			return p_oDataMask.isFileOpened;
		}
		
//->------------------------------------------------------------------------
			
			
			
			/**
			 * The static inner class, implementing the creation of the target menu objects.
			 */
			private static class FredMenuCompFactory extends MenuCompFactory<DataMask>{
				
				/**
				 * A single shared instance; the factory keeps no state.
				 */
				public static final FredMenuCompFactory FACTORY_INSTANCE = new FredMenuCompFactory();
				
				@Override
				public CMenuBar createMenuBar() {
					
					// Must stay a CMenuBar, because createMenuBar above and in CommandController
					// casts the result.
					return new CMenuBar();
				}

				public IXMLContextMenu<DataMask> createContextMenu() {
					
					// Must stay a CContextMenu, because createContextMenu casts the result.
					return new CContextMenu();
				}
				
			}//InnerLayoutController.FredMenuCompFactory (inner class)

	}//InnerLayoutController (inner class)
	
}//end CONTROLLER (CommandController)
