package de.dalbedor.filehandling.xml;

import de.dalbedor.exceptions.CModelException;

import java.util.ListIterator;

import net.weldenex.mscl.CSortedLinkedList;

/**
 * 	Class for architecture changes in savefiles.<br><br>
 *  An object of this class holds name of an element with savefile version.<br>
 *  Name changes as long as you add new elements for different versions.<br><br>
 *  Example:<br><code>
 * 	CVersionedXMLElement oRockElement = new CVersionedXMLElement("Rock", 1);<br>
 * 	oRockElement.add("Granite", 5).add("Basalt", 8);</code><br><br>
 * 	In this case Rock exists until version 4, becomes Granite or Basalt afterwards.<br>
 * 	For details; 1-4 -> "Rock", 5-7 -> "Granite", 8- -> "Basalt"
 */
public class CVersionedXMLElement 
{
	/**
	 * Kept in ascending start version order through CElement.compareTo, which getName relies on.
	 */
	private CSortedLinkedList<CElement> m_oElementList = new CSortedLinkedList<CElement>(false);
	
	
	/**
	 * Constructor
	 * @param p_strElementName Element name
	 * @param p_iVersion Savefile version
	 */
	public CVersionedXMLElement(String p_strElementName, int p_iVersion)
	{
		this.add(p_strElementName, p_iVersion);
	}
	
	
	/**
	 * Add further versions.
	 * @param p_strElementName Element name for p_iVersion
	 * @param p_iVersion Start version
	 * @return this
	 */
	public CVersionedXMLElement add(String p_strElementName, int p_iVersion)
	{
		m_oElementList.add(new CElement(p_strElementName, p_iVersion));
		return this;
	}
	
	
	/**
	 * Get element name for a savefile version
	 * @param p_iVersion Any savefile version 
	 * @return Element name
	 * @throws CModelException If no entry found
	 */
	public String getName(int p_iVersion) throws CModelException
	{
		ListIterator<CElement> oIterator = m_oElementList.listIterator();
		
		String strElementName = null;
		
		while (oIterator.hasNext())
		{
			CElement oElement = oIterator.next();
			
			// Because the list is ascending, the last entry with start version <= p_iVersion wins.
			// Example: Rock 1, Granite 5, Basalt 8 and version 6 gives "Granite".
			if (oElement.m_iVersion > p_iVersion) break;
			
			strElementName = oElement.m_strElementName;
		}
		
		// A version below the lowest start version has no name. Example: version 0 with Rock
		// starting at 1 throws.
		if (strElementName == null) throw new CModelException("No element name belongs to this version!");
			
		return strElementName;
	}
	
	
	/**
	 * Get newest element name
	 * @return Newest element name
	 */
	public String getNewestName()
	{
		// The entry with the highest start version. The list is never empty because the
		// constructor adds one entry.
		return m_oElementList.getLast().m_strElementName;
	}
	
	
	private static class CElement implements Comparable<CElement>
	{
		final String m_strElementName;
		final int m_iVersion;
		
		CElement(String p_strElementName, int p_iVersion)
		{
			m_strElementName = p_strElementName;
			m_iVersion       = p_iVersion;
		}


		public int compareTo(CElement p_oElement)
		{
			// Compares by version only. Entries with equal versions compare equal, so their list
			// order decides which one getName returns.
			if (m_iVersion < p_oElement.m_iVersion) return -1;
			if (m_iVersion > p_oElement.m_iVersion) return +1;
			return 0;
		}
		
	}
}
