// Stand-in for Play Services ads: a plain placeholder panel where the banner goes. The app is
// unpaid here, so every load succeeds and the panel shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		// A banner's height: 50dp.
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFE0C040);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// This reports success at once; the SDK fetches a banner and may call onAdFailedToLoad.
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}
}
