package net.weldenex.mscl.mwt.widgets;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Funnels both setBounds calls and component events into one boundsChanged callback. The callback
 * is skipped when nothing has changed since the last report.
 */
public abstract class ABoundsHelperPanel extends APaintHelperPanel
{
	public enum EChangeType
	{
		MOVED, RESIZED, BOTH;

		/**
		 * Checks whether the given thing is modified. This can mean only resize but also both.
		 */
		public boolean isResized()
		{
			return (this == RESIZED) || (this == BOTH);
		}


		/**
		 * Checks whether the given thing is modified. This can mean only move but also both.
		 */
		public boolean isMoved()
		{
			return (this == MOVED) || (this == BOTH);
		}
	}

	/**
	 * The bounds seen at the last check.
	 */
	private Rectangle m_oLastCheckedBounds = new Rectangle();


	/**
	 * @param p_bDisableLayoutMngr Set {@value true} if layout maanger disabling is needed.
	 */
	public ABoundsHelperPanel(boolean p_bDisableLayoutMngr)
	{
		super();

		// Without a layout manager, children keep the bounds subclasses give them by hand.
		if (p_bDisableLayoutMngr)
			this.setLayout(null);

		this.addComponentListener(new CListener());
	}


	/**
	 * Gets called when the component's bounds (size or position or both) is changed.
	 *
	 * @param p_iWidth      The new width of the component.
	 * @param p_iHeight     The new height of the component.
	 * @param p_eChangeType Says whether the given thing has moved or resized or both.
	 */
	protected abstract void boundsChanged(int p_iWidth, int p_iHeight, EChangeType p_eChangeType);


	/**
	 * Compares the current bounds with the last checked ones and notifies about a change.
	 */
	private void _notifyBoundsChanged()
	{
		Rectangle oBounds = this.getBounds();

		// The stored bounds are not updated here, so the next visible size is compared with the
		// last visible one.
		if (oBounds.width <= 0 || oBounds.height <= 0) // Minimized case
			return;


		EChangeType eType = null;

		// The stored bounds start at 0,0,0,0. The first visible size is therefore always a resize,
		// and also a move if the position is not 0,0.
		if ((m_oLastCheckedBounds.x != oBounds.x) || (m_oLastCheckedBounds.y != oBounds.y))
			eType = EChangeType.MOVED;


		if ((m_oLastCheckedBounds.width != oBounds.width) || (m_oLastCheckedBounds.height != oBounds.height))
		{
			if (eType == null)
				eType = EChangeType.RESIZED;
			else
				eType = EChangeType.BOTH;
		}


		// setBounds and the listener often report the same change. The second one sees equal
		// bounds and stops here, so subclasses are told only once.
		if (eType == null)
			return;

		// Stored before the callback, so a setBounds made inside boundsChanged is compared with
		// these new bounds.
		m_oLastCheckedBounds = oBounds;
		this.boundsChanged(oBounds.width, oBounds.height, eType);
	}


	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setBounds(java.awt.Rectangle)
	 */
	@Override
	public void setBounds(Rectangle p_oRect)
	{
		this.setBounds(p_oRect.x, p_oRect.y, p_oRect.width, p_oRect.height);
	}


	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(int p_iXPos, int p_iYPos, int p_iWidth, int p_iHeight)
	{
		// The parent call comes first so that getBounds inside the check already returns the new
		// values.
		super.setBounds(p_iXPos, p_iYPos, p_iWidth, p_iHeight);
		this._notifyBoundsChanged();
	}


	/**
	 * Listener class for the bounds of the component.
	 */
	private class CListener extends ComponentAdapter
	{
		public CListener()
		{
			super();
		}


		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
		 */
		@Override
		public void componentResized(ComponentEvent p_oEvent)
		{
			ABoundsHelperPanel.this._notifyBoundsChanged();
		}


		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
		 */
		@Override
		public void componentMoved(ComponentEvent p_oEvent)
		{
			ABoundsHelperPanel.this._notifyBoundsChanged();
		}
	}
}
