/*
 * Checks how a caption's & markers become the shown text, the mnemonic index and the mnemonic
 * character.
 */
package com.weldenex.ixml.document.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class AttributeParserTest {

	private static List<Object> parse(String p_strCaption) {
		AttributeParser.MnemonicCaption oCaption = new AttributeParser.MnemonicCaption(p_strCaption);
		return List.of(oCaption.mf_strConvertedCaption, oCaption.mf_iMnemonicIndex, oCaption.mf_cMnemonic);
	}

	@Test
	void mnemonicMarkers() {
		assertEquals(List.of("Save as", 5, 'a'), parse("Save &as"));
		// && gives a literal &; the first single & marks e at index 7 of Tom & Jerry, and later
		// markers are only removed.
		assertEquals(List.of("Tom & Jerry", 7, 'e'), parse("Tom && J&er&ry&"));
		assertEquals(List.of("", -1, '\0'), parse(null));
	}
}
