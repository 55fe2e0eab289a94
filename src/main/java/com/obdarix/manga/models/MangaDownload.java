/*
 * Records downloaded chapters in an ORMLite table. saveToDatabase inserts one row, delFromDatabase
 * removes rows matching both path and mid, and getFromDatabase lists the rows for a mid. Each
 * method gets the shared helper and releases it in finally. Save errors are swallowed. Delete and
 * query errors are printed, and getFromDatabase then returns null.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * One row per downloaded chapter, saved under the manga id. MangaChapterList matches path against
 * chapter ids.
 */
public class MangaDownload {
	/**
	 * The key is generated, so nothing here stops two rows with the same mid and path;
	 * delFromDatabase would remove both.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	
	@DatabaseField
	private String mid;
	
	@DatabaseField
	private String path;
	
	/**
	 * ORMLite uses this no-argument constructor when it builds rows read back by getFromDatabase.
	 */
	MangaDownload() {		
	}
	
	public MangaDownload(String mid, String path) {
		this.mid = mid;
		this.path = path;
	}
	
	public String path() {
		return this.path;
	}
	
	public static void delFromDatabase(Context c, String mid, String path) {
		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		

		try {
            final Dao<MangaDownload, Integer> dao = helper.getMangaDownloadDao();
			DeleteBuilder<MangaDownload, Integer> deleteBuilder = 
															dao.deleteBuilder();
			
			Where<MangaDownload, Integer> where = deleteBuilder.where();
			where.eq("path", path).and().eq("mid", mid);
			deleteBuilder.delete();			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
            OpenHelperManager.releaseHelper();
		}
	}
	
	public static void saveToDatabase(Context c, final MangaDownload data) {
		
		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		
		try {
			final Dao<MangaDownload, Integer>dao = helper.getMangaDownloadDao();			

			// Runs the single create through callBatchTasks, and any failure is dropped by the
			// empty catch below.
			dao.callBatchTasks(new Callable<Void>() {
				 public Void call() throws SQLException { 
					dao.create(data);
					return null;
				 }
			});
		} catch (Exception e) {		
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
	
    public static List<MangaDownload> getFromDatabase(Context c, final String mid) {
        List<MangaDownload> list = null;

        DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);

        try {
            Dao<MangaDownload, Integer>dao = helper.getMangaDownloadDao();
            final QueryBuilder<MangaDownload, Integer> qb = dao.queryBuilder();
            // filter by mid
            Where<MangaDownload, Integer> where = qb.where();
            // The placeholder is bound after prepare, so mid reaches the query as an argument and
            // is not pasted into the SQL text.
            SelectArg sa = new SelectArg();
            where.eq("mid", sa);

            PreparedQuery<MangaDownload> pq = qb.prepare();
            sa.setValue(mid);
            list = dao.query(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }

        return list;
    }
}
