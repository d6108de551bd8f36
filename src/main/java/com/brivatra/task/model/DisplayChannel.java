/*
 * Serializable holder for two status strings and a list of Channel entries.
 */
package com.brivatra.task.model;

import java.io.Serializable;
import java.util.List;

public class DisplayChannel implements Serializable{

	private String status;
	private String inapp_status;
	private List<Channel>payment;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getInapp_status() {
		return inapp_status;
	}
	public void setInapp_status(String inapp_status) {
		this.inapp_status = inapp_status;
	}
	/**
	 * Returns the stored list itself, which is null until set, so edits through it change this
	 * object.
	 */
	public List<Channel> getPayment() {
		return payment;
	}
	public void setPayment(List<Channel> payment) {
		this.payment = payment;
	}


}
