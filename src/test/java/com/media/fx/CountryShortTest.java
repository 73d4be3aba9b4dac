/*
 * Checks that CountryShort's name falls back to its code until one is set, and that sec_id starts
 * equal to the id and then changes without moving it.
 */
package com.media.fx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountryShortTest {

	@Test
	public void nameFallsBackToCode() {
		CountryShort c = new CountryShort(7, "", "UA");
		assertEquals("UA", c.name());
		c.name("Ukraine");
		assertEquals("Ukraine", c.name());
	}

	@Test
	public void secIdStartsAsIdAndChangesAlone() {
		CountryShort c = new CountryShort(7, "", "UA");
		assertEquals(7, c.sec_id());
		c.sec_id(9);
		assertEquals(9, c.sec_id());
		assertEquals(7, c.id());
	}
}
