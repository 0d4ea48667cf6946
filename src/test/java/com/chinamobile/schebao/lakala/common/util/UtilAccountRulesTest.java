package com.chinamobile.schebao.lakala.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules of the account screens: password level and phone number. */
public class UtilAccountRulesTest {

	@Test
	public void passwordLevel() {
		// One kind of character (digits, lower, upper, other) is too weak; two are GOOD; more STRONG.
		for (String bad : new String[] { "123456", "abcdef", "ABCDEF", "!!!!!!", "" }) {
			assertEquals(bad, "BAD", Util.checkPWLevel(bad));
		}
		assertEquals("GOOD", Util.checkPWLevel("abc123"));
		assertEquals("GOOD", Util.checkPWLevel("ABC-DE"));
		assertEquals("STRONG", Util.checkPWLevel("Abc123"));
		assertEquals("STRONG", Util.checkPWLevel("ab1!"));
	}

	@Test
	public void phoneNumber() {
		assertTrue(Util.checkPhoneNumber("13800138000"));
		assertTrue(Util.checkPhoneNumber("19912345678"));
		for (String bad : new String[] { "12800138000", "23800138000", "1380013800", "138001380001",
				"1380013800a", " 13800138000", "" }) {
			assertFalse(bad, Util.checkPhoneNumber(bad));
		}
		assertFalse(Util.checkPhoneNumber(null));
	}
}
