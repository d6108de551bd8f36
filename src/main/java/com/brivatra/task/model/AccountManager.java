/*
 * Serializable holder for a list of Account records; the list is stored and returned as given, and
 * may be null.
 */
package com.brivatra.task.model;

import java.io.Serializable;
import java.util.List;

public class AccountManager implements Serializable {
	private List<Account> account;

	public List<Account> getAccount() {
		return account;
	}

	public void setAccount(List<Account> account) {
		this.account = account;
	}
}
