/*
 * Shows the Facebook login state on BackupFragment. A fetched user enables the backup and restore
 * buttons and shows the picture, full name and id. A null user shows a login prompt, clears the id
 * text and makes both buttons unclickable.
 */
package com.obdarix.manga.fragments;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

class UserInfoCallback implements LoginButton.UserInfoChangedCallback {
	final BackupFragment owner;
	
	UserInfoCallback(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onUserInfoFetched(GraphUser user) {
		// Stored before the null check, so a logout clears the fragment's user.
		owner.user = user;
        if (user != null) {
        	this.owner.backupButton.setClickable(true);
        	this.owner.restoreButton.setClickable(true);
        	this.owner.profilePicture.setProfileId(user.getId());
        	this.owner.nameText.setText(user.getFirstName() + " " + user.getLastName());
        	this.owner.userIdText.setText("(User ID: " + user.getId() + ")");
        } else {
        	this.owner.nameText.setText("Please Login Facebook first");
        	this.owner.userIdText.setText("");
        	this.owner.backupButton.setClickable(false);
        	this.owner.restoreButton.setClickable(false);
        }
    }
}
