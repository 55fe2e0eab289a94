/*
 * Runs loadBitmap on its own thread and posts the result to the view's handler as message code 0,
 * with the bitmap as obj.
 */
package com.obdarix.manga.ui;

import android.os.Message;

/**
 * Loads one image for a LoaderImageView off the UI thread and hands the bitmap, with the url it
 * was for, to the view's handler.
 */
class ImageLoaderThread extends Thread {
	private final LoaderImageView view;
	private final String url;

	ImageLoaderThread(LoaderImageView view, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = view.handler.obtainMessage(0, view.loadBitmap(url));
		// The url travels with the message so the handler can drop the bitmap if the view has
		// since moved on to another url.
		msg.getData().putString("url", url);
		view.handler.sendMessage(msg);
	}
}
