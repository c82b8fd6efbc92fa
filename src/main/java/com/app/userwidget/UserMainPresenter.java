/*
 * Fetches the logged-in user's details through the user controller and keeps the last error-free
 * result in user. isVip, getGuestCount and getItem then read that result. getUserData brackets its
 * request with startRequestData and requestDataFinish. uploadAva reports only through its two
 * upload calls.
 */
package com.app.userwidget;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IFunctionRouter;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GuestB;
import com.app.ui.IView;

/**
 * Presenter of "my page": loads the logged-in user's own data with its visitors and uploads the
 * avatar.
 */
public class UserMainPresenter extends Presenter {
	private IUserMainView iview = null;
	private IUserController userController = null;
	private UserDetailP user = null;

	public UserMainPresenter(IUserMainView iview) {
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

	public IFunctionRouter getFunctionRouter() {
		return getAppController().getFunctionRouter();
	}

	public void getUserData() {
		iview.startRequestData();
		userController.getMyDetails(new RequestDataCallback<UserDetailP>() {
			@Override
			public void dataCallback(UserDetailP obj) {
				// Finish is sent before any check, so the host's request state ends even on a null
				// or failed result.
				iview.requestDataFinish();
				if (checkCallbackData(obj, true)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// Only an error-free result replaces user, so a failed reload keeps the
						// earlier data for the getters below.
						user = obj;
						iview.userDataChange(obj);
					} else {
						iview.requestDataFail(obj.getError_reason());
					}
				}
			}
		});
	}

	public void uploadAva(String path, String fileName) {
		userController.uploadAvatar(path, fileName, new RequestDataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP obj) {
				if (checkCallbackData(obj, true)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// A good upload still goes to uploadAvatarWaitCheck with the server's
						// message; there is no separate success call.
						iview.uploadAvatarWaitCheck(obj.getError_reason());
					} else {
						iview.uploadAvatarFail(obj.getError_reason());
					}
				}
			}
		});
	}

	public boolean isVip() {
		return user != null && user.isVip();
	}

	public int getGuestCount() {
		// Zero before the first good load, and when the user has no guests list.
		return user == null || user.getGuests() == null ? 0 : user.getGuests().size();
	}

	public GuestB getItem(int position) {
		// Positions from the count upward give null, e.g. with 3 guests position 3 gives null.
		return position < getGuestCount() ? user.getGuests().get(position) : null;
	}

	/**
	 * A VIP goes on to the visitors list; others are offered VIP.
	 */
	public void showMoreGuest() {
		if (isVip()) {
			iview.toMoreGuest();
		} else {
			iview.showJoinVIP();
		}
	}
}
