/*
 * Holds one prebuilt context menu per element kind in a single eagerly created instance, each
 * built by CommandController from a name key. Before returning, the provide methods for tree and
 * table menus update the menu's enabled items from the given DataMask. Each returns that same
 * shared menu, so every caller gets one object whose state reflects the last mask passed.
 */
package de.dalbedor.view;

import de.dalbedor.controller.CommandController;
import de.dalbedor.resources.DataMask;

/**
 * Provides the context menu for various elements
 * 
 * 
 */
public class ContextMenuProvider
{
	/**
	 * Created during class initialisation, so all six menus are built the first time any provide
	 * method is called.
	 */
	private static final ContextMenuProvider INSTANCE = new ContextMenuProvider();
	
	private final CContextMenu mf_oProjectTreeRootMenu;
	private final CContextMenu mf_oProjectTreeProjectMenu;
	private final CContextMenu mf_oProjectTreeTaskMenu;
	private final CContextMenu mf_oProjectTreeCategoryMenu;
	private final CContextMenu mf_oEffortTableEffortMenu;
	private final CContextMenu mf_oTrayIconMenu;
	
	/**
	 * Creates a new ContextMenuProvider
	 */
	private ContextMenuProvider()
	{
		mf_oTrayIconMenu = CommandController.createContextMenu("TrayIcon");

		mf_oProjectTreeRootMenu     = CommandController.createContextMenu("ProjectTreeRoot");
		mf_oProjectTreeProjectMenu  = CommandController.createContextMenu("ProjectTreeProject");
		mf_oProjectTreeTaskMenu     = CommandController.createContextMenu("ProjectTreeTask");
		mf_oProjectTreeCategoryMenu = CommandController.createContextMenu("ProjectTreeCategory");
		mf_oEffortTableEffortMenu   = CommandController.createContextMenu("EffortTable");
	}
	
	public static CContextMenu provideProjectTreeRootMenu(DataMask statusMask)
	{
		INSTANCE.mf_oProjectTreeRootMenu.updateEnableState(statusMask);
		return INSTANCE.mf_oProjectTreeRootMenu;
	}
	
	public static CContextMenu provideProjectTreeProjectMenu(DataMask statusMask)
	{
		INSTANCE.mf_oProjectTreeProjectMenu.updateEnableState(statusMask);
		return INSTANCE.mf_oProjectTreeProjectMenu;
	}
	
	public static CContextMenu provideProjectTreeTaskMenu(DataMask statusMask)
	{
		INSTANCE.mf_oProjectTreeTaskMenu.updateEnableState(statusMask);
		return INSTANCE.mf_oProjectTreeTaskMenu;
	}
	
	public static CContextMenu provideProjectTreeCategoryMenu(DataMask statusMask)
	{
		INSTANCE.mf_oProjectTreeCategoryMenu.updateEnableState(statusMask);
		return INSTANCE.mf_oProjectTreeCategoryMenu;
	}
	
	public static CContextMenu provideEffortTableEffortMenu(DataMask statusMask)
	{
		INSTANCE.mf_oEffortTableEffortMenu.updateEnableState(statusMask);
		return INSTANCE.mf_oEffortTableEffortMenu;
	}
	
	/**
	 * Takes no mask and returns the tray menu as built, with no enable-state update.
	 */
	public static CContextMenu provideTrayIconMenu()
	{
		return INSTANCE.mf_oTrayIconMenu;
	}

}
