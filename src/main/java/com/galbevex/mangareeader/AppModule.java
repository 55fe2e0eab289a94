/*
 * Dagger module that builds the app's shared object graph. It provides one Bus, one Gson and one
 * DownloadQueue per graph, and the queue is built from the stored Context plus the graph's own
 * Gson and Bus. MainApp creates the graph from this module, so only the classes listed in injects
 * can be passed to MainApp.inject.
 */
package com.galbevex.mangareeader;

import android.content.Context;

import com.obdarix.manga.download.DownloadQueue;
import com.obdarix.manga.download.MangaDownloadTaskService;
import com.obdarix.manga.fragments.ChapterListFragment;
import com.obdarix.manga.screens.download_Activity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Classes passed to MainApp.inject must be listed in injects.
 */
@Module(
	injects = {
		ChapterListFragment.class,
		DownloadQueue.class,
		download_Activity.class,
		MangaDownloadTaskService.class,
	}
)
class AppModule {
	private final Context context;
	
	AppModule(Context context) {
		this.context = context;
	}
	
	@Provides
	@Singleton
	DownloadQueue provideDownloadQueue(Gson gson, Bus bus) {
		return DownloadQueue.create(context, gson, bus);
	}
	
	@Provides
	@Singleton
	Bus provideBus() {
		return new Bus();
	}
	
	@Provides
	@Singleton
	Gson provideGson() {
		return new GsonBuilder().create();
	}
}
