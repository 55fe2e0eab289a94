/*
 * Runs on the wakeful worker thread after each alarm. It loads the favourites from the database,
 * fetches each one's chapter list and compares the list's size with the stored count. A list that
 * grew updates the favourite's count and new mark in the database and adds its title to a single
 * notification.
 */
package com.obdarix.manga.scheduled;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.galbevex.mangareeader.MainActivity;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.MangaChapterList;
import com.obdarix.manga.models.MangaFavoriteV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks each favorite's chapter list. One with more chapters than it stored is marked new with
 * the new count, and a notification names them. A list that fails to load changes nothing.
 */
public class NewChapterService extends WakefulIntentService {
	private static final int NOTIFICATION_ID = 43;

	public NewChapterService() {
		super("NewChapterService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		List<MangaFavoriteV2> favorites = MangaFavoriteV2.getFromDatabase(this);
		// A null result means there is nothing to check.
		if (favorites == null) {
			return;
		}
		List<String> updated = new ArrayList<String>();
		for (MangaFavoriteV2 fav : favorites) {
			// One request per favourite, made one after another on this worker thread.
			MangaChapterList list = new MangaChapterList(this, fav.getIDurl() + "&func=list_chapter",
					String.valueOf(fav.getMID()), String.valueOf(fav.getMSID()));
			// Checked before get(), which clears the error when stale cached chapters came back.
			if (list.is_error() || list.get() == null) {
				continue;
			}
			int count = list.get().size();
			// Only growth counts: a favourite storing 20 chapters whose list now has 23 is set to
			// 23 and marked new, while a list of 18 leaves it as it is.
			if (count > fav.numChapters()) {
				fav.numChapters(count);
				fav.setNew();
				MangaFavoriteV2.updateToDatabase(this, fav);
				updated.add(fav.Title());
			}
		}
		// One notification for the whole run, and none when no list grew.
		if (!updated.isEmpty()) {
			notifyNewChapters(updated);
		}
	}

	private void notifyNewChapters(List<String> titles) {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is needed to start an activity from a service; CLEAR_TOP brings an existing
		// MainActivity forward instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with UPDATE_CURRENT means every notification reuses the same
		// PendingIntent with this intent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.notify_new_chapters))
				.setContentText(TextUtils.join(", ", titles))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A fixed id, so a later run's notification replaces an earlier one still showing.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
