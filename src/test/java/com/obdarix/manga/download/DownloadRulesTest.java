/*
 * Tests the download classes against an HttpServer on a free loopback port. It covers
 * DownloadQueue order and size events, DownloadTask retries and progress, ImageDownloader
 * prefetching into FileCache, MangaDownloadTaskService deleting a chapter, and ImagesList finding
 * offline files. The handler counts every request by path in hits, so a test can tell how many
 * attempts each URL received and whether the network was used at all.
 */
package com.obdarix.manga.download;

import static org.junit.Assert.*;

import android.app.Application;

import com.galbevex.mangareeader.Host;
import com.google.gson.Gson;
import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.models.Download_Struct;
import com.obdarix.manga.models.ImageItem;
import com.obdarix.manga.models.ImagesList;
import com.obdarix.manga.models.MangaDownload;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
	private Application app;
	private HttpServer web;
	private String base;
	/**
	 * This is a concurrent map because HttpServer handler threads write to it while the test
	 * thread reads it.
	 */
	private final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

	/** A chapter "ch" of three images: "flaky" fails its first request, "bad" every one. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port; base is then built from the address actually
		// bound.
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://" + web.getAddress().getHostString() + ":" + web.getAddress().getPort() + "/";
		web.createContext("/", ex -> {
			// The leading slash is stripped, and getPath drops any query, so a request for
			// "/ch?&func=list_content" is counted as "ch".
			String p = ex.getRequestURI().getPath().substring(1);
			// merge returns the count including this request, so n is 1 on a path's first request.
			int n = hits.merge(p, 1, Integer::sum);
			// "ch" answers with a JSON array of three image URLs on this server; every other path
			// answers with the bytes "png".
			byte[] b = (p.equals("ch") ? "[\"" + base + "ok\",\"" + base + "flaky\",\"" + base + "bad\"]" : "png").getBytes();
			// Because && binds tighter than ||, "bad" always gets 500 and "flaky" gets 500 only
			// when n is 1. So flaky fails once and then answers 200.
			ex.sendResponseHeaders(p.equals("bad") || p.equals("flaky") && n == 1 ? 500 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		web.start();
	}

	@After
	public void tearDown() {
		web.stop(0);
	}

	private static DownloadTask task(String chapterId, boolean download) {
		// Every task shares these fields and differs only in chapterId and the download flag. The
		// tests below show the chapter name reported as "C(M)" and files stored under "9".
		return new DownloadTask(RuntimeEnvironment.getApplication(), new Download_Struct("M", "C", chapterId, "9", 3, download, 7));
	}

	@Test
	public void queueKeepsOrderAndPostsItsSize() {
		Bus bus = new Bus();
		final List<Integer> sizes = new ArrayList<Integer>();
		bus.register(new Object() {
			@Subscribe
			public void size(QueueSizeEvent e) {
				sizes.add(e.size);
			}
		});
		DownloadQueue q = DownloadQueue.create(app, new Gson(), bus);
		DownloadTask a = task("A", true), b = task("B", false);
		q.enqueue(a);
		// enqueue and add both append, so a stays at the head and b comes after it.
		q.add(b);
		assertSame(a, q.peek());
		assertEquals(Arrays.asList(a.struct, b.struct), q.getPendingStructs());
		q.remove();
		assertSame(b, q.peek());
		assertEquals(Arrays.asList(b.struct), q.getPendingStructs());
		// The 0 is posted by create, 1 and 2 by the two appends, and the last 1 by remove: every
		// change posts the new size.
		assertEquals(Arrays.asList(0, 1, 2, 1), sizes);
	}

	@Test
	public void eachImageGetsTwoAttemptsAndTheChapterStillCompletes() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// The task appends "&func=list_content" to the chapter id, which is also the key used for
		// the folder at the next step. The server sees path "ch" and returns the three image URLs.
		task(base + "ch?", true).execute(new DownloadCallback() {
			public void onCompleted(Download_Struct struct) { calls.add("completed"); }
			public void onChapterStarted(String name) { calls.add(name); }
			public void onProgress(int percent) { calls.add("" + percent); }
			public void onFailed() { calls.add("failed"); }
		});
		Host.until(() -> calls.contains("completed") || calls.contains("failed"));
		// Progress is the integer percent of images handled: 1*100/3 = 33, 2*100/3 = 66, then 100.
		// The image that never loads still counts, and the chapter ends in onCompleted, not
		// onFailed.
		assertEquals(Arrays.asList("C(M)", "33", "66", "100", "completed"), calls);
		File dir = FileCache.getDir(app, "9", base + "ch?&func=list_content", false);
		// Pages are saved under their index. "bad" never returned 200, so file 2 is missing.
		assertEquals(Arrays.asList(true, true, false), Arrays.asList(new File(dir, "0").exists(),
				new File(dir, "1").exists(), new File(dir, "2").exists()));
		// ok succeeds on the first try, flaky on its second, and bad stops after two: no image
		// gets more than two attempts.
		assertEquals(Arrays.asList(1, 2, 2), Arrays.asList(hits.get("ok"), hits.get("flaky"), hits.get("bad")));
	}

	/** The reader's prefetch fetches every image of a long chapter, not only those that raise the percent. */
	@Test
	public void prefetchFetchesEveryImageOfALongChapter() throws Exception {
		final List<ImageItem> items = new ArrayList<ImageItem>();
		for (int i = 0; i < 101; i++) {
			items.add(new ImageItem(base + "page" + i, null));
		}
		final List<Integer> percents = new ArrayList<Integer>();
		new ImageDownloader(app, percents::add).download(items, 0);
		// 100 comes with the last image and again once the task ends.
		Host.until(() -> Collections.frequency(percents, 100) == 2);
		for (ImageItem item : items) {
			// Each prefetched image is stored in the cache root under FileCache.cacheKey of its
			// URL. The URL is used as the failure message, so a failure names the image that is
			// missing.
			assertTrue(item.getOnlineUrl(), new File(FileCache.getCacheRoot(app), FileCache.cacheKey(item.getOnlineUrl())).exists());
		}
	}

	@Test
	public void deleteRequestRemovesOnlyItsChapter() throws Exception {
		// Passing true creates the folders. Their keys use the same "&func=list_content" form the
		// task uses, so the delete finds folder A.
		File a = FileCache.getDir(app, "9", "A&func=list_content", true);
		File b = FileCache.getDir(app, "9", "B&func=list_content", true);
		new File(a, "0").createNewFile();
		new File(b, "0").createNewFile();
		MangaDownload.saveToDatabase(app, new MangaDownload("9", "A"));
		MangaDownload.saveToDatabase(app, new MangaDownload("9", "B"));
		// The service is only created, not started. The task is put on its queue directly, and
		// onStartCommand with a null intent runs it.
		MangaDownloadTaskService s = Robolectric.buildService(MangaDownloadTaskService.class).create().get();
		final List<TaskFinishedEvent> done = new ArrayList<TaskFinishedEvent>();
		s.bus.register(new Object() {
			@Subscribe
			public void finished(TaskFinishedEvent e) {
				done.add(e);
			}
		});
		// A task with download false is a delete request.
		s.queue.enqueue(task("A", false));
		s.onStartCommand(null, 0, 1);
		Host.until(() -> !done.isEmpty());
		assertFalse(done.get(0).isDownload());
		assertFalse(a.exists());
		assertTrue(new File(b, "0").exists());
		List<MangaDownload> rows = MangaDownload.getFromDatabase(app, "9");
		assertEquals(1, rows.size());
		assertEquals("B", rows.get(0).path());
		// Nothing reached the server, so deleting makes no network request.
		assertTrue(hits.isEmpty());
	}

	@Test
	public void offlinePagesAreFoundByIndexBeforeHashCode() throws Exception {
		String url = base + "ch?&func=list_content";
		File dir = FileCache.getDir(app, "9", url, true);
		// Image 0 has both an index file and a file named by its URL's hashCode. Image 1 has only
		// the hashCode file, and image 2 has neither.
		File index = new File(dir, "0"), hashed = new File(dir, "" + (base + "flaky").hashCode());
		index.createNewFile();
		hashed.createNewFile();
		new File(dir, "" + (base + "ok").hashCode()).createNewFile();
		// get fetches the URL list from the server and then looks for files in the "9" folder.
		List<ImageItem> items = new ImagesList(app, url, "9").get();
		// The index file wins over the hashCode file for image 0; image 1 falls back to its
		// hashCode file.
		assertEquals("file://" + index.getAbsolutePath(), items.get(0).getOfflineUrl());
		assertEquals("file://" + hashed.getAbsolutePath(), items.get(1).getOfflineUrl());
		assertNull(items.get(2).getOfflineUrl());
		assertEquals(base + "bad", items.get(2).getOnlineUrl());
		// Another manga has no folder for the chapter.
		assertNull(new ImagesList(app, url, "8").get().get(0).getOfflineUrl());
	}
}
