/*
 * Finds resource names by scanning the program's source text with regular expressions, then checks
 * each name against the files the loader returns. Label keys come from the argument lists of known
 * calls, from enum constants and loops that build keys, and from caption attributes in four XML
 * files. FORMATTED supplies sample arguments, so that every formatted text is shown to use exactly
 * its arguments and every other text to use none. The loader is taken from MainController once,
 * before all tests.
 */
package de.dalbedor.resources;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dalbedor.controller.MainController;
import de.dalbedor.filehandling.CSSTemplate;
import de.dalbedor.filehandling.objectcontainer.ARootXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.XMLFileHandling;
import de.dalbedor.model.CColumnModel;
import de.dalbedor.model.CEffortImpl;
import de.wb.control.IValidable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import net.weldenex.mscl.CResourceLoaderEx;
import net.weldenex.mscl.ResourceLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * The resources under res/, loaded through the program's own loader: every label the code looks
 * up in both languages, every image it loads, and the configuration files with their schemas.
 */
class ResourcesTest
{
	/** Calls whose string arguments are label keys; for Labels.get only the first argument is. */
	private static final Pattern KEY_CALL = Pattern.compile(
			"(Labels\\s*\\.\\s*(?:get|getLS)|_inform|_setupLabel|_initButton|new StartScreenLabel)\\s*\\(");
	/**
	 * A literal counts as a key if it is at least two characters long, starts with a letter, ends
	 * with a letter or digit and has only letters, digits, underscores and dots; "Text.OK"
	 * matches, while a sentence with spaces does not.
	 */
	private static final Pattern KEY_LITERAL = Pattern.compile("\"([A-Za-z][A-Za-z0-9_.]*[A-Za-z0-9])\"");
	/**
	 * An optional "res/" prefix is dropped, so "res/images/a.png" and "images/a.png" name the same
	 * image.
	 */
	private static final Pattern IMAGE_LITERAL = Pattern.compile("\"(?:res/)?(images/[^\"]+\\.(?:png|gif))\"");
	/**
	 * The word boundary keeps an attribute such as sublabel from matching as label.
	 */
	private static final Pattern XML_LABEL = Pattern.compile("\\b(?:label|title|subtitle)=\"([^\"]+)\"");

	/** Keys that are formatted, with arguments of the types the callers pass. */
	private static final Map<String, Object[]> FORMATTED = new HashMap<String, Object[]>();

	/**
	 * Argument types matter: an Integer for %s is fine, but a String for %d throws, so each key
	 * gets values of the kind its callers pass. Each array is exactly as long as the text's
	 * placeholders, because the test removes the last value and expects formatting to fail.
	 */
	static
	{
		for (String strKey : new String[] { "Workfile.Save.MsgBox.DirNotExist", "Workfile.Save.MsgBox.WFNotWritable",
				"STATUSBAR_EFFORT_DURATION_TEXT", "EffortTable.Tooltip.Heading", "TREE_TOOLTIP_ROOT",
				"TREE_TOOLTIP_PROJECT", "TREE_TOOLTIP_PROJECT_DESC", "TREE_TOOLTIP_TASK", "TREE_TOOLTIP_TASK_DESC",
				"CONFIRM_PROJECT_CLOSE", "CONFIRM_PROJECT_DELETE", "CONFIRM_TASK_DELETE",
				"INFORMATION_SUBSCRIBE_DUPLICATE", "Dlg.Extras.GlobalSettings.SubTitle" })
			FORMATTED.put(strKey, new Object[] { "x" });
		for (String strKey : new String[] { "WRONG_NAME_LONG", "WRONG_SHORTNAME_LONG", "STATUSBAR_EFFORT_COUNT_TEXT",
				"INFORMATION_LOADING_ERROR_VERSION_TOOLARGE", "EffortTable.Tooltip.Collisions.YesMultiple",
				"CONFIRM_EFFORTS_DELETE" })
			FORMATTED.put(strKey, new Object[] { Integer.valueOf(5) });
		FORMATTED.put("CDLGHELPQUICKSTART_TITLE_FORMATTER", new Object[] { Integer.valueOf(1), Integer.valueOf(10), "t" });
		// The null is printed as "null" by %s; the check for too few placeholders drops it.
		FORMATTED.put("TREE_TOOLTIP_CATEGORY", new Object[] { "n", Integer.valueOf(1), null });
	}

	private static CResourceLoaderEx s_oLoader;

	@BeforeAll
	static void initLoader() throws Exception
	{
		// the loader Main hands to the program
		if (MainController.getResLoader() == null)
			MainController.initMainController(new CResourceLoaderEx(Class.forName("Main", false,
					ResourcesTest.class.getClassLoader()), "res/"));
		s_oLoader = MainController.getResLoader();
	}

	/** @return the source files of the program (the tests run in the module folder) */
	private static List<String> _sources() throws Exception
	{
		// Relative to the module folder, which is the working directory of the tests; the stream
		// is closed by try-with-resources.
		try (Stream<Path> oFiles = Files.walk(Paths.get("src/main/java")))
		{
			List<String> oSources = new java.util.ArrayList<String>();
			for (Path oFile : oFiles.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList()))
				oSources.add(Files.readString(oFile).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*//.*$", ""));
			return oSources;
		}
	}

	/** @return the text of the call's arguments (or of its first one) that starts at p_iStart */
	private static String _arguments(String p_strSource, int p_iStart, boolean p_bFirstOnly)
	{
		// Scans from just after the opening parenthesis and counts nested parentheses, skipping
		// string literals and the character after a backslash inside them. It stops at the
		// parenthesis that closes the call, or, when only the first argument is wanted, at a comma
		// on the outer level. Example: for Labels.get("A", f("B")) the first argument is "A", and
		// the whole text is "A", f("B").
		int iDepth = 0;
		boolean bInString = false;
		for (int i = p_iStart; i < p_strSource.length(); i++)
		{
			char c = p_strSource.charAt(i);
			if (bInString)
			{
				if (c == '\\') i++;
				else if (c == '"') bInString = false;
			}
			else if (c == '"') bInString = true;
			else if (c == '(') iDepth++;
			else if (c == ')' && iDepth-- == 0 || c == ',' && iDepth == 0 && p_bFirstOnly)
				return p_strSource.substring(p_iStart, i);
		}
		// Returns an empty text if the call is not closed before the end of the source.
		return "";
	}

	/** @return every label key the program looks up */
	private static Set<String> _keysInUse() throws Exception
	{
		Set<String> oKeys = new TreeSet<String>();
		for (String strSource : _sources())
		{
			Matcher oCall = KEY_CALL.matcher(strSource);
			while (oCall.find())
			{
				// For Labels calls only the first argument is a key; for the other calls every
				// fitting literal in the arguments counts.
				Matcher oLiteral = KEY_LITERAL.matcher(_arguments(strSource, oCall.end(), oCall.group(1).startsWith("Labels")));
				while (oLiteral.find())
					oKeys.add(oLiteral.group(1));
			}
		}
		// keys the code computes
		for (CColumnModel.EColumnType eColumn : CColumnModel.EColumnType.values())
			oKeys.addAll(Arrays.asList("ECOLUMNS_" + eColumn.name(), "ECOLUMNS_" + eColumn.name() + "_Tooltip"));
		for (CEffortImpl.EAccepted eAccepted : CEffortImpl.EAccepted.values())
			oKeys.add("EACCEPTED_" + eAccepted.name());
		// Every error status except these two needs a label named after the constant.
		for (IValidable.EErrorStatus eStatus : IValidable.EErrorStatus.values())
			if (eStatus != IValidable.EErrorStatus.UNSPECIFIC && eStatus != IValidable.EErrorStatus.WRONG_NO_ERROR)
				oKeys.add(eStatus.name());
		for (int iStep = 0; iStep < 10; iStep++)
			oKeys.addAll(Arrays.asList("CDLGHELPQUICKSTART_INSTRUCT_" + iStep, "CDLGHELPQUICKSTART_INSTRUCT_TITLE_" + iStep));
		// the buttons of the message boxes
		oKeys.addAll(Arrays.asList("Text.OK", "Text.Cancel", "Text.Yes", "Text.No", "Text.Retry", "Text.Ignore"));
		// captions of the menus, commands and the global-settings dialog
		for (String strFile : new String[] { "cfg/Commands.xml", "cfg/Layout.xml", "cfg/LayoutMacOS.xml", "ixml/global-options.xml" })
		{
			// Every label, title or subtitle attribute anywhere in these UTF-8 files is read as a
			// key.
			Matcher oLabel = XML_LABEL.matcher(ResourceLoader.convertToString(s_oLoader.loadResourceExcpt(strFile), "UTF-8", true));
			while (oLabel.find())
				oKeys.add(oLabel.group(1));
		}
		return oKeys;
	}

	@Test
	void everyKeyHasAGermanAndAnEnglishTextWithItsPlaceholders() throws Exception
	{
		Set<String> oKeys = _keysInUse();
		// Fails if FORMATTED names a key that the program no longer uses.
		assertTrue(oKeys.containsAll(FORMATTED.keySet()), "formatted keys are in use");
		for (String strLanguage : new String[] { "de", "en" })
		{
			Properties oLabels = new Properties();
			// The label files are in the XML format of Properties.
			try (InputStream oStream = s_oLoader.loadResourceExcpt("labels/Labels_" + strLanguage + ".xml"))
			{
				oLabels.loadFromXML(oStream);
			}
			for (String strKey : oKeys)
			{
				String strText = oLabels.getProperty(strKey);
				assertNotNull(strText, strLanguage + ": " + strKey);
				Object[] aoArgs = FORMATTED.get(strKey);
				if (aoArgs == null)
				{
					// A text with no arguments must not contain "%" at all.
					assertFalse(strText.contains("%"), strLanguage + ": unformatted " + strKey);
					continue;
				}
				// With the full arguments the text must format without error and leave no "%", so
				// a "%%" escape is not allowed either.
				String strFormatted = assertDoesNotThrow(() -> String.format(strText, aoArgs), strLanguage + ": " + strKey);
				assertFalse(strFormatted.contains("%"), strLanguage + ": " + strKey);
				// Dropping the last argument must make formatting throw, which proves the text
				// uses it; for the quickstart title, (1, 10) without "t" has to fail.
				assertThrows(IllegalFormatException.class, () -> String.format(strText, Arrays.copyOf(aoArgs, aoArgs.length - 1)),
						strLanguage + ": too few placeholders in " + strKey);
			}
		}
		// the program's own label group reads the files
		assertFalse(Labels.get("TREE_ROOT_NAME").startsWith("!"));
	}

	@Test
	void everyImageTheCodeLoadsDecodes() throws Exception
	{
		Set<String> oImages = new TreeSet<String>();
		for (String strSource : _sources())
		{
			Matcher oImage = IMAGE_LITERAL.matcher(strSource);
			while (oImage.find())
				oImages.add(oImage.group(1));
		}
		// The lower bound catches a pattern that matches nothing; the message lists what was
		// found.
		assertTrue(oImages.size() > 50, oImages.toString());
		for (String strImage : oImages)
			assertTrue(s_oLoader.getIconExcpt(strImage).getIconWidth() > 0, strImage);
		// the quickbar draws its counters at x = 231 and x = 297 and its buttons from y = 4 to 23
		assertTrue(s_oLoader.getBufferedImageExcpt("images/quickbar.png").getWidth() >= 345);
		assertTrue(s_oLoader.getBufferedImageExcpt("images/quickbar.png").getHeight() >= 24);
	}

	@Test
	void configurationFilesPassTheirSchemasAndHandlers() throws Exception
	{
		// categories: validated against Categories.xsd while CategoryList loads them
		Set<Integer> oIDs = new HashSet<Integer>();
		for (CategoryList.CCategory oCategory : CategoryList.getCategories())
			assertTrue(oIDs.add(oCategory.getID()), oCategory.toString());
		assertTrue(CategoryList.getCategoryCount() > 0);
		assertEquals(0, CategoryList.getCategory(0).getIndex());

		String strStyle = CSSTemplate.getTemplate();
		assertTrue(strStyle.startsWith("<style") && strStyle.contains("tr.oddRow"), strStyle);

		// the divider goes verbatim inside the root element of every saved work file
		String strDivider = ResourceLoader.convertToString(s_oLoader.loadResourceExcpt("cfg/VolatileBufferComment.xml"), "UTF-8", true);
		// The divider is wrapped the way a saved file holds it, and every child of the root must
		// be a comment or whitespace, so the divider adds no elements and no text.
		Node oRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<fredworkfile>\r\n" + strDivider + "\r\n </fredworkfile>"))).getDocumentElement();
		for (Node oChild = oRoot.getFirstChild(); oChild != null; oChild = oChild.getNextSibling())
			assertTrue(oChild.getNodeType() == Node.COMMENT_NODE || oChild.getTextContent().isBlank());

		for (String strSchema : new String[] { "Bundle", "Categories", "TemplateCSS", "Workfile.v0", "Workfile.v1", "Workfile.v2" })
			assertNotNull(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
					.newSchema(s_oLoader.getResourceURLExcpt("schemas/" + strSchema + ".xsd")));

		// a root container made without a tag name takes whatever root the file has
		@SuppressWarnings("deprecation")
		ARootXMLObjectContainer<String> oAnyRoot = new ARootXMLObjectContainer<String>(0) {
			@Override
			protected String createContainedObject(Attributes p_oAttributes, int p_iFileVersion) { return p_oAttributes.getValue("name"); }

			@Override
			protected AXMLObjectContainer<?> newChildContainer(String p_strTagName, int p_iFileVersion) { return null; }
		};
		// The handler receives the parse of the single element, whose name attribute becomes the
		// contained object.
		XMLFileHandling.processXML("any", new ByteArrayInputStream("<any name=\"x\"/>".getBytes("UTF-8")), oAnyRoot.getHandler());
		assertEquals("x", oAnyRoot.getContainedObject());
	}
}
