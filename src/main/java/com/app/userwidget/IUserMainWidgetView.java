/*
 * Host-side calls for the user's own page, added to IView's request and network calls.
 */
package com.app.userwidget;

import com.app.controller.RequestDataCallback;
import com.app.ui.IView;

/**
 * The host's side of "my page".
 */
public interface IUserMainWidgetView extends IView {

	/**
	 * Picks an image and hands back its file path.
	 */
	public void takePicture(RequestDataCallback<String> callback);

	public void showToast(String msg);
}
