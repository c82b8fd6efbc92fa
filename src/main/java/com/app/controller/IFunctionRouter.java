/*
 * Lists the screens the widgets can open without knowing the host's Activities. The host sets an
 * implementation on AppController, and widgets call it through getFunctionRouter, as
 * Presenter.visit does with userDetails.
 */
package com.app.controller;

import com.app.model.form.UIDForm;

/**
 * The host app's screens, handed in by the host.
 */
public interface IFunctionRouter {

	public void registerAgreement();

	/**
	 * The form carries the other user's uid.
	 */
	public void chatWith(UIDForm form);

	public void userDetails(UIDForm form);

	public void mainActivity();

	public void vipMemberDes();

	public void seeMeList();

	public void conditionFriend();

	public void profileEidt();

	public void openUserAppAlbum();

	public void systemSetting();

	public void creditPage();

	public void messageMonth();

	public void productPage();

	public void bindMobilePhone();

	public void authIDCard();

	public void yuanfen();

	public void helper();

	public void redBean();

	public void followedMe();

	public void mononlgueEdit();

	public void openWebView(String url);

	public void toMyAttention();
}
