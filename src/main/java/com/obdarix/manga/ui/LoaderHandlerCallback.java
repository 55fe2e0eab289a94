/*
 * Runs on the handler's thread for each message posted by ImageLoaderThread and compares the url
 * carried in the message with the view's current url.
 */
package com.obdarix.manga.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

/**
 * Shows a loaded bitmap in its LoaderImageView and hides the spinner. A result for a url the view
 * no longer shows is dropped.
 */
class LoaderHandlerCallback implements Handler.Callback {
	private final LoaderImageView view;

	LoaderHandlerCallback(LoaderImageView view) {
		this.view = view;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// TextUtils.equals treats two nulls as equal and a single null as different.
		if (TextUtils.equals(msg.getData().getString("url"), view.getImageUrl())) {
			view.bitmap = (Bitmap) msg.obj;
			view.imageView.setImageBitmap(view.bitmap);
			view.imageView.setVisibility(View.VISIBLE);
			view.progressBar.setVisibility(View.GONE);
		}
		// Returning true tells the Handler the message is handled, so its own handleMessage is not
		// called; this holds for dropped results as well.
		return true;
	}
}
