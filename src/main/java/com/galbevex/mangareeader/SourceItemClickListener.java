/*
 * Opens the manga list screen for a source tapped in the home screen's sliding menu. The source's
 * id, name, URL and version go along as intent extras.
 */
package com.galbevex.mangareeader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdarix.manga.models.SourcesData;
import com.obdarix.manga.screens.List_Manga_Activity;

class SourceItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;
	
	SourceItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Does nothing once activityRef no longer holds the activity. The tapped item is cast to
		// SourcesData.
		if(activity.activityRef.get() != null) {
			Intent i = new Intent(activity.activityRef.get(), List_Manga_Activity.class);
			SourcesData d = (SourcesData)parent.getItemAtPosition(position);
			i.putExtra("MSID", d.getMsid());
			i.putExtra("MSNAME", d.getName());
			i.putExtra("MANGA_URL", d.getURL());
			i.putExtra("MSVERSION", d.version());
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
		}
	}
}
