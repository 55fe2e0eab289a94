/*
 * Binds each source to a row with its name and language, and gives each row the source's msid as
 * its id rather than its position.
 */
package com.obdarix.manga.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.models.SourcesData;

import java.util.List;

/**
 * Sliding-menu rows, one per source, showing its name and language.
 */
public class SourcesAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<SourcesData> sources;

	public SourcesAdapter(Context context, List<SourcesData> sources) {
		this.inflater = LayoutInflater.from(context);
		this.sources = sources;
	}

	@Override
	public int getCount() {
		return sources.size();
	}

	@Override
	public SourcesData getItem(int position) {
		return sources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The msid reaches click listeners as the row id, so they can tell the source without its
		// list position.
		return sources.get(position).getMsid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both texts are set on every bind, so a recycled row never keeps another source's values.
		View v = convertView != null ? convertView : inflater.inflate(R.layout.item_source, parent, false);
		((TextView) v.findViewById(R.id.txtName)).setText(sources.get(position).getName());
		((TextView) v.findViewById(R.id.txtLanguage)).setText(sources.get(position).getLanguage());
		return v;
	}
}
