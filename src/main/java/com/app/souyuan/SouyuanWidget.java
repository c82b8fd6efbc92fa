/*
 * Shows users in a grid and pages through them with SouyuanAdapter and SouyuanPresenter.
 * onCreateContent builds the grid and an adapter that shares the presenter. addViewAction asks the
 * adapter for another page when the grid's end is on screen after a full page, and onAfterCreate
 * asks for the first page. A result arrives as getDataSuccess, which only tells the adapter to
 * refresh. Request and network callbacks go straight to the host IView from setWidgetView, so it
 * must be set before any of them arrive.
 */
package com.app.souyuan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.app.activity.persenter.Presenter;
import com.app.controller.ControllerFactory;
import com.app.model.protocol.UsersP;
import com.app.ui.BaseWidget;
import com.app.ui.IView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * The search grid: one cell a user, the next page merged in when the grid is scrolled to its end.
 */
public class SouyuanWidget extends BaseWidget implements ISouyuanView {
	private IView iview = null;
	private SouyuanPresenter presenter = null;
	private SouyuanAdapter adapter = null;
	private GridView gridView = null;

	public SouyuanWidget(Context context) {
		super(context);
	}

	public SouyuanWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SouyuanWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.souyuan_widget);
		gridView = (GridView) findViewById(R.id.gdv_souyuan);
		// presenter is already set here, because BaseWidget.onCreate calls getPresenter before
		// onCreateContent.
		adapter = new SouyuanAdapter(getContext(), presenter, gridView);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void addViewAction() {
		// Image loading still pauses while the grid scrolls; a full last page may have a next one.
		gridView.setOnScrollListener(new PauseOnScrollListener(ControllerFactory
				.getImageController(R.drawable.avatar_default).ImageLoader(), true, true,
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						UsersP page = presenter.getUser();
						// Fires once the last cell is visible, e.g. first 8 plus 4 visible against
						// 12 in all. An empty grid never asks, and a last list shorter than
						// per_page is taken as the final page.
						if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
								&& page.getList().size() >= page.getPer_page()) {
							adapter.getNextPage();
						}
					}
				}));
	}

	@Override
	protected void onAfterCreate() {
		adapter.getFirstPage();
	}

	@Override
	public Presenter getPresenter() {
		// Made on the first call, so BaseWidget's onCreate and onDestroy both reach the same
		// presenter.
		if (presenter == null) {
			presenter = new SouyuanPresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(IView view) {
		this.iview = view;
	}

	@Override
	public void getDataSuccess(UsersP usersP) {
		// The argument is not read; the adapter alone is told that its data changed.
		adapter.dataChanged();
	}

	@Override
	public void onAapterDataChanged() {
		// Ends the host's request state once the adapter reports its data changed.
		iview.requestDataFinish();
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
	}

	@Override
	public void requestDataFinish() {
		iview.requestDataFinish();
	}

	@Override
	public void startRequestData() {
		iview.startRequestData();
	}
}
