/*
 * Click handler that starts a new RestoreTask for its owning BackupFragment on every tap,
 * whichever view was tapped.
 */
package com.obdarix.manga.fragments;

import android.view.View;

class RestoreClickListener implements View.OnClickListener {
	final BackupFragment owner;
	RestoreClickListener(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onClick(View arg0) {
        new RestoreTask(this.owner).execute();
    }
}
