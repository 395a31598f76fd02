package de.dalbedor.controller;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MacUIHandler extends ApplicationAdapter {

	private MacUIListener m_oListener;
	
	public MacUIHandler() {
		
		// Registered on construction, so events arriving before setListener are marked handled and
		// dropped.
		Application.getApplication().addApplicationListener(this);
		Application.getApplication().setEnabledPreferencesMenu(true);
	}

	/* (non-Javadoc)
	 * @see com.apple.eawt.ApplicationAdapter#handleOpenFile(com.apple.eawt.ApplicationEvent)
	 */
	public void handleOpenFile(ApplicationEvent p_oEvent) {

		p_oEvent.setHandled(true);
	}

	public void handleAbout(ApplicationEvent p_oEvent) {
		
		p_oEvent.setHandled(true);
		if(m_oListener != null) {
			
			m_oListener.handleAbout();
		}
	}
	
	public void handlePreferences(ApplicationEvent p_oEvent) {
	
		p_oEvent.setHandled(true);
		if(m_oListener != null) {
			
			m_oListener.handlePreferences();
		}
	}
	
	public void handleQuit(ApplicationEvent p_oEvent) {
	
		// Not handled, so the system does not quit by itself; the listener decides about exiting.
		p_oEvent.setHandled(false);
		if(m_oListener != null) {
			
			m_oListener.handleQuit();
		}
	}
	
	public void setListener(MacUIListener listener) {
		
		m_oListener = listener;
	}
}
