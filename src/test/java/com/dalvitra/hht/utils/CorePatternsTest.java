/*
 * Checks Core's e-mail and phone Patterns with matches(), which must fit the whole string, so a
 * pattern matching only part of the input fails the assertFalse cases.
 */
package com.dalvitra.hht.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The e-mail and phone rules that the sign-in, register and forgotten-password screens check. */
public class CorePatternsTest {

	private static boolean email(String s) { return Core.Instance().getEmailAddressPattern().matcher(s).matches(); }
	private static boolean phone(String s) { return Core.Instance().getPhoneNumberPattern().matcher(s).matches(); }

	@Test
	public void emailNeedsNameAtDomainAndTwoLetterEnding() {
		assertTrue(email("ann+vod.lee@mail.example.co"));
		assertFalse(email("ann@mail"));
		assertFalse(email("ann@mail.c"));
		assertFalse(email("ann@mail+x.com"));
		assertFalse(email("ann.mail.com"));
	}

	@Test
	public void phoneIsTenDigitsStartingZeroThenOneOrSixToNine() {
		assertTrue(phone("0812345678"));
		assertTrue(phone("0123456789"));
		// These three cases fix the bounds: a second digit of 2 fails, and nine or eleven digits
		// fail, so exactly ten digits are allowed.
		assertFalse(phone("0212345678"));
		assertFalse(phone("081234567"));
		assertFalse(phone("08123456789"));
	}
}
