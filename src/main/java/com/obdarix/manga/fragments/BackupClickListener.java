/*
 * Click handler that starts a new BackupTask for its owning BackupFragment on every tap, whichever
 * view was tapped.
 */
package com.obdarix.manga.fragments;

import android.view.View;

class BackupClickListener implements View.OnClickListener {
	final BackupFragment owner;
	
	BackupClickListener(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View arg0) {
        new BackupTask(owner).execute();
    }
}
