/*
 * Adds a pressed-state look to an ImageView without touching its touch handling.
 */
package com.app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class TouchAnimation {

	/**
	 * Darkens the image while it is pressed, whether it takes the touch itself or its clickable
	 * parent does. The touch is left alone, so clicks still work.
	 */
	public static void addTouchDrak(ImageView view) {
		// The pressed state gets black at alpha 96 of 255; the empty state set matches everything
		// else and stays untinted.
		view.setImageTintList(new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { Color.argb(96, 0, 0, 0), Color.TRANSPARENT }));
		view.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
	}
}
