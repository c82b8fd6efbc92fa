/*
 * Base of the widget presenters. Subclasses supply the lifecycle hooks and their view, and inherit
 * access to the shared AppController, a user-details shortcut, and the null-reply check that turns
 * a missing server reply into a netUnable or requestDataFail call on the view.
 */
package com.app.activity.persenter;

import android.content.Context;

import com.app.controller.AppController;
import com.app.model.form.UIDForm;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.IView;

public abstract class Presenter {

	/**
	 * The message handed to requestDataFail when the network is up but no reply came back.
	 */
	protected static final String REQUEST_FAIL = "请求失败，请稍后再试";

	public abstract void onCreate(Context context);

	public abstract void onDestroy();

	public abstract IView getIView();

	public AppController getAppController() {
		return AppController.getInstance();
	}

	/**
	 * Opens the user's details through the router.
	 */
	public void visit(String uid) {
		UIDForm form = new UIDForm();
		form.setUid(uid);
		getAppController().getFunctionRouter().userDetails(form);
	}

	public boolean isNetAvailable() {
		return getAppController().isNetAvailable();
	}

	/**
	 * False when no reply came back; with showTip the view then hears netUnable or
	 * requestDataFail. A reply that came back is true, and the caller handles its error code.
	 */
	protected boolean checkCallbackData(BaseProtocol data, boolean showTip) {
		if (data != null) {
			return true;
		}
		if (showTip) {
			if (!isNetAvailable()) {
				getIView().netUnable();
			} else {
				getIView().requestDataFail(REQUEST_FAIL);
			}
		}
		return false;
	}
}
