/*
 * Stores one cached JSON response per row, keyed by an int hash, with a creation time used for
 * expiry. Each static helper gets the shared ORMLite helper, runs one operation and releases the
 * helper in finally. Errors in saveToDatabase and updateToDatabase are swallowed. getFromDatabase
 * prints the error and returns null.
 */
package com.obdarix.manga.models;

import android.content.Context;

import com.galbevex.mangareeader.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class MangaCache {
	@DatabaseField
	private long time;
	
	@DatabaseField
	private String json;
	
	@DatabaseField(id = true)
	private int hashcode;
	
	/**
	 * ORMLite builds rows read from the table through this no-argument constructor.
	 */
	MangaCache() {				
	}
	
	public MangaCache(int hashcode, String json) {
		this.hashcode = hashcode;
		this.json = json;
		this.time = System.currentTimeMillis();
	}
	
	public void setJson(String j) {
		this.json = j;
	}
	
	public int hashcode() {
		return hashcode;
	}

	public String JSON() {
		return json;
	}
	
	public long time() {
		return time;
	}
	
	public boolean isExpired(long timeout) {
		//data expired
		if((System.currentTimeMillis()-this.time) > timeout)
			return true;
		return false;
	}
	
	public static void updateToDatabase(Context c, final MangaCache u) {
		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		
		try {
			final Dao<MangaCache, Integer>dao = helper.getMangaCacheDao();			

			dao.callBatchTasks(new Callable<Void>() {
				 public Void call() throws SQLException { 
					dao.update(u);
					return null;
				 }
			});
		} catch (Exception e) {		
		} finally {
			// Every getHelper call is paired with releaseHelper here, even when the DAO call
			// throws.
			OpenHelperManager.releaseHelper();
		}
	}
	
	public static void saveToDatabase(Context c, final MangaCache u) {
		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		
		try {
			final Dao<MangaCache, Integer>dao = helper.getMangaCacheDao();			

			dao.callBatchTasks(new Callable<Void>() {
				 public Void call() throws SQLException { 
					dao.create(u);
					return null;
				 }
			});
		} catch (Exception e) {		
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
	
	public static MangaCache getFromDatabase(Context c, int hashcode) {
		MangaCache mc = null;

		DatabaseHelper helper = OpenHelperManager.getHelper(c, DatabaseHelper.class);		

		try {
			// queryForId returns null when no row has this hash, which ListBase treats as a cache
			// miss.
			mc = helper.getMangaCacheDao().queryForId(hashcode);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
		
		return mc;
	}
}
