// Stand-in for Play Services: the Google+ API and its login scope, as names only.
package com.google.android.gms.plus;

public final class Plus {
	/**
	 * A string here, unlike the library's Api object.
	 */
	public static final Object API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	private Plus() {
	}
}
