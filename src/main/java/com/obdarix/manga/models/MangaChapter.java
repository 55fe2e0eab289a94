/*
 * Holds a chapter's id, name and download flag. A chapter travels between components as a Parcel
 * and is stored per manga as one serialized list. save, load and isExpried all use the file that
 * FileCache gives for the mid and the key "MANGA_CHAPTERS". The Parcel carries only id and name,
 * so download reads false after unparceling, while Java serialization keeps all three fields.
 */
package com.obdarix.manga.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obdarix.manga.imagecache.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class MangaChapter implements Parcelable, Serializable {
	/**
	 * Serialized lists written by save stay readable by load only while this value and the field
	 * layout stay compatible.
	 */
	private static final long serialVersionUID = 6045811376877976177L;

	private String id;
	private String name;
	private boolean download;

	public String getID() {
		return id;
	}

	public String getNAME() {
		return name;
	}
	
	public boolean isDownload() {
		return download;
	}

	// ///////////////////////////////////////////////////////////////////
	// Parcel
	public int describeContents() {
		return 0;
	}

	/**
	 * Only id and name are written. The order must match the Parcel constructor, which reads them
	 * back.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<MangaChapter> CREATOR = new Parcelable.Creator<MangaChapter>() {
		public MangaChapter createFromParcel(Parcel in) {
			return new MangaChapter(in);
		}

		public MangaChapter[] newArray(int size) {
			return new MangaChapter[size];
		}
	};

	public MangaChapter() {
	}
	
	public void setDownload(boolean b) {
		download = b;
	}
	
	/**
	 * Reads in the same order writeToParcel wrote, and download keeps its default of false.
	 */
	public MangaChapter(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
	}
	
	public static void save(Context c, String mid, List<MangaChapter> data) {
		// Write failures are swallowed, and the caller gets no signal that nothing was stored.
		try (FileOutputStream fos = new FileOutputStream(FileCache.getFile(c, mid, "MANGA_CHAPTERS"))) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.close();
		} catch (Exception e) {
		}
	}
	
	public static boolean isExpried(Context c, String mid, long timeout) {
		File f = FileCache.getFile(c, mid, "MANGA_CHAPTERS");
		// With a one-hour timeout, a file modified 30 minutes ago is fresh. A missing file, or one
		// modified two hours ago, counts as expired.
		if(f.exists() && (System.currentTimeMillis()-f.lastModified()) < timeout)
			return false;
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public static List<MangaChapter> load(Context c, String mid) {
		List<MangaChapter> data = null;
		
		// Any failure, such as a missing file or content of another type, makes load return null.
		try (FileInputStream fis = new FileInputStream(FileCache.getFile(c, mid, "MANGA_CHAPTERS"))) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			data= (List<MangaChapter>)ois.readObject();
			ois.close();
		} catch (Exception e) {
			data = null;
		}
		
		return data;
	}
}
