/*
 * Stores the String values of a bundle XML file, passing the attribute text through unchanged in
 * both directions.
 */
package de.dalbedor.resources.configfile;

public class CStringXMLConfigFile extends AXMLConfigFile<String> {
	
	
	public CStringXMLConfigFile(String p_oXMLFile) {
		super(p_oXMLFile);
	}

	@Override
	protected String readValueFromXML(String p_strKey,
			String p_oReadContent) {
		return p_oReadContent;
	}

	@Override
	protected String writeValueToXML(String p_strKey,
			String p_oStoredContent) {
		return p_oStoredContent;
	}

}
