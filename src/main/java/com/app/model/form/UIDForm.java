/*
 * Identifies a user for the router's calls, as Presenter.visit fills it; the status flag defaults
 * to false.
 */
package com.app.model.form;

public class UIDForm {
	private String uid;
	private boolean status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
