/*
 * A process-wide holder, made on the first getInstance call, for a stored user and a refresh flag.
 * Both keep their values until set again, and the flag starts false.
 */
package com.app.model;

import com.app.model.protocol.UserDetailP;

public class RuntimeData {
	private static RuntimeData instance = null;
	private UserDetailP pre_user = null;
	private boolean need_refresh = false;

	public static RuntimeData getInstance() {
		if (instance == null) {
			instance = new RuntimeData();
		}
		return instance;
	}

	public void setPre_user(UserDetailP pre_user) {
		this.pre_user = pre_user;
	}

	public boolean isNeed_refresh() {
		return need_refresh;
	}

	public void setNeed_refresh(boolean need_refresh) {
		this.need_refresh = need_refresh;
	}
}
