/*
 * Drives the user's own profile page. onCreateContent binds the layout's views, asks the presenter
 * for user data, and listens on a local broadcast so the data is reloaded whenever the refresh
 * action fires. Results come back through the IUserMainView callbacks: userDataChange fills in the
 * name, counts, badges and avatar, and the progress bar is shown on startRequestData and hidden on
 * finish or failure. Clicks are routed by view id to the presenter's function router. Toasts,
 * network prompts and picture taking are handed to the IUserMainWidgetView given by setWidgetView.
 */
package com.app.userwidget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.controller.RequestDataCallback;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseWidget;
import com.app.ui.IView;
import com.app.userchannelwidget.R;

/**
 * @类说明：我的页面Widget
 */
public class UserMainWidget extends BaseWidget implements IUserMainView,
	View.OnClickListener {

    /**
     * Host view given by setWidgetView; the network, toast and picture calls below go straight to
     * it, so it must be set before they run.
     */
    private IUserMainWidgetView iview = null;
    /** 填写资料进度 * */
    private TextView btn_personal_data;
    /** 我关注数 * */
    private TextView tv_my_follow;
    /** 关注我 */
    private TextView tv_likeme_num;
    /** 相册数 */
    private TextView tv_my_album;
    /** 唯一缘分值 */
    private TextView txt_user_toyuanfen;
    /** 头像 */
    private ImageView imgView_user_avatar;
    /** 昵称 */
    private TextView txt_user_name;
    /** 乘VIP */
    private TextView view_cheng_vip;

    private View layout_myfollowed_num;
    /** 我的相册 */
    private View layout_tv_my_album;
    /** 个人资料 */
    private View layout_personal_data;
    /** 说明 */
    private TextView textView1;
    /** 信用标识 */
    private View view_cheng_xin;
    /** 豆子数 */
    private TextView txt_user_money;
    /** 充值 */
    private View view_red_bean;

    private RelativeLayout layout_who_has_seen_me;
    /** 消息 */
    private TextView view_message;
    /** 会员标识 */
    private View view_member;
    /** 守护标识 */
    private View view_monthly;

    private ImageView iv_honest;

    private ImageView iv_mobile;

    private ImageView iv_idcard;

    private ImageView iv_avatar_state;

    /** 来访者列表 */
    private GridView gV_usercenter_guest;

    /** 心语内容 */
    private View layout_love_monologue;

    private RelativeLayout layout_credit_authy;

    private RelativeLayout my_info;

    private RelativeLayout my_verfity;

    private RelativeLayout layout_app_store;

    private RelativeLayout feedback;


    private ProgressBar pgb_user_main_widget_load;

    private RelativeLayout settings_item;
    private RelativeLayout request_condition;

    /**
     * Created lazily in getPresenter and shared with the photo adapter and the refresh receiver.
     */
    private UserMainPresenter presenter = null;

    /**
     * Built in onCreateContent over the same presenter, and attached to the grid again by
     * userDataChange when there are visitors.
     */
    private UserMainPhotoAdapter photoAdapter = null;

    private ImagePresenter imgPresenter = null;

    /**
     * Registered once in onCreateContent and unregistered in onDestroy.
     */
    private RefreshReceiver refreshReceiver = null;

    /**
     * Greyscale filter for medals that are not earned; showMedal builds it on first use and reuses
     * it for every such icon.
     */
    private ColorMatrixColorFilter colorFilter = null;

    public UserMainWidget(Context context) {
	super(context);
    }

    public UserMainWidget(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public UserMainWidget(Context context, AttributeSet attrs,
	    int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    public void netUnable() {
	iview.netUnable();
    }

    @Override
    public void netUnablePrompt() {
	iview.netUnablePrompt();
    }

    @Override
    public void requestDataFail(String msg) {
	iview.requestDataFail(msg);
	// The progress bar is hidden on failure as well as on finish, so it does not stay visible
	// after startRequestData.
	pgb_user_main_widget_load.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFinish() {
	pgb_user_main_widget_load.setVisibility(View.GONE);
    }

    @Override
    public void startRequestData() {
	pgb_user_main_widget_load.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreateContent() {
	// Every findViewById below reads from the layout loaded here, so this call must come first.
	loadLayout(R.layout.user_main_layout);
	tv_my_follow = (TextView) findViewById(R.id.tv_myfollowed_num);
	layout_who_has_seen_me = (RelativeLayout) findViewById(R.id.layout_who_has_seen_me);
	layout_app_store = (RelativeLayout) findViewById(R.id.layout_app_store);
	tv_my_album = (TextView) findViewById(R.id.tv_my_album);
	txt_user_toyuanfen = (TextView) findViewById(R.id.txt_user_toyuanfen);
	tv_likeme_num = (TextView) findViewById(R.id.tv_likeme_num);
	btn_personal_data = (TextView) findViewById(R.id.btn_personal_data);
	gV_usercenter_guest = (GridView) findViewById(R.id.gridview_usercenter_guest);
	layout_myfollowed_num = findViewById(R.id.layout_myfollowed_num);
	layout_tv_my_album = findViewById(R.id.layout_tv_my_album);
	layout_personal_data = findViewById(R.id.layout_personal_data);
	view_cheng_xin = findViewById(R.id.view_cheng_xin);
	view_red_bean = findViewById(R.id.view_red_bean);
	view_message = (TextView) findViewById(R.id.view_message);
	view_cheng_vip = (TextView) findViewById(R.id.view_cheng_vip);
	view_member = findViewById(R.id.mailejiushisb_member);
	view_monthly = findViewById(R.id.nizhenmailesb_monthly);
	iv_honest = (ImageView) findViewById(R.id.iv_honest_level);
	iv_mobile = (ImageView) findViewById(R.id.iv_mobile_state);
	iv_idcard = (ImageView) findViewById(R.id.iv_idcard_state);
	iv_avatar_state = (ImageView) findViewById(R.id.imgview_user_avatar_state);
	layout_love_monologue = findViewById(R.id.layout_love_monologue);
	imgView_user_avatar = (ImageView) findViewById(R.id.imgview_user_avatar);
	my_info = (RelativeLayout) findViewById(R.id.layout_my_info);
	my_verfity = (RelativeLayout) findViewById(R.id.layout_my_verfity);
	layout_credit_authy = (RelativeLayout) findViewById(R.id.layout_credit_authy);
	textView1 = (TextView) findViewById(R.id.textView1);
	txt_user_name = (TextView) findViewById(R.id.txt_user_name);
	txt_user_money = (TextView) findViewById(R.id.txt_user_money);
	feedback = (RelativeLayout) findViewById(R.id.layout_feedback);
	settings_item = (RelativeLayout) findViewById(R.id.layout_settings_item);
	request_condition = (RelativeLayout) findViewById(R.id.layout_request_condition);
	pgb_user_main_widget_load = (ProgressBar) findViewById(R.id.pgb_user_main_widget_load);
	// Image loader with the default avatar drawable, shared by the page avatar and the guest
	// adapter.
	imgPresenter = new ImagePresenter(R.drawable.avatar_default);
	// presenter is assigned only in getPresenter, so that must already have run. The data request
	// starts before the receiver and the grid are set up.
	refresh();
	// The null check stops a second onCreateContent from registering another receiver. The action
	// comes from the app controller, and RefreshReceiver checks the same string.
	if (refreshReceiver == null) {
	    refreshReceiver = new RefreshReceiver();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(presenter.getAppController()
		    .getUserDetailRefreshAction());
	    LocalBroadcastManager lbm = LocalBroadcastManager
		    .getInstance(getContext());
	    lbm.registerReceiver(refreshReceiver, filter);
	}
	photoAdapter = new UserMainPhotoAdapter(getContext(), presenter,
		imgPresenter);
	// With no cells, for example zero guests, the grid is hidden and gets no adapter;
	// userDataChange attaches the adapter later if visitors appear.
	if (photoAdapter.getCount() <= 0) {
	    gV_usercenter_guest.setVisibility(View.GONE);
	} else {
	    gV_usercenter_guest.setVisibility(View.VISIBLE);
	    gV_usercenter_guest.setAdapter(photoAdapter);
	}
    }

    @Override
    protected void onAfterCreate() {

    }

    @Override
    protected void addViewAction() {
	// Every listener here is this widget, and onClick has a branch for each of these ids.
	layout_who_has_seen_me.setOnClickListener(this);
	layout_love_monologue.setOnClickListener(this);
	layout_app_store.setOnClickListener(this);
	layout_credit_authy.setOnClickListener(this);
	txt_user_toyuanfen.setOnClickListener(this);
	view_cheng_xin.setOnClickListener(this);
	view_red_bean.setOnClickListener(this);
	view_message.setOnClickListener(this);
	view_cheng_vip.setOnClickListener(this);
	layout_myfollowed_num.setOnClickListener(this);
	layout_tv_my_album.setOnClickListener(this);
	layout_personal_data.setOnClickListener(this);
	my_info.setOnClickListener(this);
	my_verfity.setOnClickListener(this);
	feedback.setOnClickListener(this);
	settings_item.setOnClickListener(this);
	request_condition.setOnClickListener(this);
	imgView_user_avatar.setOnClickListener(this);
    }

    @Override
    public Presenter getPresenter() {
	// Creating the presenter lazily makes repeated calls return the one instance that refresh, the
	// adapter and the receiver use.
	if (presenter == null) {
	    presenter = new UserMainPresenter(this);
	}
	return presenter;
    }

    @Override
    public void setWidgetView(IView iview) {
	this.iview = (IUserMainWidgetView) iview;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Matches the registration in onCreateContent, so the local broadcast manager no longer calls
	// into this widget after destroy.
	if (refreshReceiver != null) {
	    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
		    refreshReceiver);
	}
    }

    @Override
    public void userDataChange(UserDetailP currUser) {
	// A null user leaves every view as it was.
	if (currUser != null) {
	    // Only a positive visitor count touches the grid here; with zero visitors, setLookedMeNum
	    // further down hides it.
	    if (currUser.getTotal_visitors() > 0) {
		photoAdapter.notifyDataSetChanged();
		gV_usercenter_guest.setVisibility(View.VISIBLE);
		gV_usercenter_guest.setAdapter(photoAdapter);
	    }

	    // 判断是不是守护
	    if (currUser.getMonthly()) {
		view_monthly.setVisibility(View.VISIBLE);
	    } else {
		view_monthly.setVisibility(View.GONE);
	    }
	    if (currUser.isVip()) {
		view_member.setVisibility(View.VISIBLE);
	    } else {
		view_member.setVisibility(View.GONE);
	    }
	    txt_user_name.setText(currUser.getNickname());
	    // Appending an empty string turns the number into text; an int passed to setText would be
	    // read as a resource id.
	    txt_user_money.setText(currUser.getMoney() + "");
	    // Integrity is shown as a percentage, so 80 displays as 80%.
	    btn_personal_data.setText(currUser.getIntegrity() + "%");

	    textView1.setText(currUser.getDiscount_text());

	    // 按头像认证状态显示头像和状态标识
	    if (currUser.getAvatar_auth() == 0) {
		imgPresenter.displayImageWithCacheable(currUser.getAvatar(),
			imgView_user_avatar);
		iv_avatar_state.setVisibility(View.VISIBLE);
		iv_avatar_state.setImageResource(R.drawable.avatar_auth_0_yf);
	    } else if (currUser.getAvatar_auth() == 1) {
		iv_avatar_state.setVisibility(View.GONE);
		imgPresenter.displayImageWithNoCache(currUser.getAvatar(),
			imgView_user_avatar);
	    } else if (currUser.getAvatar_auth() == 2) {
		iv_avatar_state.setVisibility(View.VISIBLE);
		iv_avatar_state.setImageResource(R.drawable.avatar_auth_2_yf);
		if (currUser.getSex() == 1) {
		    imgView_user_avatar
			    .setImageResource(R.drawable.user_avatar_boy_default);
		} else {
		    imgView_user_avatar
			    .setImageResource(R.drawable.user_avatar_girl_default);
		}
	    } else {
		iv_avatar_state.setVisibility(View.GONE);
		if (currUser.getSex() == 1) {
		    imgView_user_avatar
			    .setImageResource(R.drawable.user_avatar_boy_default);
		} else {
		    imgView_user_avatar
			    .setImageResource(R.drawable.user_avatar_girl_default);
		}
	    }

	    // A medal is drawn in colour when its status is true and in greyscale otherwise.
	    showMedal(iv_idcard, currUser.isIdcard_auth_status());

	    showMedal(iv_mobile, currUser.getMobile_auth_status());

	    setAlumbNum(currUser.getTotal_albums());
	    setLookedMeNum(currUser.getTotal_visitors());
	    setMyAttention(currUser.getTotal_follows());
	    setConcernedMeNum(currUser.getTotal_followers());

	}
    }

    /**
     * Asks the presenter to load the user data; the results return through the view callbacks such
     * as userDataChange.
     */
    public void refresh() {
	presenter.getUserData();
    }

    /**
     * Clearing the filter restores the icon's own colours, while setSaturation(0) maps every pixel
     * to grey.
     */
    public void showMedal(ImageView view, boolean show) {
	if (show) {
	    view.setColorFilter(null);
	} else {
	    if (colorFilter == null) {
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.setSaturation(0);
		colorFilter = new ColorMatrixColorFilter(cMatrix);
	    }
	    view.setColorFilter(colorFilter);
	}
    }

    @Override
    public void toMoreGuest() {
	// 更多来访者
	presenter.getFunctionRouter().seeMeList();
    }

    @Override
    public void toCondition() {
	// 择友条件
	presenter.getFunctionRouter().conditionFriend();
    }

    @Override
    public void toUserInfo() {
	presenter.getFunctionRouter().profileEidt();
    }

    @Override
    public void toAlbum() {
	presenter.getFunctionRouter().openUserAppAlbum();
    }

    @Override
    public void toSetting() {
	presenter.getFunctionRouter().systemSetting();
    }

    @Override
    public void toCredit() {
	presenter.getFunctionRouter().creditPage();
    }

    @Override
    public void toMonthly() {
	presenter.getFunctionRouter().messageMonth();
    }

    public void toPowerCenter() {
	presenter.getFunctionRouter().productPage();
    }

    @Override
    public void toVIP() {
	presenter.getFunctionRouter().vipMemberDes();
    }

    @Override
    public void toBindMobile() {
	presenter.getFunctionRouter().bindMobilePhone();
    }

    @Override
    public void toAuthIDCard() {
	presenter.getFunctionRouter().authIDCard();
    }

    @Override
    public void toUserDetails(String uid) {
	UIDForm form = new UIDForm();
	form.setUid(uid);
	form.setStatus(true);
    }

    @Override
    public void takePicture(RequestDataCallback<String> callback) {
	iview.takePicture(callback);
    }

    @Override
    public void onClick(View v) {
	int index = v.getId();
	// Ids are compared one by one; the profile row and the personal-data row both open profile
	// editing.
	if (R.id.layout_my_info == index || R.id.layout_personal_data == index) {
	    toUserInfo();
	} else if (R.id.layout_tv_my_album == index) {
	    toAlbum();
	} else if (R.id.txt_user_toyuanfen == index) {
	    presenter.getAppController().getFunctionRouter().yuanfen();
	} else if (R.id.layout_my_verfity == index) {
	    toPowerCenter();
	} else if (R.id.view_cheng_vip == index) {
	    toVIP();
	} else if (R.id.layout_feedback == index) {
	    presenter.getFunctionRouter().helper();
	} else if (R.id.layout_settings_item == index) {
	    toSetting();
	} else if (R.id.layout_request_condition == index) {
	    toRequestFriend();
	} else if (R.id.layout_credit_authy == index) {
	    toCredit();
	} else if (R.id.imgview_user_avatar == index) {
	    // Tapping the avatar asks the host for a picture, which comes back as a file path string.
	    iview.takePicture(new RequestDataCallback<String>() {

		@Override
		public void dataCallback(String obj) {
		    // The new picture and the auth-0 badge are shown at once, before any upload.
		    Uri uri = Uri.parse(obj);
		    imgView_user_avatar.setImageURI(uri);
		    iv_avatar_state.setVisibility(View.VISIBLE);
		    iv_avatar_state
			    .setImageResource(R.drawable.avatar_auth_0_yf);
		    // The file is decoded only to check that it reads as an image. The bitmap is recycled
		    // right away, and the upload runs only when decoding succeeded.
		    Bitmap bit = BitmapFactory.decodeFile(obj);
		    if (bit != null) {
			if (!bit.isRecycled()) {
			    bit.recycle();
			}
			presenter.uploadAva(obj, null);
		    }
		}
	    });
	} else if (R.id.view_cheng_xin == index) {
	    toCredit();
	} else if (R.id.view_message == index) {
	    toMonthly();
	} else if (R.id.view_red_bean == index) {
	    // 充值
	    presenter.getFunctionRouter().redBean();
	} else if (R.id.layout_who_has_seen_me == index) {
	    presenter.getFunctionRouter().followedMe();
	} else if (R.id.layout_love_monologue == index) {
	    presenter.getFunctionRouter().mononlgueEdit();
	} else if (R.id.layout_app_store == index) {
	    presenter.getFunctionRouter().openWebView("/appstore");
	} else if (R.id.layout_myfollowed_num == index) {
	    presenter.getFunctionRouter().toMyAttention();
	}
    }

    @Override
    public void uploadAvatarFail(String msg) {
	showToast(msg);
    }

    @Override
    public void uploadAvatarWaitCheck(String msg) {
	showToast(msg);
    }

    @Override
    public void showToast(String msg) {
	iview.showToast(msg);
    }

    @Override
    public void setInfoPercent(int num) {

    }

    @Override
    public void setAlumbNum(int num) {
	tv_my_album.setText(num + "");
    }

    @Override
    public void setLookedMeNum(int num) {
	// The count is capped at 99 into i, and the grid is hidden only when that value is zero. For
	// example, 150 visitors gives 99 and keeps the grid visible, while 0 hides it.
	int i = num;
	if (num > 99)
	    i = 99;
	gV_usercenter_guest.setVisibility(View.VISIBLE);
	if (i == 0)
	    gV_usercenter_guest.setVisibility(View.GONE);
    }

    @Override
    public void toMyAttention() {
	presenter.getAppController().getFunctionRouter().toMyAttention();
    }

    @Override
    public void setConcernedMeNum(int num) {
	// Counts above 99 are shown as 99, so 250 followers displays as 99.
	int i = num;
	if (num > 99)
	    i = 99;
	tv_likeme_num.setText(i + "");
    }

    @Override
    public void setMyAttention(int num) {
	tv_my_follow.setText(num + "");
    }

    @Override
    public void toRequestFriend() {
	// 择友条件
	presenter.getFunctionRouter().conditionFriend();
    }

    @Override
    public void getDataSuccess(UserDetailP currUser) {

    }

    @Override
    public void showJoinVIP() {
	// The dialog's ignore button just closes it; the update button opens the VIP page and then
	// closes it.
	final Dialog dialog = new Dialog(getContext(), R.style.dialog);
	dialog.setContentView(R.layout.dialog_buy_vip);
	Button btn_ignore = (Button) dialog.findViewById(R.id.btn_dialog_buy_vip_ignore);
	Button btn_update = (Button) dialog
		.findViewById(R.id.btn_dialog_buy_vip_update);
	TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_buy_vip_title);
	TextView txtFeature = (TextView) dialog
		.findViewById(R.id.txt_dialog_buy_vip_feature);

	txtTitle.setText(R.string.widget_user_main_buy_vip_title);
	txtFeature.setText(R.string.widget_user_main_buy_vip_content);

	btn_ignore.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.dismiss();
	    }
	});
	btn_update.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		toVIP();
		dialog.dismiss();
	    }
	});
	dialog.show();

	// 设置dialog显示的宽度
	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	WindowManager windowManager = (WindowManager) getContext()
		.getSystemService(Context.WINDOW_SERVICE);
	Display display = windowManager.getDefaultDisplay();
	DisplayMetrics metrics = new DisplayMetrics();
	display.getMetrics(metrics);
	int width = metrics.widthPixels;
	int height = metrics.heightPixels;
	if (height > width) {
	    lp.width = (int) (width * 0.9);
	} else {
	    lp.width = (int) (width * 0.5);
	}
	dialog.getWindow().setAttributes(lp);
    }

    private class RefreshReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // The action is compared with the presenter's refresh action before reloading, the same
	    // string used for the filter in onCreateContent.
	    if (intent.getAction().equals(
		    presenter.getAppController().getUserDetailRefreshAction())) {

		refresh();
	    }
	}
    }
}
