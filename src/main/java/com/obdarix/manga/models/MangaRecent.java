/*
 * Records the last reading position, a chapter index and an image index, for each manga identified
 * by msid and mid in an ORMLite table. save looks up the row for the pair and updates it, or
 * creates one if none exists; get returns that row. Every write goes through setRecent, which
 * stamps last_update with the current time. Both static methods release the database helper in
 * finally and swallow all exceptions.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

public class MangaRecent {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int chapter_pos;

	@DatabaseField
	private int img_pos;

	@DatabaseField(index = true)
	private int msid;

	@DatabaseField(index = true)
	private int mid;

	/**
	 * Milliseconds from System.currentTimeMillis, stored as a long column.
	 */
	@DatabaseField(dataType = DataType.LONG)
	private long last_update;

	public int getChapter_pos() {
		return chapter_pos;
	}

	public int getImg_pos() {
		return img_pos;
	}

	public int getMID() {
		return mid;
	}

	public int getMSID() {
		return msid;
	}

	/**
	 * Leaves msid and mid as they are; save uses this overload to update an existing row.
	 */
	public void setRecent(int chapter_pos, int img_pos) {
		this.chapter_pos = chapter_pos;
		this.img_pos = img_pos;
		last_update = System.currentTimeMillis();
	}

	/**
	 * Also sets the lookup pair, for a row that is about to be created.
	 */
	public void setRecent(int msid, int mid, int chapter_pos, int img_pos) {
		this.msid = msid;
		this.mid = mid;
		this.chapter_pos = chapter_pos;
		this.img_pos = img_pos;
		last_update = System.currentTimeMillis();
	}

	/**
	 * Returns null when no row matches or when any exception occurs.
	 */
	public static MangaRecent get(Context context, int msid, int mid) {
		MangaRecent result = null;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {

			Dao<MangaRecent, Integer> dao = helper.getRecentDao();
			QueryBuilder<MangaRecent, Integer> query = dao.queryBuilder();
			// eq, and, eq builds msid = ? AND mid = ?.
			query.where().eq("msid", msid).and().eq("mid", mid);
			result = query.queryForFirst();
			System.out.println("imgPos:" + result.getImg_pos());

			return result;
		} catch (Exception e) {

		} finally {
			OpenHelperManager.releaseHelper();
		}
		return result;
	}

	public static void save(Context context, final int msid, final int mid,
			final int chapter_pos, final int img_pos) {

		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {

			final Dao<MangaRecent, Integer> dao = helper.getRecentDao();
			QueryBuilder<MangaRecent, Integer> query = dao.queryBuilder();
			query.where().eq("msid", msid).and().eq("mid", mid);
			MangaRecent result = query.queryForFirst();
			// When a row exists it is updated in place, so repeated saves for a pair reuse that
			// row; otherwise create assigns a new generated id.
			if (result != null) {
				result.setRecent(chapter_pos, img_pos);
				dao.update(result);
			} else {
				MangaRecent result2 = new MangaRecent();
				result2.setRecent(msid, mid, chapter_pos, img_pos);
				dao.create(result2);
			}

		} catch (Exception e) {

		} finally {
			OpenHelperManager.releaseHelper();
		}

	}

}
