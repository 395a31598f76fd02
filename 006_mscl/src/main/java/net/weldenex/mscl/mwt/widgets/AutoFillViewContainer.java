package net.weldenex.mscl.mwt.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A container for a content which tries to automatically fill out the current view.
 * <p/>
 * The content is sized to its preferred size. While that size is smaller than the view, the container tracks the viewport's size; otherwise the
 * content will be scrolled.
 * <p/>
 * Only put this class into a {@link JViewport}! Otherwise it will not work correctly.
 *
 *
 */
public abstract class AutoFillViewContainer extends APaintHelperPanel implements Scrollable
{
	/**
	 * The containing viewport if it exists. Can be null if it's not yet registered.
	 */
	private JViewport m_oViewport;

	/**
	 * The contained component.
	 */
	private Component m_oComponent;

	/**
	 * Contains the last known size of the containing component.
	 */
	private Dimension m_oLastKnownSize;


	public AutoFillViewContainer()
	{
		// With no layout manager, the content keeps the size set by setContent and _update.
		this.setLayout(null);
		this.addHierarchyListener(new ParentChangedListener());
	}


	/**
	 * @param p_oContent The content to set.
	 */
	public void setContent(Component p_oContent)
	{
		// The old content is removed first so the single-child check in addImpl passes.
		if (m_oComponent != null)
		{
			this.remove(m_oComponent);
			m_oComponent = null;
		}


		if (p_oContent != null)
		{
			m_oComponent = p_oContent;
			p_oContent.setLocation(0, 0);
			p_oContent.setSize(p_oContent.getPreferredSize());
			this.add(p_oContent);

			this._update();
		}
	}


	/**
	 * @return The content contained in this object. Can be null!
	 */
	public Component getContent()
	{
		return m_oComponent;
	}


	/*
	 * (non-Javadoc)
	 * @see java.awt.Container#addImpl(java.awt.Component, java.lang.Object, int)
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		// Allows exactly one child; a second add throws IllegalStateException.
		if (this.getComponentCount() == 1)
			throw new IllegalStateException("You can add only one component to this container.");

		super.addImpl(comp, constraints, index);
	}


	/**
	 * Updates the cached size of this object.
	 */
	protected void _update()
	{
		if (m_oComponent == null)
			return;


		Component oParent = this.getParent();

		if (!(oParent instanceof JViewport))
		{
			// A null viewport makes both tracking methods return false. The cached size is left as
			// it was.
			m_oViewport = null;
			return;
		}


		m_oViewport = (JViewport)oParent;

		// A copy is cached so that later changes to the content's returned Dimension cannot alter
		// the cached size.
		m_oLastKnownSize = (Dimension)m_oComponent.getPreferredSize().clone();
		m_oComponent.setSize(m_oLastKnownSize);

		this.repaint();
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		if (m_oComponent == null)
			return new Dimension(0, 0);

		// Outside a viewport _update does not refresh the cache, so this comparison runs again on
		// every call.
		if (!m_oComponent.getPreferredSize().equals(m_oLastKnownSize))
			this._update();

		return m_oLastKnownSize;
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
	 */
	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		if (m_oViewport == null)
			return false;


		// For example, content 300 wide in a 400-wide viewport gives true and the panel is
		// stretched to 400. At 500 wide it gives false and the view scrolls.
		return (this.getPreferredSize().width < m_oViewport.getWidth());
	}


	/*
	 * (non-Javadoc)
	 * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
	 */
	@Override
	public boolean getScrollableTracksViewportHeight()
	{
		if (m_oViewport == null)
			return false;


		return (this.getPreferredSize().height < m_oViewport.getHeight());
	}


	/**
	 * A hierarchy listener which listenes on the parent change.
	 */
	private class ParentChangedListener implements HierarchyListener
	{
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.HierarchyListener#hierarchyChanged(java.awt.event.HierarchyEvent)
		 */
		@Override
		public void hierarchyChanged(HierarchyEvent p_oEvent)
		{
			// Being added to or removed from a viewport changes the parent, so the viewport
			// reference is refreshed here.
			if ((p_oEvent.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
				AutoFillViewContainer.this._update();
		}
	}
}
