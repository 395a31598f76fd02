/*
 * Parses the global options document once, registers a German label group with three texts, and
 * builds dialogs from that one document. The tests check component IDs and types, radio groups,
 * labels, and how OK, Cancel, Escape and the close box end the modal showDialog call. Because
 * showDialog blocks, showAndDo starts a Swing timer that waits on the event dispatch thread until
 * the dialog is on screen, then runs the test's action. An action that never closes the dialog is
 * stopped by the class timeout.
 */
package com.weldenex.ixml.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.document.IXMLModalDialog.EReturnValue;
import com.weldenex.ixml.document.parser.IXMLParser;
import com.weldenex.ixml.labels.LabelGroup;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Builds and shows dialogs from the app's real global-options.xml. Needs a display (Xvfb).
 * A dialog that does not close fails by the timeout.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class IXMLModalDialogTest {

	/**
	 * Built once before all tests; every CTestDialog is built from it.
	 */
	private static IXMLDocument	ms_oDocument;

	/** A dialog whose onOK answers what the test sets. */
	private static class CTestDialog extends IXMLModalDialog {
		private static final long	serialVersionUID	= 1L;
		/**
		 * What onOK answers; false keeps the dialog open when OK is pressed.
		 */
		boolean						m_bAccept;
		/**
		 * Counts onOK calls, so a test can tell whether a way of closing went through OK.
		 */
		int							m_iOKCalls;

		CTestDialog() {
			super(ms_oDocument, null, null);
		}

		@Override
		protected boolean onOK() {
			m_iOKCalls++;
			return m_bAccept;
		}
	}

	@BeforeAll
	static void parse() throws Exception {
		// The path is relative to the working directory and reaches the resource in the sibling
		// module.
		ms_oDocument = IXMLParser.parseIXML(Files.newInputStream(Path.of("../001_de/src/main/resources/res/ixml/global-options.xml")));
		// Registered after parsing: the texts must be looked up when a dialog is built.
		LabelsCore.addLabelGroup(new LabelGroup("", Locale.GERMAN) {
			@Override
			protected InputStream getLabelsFile(Locale p_oLocale) {
				// In the XML, &amp; decodes to a single &, which marks L as the mnemonic of Aus
				// Liste:.
				return new ByteArrayInputStream(("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
						+ "<entry key=\"Dlg.Extras.GlobalSettings.Title\">Globale Einstellungen</entry>"
						+ "<entry key=\"Dlg.Extras.GlobalSettings.SubTitle\">Benutzer %s</entry>"
						+ "<entry key=\"Dlg.Extras.GlobalSettings.PDFViewer.Choose\">Aus &amp;Liste:</entry>"
						+ "</properties>").getBytes(StandardCharsets.UTF_8));
			}

			@Override
			protected InputStream getNeutralLabelsFile() {
				return null;
			}
		});
	}

	/** Shows the dialog and runs the action on the EDT once it is on screen. */
	private static EReturnValue showAndDo(IXMLModalDialog p_oDialog, Consumer<IXMLModalDialog> p_oAction) {
		// A Swing timer fires on the event dispatch thread, every 50 ms until stopped.
		Timer oTimer = new Timer(50, null);
		oTimer.addActionListener(p_oEvent -> {
			// The first ticks may come before the modal dialog is visible; they do nothing.
			if (p_oDialog.isShowing()) {
				// Stopped before the action, so the action runs exactly once.
				oTimer.stop();
				p_oAction.accept(p_oDialog);
			}
		});
		oTimer.start();
		// Blocks until the action, or something it triggers, closes the dialog, then returns how
		// it was closed.
		return p_oDialog.showDialog();
	}

	/**
	 * Depth-first search of the container tree for the first button with exactly this text; null
	 * if there is none.
	 */
	private static JButton findButton(Container p_oContainer, String p_strText) {
		for (Component oComponent : p_oContainer.getComponents()) {
			if (oComponent instanceof JButton && p_strText.equals(((JButton) oComponent).getText())) return (JButton) oComponent;
			if (oComponent instanceof Container) {
				JButton oButton = findButton((Container) oComponent, p_strText);
				if (oButton != null) return oButton;
			}
		}
		return null;
	}

	@Test
	void buildsTheTenComponentsWithExclusiveRadioGroups() {
		CTestDialog oDialog = new CTestDialog();
		// Ten IDs and their expected component classes, the most entries Map.of takes.
		Map<String, Class<?>> oExpected = Map.of("userguide-auto-radio", JRadioButton.class, "userguide-manual-radio", JRadioButton.class,
				"userguide-file", JTextField.class, "userguide-browse", JButton.class, "pdfviewer-auto-radio", JRadioButton.class,
				"pdfviewer-choose-radio", JRadioButton.class, "pdfviewer-manual-radio", JRadioButton.class,
				"pdfviewer-choose-combo", JComboBox.class, "pdfviewer-file", JTextField.class, "pdfviewer-browse", JButton.class);
		oExpected.forEach((p_strID, p_oType) -> assertInstanceOf(p_oType, oDialog.getComponentByID(p_strID), p_strID));
		// An unknown ID gives null rather than an exception.
		assertNull(oDialog.getComponentByID("no-such-id"));
		assertTrue(oDialog.isModal());

		JRadioButton oAuto = (JRadioButton) oDialog.getComponentByID("pdfviewer-auto-radio");
		JRadioButton oChoose = (JRadioButton) oDialog.getComponentByID("pdfviewer-choose-radio");
		JRadioButton oManual = (JRadioButton) oDialog.getComponentByID("pdfviewer-manual-radio");
		JRadioButton oGuideAuto = (JRadioButton) oDialog.getComponentByID("userguide-auto-radio");
		// Selects one button in each group, so the next clicks can show which group they touch.
		oGuideAuto.setSelected(true);
		oAuto.setSelected(true);
		oManual.doClick();
		// Clicking the manual radio clears auto and leaves choose unselected, as in one button
		// group.
		assertEquals(List.of(false, false, true), List.of(oAuto.isSelected(), oChoose.isSelected(), oManual.isSelected()));
		assertTrue(oGuideAuto.isSelected(), "the other group is not touched");
		((JRadioButton) oDialog.getComponentByID("userguide-manual-radio")).doClick();
		assertFalse(oGuideAuto.isSelected());

		// Title and subtitle come from the labels registered above; the subtitle keeps %s, so it
		// is shown unformatted.
		assertEquals("Globale Einstellungen", oDialog.getTitle());
		assertEquals("Benutzer %s", oDialog.mf_oTitleArea.getSubTitle().getText());
		assertEquals("Aus Liste:", oChoose.getText());
		// The & marker is removed from the text, and its letter becomes the mnemonic.
		assertEquals(KeyEvent.VK_L, oChoose.getMnemonic());
	}

	@Test
	void okClosesOnlyWhenOnOKAccepts() {
		CTestDialog oDialog = new CTestDialog();
		// An array lets the lambda hand a value back to the test.
		boolean[] abShowingAfterRefusal = new boolean[1];
		EReturnValue eResult = showAndDo(oDialog, p_oDialog -> {
			// OK is the root pane's default button.
			JButton oOK = p_oDialog.getRootPane().getDefaultButton();
			// m_bAccept is still false here, so onOK refuses and the dialog must stay on screen.
			oOK.doClick();
			abShowingAfterRefusal[0] = p_oDialog.isShowing();
			oDialog.m_bAccept = true;
			// Now onOK accepts, the dialog closes and showDialog returns OK.
			oOK.doClick();
		});
		assertTrue(abShowingAfterRefusal[0]);
		assertEquals(2, oDialog.m_iOKCalls);
		assertEquals(EReturnValue.OK, eResult);
	}

	@Test
	void cancelEscapeAndCloseBoxReturnCancel() {
		// Three ways to close: the Cancel button, Escape pressed in a text field, and a
		// window-closing event like the one the close box sends.
		List<Consumer<IXMLModalDialog>> oWays = List.of(
				p_oDialog -> findButton(p_oDialog, "Cancel").doClick(),
				p_oDialog -> {
					Component oField = p_oDialog.getComponentByID("userguide-file");
					// The key event goes straight to the field, so Escape must be handled for a
					// child of the dialog, not only for the dialog itself.
					oField.dispatchEvent(new KeyEvent(oField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
				},
				p_oDialog -> p_oDialog.dispatchEvent(new WindowEvent(p_oDialog, WindowEvent.WINDOW_CLOSING)));
		for (Consumer<IXMLModalDialog> oWay : oWays) {
			// A new dialog for each way, so one way's closing cannot affect the next.
			CTestDialog oDialog = new CTestDialog();
			// onOK would accept, so a way that went through OK would return OK and count a call;
			// the asserts rule out both.
			oDialog.m_bAccept = true;
			assertEquals(EReturnValue.CANCEL, showAndDo(oDialog, oWay));
			assertFalse(oDialog.isShowing());
			assertEquals(0, oDialog.m_iOKCalls);
		}
	}

	@Test
	void oneDocumentBuildsIndependentDialogs() {
		CTestDialog oFirst = new CTestDialog();
		CTestDialog oSecond = new CTestDialog();
		// Each dialog gets its own components from the shared document.
		assertNotSame(oFirst.getComponentByID("userguide-file"), oSecond.getComponentByID("userguide-file"));
		((JRadioButton) oFirst.getComponentByID("userguide-auto-radio")).setSelected(true);
		((JRadioButton) oSecond.getComponentByID("userguide-manual-radio")).setSelected(true);
		// Selecting in the second dialog leaves the first dialog's selection as it was.
		assertTrue(((JRadioButton) oFirst.getComponentByID("userguide-auto-radio")).isSelected());
	}
}
