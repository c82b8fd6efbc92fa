/*
 * Image display as the presenters see it: the shared loader, and a display call whose flag turns
 * caching on or off.
 */
package com.app.controller;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public interface IImageController {

	public ImageLoader ImageLoader();

	public void displayImage(String url, ImageView imageView, boolean cacheable);
}
