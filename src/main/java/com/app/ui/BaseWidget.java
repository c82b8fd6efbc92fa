/*
 * A FrameLayout base for screens built as views: onCreate runs a fixed order of steps that
 * subclasses fill in, and onDestroy is passed on to the presenter. The other lifecycle hooks do
 * nothing unless overridden.
 */
package com.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.activity.persenter.Presenter;

/**
 * A widget that a host Activity puts on screen. The host calls setWidgetView first, then onCreate,
 * and forwards its own onResume, onRestart, onNewIntent and onDestroy.
 */
public abstract class BaseWidget extends FrameLayout {

	public BaseWidget(Context context) {
		super(context);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds and starts the widget: presenter, content, actions, then the first data.
	 */
	public void onCreate() {
		// The presenter is created first so later steps find it. getPresenter is called again in
		// onDestroy, so it must return the same object every time.
		getPresenter().onCreate(getContext());
		onCreateContent();
		addViewAction();
		onAfterCreate();
	}

	protected abstract void onCreateContent();

	protected abstract void addViewAction();

	protected abstract void onAfterCreate();

	public abstract Presenter getPresenter();

	public abstract void setWidgetView(IView view);

	protected void loadLayout(int layoutRes) {
		// Inflates straight into this widget, so findViewById on the widget finds the layout's
		// views.
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
	}

	public String getString(int resId) {
		return getResources().getString(resId);
	}

	public void onResume() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestroy() {
		getPresenter().onDestroy();
	}
}
