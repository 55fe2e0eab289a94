/*
 * Maps a manga catalog row to an ORMLite table whose rows are grouped by msid. isCacheManga counts
 * the rows for an msid. getFromDatabase builds a filtered, sorted query and returns the raw
 * results. saveToDatabase inserts or updates a list over one thread connection, and
 * deleteToDatabase removes every row for an msid. Each static method gets the shared helper and
 * releases it in finally.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.DatabaseHelper;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class MangaData {

	/**
	 * These column names are shared by the field annotations and the query builders, so renaming
	 * one keeps both in step.
	 */
	private static final String NAME_FIELD_NAME = "name";
	private static final String MSID_FIELD_NAME = "msid";
	private static final String MID_FIELD_NAME = "mid";
	private static final String AUTHOR_FILED_NAME = "author";
	private static final String RANK_FILED_NAME = "rank";
	private static final String CAT_FILED_NAME = "categories";

	/* Field */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField(columnName = NAME_FIELD_NAME, index = true)
	private String name;

	@DatabaseField(columnName = MID_FIELD_NAME, index = true)
	private int mid;

	@DatabaseField
	private int status;

	@DatabaseField(columnName = MSID_FIELD_NAME, index = true)
	private int msid;

	@DatabaseField(columnName = AUTHOR_FILED_NAME, index = true)
	private String author;

	@DatabaseField(columnName = CAT_FILED_NAME, index = true)
	private String categories;

	@DatabaseField(columnName = RANK_FILED_NAME)
	private int rank;

	@DatabaseField
	private String url;

	// ///////////////////////////////////////////////////////////////
	// Static
	//
	public static boolean isCacheManga(Context c, int msid) {
		// Stays false when the count query throws, so an error reads as "nothing cached".
		boolean is = false;
		
		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		

		try {
			QueryBuilder<MangaData, Integer> queryBuilder = helper.getMangaDataDao().queryBuilder();
			// filter by msid
			queryBuilder.where().eq(MSID_FIELD_NAME, msid);				

			is = (queryBuilder.countOf() != 0);
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return is;
	}	
	
	public static AndroidDatabaseResults getFromDatabase(Context c, int msid, String filter, String[] cats, boolean isName) {
		AndroidDatabaseResults res = null;

		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		

		try {
			Dao<MangaData, Integer>dao = helper.getMangaDataDao();
			QueryBuilder<MangaData, Integer> queryBuilder = dao.queryBuilder();
			
			// ORMLite's Where keeps clauses on a stack, and or(n) or and(n) fold the last n into
			// one. With filter "one" and cats {"a","b"}, the stack becomes msid = ?, then (author
			// LIKE OR name LIKE), then (two category LIKEs ANDed by and(2)). and(3) then joins all
			// three. With no filter and no cats, only the msid clause remains and no and() is
			// called.
			Where<MangaData, Integer> where = queryBuilder.where();
			where.eq(MSID_FIELD_NAME, msid);

			// filter by name, author
			int filterCount = 0;
			if (filter != null && filter.length() > 0) {
				// The surrounding % make a substring match on author or name. SelectArg passes the
				// pattern as a bound argument rather than splicing it into the SQL.
				String sfm = "%"+filter+"%";
				
				SelectArg sfa = new SelectArg(sfm);
				SelectArg sfn = new SelectArg(sfm);
				
				where.like(AUTHOR_FILED_NAME, sfa);
				where.like(NAME_FIELD_NAME, sfn);
				where.or(2);

				filterCount+=1;
			}

			// Filter by categories
			if (cats != null && cats.length > 0) {
				for (String e : cats) {
					where.like(CAT_FILED_NAME, "%" + "," + e + "," + "%");
				}

				if (cats.length > 1)
					where.and(cats.length);
				
				filterCount+=1;
			}

			if (filterCount > 0) {
				where.and(filterCount+1);
			}

			// ORDER BY
			if (isName) {
				// Both orderings are ascending.
				queryBuilder.orderBy(NAME_FIELD_NAME, true);
			} else {
				queryBuilder.orderBy(RANK_FILED_NAME, true);
			}

			// Returns the raw Android results behind the iterator, so the caller reads rows from
			// them directly. The value is null when building or running the query throws.
			res = (AndroidDatabaseResults) dao.iterator(queryBuilder.prepare()).getRawResults();			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}

		return res;
	}

	public static void saveToDatabase(Context context, final List<MangaData> list) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		Savepoint savePoint = null;
		
		try {
			Dao<MangaData, Integer> dao = helper.getMangaDataDao();
			DatabaseConnection conn = dao.startThreadConnection();
            
            try {
                // Insert errors are caught per row inside doInsert, so this block normally reaches
                // commit, and the rows that succeeded are kept.
                savePoint = conn.setSavePoint(null);
                doInsert(list, dao);
            } finally {
                // The commit runs in finally, so the rows written before any exception are
                // committed and the thread connection is always ended.
                conn.commit(savePoint);
                dao.endThreadConnection(conn);
            }
		} catch (Exception e) {
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Removes every row with this msid; exceptions are ignored.
	 */
	public static void deleteToDatabase(Context c, int msid) {
		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		

		try {
			Dao<MangaData, Integer> dao = helper.getMangaDataDao();
			DeleteBuilder<MangaData, Integer> deleteBuilder = 
															dao.deleteBuilder();
			
			Where<MangaData, Integer> where = deleteBuilder.where();
			where.eq(MSID_FIELD_NAME, msid);			
			
			deleteBuilder.delete();			
		} catch (Exception e) {
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	private static void doInsert(final List<MangaData> list, final Dao<MangaData, Integer> dao) {
		for (final MangaData e : list) {
			// Null entries are skipped, and a row whose createOrUpdate fails is logged and skipped
			// without stopping the loop.
			if(e != null) {	
				try {
					dao.createOrUpdate(e);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
		}		
	}
	
	// ///////////////////////////////////////////////////////////////
	// Getter
	//
	public int status() {
		return status;
	}

	public int rank() {
		return rank;
	}

	public String get_Name() {
		return name;
	}

	public String get_Author() {
		return author;
	}

	public int getMID() {
		return mid;
	}

	public String getURL() {
		return url;
	}

	public String getCategories() {
		return categories;
	}
}
