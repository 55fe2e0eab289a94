// Stand-in for Facebook SDK 3: the signed-in user's profile.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getFirstName();

	String getLastName();
}
