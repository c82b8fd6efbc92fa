/*
 * Shows a centered dialog holding one wheel of strings and hands the chosen string to a callback.
 * Callers get the shared instance from getInstance and call showWheel, which fills the wheel
 * through createProvinceCity with a text adapter over the given array. Pressing the OK area reads
 * the wheel's current index back into that same array.
 */
package com.app.register;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ActionSheet
{

	/**
	 * 单例实例
	 */
	private static ActionSheet actionSheet = null;


	/**
	 * 获取单例实例
	 */
	public static ActionSheet getInstance()
	{
		// The instance is created on the first call, and every later call returns that same
		// object.
		if(actionSheet == null)
		{
			actionSheet = new ActionSheet();
		}

		return actionSheet;
	}

	public static interface OnActionSheetSelected
	{
		void onClick(int whichButton);
	}

	public static interface OnActionWheelSelected
	{
		void select(String value);
	}

	/**
	 * Builds, shows and returns the dialog, so the caller can keep it. The first_res array is both
	 * the wheel's contents and the lookup table for the result.
	 */
	public Dialog showWheel(final Context context, final OnActionWheelSelected actionwheelSelected,String title,final String[] first_res)
	{
		final Dialog dlg = new Dialog(context, R.style.dialog);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout1 = (LinearLayout) inflater.inflate(R.layout.dialog_wheel66, null);
		// The minimum width is the screen width less 60 pixels, so a 1080-pixel-wide screen gives
		// 1020.
		final int cFullFillWidth = context.getResources().getDisplayMetrics().widthPixels - 60;
		layout1.setMinimumWidth(cFullFillWidth);

		LinearLayout linear_ok = (LinearLayout)layout1.findViewById(R.id.linear_actionsheet_dialog_ok);
		TextView title_ms = (TextView)layout1.findViewById(R.id.wheelview_title);
		title_ms.setText(title);

		final WheelView firstwheel = (WheelView)layout1.findViewById(R.id.wheelview_first);
		createProvinceCity(context,firstwheel,first_res);
		linear_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The wheel's current index picks the string out of first_res, and the dialog is
				// cancelled only after the callback returns.
				actionwheelSelected.select(first_res[firstwheel.getCurrentItem()]);
				dlg.cancel();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(lp);

		// Touches outside the dialog do not close it, so a choice goes through the OK area.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout1);

		dlg.show();
		return  dlg;
	}


	/**
	 * Set to true while the wheel scrolls and back to false when scrolling finishes.
	 */
	private boolean scrolling = false;
	private void createProvinceCity(Context context,WheelView wheelFirst,String[] wheelfirstvalues)
	{
		if(null != wheelFirst) {
			wheelFirst.setVisibleItems(3);
			wheelFirst.setViewAdapter(new ProvinceAdapter(context, wheelfirstvalues));

			wheelFirst.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				}
			});
			wheelFirst.addScrollingListener(new OnWheelScrollListener() {

				public void onScrollingStarted(WheelView wheel) {
					scrolling = true;

				}

				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;

				}
			});
			// The wheel starts on the second entry (index 1), not the first.
			wheelFirst.setCurrentItem(1);
		}
	}

	/**
	 * Adapter for province wheel *
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter
	{

		String[] items;
		protected ProvinceAdapter(Context context,String[] values)
		{
			// Passes 0 for the text view, then names the item's text view on the next line.
			super(context, R.layout.user_center_wheelitem66, 0);
			setItemTextResource(R.id.wheelview_itemname);
			items = values;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items[index];
		}
	}
}
