// Stand-in for Facebook SDK 3: a plain panel in place of the profile picture, grey with no user
// and blue with one.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProfileId(null);
	}

	public void setProfileId(String profileId) {
		// A flat colour here; the SDK view downloads the user's picture.
		setBackgroundColor(profileId == null ? 0xFF808080 : 0xFF3B5998);
	}
}
