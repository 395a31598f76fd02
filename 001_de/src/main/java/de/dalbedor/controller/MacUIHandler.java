package de.dalbedor.controller;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

public class MacUIHandler implements AboutHandler, PreferencesHandler, QuitHandler, OpenFilesHandler {

	private MacUIListener m_oListener;
	
	public MacUIHandler() {
		
		// Registered on construction, so events arriving before setListener are dropped. Setting
		// the preferences handler enables the Preferences menu item.
		Desktop oDesktop = Desktop.getDesktop();
		oDesktop.setAboutHandler(this);
		oDesktop.setPreferencesHandler(this);
		oDesktop.setQuitHandler(this);
		oDesktop.setOpenFileHandler(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.desktop.OpenFilesHandler#openFiles(java.awt.desktop.OpenFilesEvent)
	 */
	public void openFiles(OpenFilesEvent p_oEvent) {
	}

	public void handleAbout(AboutEvent p_oEvent) {
		
		if(m_oListener != null) {
			
			m_oListener.handleAbout();
		}
	}
	
	public void handlePreferences(PreferencesEvent p_oEvent) {
	
		if(m_oListener != null) {
			
			m_oListener.handlePreferences();
		}
	}
	
	public void handleQuitRequestWith(QuitEvent p_oEvent, QuitResponse p_oResponse) {
	
		// Cancelled, so the system does not quit by itself; the listener decides about exiting.
		p_oResponse.cancelQuit();
		if(m_oListener != null) {
			
			m_oListener.handleQuit();
		}
	}
	
	public void setListener(MacUIListener listener) {
		
		m_oListener = listener;
	}
}
