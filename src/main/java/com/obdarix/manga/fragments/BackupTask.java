/*
 * Uploads the favorites stored in the local database to a server as one JSON form field, keyed by
 * the owning BackupFragment's user id, and reports the outcome with a toast. onPreExecute puts a
 * progress dialog into the owner's progressDialog field. doInBackground does the upload and
 * returns true only for a 2xx response. onPostExecute dismisses that same dialog and picks the
 * message from the result. The task reads the owner's context, user and progressDialog fields, so
 * those must be set before it is executed.
 */
package com.obdarix.manga.fragments;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class BackupTask extends BackgroundTask<Void, Void, Boolean> {
	final BackupFragment owner;

	BackupTask(BackupFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		owner.progressDialog = ProgressDialog.show(owner.context, "", "Please wait ...");
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		List<MangaFavoriteV2> favorites = MangaFavoriteV2.getFromDatabase(owner.context);
		// A null or empty favorites list, or no user on the owner, ends the task with false before
		// any request is built, so an empty backup is never sent.
		if (favorites == null || favorites.size() == 0 || owner.user == null) {
			return false;
		}
		String json = new Gson().toJson(favorites);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(owner.context.getString(R.string.server_url) + "&func=sync&id="
				+ owner.user.getId());
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("fa", json));
			// The whole list travels as a single UTF-8 url-encoded form field named fa.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read and discarded so the connection can be released; only the status
			// code decides the result.
			EntityUtils.consume(response.getEntity());
			// Only a 2xx answer means the server kept the backup.
			return response.getStatusLine().getStatusCode() / 100 == 2;
		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// This runs on every path, including the returns inside the catch blocks, so the
			// client's connections are always shut down.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (owner.progressDialog.isShowing()) {
			StringUtil.dismissQuietly(owner.progressDialog);
		}
		if (result) {
			Toast.makeText(owner.context, "Back up successfully!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.context, "Back up failed!", Toast.LENGTH_LONG).show();
		}
	}
}
