/*
 * Loads the category definitions once, when the class is first initialized, from an XML resource
 * checked against a schema, and serves them by position or by numeric ID. The private constructor
 * runs a SAX pass with CCategoryHandler, copies the collected entries into an array in document
 * order, and indexes the same objects in a map keyed by ID. Any exception thrown inside its try
 * block becomes an ExceptionInInitializerError, so the class is unusable after a failed load. The
 * Swing list and combo-box models are built from that array.
 */
package de.dalbedor.resources;

import de.dalbedor.controller.MainController;
import de.dalbedor.exceptions.CFredAbortException;
import de.dalbedor.filehandling.xml.CSimpleDefaultHandler;
import de.dalbedor.filehandling.xml.XMLFileHandling;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;

public class CategoryList {
	
	private static final String XML_FILE_PATH = "cfg/Categories.xml";
	
	private static final String XML_SCHEMA_PATH = "schemas/Categories.xsd";
	
	/**
	 * XML-Tag-Name für die Kategorienliste.
	 */
	public static final String XML_ROOT_NAME = "categorylist";
	
	/**
	 * XML-Tag-Name für einen Kategorie-Eintrag.
	 */
	public static final String XML_ENTRY_NAME = "category";
	
	public static final String XML_ATTRIBUTE_ID = "id";
	
	public static final String XML_ATTRIBUTE_NAME = "name";
	
	public static final String XML_ATTRIBUTE_DESCRIPTION = "description";
	
	public static class CCategory {
		
		int m_iIndex;
		
		int m_iID;
		
		String m_strName;
		
		String m_strDescription;
		
		private String m_strToString;
		
		public int getIndex() {
			
			return m_iIndex;
		}
		
		public int getID() {
			
			return m_iID;
		}
		
		public String getName() {
			
			return m_strName;
		}
		
		public String getDescription() {
			
			return m_strDescription;
		}
		
		@Override
		public String toString() {
			
			return m_strToString;
		}
		
		void refreshToString() {
			
			// Cached display text used by Swing renderers; for ID 3 and name "Test" it becomes
			// "[3] Test".
			m_strToString = "[" + m_iID + "] " + m_strName;
		}
		
	}
	
	/**
	 * Eager creation means the first static call triggers the file load.
	 */
	private final static CategoryList INSTANCE = new CategoryList();
	
	private final CCategory[] mf_oCategories;
	
	private final HashMap<Integer, CCategory> mf_oCategoryMap;
	
	private CategoryList() {
		
		InputStream oSourceInpustream = MainController.getResLoader().loadResource(XML_FILE_PATH);
		
		try {
			URL oSchemaURL = MainController.getResLoader().getResourceURLExcpt(XML_SCHEMA_PATH);
			CCategoryHandler oHandler = new CCategoryHandler();
			
			XMLFileHandling.processXML(XML_FILE_PATH, oSourceInpustream, oSchemaURL, oHandler);
			
			Vector<CCategory> oCategoryVector = oHandler.getCategories();
			
			mf_oCategories = new CCategory[oCategoryVector.size()];
			oCategoryVector.toArray(mf_oCategories);
			
			// Sized so all entries fit under the default 0.75 load factor without rehashing, e.g.
			// 6 categories give 6 / 0.75 + 1 = 9 buckets.
			mf_oCategoryMap = new HashMap<Integer, CCategory>((int) (this.mf_oCategories.length / 0.75) + 1);
			for (int iIndex = 0; iIndex < this.mf_oCategories.length; iIndex++) {
				CCategory oCategory = this.mf_oCategories[iIndex];
				// With duplicate IDs the later entry replaces the earlier one here, while the
				// array keeps both.
				this.mf_oCategoryMap.put(oCategory.getID(), oCategory);
			}
		} catch (Exception oException) {
			throw new ExceptionInInitializerError(oException);
		}
	}
	
	public static int getCategoryCount() {
		
		return (INSTANCE.mf_oCategories.length);
	}
	
	public static CCategory getCategory(int p_iIndex) {
		
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to getCategoryCount() - 1.
		return (INSTANCE.mf_oCategories[p_iIndex]);
	}
	
	public static CCategory getCategoryByID(int p_iID) {
		
		// Returns null when no category has this ID.
		return (INSTANCE.mf_oCategoryMap.get(new Integer(p_iID)));
	}
	
	public static CCategory[] getCategories() {
		
		// Hands out the internal array itself, so changes to its slots are seen by all callers.
		return (INSTANCE.mf_oCategories);
	}
	
	public static DefaultListModel getCategoriesListModel() {
		
		final DefaultListModel oNewListModel = new DefaultListModel();
		
		for (CCategory oCategory : INSTANCE.mf_oCategories) {
			oNewListModel.addElement(oCategory);
		}
		
		return (oNewListModel);
	}
	
	public static DefaultComboBoxModel getCategoriesComboBoxModel() {
		
		// The combo box wraps the same array, so it lists categories in file order.
		return (new DefaultComboBoxModel(CategoryList.getCategories()));
	}
	
	private static class CCategoryHandler extends CSimpleDefaultHandler {
		
		private final Vector<CCategory> mf_oCategoryVector;
		
		private boolean m_bRootNodeFound;
		
		public CCategoryHandler() {
			
			super();
			
			mf_oCategoryVector = new Vector<CCategory>();
			
			m_bRootNodeFound = false;
		}
		
		public Vector<CCategory> getCategories() {
			
			return (mf_oCategoryVector);
		}
		
		/**
		 * Erwartet zuerst das Wurzelelement und danach nur Kategorie-Einträge; jedes andere Element bricht das
		 * Einlesen ab.
		 */
		@Override
		public void startElement(String p_strTagName, Attributes p_oAtts) {
			
			if ((!m_bRootNodeFound) && (p_strTagName.equals(CategoryList.XML_ROOT_NAME))) {
				m_bRootNodeFound = true;
			} else if (m_bRootNodeFound && (p_strTagName.equals(CategoryList.XML_ENTRY_NAME))) {
				CCategory oNewCategory = new CCategory();
				
				try {
					oNewCategory.m_iID = Integer.parseInt(p_oAtts.getValue(CategoryList.XML_ATTRIBUTE_ID));
				} catch (NumberFormatException p_oException) {
					// A missing or non-numeric id attribute gives ID 0, since parseInt throws
					// NumberFormatException for both.
					oNewCategory.m_iID = 0;
				}
				oNewCategory.m_strName = p_oAtts.getValue(CategoryList.XML_ATTRIBUTE_NAME);
				oNewCategory.m_strDescription = p_oAtts.getValue(CategoryList.XML_ATTRIBUTE_DESCRIPTION);
				
				// The index equals the entry's position in the vector and thus in the array, so
				// getCategory(c.getIndex()) returns c.
				oNewCategory.m_iIndex = mf_oCategoryVector.size();
				oNewCategory.refreshToString();
				mf_oCategoryVector.add(oNewCategory);
			} else {
				// Also fires for a second root element, because it is neither the first root nor a
				// category entry.
				throw (new CFredAbortException("Falsches Format der Konfigurationsdatei"));
			}
		}
		
		@Override
		public void fatalError(SAXParseException p_oException) {
			
			throw (new CFredAbortException(p_oException.getMessage()));
		}
		
		@Override
		public void error(SAXParseException p_oException) {
			
			throw (new CFredAbortException(p_oException.getMessage()));
		}
		
		/**
		 * Warnings are treated like errors, so any parser diagnostic aborts loading.
		 */
		@Override
		public void warning(SAXParseException p_oException) {
			
			throw (new CFredAbortException(p_oException.getMessage()));
		}
	}
	
}
