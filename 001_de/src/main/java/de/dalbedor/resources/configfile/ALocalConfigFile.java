package de.dalbedor.resources.configfile;

/**
 * this is a superclass for ConfigFiles that do not use the util.xml package but use a
 * pre-compiled list of values.
 */
public abstract class ALocalConfigFile<V> extends AConfigFile<V> {

	/**
	 * this method adds all entries to the hashtables at the beginning. it must be
	 * implemented in the extending classes.
	 */
	protected ALocalConfigFile() {
		// Runs from the superclass constructor, so field initializers of the subclass have not run
		// yet when initialyAddItems executes.
		initialyAddItems();
	}
	
	protected abstract void initialyAddItems();
	
}
