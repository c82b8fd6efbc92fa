/*
 * Runs any of the widgets inside one Activity that plays all of their host roles at once. onCreate
 * prepares AppController, registers itself as the function router, picks a widget from the
 * "widget" extra and installs it. It calls setWidgetView before the widget's onCreate, as
 * BaseWidget needs. Lifecycle calls are forwarded to the widget, and its callbacks mostly become
 * toasts or titles. Screens with a widget open in a new copy of this activity through show; other
 * routes only toast their name.
 */
package com.example.detailswidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.app.controller.AppController;
import com.app.controller.IFunctionRouter;
import com.app.controller.RequestDataCallback;
import com.app.details.DetailsWidget;
import com.app.details.IDetailsWidgetView;
import com.app.model.StartProcess;
import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.register.IRegisterWidgetView;
import com.app.register.RegisterWidget;
import com.app.souyuan.SouyuanWidget;
import com.app.ui.BaseWidget;
import com.app.userwidget.IUserMainWidgetView;
import com.app.userwidget.UserMainWidget;
import com.app.yuanfen.IYuanFenWidgetView;
import com.app.yuanfen.YuanfenWidget;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Example host: shows the widget its Intent names ("register", "details" with a "uid", "user" for
 * my page, "cards", "search"), answers the widget with toasts or finish(), and hands in the
 * function router and the start process. The extra "server" sets the API server's address.
 */
public class WidgetHostActivity extends Activity implements IRegisterWidgetView, IDetailsWidgetView,
		IUserMainWidgetView, IYuanFenWidgetView, IFunctionRouter, StartProcess {
	private static final int PICK_IMAGE = 1;
	private BaseWidget widget;
	private RequestDataCallback<String> pictureCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppController app = AppController.getInstance();
		// Runs on each creation of this activity, including every copy started by show, before the
		// server address, router and widget are set.
		app.init(getApplication());
		if (getIntent().hasExtra("server")) {
			app.setServerUrl(getIntent().getStringExtra("server"));
		}
		// The router is the most recently created copy, since each onCreate replaces it.
		app.setFunctionRouter(this);
		// String.valueOf turns a missing extra into the text "null", so equals needs no null check
		// and the last branch is taken.
		String name = String.valueOf(getIntent().getStringExtra("widget"));
		if (name.equals("register")) {
			widget = new RegisterWidget(this);
		} else if (name.equals("user")) {
			widget = new UserMainWidget(this);
		} else if (name.equals("cards")) {
			widget = new YuanfenWidget(this);
		} else if (name.equals("search")) {
			widget = new SouyuanWidget(this);
		} else {
			// Any other name, "details" or none at all, gets DetailsWidget.
			widget = new DetailsWidget(this);
		}
		// The widget is made the content first, then given this host, and only then started. Its
		// onCreate may load data that reports back through the host set here.
		setContentView(widget);
		widget.setWidgetView(this);
		widget.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		widget.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		widget.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getParamForm read the new uid and status, not those the activity was
		// created with.
		setIntent(intent);
		widget.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The widget, and through it its presenter, is torn down before the activity's own
		// onDestroy.
		widget.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only the details widget handles back itself; every other widget gets the default.
		if (widget instanceof DetailsWidget) {
			((DetailsWidget) widget).back();
		} else {
			super.onBackPressed();
		}
	}

	private void show(String widgetName, String uid) {
		// A null uid puts a null extra, which getParamForm treats as no uid.
		startActivity(new Intent(this, WidgetHostActivity.class).putExtra("widget", widgetName).putExtra("uid", uid));
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/* the widgets' views */

	@Override
	public void netUnable() {
		toast("网络不可用");
	}

	@Override
	public void netUnablePrompt() {
		toast("请检查网络设置");
	}

	@Override
	public void requestDataFail(String msg) {
		toast(msg);
	}

	/**
	 * Request start and end show nothing in this host.
	 */
	@Override
	public void requestDataFinish() {
	}

	@Override
	public void startRequestData() {
	}

	@Override
	public void regSuccess(String msg) {
		toast(msg);
	}

	@Override
	public void regFail(String msg) {
		toast(msg);
	}

	@Override
	public void toLogin() {
		toast("toLogin");
	}

	@Override
	public void showProgress(String msg) {
		toast(msg);
	}

	@Override
	public StartProcess getStartProcess() {
		// This activity is also the start process handed to the widgets.
		return this;
	}

	@Override
	public void report(String uid) {
		toast("report " + uid);
	}

	@Override
	public void nickName(String name) {
		setTitle(name);
	}

	@Override
	public void toMorePhotos(PhotoForm form) {
		toast("photos " + form.getUid() + " " + form.getNickName() + " " + form.getCurrIndex());
	}

	@Override
	public void greetSuccess(String msg) {
		toast(msg);
	}

	@Override
	public void greetFail(String msg) {
		toast(msg);
	}

	@Override
	public void followSuccess(String msg) {
		toast(msg);
	}

	@Override
	public void followFail(String msg) {
		toast(msg);
	}

	@Override
	public void blackSuccess(String msg) {
		toast(msg);
	}

	@Override
	public void blackFail(String msg) {
		toast(msg);
	}

	@Override
	public UIDForm getParamForm() {
		// No uid extra means no form; status is false when its extra is absent.
		if (getIntent().getStringExtra("uid") == null) {
			return null;
		}
		UIDForm form = new UIDForm();
		form.setUid(getIntent().getStringExtra("uid"));
		form.setStatus(getIntent().getBooleanExtra("status", false));
		return form;
	}

	@Override
	public void lookAvatar(UserDetailP user) {
		toast("avatar " + user.getAvatar());
	}

	@Override
	public void closeJubaoLahei() {
		((DetailsWidget) widget).closePopWindow();
	}

	@Override
	public void setTitleName(String name) {
		setTitle(name);
	}

	@Override
	public void showToast(String msg) {
		toast(msg);
	}

	@Override
	public void changeProvinces(String province) {
		setTitle(province);
	}

	@Override
	public void takePicture(RequestDataCallback<String> callback) {
		// Only the latest callback is kept; it is answered from onActivityResult.
		pictureCallback = callback;
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
	}

	/**
	 * Copies the picked image into a file and hands its path to the widget.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, cancelled picks and missing data are ignored, and the callback is
		// not called.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// Every pick overwrites the same cache file, so the path handed out always points at
			// the latest image.
			File file = new File(getCacheDir(), "picked_avatar");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
				// The widget gets the copy's file path, not the content URI.
				pictureCallback.dataCallback(file.getPath());
			} catch (Exception e) {
				// A failure to open or copy becomes a toast, and the callback is not called.
				toast(e.toString());
			}
		}
	}

	/* the start process */

	@Override
	public void start() {
		// Opens the user's own page in a new copy of this activity.
		show("user", null);
	}

	@Override
	public void afterRegister(int sex) {
		// sex is not read; the host goes on to mobile binding, which here is only a toast.
		bindMobilePhone();
	}

	/* the function router: screens of this library open their widget, the rest are the host app's */

	@Override
	public void userDetails(UIDForm form) {
		// Only the form's uid is passed on to the new details screen.
		show("details", form.getUid());
	}

	@Override
	public void mainActivity() {
		show("user", null);
	}

	@Override
	public void yuanfen() {
		show("cards", null);
	}

	@Override
	public void chatWith(UIDForm form) {
		// Routes that have no widget in this library just toast their name, and the tests match on
		// those texts.
		toast("chatWith " + form.getUid());
	}

	@Override
	public void openWebView(String url) {
		toast("openWebView " + url);
	}

	@Override
	public void registerAgreement() {
		toast("registerAgreement");
	}

	@Override
	public void vipMemberDes() {
		toast("vipMemberDes");
	}

	@Override
	public void seeMeList() {
		toast("seeMeList");
	}

	@Override
	public void conditionFriend() {
		toast("conditionFriend");
	}

	@Override
	public void profileEidt() {
		toast("profileEidt");
	}

	@Override
	public void openUserAppAlbum() {
		toast("openUserAppAlbum");
	}

	@Override
	public void systemSetting() {
		toast("systemSetting");
	}

	@Override
	public void creditPage() {
		toast("creditPage");
	}

	@Override
	public void messageMonth() {
		toast("messageMonth");
	}

	@Override
	public void productPage() {
		toast("productPage");
	}

	@Override
	public void bindMobilePhone() {
		toast("bindMobilePhone");
	}

	@Override
	public void authIDCard() {
		toast("authIDCard");
	}

	@Override
	public void helper() {
		toast("helper");
	}

	@Override
	public void redBean() {
		toast("redBean");
	}

	@Override
	public void followedMe() {
		toast("followedMe");
	}

	@Override
	public void mononlgueEdit() {
		toast("mononlgueEdit");
	}

	@Override
	public void toMyAttention() {
		toast("toMyAttention");
	}
}
