/*
 * Shows another user's profile page and routes the actions taken on it. onCreateContent binds the
 * layout's views and builds a bottom popup whose block and report buttons call the presenter.
 * onAfterCreate and onNewIntent ask the presenter to load data, and the presenter answers through
 * dataChange, which fills the header, badges, photo grid, info list and wish text. Clicks go to
 * DetailsPresenter, while status, result and navigation callbacks are passed straight on to the
 * host IDetailsWidgetView. Most methods dereference detailsPresenter, imagePresenter or iview
 * without null checks, so getPresenter and setWidgetView must run before any other call.
 */
package com.app.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.activity.persenter.Presenter;
import com.app.model.form.PhotoForm;
import com.app.model.form.UIDForm;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseWidget;
import com.app.ui.IView;
import com.app.widget.CircleImageView;
import com.app.widget.DialogBuilder;
import com.app.widget.NoScrollListView;
import com.example.detailswidget.R;

import java.util.ArrayList;

/**
 * 用户详情窗口类（resume带有刷新功能）
 */
public class DetailsWidget extends BaseWidget implements IDetailsView,
		View.OnClickListener {

	/**
	 * Created lazily in getPresenter together with imagePresenter; nothing else assigns either
	 * field.
	 */
	private DetailsPresenter detailsPresenter = null;
	/**
	 * Stays null until the first dataChange reaches initInfoAll, which replaces it with a new
	 * adapter on each load.
	 */
	private DetailMoreInfoAdapter dAdapter;

	private ImagePresenter imagePresenter = null;
	private IDetailsWidgetView iview = null;

	private TextView btnNext = null;
	private TextView btnGreet = null;
	private TextView btnFollow = null;
	private TextView btnChat = null;
	private Button btnBlack = null;
	private Button btnReport = null;
	private TextView btnMore = null;
	private CircleImageView imgAvatar = null;

	private GridView gdvPhotos = null;
	private ScrollView scrollView = null;
	private NoScrollListView lstView;
	private View imgView_member;
	private View imgView_monthly;
	private TextView txtMonologue = null;
	private TextView txtUserName = null;
	private TextView txtView_jiaoyou_tiaojian=null;
	private TextView image_distance=null;
	private ImageView imageSaysomehing;
	private View imageVIP;//vip
	private ImageView imgIdentify;//身份认证
	private ImageView imgPhone;//手机认证
	private TextView txtOnlineState = null;
	/**
	 * One list reused for every load; initInfoAll clears and refills it before handing it to a new
	 * adapter.
	 */
	private ArrayList<String> moreInfo;

	private DetailPhotoAdapter photoAdapter = null;

	// 举报和主动拉黑窗口
	private PopupWindow popupWindow;

	// 把资源id当作图片来源解析
	@SuppressWarnings("deprecation")
	Html.ImageGetter imageGetterDrawable = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source is read as a decimal resource id, such as the one addHtmlImg writes into
			// an img tag; any non-numeric source throws NumberFormatException.
			int rId = Integer.parseInt(source);
			Drawable drawable = getContext().getResources().getDrawable(
					rId);
			// Html needs bounds on the drawable to size the inline image; here it is drawn at its
			// intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	public DetailsWidget(Context context) {
		super(context);
	}

	public DetailsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailsWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.details_widget_2);
		moreInfo = new ArrayList<String>();

		txtMonologue = (TextView) findViewById(R.id.txt_details_monologue);
		btnMore = (TextView) findViewById(R.id.btn_more);
		this.txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtView_jiaoyou_tiaojian=(TextView) findViewById(R.id.txtView_jiaoyou_tiaojian);
		image_distance=(TextView) findViewById(R.id.image_distance);
		imgView_member=findViewById(R.id.imgView_member);
		imgView_monthly=findViewById(R.id.imgView_monthly);


		imageSaysomehing=(ImageView) findViewById(R.id.image_saysomehing);
		imgPhone=(ImageView) findViewById(R.id.img_phone);
		imgIdentify=(ImageView) findViewById(R.id.img_identify);
		this.txtOnlineState = (TextView) findViewById(R.id.txt_onlinestate);
		lstView=(NoScrollListView)findViewById(R.id.lstView_moreinfo);
		btnNext = (TextView) findViewById(R.id.btn_detail_next2);
		btnGreet = (TextView) findViewById(R.id.btn_detail_greet2);
		btnChat = (TextView) findViewById(R.id.btn_detail_chat);
		btnFollow = (TextView) findViewById(R.id.btn_detail_follow2);

		imgAvatar = (CircleImageView) findViewById(R.id.imgview_user_avatar);
		imgAvatar.setBorder(Color.WHITE, 5); // 外部边框
		scrollView = (ScrollView) findViewById(R.id.scrollview_details);
		gdvPhotos = (GridView) findViewById(R.id.gdv_details_photos);

		// 按一下会出popupwindow
		View popView = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.popupwindow_even_more, null); // 用来导入view
		// The popup spans the screen width and is as tall as its content; showPopUpWindow places
		// it.
		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.PopAnimStyle);
		popupWindow.setOutsideTouchable(true);

		 btnBlack= (Button)popView.findViewById(R.id.btn_userdetails_black);
		btnReport=(Button)popView.findViewById(R.id.btn_userdetails_report);

		Button button_cancel = (Button)popView.findViewById(R.id.button_cancel);
		// Cancel only hides the popup, while block and report below leave it open and call the
		// presenter directly.
		button_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btnBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailsPresenter.black();
			}
		});
		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailsPresenter.report();
			}
		});
	}

	@Override
	public void setWidgetView(IView iview) {
		// The cast throws ClassCastException if the host does not implement IDetailsWidgetView;
		// every forwarding callback below uses this field.
		this.iview = (IDetailsWidgetView) iview;
	}

	public boolean isNetAvailable(){
		return detailsPresenter.isNetAvailable();
	}
	//拉黑方法
	public void blackPerson(){
		detailsPresenter.black();
	}

	//举报方法
	public void reportPerson(){
		detailsPresenter.report();
	}

	@Override
	protected void onAfterCreate() {
		// A null form skips the initial load, so the page stays empty until onNewIntent calls
		// getData.
		UIDForm form = getParamForm();
		if (form != null) {
			// A form with status set hides the next-user button for this page.
			if (form.isStatus()) {
				btnNext.setVisibility(View.GONE);
			}
			detailsPresenter.getData();
		}
		// Called on every path, including when no form was given.
		detailsPresenter.isCan_ViewConstact();
	}

	@Override
	protected void addViewAction() {
		btnNext.setOnClickListener(this);
		btnGreet.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnChat.setOnClickListener(this);

		// Toggles the popup: the first tap shows it and a second tap hides it.
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUpWindow();
			}
		});

	}

	public boolean isPopShow() {
		return popupWindow.isShowing();
	}

	public void closePopWindow(){
		// Safe to call when the popup is already hidden; the isShowing check makes it a no-op.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		// Refreshes the info list after returning to the page; it is skipped before the first data
		// load because dAdapter is still null.
		if (dAdapter != null) {
			dAdapter.notifyDataSetChanged();
		}
	}

	private void showPopUpWindow() {
		if (popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			View v = this.findViewById(R.id.include_bottom1);
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// The popup is not on screen yet, so its content is measured with unspecified specs to
			// get a height. Passing 0 for both specs means UNSPECIFIED, so the result is the
			// content's natural size.
			popupWindow.getContentView().measure(0, 0);
			int height = popupWindow.getContentView().getMeasuredHeight();
			// Puts the popup's bottom edge 4 px above the bottom bar. For example, a bar top at
			// y=1800 and a popup height of 300 give y=1800-300-4=1496.
			popupWindow.showAtLocation(v, Gravity.TOP, 0, location[1] - height - 4);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_detail_next2) {
			// 下一个
			detailsPresenter.next();
			// Moving to the next user also asks the host to close the report/block UI.
			closeJubaoLahei();
		} else if (v.getId() == R.id.btn_detail_greet2) {
			// 打招呼
			detailsPresenter.greet();
			// The label changes and the button is disabled before the server answers; greetFail
			// restores both if the presenter still reports no greeting.
			changeGreetButtonStatus(true);
		} else if (v.getId() == R.id.btn_detail_follow2) {
			// 关注
			detailsPresenter.follow();
			// The followed label is set before the result comes back.
			changeFollowButtonStatus(true);
		} else if (v.getId() == R.id.btn_detail_chat) {
			// 聊天
			detailsPresenter.chat();
		} else if (v.getId() == R.id.txt_onlinestate) {
			// 在线状态
			if (!detailsPresenter.isCanViewOnline()) {
				// This branch is reachable only when dataChange attached the click listener, which
				// it does when online status is hidden; the check here is repeated at click time.
				DialogBuilder.Instance().showPayVip(getContext(),
						R.string.nearby_pay_online_details);
			}
		}
	}

	@Override
	public Presenter getPresenter() {
		// Both presenters are built together on the first call, and later calls return the same
		// instance.
		if (detailsPresenter == null) {
			detailsPresenter = new DetailsPresenter(this);

			imagePresenter = new ImagePresenter(R.drawable.avatar_default);
		}
		return detailsPresenter;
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
	public void startRequestData() {
		iview.startRequestData();
	}

	@Override
	public void report(String uid) {
		iview.report(uid);
	}

	@Override
	public void dataChange(final UserDetailP user) {
		// Fills every section of the page from a single response; called again for each load, for
		// example after next or onNewIntent.
		setTitleName(user.getNickname());

		// 如果已打过招呼，则禁用打招呼按钮
		if (detailsPresenter.isGreat(user.getUid())) {
			// changeGreetButtonStatus(false) never re-enables clicks itself, so each branch here
			// sets clickability explicitly.
			changeGreetButtonStatus(true);
			btnGreet.setClickable(false);
		} else {
			changeGreetButtonStatus(false);
			btnGreet.setClickable(true);
		}

		// 不能查看在线状态时，点击在线状态提示开通VIP
		if (detailsPresenter.isCanViewOnline()) {
			// Removes the listener when online status can be viewed, so tapping the text does
			// nothing.
			txtOnlineState.setOnClickListener(null);
		} else {
			txtOnlineState.setOnClickListener(this);
		}

		// A new listener is attached on each load so that it captures the current user.
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAvatar(user);
			}
		});

		// Chat and greet take the same slot: a user who can be messaged shows chat, and any other
		// shows greet with its greeted state.
		if (user.isCan_message()) {
			// 可以聊天
			btnChat.setVisibility(View.VISIBLE);
			btnGreet.setVisibility(View.GONE);
		} else {
			// 不可以聊天，则显示打招呼
			btnChat.setVisibility(View.GONE);
			btnGreet.setVisibility(View.VISIBLE);

			// 如果已打过招呼，则禁用打招呼按钮
			if (detailsPresenter.isGreat(user.getUid())) {
				changeGreetButtonStatus(true);
			} else {
				changeGreetButtonStatus(false);
			}
		}

		// 是否关注
		changeFollowButtonStatus(user.isFollowed());



		//设置用户昵称
		txtUserName.setText(user.getNickname());

		// 设置头像
		imgAvatar.setImageResource(R.drawable.avatar_default);
		imagePresenter.displayImageWithCacheable(user.getAvatar(), imgAvatar);

		// 附带信息
		initInfo(user);

		// 相册
		initPhotos(user);

		// 独白
		txtMonologue.setText(user.getMonologue());

		// 初始化联系方式
		initConactWay(user);
		//初始化交友条件
		initInfoAll(user);
        if(user.isVip())
        {
			imgView_member.setVisibility(View.VISIBLE);
        }else {
			imgView_member.setVisibility(View.GONE);
        }
		//判断是否是包月用户
        if(user.getMonthly())
        {
			imgView_monthly.setVisibility(View.VISIBLE);
        }else {
			imgView_monthly.setVisibility(View.GONE);
        }
	}

	private void initInfoAll(UserDetailP user) {
		// Fifteen entries in a fixed order, replacing the previous user's; list positions depend
		// on this order.
		moreInfo.clear();
		// Positions 0 to 9 hold profile fields, 10 to 12 the relationship answers, 13 QQ and 14
		// mobile.
		moreInfo.add(user.getOccupation());//职业
		moreInfo.add(user.getEducation());//学历
		moreInfo.add(user.getIncome());//收入
		moreInfo.add(user.getBlood_type());//血型
		moreInfo.add(user.getMarriage());//婚姻状况
		moreInfo.add(user.getConstellation());//星座
		moreInfo.add(user.getHouse());//住房
		moreInfo.add(user.getPersonalities());//性格
		moreInfo.add(user.getInterests());//兴趣特长
		moreInfo.add(user.getCharm_position());//魅力部位

		moreInfo.add(user.getWill_long_distance());//是否接受异地恋
		moreInfo.add(user.getWill_premarital_sex());//婚前性
		moreInfo.add(user.getWill_parent());//父母同住
		moreInfo.add(user.getQq());//QQ
		moreInfo.add(user.getMobile());//手机号
		dAdapter = new DetailMoreInfoAdapter(this,moreInfo);
		lstView.setAdapter(dAdapter);
		//外在条件我希望
		StringBuffer sBuffer=new StringBuffer();
		// The else-if chain appends at most one condition, the first field that is non-null,
		// non-empty and not 不限. For example, a set province means the age range is never shown.
		sBuffer.append("我希望你");
		// A null province, min age, education, income or min height is checked before equals, so
		// it simply falls through to the next field.
		if(user.getRe_province()!=null&&!user.getRe_province().equals("")&&!user.getRe_province().equals("不限")){
			sBuffer.append("在"+user.getRe_province()+",");
		}else if(user.getRe_min_age()!=null&&!user.getRe_min_age().equals("")&&!user.getRe_min_age().equals("不限")){
			sBuffer.append("年龄"+user.getRe_min_age()+"-"+user.getRe_max_age()+"岁，");

		}else if(user.getRe_education()!=null&&!user.getRe_education().equals("")&&!user.getRe_education().equals("不限")){
			sBuffer.append("学历"+user.getRe_education()+",");
		}else if(user.getRe_income()!=null&&!user.getRe_income().equals("")&&!user.getRe_income().equals("不限")){
			sBuffer.append("收入"+user.getRe_income()+",");
		}else if(user.getRe_min_height()!=null&&!user.getRe_min_height().equals("")&&!user.getRe_min_height().equals("不限")){
			sBuffer.append("身高"+user.getRe_min_height()+"-"+user.getRe_max_height()+"，");
		}
		// 只有开头四个字时表示没有任何条件
		if(sBuffer.length()==4){
			sBuffer.delete(0,sBuffer.length());
			sBuffer.append("有缘就来联系我吧！");
		}else {
			sBuffer.append("以上并不是硬性条件，有缘就来联系我吧！");
		}
		txtView_jiaoyou_tiaojian.setText(sBuffer.toString());

	}

	/**
	 * Opens the VIP membership description page through the presenter's function router.
	 */
	public void toVip() {
		detailsPresenter.getFunctionRouter().vipMemberDes();
	}

	public boolean isVip() {
		// Returns the presenter's contact-viewing permission, not a flag read from the user data.
		return detailsPresenter.isCan_ViewConstact();
	}

	/**
	 * 用户信息
	 */
	private void initInfo(UserDetailP user) {

		// 是显示在线还是不在线
		if (detailsPresenter.isCanViewOnline()) {
			// The text is updated only when online status can be viewed; otherwise it keeps
			// whatever it showed before.
			txtOnlineState
					.setText((user.isOnline_status() == UserDetailP.ONLINE_STATUS.STATUS_ONLINE
							.getVale() ? R.string.details_widget_user_online
							: R.string.details_widget_user_offline));
		}

		StringBuffer sb = new StringBuffer();

			// 昵称
			sb.append("<big><font color='black'>");
			sb.append(user.getNickname());
			sb.append("</font></big><br/>");

			// 图标

			if(user.getMonthly())
			    imageSaysomehing.setImageResource(R.drawable.medal_member);
			else
				imageSaysomehing.setImageResource(R.drawable.un_medal_member);
			user.isVip();
			if(user.getidCard_auth_status())
			    imgIdentify.setImageResource(R.drawable.medal_idcard);
			else
				imgIdentify.setImageResource(R.drawable.un_medal_idcard);
			if(user.getMobile_auth_status())
			   imgPhone.setImageResource(R.drawable.medal_mobile);
			else
			imgPhone.setImageResource(R.drawable.un_medal_mobile);
		sb.append("<br/>");
		// 距离
		if(!TextUtils.isEmpty(user.getDistance())&&!user.getDistance().equals("")){
			image_distance.setText(user.getDistance());
			image_distance.setVisibility(View.VISIBLE);
		}else
		{
			image_distance.setVisibility(View.GONE);
		}
		sb.append("<br/>");
		//判断在线状态
		sb.append(" ");
		sb.append(getString(R.string.details_widget_user_status));
		// 是否显示在线
		if (detailsPresenter.isCan_ViewOnline()) {

			if (user.isOnline_status() == UserDetailP.ONLINE_STATUS.STATUS_ONLINE.getVale()) {

				sb.append(getString(R.string.details_widget_user_online));
			} else {

				sb.append(getString(R.string.details_widget_user_offline));
			}
		} else {
			sb.append(getString(R.string.details_widget_vip_visiable));
		}
	}

	private void initConactWay(UserDetailP user) {
		StringBuffer sb = new StringBuffer();

		// 可以查看
		if (detailsPresenter.isCan_ViewOnline()) {

			if (!TextUtils.isEmpty(user.getQq())) {
				// The user object itself is changed, so the real values are gone from it for the
				// rest of this load.
				user.setQq(getString(R.string.details_widget_user_secret));
			}
			if (!TextUtils.isEmpty(user.getMobile())) {
				user.setMobile(getString(R.string.details_widget_user_secret));
			}

		} else {

			// 不能查看
			if (!TextUtils.isEmpty(user.getQq())) {
				user.setQq(getString(R.string.details_widget_user_hidden));
			}
			if (!TextUtils.isEmpty(user.getMobile())) {
				user.setMobile(getString(R.string.details_widget_user_hidden));
			}
		}
		Html.fromHtml(getString(R.string.details_widget_user_qq)
				+ user.getQq());
		Html.fromHtml(getString(R.string.details_widget_user_mobile)
				+ user.getMobile());

	}

	private void addHtmlImg(StringBuffer sb, int imgResId) {
		sb.append("<img src='");
		sb.append(imgResId);
		sb.append("'/> ");
	}

	private void initPhotos(UserDetailP user) {
		// A null or empty album hides the grid and returns before the adapter is touched, so the
		// adapter keeps the previous user's items.
		if (user.getAlbums() == null || user.getAlbums().size() == 0) {
			gdvPhotos.setVisibility(View.GONE);
			return;
		}

		gdvPhotos.setVisibility(View.VISIBLE);

		// The adapter is created once and then reused, receiving new items on each load.
		if (photoAdapter == null) {
			photoAdapter = new DetailPhotoAdapter(getContext(), detailsPresenter);
			gdvPhotos.setAdapter(photoAdapter);
		}

		photoAdapter.setItemData(user.getAlbums());

		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.details_widget_photos_title));
		sb.append("<font color='red'>");
		sb.append(photoAdapter.getCount());
		sb.append("</font>");
		Html.fromHtml(sb.toString());
	}

	/**
	 * true sets the greeted label and disables clicks; false only resets the label, so callers
	 * must re-enable clicks themselves.
	 */
	private void changeGreetButtonStatus(boolean isGreet) {
		if (isGreet) {
			btnGreet.setText(R.string.details_widget_greeted);
			btnGreet.setClickable(false);
		} else {
			btnGreet.setText(R.string.details_widget_greet);
		}
	}

	private void changeFollowButtonStatus(boolean isFollow) {
		if (isFollow) {
			btnFollow.setText(R.string.details_widget_followed);
		} else {
			btnFollow.setText(R.string.details_widget_follow);
		}
	}

	@Override
	public void requestDataFail(String msg) {
		iview.requestDataFail(msg);
	}

	@Override
	public void nickName(String name) {
		iview.nickName(name);
	}

	@Override
	public void toMorePhotos(PhotoForm form) {
		iview.toMorePhotos(form);
	}

	@Override
	public void greetSuccess(String msg) {
		iview.greetSuccess(msg);
	}

	@Override
	public void greetFail(String msg) {
		iview.greetFail(msg);

		// The label and clicks come back only when the presenter still reports no greeting.
		if (!detailsPresenter.isGreat()) {
			changeGreetButtonStatus(false);
			btnGreet.setClickable(true);
		}

	}

	@Override
	public void followSuccess(String msg) {
		iview.followSuccess(msg);
	}

	@Override
	public void followFail(String msg) {
		iview.followFail(msg);
	}

	@Override
	public void blackSuccess(String msg) {
		iview.blackSuccess(msg);
	}
	@Override
	public void blackFail(String msg) {
		iview.blackFail(msg);
	}

	@Override
	public void requestDataFinish() {
		// 滚回顶部
		scrollView.scrollTo(0, 0);
		iview.requestDataFinish();
	}

	public void scrollTo() {
		scrollView.scrollTo(0, 0);
	}

	@Override
	public UIDForm getParamForm() {
		return iview.getParamForm();
	}

	public void back() {
		detailsPresenter.back();
	}

	@Override
	public void addVipListener() {
	}

	@Override
	public void finish() {
		iview.finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Reloads the data when the host activity is reused with a new intent.
		super.onNewIntent(intent);

		detailsPresenter.getData();
	}

	@Override
	public void lookAvatar(UserDetailP userDetailP) {
		iview.lookAvatar(userDetailP);
	}

	@Override
	public void closeJubaoLahei() {
		iview.closeJubaoLahei();
	}

	@Override
	public void setTitleName(String name) {
		iview.setTitleName(name);
	}
}
