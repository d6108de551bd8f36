/*
 * Plain serializable bean describing one entry of a payment list, with string fields for its ids,
 * name, logo URL and page settings, each with a getter and setter.
 */
package com.brivatra.task.model;

import java.io.Serializable;

/**
 * Every field starts out null and the getters return values unchanged, so callers must handle
 * unset values.
 */
public class Channel implements Serializable{
	private String channel_id;
	private String channel_name;
	private String channel_logo_url;
	/**
	 * The parent id is a String like the other ids, so compare it with equals, not with ==.
	 */
	private String channel_parent_id;
	private String page_type;
	private String show_page;
	
	
	public String getShow_page() {
		return show_page;
	}
	public void setShow_page(String show_page) {
		this.show_page = show_page;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public String getChannel_logo_url() {
		return channel_logo_url;
	}
	public void setChannel_logo_url(String channel_logo_url) {
		this.channel_logo_url = channel_logo_url;
	}
	public String getChannel_parent_id() {
		return channel_parent_id;
	}
	public void setChannel_parent_id(String channel_parent_id) {
		this.channel_parent_id = channel_parent_id;
	}
	public String getPage_type() {
		return page_type;
	}
	public void setPage_type(String page_type) {
		this.page_type = page_type;
	}

}
