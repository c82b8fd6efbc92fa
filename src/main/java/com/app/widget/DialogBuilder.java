/*
 * Builds two alert dialogs: a VIP offer, and a new-version notice that opens a download. A single
 * lazily made instance serves all callers.
 */
package com.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.app.controller.AppController;
import com.app.model.protocol.SoftVersionP;

public class DialogBuilder {
	private static DialogBuilder instance = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DialogBuilder Instance() {
		if (instance == null) {
			instance = new DialogBuilder();
		}
		return instance;
	}

	/**
	 * The message and a button to the VIP page.
	 */
	public void showPayVip(Context context, int msg) {
		// msg is a string resource id. The button calls the function router's vipMemberDes, so the
		// host app decides what opens.
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("开通VIP", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppController.getInstance().getFunctionRouter().vipMemberDes();
					}
				}).show();
	}

	/**
	 * The new version's features and a button that opens its first URL; a forced update can't be
	 * cancelled.
	 */
	public void showNewVersionTipDialog(AppController appController, final SoftVersionP version) {
		// Nothing is shown while the controller knows no current activity, and the dialog is tied
		// to that activity.
		final Activity activity = appController.getCurrentActivity();
		if (activity == null) {
			return;
		}
		// For a forced update, back and outside taps can't dismiss the dialog; only its button
		// closes it.
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(version.getFeature())
				.setCancelable(!version.isForce_update())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the first entry of getSofts with ACTION_VIEW, so whichever app
						// handles that URI takes it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getSofts().get(0))));
					}
				}).show();
	}
}
