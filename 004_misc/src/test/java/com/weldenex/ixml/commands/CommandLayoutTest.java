/*
 * Tests command and layout loading through the fixture's controllers: one run per layout file of
 * the app checks that everything binds without errors, and a hand-written broken input checks that
 * bad entries are reported and left out or kept without their bad part, while XML that is not
 * well-formed throws.
 */
package com.weldenex.ixml.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.commands.CommandFixture.Mask;
import com.weldenex.ixml.commands.CommandFixture.TestCommandController;
import com.weldenex.ixml.commands.CommandFixture.TestLayoutController;
import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.common.IXMLException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.KeyStroke;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

/**
 * The app's Commands.xml and layout files bind completely, and broken entries are reported and left out.
 */
class CommandLayoutTest {

	@ParameterizedTest
	@ValueSource(strings = { "Layout.xml", "LayoutMacOS.xml" })
	void everyCommandAndLayoutItemResolves(String p_strLayoutFile) throws Exception {
		TestLayoutController oLayouts = CommandFixture.load(p_strLayoutFile);
		TestCommandController oCommands = oLayouts.mf_oCommands;

		// Both lists must stay empty: any command or layout entry that fails to bind is reported
		// through error.
		assertEquals(List.of(), oCommands.m_aErrors);
		assertEquals(List.of(), oLayouts.m_aErrors);
		// 46 matches the invoke methods of TestCommandController, one per command.
		assertEquals(46, oCommands.m_aCommands.size());
		assertTrue(oLayouts.m_oLayouts.keySet().containsAll(List.of("mainmenu", "MainToolbar", "TrayIcon", "ProjectTreeRoot",
				"ProjectTreeProject", "ProjectTreeTask", "ProjectTreeCategory", "EffortTable")));
		// Each toolbar item's command must have an icon; separators and other nodes are skipped.
		for (BaseLayoutController.BaseMenuNode<Mask> oNode : oLayouts.m_oLayouts.get("MainToolbar")) {
			if (oNode instanceof BaseLayoutController.MenuItemNode) {
				assertNotNull(((BaseLayoutController.MenuItemNode<Mask>) oNode).mf_oMenuItemCommand.mf_oIcon);
			}
		}
		// ViewQuickbar has a state method in the controller, FileExit has none.
		assertTrue(oCommands.command("ViewQuickbar").mf_bIsToggleCommand);
		assertFalse(oCommands.command("FileExit").mf_bIsToggleCommand);
		assertEquals(KeyStroke.getKeyStroke("ctrl shift S"), oCommands.command("FileSaveWorkfileAs").mf_oAccelerator);
	}

	@Test
	void brokenEntriesAreReportedAndLeftOut() throws Exception {
		TestCommandController oCommands = new TestCommandController();
		oCommands.m_aCommands = oCommands.loadCommands(stream("<commands>"
				+ "<command id='NoSuchCommand' label='x'/>"
				+ "<command id='FileSaveWorkfile' label='x' enable='noSuchMethod' icon='no/such.png' accelerator='shortcut nonsense'/>"
				+ "</commands>"));
		// Four errors: the unknown command, and for FileSaveWorkfile the enable method, the icon
		// and the accelerator.
		assertEquals(4, oCommands.m_aErrors.size(), oCommands.m_aErrors.toString());
		Command<Mask> oCommand = oCommands.command("FileSaveWorkfile");
		assertEquals(1, oCommands.m_aCommands.size());
		// True even with NONE, which would make a bound enableFileSaveWorkfile return false, so
		// only the unknown enable method was dropped, not the command.
		assertTrue(oCommand.isEnabled(CommandFixture.NONE));
		assertNull(oCommand.mf_oIcon);
		assertNull(oCommand.mf_oAccelerator);

		TestLayoutController oLayouts = new TestLayoutController(oCommands);
		oLayouts.m_oLayouts = oLayouts.loadLayouts(stream("<layouts><layout id='x'>"
				+ "<item command='NoSuchCommand'/><separator/><item command='FileSaveWorkfile'/><menu id='m' label='m' enable='nope'/>"
				+ "</layout></layouts>"), oCommands.m_aCommands);
		// Two errors, for the unknown command and the unknown enable method, and three of the four
		// entries are kept.
		assertEquals(2, oLayouts.m_aErrors.size(), oLayouts.m_aErrors.toString());
		assertEquals(3, oLayouts.m_oLayouts.get("x").size());

		// An unclosed root is not well-formed XML, so this throws instead of being reported.
		assertThrows(IXMLException.class, () -> oCommands.loadCommands(stream("<commands>")));
	}

	private static ByteArrayInputStream stream(String p_strXML) {
		return new ByteArrayInputStream(p_strXML.getBytes(StandardCharsets.UTF_8));
	}
}
