/*
 * Runs a backup and restore screen that pairs a Facebook login with a Google+ sign-in. Facebook's
 * UiLifecycleHelper is given onCreate, onResume, onPause, onDestroy, onSaveInstanceState and
 * onActivityResult so it can track the login session. The LoginButton reports the fetched user to
 * UserInfoCallback, which enables or disables the backup and restore buttons. Those buttons launch
 * BackupTask and RestoreTask through their own listeners. The GoogleApiClient connects in onStart
 * and disconnects in onStop. A sign-in tap sets resolvePending, so a resolvable failure, stored
 * now or arriving later, opens its resolution with request code 0, and onActivityResult then
 * reconnects.
 */
package com.obdarix.manga.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galbevex.mangareeader.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class BackupFragment extends Fragment implements OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Log tag, used only by onSessionStateChanged.
     */
    private static final String TAG = "MainFragment";
    private UiLifecycleHelper lifecycleHelper;
    /**
     * Written by UserInfoCallback; null while no Facebook user is logged in.
     */
    GraphUser user;

    /**
     * True while a Google resolution activity is showing; while set, onConnectionFailed neither
     * stores nor resolves new failures.
     */
    private boolean resolving;
    /**
     * True once the user has asked to sign in, so the next resolvable failure is resolved at once
     * instead of only being stored.
     */
    private boolean resolvePending;
    private GoogleApiClient apiClient;
    /**
     * Last resolvable Google connection failure, kept so a later sign-in tap can start its
     * resolution.
     */
    private ConnectionResult connectionResult;

	ProfilePictureView profilePicture;
    TextView nameText;
    TextView userIdText;
    Button backupButton;
    Button restoreButton;
    ProgressDialog progressDialog;
    Context context;

    /**
     * Created with the fragment, before onCreate hands it to UiLifecycleHelper.
     */
    private Session.StatusCallback sessionCallback = new SessionStateCallback(this);

    OnClickListener restoreListener = new RestoreClickListener(this);

    OnClickListener backupListener = new BackupClickListener(this);

    LoginButton.UserInfoChangedCallback userInfoCallback = new UserInfoCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backup_activity, container, false);

        profilePicture = (ProfilePictureView) view.findViewById(R.id.profilePicture);
        nameText = (TextView) view.findViewById(R.id.username);
        userIdText = (TextView) view.findViewById(R.id.userid);
        LoginButton facebookLoginBtn = (LoginButton) view.findViewById(R.id.btnLogin);
        backupButton = (Button) view.findViewById(R.id.btn_backup);
        restoreButton = (Button) view.findViewById(R.id.btn_restore);

        backupButton.setOnClickListener(backupListener);
        restoreButton.setOnClickListener(restoreListener);
        facebookLoginBtn.setFragment(this);
        facebookLoginBtn.setUserInfoChangedCallback(userInfoCallback);
        context = view.getContext();
        
        View signInButton = view.findViewById(R.id.sign_in_google_button);
        signInButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        lifecycleHelper = new UiLifecycleHelper(getActivity(), sessionCallback);
        lifecycleHelper.onCreate(savedInstanceState);
        // Built with the Plus API and login scope but not connected here; onStart connects it, and
        // an unsigned user then comes back through onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(getActivity())
		        .addConnectionCallbacks(this)
		        .addOnConnectionFailedListener(this)
		        .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
		        .build();
    }

    @Override
	public void onStart() {
		super.onStart();
		apiClient.connect();
	}
	
	@Override
	public void onStop() {
		// Only a connected client is disconnected.
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
		super.onStop();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Trigger the session state change if the active session is already open or closed.
        Session session = Session.getActiveSession();
        if (session != null &&
               (session.isOpened() || session.isClosed()) ) {
            onSessionStateChanged(session, session.getState(), null);
        }

        lifecycleHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook helper process a login result before the Google request code is
        // checked.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // Back from the sign-in resolution: connect again, resolving again only after a success.
        if (requestCode == 0) {
            resolving = false;
            resolvePending = resultCode == Activity.RESULT_OK;
            // Avoids a second connect call while a connection attempt is already running.
            if (!apiClient.isConnecting()) {
                apiClient.connect();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    /**
     * Called both by SessionStateCallback and by onResume; it only logs, passing neither the
     * session nor the exception on.
     */
    final void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Log.i(TAG, "Logged in...");
        } else if (state.isClosed()) {
            Log.i(TAG, "Logged out...");
        }
    }
    
    /**
     * A tap during a running connect attempt is ignored. If no resolvable failure is stored yet,
     * nothing opens now, but the pending flag makes onConnectionFailed resolve it when it arrives.
     */
    private void startGoogleSignIn() {
    	if (!this.apiClient.isConnecting()) {
            this.resolvePending = true;
            this.resolveConnectionError();
        }
    }
    
    /**
     * resolving is set before the resolution starts, so failures reported meanwhile are not
     * stored. If the intent cannot be sent, the flag is cleared and connect runs again, which
     * yields a fresh ConnectionResult.
     */
    private void resolveConnectionError() {
    	if (this.connectionResult != null && this.connectionResult.hasResolution()) {
            try {
            	this.resolving = true;
            	this.connectionResult.startResolutionForResult(this.getActivity(), 0);
            } catch (IntentSender.SendIntentException e) {
            	this.resolving = false;
            	this.apiClient.connect();
            }
        }
    }
    
	@Override
	public void onClick(View v) { 
		// Only the Google sign-in button is routed here; backup and restore have their own
		// listeners.
		switch (v.getId()) {
		case R.id.sign_in_google_button:
			startGoogleSignIn();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnected(Bundle icicle) {

	}

	@Override
	public void onConnectionSuspended(int flag) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Failures with no resolution show the Play services error dialog and are never stored, so
		// a later tap has nothing to resolve.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 0).show();
			return;
        }
		// Example: at startup resolvePending is false, so the failure is only stored. After a tap
		// has set it, a failure is resolved right away.
		if (!resolving) {
			connectionResult = result;
			if (resolvePending) {
				resolveConnectionError();
			}
		}
	}
	
}
