/*
 * Stores favorites with the same fields as MangaFavorite, but the row key is a generated id. As a
 * result mid is an indexed, non-unique column, and an entry is identified by its mid and msid
 * pair. Static helpers pair OpenHelperManager.getHelper with releaseHelper in finally. Batched
 * writes swallow every exception, while reads and the delete print the stack trace. The list query
 * puts new entries first and then sorts by name, and the list save replaces the whole table in one
 * batch.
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

public class MangaFavoriteV2 {

	/**
	 * The database assigns this on create and ORMLite writes it back into the object; update finds
	 * rows by this value alone.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Indexed for lookups; the same mid can appear under several msid values.
	 */
	@DatabaseField(index = true)
	private int mid;

	@DatabaseField
	private int msid;

	@DatabaseField(index = true)
	private String name;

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

	public MangaFavoriteV2() {

	}

	public MangaFavoriteV2(int mid, int msid, String name, String msname,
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
	 * id is used both as the cache directory key and as the mid for the delete, so it must parse
	 * as an int.
	 */
	public static void unFavorite(Context context, String id, String msid) {
		FileCache.clearDir(context, id);
		delFromDatabase(context, id, msid);
	}

	/**
	 * Only reaches a row when mangaFav carries its generated id, i.e. it came from a query or was
	 * already passed to create. The row's other columns are overwritten from the object.
	 */
	public static void updateToDatabase(Context context,
			MangaFavoriteV2 mangaFav) {
		final MangaFavoriteV2 data = mangaFav;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			final Dao<MangaFavoriteV2, Integer> dao = helper
					.getFavoriteV2Dao();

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
	 * Integer.parseInt on either argument throws NumberFormatException for non-numeric text. That
	 * exception escapes the SQLException handler after finally releases the helper.
	 */
	public static MangaFavoriteV2 getFromDatabase(Context context, String mid,
			String msid) {
		MangaFavoriteV2 mangaFavorite = null;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<MangaFavoriteV2, Integer> dao = helper.getFavoriteV2Dao();
			QueryBuilder<MangaFavoriteV2, Integer> queryBuilder = dao
					.queryBuilder();
			// where.and(2) joins the last two eq clauses into mid = ? AND msid = ?.
			Where<MangaFavoriteV2, Integer> where = queryBuilder.where();
			where.eq("mid", Integer.parseInt(mid));
			where.eq("msid", Integer.parseInt(msid));
			where.and(2);

			// The pair is not unique, so this returns whichever match comes first, or null.
			mangaFavorite = queryBuilder.queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return mangaFavorite;
	}

	/**
	 * Deletes every row that matches both mid and msid, which can be more than one row.
	 */
	public static void delFromDatabase(Context context, String mid, String msid) {

		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<MangaFavoriteV2, Integer> dao = helper.getFavoriteV2Dao();

			DeleteBuilder<MangaFavoriteV2, Integer> deleteBuilder = dao
					.deleteBuilder();
			Where<MangaFavoriteV2, Integer> where = deleteBuilder.where();
			where.eq("mid", Integer.parseInt(mid));
			where.eq("msid", Integer.parseInt(msid));
			where.and(2);
			// Runs the DELETE built from the where clause above; a count of zero is not reported.
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public static List<MangaFavoriteV2> getFromDatabase(Context context) {

		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {

			Dao<MangaFavoriteV2, Integer> dao = helper.getFavoriteV2Dao();
			QueryBuilder<MangaFavoriteV2, Integer> query = dao.queryBuilder();
			query.orderBy("isNew", false).orderBy("name", true);

			return dao.query(query.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		return null;
	}

	/**
	 * Each call inserts a new row with a fresh id. Nothing prevents a second row for the same mid
	 * and msid.
	 */
	public static void saveToDatabase(Context context,
			final MangaFavoriteV2 mangaFav) {
		final MangaFavoriteV2 data = mangaFav;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			final Dao<MangaFavoriteV2, Integer> dao = helper
					.getFavoriteV2Dao();

			dao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws SQLException {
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
	 * Clears the table and re-creates every element of mangaFavs in one batch. Exceptions are
	 * swallowed, so a partly written table is not reported.
	 */
	public static void saveToDatabase(Context context,
			final List<MangaFavoriteV2> mangaFavs) {
		final List<MangaFavoriteV2> data = mangaFavs;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			final Dao<MangaFavoriteV2, Integer> dao = helper
					.getFavoriteV2Dao();

			dao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws SQLException {
					DeleteBuilder<MangaFavoriteV2, Integer> deleteBuilder = dao
							.deleteBuilder();
					dao.delete(deleteBuilder.prepare());

					for (MangaFavoriteV2 mangaFav : data) {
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
