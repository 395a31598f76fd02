package com.weldenex.ixml.commands.menu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Creates the Swing components a layout is built of. Subclasses supply the menu bar and the
 * context menu; the other components are plain Swing ones unless overridden.
 *
 * @param <T> the type of the mask the enabled state is computed from
 */
public abstract class MenuCompFactory<T> {

	/**
	 * @return a new, empty menu bar
	 */
	public abstract IXMLMenuBar<T> createMenuBar();

	/**
	 * @return a new, empty context menu
	 */
	public abstract IXMLContextMenu<T> createContextMenu();

	/**
	 * @return a new, empty submenu
	 */
	public JMenu createMenu() {
		return new JMenu();
	}

	/**
	 * @return a new menu item for a command
	 */
	public JMenuItem createMenuItem() {
		return new JMenuItem();
	}

	/**
	 * @return a new menu item for a toggle command
	 */
	public JCheckBoxMenuItem createCheckBoxMenuItem() {
		return new JCheckBoxMenuItem();
	}
}
