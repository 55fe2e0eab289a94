/*
 * Runs queued chapter downloads one at a time and shows an ongoing progress notification. Each
 * start command peeks the queue head and, unless a task is already running, starts it with this
 * service as the callback. The task's main-thread callbacks then update the notification, and
 * onCompleted or onFailed removes the head and starts the next task. Once the queue is empty, the
 * notification is cancelled, QueueEmptyEvent is posted on the bus and the service stops itself.
 */
package com.obdarix.manga.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.galbevex.mangareeader.MainActivity;
import com.galbevex.mangareeader.MainApp;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.Download_Struct;
import com.obdarix.manga.models.MangaDownload;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class MangaDownloadTaskService extends Service implements DownloadCallback {

	@Inject
	DownloadQueue queue;
	@Inject
	Bus bus;

	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	@Override
	public void onCreate() {
		super.onCreate();

		((MainApp) getApplication()).inject(this);

		appContext = getApplicationContext();

		notificationManager =
				(NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(appContext);

		// A content intent that opens MainActivity in a new task is attached only below Ice Cream
		// Sandwich.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Intent intent = new Intent(appContext, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentIntent(contentIntent);
		}

		notificationBuilder.setContentTitle("Manga Reader download")
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true);
		notificationBuilder.setProgress(100, 0, false);
		// Notification id 42 is used by every update and by the cancel in startNextTask, so the
		// same notification is replaced each time.
		notificationManager.notify(42, notificationBuilder.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startNextTask();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) { return null; }

	private void startNextTask() {
		// The busy flag keeps another start command from launching a second task while one runs;
		// the head stays queued until its callback removes it.
		if (!busy) {
			DownloadTask task = (DownloadTask) queue.peek();
			if (task != null) {
				busy = true;
				task.startDownload(this);
			} else {
				notificationManager.cancel(42);
				bus.post(new QueueEmptyEvent());
				stopSelf();
			}
		}
	}

	/**
	 * Read and written only on the main thread, where onStartCommand and the posted callbacks run.
	 */
	private boolean busy;

	private Context appContext;


    @Override
    public void onCompleted(Download_Struct struct) {
        busy = false;
        // Must come before startNextTask; otherwise peek would return the same task and download
        // it again.
        queue.remove();
        // The database record follows the struct's flag: it is saved after a download and deleted
        // after a removal.
        if(struct.isDownload())
            MangaDownload.saveToDatabase(appContext,new MangaDownload(struct.get_MANGA_ID(),struct.get_CHAP_ID()));
        else
            MangaDownload.delFromDatabase(appContext,struct.get_MANGA_ID(),struct.get_CHAP_ID());
        bus.post(new TaskFinishedEvent(struct));
        startNextTask();
    }

	@Override
	public void onChapterStarted(String chapterName) {
			// Only the builder changes here; the new text appears with the next progress notify.
			notificationBuilder.setContentText("Downloading "+chapterName);
	}

	@Override
	public void onProgress(int percent) {
		notificationBuilder.setProgress(100, percent, false);
		notificationManager.notify(42, notificationBuilder.build());
	}

	@Override
	public void onFailed() {
		// A failed task is dropped like a finished one but without database changes or a
		// TaskFinishedEvent, so it is not retried.
		busy = false;
		queue.remove();
		startNextTask();
	}
}
