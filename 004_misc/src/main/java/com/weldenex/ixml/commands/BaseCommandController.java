package com.weldenex.ixml.commands;

import com.weldenex.ixml.commands.base.Command;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.labels.LabelsCore;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the commands of an application from a commands file and binds each to the methods of the
 * concrete subclass: {@code <invoke prefix><id>()} runs the command, {@code <state prefix><id>()}
 * (if it exists) makes it a toggle command and gives its state, and the method named by the
 * {@code enable} attribute, {@code public boolean name(T)}, tells whether it is enabled.
 * <pre>
 * &lt;commands&gt;
 *   &lt;command id="FileSave" label="Command.FileSave" icon="res/images/save.png"
 *            accelerator="shortcut S" enable="enableFileSave"/&gt;
 * &lt;/commands&gt;
 * </pre>
 * The icon is a path from the root of the class path. In the accelerator, {@code shortcut} stands
 * for the menu shortcut key of the system (Cmd on Mac OS, else Ctrl).
 *
 * @param <T> the type of the mask the enabled state is computed from
 */
public abstract class BaseCommandController<T> {

	private final Class<T> mf_oMaskClass;
	private final String mf_strInvokePrefix;
	private final String mf_strStatePrefix;

	/**
	 * @param p_oMaskClass the type of the mask the enable methods take
	 * @param p_strInvokePrefix the start of the names of the methods that run commands
	 * @param p_strStatePrefix the start of the names of the methods that give the state of toggle commands
	 */
	protected BaseCommandController(Class<T> p_oMaskClass, String p_strInvokePrefix, String p_strStatePrefix) {
		mf_oMaskClass = p_oMaskClass;
		mf_strInvokePrefix = p_strInvokePrefix;
		mf_strStatePrefix = p_strStatePrefix;
	}

	/**
	 * Reads the commands from a commands file and closes the stream. An entry that cannot be bound
	 * is reported through {@link #error(String)} and left out; a wrong enable method, icon or
	 * accelerator is reported and left off the command.
	 *
	 * @param p_oStream the commands file
	 * @return the commands in the order of the file
	 * @throws IXMLException if the file cannot be read or is no well-formed XML
	 */
	protected List<Command<T>> loadCommands(InputStream p_oStream) throws IXMLException {
		List<Command<T>> aCommands = new ArrayList<Command<T>>();
		for (Element oElement : readElements(p_oStream)) {
			String strID = oElement.getAttribute("id");
			if (!"command".equals(oElement.getTagName())) {
				error("Unknown element <" + oElement.getTagName() + "> in the commands file.");
				continue;
			}
			Method oInvoke = findMethod(mf_strInvokePrefix + strID, void.class);
			if (oInvoke == null) {
				error("Command \"" + strID + "\" left out: there is no method " + mf_strInvokePrefix + strID + "().");
				continue;
			}
			Method oState = findMethod(mf_strStatePrefix + strID, boolean.class);
			Method oEnable = null;
			String strEnable = oElement.getAttribute("enable");
			if (strEnable.length() > 0) {
				oEnable = findMethod(strEnable, boolean.class, mf_oMaskClass);
				if (oEnable == null) {
					error("Command \"" + strID + "\": there is no method boolean " + strEnable + "(" + mf_oMaskClass.getSimpleName() + ").");
				}
			}
			ImageIcon oIcon = null;
			String strIcon = oElement.getAttribute("icon");
			if (strIcon.length() > 0) {
				oIcon = loadIcon(strIcon);
				if (oIcon == null) {
					error("Command \"" + strID + "\": the icon " + strIcon + " cannot be found.");
				}
			}
			KeyStroke oAccelerator = null;
			String strAccelerator = oElement.getAttribute("accelerator");
			if (strAccelerator.length() > 0) {
				String strShortcut = SystemInfo.OSTYPE == SystemInfo.EOSType.MacOS ? "meta" : "ctrl";
				oAccelerator = KeyStroke.getKeyStroke(strAccelerator.trim().replaceAll("\\bshortcut\\b", strShortcut));
				if (oAccelerator == null) {
					error("Command \"" + strID + "\": the accelerator \"" + strAccelerator + "\" is invalid.");
				}
			}
			aCommands.add(new Command<T>(this, strID, LabelsCore.getLS(oElement.getAttribute("label")), oIcon,
					oAccelerator, oInvoke, oState, oEnable));
		}
		return aCommands;
	}

	/**
	 * Called when a command, its enable method or its state method fails.
	 *
	 * @param p_oException what the method threw, or why it could not be called
	 */
	public abstract void handleInvokationException(Exception p_oException);

	/**
	 * Called for a problem in the commands file that does not stop the loading.
	 *
	 * @param p_strErrorMessage the problem
	 */
	public abstract void error(String p_strErrorMessage);

	/**
	 * Called for an exception that does not stop the loading.
	 *
	 * @param p_oException the exception
	 */
	public abstract void error(Exception p_oException);

	/**
	 * @return the public method of this controller with that name, parameters and return type, or null
	 */
	private Method findMethod(String p_strName, Class<?> p_oReturnType, Class<?>... p_aoParameters) {
		try {
			Method oMethod = getClass().getMethod(p_strName, p_aoParameters);
			return oMethod.getReturnType() == p_oReturnType ? oMethod : null;
		} catch (NoSuchMethodException oException) {
			return null;
		}
	}

	/**
	 * @return the icon at a path from the root of the class path, or null if there is none
	 */
	private ImageIcon loadIcon(String p_strPath) {
		ClassLoader oLoader = Thread.currentThread().getContextClassLoader();
		URL oURL = (oLoader != null ? oLoader : getClass().getClassLoader()).getResource(p_strPath);
		return oURL == null ? null : new ImageIcon(oURL);
	}

	/**
	 * Reads an XML file, closes the stream and returns the child elements of its root.
	 */
	static List<Element> readElements(InputStream p_oStream) throws IXMLException {
		try (InputStream oStream = p_oStream) {
			return childElements(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(oStream).getDocumentElement());
		} catch (IOException | SAXException | ParserConfigurationException | IllegalArgumentException oException) {
			throw new IXMLException("The file cannot be read.", oException);
		}
	}

	/**
	 * @return the child elements of an element, in document order
	 */
	static List<Element> childElements(Element p_oParent) {
		List<Element> aElements = new ArrayList<Element>();
		for (Node oNode = p_oParent.getFirstChild(); oNode != null; oNode = oNode.getNextSibling()) {
			if (oNode instanceof Element) {
				aElements.add((Element) oNode);
			}
		}
		return aElements;
	}
}
