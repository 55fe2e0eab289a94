/*
 * Opens the app's SQLite database through OrmLite and hands out DAOs for six manga entity tables.
 * On first creation every class in entityClasses gets a table, and an upgrade leaves the schema
 * unchanged. Each getter creates its DAO on first use and keeps it in a field. close() clears all
 * of these fields, so a getter called after close fetches a new DAO.
 */
package com.galbevex.mangareeader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdarix.manga.models.MangaCache;
import com.obdarix.manga.models.MangaData;
import com.obdarix.manga.models.MangaDownload;
import com.obdarix.manga.models.MangaFavorite;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.models.MangaRecent;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * onCreate creates a table for each class listed here, so an entity left out of this array has
	 * no table in a freshly created database.
	 */
	private static final Class<?>[] entityClasses = new Class[] {
		MangaFavorite.class, MangaFavoriteV2.class, MangaDownload.class, MangaCache.class, MangaData.class, MangaRecent.class
	};
	
	private Dao<MangaRecent, Integer> recentDao = null;
	private Dao<MangaFavorite, Integer> favoriteDao = null;
	private Dao<MangaFavoriteV2, Integer> favoriteV2Dao = null;
	private Dao<MangaDownload, Integer> downloadDao = null;
	private Dao<MangaCache, Integer> cacheDao = null;
	private Dao<MangaData, Integer> dataDao = null;
	private RuntimeExceptionDao<MangaData, Integer> dataRuntimeDao = null;
	
	private Context context;
	
	public DatabaseHelper(Context context) {
		// Database file name and schema version 12. A higher version triggers onUpgrade, which
		// does nothing, so an existing database keeps its old tables.
		super(context, "MANGAREADER.db", null, 12);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource cs) {
		try {
			for(Class<?> entity : entityClasses) {
				TableUtils.createTable(cs, entity);
			}
			
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrowing as unchecked lets the failure escape onCreate instead of going on to
			// create the remaining tables.
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// No schema migration is performed.
	}
	
	/**
	 * Fetched on the first call and reused after that. The other DAO getters below follow the same
	 * pattern.
	 */
	public Dao<MangaRecent, Integer> getRecentDao() throws SQLException {
		if(recentDao == null) {
			recentDao = getDao(MangaRecent.class);
		}
		return recentDao;
	}
	
	public Dao<MangaFavorite, Integer> getFavoriteDao() throws SQLException {
		if(favoriteDao == null) {
			favoriteDao = getDao(MangaFavorite.class);
		}
		return favoriteDao;
	}
	
	public Dao<MangaFavoriteV2, Integer> getFavoriteV2Dao() throws SQLException {
		if(favoriteV2Dao == null) {
			favoriteV2Dao = getDao(MangaFavoriteV2.class);
		}
		return favoriteV2Dao;
	}
	
	public Dao<MangaDownload, Integer> getMangaDownloadDao() throws SQLException {
		if(downloadDao == null) {
			downloadDao = getDao(MangaDownload.class);
		}
		return downloadDao;
	}
	
	public Dao<MangaCache, Integer> getMangaCacheDao() throws SQLException {
		if(cacheDao == null) {
			cacheDao = getDao(MangaCache.class);
		}
		return cacheDao;
	}
	
	public Dao<MangaData, Integer> getMangaDataDao() throws SQLException {
		if(dataDao == null) {
			dataDao = getDao(MangaData.class);
		}
		return dataDao;
	}
	
	/**
	 * Uses the same MangaData table as getMangaDataDao, but OrmLite's wrapper turns SQL errors
	 * into runtime exceptions, so callers need no checked SQLException.
	 */
	public RuntimeExceptionDao<MangaData, Integer> getDataRuntimeDao() {
		if(dataRuntimeDao == null) {
			dataRuntimeDao = getRuntimeExceptionDao(MangaData.class);
		}
		return dataRuntimeDao;
	}
	
	@Override
	public void close() {
		// Dropping the cached DAOs before super.close() makes the getters fetch fresh ones if the
		// helper is used again.
		favoriteDao = null;
		favoriteV2Dao = null;
		downloadDao = null;
		cacheDao = null;
		dataDao = null;
		dataRuntimeDao = null;
		recentDao = null;
		super.close();
	}
}
