/*
 * Holds one manga's descriptive details and caches them on disk with Java serialization, in a file
 * named MANGA_INFO at the location FileCache gives for the manga name. save writes the object,
 * load reads it back, and isExpried uses the file's modification time to tell whether it is old
 * enough to refresh. save and load swallow every exception, so a failed load shows up only as
 * null.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MangaItem implements Serializable {

	/**
	 * A fixed value keeps files written earlier readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private int status; // 0 - Ongoing, otherwise Completed
	private String image;
	private String des;
	private String author;
	private String url;
	private String categories;
	private int rank;

	public String getName() {
		return name;
	}

	/**
	 * Returns an empty string when context is null, because both labels come from string
	 * resources.
	 */
	public String getStatus(Context context) {
		if (context == null)
			return "";
		if (status == 0)
			return context.getString(R.string.ongoing);
		else
			return context.getString(R.string.completed);
	}

	public String getImage() {
		return image;
	}

	public String getDes() {
		return des;
	}

	public String getAuthor() {
		return author;
	}

	public String getCategories() {
		return categories;
	}

	public void save(Context context, String MangaName) {
		try (FileOutputStream fileOutput = new FileOutputStream(
					FileCache.getFile(context, MangaName, "MANGA_INFO"))) {
			ObjectOutputStream objectOutput = new ObjectOutputStream(
					fileOutput);
			objectOutput.writeObject(this);
			objectOutput.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Example: a file modified 3,000 ms ago with ExprieledMills of 2,000 is expired, since 3,000
	 * >= 2,000. A missing file also counts as expired.
	 */
	public static boolean isExpried(Context context, String MangaName,
			long ExprieledMills) {
		File file = FileCache.getFile(context, MangaName, "MANGA_INFO");
		if (file.exists() == false)
			return true;

		if (System.currentTimeMillis() - file.lastModified() >= ExprieledMills)
			return true;

		return false;
	}

	/**
	 * Returns null for a missing file, unreadable data or a class mismatch.
	 */
	public static MangaItem load(Context context, String MangaName) {
		MangaItem mangaItem = null;
		try (FileInputStream fileInput = new FileInputStream(
					FileCache.getFile(context, MangaName, "MANGA_INFO"))) {
			ObjectInputStream objectInput = new ObjectInputStream(fileInput);
			mangaItem = (MangaItem) objectInput.readObject();
			objectInput.close();
		} catch (Exception e) {

		}
		return mangaItem;
	}

}
