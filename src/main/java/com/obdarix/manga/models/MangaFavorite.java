/*
 * Stores favorite manga entries through ORMLite, with one row per mid because mid is the primary
 * key. Each static helper gets the shared DatabaseHelper from OpenHelperManager.getHelper and
 * releases it in a finally block, so every acquire is paired with a release even when a query
 * throws. Writes run inside callBatchTasks and swallow all their exceptions, so callers get no
 * sign that a write failed. Reads and the delete print the stack trace instead, and the reads then
 * return null. unFavorite clears the entry's cache directory before it deletes the row.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.DatabaseHelper;
import com.obdarix.manga.imagecache.FileCache;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class MangaFavorite {

	/**
	 * Primary key: create fails for a mid that already exists, and update and deleteById find the
	 * row by this value.
	 */
	@DatabaseField(id = true)
	private int mid;

	@DatabaseField
	private int msid;

	@DatabaseField(index = true)
	private String name;

	/**
	 * The list query sorts on this column so that new entries come first.
	 */
	@DatabaseField
	private boolean isNew;

	@DatabaseField
	private String imgPath;

	@DatabaseField
	private String idurl;

	@DatabaseField
	private int numberChapter;

	@DatabaseField
	private String MSNAME;

	@DatabaseField
	private String categories;

	public int numChapters() {
		return numberChapter;
	}

	public void numChapters(int n) {
		numberChapter = n;
	}

	public int getMSID() {
		return msid;
	}

	public int getMID() {
		return mid;
	}

	public String getCategories() {
		return categories;
	}

	public String getImage() {
		return imgPath;
	}

	public String Title() {
		return name;
	}

	public String MSNAME() {
		return MSNAME;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setOld() {
		isNew = false;
	}

	public void setNew() {
		isNew = true;
	}

	public String getIDurl() {
		return idurl;
	}

	public MangaFavorite() {

	}

	/**
	 * msname is stored in MSNAME and numChap in numberChapter; every other argument goes to the
	 * field of the same name.
	 */
	public MangaFavorite(int mid, int msid, String name, String msname,
			String categories, boolean isnew, String imgPath, String idurl,
			int numChap) {

		this.mid = mid;
		this.msid = msid;
		this.name = name;
		this.isNew = isnew;
		this.imgPath = imgPath;
		this.idurl = idurl;
		numberChapter = numChap;
		MSNAME = msname;
		this.categories = categories;
	}

	/**
	 * FavoriteID must parse as an int for the delete. The cache directory is cleared first, so it
	 * is gone even if the parse or the delete then fails.
	 */
	public static void unFavorite(Context context, String FavoriteID) {
		FileCache.clearDir(context, FavoriteID);
		delFromDatabase(context, FavoriteID);
	}

	/**
	 * Updates the row whose mid equals mngFav's mid. If no such row exists, nothing changes and
	 * nothing is inserted.
	 */
	public static void updateToDatabase(Context context, MangaFavorite mngFav) {
		final MangaFavorite data = mngFav;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			final Dao<MangaFavorite, Integer> dao = helper.getFavoriteDao();

			dao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws SQLException {
					dao.update(data);
					return null;
				}
			});

		} catch (SQLException e) {
		} catch (Exception e) {
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Both strings go through Integer.parseInt. Non-numeric text throws NumberFormatException,
	 * which the SQLException handler does not catch, though finally still releases the helper.
	 */
	public static MangaFavorite getFromDatabase(Context context, String mid,
			String msid) {
		MangaFavorite mangaFavorite = null;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<MangaFavorite, Integer> dao = helper.getFavoriteDao();
			QueryBuilder<MangaFavorite, Integer> queryBuilder = dao
					.queryBuilder();
			// where.and(2) joins the two eq clauses before it, which gives mid = ? AND msid = ?.
			Where<MangaFavorite, Integer> where = queryBuilder.where();
			where.eq("mid", Integer.parseInt(mid));
			where.eq("msid", Integer.parseInt(msid));
			where.and(2);

			// Returns null when nothing matches. Because mid is the key, there is at most one
			// match.
			mangaFavorite = queryBuilder.queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return mangaFavorite;
	}

	public static void delFromDatabase(Context context, String FavoriteID) {

		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<MangaFavorite, Integer> dao = helper.getFavoriteDao();
			// An id with no row deletes nothing and raises no error.
			dao.deleteById(Integer.parseInt(FavoriteID));
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * New entries come first (isNew descending), then entries sorted by name ascending. On
	 * SQLException this returns null, not an empty list.
	 */
	public static List<MangaFavorite> getFromDatabase(Context context) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<MangaFavorite, Integer> dao = helper.getFavoriteDao();
			QueryBuilder<MangaFavorite, Integer> query = dao.queryBuilder();
			query.orderBy("isNew", false).orderBy("name", true);
			return dao.query(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return null;
	}

	public static void saveToDatabase(Context context,
			final MangaFavorite mngFav) {
		final MangaFavorite data = mngFav;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			final Dao<MangaFavorite, Integer> dao = helper.getFavoriteDao();

			dao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws SQLException {
					// A duplicate mid makes create throw, and the empty catch below swallows it.
					dao.create(data);
					return null;
				}
			});

		} catch (SQLException e) {
		} catch (Exception e) {
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Replaces the whole table with mngList inside one batch: it deletes all rows, then inserts
	 * each item in list order.
	 */
	public static void saveToDatabase(Context context,
			final List<MangaFavorite> mngList) {
		final List<MangaFavorite> data = mngList;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			final Dao<MangaFavorite, Integer> dao = helper.getFavoriteDao();

			dao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws SQLException {
					DeleteBuilder<MangaFavorite, Integer> deleteBuilder = dao
							.deleteBuilder();
					// A deleteBuilder with no where clause matches every row.
					dao.delete(deleteBuilder.prepare());

					// If two items share a mid, the second create throws, the remaining items are
					// not inserted, and the outer catch swallows the exception.
					for (MangaFavorite mangaFav : data) {
						dao.create(mangaFav);
					}

					return null;
				}
			});

		} catch (SQLException e) {
		} catch (Exception e) {
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
}
