package net.weldenex.mscl.mwt.trayicon;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.weldenex.mscl.Log;

/**
 * An icon in the system tray of the desktop, built on {@link SystemTray}. Left clicks go to the
 * click listener; the platform's popup trigger (usually the right button) shows the popup menu.
 * The AWT tray icon is created on the first {@link #setVisible(boolean) setVisible(true)}, so the
 * caller checks {@link TrayIconInfo#isTrayIconAvailable()} before showing it.
 */
public class CTrayIcon {
	//
	// ===== Nested types =================================
	//
	
	/**
	 * Receives the left clicks on a tray icon.
	 */
	public interface ITrayIconClickListener {
		/**
		 * Called on the event dispatch thread for every left click. A double click first arrives
		 * as a single click and then as a double click.
		 * 
		 * @param p_oEvent
		 *        the click
		 */
		void clickPerformed(CTrayIconClickEvent p_oEvent);
	}
	
	/**
	 * A left click on a tray icon; the source is the {@link CTrayIcon}.
	 */
	public static class CTrayIconClickEvent extends EventObject {
		/** <code>true</code> if the click is the second (or later) one of a double click */
		public final boolean mf_bIsDoubleClick;
		
		/**
		 * Constructor.
		 * 
		 * @param p_oSource
		 *        the clicked tray icon
		 * @param p_bIsDoubleClick
		 *        whether it is a double click
		 */
		public CTrayIconClickEvent(final CTrayIcon p_oSource, final boolean p_bIsDoubleClick) {
			super(p_oSource);
			mf_bIsDoubleClick = p_bIsDoubleClick;
		}
	}
	
	
	
	//
	// ===== Fields =======================================
	//
	
	private final ImageIcon mf_oIcon;
	private final String mf_strToolTip;
	
	/** The AWT tray icon, created when the icon is shown the first time */
	private TrayIcon m_oTrayIcon = null;
	
	private ITrayIconClickListener m_oClickListener = null;
	private JPopupMenu m_oPopupMenu = null;
	
	/** Invisible window which hosts the popup menu, because the tray icon is no Swing component */
	private JDialog m_oPopupInvoker = null;
	
	/** Hides the popup host as soon as the popup menu closes */
	private final PopupMenuListener mf_oPopupCloser = new PopupMenuListener() {
		public void popupMenuWillBecomeVisible(final PopupMenuEvent p_oEvent) {
		}
		
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent p_oEvent) {
			m_oPopupInvoker.setVisible(false);
		}
		
		public void popupMenuCanceled(final PopupMenuEvent p_oEvent) {
			m_oPopupInvoker.setVisible(false);
		}
	};
	
	/** The listener on the AWT tray icon (package visible so that it can be driven without a tray) */
	final MouseListener mf_oMouseHandler = new MouseAdapter() {
		@Override
		public void mouseClicked(final MouseEvent p_oEvent) {
			final ITrayIconClickListener oListener = m_oClickListener;
			if (p_oEvent.getButton() == MouseEvent.BUTTON1 && oListener != null) {
				oListener.clickPerformed(new CTrayIconClickEvent(CTrayIcon.this, p_oEvent.getClickCount() >= 2));
			}
		}
		
		@Override
		public void mousePressed(final MouseEvent p_oEvent) {
			_showPopupMenu(p_oEvent);
		}
		
		@Override
		public void mouseReleased(final MouseEvent p_oEvent) {
			_showPopupMenu(p_oEvent);
		}
	};
	
	
	
	//
	// ===== Constructor ==================================
	//
	
	/**
	 * Constructor.
	 * 
	 * @param p_oIcon
	 *        the image shown in the tray; it is scaled to the size of the tray
	 * @param p_strToolTip
	 *        the tooltip of the icon
	 */
	public CTrayIcon(final ImageIcon p_oIcon, final String p_strToolTip) {
		mf_oIcon = p_oIcon;
		mf_strToolTip = p_strToolTip;
	}
	
	
	
	//
	// ===== Public methods ===============================
	//
	
	/**
	 * Sets the listener for left clicks; <code>null</code> removes it.
	 * 
	 * @param p_oListener
	 *        the new listener
	 */
	public void setClickListener(final ITrayIconClickListener p_oListener) {
		m_oClickListener = p_oListener;
	}
	
	/**
	 * Sets the menu that the popup trigger shows; <code>null</code> shows none.
	 * 
	 * @param p_oPopupMenu
	 *        the menu
	 */
	public void setPopupMenu(final JPopupMenu p_oPopupMenu) {
		if (m_oPopupMenu != null) {
			m_oPopupMenu.removePopupMenuListener(mf_oPopupCloser);
		}
		m_oPopupMenu = p_oPopupMenu;
		if (p_oPopupMenu != null) {
			p_oPopupMenu.addPopupMenuListener(mf_oPopupCloser);
		}
	}
	
	/**
	 * Adds the icon to the system tray or removes it from there. If the tray refuses the icon, it
	 * stays hidden.
	 * 
	 * @param p_bVisible
	 *        <code>true</code> to show the icon
	 */
	public void setVisible(final boolean p_bVisible) {
		if (!p_bVisible) {
			if (m_oTrayIcon != null) {
				SystemTray.getSystemTray().remove(m_oTrayIcon);
			}
			return;
		}
		
		if (m_oTrayIcon == null) {
			m_oTrayIcon = new TrayIcon(mf_oIcon.getImage(), mf_strToolTip);
			m_oTrayIcon.setImageAutoSize(true);
			m_oTrayIcon.addMouseListener(mf_oMouseHandler);
		}
		
		if (Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(m_oTrayIcon)) {
			return;
		}
		try {
			SystemTray.getSystemTray().add(m_oTrayIcon);
		} catch (AWTException oException) {
			Log.print("The tray icon could not be added: " + oException.getMessage(), this);
		}
	}
	
	
	
	//
	// ===== Private methods ==============================
	//
	
	/**
	 * Shows the popup menu at the mouse position if the event is the popup trigger, which comes
	 * with the press on Linux and Mac and with the release on Windows.
	 */
	private void _showPopupMenu(final MouseEvent p_oEvent) {
		if (!p_oEvent.isPopupTrigger() || m_oPopupMenu == null) {
			return;
		}
		
		if (m_oPopupInvoker == null) {
			m_oPopupInvoker = new JDialog();
			m_oPopupInvoker.setUndecorated(true);
			m_oPopupInvoker.setAlwaysOnTop(true);
			m_oPopupInvoker.setSize(1, 1);
			// A click outside takes the focus away; only then does the menu close.
			m_oPopupInvoker.addWindowFocusListener(new WindowAdapter() {
				@Override
				public void windowLostFocus(final WindowEvent p_oEvent) {
					m_oPopupMenu.setVisible(false);
					m_oPopupInvoker.setVisible(false);
				}
			});
		}
		
		m_oPopupInvoker.setLocation(p_oEvent.getXOnScreen(), p_oEvent.getYOnScreen());
		m_oPopupInvoker.setVisible(true);
		m_oPopupMenu.show(m_oPopupInvoker, 0, 0);
		m_oPopupInvoker.toFront();
	}
}
