/*
 * Serializable config holding a list of Notice items and one Update record; both are stored and
 * returned as given, so either may be null.
 */
package com.brivatra.task.model;

import java.io.Serializable;
import java.util.List;

public class IndexConfig implements Serializable {
	private List<Notice> notice;
	private Update update;

	public List<Notice> getNotice() {
		return notice;
	}

	public void setNotice(List<Notice> notice) {
		this.notice = notice;
	}

	public Update getUpdate() {
		return update;
	}

	public void setUpdate(Update update) {
		this.update = update;
	}
}
