/*
 * Converts dp to pixels with the context's display metrics and drops the fraction, e.g. at density
 * 1.5, 10 dp gives 15 and 1 dp gives 1.
 */
package com.app.yuanfen.utils;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

	public static int convertDpToPixelInt(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
