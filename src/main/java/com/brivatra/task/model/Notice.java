/*
 * Serializable bean for a notice's text, link and button label; every field stays null until its
 * setter runs, and the getters return it unchanged.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class Notice implements Serializable {

	private String title;
	private String gourl;
	private String memo;
	private String btnname;

	public String getTitle() {
		return title;
	}

	public String getBtnname() {
		return btnname;
	}

	public void setBtnname(String btnname) {
		this.btnname = btnname;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGourl() {
		return gourl;
	}

	public void setGourl(String gourl) {
		this.gourl = gourl;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
