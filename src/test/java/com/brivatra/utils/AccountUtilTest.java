/*
 * Checks which accounts AccountUtil.addUser keeps and in what order, by reading them back into
 * SDKApplication.accounts after each change. Only user_type "2" accounts are listed, with the
 * newest login first. A name is matched without regard to case, so adding it again moves it to the
 * front with its new password.
 */
package com.brivatra.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivatra.SDKApplication;
import com.brivatra.task.model.Account;
import com.brivatra.task.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Before
	public void load() {
		AccountUtil.loadAccounts(c);
	}

	private void add(String name, String password, String type) {
		User user = new User();
		user.setUser_name(name);
		user.setPassword(password);
		user.setUser_type(type);
		AccountUtil.addUser(c, user);
	}

	/** The saved accounts as the login screen lists them, read back from the store. */
	private String saved() {
		AccountUtil.loadAccounts(c);
		String names = "";
		for (Account a : SDKApplication.accounts) {
			names += a.getUsername() + ":" + a.getPassword() + " ";
		}
		return names;
	}

	@Test
	public void savesOwnAccountsLastLoginFirst() {
		add("sailor", "secret1", "2");
		add("skipper", "secret2", "2");
		add("guest_10001", "x1", "1");
		add("fb_7", "x2", "3");
		assertEquals("skipper:secret2 sailor:secret1 ", saved());
		add("SAILOR", "secret3", "2");
		// SAILOR replaced sailor instead of adding a second entry, and it is still listed as
		// sailor.
		assertEquals("sailor:secret3 skipper:secret2 ", saved());
		add("corsair", "secret4", "2");
		add("skipper", "secret2", "2");
		assertEquals("skipper:secret2 corsair:secret4 sailor:secret3 ", saved());
	}

	@Test
	public void removeDropsOnlyThatAccount() {
		add("sailor", "secret1", "2");
		add("skipper", "secret2", "2");
		// Removal also ignores case, and an unknown name leaves the list unchanged.
		AccountUtil.removeUser(c, "Skipper");
		assertEquals("sailor:secret1 ", saved());
		AccountUtil.removeUser(c, "nobody");
		assertEquals("sailor:secret1 ", saved());
	}
}
