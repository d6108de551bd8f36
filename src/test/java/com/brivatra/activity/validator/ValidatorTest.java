/*
 * Checks Validator.checkLogin and checkRegister: a refused input returns false and shows a toast
 * whose text is asserted, while valid input returns true.
 */
package com.brivatra.activity.validator;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

	private final Context c = RuntimeEnvironment.getApplication();

	private static void refused(boolean ok, String toast) {
		// Toasts are not cleared between checks, so the latest toast belongs to the check just
		// made.
		assertFalse(ok);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginNeedsAccountAndPasswordOfSixCharacters() {
		refused(Validator.checkLogin(c, "", "secret1"), "Please enter your account.");
		refused(Validator.checkLogin(c, "sailor", ""), "Please enter your password.");
		// A 4-character account and a 5-character password both fall below the 6-character
		// minimum, and 123456 passes at exactly 6.
		refused(Validator.checkLogin(c, "sail", "secret1"), "At least 6 characters, please.");
		refused(Validator.checkLogin(c, "sailor", "12345"), "At least 6 characters, please.");
		// Comparing toast counts shows that the accepted login shows no toast.
		int shown = ShadowToast.shownToastCount();
		assertTrue(Validator.checkLogin(c, "sailor", "123456"));
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void registerTakesAnOptionalValidEmail() {
		// The email may be empty, and a domain without a dot such as sailor@sea is refused; the
		// password and account rules still apply when registering.
		assertTrue(Validator.checkRegister(c, "sailor", "secret1", ""));
		assertTrue(Validator.checkRegister(c, "sailor", "secret1", "sailor@sea.example"));
		refused(Validator.checkRegister(c, "sailor", "secret1", "sailor@sea"), "Please enter a valid email address.");
		refused(Validator.checkRegister(c, "sailor", "12345", "sailor@sea.example"), "At least 6 characters, please.");
		refused(Validator.checkRegister(c, "", "secret1", ""), "Please enter your account.");
	}
}
