/*
 * Shows one source's catalogue through a raw cursor from an ORMLite query. Two Filter objects
 * share the search, category and sort fields. Each filter stores its constraint in one field, then
 * runs query() again with all three on the filter's worker thread, and publishResults swaps the
 * new cursor in on the UI thread. getItem maps the cursor's current row back to a MangaData
 * through the helper's DAO.
 */
package com.obdarix.manga.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galbevex.mangareeader.DatabaseHelper;
import com.galbevex.mangareeader.R;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obdarix.manga.models.MangaData;

import java.sql.SQLException;

/**
 * Rows of one source's catalogue from the database cursor. The search text, the chosen category
 * indexes and the sort order are combined into each new query.
 */
public class MangaAdapter extends CursorAdapter {
	private final Context context;
	private final int msid;
	/**
	 * Held for the adapter's life: the cursor reads from the helper's database, which closes when
	 * the last helper is released.
	 */
	private final DatabaseHelper helper;
	private String search = null;
	/**
	 * Null means all categories; the category filter sets this to its split constraint.
	 */
	private String[] categories = null;
	/**
	 * Starts false, so until setSortOrder(0) is called, queries sort by rank.
	 */
	private boolean byName = false;
	private final Filter searchFilter = new QueryFilter(false);
	private final Filter categoryFilter = new QueryFilter(true);

	public MangaAdapter(Context context, int msid) {
		// No cursor yet, and flags 0, so the adapter doesn't watch the cursor for changes; new
		// rows arrive only through changeCursor.
		super(context, null, 0);
		this.context = context;
		this.msid = msid;
		this.helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		changeCursor(query());
	}

	private Cursor query() {
		AndroidDatabaseResults res = MangaData.getFromDatabase(context, msid, search, categories, byName);
		// A null result gives a null cursor, which the adapter shows as no rows.
		return res == null ? null : res.getRawCursor();
	}

	/**
	 * 0 sorts by name, 1 by rank; applies with the next filtering.
	 */
	public void setSortOrder(int order) {
		// Any value other than 0 sorts by rank.
		byName = (order == 0);
	}

	/**
	 * Filters by name or author.
	 */
	@Override
	public Filter getFilter() {
		return searchFilter;
	}

	/**
	 * Filters by comma-separated category indexes; an empty string shows all.
	 */
	public Filter getCategoryFilter() {
		return categoryFilter;
	}

	@Override
	public MangaData getItem(int position) {
		// super.getItem moves the cursor to the position and returns it, so the mapping below
		// reads that row.
		Cursor cursor = (Cursor) super.getItem(position);
		try {
			// Returns null both for a missing cursor and for a failed mapping, so callers must
			// check.
			return cursor == null ? null : helper.getMangaDataDao().mapSelectStarRow(new AndroidDatabaseResults(cursor, null));
		} catch (SQLException e) {
			return null;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_manga, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.txtName)).setText(cursor.getString(cursor.getColumnIndex("name")));
		((TextView) view.findViewById(R.id.txtAuthor)).setText(cursor.getString(cursor.getColumnIndex("author")));
	}

	/**
	 * Takes the search text or the category list as its constraint and runs the query again.
	 */
	private class QueryFilter extends Filter {
		private final boolean isCategories;

		QueryFilter(boolean isCategories) {
			this.isCategories = isCategories;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// A null constraint counts as empty text, which for categories removes the filter.
			String text = constraint == null ? "" : constraint.toString();
			if (isCategories) {
				// Example: "2,5" becomes {"2", "5"}, with no trimming of the parts.
				categories = text.length() == 0 ? null : text.split(",");
			} else {
				search = text;
			}
			FilterResults results = new FilterResults();
			// The fields written above stay set, so a later search keeps the chosen categories and
			// the other way round.
			results.values = query();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// changeCursor also closes the cursor it replaces.
			changeCursor((Cursor) results.values);
		}
	}
}
