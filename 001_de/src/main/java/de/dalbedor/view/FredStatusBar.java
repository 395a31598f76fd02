/*
 * Keeps three status bar fields as static state shared by the whole program: an auto-hiding
 * message field and two labels for effort count and total duration. initStatusbar must run once
 * with the view container before these fields appear in its status bar. The static setters can be
 * called at any time and update the same objects. A message shown through the interval methods
 * reverts to the default text when the widget's hide delay runs out, because the widget keeps
 * itself visible.
 */
package de.dalbedor.view;

import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;

import javax.swing.JLabel;

import net.weldenex.mscl.mwt.dockpane.statusbar.CAutoHideWidget;
import net.weldenex.mscl.mwt.dockpane.statusbar.CStatusBar;

public class FredStatusBar {

	//-----------------------------------------------
	// CONSTANTS
	//-----------------------------------------------
	
	private static final int DEFAULT_TIMEOUT = 7;
	
	/**
	 * These format strings are fetched once at class initialisation, and later label changes do
	 * not update them.
	 */
	private static final String STATUSBAR_EFFORT_COUNT_TEXT = Labels.get("STATUSBAR_EFFORT_COUNT_TEXT");
	private static final String STATUSBAR_EFFORT_DURATION_TEXT = Labels.get("STATUSBAR_EFFORT_DURATION_TEXT");

	//-----------------------------------------------
	// DATA FIELDS
	//-----------------------------------------------
	
	private static CDefaultTextWidget s_oDefaultField = new CDefaultTextWidget();

	private static JLabel s_oEffortCountLabel = new JLabel();

	private static JLabel s_oEffortSumLabel = new JLabel();

	//-----------------------------------------------
	// PUBLIC INITIALIZATION METHODS
	//-----------------------------------------------
	
	/**
	 * Initializes the statusbar
	 * 
	 * @param p_oViewContainer
	 */
	public static void initStatusbar(CViewContainer p_oViewContainer) {
		CStatusBar oStatusbar = p_oViewContainer.getStatusBar();
		
		oStatusbar.addField(s_oDefaultField  , true);
		oStatusbar.addField(s_oEffortCountLabel, false);
		oStatusbar.addField(s_oEffortSumLabel, false);
	}
	
	//-----------------------------------------------
	// PUBLIC INSTANCE ACCESS
	//-----------------------------------------------
	
	public static void setText(String p_strText) {
		// Passes an interval of 0, so hideDelayed receives 0 milliseconds.
		setTextForInterval(p_strText, 0);
	}
	
	public static void setTextForInterval(String p_strText) {
		setTextForInterval(p_strText, DEFAULT_TIMEOUT);
	}
	
	public static void setTextForInterval(String p_strText, int p_iInterval) {
		s_oDefaultField.setText(p_strText);
		// The interval is given in seconds and converted here, so the default of 7 becomes 7000
		// milliseconds.
		s_oDefaultField.hideDelayed(p_iInterval * 1000);
	}
	
	public static void refreshEffortData(int p_iEffortCount, int p_iEffortDuration) {
		// The count label fills its format with an Integer, and the duration label fills its
		// format with the text DateTime.getDurationString makes from the duration.
		s_oEffortCountLabel.setText(String.format(STATUSBAR_EFFORT_COUNT_TEXT, new Integer(p_iEffortCount)));
		s_oEffortSumLabel.setText(String.format(STATUSBAR_EFFORT_DURATION_TEXT, DateTime.getDurationString(p_iEffortDuration, false)));
	}
	
	/**
	 * Clears both effort labels and leaves the default message field as it is.
	 */
	public static void resetEffortData() {
		s_oEffortCountLabel.setText("");
		s_oEffortSumLabel.setText("");
	}

	//-----------------------------------------------
	// INNER CLASS
	//-----------------------------------------------
	
	private static class CDefaultTextWidget extends CAutoHideWidget {

		//-----------------------------------------------
		// CONSTANTS
		//-----------------------------------------------
		
		private static final String DEFAULT_TEXT = Labels.get("STATUSBAR_DEFAULT_TEXT");
		
		//-----------------------------------------------
		// CONSTRUCTOR
		//-----------------------------------------------
		
		/**
		 * Creates a new CDefaultTextWidget.
		 */
		CDefaultTextWidget() {
			// The label starts with the default text, so the field shows it before any message is
			// set.
			super(new JLabel(DEFAULT_TEXT));
		}
		
		//-----------------------------------------------
		// PACKAGE-PRIVATE METHODS
		//-----------------------------------------------
		
		/**
		 * Sets the widget text.
		 * 
		 * @param p_strText
		 *            The new text string.
		 */
		void setText(final String p_strText) {
			((JLabel) getComponent()).setText(p_strText);
		}

		//-----------------------------------------------
		// PROTECTED METHODS - overwritten
		//-----------------------------------------------
		
		/**
		 * Sets the widget's default text and disables the auto hide timer,
		 * so that this widget stays visible all time.
		 * 
		 * @return <code>false</code> to disable the timer.
		 */
		protected boolean prepareToHide() {
			setText(DEFAULT_TEXT);
			return false;
		}
	};
}
