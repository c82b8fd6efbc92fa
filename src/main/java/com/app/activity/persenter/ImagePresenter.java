/*
 * Wraps one image controller made for an error drawable and shows a URL in an ImageView, either
 * kept in the memory and disk caches or loaded with no caching at all.
 */
package com.app.activity.persenter;

import android.widget.ImageView;

import com.app.controller.ControllerFactory;
import com.app.controller.IImageController;

/**
 * Shows images from URLs, with the given image for a failed or empty URL.
 */
public class ImagePresenter {
	private IImageController imageController = null;

	public ImagePresenter(int errorImgRes) {
		// Each presenter gets its own controller, so each one keeps its own error drawable.
		imageController = ControllerFactory.getImageController(errorImgRes);
	}

	public void displayImageWithCacheable(String url, ImageView imageView) {
		imageController.displayImage(url, imageView, true);
	}

	public void displayImageWithNoCache(String url, ImageView imageView) {
		imageController.displayImage(url, imageView, false);
	}
}
