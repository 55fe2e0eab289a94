/*
 * Binds each queued job to a row of three text views, inflating item_download only when the list
 * offers no recycled view. The action text comes from the job kind: a download or a delete.
 */
package com.obdarix.manga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.Download_Struct;

import java.util.List;

/**
 * Rows of the pending download queue: chapter, manga and whether it is a download or a delete.
 * The list is the queue's live list, so notifyDataSetChanged shows its current state.
 */
public class DownloadListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Held, not copied: jobs that the list's owner adds or removes show after a call to
	 * notifyDataSetChanged.
	 */
	private final List<Download_Struct> items;

	public DownloadListAdapter(Context context, List<Download_Struct> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Download_Struct getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's place in the queue, so it follows the slot rather than the job: when
		// an earlier job leaves, the same job gets a smaller id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView avoids inflating a layout per row, and all three texts are set again
		// below, so no text from the row's earlier job remains.
		View v = convertView != null ? convertView : inflater.inflate(R.layout.item_download, parent, false);
		Download_Struct item = items.get(position);
		((TextView) v.findViewById(R.id.txtName)).setText(item.get_ChapterName());
		((TextView) v.findViewById(R.id.txtTitle)).setText(item.get_MangaName());
		((TextView) v.findViewById(R.id.txtAction)).setText(item.isDownload()
				? R.string.download_progress_section_downloading : R.string.download_progress_section_deleting);
		return v;
	}
}
