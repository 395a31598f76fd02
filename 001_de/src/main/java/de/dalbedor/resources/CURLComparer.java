package de.dalbedor.resources;

import java.net.URL;
import java.util.Comparator;

/**
 * Comparer für URLs<br>
 * Einfacher String compareTo auf die ExternalForm der URL.
 * 
 * @see java.util.Comparator
 */

public class CURLComparer implements Comparator<URL> {
	
	/**
	 * Vergleiche zwei URL an Hand String compareTo auf den URL.toExternalForm.
	 * 
	 * @param p_oURL1 der erste Eintrag.
	 * @param p_oURL2 der zweite Eintrag.
	 * @return das Ergebnis des compareTo.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compare(URL p_oURL1, URL p_oURL2) {
		
		// Compares spelling only. Unlike URL.equals, this never resolves host names, so two
		// spellings of one address order apart.
		return p_oURL1.toExternalForm().compareTo(p_oURL2.toExternalForm());
	}
}
