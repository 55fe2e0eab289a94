// Stand-in for Facebook SDK 3: the sign-in session, opened and closed by the stand-in LoginButton
// for its local user. Nothing reaches Facebook.
package com.facebook;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	/**
	 * Fixed here; a real SDK session changes state as it opens and closes.
	 */
	private final SessionState state;

	public Session(SessionState state) {
		this.state = state;
	}

	/** Null until the login button has been used. */
	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}
}
