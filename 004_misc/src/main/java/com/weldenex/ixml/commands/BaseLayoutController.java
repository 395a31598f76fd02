package com.weldenex.ixml.commands;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.commands.base.IEnablable;
import com.weldenex.ixml.commands.menu.IXMLContextMenu;
import com.weldenex.ixml.commands.menu.IXMLMenuBar;
import com.weldenex.ixml.commands.menu.MenuCompFactory;
import com.weldenex.ixml.common.BaseEventManager;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.document.comp.AttributeParser;
import com.weldenex.ixml.labels.LString;
import com.weldenex.ixml.labels.LabelsCore;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;

/**
 * Reads the layouts of an application's menus and toolbars from a layout file and builds menu bars
 * and context menus from them.
 * <pre>
 * &lt;layouts&gt;
 *   &lt;layout id="mainmenu"&gt;
 *     &lt;menu id="File" label="Menu.File" enable="isFileOpened"&gt;
 *       &lt;item command="FileSave"/&gt;
 *       &lt;separator/&gt;
 *     &lt;/menu&gt;
 *   &lt;/layout&gt;
 * &lt;/layouts&gt;
 * </pre>
 * The optional {@code enable} attribute of a menu names a method {@code public boolean name(T)} of
 * the concrete subclass.
 *
 * @param <T> the type of the mask the enabled state is computed from
 */
public abstract class BaseLayoutController<T> {

	/**
	 * A node of a layout.
	 *
	 * @param <T> the type of the mask the enabled state is computed from
	 */
	public static abstract class BaseMenuNode<T> {
	}

	/**
	 * A node that shows a command.
	 *
	 * @param <T> the type of the mask the enabled state is computed from
	 */
	public static class MenuItemNode<T> extends BaseMenuNode<T> {

		/** The command shown. */
		public final Command<T> mf_oMenuItemCommand;

		MenuItemNode(Command<T> p_oCommand) {
			mf_oMenuItemCommand = p_oCommand;
		}
	}

	/**
	 * A separator between groups of nodes.
	 *
	 * @param <T> the type of the mask the enabled state is computed from
	 */
	public static class SeparatorNode<T> extends BaseMenuNode<T> {
	}

	/**
	 * A submenu holding further nodes.
	 *
	 * @param <T> the type of the mask the enabled state is computed from
	 */
	public static class SubMenuNode<T> extends BaseMenuNode<T> {

		/** The id of the submenu. */
		public final String mf_strID;

		/** The caption; its text follows the language and may hold a mnemonic marker. */
		public final LString mf_oCaption;

		/** The nodes of the submenu. */
		public final List<BaseMenuNode<T>> mf_aChildren;

		private final BaseLayoutController<T> mf_oController;
		private final Method mf_oEnableMethod;

		SubMenuNode(BaseLayoutController<T> p_oController, String p_strID, LString p_oCaption, Method p_oEnableMethod,
				List<BaseMenuNode<T>> p_aChildren) {
			mf_oController = p_oController;
			mf_strID = p_strID;
			mf_oCaption = p_oCaption;
			mf_oEnableMethod = p_oEnableMethod;
			mf_aChildren = p_aChildren;
		}

		/**
		 * Tells whether the submenu is enabled for a mask. A failing enable method is reported
		 * through {@link BaseLayoutController#error(Exception)} and disables the submenu.
		 *
		 * @param p_oMask the current state of the application
		 * @return true if the submenu has no enable method or it returns true
		 */
		public boolean isEnabled(T p_oMask) {
			if (mf_oEnableMethod == null) {
				return true;
			}
			try {
				return ((Boolean) mf_oEnableMethod.invoke(mf_oController, p_oMask)).booleanValue();
			} catch (InvocationTargetException oException) {
				Throwable oCause = oException.getCause();
				mf_oController.error(oCause instanceof Exception ? (Exception) oCause : oException);
			} catch (IllegalAccessException oException) {
				mf_oController.error(oException);
			}
			return false;
		}
	}

	private final Class<T> mf_oMaskClass;

	/**
	 * @param p_oMaskClass the type of the mask the enable methods of submenus take
	 */
	protected BaseLayoutController(Class<T> p_oMaskClass) {
		mf_oMaskClass = p_oMaskClass;
	}

	/**
	 * Reads the layouts from a layout file and closes the stream. An item whose command is unknown
	 * and an unknown element are reported through {@link #error(String)} and left out.
	 *
	 * @param p_oStream the layout file
	 * @param p_aCommands the commands the items name
	 * @return the nodes of each layout, by the layout's id
	 * @throws IXMLException if the file cannot be read or is no well-formed XML
	 */
	protected Map<String, List<BaseMenuNode<T>>> loadLayouts(InputStream p_oStream, List<Command<T>> p_aCommands)
			throws IXMLException {
		Map<String, Command<T>> oCommands = new HashMap<String, Command<T>>();
		for (Command<T> oCommand : p_aCommands) {
			oCommands.put(oCommand.mf_strID, oCommand);
		}
		Map<String, List<BaseMenuNode<T>>> oLayouts = new LinkedHashMap<String, List<BaseMenuNode<T>>>();
		for (Element oElement : BaseCommandController.readElements(p_oStream)) {
			if ("layout".equals(oElement.getTagName())) {
				oLayouts.put(oElement.getAttribute("id"), readNodes(oElement, oCommands));
			} else {
				error("Unknown element <" + oElement.getTagName() + "> in the layout file.");
			}
		}
		return oLayouts;
	}

	/**
	 * Builds a menu bar from a layout whose nodes are submenus.
	 *
	 * @param p_aLayout the nodes of the layout
	 * @param p_oFactory creates the components
	 * @return the menu bar created by the factory, filled
	 */
	protected IXMLMenuBar<T> createMenuBar(List<BaseMenuNode<T>> p_aLayout, MenuCompFactory<T> p_oFactory) {
		IXMLMenuBar<T> oMenuBar = p_oFactory.createMenuBar();
		addNodes(oMenuBar, p_aLayout, p_oFactory, oMenuBar::addEnablable);
		return oMenuBar;
	}

	/**
	 * Builds a context menu from a layout.
	 *
	 * @param p_aLayout the nodes of the layout
	 * @param p_oFactory creates the components
	 * @return the context menu created by the factory, filled
	 */
	protected IXMLContextMenu<T> createContextMenu(List<BaseMenuNode<T>> p_aLayout, MenuCompFactory<T> p_oFactory) {
		IXMLContextMenu<T> oMenu = p_oFactory.createContextMenu();
		addNodes(oMenu, p_aLayout, p_oFactory, oMenu::addEnablable);
		return oMenu;
	}

	/**
	 * Called for a problem in the layout file that does not stop the loading.
	 *
	 * @param p_strErrorMessage the problem
	 */
	public abstract void error(String p_strErrorMessage);

	/**
	 * Called for an exception that does not stop the work, e.g. a failing enable method.
	 *
	 * @param p_oException the exception
	 */
	public abstract void error(Exception p_oException);

	private List<BaseMenuNode<T>> readNodes(Element p_oParent, Map<String, Command<T>> p_oCommands) {
		List<BaseMenuNode<T>> aNodes = new ArrayList<BaseMenuNode<T>>();
		for (Element oElement : BaseCommandController.childElements(p_oParent)) {
			String strTag = oElement.getTagName();
			if ("item".equals(strTag)) {
				Command<T> oCommand = p_oCommands.get(oElement.getAttribute("command"));
				if (oCommand == null) {
					error("Layout item left out: there is no command \"" + oElement.getAttribute("command") + "\".");
				} else {
					aNodes.add(new MenuItemNode<T>(oCommand));
				}
			} else if ("separator".equals(strTag)) {
				aNodes.add(new SeparatorNode<T>());
			} else if ("menu".equals(strTag)) {
				aNodes.add(new SubMenuNode<T>(this, oElement.getAttribute("id"), LabelsCore.getLS(oElement.getAttribute("label")),
						findEnableMethod(oElement.getAttribute("enable")), readNodes(oElement, p_oCommands)));
			} else {
				error("Unknown element <" + strTag + "> in the layout file.");
			}
		}
		return aNodes;
	}

	private Method findEnableMethod(String p_strName) {
		if (p_strName.length() == 0) {
			return null;
		}
		try {
			Method oMethod = getClass().getMethod(p_strName, mf_oMaskClass);
			if (oMethod.getReturnType() == boolean.class) {
				return oMethod;
			}
		} catch (NoSuchMethodException oException) {
			// reported below
		}
		error("Layout: there is no method boolean " + p_strName + "(" + mf_oMaskClass.getSimpleName() + ").");
		return null;
	}

	/**
	 * Adds the components of some nodes to a menu bar, menu or context menu and registers what
	 * follows the mask.
	 */
	private void addNodes(Container p_oTarget, List<BaseMenuNode<T>> p_aNodes, MenuCompFactory<T> p_oFactory,
			Consumer<IEnablable<T>> p_oRegistry) {
		for (BaseMenuNode<T> oNode : p_aNodes) {
			if (oNode instanceof MenuItemNode) {
				Command<T> oCommand = ((MenuItemNode<T>) oNode).mf_oMenuItemCommand;
				JMenuItem oItem = oCommand.mf_bIsToggleCommand ? p_oFactory.createCheckBoxMenuItem() : p_oFactory.createMenuItem();
				p_oRegistry.accept(new CommandItem<T>(oCommand, oItem));
				p_oTarget.add(oItem);
			} else if (oNode instanceof SeparatorNode) {
				p_oTarget.add(new JPopupMenu.Separator());
			} else if (oNode instanceof SubMenuNode) {
				SubMenuNode<T> oSubMenuNode = (SubMenuNode<T>) oNode;
				JMenu oMenu = p_oFactory.createMenu();
				p_oRegistry.accept(new SubMenu<T>(oSubMenuNode, oMenu));
				addNodes(oMenu, oSubMenuNode.mf_aChildren, p_oFactory, p_oRegistry);
				p_oTarget.add(oMenu);
			}
		}
	}

	/**
	 * Sets the text and mnemonic of a button from a caption with a mnemonic marker.
	 */
	private static void setCaption(AbstractButton p_oButton, LString p_oCaption) {
		AttributeParser.MnemonicCaption oCaption = new AttributeParser.MnemonicCaption(p_oCaption.toString());
		p_oButton.setText(oCaption.mf_strConvertedCaption);
		p_oButton.setMnemonic(oCaption.mf_iMnemonicIndex < 0 ? 0 : KeyEvent.getExtendedKeyCodeForChar(oCaption.mf_cMnemonic));
		p_oButton.setDisplayedMnemonicIndex(oCaption.mf_iMnemonicIndex);
	}

	/**
	 * Ties a menu item to its command: the item runs the command, follows its enabled and toggle
	 * state, and its caption follows the language. It is held by its item and its menu; the
	 * command and the labels hold it weakly.
	 */
	private static final class CommandItem<T>
			implements IEnablable<T>, ActionListener, Command.IToggleCommandListener, LabelsCore.ILabelsChangeListener {

		private final Command<T> mf_oCommand;
		private final JMenuItem mf_oItem;

		CommandItem(Command<T> p_oCommand, JMenuItem p_oItem) {
			mf_oCommand = p_oCommand;
			mf_oItem = p_oItem;
			p_oItem.setIcon(p_oCommand.mf_oIcon);
			p_oItem.setAccelerator(p_oCommand.mf_oAccelerator);
			p_oItem.addActionListener(this);
			p_oCommand.addToggleListener(this, BaseEventManager.ERefType.WEAK);
			LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
			labelsChanged(false);
		}

		public void updateEnableState(T p_oMask) {
			mf_oItem.setEnabled(mf_oCommand.isEnabled(p_oMask));
			mf_oCommand.updateToggleState();
		}

		public void actionPerformed(ActionEvent p_oEvent) {
			mf_oCommand.invoke();
		}

		public void updateToggleState(boolean p_bIsActivated) {
			mf_oItem.setSelected(p_bIsActivated);
		}

		public void labelsChanged(boolean p_bLocaleHasChanged) {
			setCaption(mf_oItem, mf_oCommand.mf_oCaption);
		}
	}

	/**
	 * Ties a submenu to its node: the submenu follows the node's enabled state and its caption
	 * follows the language.
	 */
	private static final class SubMenu<T> implements IEnablable<T>, LabelsCore.ILabelsChangeListener {

		private final SubMenuNode<T> mf_oNode;
		private final JMenu mf_oMenu;

		SubMenu(SubMenuNode<T> p_oNode, JMenu p_oMenu) {
			mf_oNode = p_oNode;
			mf_oMenu = p_oMenu;
			LabelsCore.addLabelsChangeListener(this, BaseEventManager.ERefType.WEAK);
			labelsChanged(false);
		}

		public void updateEnableState(T p_oMask) {
			mf_oMenu.setEnabled(mf_oNode.isEnabled(p_oMask));
		}

		public void labelsChanged(boolean p_bLocaleHasChanged) {
			setCaption(mf_oMenu, mf_oNode.mf_oCaption);
		}
	}
}
