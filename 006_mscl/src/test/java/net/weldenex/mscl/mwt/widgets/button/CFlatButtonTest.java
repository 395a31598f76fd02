/*
 * Shows a CFlatButton in a frame with no layout manager and moves, presses and releases the real
 * mouse over it with java.awt.Robot. Listener events go into a blocking queue, which the test
 * thread polls with a timeout; the action text and source of the event are then checked.
 */
package net.weldenex.mscl.mwt.widgets.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.common.BaseEventManager;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A real mouse click on a shown CFlatButton reaches its button listener.
 */
class CFlatButtonTest {

	@Test
	void clickReachesListener() throws Exception {
		final BlockingQueue<CButtonEvent> aEvents = new ArrayBlockingQueue<CButtonEvent>(4);
		// One-element arrays let the lambda running on the event dispatch thread hand the created
		// objects back to the test thread.
		final CFlatButton[] aButton = new CFlatButton[1];
		final JFrame[] aFrame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			aButton[0] = new CFlatButton("OK", "ACTION");
			aButton[0].addButtonListener(aEvents::add, BaseEventManager.ERefType.REGULAR);
			aFrame[0] = new JFrame();
			// With a null layout, setBounds alone puts the button at (20, 20) inside the frame, 80
			// by 30 pixels.
			aFrame[0].setLayout(null);
			aFrame[0].add(aButton[0]);
			aButton[0].setBounds(20, 20, 80, 30);
			aFrame[0].setBounds(100, 100, 200, 120);
			aFrame[0].setVisible(true);
		});
		try {
			Robot oRobot = new Robot();
			oRobot.setAutoDelay(50);
			// waitForIdle lets the frame be shown and placed before the button's screen location
			// is read.
			oRobot.waitForIdle();
			Point oPos = aButton[0].getLocationOnScreen();
			// Moving first gives the enter event; the button only fires on a release over it.
			oRobot.mouseMove(oPos.x + 5, oPos.y + 5);
			oRobot.mouseMove(oPos.x + 10, oPos.y + 10);
			oRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			oRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

			// The poll gives up after five seconds, so a lost event fails the assertion below
			// instead of hanging the test.
			CButtonEvent oEvent = aEvents.poll(5, TimeUnit.SECONDS);
			assertTrue(oEvent != null, "no button event");
			assertEquals("ACTION", oEvent.getAction());
			assertTrue(oEvent.getSource() == aButton[0]);
		} finally {
			SwingUtilities.invokeAndWait(aFrame[0]::dispose);
		}
	}
}
