/*
 * Sends a filled-in RegisterB as a pre-registration request and routes the server's reply to the
 * view and the start process. register first copies the form fields into a UserDetailP and stores
 * it as the runtime pre_user. It then calls pre_register, and the callback hands the reply to
 * registerResult, which branches on the error code and the auth field. The view supplies the
 * StartProcess that is given to the app controller and then started or advanced.
 */
package com.app.register;

import android.content.Context;
import android.text.TextUtils;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.StartProcess;
import com.app.model.bean.RegisterB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.SoftVersionP;
import com.app.model.protocol.UserDetailP;
import com.app.ui.IView;
import com.app.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class RegisterPresenter extends Presenter {

	IUserController userController = null;

	IRegisterView iview = null;

	public RegisterPresenter(IRegisterView iview) {
		userController = ControllerFactory.getUserController();
		this.iview = iview;
	}

	@Override
	public void onCreate(Context context) {
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Sex code 1 is set before the shared register path. registerFemale uses 0, the same codes the
	 * widget sets on its sex toggles.
	 */
	public void registerMale(RegisterB reg) {
		reg.setSex(1);
		register(reg);
	}

	public void registerFemale(RegisterB reg) {
		reg.setSex(0);
		register(reg);
	}

	public void register(RegisterB reg) {
		// 在预注册之前先保存相应字段到pre_user
		UserDetailP uDetailP = new UserDetailP();
		// An age of 0 means none was picked, so pre_user gets "26" instead. For example, an
		// untouched picker leaves 0 and stores "26", while picking 30 stores "30".
		if (reg.getAge() != 0) {
			uDetailP.setAge(String.valueOf(reg.getAge()));
		} else {
			uDetailP.setAge("26");
		}
		uDetailP.setSex(reg.getSex());
		if (!TextUtils.isEmpty(reg.getBirthday())) {
			uDetailP.setBirthday(reg.getBirthday());
		}
		if (!TextUtils.isEmpty(reg.getProvince())) {
			uDetailP.setProvince(reg.getProvince());
		}

		if (!TextUtils.isEmpty(reg.getCity())) {
			uDetailP.setCity(reg.getCity());
		}

		if (!TextUtils.isEmpty(reg.getNickName())) {
			uDetailP.setNickname(reg.getNickName());
		}

		RuntimeData.getInstance().setPre_user(uDetailP);
		userController.pre_register(reg,
				new RequestDataCallback<UserDetailP>() {

					@Override
					public void dataCallback(UserDetailP user) {
						// The reply passes this check with false here and is checked again with
						// true inside registerResult; both must pass before any branch runs.
						if (checkCallbackData(user, false)) {
							registerResult(user);
						}
					}

				});
	}

	private void registerResult(UserDetailP user) {
		if (this.checkCallbackData(user, true)) {
			if (user.getError() == BaseProtocol.Error.ErrorNone.getValue()) {// 注册／登录成功

				StartProcess startProcess = iview.getStartProcess();
				// An empty auth and any value other than "mobile" take the same full path: save
				// the user, bind push, load today's greetings, report success and start the
				// process.
				if (TextUtils.isEmpty(user.getAuth())) {
					// 保存本地用户对象
					userController.saveLoginUser(user, null);
					getAppController().bindPushCID();// 绑定push CID
					userController.loadGreetsToday();// 获得今日招呼数据
					iview.regSuccess(user.getError_reason()); // 注册／登录成功，开始启动流程
					getAppController().setStartProcess(startProcess);
					startProcess.start();
				} else if ("mobile".equals(user.getAuth())) {
					getAppController().setStartProcess(startProcess);
					startProcess.afterRegister(user.getSex());
				} else {
					// 保存本地用户对象
					userController.saveLoginUser(user, null);
					getAppController().bindPushCID();// 绑定push CID
					userController.loadGreetsToday();// 获得今日招呼数据
					iview.regSuccess(user.getError_reason()); // 注册／登录成功，开始启动流程
					getAppController().setStartProcess(startProcess);
					startProcess.start();
				}
			} else if (user.getError() == BaseProtocol.Error.ErrorGeneral.getValue()) { // 失败
				iview.regFail(user.getError_reason());
			} else if (user.getError() == BaseProtocol.Error.ErrorForbidden.getValue()) {// 版本出错返回请更新版本
				// With no error URL no update dialog is shown, but regFail is still reported
				// below. Error codes other than these three get no handling at all.
				if (!TextUtils.isEmpty(user.getError_url())) {
					SoftVersionP version = new SoftVersionP();
					List<String> urls = new ArrayList<String>();
					urls.add(user.getError_url());
					version.setSofts(urls);
					version.setFeature(user.getError_reason());
					version.setForce_update(true);
					version.setUpdate_directly(false);
					// 提示对话框

					DialogBuilder.Instance().showNewVersionTipDialog(
							getAppController(), version);
				}
				iview.regFail(user.getError_reason());
			}
		}
	}

	@Override
	public IView getIView() {
		return iview;
	}
}
