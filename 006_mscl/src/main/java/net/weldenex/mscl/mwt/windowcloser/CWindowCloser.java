package net.weldenex.mscl.mwt.windowcloser;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The <code>CWindowCloser</code> class observes a given {@link Window} to hide
 * and dispose the window when it should be closed. The observation should be
 * initialised once with the appropriate <b>init...()</b> method.
 *
 */
public class CWindowCloser
	extends WindowAdapter
	{

		///////////////////////////////////////////////////////////////////////
		// MEMBERS
		///////////////////////////////////////////////////////////////////////

		/**
		 * The observed {@link Window}.
		 */
		private Window m_oWindow;

		/**
		 * If set to <code>true</code> the program should terminate when window
		 * is closed else not.
		 */
		private boolean m_bTerminateProgram;

		/**
		 * The exit code of the application to set for the
		 * {@link java.lang.System#exit(int)} call.
		 */
		private int m_iExitCode;

		/**
		 * The window close listener.
		 */
		private IWindowCloseListener m_oListener;

		///////////////////////////////////////////////////////////////////////
		// CONSTRUCTORS
		///////////////////////////////////////////////////////////////////////

		/**
		 * Creates a new instance of a {@link CWindowCloser}.
		 *
		 * @param p_oWindow The observed {@link Window}.
		 * @param p_bTerminate The terminate flag.
		 * @param p_iExitCode The exit code of the application to set for the
		 *                    {@link java.lang.System#exit(int)} call.
		 * @param p_oListener The window close listener.
		 *
		 * @see CWindowCloser#m_bTerminateProgram
		 */
		private CWindowCloser(Window p_oWindow, boolean p_bTerminate,
				int p_iExitCode, IWindowCloseListener p_oListener)
			{
				// A null window throws NullPointerException at addWindowListener, after the fields
				// are set.
				m_oWindow = p_oWindow;
				m_bTerminateProgram = p_bTerminate;
				m_iExitCode = p_iExitCode;
				m_oListener = p_oListener;

				// register listener to observe the given window
				p_oWindow.addWindowListener(this);

				// reset the default close operation, using this class
				// to handle with close capabilities
					if (m_oWindow instanceof JFrame)
						{
							JFrame oFrameWindow = (JFrame) p_oWindow;
							// Swing would otherwise hide or dispose the frame on its own, before
							// or regardless of the listener's veto in windowClosing.
							oFrameWindow.setDefaultCloseOperation(
									WindowConstants.DO_NOTHING_ON_CLOSE);
						}
					else if (m_oWindow instanceof JDialog)
						{
							JDialog oDialogWindow = (JDialog) p_oWindow;
							oDialogWindow.setDefaultCloseOperation(
									WindowConstants.DO_NOTHING_ON_CLOSE);
						}
			}

		///////////////////////////////////////////////////////////////////////
		// METHODS
		///////////////////////////////////////////////////////////////////////

		/**
		 * Initialises in a safe way the observation without terminate the
		 * program when the window will be closed.
		 *
		 * @param p_oWindow The window to observe.
		 */
		public static void initObservation(Window p_oWindow)
			{
				// With a null listener the close is never vetoed.
				initObservation(p_oWindow, null);
			}

		/**
		 * Initialises in a safe way the observation without terminate the
		 * program when the window will be closed.
		 *
		 * @param p_oWindow The window to observe.
		 * @param p_oListener The listener.
		 */
		public static void initObservation(Window p_oWindow,
				IWindowCloseListener p_oListener)
			{
				// The instance is not kept, but the window's listener list holds it. Calling an
				// init method twice on one window registers two closers, so the listener is asked
				// twice.
				new CWindowCloser(p_oWindow, false, 0, p_oListener);
			}

		/**
		 * Initialises in a safe way the observation. If user closes the
		 * window, the program will terminate with the given exit code.
		 *
		 * @param p_oWindow The window to observe.
		 * @param p_iExitCode The exit code to set for the {@link System#exit(
		 *                    int)} call.
		 */
		public static void initObservation(Window p_oWindow, int p_iExitCode)
			{
				initObservation(p_oWindow, p_iExitCode, null);
			}

		/**
		 * Initialises in a safe way the observation. If user closes the
		 * window, the program will terminate with the given exit code.
		 *
		 * @param p_oWindow The window to observe.
		 * @param p_iExitCode The exit code to set for the {@link System#exit(
		 *                    int)} call.
		 * @param p_oListener The listener.
		 */
		public static void initObservation(Window p_oWindow, int p_iExitCode,
				IWindowCloseListener p_oListener)
			{
				// The exit code is only used when the window is closed, not at registration.
				new CWindowCloser(p_oWindow, true, p_iExitCode, p_oListener);
			}

		/**
		 * Closes the window by hiding and disposing it.
		 *
		 * @param p_oWindow The window to close.
		 */
		public static void closeWindow(Window p_oWindow)
			{
				// This bypasses the close listener, but an observed window still gets
				// windowClosed, so a terminating observer will exit.
				p_oWindow.setVisible(false);
				p_oWindow.dispose();
				System.gc();
			}

		///////////////////////////////////////////////////////////////////////
		// OVERRIDDEN 'WindowAdapter' METHODS
		///////////////////////////////////////////////////////////////////////

		/**
		 * Is invoked when the window is set to be closed.
		 *
		 * @param p_oEvent A {@link WindowEvent}, which gives the event
		 *                 information.
		 *
		 * @see java.awt.event.WindowListener#windowClosing(WindowEvent)
		 */
		@Override
		public void windowClosing(WindowEvent p_oEvent)
			{
				// check for listener and disable window close when listener
				// indicates not to continue
				if (m_oListener != null
						&& ! m_oListener.windowClosingPerformed()) {
					// Returning leaves the window open, because JFrame and JDialog windows were
					// set to do nothing on close and so only this class closes them.
					return;
				}

				// dispose the observed window
				m_oWindow.dispose();
				System.gc();
			}

		/**
		 * Is invoked when the window is closed.
		 *
		 * @param e A {@link WindowEvent}, which gives the event information.
		 *
		 * @see java.awt.event.WindowListener#windowClosed(WindowEvent)
		 */
		@Override
		public void windowClosed(WindowEvent e)
			{
				// if we should terminate the program after the window got
				// closed: do it !
				if (m_bTerminateProgram)
					{
						System.gc();
						// windowClosed fires after any dispose of the observed window, including
						// closeWindow or a programmatic dispose, so with the terminate flag any
						// disposal ends the program.
						System.exit(m_iExitCode);
					}
			}
	}
