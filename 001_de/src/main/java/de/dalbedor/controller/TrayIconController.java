package de.dalbedor.controller;

import de.dalbedor.resources.Configuration;
import de.dalbedor.view.CMainWindow;
import de.dalbedor.view.ContextMenuProvider;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.weldenex.mscl.mwt.trayicon.CTrayIcon;
import net.weldenex.mscl.mwt.trayicon.TrayIconInfo;
import net.weldenex.mscl.mwt.trayicon.TrayMinimizeHelper;

/**
 * Controller class for the tray icon.
 * Contains logic for minimizing to tray.
 */
public class TrayIconController {
	
	/**
	 * Set while an exit is running, so a second exit request does not start another shutdown.
	 */
	private static volatile boolean isInIncommingExit = false;
	
	
	
	/**
	 * Initializes the icon.
	 */
	public static void init() {
		
		// Without tray support nothing is registered, and minimizing the window works as usual.
		if(!TrayIconInfo.isTrayIconAvailable()) return;
		
		final CTrayIconListener oListener = new CTrayIconListener();
		
		final CTrayIcon oTrayIcon = new CTrayIcon(CMainWindow.MAIN_ICON, "Fred 2008");
		
		MainController.getInstance().getMainWindow().addWindowListener(oListener);
		oTrayIcon.setClickListener(oListener);
		oTrayIcon.setPopupMenu(ContextMenuProvider.provideTrayIconMenu());
		
		// Reset in case init runs again after an earlier exit attempt.
		isInIncommingExit = false;
		
		oTrayIcon.setVisible(true);
	}
	
	
	
	/**
	 * The click listener.
	 */
	private static class CTrayIconListener extends WindowAdapter implements CTrayIcon.ITrayIconClickListener {
		public CTrayIconListener() {
		}
		
		@Override
		public void windowIconified(final WindowEvent p_oEvent) {
			
			//do nothing if not in state views
			if(MainController.getInstance().getContent() != CMainWindow.EWindowContent.Views) {

				//do nothing
			} else {
				if(Configuration.getBoolean(Configuration.EConf.MinimizeToTray)) {
					TrayMinimizeHelper.minimizeToTray(MainController.getInstance().getMainWindow());
				}
			}
		}
		
		
		public void clickPerformed(CTrayIcon.CTrayIconClickEvent p_oEvent) {
			
			// A double click toggles the tray state; a single click only brings the window to the
			// front.
			if(p_oEvent.mf_bIsDoubleClick) {
				TrayIconController.incomingToggleVisibility();
			} else {
				MainController.getInstance().getMainWindow().toFront();
			}
		}
		
	}//end class CTrayIconListener
	
	
	
	/**
	 * If not minimized to tray, it will be.
	 * If minimized to tray, it will be restored.
	 */
	public static void incomingToggleVisibility() {
		
		final CMainWindow oMainWindow = MainController.getInstance().getMainWindow();
		final int iFrameState = oMainWindow.getExtendedState();

		// Hide to tray only when the window is shown and not iconified; in every other state,
		// restore it.
		if(oMainWindow.isVisible() && (iFrameState & Frame.ICONIFIED) == 0) {
			TrayMinimizeHelper.minimizeToTray(oMainWindow);
		} else {
			TrayMinimizeHelper.restoreFrame(oMainWindow);
		}
	}
	
	/**
	 * This method should be called from the tray icon.
	 * It realises the "Exit Menu Option"
	 */
	public static void incomingExit() {
		
		// A repeated exit during a running one only shows the window, for example so a pending
		// save prompt can be seen.
		if (isInIncommingExit) {
			
			MainController.getInstance().getMainWindow().setVisible(true);
		} else {
			
			isInIncommingExit = true;
			MainController.incomingFileExit(); 
			// Reset only on normal return; if incomingFileExit throws, the flag stays set and
			// later exits only show the window.
			isInIncommingExit = false;	
		}
	}
}
