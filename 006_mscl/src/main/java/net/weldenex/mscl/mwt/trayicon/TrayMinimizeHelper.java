package net.weldenex.mscl.mwt.trayicon;

import java.awt.Frame;

/**
 * Hides a frame into the system tray and brings it back.
 */
public final class TrayMinimizeHelper {
	
	private TrayMinimizeHelper() {
	}
	
	/**
	 * Hides the frame, which also removes it from the task bar. Its extended state is kept.
	 * 
	 * @param p_oFrame
	 *        the frame
	 */
	public static void minimizeToTray(final Frame p_oFrame) {
		p_oFrame.setVisible(false);
	}
	
	/**
	 * Shows the frame again, de-iconified but still maximized if it was, and brings it to the front.
	 * 
	 * @param p_oFrame
	 *        the frame
	 */
	public static void restoreFrame(final Frame p_oFrame) {
		p_oFrame.setVisible(true);
		p_oFrame.setExtendedState(p_oFrame.getExtendedState() & ~Frame.ICONIFIED);
		p_oFrame.toFront();
		p_oFrame.requestFocus();
	}
}
