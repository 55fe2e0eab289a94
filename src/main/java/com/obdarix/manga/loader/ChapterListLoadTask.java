/*
 * Fetches a manga's chapter list in the background. start builds the request URL and runs the
 * task, and the constructor calls onStart on the caller's thread. The context and the callback are
 * held weakly, so a running task does not keep them alive; if the callback is gone when the load
 * finishes, the result is dropped.
 */
package com.obdarix.manga.loader;

import android.content.Context;

import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.models.MangaChapterList;

import java.lang.ref.WeakReference;

public class ChapterListLoadTask extends
		BackgroundTask<Void, Void, MangaChapterList> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<ChapterListCallback> callbackRef;

	private final String url;
	private final String id;
	private final String name;

	public static void start(Context context, ChapterListCallback callback,
			String baseUrl, String id, String name) {
		// The suffix is appended with "&", so baseUrl must already carry a query string; "api?s=3"
		// becomes "api?s=3&func=list_chapter".
		String url = baseUrl + "&func=list_chapter";
		new ChapterListLoadTask(context, callback, url, id, name).execute();
	}

	private ChapterListLoadTask(Context context, ChapterListCallback callback,
			String url, String id, String name) {
		callback.onStart();
		contextRef = new WeakReference<>(context);
		callbackRef = new WeakReference<>(callback);
		this.url = url;
		this.id = id;
		this.name = name;
	}

	@Override
	protected MangaChapterList doInBackground(Void... params) {
		// If the context was collected, no list is built.
		Context context = contextRef.get();
		return context == null ? null : new MangaChapterList(context, url, id,
				name);
	}

	@Override
	protected void onPostExecute(MangaChapterList result) {
		super.onPostExecute(result);
		ChapterListCallback callback = callbackRef.get();
		if (callback != null) {
			// A null list marks a failed load, and its error message goes to onError.
			if (result.get() == null) {
				callback.onError(result.get_error_message());
			} else {
				callback.onChaptersLoaded(result.get());
			}
		}
	}

}
