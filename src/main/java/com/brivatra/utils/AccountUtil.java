/*
 * Stores the saved account list as one JSON document in its own preferences file and mirrors it
 * into SDKApplication.accounts, sorted by SortByLastLogin. Writers update the JSON and then call
 * loadAccounts, so the in-memory list is rebuilt from storage after each change. last_time works
 * as a counter: a new or reused account gets one more than the value of the account sorted first.
 */
package com.brivatra.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brivatra.SDKApplication;
import com.brivatra.activity.utils.SortByLastLogin;
import com.brivatra.task.model.Account;
import com.brivatra.task.model.AccountManager;
import com.brivatra.task.model.User;

import java.util.ArrayList;
import java.util.Collections;

public class AccountUtil {

	private static final String FILENAME_ACCOUNT = "K3game.account.db";

	public static String getAccountListFromLocal(Context context) {
		return DBUtil.getString(context, FILENAME_ACCOUNT, "ACCOUNT_LOCAL");
	}

	public static void setAccountListFromLocal(Context context, String json) {
		DBUtil.setString(context, FILENAME_ACCOUNT, "ACCOUNT_LOCAL", json);
	}

	/**
	 * Resets the shared list first, so an empty store or a null parse result leaves an empty list
	 * instead of the previous one.
	 */
	public static void loadAccounts(Context context) {
		SDKApplication.accounts = new ArrayList<Account>();
		String accountJson = getAccountListFromLocal(context);
		if (StringUtil.isNotEmpty(accountJson)) {
			AccountManager accountManager = JSON.parseObject(accountJson, AccountManager.class);
			if (accountManager != null) {
				SDKApplication.accounts = accountManager.getAccount();
			}
		}
		Collections.sort(SDKApplication.accounts, new SortByLastLogin());
	}

	/**
	 * Sorts the shared list as a side effect and returns the first entry's last_time plus one, or
	 * 0 when there are no accounts; for example, a first entry with last_time 7 gives 8.
	 */
	private static int getMaxLastLogin() {
		int max = 0;
		if (SDKApplication.accounts != null && SDKApplication.accounts.size() > 0) {
			Collections.sort(SDKApplication.accounts, new SortByLastLogin());
			max = SDKApplication.accounts.get(0).getLast_time() + 1;
		}
		return max;
	}

	public static void addUser(Context context, User user) {

		// Only user type "2" is stored; any other user, or a null account list, leaves storage
		// untouched.
		if (user.getUser_type().equals("2")) {
			if (SDKApplication.accounts != null) {
				boolean isAccountExist = false;
				Account oldAccount = null;
				for (Account account : SDKApplication.accounts) {
					// Names match case-insensitively, so "Bob" and "bob" count as the same
					// account.
					if (user.getUser_name().toLowerCase().equals(account.getUsername().toLowerCase())) {
						isAccountExist = true;
						account.setLast_time(getMaxLastLogin());
						account.setPassword(user.getPassword());
						oldAccount = account;
						break;
					}
				}

				if (!isAccountExist) {
					int max_time = getMaxLastLogin();
					// The new entry is added to the stored JSON, not to the in-memory list, and
					// loadAccounts then rebuilds and re-sorts, so the final order comes from the
					// sort, not from the index-0 insert.
					String accountJson = getAccountListFromLocal(context);
					AccountManager accountManager = null;
					if (StringUtil.isNotEmpty(accountJson)) {
						accountManager = JSON.parseObject(accountJson, AccountManager.class);
					}
					if (accountManager == null) {
						accountManager = new AccountManager();
						accountManager.setAccount(new ArrayList<Account>());
					}
					Account account = new Account();
					account.setUsername(user.getUser_name());
					account.setUser_type(user.getUser_type());
					account.setPassword(user.getPassword());
					account.setLast_time(max_time);
					accountManager.getAccount().add(0, account);
					String json = JSON.toJSONString(accountManager);
					setAccountListFromLocal(context, json);
					loadAccounts(context);
				} else {
					 // The in-memory entry already has the new time and password; this copies them
					 // onto the matching stored entry so the reload below keeps them.
					 if(oldAccount!=null){
						 String accountJson = getAccountListFromLocal(context);
						 if(StringUtil.isNotEmpty(accountJson)){
							 AccountManager accountManager = JSON.parseObject(accountJson, AccountManager.class);
							 if(accountManager!=null){
								 for (Account accountLocal : accountManager.getAccount()) {
									 if(accountLocal.getUsername().toLowerCase().equals(oldAccount.getUsername().toLowerCase())){
										 accountLocal.setLast_time(oldAccount.getLast_time());
										 accountLocal.setPassword(oldAccount.getPassword());
										 break;
									 }
								 }
								 
								 //re-save local
								 setAccountListFromLocal(context, JSON.toJSONString(accountManager));
							 }
						 }
						 loadAccounts(context);
					 }
				}
			}
		}

	}
	
	public static void removeUser(Context context, String userName) {
		String accountJson = getAccountListFromLocal(context);
		if(StringUtil.isNotEmpty(accountJson)){
			AccountManager accountManager = JSON.parseObject(accountJson, AccountManager.class);
			if(accountManager!=null){
				for (Account accountLocal : accountManager.getAccount()) {
					if(accountLocal.getUsername().toLowerCase().equals(userName.toLowerCase())){
						// Breaking right after the removal stops the for-each from continuing over
						// a changed list, which could throw ConcurrentModificationException; only
						// the first match is removed.
						accountManager.getAccount().remove(accountLocal);
						break;
					}
				}
				
				//re-save local
				setAccountListFromLocal(context, JSON.toJSONString(accountManager));
			}
		}
		// Reloads even when nothing was stored, which resets the shared list to empty.
		loadAccounts(context);
	}
}
