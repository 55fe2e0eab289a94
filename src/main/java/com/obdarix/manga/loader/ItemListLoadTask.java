/*
 * Loads the summary of one manga item in the background. start looks up the source's base URL in
 * Preferences and appends the item id and summary function. The constructor calls onStart
 * immediately and keeps the context and callback only through weak references. After the load,
 * onPostExecute sends either the item or the error message to the callback, if it still exists.
 */
package com.obdarix.manga.loader;

import android.content.Context;

import com.obdarix.manga.imagecache.BackgroundTask;
import com.obdarix.manga.imagecache.Preferences;
import com.obdarix.manga.models.MangaItemList;

import java.lang.ref.WeakReference;

public class ItemListLoadTask extends BackgroundTask<Void, Void, MangaItemList> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<ItemListCallback> callbackRef;

	private final String url;
	private final String id;
	private final String name;

	public static void start(Context context, ItemListCallback callback,
			String source, String id) {
		Preferences settings = new Preferences(context);
		// For a source URL "api?s=3" and id "42", this yields "api?s=3&id=42&func=summary".
		String url = settings.getSourceUrl(source) + "&id=" + id
				+ "&func=summary";
		// The source key is passed as the task's name argument.
		new ItemListLoadTask(context, callback, url, id, source).execute();
	}

	private ItemListLoadTask(Context context, ItemListCallback callback,
			String url, String id, String name) {
		callback.onStart();
		contextRef = new WeakReference<>(context);
		callbackRef = new WeakReference<>(callback);
		this.url = url;
		this.id = id;
		this.name = name;
	}

	@Override
	protected MangaItemList doInBackground(Void... params) {
		// A collected context means no item list is created.
		Context context = contextRef.get();
		return context == null ? null : new MangaItemList(context,
				url, id, name);
	}

	@Override
	protected void onPostExecute(MangaItemList result) {
		super.onPostExecute(result);
		ItemListCallback callback = callbackRef.get();
		if (callback != null) {
			// When the item is null, the loader's error message is reported instead.
			if (result.get() == null) {
				callback.onError(result.get_error_message());
			} else {
				callback.onItemLoaded(result.get());
			}
		}
	}

}
