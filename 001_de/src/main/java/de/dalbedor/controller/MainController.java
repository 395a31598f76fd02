package de.dalbedor.controller;

import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;

import de.dalbedor.MemoryUtil;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.exceptions.CFredRuntimeException;
import de.dalbedor.exceptions.CModelException;
import de.dalbedor.filehandling.CWorkfile;
import de.dalbedor.filehandling.Export;
import de.dalbedor.filehandling.RecentFile;
import de.dalbedor.filehandling.filefilter.CWorkfileFilter;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.model.AFilter;
import de.dalbedor.model.CEffortImpl;
import de.dalbedor.model.CEffortVector;
import de.dalbedor.model.CPersonImpl;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CProjectTreeModel;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.CURLList;
import de.dalbedor.model.DefaultTask;
import de.dalbedor.model.ObjectFactoryImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.CategoryList;
import de.dalbedor.resources.Configuration;
import de.dalbedor.resources.DataMask;
import de.dalbedor.resources.GlobalSettings;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.ManualHelper;
import de.dalbedor.resources.Shout;
import de.dalbedor.servertuning.CReplicationServiceEx;
import de.dalbedor.servertuning.IEffortEx;
import de.dalbedor.view.CMainWindow;
import de.dalbedor.view.CProjectTree;
import de.dalbedor.view.CView;
import de.dalbedor.view.FredStatusBar;
import de.dalbedor.view.QuickBar;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.ADialogEx2;
import de.dalbedor.view.dialogs.CDlgExtrasGlobalSettings;
import de.dalbedor.view.dialogs.CDlgExtrasOptions;
import de.dalbedor.view.dialogs.FredMessageBox;
import de.dalbedor.view.dialogs.effort.CDlgEffortCollectEffortsProjects;
import de.dalbedor.view.dialogs.effort.CDlgEffortCollectNotification;
import de.dalbedor.view.dialogs.effort.CDlgEffortEditEffort;
import de.dalbedor.view.dialogs.effort.CDlgEffortExportEfforts;
import de.dalbedor.view.dialogs.effort.CDlgEffortReplicateNotification;
import de.dalbedor.view.dialogs.file.CDlgFileCreateWorkfile;
import de.dalbedor.view.dialogs.file.CDlgFileOpenWorkfile;
import de.dalbedor.view.dialogs.file.CDlgFileSaveWorkfileAs;
import de.dalbedor.view.dialogs.file.CDlgFileShowProperties;
import de.dalbedor.view.dialogs.help.CDlgHelpQuickStart;
import de.dalbedor.view.dialogs.help.CDlgHelpShowAbout;
import de.dalbedor.view.dialogs.project.CDlgProjectBroadcastProject;
import de.dalbedor.view.dialogs.project.CDlgProjectCreate;
import de.dalbedor.view.dialogs.project.CDlgProjectProperties;
import de.dalbedor.view.dialogs.project.CDlgProjectSubscribeProjectURL;
import de.dalbedor.view.dialogs.task.CDlgTaskCreateTask;
import de.dalbedor.view.dialogs.task.CDlgTaskProperties;
import de.dalbedor.view.dialogs.task.CDlgTaskSubscribeTaskList;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.weldenex.mscl.CResourceLoaderEx;
import net.weldenex.mscl.mwt.GUIHelper;
import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.dockpane.ITabStateListener;
import net.weldenex.mscl.mwt.widgets.HideableDockWindow;
import net.weldenex.mscl.mwt.widgets.SplashScreen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The central controller: it starts the program, holds the open work file, the user, the URL list
 * and the live view controllers, and joins the menu, toolbar, tray and view commands
 * (<code>incoming*</code>) to the dialogs, the model and the server jobs.
 * <br>
 * Menu bar and toolbar observe it; each {@link #publishStatusMask()} hands them a new
 * {@link DataMask}.
 */
public class MainController extends Observable implements MacUIListener {

	/**
	 * The messages sent to every view controller by {@link #notifyControllers(EUpdateMessage, Collection)}.
	 * Each one knows whether it stands for a change of the model, which marks the work file
	 * changed.
	 */
	public static enum EUpdateMessage {
		ProjectCreated(true),
		ProjectDeleted(true),
		TasksCreated(true),
		TaskDeleted(true),
		/** The argument is a List [old, new] of tasks; either may be null. */
		DefaultTaskChanged(true),
		EffortsCreated(true),
		EffortsUpdated(true),
		EffortsDeleted(true),
		/** Sent for every person read or received, so it leaves the work file unchanged. */
		PersonsAdded(false),
		/** Sent from inside a complete save, so it leaves the work file unchanged. */
		PersonsDeleted(false),
		VisualUpdate(false),
		BecomesVisible(false);

		/** True if the message stands for a change of the model. */
		private final boolean mf_bChangesModel;

		private EUpdateMessage(boolean p_bChangesModel) {
			mf_bChangesModel = p_bChangesModel;
		}
	}

	/** The resource loader of the program, set before anything else. */
	private static CResourceLoaderEx ms_oResLoader;

	/** The only instance. */
	private static MainController ms_oInstance;

	/** The main window. */
	private CMainWindow m_oMainWindow;

	/** The open work file, or null on the start screen. */
	private CWorkfile m_oWorkfile;

	/** The user of the open work file. */
	private CPersonImpl m_oUser;

	/** The server URLs of the open work file. */
	private CURLList m_oURLList;

	/** The live view controllers; nothing else can enumerate the tabs. */
	private final Vector<CViewController> mf_oViewControllers = new Vector<CViewController>();


	private MainController() {
	}

	/**
	 * Stores the resource loader and creates the only instance. Touches no class that loads
	 * resources statically.
	 *
	 * @param p_oResLoader The loader for the resources under res/.
	 */
	public static void initMainController(CResourceLoaderEx p_oResLoader) {
		ms_oResLoader = p_oResLoader;
		ms_oInstance = new MainController();
	}

	/**
	 * @return The only instance, or null before {@link #initMainController(CResourceLoaderEx)}.
	 */
	public static MainController getInstance() {
		return ms_oInstance;
	}

	/**
	 * @return The resource loader of the program.
	 */
	public static CResourceLoaderEx getResLoader() {
		return ms_oResLoader;
	}

	/**
	 * Starts the program: label locale, main window with start screen, window close box, quickbar,
	 * tray icon and, on macOS, the application menu.
	 */
	public void start() {
		try {
			// Loading Labels registers the program's label group before the toolbar reads its captions.
			Class.forName(Labels.class.getName());
			LabelsCore.setLocale(GlobalSettings.getLanguage().getLocale());
		} catch (ClassNotFoundException | LabelGroup.LocaleLoadException oException) {
			Shout.printException(oException);
		}
		Configuration.initialize();

		m_oMainWindow = new CMainWindow();
		// The close box takes the same way as File > Exit; a cancelled exit keeps the window.
		m_oMainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		m_oMainWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent p_oEvent) {
				TrayIconController.incomingExit();
			}
		});
		m_oMainWindow.setContent(CMainWindow.EWindowContent.StartScreen);
		// The quickbar shows itself when its class loads; it stays available on every screen.
		QuickBar.getInstance();
		TrayIconController.init();
		if (SystemInfo.OSTYPE == SystemInfo.EOSType.MacOS)
			_initMacUI();
		publishStatusMask();
	}

	/** Kept apart: the application menu handlers are only supported on macOS. */
	private void _initMacUI() {
		new MacUIHandler().setListener(this);
	}

	/**
	 * Closes the splash screen once the given frame has opened.
	 *
	 * @param p_oFrame The main window, before it is shown.
	 */
	public void prepareSplashScreenClose(JFrame p_oFrame) {
		p_oFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent p_oEvent) {
				p_oEvent.getWindow().removeWindowListener(this);
				SplashScreen.closeSplashScreen();
			}
		});
	}

	/**
	 * Raises the main window, restoring it if it is hidden or iconified, so that a modal box is
	 * not hidden behind it. Does nothing before the window exists.
	 */
	public static void bringMainWindowToFront() {
		if (ms_oInstance == null || ms_oInstance.m_oMainWindow == null)
			return;
		CMainWindow oWindow = ms_oInstance.m_oMainWindow;
		if (!oWindow.isVisible() || (oWindow.getExtendedState() & Frame.ICONIFIED) != 0)
			GUIHelper.forceFrameToFront(oWindow);
		else
			oWindow.toFront();
	}

	// ---------------------------------------------------------------------------------------------
	// State
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return The main window.
	 */
	public CMainWindow getMainWindow() {
		return m_oMainWindow;
	}

	/**
	 * @return What the main window shows.
	 */
	public CMainWindow.EWindowContent getContent() {
		return m_oMainWindow.getContent();
	}

	/**
	 * @return The user of the open work file, or null.
	 */
	public CPersonImpl getUser() {
		return m_oUser;
	}

	/**
	 * @return The server URLs of the open work file, or null.
	 */
	public CURLList getURLList() {
		return m_oURLList;
	}

	/**
	 * Replaces the URL list with an empty one (called when a work file's URL list is read).
	 */
	public void createURLList() {
		m_oURLList = new CURLList();
	}

	/**
	 * @return The path of the open work file, or null.
	 */
	public String getPathToWorkFile() {
		return (m_oWorkfile == null) ? null : m_oWorkfile.getPathToWorkFile();
	}

	/**
	 * @return When the open work file was created.
	 */
	public Calendar getCreatedAt() {
		return m_oWorkfile.getCreatedAt();
	}

	/**
	 * @return When the open work file was last saved completely.
	 */
	public Calendar getLastSaved() {
		return m_oWorkfile.getLastSaved();
	}

	/**
	 * Hands a change to every view controller, the current one last so that the status bar shows
	 * its totals, marks the work file changed for model changes and publishes the status mask.
	 * Calls from other threads are moved to the Swing thread.
	 *
	 * @param p_eMessage The change.
	 * @param p_oChangedArg The changed objects (see {@link EUpdateMessage}).
	 */
	public void notifyControllers(final EUpdateMessage p_eMessage, final Collection<?> p_oChangedArg) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> notifyControllers(p_eMessage, p_oChangedArg));
			return;
		}
		if (p_eMessage.mf_bChangesModel && m_oWorkfile != null)
			m_oWorkfile.setChanged();
		CViewController oCurrent = _currentViewController();
		for (CViewController oController : new ArrayList<CViewController>(mf_oViewControllers)) {
			if (oController != oCurrent)
				oController.updateNotification(p_eMessage, p_oChangedArg, false);
		}
		if (oCurrent != null)
			oCurrent.updateNotification(p_eMessage, p_oChangedArg, true);
		// After a model change the status bar shows the new totals of the shown view.
		if (p_eMessage.mf_bChangesModel)
			_activateCurrentView();
		else
			publishStatusMask();
	}

	/**
	 * Tells the menu bar and the toolbar the current status mask.
	 */
	public void publishStatusMask() {
		DataMask oMask = getCurrentStatusMask();
		setChanged();
		notifyObservers(oMask);
	}

	/**
	 * @return The current state of the work file, the selection of the current view and the
	 *         model, as read by menus, toolbar and context menus.
	 */
	public DataMask getCurrentStatusMask() {
		CViewController oController = _currentViewController();
		DataMask.MutableDataMask oMask = (oController != null) ? oController.getStatusMask() : new DataMask.MutableDataMask();
		oMask.isFileOpened = (m_oWorkfile != null);
		oMask.madeChanges = (m_oWorkfile != null && m_oWorkfile.hasChanged());
		oMask.isViewOpened = (oController != null);
		ProjectList oList = ProjectList.getInstance();
		boolean bModel = (m_oWorkfile != null && oList != null);
		oMask.isOpenLocalProjectAvailable = bModel && oList.existsBroadcastableProject();
		oMask.isOpenTeamProjectAvailable = bModel && oList.existsBroadcastedUnclosedProject();
		oMask.isOpenTeamTaskAvailable = bModel && oList.existsBroadcastedUnclosedTask();
		oMask.isOpenProjectAvailable = bModel && oList.getProjectForTaskCreation() != null;
		oMask.isOpenTaskAvailable = bModel && oList.isUnclosedTaskAvailableExcTask(null);
		return oMask.readonly();
	}

	/**
	 * A tab of a view changed its state. The tab that becomes current or focused refreshes the
	 * status mask and the status bar; this runs later, because the events also come while a view
	 * controller is being built.
	 *
	 * @param p_eState The new state.
	 */
	public static void incomingTabChange(ITabStateListener.EState p_eState) {
		if (p_eState == ITabStateListener.EState.DEACTIVATED)
			return;
		SwingUtilities.invokeLater(() -> ms_oInstance._activateCurrentView());
	}

	/**
	 * A view was closed.
	 *
	 * @param p_oController The controller of the closed view.
	 */
	public void eventViewClosed(CViewController p_oController) {
		mf_oViewControllers.remove(p_oController);
		if (mf_oViewControllers.isEmpty())
			FredStatusBar.resetEffortData();
		publishStatusMask();
	}

	/** @return The controller of the shown view, or null. */
	private CViewController _currentViewController() {
		CView oView = (m_oMainWindow == null) ? null : m_oMainWindow.getCurrentView();
		if (oView == null)
			return null;
		CViewController oController = oView.getViewController();
		return mf_oViewControllers.contains(oController) ? oController : null;
	}

	/** Lets the shown view refresh the status mask and the status bar. */
	private void _activateCurrentView() {
		CViewController oController = _currentViewController();
		if (oController != null)
			oController.updateNotification(EUpdateMessage.BecomesVisible, null, true);
		else
			publishStatusMask();
	}

	/** Registers a view controller that was just built. */
	private void _addView(CViewController p_oController) {
		mf_oViewControllers.add(p_oController);
		_activateCurrentView();
	}

	/** Marks the work file changed and publishes the status mask. */
	private void _setWorkfileChanged() {
		if (m_oWorkfile != null)
			m_oWorkfile.setChanged();
		publishStatusMask();
	}

	/**
	 * Repaints every view after an object was changed in place (renamed, closed, made a team
	 * object).
	 */
	private void _refreshViews(Object p_oChanged) {
		for (CViewController oController : new ArrayList<CViewController>(mf_oViewControllers)) {
			JTree oTree = oController.getView().getTree().getProjectTree();
			CProjectTreeModel oModel = (CProjectTreeModel) oTree.getModel();
			DefaultMutableTreeNode oNode = (p_oChanged == null) ? null
					: oModel.findNode((DefaultMutableTreeNode) oModel.getRoot(), p_oChanged);
			if (oNode != null)
				oModel.nodeChanged(oNode);
			oController.getView().repaint();
		}
		_activateCurrentView();
	}

	/** Makes the given task the default task and tells the views. */
	private void _setDefaultTask(CTaskImpl p_oTask) {
		CTaskImpl oOld = DefaultTask.get();
		DefaultTask.set(p_oTask);
		notifyControllers(EUpdateMessage.DefaultTaskChanged, Arrays.asList(oOld, p_oTask));
	}

	/** @return True if the user answers yes. */
	private static boolean _confirm(String p_strText) {
		return FredMessageBox.showOptionDlg(p_strText, Labels.get("TITLE_CONFIRM"), MessageBox.EIcon.QUESTION,
				MessageBox.EOptionButtons.YES_NO) == MessageBox.EButton.YES;
	}

	/** Shows an information box. */
	private static void _inform(String p_strLabelKey) {
		FredMessageBox.showInfoDlg(Labels.get(p_strLabelKey), Labels.get("TITLE_ERROR"), MessageBox.EIcon.INFORMATION);
	}

	/** @return The work file path with the work file extension. */
	private static String _withExtension(String p_strPath) {
		p_strPath = p_strPath.trim();
		return p_strPath.toLowerCase().endsWith(CWorkfileFilter.WORKFILE_DOT_EXTENSION) ? p_strPath
				: p_strPath + CWorkfileFilter.WORKFILE_DOT_EXTENSION;
	}

	// ---------------------------------------------------------------------------------------------
	// Work file life cycle
	// ---------------------------------------------------------------------------------------------

	/**
	 * Drops the model of the last work file and, for a new file, creates an empty one.
	 */
	private void _resetModel(boolean p_bCreateEmpty) {
		Configuration.initialize();
		ObjectFactoryImpl.destroyInstance();
		ProjectList.clearInstance();
		DefaultTask.set(null);
		m_oUser = null;
		m_oURLList = null;
		if (p_bCreateEmpty) {
			ObjectFactoryImpl.createInstance();
			ProjectList.createInstance();
			createURLList();
		}
	}

	/**
	 * Stops the quickbar and closes the work file (asking to save it).
	 *
	 * @return False if the user cancelled.
	 */
	private boolean _closeWorkfile() {
		QuickBar oQuickBar = QuickBar.getInstance();
		if (oQuickBar.isRecording() && !oQuickBar.stopRecording(false))
			return false;
		if (m_oWorkfile == null)
			return true;
		// Closing saves the views, so the tabs must still be there.
		if (!m_oWorkfile.close())
			return false;
		m_oWorkfile = null;
		mf_oViewControllers.clear();
		m_oMainWindow.setContent(CMainWindow.EWindowContent.StartScreen);
		m_oMainWindow.validate();
		m_oMainWindow.repaint();
		_resetModel(false);
		FredStatusBar.resetEffortData();
		publishStatusMask();
		return true;
	}

	/**
	 * Opens a work file; on failure the start screen stays.
	 *
	 * @param p_strPath The path of the work file.
	 */
	private void _openWorkfile(String p_strPath) {
		_resetModel(false);
		CWorkfile oWorkfile = null;
		Exception oFailure = null;
		try {
			oWorkfile = CWorkfile.load(p_strPath);
		} catch (Exception oException) {
			Shout.printException(oException);
			oFailure = oException;
		}
		if (oWorkfile == null) {
			// Nothing is read when the user cancels; anything else is a broken file.
			boolean bBroken = (oFailure != null || ObjectFactoryImpl.getInstance() != null);
			mf_oViewControllers.clear();
			m_oMainWindow.getViewContainer().closeAllTabs();
			_resetModel(false);
			if (bBroken)
				FredMessageBox.showInfoDlg(Labels.get("INFORMATION_LOADING_ERROR"), Labels.get("TITLE_OPENING_WORKFILE"),
						MessageBox.EIcon.ERROR, oFailure);
			publishStatusMask();
			return;
		}
		m_oWorkfile = oWorkfile;
		_showViews();
	}

	/** Shows the views of the open work file, creating one if there is none. */
	private void _showViews() {
		if (mf_oViewControllers.isEmpty())
			_addView(new CViewController());
		m_oMainWindow.setContent(CMainWindow.EWindowContent.Views);
		m_oMainWindow.validate();
		m_oMainWindow.repaint();
		_activateCurrentView();
	}

	// ---------------------------------------------------------------------------------------------
	// File
	// ---------------------------------------------------------------------------------------------

	/**
	 * File > New: asks for the user and the path, closes the open file and creates the new one.
	 */
	public static void incomingFileCreateWorkfile() {
		MainController oMC = getInstance();
		CDlgFileCreateWorkfile oDialog = new CDlgFileCreateWorkfile();
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK || !oMC._closeWorkfile())
			return;
		oMC._resetModel(true);
		oMC.m_oUser = CPersonImpl.create();
		oMC.m_oUser.setFirstName(oDialog.getUserFirstName());
		oMC.m_oUser.setName(oDialog.getUserName());
		oMC.m_oUser.setInitials(oDialog.getUserInitials());
		oMC.m_oWorkfile = CWorkfile.createWorkfile(_withExtension(oDialog.getWorkFilePath()));
		if (oMC.m_oWorkfile == null) {
			oMC._resetModel(false);
			oMC.publishStatusMask();
			return;
		}
		oMC._showViews();
	}

	/**
	 * File > Open: asks for a work file (starting in the folder of the last one), closes the open
	 * file and opens the chosen one.
	 */
	public static void incomingFileOpenWorkfile() {
		MainController oMC = getInstance();
		String strRecent = RecentFile.getRecentWorkfilePath();
		CDlgFileOpenWorkfile oDialog = (strRecent == null) ? new CDlgFileOpenWorkfile()
				: new CDlgFileOpenWorkfile(new File(strRecent).getAbsoluteFile().getParent());
		String strPath = oDialog.getWorkFilePath();
		if (strPath == null || !oMC._closeWorkfile())
			return;
		oMC._openWorkfile(strPath);
	}

	/**
	 * File > Close.
	 */
	public static void incomingFileClose() {
		getInstance()._closeWorkfile();
	}

	/**
	 * File > Save.
	 */
	public static void incomingFileSaveWorkfile() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile != null)
			oMC.m_oWorkfile.save(false);
		oMC.publishStatusMask();
	}

	/**
	 * File > Save as: saves the work file completely under a new path, which is used from then on.
	 */
	public static void incomingFileSaveWorkfileAs() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgFileSaveWorkfileAs oDialog = new CDlgFileSaveWorkfileAs(oMC.m_oWorkfile.getPathToWorkFile());
		if (!oDialog.wasSuccessful())
			return;
		CWorkfile oNewWorkfile = oMC.m_oWorkfile.clone(_withExtension(oDialog.getWorkFilePath()));
		if (oNewWorkfile.save(true))
			oMC.m_oWorkfile = oNewWorkfile;
		oMC.publishStatusMask();
	}

	/**
	 * File > Properties.
	 */
	public static void incomingFileShowProperties() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile != null)
			CDlgFileShowProperties.showDialog(oMC.m_oUser, new File(oMC.getPathToWorkFile()));
	}

	/**
	 * File > Exit: stops the quickbar, closes the work file (asking to save it) and ends the
	 * program. Returns normally if the user cancels.
	 */
	public static void incomingFileExit() {
		if (!getInstance()._closeWorkfile())
			return;
		System.exit(0);
	}

	// ---------------------------------------------------------------------------------------------
	// View
	// ---------------------------------------------------------------------------------------------

	/**
	 * View > New view.
	 */
	public static void incomingViewNewView() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile != null)
			oMC._addView(new CViewController());
	}

	/**
	 * View > Duplicate view.
	 */
	public static void incomingViewDuplicateView() {
		MainController oMC = getInstance();
		CViewController oController = oMC._currentViewController();
		if (oController == null)
			return;
		oController.duplicate();
		// The copy keeps no reference; it is the focused tab now.
		oMC._addView(oMC.m_oMainWindow.getCurrentView().getViewController());
	}

	/**
	 * View > Close view.
	 */
	public static void incomingViewCloseView() {
		MainController oMC = getInstance();
		CViewController oController = oMC._currentViewController();
		if (oController != null)
			oMC.m_oMainWindow.removeView(oController.getView());
	}

	/**
	 * View > Customize columns.
	 */
	public static void incomingViewCustomizeColumns() {
		CViewController oController = getInstance()._currentViewController();
		if (oController != null)
			oController.incomingViewCustomizeColumns();
	}

	/**
	 * View > Quickbar: shows or hides the quickbar.
	 */
	public static void incomingViewQuickbar() {
		QuickBar oQuickBar = QuickBar.getInstance();
		oQuickBar.setVisible(!oQuickBar.isVisible());
		getInstance().publishStatusMask();
	}

	/** View > Quickbar > Left. */
	public static void incomingViewQuickbarLeft() {
		_dockQuickbar(HideableDockWindow.EDockBorder.LEFT);
	}

	/** View > Quickbar > Top. */
	public static void incomingViewQuickbarTop() {
		_dockQuickbar(HideableDockWindow.EDockBorder.TOP);
	}

	/** View > Quickbar > Right. */
	public static void incomingViewQuickbarRight() {
		_dockQuickbar(HideableDockWindow.EDockBorder.RIGHT);
	}

	/** View > Quickbar > Bottom. */
	public static void incomingViewQuickbarBottom() {
		_dockQuickbar(HideableDockWindow.EDockBorder.BOTTOM);
	}

	/** Docks the quickbar at the given border and shows it. */
	private static void _dockQuickbar(HideableDockWindow.EDockBorder p_eBorder) {
		QuickBar.getInstance().setDockBorder(p_eBorder);
		QuickBar.getInstance().setVisible(true);
		getInstance().publishStatusMask();
	}

	// ---------------------------------------------------------------------------------------------
	// Project
	// ---------------------------------------------------------------------------------------------

	/** @return The project selected in the shown view, or null. */
	private CProjectImpl _selectedProject() {
		CViewController oController = _currentViewController();
		return (oController == null) ? null : oController.getSelectedProject();
	}

	/** @return The task selected in the shown view, or null. */
	private CTaskImpl _selectedTask() {
		CViewController oController = _currentViewController();
		return (oController == null) ? null : oController.getSelectedTask();
	}

	/**
	 * Project > New.
	 */
	public static void incomingProjectCreate() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgProjectCreate oDialog = new CDlgProjectCreate();
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		// Every call of getProject creates another project.
		CProjectImpl oProject = oDialog.getProject();
		ProjectList.getInstance().addProject(oProject, true);
		oMC.notifyControllers(EUpdateMessage.ProjectCreated, Collections.singleton(oProject));
	}

	/**
	 * Project > Close: closes the selected project, on the server too if the user broadcasts it.
	 */
	public static void incomingProjectClose() {
		MainController oMC = getInstance();
		CProjectImpl oProject = oMC._selectedProject();
		if (oProject == null || oProject.isClosed())
			return;
		if (_confirm(Labels.get("CONFIRM_PROJECT_CLOSE", oProject.getName())))
			oMC._closeProject(oProject);
	}

	/** Closes a project (through the server for a broadcast project). */
	private void _closeProject(CProjectImpl p_oProject) {
		if (p_oProject.isBroadcasted()) {
			// 300: the server had closed it already.
			int iStatus = _runServerJob(_createService(p_oProject.getServerURL(), p_oProject), CServerController.EReplicationJob.closeProject);
			if (iStatus != 200 && iStatus != 300)
				return;
		}
		p_oProject.close();
		if (DefaultTask.getProject() == p_oProject)
			_setDefaultTask(null);
		_setWorkfileChanged();
		_refreshViews(p_oProject);
	}

	/**
	 * Project > Delete: deletes the selected project with its tasks and efforts.
	 */
	public static void incomingProjectDeleteProject() {
		MainController oMC = getInstance();
		CProjectImpl oProject = oMC._selectedProject();
		if (oProject == null || !_confirm(Labels.get("CONFIRM_PROJECT_DELETE", oProject.getName())))
			return;
		if (oProject.containsDefaultTask())
			oMC._setDefaultTask(null);
		ProjectList.getInstance().removeProject(oProject);
		ObjectFactoryImpl.destroy(oProject);
		oMC.notifyControllers(EUpdateMessage.ProjectDeleted, Collections.singleton(oProject));
	}

	/**
	 * Project > Subscribe: fetches the project kept at a server URL and adds it as a team project.
	 */
	public static void incomingProjectSubscribeProject() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgProjectSubscribeProjectURL oDialog = new CDlgProjectSubscribeProjectURL(oMC.m_oURLList.getURLVector());
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		URL oURL = oDialog.getURL();
		CReplicationServiceEx oService = _createService(oURL, null);
		if (_runServerJob(oService, CServerController.EReplicationJob.receiveProjects) != 200)
			return;
		Vector<CProjectImpl> oProjects = new Vector<CProjectImpl>();
		for (Project oProject : oService.getProjects())
			oProjects.add((CProjectImpl) oProject);
		// Projects already held stay as they are.
		ProjectList.getInstance().deleteContained(oProjects);
		Vector<CProjectImpl> oAdded = new Vector<CProjectImpl>();
		for (CProjectImpl oProject : oProjects) {
			oProject.setTeamproject(true);
			oProject.setServerURL(oURL);
			oProject.setSubscribedNow();
			try {
				ProjectList.getInstance().addProject(oProject, true);
				oAdded.add(oProject);
			} catch (CFredRuntimeException oException) {
				ObjectFactoryImpl.destroy(oProject);
				_informDuplicate(oProject.getName());
			}
		}
		if (!oAdded.isEmpty())
			oMC.notifyControllers(EUpdateMessage.ProjectCreated, oAdded);
	}

	/** Tells that a subscribed object has the name of one already held. */
	private static void _informDuplicate(String p_strName) {
		FredMessageBox.showInfoDlg(Labels.get("INFORMATION_SUBSCRIBE_DUPLICATE", p_strName), Labels.get("TITLE_ERROR"),
				MessageBox.EIcon.WARNING);
	}

	/**
	 * Project > Broadcast: sends a local project (and the picked tasks) to a server URL, which
	 * makes it a team project led by the user.
	 */
	public static void incomingProjectBroadcastProject() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgProjectBroadcastProject oDialog = new CDlgProjectBroadcastProject(oMC._selectedProject(), oMC._selectedTask(), false);
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		CProjectImpl oProject = oDialog.getSelectedProject();
		URL oURL = oDialog.getSelectedURL();
		CReplicationServiceEx oService = _createService(oURL, oProject);
		oService.setPersons(new Vector<CPersonImpl>(Collections.singleton(oMC.m_oUser)));
		if (_runServerJob(oService, CServerController.EReplicationJob.sendNewProject) != 200)
			return;
		oProject.setTeamproject(true);
		oProject.setServerURL(oURL);
		oMC._sendTasks(oService, oDialog.getSelectedTaskList());
		oMC._setWorkfileChanged();
		oMC._refreshViews(oProject);
	}

	/** Sends tasks of the service's project to the server and makes them team tasks. */
	private void _sendTasks(CReplicationServiceEx p_oService, Vector<CTaskImpl> p_oTasks) {
		if (p_oTasks == null || p_oTasks.isEmpty())
			return;
		p_oService.setTasks(p_oTasks);
		if (_runServerJob(p_oService, CServerController.EReplicationJob.sendNewTasks) != 200)
			return;
		for (CTaskImpl oTask : p_oTasks)
			oTask.setTeamTask(true);
	}

	/**
	 * Project > Properties: the dialog edits the project; a ticked "closed" closes it.
	 */
	public static void incomingProjectProperties() {
		MainController oMC = getInstance();
		CProjectImpl oProject = oMC._selectedProject();
		if (oProject == null)
			return;
		CDlgProjectProperties oDialog = new CDlgProjectProperties(oProject);
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		if (oDialog.isClosed() && !oProject.isClosed())
			oMC._closeProject(oProject);
		oMC._setWorkfileChanged();
		oMC._refreshViews(oProject);
	}

	// ---------------------------------------------------------------------------------------------
	// Task
	// ---------------------------------------------------------------------------------------------

	/**
	 * Task > New: creates a task in a project led by the user; the first task becomes the default
	 * task.
	 */
	public static void incomingTaskCreateTask() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		if (ProjectList.getInstance().getProjectForTaskCreation() == null) {
			_inform("INFORMATION_NO_PROJECT_FOR_TASK");
			return;
		}
		CProjectImpl oProject = oMC._selectedProject();
		CategoryList.CCategory oCategory = null;
		CViewController oController = oMC._currentViewController();
		if (oController != null) {
			if (oProject == null && oController.getSelectedTask() != null)
				oProject = oController.getSelectedTask().getProject();
			AFilter.CCategoryProjectMapper oMapped = oController.getSelectedCategoryMapped();
			if (oMapped != null) {
				oProject = oMapped.getProject();
				oCategory = oMapped.getCategory();
			}
		}
		CDlgTaskCreateTask oDialog = new CDlgTaskCreateTask(oProject, oCategory);
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		CTaskImpl oTask = oDialog.getCreatedTask();
		oTask.getProject().addTask(oTask, true);
		oMC.notifyControllers(EUpdateMessage.TasksCreated, Collections.singleton(oTask));
		// Without a default task nothing can be recorded.
		if (!DefaultTask.isSet())
			oMC._setDefaultTask(oTask);
	}

	/**
	 * Task > Default task: makes the selected task the default task.
	 */
	public static void incomingTaskDefaultTask() {
		MainController oMC = getInstance();
		CTaskImpl oTask = oMC._selectedTask();
		if (oTask == null || oTask.getProject().isClosed() || oTask.isDefaultTask())
			return;
		oMC._setDefaultTask(oTask);
	}

	/**
	 * Task > Delete: deletes the selected task with its efforts.
	 */
	public static void incomingTaskDeleteTask() {
		MainController oMC = getInstance();
		CTaskImpl oTask = oMC._selectedTask();
		if (oTask == null || !_confirm(Labels.get("CONFIRM_TASK_DELETE", oTask.getName())))
			return;
		if (oTask.isDefaultTask())
			oMC._setDefaultTask(null);
		oTask.getProject().removeTask(oTask);
		ObjectFactoryImpl.destroy(oTask);
		oMC.notifyControllers(EUpdateMessage.TaskDeleted, Collections.singleton(oTask));
	}

	/**
	 * Task > Subscribe: fetches the tasks of a subscribed project and adds the picked ones.
	 */
	public static void incomingTaskSubscribeTask() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CProjectImpl oProject = oMC._selectedProject();
		if (oProject == null || !oProject.isSubscibed() || oProject.isClosed()) {
			ComboBoxModel oSubscribed = ProjectList.getInstance().getSubscribedProjectComboBoxModel();
			oProject = (oSubscribed.getSize() > 0) ? (CProjectImpl) oSubscribed.getElementAt(0) : null;
		}
		if (oProject == null) {
			_inform("INFORMATION_NO_SUBSCRIBED_PROJECT");
			return;
		}
		CReplicationServiceEx oService = _createService(oProject.getServerURL(), oProject);
		if (_runServerJob(oService, CServerController.EReplicationJob.receiveTasks) != 200)
			return;
		Vector<CTaskImpl> oTasks = new Vector<CTaskImpl>();
		for (Task oTask : oService.getTasks())
			oTasks.add((CTaskImpl) oTask);
		// Tasks already held stay as they are.
		oProject.deleteContained(oTasks);
		CDlgTaskSubscribeTaskList oDialog = new CDlgTaskSubscribeTaskList(oTasks);
		Vector<CTaskImpl> oAdded = new Vector<CTaskImpl>();
		if (oDialog.showDialog() == ADialogEx.EReturnValue.OK) {
			for (CTaskImpl oTask : oDialog.getTaskVector()) {
				oTask.setTeamTask(true);
				oTask.setSubscribedNow();
				try {
					oProject.addTask(oTask, true);
					oAdded.add(oTask);
				} catch (CFredRuntimeException oException) {
					_informDuplicate(oTask.getName());
				}
			}
		}
		// The tasks not taken were only registered by the receipt.
		oTasks.removeAll(oAdded);
		ObjectFactoryImpl.destroy(oTasks);
		if (!oAdded.isEmpty())
			oMC.notifyControllers(EUpdateMessage.TasksCreated, oAdded);
	}

	/**
	 * Task > Broadcast: sends tasks of a broadcast project to its server.
	 */
	public static void incomingTaskBroadcastTask() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgProjectBroadcastProject oDialog = new CDlgProjectBroadcastProject(oMC._selectedProject(), oMC._selectedTask(), true);
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		CProjectImpl oProject = oDialog.getSelectedProject();
		// The project's own URL: the server knows the project only there.
		oMC._sendTasks(_createService(oProject.getServerURL(), oProject), oDialog.getSelectedTaskList());
		oMC._setWorkfileChanged();
		oMC._refreshViews(oProject);
	}

	/**
	 * Task > Properties.
	 */
	public static void incomingTaskProperties() {
		MainController oMC = getInstance();
		CTaskImpl oTask = oMC._selectedTask();
		if (oTask == null || new CDlgTaskProperties(oTask).showDialog() != ADialogEx.EReturnValue.OK)
			return;
		oMC._setWorkfileChanged();
		oMC._refreshViews(oTask);
	}

	// ---------------------------------------------------------------------------------------------
	// Effort
	// ---------------------------------------------------------------------------------------------

	/** @return A copy of the efforts selected in the shown view. */
	private Vector<CEffortImpl> _selectedEfforts() {
		CViewController oController = _currentViewController();
		return (oController == null) ? new Vector<CEffortImpl>() : new Vector<CEffortImpl>(oController.getSelectedEfforts());
	}

	/**
	 * Effort > New: records an effort for the default task.
	 */
	public static void incomingEffortCreateEffort() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		if (!DefaultTask.isSet()) {
			_inform("INFORMATION_NO_DEFAULT_TASK");
			return;
		}
		CEffortImpl oEffort = CEffortImpl.create();
		CDlgEffortEditEffort oDialog = new CDlgEffortEditEffort(oEffort, false, true);
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK) {
			ObjectFactoryImpl.destroy(oEffort);
			return;
		}
		oEffort.setTask(oDialog.getNewTask());
		oEffort.setBegin(oDialog.getBegin());
		oEffort.setDuration(oDialog.getWorkDuration());
		oEffort.setPauseDuration(oDialog.getPauseDuration());
		ProjectList.getInstance().addEffort(oEffort);
		oMC.notifyControllers(EUpdateMessage.EffortsCreated, Collections.singleton(oEffort));
	}

	/**
	 * Effort > Edit: edits the one selected effort.
	 */
	public static void incomingEffortEditEffort() {
		MainController oMC = getInstance();
		CViewController oController = oMC._currentViewController();
		CEffortImpl oEffort = (oController == null) ? null : oController.getSelectedEffort();
		if (oEffort == null)
			return;
		CDlgEffortEditEffort oDialog = new CDlgEffortEditEffort(oEffort, false, false);
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK || oEffort.getProject().isClosed())
			return;
		CTaskImpl oNewTask = oDialog.getNewTask();
		if (oNewTask != oEffort.getTask()) {
			ProjectList.getInstance().removeEffort(oEffort);
			oEffort.setBegin(oDialog.getBegin());
			oEffort.setDuration(oDialog.getWorkDuration());
			oEffort.setPauseDuration(oDialog.getPauseDuration());
			oNewTask.addEffort(oEffort, true, true);
		} else {
			// Begin and durations decide the effort's place and its collisions.
			oNewTask.repositionEffort(oEffort, oDialog.getBegin(), oDialog.getWorkDuration(), oDialog.getPauseDuration());
		}
		oMC.notifyControllers(EUpdateMessage.EffortsUpdated, Collections.singleton(oEffort));
	}

	/**
	 * Effort > Delete: deletes the selected efforts.
	 */
	public static void incomingEffortDeleteEfforts() {
		MainController oMC = getInstance();
		Vector<CEffortImpl> oEfforts = oMC._selectedEfforts();
		if (oEfforts.isEmpty() || !_confirm(Labels.get("CONFIRM_EFFORTS_DELETE", oEfforts.size())))
			return;
		for (CEffortImpl oEffort : oEfforts) {
			ProjectList.getInstance().removeEffort(oEffort);
			ObjectFactoryImpl.destroy(oEffort);
		}
		oMC.notifyControllers(EUpdateMessage.EffortsDeleted, oEfforts);
	}

	/**
	 * Effort > Show collisions: opens a view of the efforts that collide with the selected one.
	 */
	public static void incomingEffortShowCollidators() {
		MainController oMC = getInstance();
		CViewController oController = oMC._currentViewController();
		CEffortImpl oEffort = (oController == null) ? null : oController.getSelectedEffort();
		if (oEffort == null || !oEffort.isColliding())
			return;
		AFilter oFilter = _createAllFilter();
		oFilter.setStart(oEffort.getEarliestColidersStart());
		oFilter.setEnd(oEffort.getLatestColidersEnd());
		oFilter.setColidingReference(oEffort);
		oMC._addView(new CViewController(oFilter, Labels.get("VIEW_NAME_COLLISIONS")));
	}

	/** @return A used filter over all tasks, categories and persons. */
	private static AFilter _createAllFilter() {
		AFilter oFilter = AFilter.createEmptyFilter(CProjectTree.ETreeType.ShowTasks);
		oFilter.addAllTasks();
		oFilter.addAllCategories();
		oFilter.addAllPersons();
		oFilter.setUseThisFilter(true);
		return oFilter;
	}

	/**
	 * Effort > Export: writes the selected efforts (or all of the view) as HTML or CSV, with the
	 * view's columns.
	 */
	public static void incomingEffortExportEfforts() {
		CViewController oController = getInstance()._currentViewController();
		if (oController == null)
			return;
		CDlgEffortExportEfforts oDialog = new CDlgEffortExportEfforts(Configuration.getString(Configuration.EConf.LastExportPath));
		if (!oDialog.wasSuccessful())
			return;
		int[] aiRows = oController.getSelectedRows();
		CEffortVector oEfforts = (aiRows.length > 0) ? oController.getEffortVector().getSubVector(aiRows) : oController.getEffortVector();
		String strFile = oDialog.getDestinationFile();
		boolean bDone = (oDialog.getDestinationFormat() == CDlgEffortExportEfforts.EExportFormat.HTML)
				? Export.exportToHTML(strFile, oEfforts, oController.getColumns().getVisibleColumTypes())
				: Export.exportToCSV(strFile, oEfforts, oController.getColumns().getVisibleColumTypes());
		if (!bDone)
			FredMessageBox.showInfoDlg(Labels.get("INFORMATION_EXPORT_ERROR"), Labels.get("TITLE_ERROR"), MessageBox.EIcon.ERROR);
		Configuration.set(Configuration.EConf.LastExportPath, new File(strFile).getAbsoluteFile().getParent());
	}

	/**
	 * Effort > Accept: accepts the selected efforts of projects the user leads.
	 */
	public static void incomingEffortAcceptEfforts() {
		_setAccepted(CEffortImpl.EAccepted.Accepted);
	}

	/**
	 * Effort > Reject: rejects the selected efforts of projects the user leads.
	 */
	public static void incomingEffortDiscardEfforts() {
		_setAccepted(CEffortImpl.EAccepted.NotAccepted);
	}

	/** Sets the acceptance of the selected efforts of open projects the user leads. */
	private static void _setAccepted(CEffortImpl.EAccepted p_eAccepted) {
		MainController oMC = getInstance();
		Vector<CEffortImpl> oChanged = new Vector<CEffortImpl>();
		for (CEffortImpl oEffort : oMC._selectedEfforts()) {
			if (oEffort.getProject().isUserProjectLeader() && !oEffort.getProject().isClosed()) {
				oEffort.setAccepted(p_eAccepted);
				oChanged.add(oEffort);
			}
		}
		if (!oChanged.isEmpty())
			oMC.notifyControllers(EUpdateMessage.EffortsUpdated, oChanged);
	}

	/**
	 * Effort > Replicate: sends the user's own selected efforts of subscribed tasks to the
	 * servers of their projects.
	 */
	public static void incomingEffortReplicateEfforts() {
		MainController oMC = getInstance();
		Map<CProjectImpl, Vector<CEffortImpl>> oByProject = new LinkedHashMap<CProjectImpl, Vector<CEffortImpl>>();
		for (CEffortImpl oEffort : oMC._selectedEfforts()) {
			CProjectImpl oProject = oEffort.getProject();
			if (oEffort.isUserOwner() && oEffort.getTask().isSubscibed() && !oEffort.isReplicated() && !oProject.isClosed())
				oByProject.computeIfAbsent(oProject, p -> new Vector<CEffortImpl>()).add(oEffort);
		}
		List<String[]> oRows = new ArrayList<String[]>();
		Vector<CEffortImpl> oReplicated = new Vector<CEffortImpl>();
		for (Map.Entry<CProjectImpl, Vector<CEffortImpl>> oEntry : oByProject.entrySet()) {
			CProjectImpl oProject = oEntry.getKey();
			CReplicationServiceEx oService = _createService(oProject.getServerURL(), oProject);
			oService.setPersons(new Vector<CPersonImpl>(Collections.singleton(oMC.m_oUser)));
			oService.setEfforts(oEntry.getValue());
			if (_runServerJob(oService, CServerController.EReplicationJob.sendNewEfforts) != 200)
				continue;
			for (CEffortImpl oEffort : oEntry.getValue())
				oEffort.setReplicated(true);
			oReplicated.addAll(oEntry.getValue());
			oRows.add(new String[] { oProject.getName(), String.valueOf(oEntry.getValue().size()) });
		}
		if (!oReplicated.isEmpty()) {
			oMC.notifyControllers(EUpdateMessage.EffortsUpdated, oReplicated);
			new CDlgEffortReplicateNotification(oRows.toArray(new String[0][]));
		}
	}

	/**
	 * Effort > Collect: fetches the efforts of the team members from the servers of the picked
	 * broadcast projects.
	 */
	public static void incomingEffortCollectEfforts() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgEffortCollectEffortsProjects oDialog = new CDlgEffortCollectEffortsProjects(
				ProjectList.getInstance().getBroadcastedProjects(), oMC._selectedProject());
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		List<String[]> oRows = new ArrayList<String[]>();
		Vector<CEffortImpl> oCollected = new Vector<CEffortImpl>();
		for (Object oEntry : oDialog.getProjectVector()) {
			CProjectImpl oProject = (CProjectImpl) oEntry;
			CReplicationServiceEx oService = _createService(oProject.getServerURL(), oProject);
			if (_runServerJob(oService, CServerController.EReplicationJob.receiveEfforts) != 200)
				continue;
			int iCount = 0;
			for (IEffortEx oReceived : oService.getEfforts()) {
				CEffortImpl oEffort = (CEffortImpl) oReceived;
				if (!oEffort.isValid() || oEffort.getProject() != oProject)
					continue;
				// Approval is not sent; without it the default filter hides the effort.
				oEffort.setApproved(true);
				oEffort.setReplicated(true);
				if (ProjectList.getInstance().addEffort(oEffort)) {
					oCollected.add(oEffort);
					iCount++;
				}
			}
			oProject.resetCollectedLastAt();
			oRows.add(new String[] { oProject.getName(), String.valueOf(iCount) });
		}
		oMC._setWorkfileChanged();
		if (!oCollected.isEmpty())
			oMC.notifyControllers(EUpdateMessage.EffortsCreated, oCollected);
		if (new CDlgEffortCollectNotification(oRows.toArray(new String[0][])).showCollectedEfforts()) {
			AFilter oFilter = _createAllFilter();
			oFilter.setRelevantMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, true);
			oFilter.setDataMaskBit(AFilter.BIT_ACCEPTIONSTATE_SET, false);
			oMC._addView(new CViewController(oFilter, Labels.get("VIEW_NAME_COLLECTED")));
		}
	}

	/** @return A service for the given URL and project, with the model's object factory. */
	private static CReplicationServiceEx _createService(URL p_oURL, CProjectImpl p_oProject) {
		CReplicationServiceEx oService = new CReplicationServiceEx();
		oService.setObjectFactory(ObjectFactoryImpl.getInstance());
		oService.setURL(p_oURL);
		if (p_oProject != null)
			oService.setProjects(p_oProject.toVector());
		return oService;
	}

	/**
	 * Runs a server job behind the progress dialog; errors have been shown when it returns.
	 *
	 * @return The status of the job (200 = done).
	 */
	private static int _runServerJob(CReplicationServiceEx p_oService, CServerController.EReplicationJob p_eJob) {
		CServerController oController = new CServerController(p_oService, p_eJob);
		oController.start();
		return oController.getStatus();
	}

	// ---------------------------------------------------------------------------------------------
	// Extras and help
	// ---------------------------------------------------------------------------------------------

	/** Extras > English. */
	public static void incomingExtrasLanguageEnglish() {
		_setLanguage(GlobalSettings.ELanguage.ENGLISH);
	}

	/** Extras > German. */
	public static void incomingExtrasLanguageGerman() {
		_setLanguage(GlobalSettings.ELanguage.GERMAN);
	}

	/** Saves the language and switches the labels at once. */
	private static void _setLanguage(GlobalSettings.ELanguage p_eLanguage) {
		GlobalSettings.setLanguage(p_eLanguage);
		GlobalSettings.saveGlobalSettings();
		try {
			LabelsCore.setLocale(p_eLanguage.getLocale());
		} catch (LabelGroup.LocaleLoadException oException) {
			FredMessageBox.showInfoDlg(oException.getMessage(), Labels.get("TITLE_ERROR"), MessageBox.EIcon.ERROR, oException);
		}
	}

	/**
	 * Extras > Options: the dialog sets the configuration; the user's names are taken here.
	 */
	public static void incomingExtrasOptions() {
		MainController oMC = getInstance();
		if (oMC.m_oWorkfile == null)
			return;
		CDlgExtrasOptions oDialog = new CDlgExtrasOptions();
		if (oDialog.showDialog() != ADialogEx.EReturnValue.OK)
			return;
		oMC.m_oUser.setFirstName(oDialog.getFirstName());
		oMC.m_oUser.setName(oDialog.getUserName());
		oMC.m_oUser.setInitials(oDialog.getInitials());
		oMC._setWorkfileChanged();
		oMC._refreshViews(null);
	}

	/**
	 * Extras > Global settings (the dialog saves them itself).
	 */
	public static void incomingExtrasGlobalSettings() {
		try {
			new CDlgExtrasGlobalSettings().showDialog();
		} catch (Exception oException) {
			ADialogEx2.showDialogCreateException(oException);
		}
	}

	/**
	 * Help > User guide: opens the manual with the PDF reader. The reader may run until it is
	 * closed, so this happens off the Swing thread.
	 */
	public static void incomingHelpShowHelp() {
		final String strManual = "".equals(GlobalSettings.getManualPath()) ? ManualHelper.getDefaultManualPath()
				: GlobalSettings.getManualPath();
		final String strReader = GlobalSettings.getPDFReaderPath();
		new Thread(() -> {
			try {
				ManualHelper.showManual(strReader, strManual);
			} catch (Exception oException) {
				Shout.printException(oException);
				SwingUtilities.invokeLater(() -> FredMessageBox.showInfoDlg(Labels.get("INFORMATION_MANUAL_ERROR"),
						Labels.get("TITLE_ERROR"), MessageBox.EIcon.ERROR, oException));
			}
		}, "Manual").start();
	}

	/** Help > Quick start. */
	public static void incomingHelpQuickstart() {
		CDlgHelpQuickStart.showQuickstartDlg();
	}

	/** Help > About (the dialog shows itself). */
	public static void incomingHelpShowAbout() {
		new CDlgHelpShowAbout();
	}

	/**
	 * Hidden test function of the About box (Ctrl + double click): reports the memory in use.
	 */
	public static void incomingAnjaFunction() {
		Shout.print("Memory in use: " + MemoryUtil.getMemoryUse() + " bytes");
	}

	/**
	 * Hidden import of the About box (Alt + double click). No import exists, so it does nothing.
	 */
	public static void incomingInofficialImport() {
	}

	// ---------------------------------------------------------------------------------------------
	// macOS application menu
	// ---------------------------------------------------------------------------------------------

	/** Quit from the application menu, the same way as File > Exit. */
	public void handleQuit() {
		TrayIconController.incomingExit();
	}

	/** About from the application menu. */
	public void handleAbout() {
		incomingHelpShowAbout();
	}

	/** Preferences from the application menu: the options with a file open, else the settings. */
	public void handlePreferences() {
		if (m_oWorkfile != null)
			incomingExtrasOptions();
		else
			incomingExtrasGlobalSettings();
	}

	// ---------------------------------------------------------------------------------------------
	// Work file parts
	// ---------------------------------------------------------------------------------------------

	/** XML attribute holding an object's ID. */
	private static final String XML_ATT_ID = "id";

	/** XML attribute holding the quickbar's border. */
	private static final String XML_ATT_DOCKBORDER = "dockborder";

	/** Writes <code>&lt;p_strTag id="p_strID"/&gt;</code>. */
	private static void _xmlizeReference(CSimpleXMLStream p_oXMLStream, String p_strTag, String p_strID) throws SAXException {
		p_oXMLStream.startElement(p_strTag);
		p_oXMLStream.addAttribute(XML_ATT_ID, p_strID);
		p_oXMLStream.endElement(p_strTag);
	}

	/**
	 * Writes the model part of a work file: configuration, object counts, persons, user, URLs,
	 * projects and the default task, in the order the loader needs them.
	 */
	public static class CXMLRootElementModel implements IXMLizable {
		/**
		 * @see IXMLizable#xmlize(CSimpleXMLStream)
		 */
		public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException {
			MainController oMC = getInstance();
			Configuration.xmlizeConfiguration(p_oXMLStream);
			ObjectFactoryImpl.getInstance().xmlize(p_oXMLStream);
			ObjectFactoryImpl.getInstance().xmlizePersons(p_oXMLStream);
			_xmlizeReference(p_oXMLStream, "user", oMC.m_oUser.getID());
			oMC.m_oURLList.xmlize(p_oXMLStream);
			ProjectList.getInstance().xmlize(p_oXMLStream);
			if (DefaultTask.isSet())
				_xmlizeReference(p_oXMLStream, "defaulttask", DefaultTask.get().getID());
		}
	}

	/**
	 * Writes the view part of a work file: the quickbar's border and, if the option is set, the
	 * views.
	 */
	public static class CXMLRootElementView implements IXMLizable {
		/**
		 * @see IXMLizable#xmlize(CSimpleXMLStream)
		 */
		public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException {
			p_oXMLStream.startElement("guidata");
			p_oXMLStream.startElement("quickbar");
			p_oXMLStream.addAttribute(XML_ATT_DOCKBORDER, QuickBar.getInstance().getDockBorder().name());
			p_oXMLStream.endElement("quickbar");
			if (Configuration.getBoolean(Configuration.EConf.SaveViews)) {
				p_oXMLStream.startElement("views");
				for (CViewController oController : new ArrayList<CViewController>(getInstance().mf_oViewControllers))
					oController.xmlize(p_oXMLStream);
				p_oXMLStream.endElement("views");
			}
			p_oXMLStream.endElement("guidata");
		}
	}

	/**
	 * Reads <code>&lt;user id="..."/&gt;</code> (after the person list) and makes that person the
	 * user.
	 */
	public static class CUserContainer extends AChildlessXMLObjectContainer<CPersonImpl> {
		@Override
		protected CPersonImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion) throws CModelException {
			CPersonImpl oUser = ObjectFactoryImpl.findPerson(p_oAtts.getValue(XML_ATT_ID));
			if (oUser == null)
				throw new CModelException("Unknown user: " + p_oAtts.getValue(XML_ATT_ID));
			getInstance().m_oUser = oUser;
			return oUser;
		}
	}

	/**
	 * Reads <code>&lt;defaulttask id="..."/&gt;</code> (after the project list) and makes that task
	 * the default task.
	 */
	public static class CDefaultTaskContainer extends AChildlessXMLObjectContainer<CTaskImpl> {
		@Override
		protected CTaskImpl createContainedObject(Attributes p_oAtts, int p_iFileVersion) throws CModelException {
			CTaskImpl oTask = ObjectFactoryImpl.findTask(p_oAtts.getValue(XML_ATT_ID));
			if (oTask == null)
				throw new CModelException("Unknown default task: " + p_oAtts.getValue(XML_ATT_ID));
			DefaultTask.set(oTask);
			return oTask;
		}
	}

	/**
	 * Reads <code>&lt;quickbar dockborder="TOP"/&gt;</code>; an unknown border gives TOP.
	 */
	public static class CQuickbarContainer extends AChildlessXMLObjectContainer<HideableDockWindow.EDockBorder> {
		@Override
		protected HideableDockWindow.EDockBorder createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
			String strBorder = p_oAtts.getValue(XML_ATT_DOCKBORDER);
			for (HideableDockWindow.EDockBorder eBorder : HideableDockWindow.EDockBorder.values()) {
				if (eBorder.name().equals(strBorder))
					return eBorder;
			}
			return HideableDockWindow.EDockBorder.TOP;
		}
	}

	/**
	 * Reads the stored views; each builds its controller and tab, which is registered here.
	 */
	public static class CViewsContainer extends AXMLObjectContainer<Object> {
		/** The reader of one view, reused for every view. */
		private static final CViewController.CViewStoreContainer VIEW_CONTAINER = new CViewController.CViewStoreContainer();

		@Override
		protected Object createContainedObject(Attributes p_oAtts, int p_iFileVersion) {
			return null;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_strTagName, int p_iFileVersion) {
			if (!p_strTagName.equals(CViewController.XML_TAG_NAME))
				return null;
			VIEW_CONTAINER.reset();
			return VIEW_CONTAINER;
		}

		@Override
		protected void childContainerCompleted(String p_strTagName, Object p_oCreated, int p_iFileVersion) {
			if (p_oCreated != null)
				getInstance()._addView((CViewController) p_oCreated);
		}
	}
}
