/*
 * Fetches users ten at a time with an empty province filter. It tracks the last page number that
 * arrived and a loading flag, so only one request runs at a time. Replies come back on the main
 * thread and tell the view of success, the end of the list or a failure.
 */
package com.app.souyuan;

import android.content.Context;
import android.view.View;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UsersP;
import com.app.ui.IView;

/**
 * Presenter of the search grid: pages of users and the greets.
 */
public class SouyuanPresenter extends Presenter {
	private static final int PER_PAGE = 10;
	private ISouyuanView iview = null;
	private IUserController userController = null;
	/** The last page that came back. */
	private UsersP user = new UsersP();
	/**
	 * 0 means no page has arrived yet, so the next request asks for page 1.
	 */
	private int page = 0;
	private boolean loading = false;

	public SouyuanPresenter(ISouyuanView iview) {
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

	public ISouyuanView getIview() {
		return iview;
	}

	public UsersP getUser() {
		return user;
	}

	public boolean isGreatToday(String uid) {
		return userController.isGreetToday(uid);
	}

	public void greet(String uid, View greetView) {
		userController.greet(uid, "", new RequestDataCallback<GreetP>() {
			@Override
			public void dataCallback(GreetP obj) {
				// Only a reply that came back with a non-zero error shows its reason;
				// checkCallbackData reports a null reply, and success shows nothing here.
				if (checkCallbackData(obj, true) && obj.getError() != BaseProtocol.Error.ErrorNone.getValue()) {
					iview.requestDataFail(obj.getError_reason());
				}
			}
		});
	}

	public void getFirstPage() {
		page = 0;
		// Clearing the flag lets a new first page go out even while an older request is still
		// running.
		loading = false;
		getNextPage();
	}

	/**
	 * Asks for the page after the last one that came back, unless a page is still on its way. An
	 * empty page after the first ends paging and leaves the rows that are shown.
	 */
	public void getNextPage() {
		if (loading) {
			return;
		}
		loading = true;
		// page moves to next only when the reply succeeds, so a failure retries the same page:
		// with page at 2, failed requests keep asking for page 3.
		final int next = page + 1;
		iview.startRequestData();
		userController.getUsers("", next, PER_PAGE, new RequestDataCallback<UsersP>() {
			@Override
			public void dataCallback(UsersP obj) {
				loading = false;
				if (checkCallbackData(obj, true)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						page = next;
						user = obj;
						// Page 1 with 0 rows still goes to getDataSuccess, while page 3 with 0
						// rows goes to requestDataFinish.
						if (next == 1 || obj.getList().size() > 0) {
							iview.getDataSuccess(obj);
						} else {
							iview.requestDataFinish();
						}
					} else {
						iview.requestDataFail(obj.getError_reason());
					}
				}
			}
		});
	}
}
