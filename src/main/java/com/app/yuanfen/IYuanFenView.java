/*
 * Calls YuanfenPresenter makes on its view: page results and failures, greet outcomes, and whether
 * the greet button may be pressed.
 */
package com.app.yuanfen;

import com.app.model.protocol.UsersP;

/**
 * What the cards presenter calls on its view.
 */
public interface IYuanFenView extends IYuanFenWidgetView {

	public void hiddenProgress();

	public void showProgress();

	/**
	 * Sent without any request when the user was already greeted today.
	 */
	public void alreadyGreet();

	public void greetFirst(String msg);

	public void getDataSuccess(UsersP usersP);

	public void getDataFail(String msg);

	public void refreshProvince(UsersP usersP);

	public void setWhetherBtnClick(boolean click);

	public void onLike(String uid);

	public void onDislike(String uid);
}
