/*
 * Feeds synthetic mouse events straight to CTrayIcon's mouse handler and checks TrayMinimizeHelper
 * on a real frame. Left clicks must reach the click listener with a double-click flag, and a
 * popup-trigger release must open the menu at the event's screen point. A frame that is iconified
 * and then hidden must come back visible and de-iconified.
 */
package net.weldenex.mscl.mwt.trayicon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The tray icon's mouse handling and the minimise/restore of a frame. The mouse events are handed
 * to the listener that CTrayIcon registers on the AWT tray icon, because a virtual display has no
 * system tray.
 */
class CTrayIconTest {

	/**
	 * Window and screen coordinates are both (40, 50), so the menu position can be compared
	 * against that point; the JLabel serves only as the event source and is never shown.
	 */
	private static MouseEvent _event(int p_iId, int p_iButton, int p_iClickCount, boolean p_bPopupTrigger) {
		return new MouseEvent(new JLabel(), p_iId, 0L, 0, 40, 50, 40, 50, p_iClickCount, p_bPopupTrigger, p_iButton);
	}

	@Test
	void leftClicksReachListenerAsSingleOrDouble() {
		CTrayIcon oTrayIcon = new CTrayIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), "tip");
		List<Boolean> aDoubleFlags = new ArrayList<Boolean>();
		oTrayIcon.setClickListener(p_oEvent -> {
			assertTrue(p_oEvent.getSource() == oTrayIcon);
			aDoubleFlags.add(p_oEvent.mf_bIsDoubleClick);
		});

		// Click counts 1 and 2 on BUTTON1 should give false and then true; the BUTTON3 click that
		// follows must add nothing, which leaves exactly two flags.
		oTrayIcon.mf_oMouseHandler.mouseClicked(_event(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, false));
		oTrayIcon.mf_oMouseHandler.mouseClicked(_event(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 2, false));
		oTrayIcon.mf_oMouseHandler.mouseClicked(_event(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 1, false));
		assertEquals(List.of(false, true), aDoubleFlags);

		// Once the listener is cleared, another left click must not fail and must not reach the
		// old listener, so the list stays at two entries.
		oTrayIcon.setClickListener(null);
		oTrayIcon.mf_oMouseHandler.mouseClicked(_event(MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, false));
		assertEquals(2, aDoubleFlags.size());
	}

	@Test
	void popupTriggerShowsMenuAtMouse() throws Exception {
		CTrayIcon oTrayIcon = new CTrayIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), "tip");
		JPopupMenu oMenu = new JPopupMenu();
		oMenu.add("Exit");
		oTrayIcon.setPopupMenu(oMenu);

		// The popup is shown and hidden on the event dispatch thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			// A plain left press is not a popup trigger, so the menu has to stay hidden until the
			// release that carries the trigger flag.
			oTrayIcon.mf_oMouseHandler.mousePressed(_event(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1, false));
			assertFalse(oMenu.isVisible());
			oTrayIcon.mf_oMouseHandler.mouseReleased(_event(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 1, true));
			assertTrue(oMenu.isVisible());
			// The invoker is the component the menu is shown against, and its screen location must
			// match the event's screen point.
			assertEquals(new Point(40, 50), oMenu.getInvoker().getLocationOnScreen());

			// Closing the menu hides its invisible host window as well.
			oMenu.setVisible(false);
			assertFalse(oMenu.getInvoker().isVisible());
		});
	}

	@Test
	void minimizeToTrayAndRestore() throws Exception {
		JFrame oFrame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				oFrame.setBounds(50, 50, 200, 100);
				oFrame.setVisible(true);
				// The frame is iconified before it is hidden, so the test can check that restoring
				// clears the ICONIFIED bit.
				oFrame.setExtendedState(Frame.ICONIFIED);

				TrayMinimizeHelper.minimizeToTray(oFrame);
				assertFalse(oFrame.isVisible());

				TrayMinimizeHelper.restoreFrame(oFrame);
				assertTrue(oFrame.isVisible());
				// Only the ICONIFIED bit is checked, because restoreFrame clears just that bit and
				// leaves any maximized bits in place.
				assertEquals(0, oFrame.getExtendedState() & Frame.ICONIFIED);
			});
		} finally {
			// Disposing in finally frees the native window even if an assertion failed;
			// invokeAndWait rethrows such a failure wrapped in InvocationTargetException.
			SwingUtilities.invokeAndWait(oFrame::dispose);
		}
	}
}
