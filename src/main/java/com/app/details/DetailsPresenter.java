/*
 * Drives the user detail screen. It reads the target uid from the view's form into a static field
 * and fetches details through the user controller. It caches a successful response as currUser,
 * along with its permission flags, and hands it to the view. Follow, block, greet, chat and report
 * check that a user is loaded first, and toMorePhotos reads currUser directly. Each request type
 * has a callback that is created lazily, reused across calls, and reports success or failure text
 * to the view.
 */
package com.app.details;

import android.content.Context;
import android.text.TextUtils;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MessageUserB;
import com.app.ui.IView;
import com.app.util.MLog;

public class DetailsPresenter extends Presenter {
	/**
	 * This field is static, so the last uid survives across presenter instances.
	 */
	public static String uid = "";
	private UserDetailP currUser = null;
	private IDetailsView iview = null;
	private IUserController userController = null;
	private RequestDataCallback<UserDetailP> detailCallback = null;
	private RequestDataCallback<GreetP> greetCallback = null;
	private RequestDataCallback<GeneralResultP> followCallback = null;
	private RequestDataCallback<GeneralResultP> blackCallback = null;

	// true when opened without a current activity; back() then goes to the main activity
	private boolean singleStart=false;
	/**
	 * Set from the response's can-view-online flag, the same value stored in isCan_view_online.
	 */
	private boolean isVip;
	private boolean isCan_view_constact=false;
	private boolean isCan_view_online=false;

	public DetailsPresenter(IDetailsView iview) {
		this.iview = iview;
		userController = ControllerFactory.getUserController();
		getUid();
		if(getAppController().getCurrentActivity()==null){
			singleStart=true;
		}
	}

	@Override
	public void onCreate(Context ctx) {
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * If the form is null or its uid is empty, uid keeps whatever value it held before, possibly
	 * from an earlier instance.
	 */
	private void getUid() {
		UIDForm form = iview.getParamForm();
		if (form != null && !TextUtils.isEmpty(form.getUid())) {
			uid = form.getUid();
		}
	}

	public boolean isGreat(String uid){
		return userController.isGreetToday(uid);
	}
	public boolean isGreat(){
		// Needs a loaded user, because currUser stays null until a detail response succeeds.
		return userController.isGreetToday(currUser.getUid());
	}

	public void getData() {
		// Rereads the form first; with an empty uid no request is sent and the view is never told
		// to show loading.
		getUid();
		if (!TextUtils.isEmpty(uid)) {
			iview.startRequestData();
			initDetailCallback();
			userController.getUserDetails(uid, detailCallback);
		}
	}

	public boolean selfIsVip() {
		return userController.getCurrentLocalUser().isVip();
	}

	/**
	 * Shared by getData and next. requestDataFinish runs before the response check, so the loading
	 * state ends even when checkCallbackData rejects the response.
	 */
	private void initDetailCallback() {
		if (detailCallback == null) {
			detailCallback = new RequestDataCallback<UserDetailP>() {
				@Override
				public void dataCallback(UserDetailP obj) {
					iview.requestDataFinish();
					if (checkCallbackData(obj, true)) {
						if (obj.getError() == BaseProtocol.Error.ErrorNone
								.getValue()) {
							// Only an ErrorNone response replaces currUser and the flags; on
							// failure the previously loaded user stays in place.
							isVip=obj.isCan_view_online();
							MLog.e("DetailsPresenter", obj.isCan_view_online()+"");
							currUser = obj;
							isCan_view_constact=obj.isCan_view_contact();
							isCan_view_online= obj.isCan_view_online();
							iview.dataChange(obj);
						} else {
							iview.requestDataFail(obj.getError_reason());
						}
					}
				}
			};
		}
	}

	public void report() {
		if (currUser != null && !TextUtils.isEmpty(currUser.getUid())) {
			iview.report(currUser.getUid());
		}

	}

	public void black() {
		if (currUser != null && !TextUtils.isEmpty(currUser.getUid())) {
			initBlackCallback();
			userController.blackUser(currUser.getUid(), blackCallback);
		}
	}

	/**
	 * Returns isVip, which holds the detail response's can-view-online value.
	 */
	public boolean isCanViewOnline() {
		return isVip;
	}

	private void initBlackCallback() {
		if (blackCallback == null) {
			blackCallback = new RequestDataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP obj) {
					if (checkCallbackData(obj, false)) {
						if (obj.getError() == BaseProtocol.Error.ErrorNone
								.getValue()) {
							iview.blackSuccess(obj.getError_reason());
						} else {
							iview.blackFail(obj.getError_reason());
						}
					}
				}
			};
		}
	}

	public void follow() {
		if (currUser != null && !TextUtils.isEmpty(currUser.getUid())) {
			initFollowCallback();
			userController.followUser(currUser.getUid(), followCallback);
		}
	}

	/**
	 * Copies the summary fields into a MessageUserB stored as temp data keyed by uid, then routes
	 * to chat with a form carrying the same uid. Unlike follow or greet, it only checks currUser
	 * for null.
	 */
	public void chat() {
		if (currUser != null) {
			MessageUserB user = new MessageUserB();
			user.setAge(currUser.getAge());
			user.setAvatar(currUser.getAvatar());
			user.setHeight(currUser.getHeight());
			user.setMarriage(currUser.getMarriage());
			user.setNickname(currUser.getNickname());
			user.setProvince(currUser.getProvince());
			user.setUid(currUser.getUid());
			getAppController().setTempData(user.getUid(), user);
			UIDForm form = new UIDForm();
			form.setUid(currUser.getUid());
			getAppController().getFunctionRouter().chatWith(form);
		}
	}

	private void initFollowCallback() {
		if (followCallback == null) {
			followCallback = new RequestDataCallback<GeneralResultP>() {
				@Override
				public void dataCallback(GeneralResultP obj) {
					if (checkCallbackData(obj, false)) {
						if (obj.getError() == BaseProtocol.Error.ErrorNone
								.getValue()) {
							iview.followSuccess(obj.getError_reason());
						} else {
							iview.followFail(obj.getError_reason());
						}
					}
				}
			};
		}
	}

	/**
	 * Fetches a random user without needing a uid; it goes through the same detail callback, so
	 * the result replaces currUser just as getData does.
	 */
	public void next() {
		iview.startRequestData();
		initDetailCallback();
		userController.nextRandomUser(detailCallback);
	}

	public void greet() {
		if (currUser != null && !TextUtils.isEmpty(currUser.getUid())) {
			initGreetCallback();
			userController.greet(currUser.getUid(), "", greetCallback);
		}
	}

	private void initGreetCallback() {
		if (greetCallback == null) {
			greetCallback = new RequestDataCallback<GreetP>() {
				@Override
				public void dataCallback(GreetP obj) {
					if (checkCallbackData(obj, false)) {
						if (obj.getError() == BaseProtocol.Error.ErrorNone
								.getValue()) {
							iview.greetSuccess(obj.getError_reason());
						} else {
							iview.greetFail(obj.getError_reason());
						}
					}
				}
			};
		}
	}

	@Override
	public IView getIView() {
		return iview;
	}

	/**
	 * Stores the albums as temp data under the uid so the photo screen can read them. The current
	 * index ends up as index, since it overwrites the 0 set earlier. This needs currUser to be
	 * loaded.
	 */
	public void toMorePhotos(int index) {
		setTempData();
		PhotoForm form = new PhotoForm();
		form.setCurrIndex(0);
		form.setNickName(currUser.getNickname());
		form.setUid(currUser.getUid());
		form.setCurrIndex(index);
		iview.toMorePhotos(form);
	}

	private void setTempData() {
		if (currUser != null) {
			getAppController().setTempData(currUser.getUid(),
					currUser.getAlbums());
		}
	}

	public IFunctionRouter getFunctionRouter() {
		return getAppController().getFunctionRouter();
	}

	/**
	 * Uses the flag fixed at construction to choose between opening the main activity and
	 * finishing the view.
	 */
	public void back() {
		if(singleStart){
			getAppController().getFunctionRouter().mainActivity();
		}else{
			iview.finish();
		}
	}

	public boolean isCan_ViewConstact() {
		return isCan_view_constact;
	}

	public boolean isCan_ViewOnline() {
		return isCan_view_online;
	}

}
