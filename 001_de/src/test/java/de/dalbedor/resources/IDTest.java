/*
 * Creates 20000 IDs with alternating E and S prefixes and checks that each is the prefix followed
 * by at least 20 letters or digits, and that none repeats.
 */
package de.dalbedor.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IDTest
{
	@Test
	void idsAreUniqueAndStartWithThePrefix()
	{
		Set<String> oIDs = new HashSet<String>();
		for (int i = 0; i < 20000; i++)
		{
			String strID = ID.createNewID(i % 2 == 0 ? 'E' : 'S');
			assertTrue(strID.matches((i % 2 == 0 ? "E" : "S") + "[A-Za-z0-9]{20,}"), strID);
			oIDs.add(strID);
		}
		// The set drops duplicates, so any repeated ID would make its size smaller than 20000.
		assertEquals(20000, oIDs.size());
	}
}
