/*
 * The user and social requests the presenters make. Network calls answer through a
 * RequestDataCallback, while the login user and the greeted set are read locally. loadGreetsToday
 * fills the set that isGreetToday checks, and a successful greet adds to it.
 */
package com.app.controller;

import com.app.model.bean.RegisterB;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;

public interface IUserController {

	public void pre_register(RegisterB reg, RequestDataCallback<UserDetailP> callback);

	public void saveLoginUser(UserDetailP user, String password);

	public UserDetailP getCurrentLocalUser();

	public void loadGreetsToday();

	public boolean isGreetToday(String uid);

	public void getUserDetails(String uid, RequestDataCallback<UserDetailP> callback);

	public void nextRandomUser(RequestDataCallback<UserDetailP> callback);

	public void blackUser(String uid, RequestDataCallback<GeneralResultP> callback);

	public void followUser(String uid, RequestDataCallback<GeneralResultP> callback);

	public void greet(String uid, String msg, RequestDataCallback<GreetP> callback);

	/**
	 * Page numbers go to the server as given; the search presenter starts them at 1.
	 */
	public void getUsers(String province, int page, int perPage, RequestDataCallback<UsersP> callback);

	public void getMyDetails(RequestDataCallback<UserDetailP> callback);

	public void uploadAvatar(String path, String fileName, RequestDataCallback<GeneralResultP> callback);

	public void bindPush(String cid);
}
