package com.weldenex.ixml.commands.menu;

import com.weldenex.ixml.commands.base.IEnablable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * A context menu built from a layout. Its items follow the mask passed to {@link #updateEnableState(Object)}.
 *
 * @param <T> the type of the mask the enabled state is computed from
 */
public class IXMLContextMenu<T> extends JPopupMenu implements IEnablable<T> {

	private static final long serialVersionUID = 1L;

	private final List<IEnablable<T>> mf_aEnablables = new ArrayList<IEnablable<T>>();

	/**
	 * Registers a part of this context menu whose enabled state follows the mask.
	 *
	 * @param p_oEnablable the part
	 */
	public void addEnablable(IEnablable<T> p_oEnablable) {
		mf_aEnablables.add(p_oEnablable);
	}

	/**
	 * Updates every item and submenu of this context menu from a mask.
	 *
	 * @param p_oMask the current state of the application
	 */
	public void updateEnableState(T p_oMask) {
		for (IEnablable<T> oEnablable : mf_aEnablables) {
			oEnablable.updateEnableState(p_oMask);
		}
	}
}
