package net.weldenex.mscl.mwt.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.weldenex.mscl.CConsoleHandler;
import net.weldenex.mscl.Log;

public class FocusManager
{
	private static boolean s_bLogFocusChanges = false;

// Constructor
// ===================================================================================================================
	private FocusManager()
	{
	}

// Listener Management
// ===================================================================================================================
	/**
	 * Adds a focus listener to a component.
	 *
	 * @param p_oFocusListener The listener
	 * @param p_oObservedComponent The observed component
	 */
	public static void addComponentFocusListener(IFocusListener p_oFocusListener,
												 Component p_oObservedComponent)
	{
		FocusFilter.addListener(p_oFocusListener, p_oObservedComponent, false);
	}

	/**
	 * Adds a focus listener to a container.  If p_bChildNotify is set to true,
	 * then changes amongst the children of this container will
	 * result in focus changed messages being received by this container.
	 *
	 * @param p_oFocusListener The listener
	 * @param p_oObservedContainer The observed container
	 * @param p_bChildNotify true, if focus changes regarding children should notify this container too
	 */
	public static void addContainerFocusListener(IFocusListener p_oFocusListener,
												 Container p_oObservedContainer, boolean p_bChildNotify)
	{
		FocusFilter.addListener(p_oFocusListener, p_oObservedContainer, p_bChildNotify);
	}

	/**
	 * Removes a focus listener from every component or container it had been
	 * connected before.
	 *
	 * @param p_oFocusListener The listener which shall be removed from the manager
	 */
	public static void removeFocusListener(IFocusListener p_oFocusListener)
	{
		FocusFilter.removeListener(p_oFocusListener);
	}

// Focus Request
// ===================================================================================================================
	/**
	 * Sets the keyboardfocus to a component.
	 *
	 * @param p_oComponent The component that shall gain keyboard focus
	 */
	public static final void focusComponent(Component p_oComponent)
	{
		// Set before the request so FocusFilter holds back gained notifications for the focus hops
		// on the way, until this component is the owner.
		// A component that already owns the focus or cannot take it would never arrive, so none is held pending then.
		FocusFilter.setMainFocusComponent(p_oComponent.isFocusOwner() || !p_oComponent.isFocusable() ? null : p_oComponent);

		if(p_oComponent.isShowing())
		{
			// Cancels any earlier deferred request, so a component that shows up later cannot take
			// the focus away again.
			ShowUpListener.setComponent(null);
			FocusManager._focusComponent(p_oComponent);
		}
		else
		{
			if(s_bLogFocusChanges)
				Log.print("Wait for component showing up", p_oComponent, 29);

			// Only one deferred component exists at a time; a newer request replaces the older
			// one. The main focus component stays pending meanwhile.
			ShowUpListener.setComponent(p_oComponent);
		}
	}

// Internals
// ===================================================================================================================
	/**
	 * Set the focus to the given component. This is done after the
	 * component is said to be showing.
	 *
	 * @param p_oComponent The component that shall gain keyboard focus
	 */
	private static void _focusComponent(Component p_oComponent)
	{
		if(s_bLogFocusChanges)
			Log.print("Request Focus", p_oComponent, 29);

		// requestFocusInWindow fails, for example, when the window is not the focused one;
		// requestFocus is then tried, which may also activate the window.
		if(!p_oComponent.requestFocusInWindow())
			p_oComponent.requestFocus();
	}


// Configuration
// ===================================================================================================================
	/**
	 * Sets whether focus changes shall be logged.
	 * @param p_bEnable  true enables logging
	 */
	public static final void enableLogging(boolean p_bEnable)
	{
		s_bLogFocusChanges = p_bEnable;

		FocusLogHandler.enableLogger(p_bEnable);
	}

	/**
	 * Returns whether the FocusManager is logging focus changes.
	 */
	public static final boolean isLogging()
	{
		return s_bLogFocusChanges;
	}


/***********************************************************************************************************************
 * Static Inner Classes
 **********************************************************************************************************************/
	private static class FocusLogHandler
	{
		private static final String FOCUS_LOGGER_NAME = "java.awt.focus.Component";

		/**
		 * Created once with the class, so the console handler is attached only once; enableLogger
		 * afterwards only switches the logger level.
		 */
		private static FocusLogHandler s_oInstance = new FocusLogHandler();

		private java.util.logging.Logger m_oFocusLogger = java.util.logging.Logger.getLogger(FOCUS_LOGGER_NAME);
		private CConsoleHandler m_oHandler = new CConsoleHandler();

		/**
		 * Creates a new LogHandler and connects it to the AWT focus logger
		 */
		private FocusLogHandler()
		{
			// The handler passes everything, so the logger's level alone decides what is printed.
			m_oHandler.setLevel(Level.ALL);
			m_oFocusLogger.addHandler(m_oHandler);
		}

		static void enableLogger(boolean p_bEnable)
		{
			s_oInstance.m_oFocusLogger.setLevel(p_bEnable? Level.ALL : Level.OFF);
		}
	}


	/**
	 * The Filter is responsible to handle the focuschanges.
	 */
	private final static class FocusFilter implements PropertyChangeListener
	{

		private static FocusFilter s_oInstance = new FocusFilter();
		private Vector<CFocusListenerInfo> m_oListenerList = new Vector<CFocusListenerInfo>();
		private Component m_oMainFocusComponent = null;

	// Constructor
	// ===============================================================================================================
		private FocusFilter()
		{
			// Registered once, when the filter class is first used, with the keyboard focus
			// manager current at that time.
			KeyboardFocusManager oFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			oFocusManager.addPropertyChangeListener(this);
		}

	// Listener Management
	// ===============================================================================================================
		static void addListener(IFocusListener p_oFocusListener, Component p_oObservedComponent, boolean p_bChildNotify)
		{
			// Duplicate registrations are kept and each one is notified.
			s_oInstance.m_oListenerList.add(new CFocusListenerInfo(p_oFocusListener, p_oObservedComponent, p_bChildNotify));
		}

		static synchronized void removeListener(IFocusListener p_oListener)
		{
			// iterate backwards so removing entries does not shift the remaining indices
			for(int x = s_oInstance.m_oListenerList.size() - 1; x >= 0; x--)
			{
				// Compared by identity; every registration of this listener is removed, whatever
				// component it observes.
				if(s_oInstance.m_oListenerList.get(x).getListener() == p_oListener)
					s_oInstance.m_oListenerList.remove(x);
			}
		}

	// Private Helper
	// ===============================================================================================================
		static void setMainFocusComponent(Component p_oComponent)
		{
			s_oInstance.m_oMainFocusComponent = p_oComponent;
		}

	// Event Handling
	// ===============================================================================================================
		/**
		 * This function is called when the focus changes.
		 * It handles every component/container by his own and
		 * the given p_bChildNotify spec.
		 *
		 * This fires the focusChanged property of the registered listener
		 * and checks if any focus event can be sent.
		 *
		 * @param p_oEvent The PropertyChangeEvent
		 */
		public void propertyChange(PropertyChangeEvent p_oEvent)
		{
			// The values of focusOwner can be null when no component of this application owns the
			// focus.
			if(!"focusOwner".equals(p_oEvent.getPropertyName()))
				return;


			Component oNowFocusedComponent = (Component)p_oEvent.getNewValue();
			Component oPrevFocusedComponent = (Component)p_oEvent.getOldValue();

			if(FocusManager.isLogging())
				Log.print("focus changed:\n" +
					"  to:   " + oNowFocusedComponent + "\n" +
					"  from: " + oPrevFocusedComponent);

			// the requested main focus component received the focus: reset it and notify accordingly
			if(m_oMainFocusComponent != null)
				if(oNowFocusedComponent == m_oMainFocusComponent)
				{
					// Cleared before notifying, so the gained checks in _handleListener, which
					// require no pending component, apply to this event.
					m_oMainFocusComponent = null;
					this._checkFocusChange(oNowFocusedComponent, oPrevFocusedComponent, true);

					return;
				}

			this._checkFocusChange(oNowFocusedComponent, oPrevFocusedComponent, false);
		}

		/**
		 * Iterates over the registered listeners and
		 * notifies the registrated listeners when the focus changed in one of the
		 * associated components or its container.
		 */
		private synchronized void _checkFocusChange(Component p_oNowFocusedComponent, Component p_oPrevFocusedComponent, boolean p_bHandleMainFocusEvent)
		{
			// The list is copied first, so listeners added during a notification are first called
			// on the next change.
			CFocusListenerInfo[] aListeners = m_oListenerList.toArray(new CFocusListenerInfo[0]);
			for(int x=0, iLength = aListeners.length; x<iLength; x++)
			{
				this._handleListener(aListeners[x], p_oNowFocusedComponent, p_oPrevFocusedComponent, p_bHandleMainFocusEvent);
			}
		}

		/**
		 * Handles the given info element and notifies its listener
		 * if the focus change concerns the observed component.
		 *
		 * @param p_oListener
		 * @param p_oNowFocusedComponent
		 * @param p_oPrevFocusedComponent
		 */
		private void _handleListener(CFocusListenerInfo p_oListener, Component p_oNowFocusedComponent, Component p_oPrevFocusedComponent, boolean p_bHandleMainFocusEvent)
		{
			boolean bIsNewFocusAncestor = false;
			boolean bIsPrevFocusAncestor = false;

			// handle only showing Components:
			if(!p_oListener.getObservedComponent().isShowing())
				return;

			// skip the listener observing the still pending main focus component:
			if(m_oMainFocusComponent == p_oListener.getObservedComponent())
				return;

			// check if the Listener observes the link "to | from" or
			// if covers the property changed event of its Container

			// Check if the Components of the focuschange are ancestors of the observed component
			// or if the observed component is a direct child of the old or new focus component
			// and if the child components notification are allowed.
			if(p_oListener.doChildNotify())
			{
				// Child notification is only requested through addContainerFocusListener, which
				// takes a Container, so the cast holds.
				Container oObservedContainer = (Container)p_oListener.getObservedComponent();

				// don't notify listeners in the same hierarchy path:
				if(oObservedContainer.isAncestorOf(m_oMainFocusComponent))
					return;

				// While a requested component is pending, gains are never reported, so focus
				// passing through other components only yields lost notifications. isAncestorOf
				// returns false for null, so a null owner never counts.
				if(m_oMainFocusComponent == null && (oObservedContainer == p_oNowFocusedComponent || oObservedContainer.isAncestorOf(p_oNowFocusedComponent)))
					bIsNewFocusAncestor = true;

				if(oObservedContainer == p_oPrevFocusedComponent || oObservedContainer.isAncestorOf(p_oPrevFocusedComponent))
					bIsPrevFocusAncestor = true;
			}
			// otherwise only check, whether the Component observes any of the components that got events:
			else
			{
				if(m_oMainFocusComponent == null && p_oListener.getObservedComponent() == p_oNowFocusedComponent)
					bIsNewFocusAncestor = true;

				if(p_oListener.getObservedComponent() == p_oPrevFocusedComponent)
					bIsPrevFocusAncestor = true;
			}

			// When the requested component arrives, a listener that gains the focus is told GAINED
			// with no previous component, never CHANGED.
			if(p_bHandleMainFocusEvent && bIsNewFocusAncestor)
			{
				bIsPrevFocusAncestor = false;
				// Only this listener's copy of the argument changes; the following listeners still
				// see the real previous owner.
				p_oPrevFocusedComponent = null;
			}

			// if the new focusowner or the old one is ancestor for this listener
			if(bIsNewFocusAncestor && bIsPrevFocusAncestor)
			{
				if(FocusManager.isLogging())
					Log.print("---> notify: focus changed:\n" +
						"  to:" + p_oNowFocusedComponent + "\n" +
						"  from:  " + p_oPrevFocusedComponent, p_oListener.getObservedComponent());

				// Both the old and the new owner lie within the observed scope, so the focus only
				// moved inside it.
				p_oListener.getListener().focusChanged(p_oNowFocusedComponent, p_oPrevFocusedComponent, IFocusListener.EState.CHANGED);
			}
			else
			if(bIsNewFocusAncestor)
			{
				if(FocusManager.isLogging())
					Log.print("---> notify: focus gained:\n" +
						"  to: " + p_oNowFocusedComponent + "\n" +
						"  from: " + p_oPrevFocusedComponent, p_oListener.getObservedComponent());

				p_oListener.getListener().focusChanged(p_oNowFocusedComponent, p_oPrevFocusedComponent, IFocusListener.EState.GAINED);
			}
			else
			if(bIsPrevFocusAncestor)
			{
				if(FocusManager.isLogging())
					Log.print("---> notify: focus lost:\n" +
						"  to:" + p_oNowFocusedComponent + "\n" +
						"  from:  " + p_oPrevFocusedComponent, p_oListener.getObservedComponent());

				p_oListener.getListener().focusChanged(p_oNowFocusedComponent, p_oPrevFocusedComponent, IFocusListener.EState.LOST);
			}
		}

	// Inner Classes
	// ===============================================================================================================
		private static class CFocusListenerInfo
		{
			private Component m_oObservedComponent;
			private IFocusListener m_oListener;
			private boolean m_bChildNotify;

			/**
			 * Creates a new listener Info
			 *
			 * @param p_oFocusListener The FocusListener
			 * @param p_oObservedComponent The observed Component
			 * @param p_bChildNotify  true, if children should send events to the listener
			 */
			CFocusListenerInfo(IFocusListener p_oFocusListener, Component p_oObservedComponent, boolean p_bChildNotify)
			{
				// These checks run only with assertions enabled; otherwise null arguments are
				// accepted here.
				assert(p_oObservedComponent != null);
				assert(p_oFocusListener != null);

				m_oListener = p_oFocusListener;
				m_oObservedComponent = p_oObservedComponent;
				m_bChildNotify = p_bChildNotify;
			}

			/**
			 * returns the observed component
			 */
			final Component getObservedComponent()
			{
				return m_oObservedComponent;
			}

			/**
			 * returns the Listener
			 */
			final IFocusListener getListener()
			{
				return m_oListener;
			}

			/**
			 * returns the childnotify flag
			 */
			final boolean doChildNotify()
			{
				return m_bChildNotify;
			}
		}
	}

	/**
	 * Waits until the Component is showing and then focuses the
	 * component
	 */
	private static class ShowUpListener implements HierarchyListener, ComponentListener
	{
		private static ShowUpListener s_oInstance = new ShowUpListener();
		private static Component s_oObservedComponent = null;


		/**
		 * If an observed component is set, the showuplistener will be suspended.
		 * If no component is set (p_component=null) the showup listener will be removed.
		 * If a new component is given p_oComponent, it need to set as observed component.
		 */
		static void setComponent(Component p_oComponent)
		{
			// A repeated request for the same component returns early, so the listeners are not
			// added twice.
			if(s_oObservedComponent == p_oComponent)
				return;

			if(s_oObservedComponent != null)
			{
				s_oObservedComponent.removeHierarchyListener(s_oInstance);
				s_oObservedComponent.removeComponentListener(s_oInstance);
			}

			s_oObservedComponent = p_oComponent;

			if(s_oObservedComponent != null)
			{
				// Holds because focusComponent only defers components that are not showing.
				assert(s_oObservedComponent.isShowing() == false);

				s_oObservedComponent.addHierarchyListener(s_oInstance);
				s_oObservedComponent.addComponentListener(s_oInstance);
			}
		}

		public void hierarchyChanged(HierarchyEvent p_oEvent)
		{
			// Hierarchy events also arrive for changes that do not affect showing; _checkComponent
			// filters them by isShowing.
			_checkComponent();
		}

		public void componentResized(ComponentEvent p_e)
		{
		}

		public void componentMoved(ComponentEvent p_e)
		{
		}

		public void componentShown(ComponentEvent p_e)
		{
			_checkComponent();
		}

		public void componentHidden(ComponentEvent p_e)
		{
		}

		private void _checkComponent()
		{
			if(s_oObservedComponent.isShowing())
			{
				Component oObservedComponent = s_oObservedComponent;

				// Cleared before focusing, so a later setComponent finds no stale component to
				// detach.
				s_oObservedComponent = null;

				oObservedComponent.removeHierarchyListener(this);
				oObservedComponent.removeComponentListener(this);

				// The main focus component was set when the wait began, so the filter still treats
				// this as the requested focus.
				FocusManager._focusComponent(oObservedComponent);
			}
		}
	}
}
