/*
 * Forwards each Facebook session status change, with its state and any exception, to
 * BackupFragment.onSessionStateChanged, which only logs opened and closed states.
 */
package com.obdarix.manga.fragments;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStateCallback implements Session.StatusCallback {
	final BackupFragment owner;
	
	SessionStateCallback(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
    public void call(Session session, SessionState state, Exception exception) {
        this.owner.onSessionStateChanged(session, state, exception);
    }
}
