/*
 * Orders accounts by last login time, newest first: for accounts with last_time 200 and 100,
 * compare returns a negative value, placing the 200 entry ahead.
 */
package com.brivatra.activity.utils;

import com.brivatra.task.model.Account;

import java.util.Comparator;

public class SortByLastLogin implements Comparator<Account>{

	@Override
	public int compare(Account lhs, Account rhs) {
		int lhsInt = lhs.getLast_time();
		int rhsInt = rhs.getLast_time();
		// Integer.compare avoids the int overflow that subtracting two far-apart values could
		// cause.
		return Integer.compare(rhsInt, lhsInt);
	}

}
