// Stand-in for Facebook SDK 3: a login button that signs a local user in and, on the next click,
// out again. Nothing reaches Facebook.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

public class LoginButton extends Button implements View.OnClickListener {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private static final GraphUser LOCAL_USER = new GraphUser() {
		@Override
		public String getId() {
			return "local-user";
		}

		@Override
		public String getFirstName() {
			return "Local";
		}

		@Override
		public String getLastName() {
			return "User";
		}
	};

	private UserInfoChangedCallback callback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		update();
	}

	public void setFragment(Fragment fragment) {
	}

	/** Tells the callback at once who is signed in (null for nobody). */
	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		this.callback = callback;
		update();
	}

	@Override
	public void onClick(View v) {
		// Unlike the SDK's button, which opens Facebook login or asks to confirm log out, a click
		// here flips the shared session at once, with no dialog.
		Session.setActiveSession(new Session(isSignedIn() ? SessionState.CLOSED : SessionState.OPENED));
		update();
	}

	private static boolean isSignedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	private void update() {
		setText(isSignedIn() ? "Log out" : "Log in");
		if (callback != null) {
			callback.onUserInfoFetched(isSignedIn() ? LOCAL_USER : null);
		}
	}
}
