/*
 * Resolves the app's storage locations and maintains the image cache on them. The files and cache
 * roots prefer external storage when it is mounted, and on KitKat and later they use the volume
 * chosen by the drive position preference. They fall back to internal directories when that gives
 * null, and each root is created if missing. Cache files are named by cacheKey with a .urlimage
 * suffix, which is the suffix deleteStale matches when pruning files older than a day. Per-manga
 * directories under the files root are named by the MD5 hex of the name.
 */
package com.obdarix.manga.imagecache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileCache {

	/**
	 * Process-wide flag that limits deleteStale to one pass; nothing in this class resets it.
	 */
	private static boolean trimmed = false;

	public static File getFilesRoot(Context context) {

		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = getExternalFilesRoot(context);
		} else {
			file = context.getFilesDir();
		}

		if (file == null) {
			file = context.getFilesDir();
		}

		if (!file.exists()) {
			file.mkdirs();
		}

		return file;

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static List<String> listStorageDirs(Context c) {

		List<String> drives = new ArrayList<String>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			File[] dirs = c.getExternalFilesDirs(null);
			// Numbering counts only non-null entries, so an unavailable volume leaves no gap in
			// the labels; each label shows the parent of the app's files directory.
			int i = 0;
			for (File dir : dirs) {
				if (dir != null) {
					drives.add(String.format("Drive %s: %s", i++, dir.getParent()));
				}
			}
		} else {
			File dir = c.getExternalFilesDir(null);
			if (dir == null)
				dir = c.getFilesDir();

			drives.add(String.format("Drive %s: %s", 0, dir.getParent()));
		}

		return drives;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static File getExternalFilesRoot(Context context) {

		File file;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The preference picks an index into the per-volume directory array; a null entry,
			// such as an unmounted volume, falls back to internal storage below.
			file = context.getExternalFilesDirs(null)[new Preferences(context)
					.getDrivePosition()];
		} else {
			file = context.getExternalFilesDir(null);
		}

		if (file == null) {
			file = context.getFilesDir();
		}

		return file;

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static File getExternalCacheRoot(Context context) {

		File file;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			file = context.getExternalCacheDirs()[new Preferences(context)
					.getDrivePosition()];

		} else {

			file = context.getExternalCacheDir();

		}

		if (file == null) {
			file = context.getCacheDir();
		}

		return file;

	}

	public static void trimCache(Context context) {
		deleteStale(context, DateUtils.DAY_IN_MILLIS);
	}

	/**
	 * Example: a url whose hashCode is -12345 maps to "-12345.urlimage"; the key depends only on
	 * the url string.
	 */
	public static String cacheKey(String uri) {
		return String.valueOf(uri.hashCode()) + ".urlimage";
	}

	// Runs at most once per process.
	public static void deleteStale(Context context, long expiration) {
		if (!trimmed) {
			// Set before scanning, so a failure part way through is not retried on a later call.
			trimmed = true;
			try {
				String[] names = FileCache.getCacheRoot(context).list();
				if (names != null) {
					for (String name : names) {
						if (name.endsWith(".urlimage")) {
							File f = FileCache.getCacheFile(context, name);
							// With an expiration of one day, a file last modified 25 hours ago is
							// deleted and one modified 23 hours ago stays.
							if (System.currentTimeMillis() > f.lastModified()
									+ expiration) {
								f.delete();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes only the direct entries of the files root; subdirectories that are not empty remain,
	 * since File.delete removes only empty directories.
	 */
	public static void clearFiles(Context context) {

		try {

			String[] files = FileCache.getFilesRoot(context).list();
			if (files != null) {
				for (String file : files) {
					File f = new File(FileCache.getFilesRoot(context), file);
					f.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A missing file counts as expired; otherwise it expires once its age exceeds expiration, e.g.
	 * a file 2000 ms old with expiration 1000 returns true.
	 */
	public static boolean isExpired(File file, long expiration) {
		if (!file.exists()
				|| System.currentTimeMillis() - file.lastModified() > expiration) {
			return true;
		}
		return false;
	}

	public static File getFile(Context context, String parentDir,
			String filename) {

		File dir = FileCache.getFilesRoot(context);
		String s = dir.getAbsolutePath() + File.separator + parentDir;
		dir = new File(s);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return new File(dir, filename);

	}

	/**
	 * Returns null when a directory on the path is missing and create is false; with create true
	 * both the parent folder and the MD5-named folder are made.
	 */
	public static File getDir(Context context, String parentDir,
			String mangaName, boolean create) {

		File f = null;

		File dir = FileCache.getFilesRoot(context);
		String s = dir.getAbsolutePath() + File.separator + parentDir;
		dir = new File(s);
		if (dir.exists() || create) {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String mangaMd5 = StringUtil.md5Hex(mangaName);
			dir = new File(dir.getAbsolutePath() + File.separator + mangaMd5);

			if (dir.exists() || create) {

				if (!dir.exists()) {
					dir.mkdirs();
				}

				f = dir;
			}
		}

		return f;

	}

	public static File getCacheRoot(Context context) {

		File cacheDir;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))

			cacheDir = getExternalCacheRoot(context);
		else
			cacheDir = context.getCacheDir();

		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return cacheDir;
	}

	public static File getCacheFile(Context context, String filepath) {

		File cacheDir;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))

			cacheDir = getExternalCacheRoot(context);
		else
			cacheDir = context.getCacheDir();

		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return new File(cacheDir, filepath);
	}

	public static void clearDir(Context context, String parent) {

		File dir = FileCache.getFilesRoot(context);
		String s = dir.getAbsolutePath() + File.separator + parent;
		dir = new File(s);
		deleteRecursive(dir, false);

	}

	public static void deleteFile(Context context, String parent,
			String mangaName) {

		File dir = FileCache.getFilesRoot(context);
		String s = dir.getAbsolutePath() + File.separator + parent;
		dir = new File(s);
		String md5 = StringUtil.md5Hex(mangaName);
		File f = new File(dir.getAbsolutePath() + File.separator + md5);
		deleteRecursive(f, true);

	}

	/**
	 * With deleteSelf false, only direct files and empty subdirectories are removed and deeper
	 * contents stay; with true, it recurses into subdirectories first so each one is empty when
	 * deleted.
	 */
	public static void deleteRecursive(File file, boolean deleteSelf) {

		if (file.exists()) {
			File[] files = file.listFiles();

			if (files == null)
				return;

			for (int i = 0; i < files.length; ++i) {
				if (files[i].isDirectory() && deleteSelf) {
					deleteRecursive(files[i], deleteSelf);
				} else {
					files[i].delete();
				}
			}
		}
		// Only with deleteSelf; it succeeds only once the directory is empty.
		if (deleteSelf)
			file.delete();
	}

	public static void copyFile(File from, File to) throws IOException {
		try (InputStream in = new FileInputStream(from);
				OutputStream out = new FileOutputStream(to)) {

			// Copies in 1 KB chunks until read returns -1; try-with-resources closes both streams
			// even on failure, and an existing target is overwritten.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

}
