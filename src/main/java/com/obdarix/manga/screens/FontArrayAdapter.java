/*
 * ArrayAdapter of strings whose row views use an OpenSans Light typeface loaded from the app's
 * assets. Each constructor loads the typeface once for that adapter. getView sends every row
 * through getTypefacedView, which restyles the view that ArrayAdapter builds or recycles.
 */
package com.obdarix.manga.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class FontArrayAdapter extends ArrayAdapter<String> {
    final Prefs_Activity activity;
    Typeface typeface;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTypefacedView(position, convertView, parent);
    }

    public FontArrayAdapter(Prefs_Activity activity, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.activity = activity;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
    }

    public FontArrayAdapter(Prefs_Activity activity, Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.activity = activity;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
    }

    public TextView getTypefacedView(int position, View convertView, ViewGroup parent) {
        // The cast needs the resource layout to be a TextView, which ArrayAdapter also requires
        // when no field id is given. Dropdown rows come from ArrayAdapter's own getDropDownView
        // and keep its default typeface.
        TextView newView = (TextView) super.getView(position, convertView, parent);
        newView.setTypeface(this.typeface);
        return newView;
    }
}
