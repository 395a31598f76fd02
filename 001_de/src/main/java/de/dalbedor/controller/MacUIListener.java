/*
 * Receives the About, Preferences and Quit events that MacUIHandler forwards once set as its
 * listener.
 */
package de.dalbedor.controller;

public interface MacUIListener {
	
	/**
	 * Runs after the system quit is cancelled, so only the implementer decides whether to exit.
	 */
	public void handleQuit();
	
	public void handleAbout();
	
	public void handlePreferences();
}
