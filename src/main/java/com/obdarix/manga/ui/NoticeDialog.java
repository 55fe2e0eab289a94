/*
 * Builds an AlertDialog that shows the url itself as the message and acts as its own
 * positive-button listener; cancel has a null listener and only closes the dialog.
 */
package com.obdarix.manga.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galbevex.mangareeader.R;

/**
 * A notice with a header and a link; its open button views the link.
 */
public class NoticeDialog implements DialogInterface.OnClickListener {
	private final Context context;
	private final String header;
	private final String url;

	public NoticeDialog(Context context, String header, String url) {
		this.context = context;
		this.header = header;
		this.url = url;
	}

	/**
	 * Creates the dialog without showing it; callers call show on the result.
	 */
	public AlertDialog build() {
		return new AlertDialog.Builder(context)
				.setTitle(header)
				.setMessage(url)
				.setPositiveButton(R.string.notice_open, this)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The url is parsed as given and opened with ACTION_VIEW, so whichever app handles that
		// uri receives it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
