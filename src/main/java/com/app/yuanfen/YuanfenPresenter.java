/*
 * Pages through the users of one province ten at a time, and greets them. page holds the number of
 * the last page that came back: getFirstPage resets it to 0, and getNextPage asks for page + 1.
 * changeProvince stores the choice and starts again from page 1. A greet is first checked against
 * today's greets, and the first good greet of this presenter is reported apart from later ones.
 */
package com.app.yuanfen;

import android.content.Context;
import android.text.TextUtils;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.app.ui.IView;

/**
 * Presenter of the cards: pages of users for a province, and the greets.
 */
public class YuanfenPresenter extends Presenter {
	private static final int PER_PAGE = 10;
	private IYuanFenView iview = null;
	private IUserController userController = null;
	private String province = null;
	private int page = 0;
	/** The first successful greet is reported through greetFirst, the later ones through greetSuccess. */
	private boolean greeted = false;

	public YuanfenPresenter(IYuanFenView iview) {
		this.iview = iview;
		userController = ControllerFactory.getUserController();
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IView getIView() {
		return iview;
	}

	public void changeProvince(String province) {
		this.province = province;
		getFirstPage();
	}

	/**
	 * The province the cards come from: the one chosen, else the logged-in user's, else the default.
	 */
	public String getUserProvince(String defaultProvince) {
		// A null or empty choice falls through, so after changeProvince("") the local user's
		// province is used again.
		if (!TextUtils.isEmpty(province)) {
			return province;
		}
		UserDetailP user = userController.getCurrentLocalUser();
		if (user != null && !TextUtils.isEmpty(user.getProvince())) {
			return user.getProvince();
		}
		return defaultProvince;
	}

	public void getFirstPage() {
		page = 0;
		getNextPage();
	}

	/**
	 * Asks for the page after the last one that came back.
	 */
	public void getNextPage() {
		// next is fixed before the request so the callback records the page it asked for, e.g.
		// page 2 gives next 3.
		final int next = page + 1;
		// With no chosen or local province, the request goes out with an empty province.
		userController.getUsers(getUserProvince(""), next, PER_PAGE, new RequestDataCallback<UsersP>() {
			@Override
			public void dataCallback(UsersP obj) {
				if (checkCallbackData(obj, true)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// page moves only on success, so after a failed request the next call asks
						// for the same page again.
						page = next;
						iview.getDataSuccess(obj);
					} else {
						iview.getDataFail(obj.getError_reason());
					}
				}
			}
		});
	}

	public void greet(String uid) {
		// Answered without a greet request: the button is disabled and alreadyGreet is shown.
		if (userController.isGreetToday(uid)) {
			iview.setWhetherBtnClick(false);
			iview.alreadyGreet();
			return;
		}
		userController.greet(uid, "", new RequestDataCallback<GreetP>() {
			@Override
			public void dataCallback(GreetP obj) {
				// checkCallbackData is given false here, unlike the page request. Every other
				// outcome goes to the else branch, and a null result is reported as REQUEST_FAIL.
				if (checkCallbackData(obj, false) && obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					if (greeted) {
						iview.greetSuccess(obj.getError_reason());
					} else {
						greeted = true;
						iview.greetFirst(obj.getError_reason());
					}
				} else {
					// Any failed greet also disables the button before greetFail.
					iview.setWhetherBtnClick(false);
					iview.greetFail(obj == null ? REQUEST_FAIL : obj.getError_reason());
				}
			}
		});
	}
}
