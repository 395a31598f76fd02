/*
 * Loads a fresh layout and command controller before each test, then drives the Swing menus built
 * from them: enable states under different masks, a toggle item and its listeners, failures passed
 * to the controller's handler, and captions after a locale switch. The helpers items and find walk
 * a component tree depth-first and descend into a JMenu through its popup components, so tests can
 * address items by their displayed text. The locale test sets English and restores German in a
 * finally block, so the other tests see German captions.
 */
package com.weldenex.ixml.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weldenex.ixml.commands.CommandFixture.Mask;
import com.weldenex.ixml.commands.CommandFixture.TestCommandController;
import com.weldenex.ixml.commands.CommandFixture.TestLayoutController;
import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;
import com.weldenex.ixml.commands.menu.IXMLMenuBar;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Menus built from the app's layout: they follow the mask, the toggle state and the language, and
 * report a failing action.
 */
class MenuTest {

	/**
	 * Rebuilt by load before each test, so a failure or invoke record set in one test never
	 * reaches the next.
	 */
	private TestLayoutController m_oLayouts;
	private TestCommandController m_oCommands;

	@BeforeEach
	void load() throws Exception {
		m_oLayouts = CommandFixture.load("Layout.xml");
		// The command controller behind these layouts; setting its failure or reading its invoke
		// and handled lists acts on the same commands the menus call.
		m_oCommands = m_oLayouts.mf_oCommands;
	}

	@Test
	void menuBarToolbarAndContextMenusFollowTheMask() {
		IXMLMenuBar<Mask> oMenuBar = m_oLayouts.menuBar();
		// Seven top-level menus are built, checked here before any enable update.
		assertEquals(7, oMenuBar.getMenuCount());
		oMenuBar.updateEnableState(CommandFixture.NONE);
		// JMenu is itself a JMenuItem, so the set holds menu titles as well as leaf items; under
		// the empty mask only these stay enabled, and menus such as Project keep no enabled child.
		assertEquals(new TreeSet<String>(List.of("File", "FileCreateWorkfile", "FileOpenWorkfile", "FileExit", "View",
				"ViewQuickbarLeft", "ViewQuickbarTop", "ViewQuickbarRight", "ViewQuickbarBottom", "Project", "Task", "Effort",
				"Extras", "ExtrasLanguage", "ExtrasLanguageEnglish", "ExtrasLanguageGerman", "ExtrasGlobalSettings", "Help",
				"HelpShowHelp", "HelpQuickstart", "HelpShowAbout")), items(oMenuBar, true));
		oMenuBar.updateEnableState(CommandFixture.ALL);
		// Under the full mask no item or menu is left disabled.
		assertEquals(Set.of(), items(oMenuBar, false));

		List<String> aToolbarEnabled = new ArrayList<String>();
		// Reads the toolbar's layout nodes rather than its buttons and skips any node that is not
		// a menu item, so the list keeps toolbar order for the commands enabled under the empty
		// mask.
		for (BaseLayoutController.BaseMenuNode<Mask> oNode : m_oLayouts.m_oLayouts.get("MainToolbar")) {
			if (oNode instanceof BaseLayoutController.MenuItemNode) {
				Command<Mask> oCommand = ((BaseLayoutController.MenuItemNode<Mask>) oNode).mf_oMenuItemCommand;
				if (oCommand.isEnabled(CommandFixture.NONE)) {
					aToolbarEnabled.add(oCommand.mf_strID);
				}
			}
		}
		assertEquals(List.of("FileCreateWorkfile", "FileOpenWorkfile", "HelpShowHelp"), aToolbarEnabled);

		// The tray menu has no disabled item, even before any enable update.
		assertTrue(items(m_oLayouts.contextMenu("TrayIcon"), false).isEmpty());
		// For each of these menus, the empty mask must disable every item and the full mask must
		// enable every one.
		for (String strID : List.of("ProjectTreeRoot", "ProjectTreeProject", "ProjectTreeTask", "ProjectTreeCategory", "EffortTable")) {
			IXMLContextMenu<Mask> oMenu = m_oLayouts.contextMenu(strID);
			assertFalse(items(oMenu, true).isEmpty(), strID);
			oMenu.updateEnableState(CommandFixture.NONE);
			assertEquals(Set.of(), items(oMenu, true), strID);
			oMenu.updateEnableState(CommandFixture.ALL);
			assertEquals(Set.of(), items(oMenu, false), strID);
		}

		IXMLContextMenu<Mask> oEffortMenu = m_oLayouts.contextMenu("EffortTable");
		// With these two flags, only two effort items stay disabled; adding the flag named after
		// EffortEditEffort then enables that item alone.
		oEffortMenu.updateEnableState(new Mask("isViewOpened", "isEffortSelected"));
		assertEquals(Set.of("EffortEditEffort", "EffortShowCollisions"), items(oEffortMenu, false));
		oEffortMenu.updateEnableState(new Mask("isViewOpened", "isEffortSelected", "enableEffortEditEffort"));
		assertEquals(Set.of("EffortShowCollisions"), items(oEffortMenu, false));
	}

	@Test
	void toggleItemFollowsTheStateAfterInvoke() {
		// The cast checks that the toggle command is built as a check box item.
		JCheckBoxMenuItem oItem = (JCheckBoxMenuItem) find(m_oLayouts.menuBar(), "ViewQuickbar");
		List<Boolean> aToolbarStates = new ArrayList<Boolean>();
		// Records each state the command sends to its toggle listeners.
		Command.IToggleCommandListener oToolbarButton = aToolbarStates::add;
		m_oCommands.command("ViewQuickbar").addToggleListener(oToolbarButton, BaseEventManager.ERefType.REGULAR);

		// doClick(0) presses and releases at once; each click invokes the command once and flips
		// the selection.
		oItem.doClick(0);
		assertTrue(oItem.isSelected());
		oItem.doClick(0);
		assertFalse(oItem.isSelected());
		assertEquals(List.of("ViewQuickbar", "ViewQuickbar"), m_oCommands.m_aInvoked);
		// The listener sees the same states as the item, in click order.
		assertEquals(List.of(true, false), aToolbarStates);
	}

	@Test
	void failingActionReachesHandleInvokationException() {
		IXMLMenuBar<Mask> oMenuBar = m_oLayouts.menuBar();
		RuntimeException oFailure = new IllegalStateException("broken");
		// From here on, every command action throws this exception.
		m_oCommands.m_oFailure = oFailure;

		// The exception goes to the controller's handler instead of escaping doClick.
		find(oMenuBar, "HelpShowHelp").doClick(0);
		assertEquals(List.of(oFailure), m_oCommands.m_aHandled);
		JMenuItem oToggle = find(oMenuBar, "ViewQuickbar");
		oToggle.doClick(0);
		assertEquals(List.of(oFailure, oFailure), m_oCommands.m_aHandled);
		// A failing toggle action leaves the item unselected and, like the failing plain action,
		// adds nothing to the invoke list.
		assertFalse(oToggle.isSelected());
		assertEquals(List.of(), m_oCommands.m_aInvoked);

		// a failing enable method disables its item
		oMenuBar.updateEnableState(CommandFixture.ALL);
		// Under the full mask, FileSaveWorkfile stays disabled while HelpShowHelp is enabled.
		assertFalse(find(oMenuBar, "FileSaveWorkfile").isEnabled());
		assertTrue(find(oMenuBar, "HelpShowHelp").isEnabled());
		// Any exception handled during the enable update is the same failure object.
		m_oCommands.m_aHandled.forEach(oException -> assertSame(oFailure, oException));
	}

	@Test
	void captionsFollowTheLanguage() throws Exception {
		IXMLMenuBar<Mask> oMenuBar = m_oLayouts.menuBar();
		JMenuItem oExit = find(oMenuBar, "FileExit");
		// Under the German labels, the exit item's mnemonic is F.
		assertEquals(KeyEvent.VK_F, oExit.getMnemonic());
		try {
			LabelsCore.setLocale(Locale.ENGLISH);
			// Switching the locale relabels items that already exist: the caption E&xit now gives
			// the text Exit now, mnemonic X and displayed index 1, the position of x once the
			// marker is removed.
			assertEquals("Exit now", oExit.getText());
			assertEquals(KeyEvent.VK_X, oExit.getMnemonic());
			assertEquals(1, oExit.getDisplayedMnemonicIndex());
			assertEquals("Files", oMenuBar.getMenu(0).getText());
			assertEquals(KeyEvent.VK_L, oMenuBar.getMenu(0).getMnemonic());
			// The command's caption still holds the & marker; only the item text drops it.
			assertEquals("E&xit now", m_oCommands.command("FileExit").mf_oCaption.toString());
		} finally {
			// Restoring German here keeps the following tests on the captions they expect.
			LabelsCore.setLocale(Locale.GERMAN);
		}
		// Back in German, the texts match the command and menu IDs again.
		assertEquals("FileExit", oExit.getText());
		assertEquals("File", oMenuBar.getMenu(0).getText());
	}

	/** The texts of the items and menus of a menu whose enabled state is as given. */
	private static Set<String> items(Component p_oMenu, boolean p_bEnabled) {
		// A TreeSet sorts the texts and drops duplicates, and it compares equal to the expected
		// Set.of values by content.
		Set<String> aItems = new TreeSet<String>();
		// A JMenu keeps its items in its popup, so getComponents would return none of them; every
		// other component is treated as a Container.
		Component[] aoChildren = p_oMenu instanceof JMenu ? ((JMenu) p_oMenu).getMenuComponents()
				: ((java.awt.Container) p_oMenu).getComponents();
		for (Component oChild : aoChildren) {
			if (oChild instanceof JMenuItem && oChild.isEnabled() == p_bEnabled) {
				aItems.add(((JMenuItem) oChild).getText());
			}
			// Recursion goes into every child, items included, so nested menus are covered; a leaf
			// adds nothing.
			aItems.addAll(items(oChild, p_bEnabled));
		}
		return aItems;
	}

	/**
	 * Returns the first item, in depth-first component order, whose text equals the given one, or
	 * null if there is none.
	 */
	private static JMenuItem find(Component p_oMenu, String p_strText) {
		Component[] aoChildren = p_oMenu instanceof JMenu ? ((JMenu) p_oMenu).getMenuComponents()
				: ((java.awt.Container) p_oMenu).getComponents();
		for (Component oChild : aoChildren) {
			if (oChild instanceof JMenuItem && ((JMenuItem) oChild).getText().equals(p_strText)) {
				return (JMenuItem) oChild;
			}
			JMenuItem oFound = find(oChild, p_strText);
			if (oFound != null) {
				return oFound;
			}
		}
		return null;
	}
}
