/*
 * Shows one shared borderless, always-on-top window holding an image, optionally laid over a
 * captured copy of the desktop behind it. All static methods act on a single instance:
 * openSplashScreen sets the icon, an optional overlay panel, centered bounds and a paint listener,
 * then shows the window. closeSplashScreen either hides and disposes it at once or arms a one-shot
 * timer that does so later. After an open, the next paint calls the listener once.
 */
package net.weldenex.mscl.mwt.widgets;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class SplashScreen extends JWindow {
	/*
	 * Interfaces
	 */

	public interface IPaintListener {
		public void paintPerformed();
	}

	/*
	 * Private Constants
	 */

	private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

	private static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	/**
	 * Declared after SCREEN_SIZE and WAIT_CURSOR because static fields initialise in order, and
	 * the constructor already needs WAIT_CURSOR.
	 */
	private static final SplashScreen INSTANCE = new SplashScreen();

	/*
	 * Members
	 */

	private JLabel m_oImage = new JLabel();
	private JPanel m_oCurOverlay = null;
	/**
	 * The zero delay is never used, since closeSplashScreen sets the initial delay before each
	 * start.
	 */
	private Timer    m_oTimer = new Timer(0, new TimerListener());

	private IPaintListener m_oListener = null;

	private SplashScreen() {
		getContentPane().add(m_oImage);
		setCursor(WAIT_CURSOR);
		setAlwaysOnTop(true);
		// Fires once, so a delayed close hides the window a single time.
		m_oTimer.setRepeats(false);
	}

	public static void showAlwaysOnTop(boolean p_bAllwayOnTop) {
		INSTANCE.setAlwaysOnTop(p_bAllwayOnTop);
	}

	public static void openSplashScreen(Icon p_oImage, IPaintListener p_oListener, boolean p_bBlendImageToDesktop) {
		openSplashScreen(p_oImage, p_oListener, p_bBlendImageToDesktop, null);
	}

	public static synchronized void openSplashScreen(Icon p_oImage, IPaintListener p_oListener, boolean p_bBlendImageToDesktop, JPanel p_oOverlayPanel) {
		if (p_oImage == null) {
			throw new IllegalArgumentException("No splash image available!");
		}

		if (p_bBlendImageToDesktop) {
			// Captures the desktop where the window will be centered, e.g. a 400 px wide image on
			// a 1920 px screen gives x = 760. If the capture fails, the original icon is kept.
			Icon oNewImage = composeAlphaDesktopImage(
					(SCREEN_SIZE.width - p_oImage.getIconWidth()) / 2,
					(SCREEN_SIZE.height - p_oImage.getIconHeight()) / 2,
					p_oImage);

			if (oNewImage != null) {
				p_oImage = oNewImage;
			}
		}

		INSTANCE.m_oImage.setIcon(p_oImage);

		if (p_oOverlayPanel != null) {
			// Only one overlay sits in the layered pane, so the previous one is removed before the
			// new one is added.
			if (INSTANCE.m_oCurOverlay != null) {
				INSTANCE.getLayeredPane().remove(INSTANCE.m_oCurOverlay);
			}

			// The overlay spans the whole image and is non-opaque, so the image stays visible
			// beneath it.
			p_oOverlayPanel.setBounds(0, 0, p_oImage.getIconWidth(), p_oImage.getIconHeight());
			p_oOverlayPanel.setCursor(WAIT_CURSOR);
			p_oOverlayPanel.setOpaque(false);

			INSTANCE.getLayeredPane().add(p_oOverlayPanel);

			INSTANCE.m_oCurOverlay = p_oOverlayPanel;
		}

		INSTANCE.setBounds((SCREEN_SIZE.width - p_oImage.getIconWidth()) / 2,
						   (SCREEN_SIZE.height - p_oImage.getIconHeight()) / 2,
						   p_oImage.getIconWidth(),
						   p_oImage.getIconHeight());

		INSTANCE.m_oListener = p_oListener;

		INSTANCE.setVisible(true);
	}


	public static ImageIcon composeAlphaDesktopImage(int p_iXPos, int p_iYPos, Icon p_oImage) {
		BufferedImage oDesktopImage;

		try {
			Robot oRobot = new Robot();
			oRobot.delay(200);
			oDesktopImage = oRobot.createScreenCapture(new Rectangle(p_iXPos, p_iYPos, p_oImage.getIconWidth(), p_oImage.getIconHeight()));
		} catch(AWTException oException) {
			return null;
		}

		// Paint the icon over the captured desktop area
		BufferedImage oResult = new BufferedImage(p_oImage.getIconWidth(), p_oImage.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		// The result is opaque RGB, so the captured desktop fills the background and the icon's
		// translucent pixels blend over it.
		Graphics2D oDC = (Graphics2D)oResult.getGraphics();
		oDC.drawImage(oDesktopImage, 0, 0, null);
		p_oImage.paintIcon(null, oDC, 0, 0);
		oDC.dispose();

		return new ImageIcon(oResult);
	}


	public static void closeSplashScreen() {
		closeSplashScreen(0);
	}

	public static synchronized void closeSplashScreen(int p_iAdditionalTimeout) {
		// Cancels any pending delayed close, so a new call replaces the countdown rather than
		// adding a second one.
		INSTANCE.m_oTimer.stop();

		if (p_iAdditionalTimeout <= 0) {
			INSTANCE._hideSplashScreen();
		} else {
			INSTANCE.m_oTimer.setInitialDelay(p_iAdditionalTimeout);
			INSTANCE.m_oTimer.start();
		}
	}

	private void _hideSplashScreen() {
		setVisible(false);
		dispose();
	}

	@Override
	public void paint(Graphics p_oDC) {
		super.paint(p_oDC);

		// Notifies only on the first paint after an open; clearing the listener keeps later
		// repaints from notifying again.
		if (m_oListener != null) {
			m_oListener.paintPerformed();
			m_oListener = null;
		}
	}

	private class TimerListener implements ActionListener {
		public void actionPerformed(ActionEvent p_oEvent) {
			SplashScreen.this._hideSplashScreen();
		}
	}
}
