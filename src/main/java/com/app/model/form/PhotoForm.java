/*
 * Holds the index of the photo to start from, plus the owner's uid and nickname; the details
 * view's toMorePhotos takes it.
 */
package com.app.model.form;

public class PhotoForm {
	private int currIndex;
	private String nickName;
	private String uid;

	public int getCurrIndex() {
		return currIndex;
	}

	public void setCurrIndex(int currIndex) {
		this.currIndex = currIndex;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
