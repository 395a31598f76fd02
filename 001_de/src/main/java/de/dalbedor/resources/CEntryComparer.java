package de.dalbedor.resources;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparer für die Map-Entrys<br>
 * Vergleicht mit compareTo() auf den Key.
 * 
 * @see java.util.Comparator
 * @see CEntry
 */

public class CEntryComparer<V> implements Comparator<Map.Entry<String, V>> {
	
	/**
	 * Vergleiche zwei Entrys an Hand String compareTo des Keys.
	 * 
	 * @param p_oEntryFirst der erste Eintrag.
	 * @param p_oEntrySecond der zweite Eintrag.
	 * @return das Ergebnis des compareTo.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compare(Map.Entry<String, V> p_oEntryFirst, Map.Entry<String, V> p_oEntrySecond) {
		
		// Natural String order, case-sensitive by UTF-16 code units, so "Z" sorts before "a". A
		// null key throws NullPointerException.
		return p_oEntryFirst.getKey().compareTo(p_oEntrySecond.getKey());
	}
}
