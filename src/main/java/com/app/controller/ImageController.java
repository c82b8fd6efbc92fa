/*
 * Builds display options for universal-image-loader on each call. The error drawable is used for
 * both a failed load and an empty URL, and the cacheable flag controls the memory and disk caches
 * alike.
 */
package com.app.controller;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * universal-image-loader, initialised once with the application context.
 */
public class ImageController implements IImageController {
	private int errorImgRes;

	public ImageController(int errorImgRes) {
		this.errorImgRes = errorImgRes;
		// The loader is a process singleton; the first controller initialises it with default
		// settings on the application context, so AppController.init must come first.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration
					.createDefault(AppController.getInstance().getContext()));
		}
	}

	@Override
	public ImageLoader ImageLoader() {
		return ImageLoader.getInstance();
	}

	@Override
	public void displayImage(String url, ImageView imageView, boolean cacheable) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(errorImgRes).showImageForEmptyUri(errorImgRes)
				.cacheInMemory(cacheable).cacheOnDisk(cacheable).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
