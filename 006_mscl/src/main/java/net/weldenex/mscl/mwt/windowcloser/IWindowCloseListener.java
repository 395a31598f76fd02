package net.weldenex.mscl.mwt.windowcloser;

/**
 * A special listener to listen to window close events.
 *
 */
public interface IWindowCloseListener
	{

		/**
		 * Listens to the process, if the window closing has been performed.
		 *
		 * @return Is set to <code>true</code>, when the window will be closed.
		 */
		boolean windowClosingPerformed();
		
	}
