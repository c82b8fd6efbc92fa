package com.app.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchAnimation {

	/**
	 * Darkens the image while it is pressed. The touch is not consumed, so clicks still work.
	 */
	public static void addTouchDrak(ImageView view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView img = (ImageView) v;
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					img.setColorFilter(Color.argb(96, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP
						|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
					img.clearColorFilter();
				}
				return false;
			}
		});
	}
}
