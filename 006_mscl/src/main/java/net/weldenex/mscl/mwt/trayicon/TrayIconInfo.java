package net.weldenex.mscl.mwt.trayicon;

import java.awt.SystemTray;

/**
 * Information about the tray icon support.
 */
public final class TrayIconInfo {
	
	private TrayIconInfo() {
	}
	
	/**
	 * Tells whether the desktop has a system tray that can take a {@link CTrayIcon}.
	 * 
	 * @return <code>false</code> on headless or unsupported desktops
	 */
	public static boolean isTrayIconAvailable() {
		try {
			return SystemTray.isSupported();
		} catch (Error oError) {
			// e.g. no connection to the window system
			return false;
		}
	}
	
	/**
	 * Gets the version of the tray icon implementation.
	 * 
	 * @return the version text, never <code>null</code>
	 */
	public static String getVersionString() {
		return "AWT SystemTray (Java " + System.getProperty("java.version") + ")";
	}
}
