/*
 * Serializable update notice with a flag, a message and a download address, all plain strings. The
 * flag is text rather than a boolean, so callers compare its string value.
 */
package com.brivatra.task.model;

import java.io.Serializable;

public class Update implements Serializable {
	private String updateflag;
	private String updatemsg;
	private String downloadurl;

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}

	public String getUpdatemsg() {
		return updatemsg;
	}

	public void setUpdatemsg(String updatemsg) {
		this.updatemsg = updatemsg;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
}
