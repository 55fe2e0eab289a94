/*
 * Fetches the image list for a manga in the background. start builds the URL and executes the
 * task, and the callback is told at construction. The context and callback are held weakly. When
 * the load finishes, a null list is sent to onError with its message; otherwise the images go to
 * onImagesLoaded.
 */
package com.obdarix.manga.loader;

import android.content.Context;

import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.models.ImagesList;

import java.lang.ref.WeakReference;

public class ImagesLoadTask extends BackgroundTask<Void, Void, ImagesList> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<ImagesCallback> callbackRef;

	private final String url;
	private final String mangaId;

	public static void start(Context context, ImagesCallback callback,
			String baseUrl, String mangaId) {
		// The suffix joins with "&" onto an existing query string, for example
		// "api?s=3&func=list_content".
		String url = baseUrl + "&func=list_content";
		new ImagesLoadTask(context, callback, url, mangaId).execute();
	}

	private ImagesLoadTask(Context context, ImagesCallback callback,
			String url, String mangaId) {
		// onImagesLoadStarted runs in the constructor, on the caller's thread, before the task is queued.
		callback.onImagesLoadStarted();
		contextRef    = new WeakReference<>(context);
		callbackRef   = new WeakReference<>(callback);
		this.url      = url;
		this.mangaId  = mangaId;
	}

	@Override
	protected ImagesList doInBackground(Void... params) {
		// If the context was garbage-collected during the wait, the list is not built.
		Context context = contextRef.get();
		return context == null ? null : new ImagesList(
				context, url, mangaId);
	}

	@Override
	protected void onPostExecute(ImagesList result) {
		super.onPostExecute(result);
		// When the callback has already been collected, the result is discarded silently.
		ImagesCallback callback = callbackRef.get();
		if (callback != null) {
			if(result.get() == null){
				callback.onError(result.get_error_message());
			}else{
				callback.onImagesLoaded(result.get());
			}
		}
	}

}
