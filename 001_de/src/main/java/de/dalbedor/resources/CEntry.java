package de.dalbedor.resources;

import java.util.Map;

/**
 * Kapselt einen Map-Eintrag. Ein CEntry besteht aus Key und Value.
 */
public class CEntry<K, V> implements Map.Entry<K, V> {
	
	/**
	 * Der Key des Eintrags.
	 */
	private final K m_oKey;
	
	/**
	 * Der Wert des Eintrags. Der kann auch null sein.
	 */
	private V m_oValue;
	
	/**
	 * Erzeugt einen neuen Eintrag.
	 * 
	 * @param p_oKey Der Schlüssel im CEntry
	 * @param value Der Wert des Schlüssels im CEntry
	 */
	public CEntry(K p_oKey, V value) {
		
		// equals and hashCode are not overridden, so two entries with the same key and value
		// compare by identity.
		m_oKey = p_oKey;
		m_oValue = value;
	}
	
	/**
	 * Liefert den Key.
	 * 
	 * @return der Key.
	 * 
	 * @see CEntry#getValue()
	 * @see java.util.Map.Entry#getKey()
	 */
	public K getKey() {
		
		return m_oKey;
	}
	
	/**
	 * Liefert den Value.
	 * 
	 * @return der Value.
	 * 
	 * @see java.util.Map.Entry#getValue()
	 * @see CEntry#getKey()
	 */
	public V getValue() {
		
		return m_oValue;
	}
	
	/**
	 * Setzt den Wert. Abweichend von der Spezifikation wird der alte Wert nicht zurückgegeben; er sollte vorher
	 * mit getValue() geholt werden.
	 * 
	 * @param p_oValue der neue Wert
	 * @return <code>null</code>
	 * 
	 * @see java.util.Map.Entry#setValue(java.lang.Object)
	 */
	public V setValue(V p_oValue) {
		
		m_oValue = p_oValue;
		
		return null;
	}
	
}
