package de.dalbedor.resources.configfile;

class CDefaultConfigFile<V> extends ALocalConfigFile<V> {

	/**
	 * Creates a new CDefaultConfigFile for empty configuration storage.
	 */
	CDefaultConfigFile() {
		super();
	}

	/**
	 * Starts empty; entries are added later through set.
	 */
	@Override
	protected void initialyAddItems() {
	}

}
