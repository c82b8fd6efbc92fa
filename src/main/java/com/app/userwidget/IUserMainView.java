/*
 * Calls UserMainPresenter and its widget use to show the user's own data, counts and upload
 * outcomes and to open other screens. They are added to the host-side calls of
 * IUserMainWidgetView.
 */
package com.app.userwidget;

import com.app.model.protocol.UserDetailP;

/**
 * What the "my page" presenter calls on its view.
 */
public interface IUserMainView extends IUserMainWidgetView {

	public void userDataChange(UserDetailP user);

	public void toMoreGuest();

	public void toCondition();

	public void toUserInfo();

	public void toAlbum();

	public void toSetting();

	public void toCredit();

	public void toMonthly();

	public void toVIP();

	public void toBindMobile();

	public void toAuthIDCard();

	public void toUserDetails(String uid);

	public void uploadAvatarFail(String msg);

	/**
	 * Sent when an upload comes back without error, carrying the server's error_reason text as the
	 * message.
	 */
	public void uploadAvatarWaitCheck(String msg);

	public void setInfoPercent(int num);

	public void setAlumbNum(int num);

	public void setLookedMeNum(int num);

	public void toMyAttention();

	public void setConcernedMeNum(int num);

	public void setMyAttention(int num);

	public void toRequestFriend();

	public void getDataSuccess(UserDetailP user);

	public void showJoinVIP();
}
