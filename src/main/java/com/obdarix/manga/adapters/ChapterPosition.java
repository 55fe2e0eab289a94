/*
 * Adapts a chapter list for an IndexableListView and runs its multi-select mode. Selected
 * positions are held as Longs in one sorted set, which getView reads to tint rows and which
 * callers read through getSelectedPositions when an action fires. Plain taps go to an outside
 * listener. Once a long press opens the action mode, taps toggle selection until the set empties
 * or an action ends the mode, and ending the mode clears the set.
 */
package com.obdarix.manga.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.ui.IndexableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Chapter rows with a downloaded mark. A long press starts an action mode in which taps select
 * chapters, and its Download and Delete items go to the ChapterActionListener. Sections of ten
 * rows feed the list's index.
 */
public class ChapterPosition extends BaseAdapter implements SectionIndexer, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ActionMode.Callback {
	/**
	 * Rows per index section; getSections labels each section with the 1-based number of its first
	 * row.
	 */
	private static final int SECTION_SIZE = 10;
	private static final int ITEM_DOWNLOAD = 1;
	private static final int ITEM_DELETE = 2;

	private final List<MangaChapter> chapters;
	private final Context context;
	/**
	 * A TreeSet keeps positions ascending, so callers that iterate it visit chapters in list
	 * order. Keys are Long, so every lookup boxes a long, never an int.
	 */
	private final Set<Long> selected = new TreeSet<Long>();
	/**
	 * Non-null exactly while the action mode is open; onItemClick checks it to choose between
	 * toggling and forwarding.
	 */
	private ActionMode actionMode;
	private AdapterView.OnItemClickListener itemClickListener;
	private ChapterActionListener actionListener;

	/**
	 * The list is kept, not copied, so marks set on it show after notifyDataSetChanged. Nothing is
	 * restored from savedState; mangaId and msId are not needed for the rows.
	 */
	public ChapterPosition(Bundle savedState, List<MangaChapter> chapters, Context context, String mangaId, String msId) {
		this.chapters = chapters;
		this.context = context;
	}

	/**
	 * Sets this object as the adapter and as both click listeners; without this call a long press
	 * doesn't start selection.
	 */
	public void attachListView(IndexableListView listView) {
		listView.setAdapter(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Receives taps made while no action mode is open.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setChapterActionListener(ChapterActionListener listener) {
		this.actionListener = listener;
	}

	public Set<Long> getSelectedPositions() {
		// Returns the live set, not a copy, and it empties when the action mode is destroyed.
		return selected;
	}

	public ArrayList<MangaChapter> getChapterArray() {
		// A copy: adding or removing entries in it leaves the adapter's rows alone.
		return new ArrayList<MangaChapter>(chapters);
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public MangaChapter getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
		MangaChapter chapter = chapters.get(position);
		((TextView) v.findViewById(R.id.txtName)).setText(chapter.getNAME());
		v.findViewById(R.id.txtDownloaded).setVisibility(chapter.isDownload() ? View.VISIBLE : View.GONE);
		// Positions are cast to long because the set holds Longs, and a boxed Integer would never
		// match.
		v.setBackgroundColor(selected.contains((long) position) ? 0xFF1E5F8C : Color.TRANSPARENT);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionMode != null) {
			toggle(position);
		} else if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionMode == null) {
			// The context must be a SherlockFragmentActivity or the cast throws. A long press
			// while the mode is already open only toggles the row.
			actionMode = ((SherlockFragmentActivity) context).startActionMode(this);
		}
		toggle(position);
		return true;
	}

	private void toggle(int position) {
		// remove returns false when the position wasn't selected, so one call both clears a
		// selection and detects when one must be added.
		if (!selected.remove((long) position)) {
			selected.add((long) position);
		}
		if (selected.isEmpty()) {
			// Deselecting the last chapter closes the mode, and onDestroyActionMode then resets
			// actionMode and the set.
			actionMode.finish();
		} else {
			// Example: with three chapters selected, the title is chapters_selected formatted with
			// 3.
			actionMode.setTitle(context.getString(R.string.chapters_selected, selected.size()));
		}
		// Redraws rows so that getView adds or removes the tint.
		notifyDataSetChanged();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, ITEM_DOWNLOAD, 0, R.string.chapter_action_download).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(Menu.NONE, ITEM_DELETE, 1, R.string.chapter_action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False, because the menu built in onCreateActionMode never changes.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The listener copies the selection before the action mode's end clears it.
		if (actionListener != null) {
			if (item.getItemId() == ITEM_DOWNLOAD) {
				actionListener.onDownloadSelected();
			} else {
				actionListener.onDeleteSelected();
			}
		}
		// Any item closes the mode after its action, whether a listener is set or not.
		mode.finish();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode = null;
		selected.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		// Ceiling division: 25 chapters give (25 + 9) / 10 = 3 sections labelled 1, 11 and 21, and
		// an empty list gives none.
		String[] sections = new String[(chapters.size() + SECTION_SIZE - 1) / SECTION_SIZE];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(i * SECTION_SIZE + 1);
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Clamped to the last row: with 25 chapters, section 3 maps to min(30, 24) = 24; with no
		// chapters every section maps to 0.
		return Math.min(section * SECTION_SIZE, Math.max(chapters.size() - 1, 0));
	}

	@Override
	public int getSectionForPosition(int position) {
		return position / SECTION_SIZE;
	}
}
