/*
 * Checks by reflection that the command configuration matches the controller classes. Every public
 * no-argument method of InnerCommandController whose name starts with "invoke" needs exactly one
 * command whose id is the rest of that name. Each enable attribute must name a public boolean
 * method taking only a DataMask. Menu enable attributes in both layout files are checked the same
 * way against InnerLayoutController.
 */
package de.dalbedor.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.dalbedor.resources.DataMask;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The cfg files match the methods of the real controllers: Commands.xml has exactly one command per
 * invoke method, and every enable method it or a layout names exists.
 */
class CommandControllerConfigTest {

	@Test
	void commandsAndEnableMethodsMatchTheController() throws Exception {
		List<String> aInvokeIDs = new ArrayList<String>();
		List<String> aEnableMethods = new ArrayList<String>();
		// getMethods returns only public methods, inherited ones included, so an invoke method
		// from a superclass also needs a command.
		for (Method oMethod : CommandController.InnerCommandController.class.getMethods()) {
			if (oMethod.getName().startsWith("invoke") && oMethod.getParameterCount() == 0) {
				aInvokeIDs.add(oMethod.getName().substring("invoke".length()));
			} else if (oMethod.getReturnType() == boolean.class && List.of(oMethod.getParameterTypes()).equals(List.of(DataMask.class))) {
				// Any public boolean method taking only a DataMask counts here, whatever its name.
				aEnableMethods.add(oMethod.getName());
			}
		}
		List<String> aCommandIDs = new ArrayList<String>();
		TreeSet<String> aUsedEnableMethods = new TreeSet<String>();
		for (Element oCommand : elements("/res/cfg/Commands.xml", "command")) {
			aCommandIDs.add(oCommand.getAttribute("id"));
			if (oCommand.getAttribute("enable").length() > 0) {
				aUsedEnableMethods.add(oCommand.getAttribute("enable"));
				// getMethod throws NoSuchMethodException when the named method is missing or takes
				// other parameters, and that fails the test.
				assertSame(boolean.class, CommandController.InnerCommandController.class
						.getMethod(oCommand.getAttribute("enable"), DataMask.class).getReturnType());
			}
		}
		// Sorting keeps duplicates, so a command id listed twice makes the two lists differ.
		aCommandIDs.sort(null);
		aInvokeIDs.sort(null);
		assertEquals(aInvokeIDs, aCommandIDs);
		// As sets, the enable methods must all be used at least once.
		assertEquals(new TreeSet<String>(aEnableMethods), aUsedEnableMethods);

		for (String strLayout : List.of("/res/cfg/Layout.xml", "/res/cfg/LayoutMacOS.xml")) {
			for (Element oMenu : elements(strLayout, "menu")) {
				if (oMenu.getAttribute("enable").length() > 0) {
					assertSame(boolean.class, CommandController.InnerLayoutController.class
							.getMethod(oMenu.getAttribute("enable"), DataMask.class).getReturnType());
				}
			}
		}
	}

	private static List<Element> elements(String p_strResource, String p_strTag) throws Exception {
		try (InputStream oStream = CommandControllerConfigTest.class.getResourceAsStream(p_strResource)) {
			// getElementsByTagName finds the tag at any depth.
			NodeList oNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(oStream).getElementsByTagName(p_strTag);
			List<Element> aElements = new ArrayList<Element>();
			for (int i = 0; i < oNodes.getLength(); i++) {
				aElements.add((Element) oNodes.item(i));
			}
			return aElements;
		}
	}
}
