/*
 * Hosts the swipeable card stack of users and connects it to a YuanfenPresenter and a host
 * IYuanFenWidgetView. Creation builds the presenter, the layout and the adapter; onAfterCreate
 * then asks for the first page, and each page that arrives replaces the adapter. When a card moves
 * right, its uid is read from the avatar tag and greeted through the presenter. The greet
 * callbacks clear cardView.isSliding, after playing the heart animation if the love button started
 * the move. When the stack empties, onItemClear requests the next page and disables the buttons
 * until it arrives. The host view must be set through setWidgetView before the first request,
 * since every progress and result callback forwards to it.
 */
package com.app.yuanfen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.activity.persenter.Presenter;
import com.app.cardwidget.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.UsersP;
import com.app.ui.BaseWidget;
import com.app.ui.IView;
import com.app.util.MLog;
import com.app.yuanfen.utils.Utils;
import com.chiemy.cardview.view.CardView;

@SuppressLint("NewApi")
public class YuanfenWidget extends BaseWidget implements IYuanFenView,
		CardView.OnCardClickListener, View.OnClickListener {
	private IYuanFenWidgetView iwidgetView = null;
	private YuanfenPresenter cardPresenter = null;
	private ProgressBar progressBar = null;
	private CardView cardView = null;
	private MyCardAdapter adapter;
	private ImageView imgView_anime;

	private Animation anime;
	/**
	 * Index of the top card in the adapter data, advanced by inceaseData and reset to 0 by
	 * onItemClear and by each new page.
	 */
	int dataPostion;
	ImageView imgLeft, imgRight;

	/**
	 * Set by the love button and cleared by the presenter through setWhetherBtnClick; true means the
	 * greet came from the love button, so success plays the heart animation before the card leaves.
	 */
	private boolean btnClick;
	
	private Button btn_love, btn_pass;

	public YuanfenWidget(Context context) {
		super(context);
	}

	public YuanfenWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YuanfenWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needs cardPresenter to exist already, because the adapter constructor reads its view.
	 */
	private void initCardUI() {
		cardView = (CardView) findViewById(R.id.cardView1);
		cardView.setOnCardClickListener(this);
		// Converts 19 dp to pixels for the current density before giving it to the card view as
		// the gap between cards.
		cardView.setItemSpace(Utils.convertDpToPixelInt(getContext(), 19.0F));
		
		adapter = new MyCardAdapter(getContext(), cardView, cardPresenter);
		cardView.setAdapter(adapter);
		// The widget must be created with an Activity context, otherwise this cast throws.
		cardView.setCtx((Activity) getContext());
	}

	private void showLoveAnime() {
		imgView_anime.setVisibility(View.VISIBLE);
		imgView_anime.startAnimation(anime);

		// AnimeTask sleeps 666 ms off the main thread, then moves the card right and hides the
		// heart, so the animation is visible before the card leaves.
		new AnimeTask().execute();
	}

	/**
	 * 切换省份
	 * @param province  将要切换的省份
	 */
	public void changeProvince(String province) {
		cardPresenter.changeProvince(province);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Hides both overlays on the top card, so a half-dragged icon does not remain after the
		// screen returns.
		onMoveOut();
	}

	@Override
	protected void onCreateContent() {
		// The presenter is created first because initCardUI below passes it to the adapter.
		getPresenter();

		loadLayout(R.layout.yuanfen_card_widget);

		progressBar = (ProgressBar) findViewById(R.id.pgb_wait);
		imgView_anime = (ImageView) findViewById(R.id.imgView_anime);
		anime = AnimationUtils.loadAnimation(getContext(),
				R.anim.transition_in);
		
		btn_love = (Button) this.findViewById(R.id.main_love_btn);
		btn_pass = (Button) this.findViewById(R.id.main_pass_btn);

		initCardUI();
	}

	public String getUserProvince(String defaultProvince) {

		return cardPresenter.getUserProvince(defaultProvince);
	}

	@Override
	protected void addViewAction() {

		btn_love.setOnClickListener(this);
		btn_pass.setOnClickListener(this);
	}

	@Override
	public Presenter getPresenter() {
		// Created lazily and only once, so onCreateContent and later callers share the same
		// presenter.
		if (null == cardPresenter) {
			cardPresenter = new YuanfenPresenter(this);
		}
		return cardPresenter;
	}

	@Override
	protected void onAfterCreate() {
		cardPresenter.getFirstPage();
		// Shows the progress bar and notifies the host; iwidgetView must already be set here or
		// this throws NullPointerException.
		startRequestData();
	}


	@Override
	public void setWidgetView(IView iview) {
		this.iwidgetView = (IYuanFenWidgetView) iview;

	}

	@Override
	public void netUnable() {
		iwidgetView.netUnable();
		hiddenProgress();
	}

	@Override
	public void netUnablePrompt() {
		iwidgetView.netUnablePrompt();
		hiddenProgress();
	}

	@Override
	public void requestDataFail(String msg) {
		iwidgetView.requestDataFail(msg);
		hiddenProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is consumed: the first page is reloaded once and the flag is cleared, so later
		// resumes do not reload again.
		if (RuntimeData.getInstance().isNeed_refresh()) {
			cardPresenter.getFirstPage();
			RuntimeData.getInstance().setNeed_refresh(false);
		}

	}

	@Override
	public void requestDataFinish() {
		hiddenProgress();
	}

	@Override
	public void startRequestData() {
		showProgress();
		iwidgetView.startRequestData();
	}

	@Override
	public void hiddenProgress() {
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
		// The host is told the request finished even when the bar was already hidden.
		iwidgetView.requestDataFinish();
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void alreadyGreet() {
		iwidgetView.greetSuccess(getContext().getResources().getString(
				R.string.yuanfen_already_greet));
		
		// A user who was already greeted still has their card sent off to the right. The touch
		// origin is then reset and sliding is unlocked for the next card.
		cardView.goRight(true);
		cardView.initDownXY();
		cardView.isSliding = false;
	}

	@Override
	public void greetSuccess(String msg) {

		// After a swipe, this only unlocks sliding and, unlike greetFirst, forwards no message.
		// After the love button, isSliding stays set until AnimeTask finishes.
		if (btnClick) {
			showLoveAnime();
		} else {
			cardView.isSliding = false;
		}
		btnClick = false;
	}

	@Override
	public void greetFirst(String msg) {
		if (btnClick) {
			showLoveAnime();
		} else {
			iwidgetView.greetSuccess(msg);
			cardView.isSliding = false;
		}
		btnClick = false;
	}

	@Override
	public void greetFail(String msg) {
		iwidgetView.greetFail(msg);
		// The card is not moved on failure. Only the touch origin and the sliding lock are reset,
		// so the user can try again.
		cardView.initDownXY();
		cardView.isSliding = false;
	}

	@Override
	public void onDislike(String uid) {
	}

	@Override
	public void onLike(String uid) {
		// A card whose avatar had no tag yields a null uid, and no greet is sent for it.
		if (null != uid) {
			cardPresenter.greet(uid);
		}
	}

	@Override
	public void getDataSuccess(UsersP usersP) {

		if (cardView != null && adapter != null) {
			// The page replaces the whole adapter rather than appending, so the top card is its
			// first; moving and the buttons are re-enabled after onItemClear turned them off.
			dataPostion = 0;
			adapter = new MyCardAdapter(getContext(), usersP.getList(),
					cardView, cardPresenter);
			cardView.setAdapter(adapter);
			cardView.setCanMove(true);
			btn_love.setClickable(true);
			btn_pass.setClickable(true);
			if (usersP != null && usersP.getList() != null && !usersP.getList().isEmpty()) {
				// The host is told the province of the first user on the new page.
				changeProvinces(usersP.getList().get(0).getProvince());
			}

		} else {
			if (MLog.debug) {
				Log.e("XX", "getDataSuccess:adapter为null");
			}
		}

		hiddenProgress();
	}

	@Override
	public void getDataFail(String error_reason) {
		hiddenProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void onCardClick(View view, int position) {
		 // The modulo wraps the index into the current page; with 10 users and dataPostion 12, the
		 // user at index 2 is visited.
		 cardPresenter.visit(adapter.getData()
		 .get(dataPostion%adapter.getData().size()).getUid());
	}

	@Override
	public void onItemClear() {
		// Both buttons stay unclickable until getDataSuccess installs the next page and re-enables
		// them.
		cardPresenter.getNextPage();
		dataPostion = 0;
		adapter.clear();
		btn_love.setClickable(false);
		btn_pass.setClickable(false);
	}

	@Override
	public void onGoLeft() {
		// onDislike is empty, so a card moved left sends no request.
		onDislike(null);
	}

	@Override
	public void onGoRight(View v) {
		if(v!=null){
			ImageView imageView = (ImageView) v.findViewById(R.id.imgView_avatar);
			if(imageView!=null){
				// The tag is the uid set in MyCardAdapter.getCardView; it is read from the moved
				// view, not through dataPostion.
				String uid = (String) imageView.getTag();
				onLike(uid);
			}
		}
	}


	@Override
	public void refreshProvince(UsersP usersP) {
		// The passed page is ignored; clearing the stack makes onItemClear fetch the next page
		// instead.
		onItemClear();
	}
	
	@Override
	public void setWhetherBtnClick(boolean click) {
		btnClick = click;
	}

	private void setLIconVisiable(int l, int r) {

		// Targets the card at dataPostion. When the adapter has no view there, nothing is changed.
		View v = adapter.getViewFromCardViews(dataPostion);
		if (v != null) {
			MyCardAdapter.ViewHolder vh = (MyCardAdapter.ViewHolder) v.getTag();
			imgLeft = vh.getLeft_love();
			imgRight = vh.getRight_pass();
			imgLeft.setVisibility(l);
			imgRight.setVisibility(r);
		}

	}
	
	@Override
	public boolean showLeftIcon() {
		setLIconVisiable(View.VISIBLE, View.GONE);
		return true;
	}

	@Override
	public boolean showRightIcon() {
		setLIconVisiable(View.GONE, View.VISIBLE);
		return true;
	}

	@Override
	public void onMoveOut() {
		setLIconVisiable(View.GONE, View.GONE);
	}

	@Override
	public void inceaseData() {
		// The overlays are hidden while dataPostion still points at the card that is leaving;
		// advancing first would hide them on the next card instead.
		onMoveOut();
		dataPostion++;
	}

	private class AnimeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the pause in doInBackground, and only then releases
			// the sliding lock.
			cardView.goRight(true);

			imgView_anime.setVisibility(View.GONE);
			cardView.isSliding = false;
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(666);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			return null;
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing while the stack has no top card, for example between onItemClear and
		// the next page.
		if (null == cardView.getFirstView()) {
			return;
		}

		int viewid = v.getId();

		if (viewid == R.id.main_love_btn) {
			// Set before the move, so the greet started by the resulting onGoRight plays the heart
			// animation in greetSuccess or greetFirst.
			btnClick = true;
			showLeftIcon();
			cardView.goRight(true);
			
		} else {
			// Any other id counts as pass: the pass overlay is shown and the card goes left.
			showRightIcon();
			cardView.goLeft(true);
		}

		//去掉按钮点击状态
		setBtnClickable(false);
	}
	
	

	
	@Override
	public void animEnd() {
		//设置按钮点击状态
		setBtnClickable(true);
	}

	/**
	 * Used to block repeat clicks from onClick until animEnd reports the move has finished.
	 */
	private void setBtnClickable(boolean b) {
		btn_love.setClickable(b);
		btn_pass.setClickable(b);
	}
	
	public int childCount(){
		// Reports the adapter's content size, not the number of child views in this layout.
		return adapter.getContentSize();
	}


	public void resetCardView() {
		// Same as refresh: empties the stack, requests the next page and disables the buttons
		// until it arrives.
		onItemClear();
	}


	public void refresh() {
		onItemClear();
	}


	@Override
	public void changeProvinces(String province) {
		iwidgetView.changeProvinces(province);
	}
}
