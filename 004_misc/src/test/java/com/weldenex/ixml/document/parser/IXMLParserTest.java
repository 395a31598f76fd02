/*
 * Feeds small broken documents to the parser and expects each to be rejected with an
 * IXMLException, one case for each kind of error named beside it.
 */
package com.weldenex.ixml.document.parser;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weldenex.ixml.common.IXMLException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class IXMLParserTest {

	@ParameterizedTest
	@ValueSource(strings = {
			"<dialog title='t'><panel>",                                                     // not well-formed
			"<window title='t'/>",                                                           // wrong root
			"<dialog title='t'><table/></dialog>",                                           // unknown element
			"<dialog title='t'><panel><row><radio label='l' colour='red'/></row></panel></dialog>", // unknown attribute
			"<dialog subtitle='s'/>",                                                        // required attribute missing
			"<dialog title='t'><panel><row><textfield columns='wide'/></row></panel></dialog>",     // bad number
			"<dialog title='t'><panel><row><button id='a' label='l'/><combobox id='a'/></row></panel></dialog>" }) // duplicate id
	void brokenDocumentsAreRejected(String p_strXML) {
		// assertThrows also accepts a subclass of IXMLException, but any other exception type, or
		// none, fails the case; the input reaches the parser as UTF-8 bytes.
		assertThrows(IXMLException.class, () -> IXMLParser.parseIXML(new ByteArrayInputStream(p_strXML.getBytes(StandardCharsets.UTF_8))));
	}
}
