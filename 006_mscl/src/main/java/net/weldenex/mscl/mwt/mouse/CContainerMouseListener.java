/*
 * Attaches this listener to every component that gets added under an observed container, at any
 * depth, and detaches it again when the component is removed. setObservedContainer only subscribes
 * to container events, so children already present at that call are not covered. On each addition
 * or removal, the component and, if it is a container, its whole existing subtree are walked. For
 * each component, mouse and motion registration is decided by whether the matching delegate field
 * is non-null at that moment.
 */
package net.weldenex.mscl.mwt.mouse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class CContainerMouseListener implements MouseListener, MouseMotionListener, ContainerListener {

	/**
	 * The delegates are only tested for null when a component is registered, so setting one later
	 * does not update components already handled.
	 */
	private MouseListener m_oMouseListener = null;
	private MouseMotionListener m_oMouseMotionListener = null;

	public void setObservedContainer(Container p_oContainer) {
		p_oContainer.addContainerListener(this);
	}

	public void setMouseListener(MouseListener p_oMouseListener) {
		m_oMouseListener = p_oMouseListener;
	}

	public void setMouseMotionListener(MouseMotionListener p_oMouseMotionListener) {
		m_oMouseMotionListener = p_oMouseMotionListener;
	}

	/**
	 * The event methods receive events from every registered component but do nothing with them.
	 */
	public void mouseClicked(MouseEvent p_oEvent) {}

	public void mousePressed(MouseEvent p_oEvent) {}

	public void mouseReleased(MouseEvent p_oEvent) {}

	public void mouseEntered(MouseEvent p_oEvent) {}

	public void mouseExited(MouseEvent p_oEvent) {}

	public void mouseDragged(MouseEvent p_oEvent) {}

	public void mouseMoved(MouseEvent p_oEvent) {}

	/**
	 * A container added with children already inside fires one event for itself only. For example,
	 * adding panel P that holds button B reports P, and the recursive walk is what reaches B.
	 */
	public void componentAdded(ContainerEvent p_oEvent) {
		Component oComponent = p_oEvent.getChild();
		_setListener(oComponent, true);

		if (oComponent instanceof Container) {
			((Container) oComponent).addContainerListener(this);
			_refreshListener((Container) oComponent, true);
		}
	}

	/**
	 * Mirrors componentAdded, so that a removed subtree stops reporting both mouse events and
	 * further child additions.
	 */
	public void componentRemoved(ContainerEvent p_oEvent) {
		Component oComponent = p_oEvent.getChild();
		_setListener(oComponent, false);

		if (oComponent instanceof Container) {
			((Container) oComponent).removeContainerListener(this);
			_refreshListener((Container) oComponent, false);
		}
	}

	/**
	 * Walks depth first, applying the same add or remove step to each descendant and to its
	 * container subscription.
	 */
	private void _refreshListener(Container p_oContainer, boolean p_bAddListener) {
		Component[] aoComponents = p_oContainer.getComponents();
		for(int x = 0; x < aoComponents.length; x++) {
			Component oCurComponent = aoComponents[x];
			_setListener(oCurComponent, p_bAddListener);

			if(oCurComponent instanceof Container) {
				if(p_bAddListener)
					((Container) oCurComponent).addContainerListener(this);
				else
					((Container) oCurComponent).removeContainerListener(this);
				_refreshListener((Container) oCurComponent, p_bAddListener);
			}
		}
	}

	private final void _setListener(Component p_oComponent, boolean p_bAddListener) {
		// Removing first keeps at most one registration per component, even when the same
		// component is reached both by an event and by a walk.
		p_oComponent.removeMouseListener(this);
		p_oComponent.removeMouseMotionListener(this);

		if(!p_bAddListener)
			return;

		if(m_oMouseListener != null)
			p_oComponent.addMouseListener(this);

		if(m_oMouseMotionListener != null)
			p_oComponent.addMouseMotionListener(this);
	}

}
