/*
 * Serializable bean of game settings, mostly URLs and version strings, each reached through a
 * getter and setter.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class GameConfig implements Serializable{
	/**
	 * Because of these defaults, every getter returns non-null until a setter stores null;
	 * float_button starts at "0" and the rest start as the empty string.
	 */
	private String float_button="0";

	private String fans_url ="";

	private String clause_url="";

	private String home_url="" ;

	private String download_url="" ;

	/**
	 * Review and application versions are plain strings, and any comparison between them is left
	 * to callers.
	 */
	private String review_version ="";

	private String application_version="" ;
	
	/**
	 * Defaults to empty like the other URLs, so check it for emptiness rather than null before
	 * use.
	 */
	private String purchase_desc_url="";

	public String getFloat_button() {
		return float_button;
	}

	/**
	 * Accepts any string, including null, and replaces the "0" default.
	 */
	public void setFloat_button(String float_button) {
		this.float_button = float_button;
	}

	public String getFans_url() {
		return fans_url;
	}

	public void setFans_url(String fans_url) {
		this.fans_url = fans_url;
	}

	public String getClause_url() {
		return clause_url;
	}

	public void setClause_url(String clause_url) {
		this.clause_url = clause_url;
	}

	public String getHome_url() {
		return home_url;
	}

	public void setHome_url(String home_url) {
		this.home_url = home_url;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getReview_version() {
		return review_version;
	}

	public void setReview_version(String review_version) {
		this.review_version = review_version;
	}

	public String getApplication_version() {
		return application_version;
	}

	public void setApplication_version(String application_version) {
		this.application_version = application_version;
	}

	public String getPurchase_desc_url() {
		return purchase_desc_url;
	}

	public void setPurchase_desc_url(String purchase_desc_url) {
		this.purchase_desc_url = purchase_desc_url;
	}
	
	
	
}
