/*
 * Stores configuration values of one type in a string-keyed Hashtable. The typed get/set methods
 * and the ResourceBundle lookups (handleGetObject, getKeys) all read that same table.
 */
package de.dalbedor.resources.configfile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public abstract class AConfigFile<V> extends ResourceBundle {
	
	protected Hashtable<String,V>		m_oHashTableContents = new Hashtable<String,V>();
	
	AConfigFile() {
	}
	
	public V get(String p_strKey) {
		return m_oHashTableContents.get(p_strKey);
	}
	
	/**
	 * A null value removes the key and returns its old value, because Hashtable rejects null
	 * values. Otherwise put returns the replaced value, or null if the key was new.
	 */
	public V set(String p_strKey, V p_oValue) {
		if (p_oValue == null) {
			V oOldValue = m_oHashTableContents.get(p_strKey);
			m_oHashTableContents.remove(p_strKey);
			return oOldValue;
		}
		return m_oHashTableContents.put(p_strKey, p_oValue);
	}
	
	public int size() {
		return m_oHashTableContents.size();
	}
	
	public Enumeration<String> getKeys() {
		return m_oHashTableContents.keys();
	}

	@Override
	protected Object handleGetObject(String p_strKey) {
		return m_oHashTableContents.get(p_strKey);
	}
	
	
	/**
	 * creates a new instance of the {@link AConfigFile}; the class parameter only serves to bind the value type
	 * */
	public static <V> AConfigFile<V> newInstance(Class<V> p_oClass) {
		// The Class argument is never read; it only fixes V.
		return new CDefaultConfigFile<V>();
	}
	
}
