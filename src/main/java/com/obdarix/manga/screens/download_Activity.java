/*
 * Lists the pending downloads of the injected DownloadQueue and redraws the list whenever a
 * TaskFinishedEvent comes over the Otto bus. onCreate injects the dependencies and gives the
 * queue's pending entries to DownloadListAdapter. The bus subscription exists only between
 * onResume and onPause, so events posted while the screen is hidden are not delivered here.
 */
package com.obdarix.manga.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.galbevex.mangareeader.MainApp;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.adapter.DownloadListAdapter;
import com.obdarix.manga.download.DownloadQueue;
import com.obdarix.manga.download.TaskFinishedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class download_Activity extends SherlockActivity {
    private DownloadListAdapter adapter;
    @Inject DownloadQueue downloadQueue;
    private Context context;
    private ListView listView;
    @Inject Bus bus;
    
    @Override
    public void onPause() 
    {
        super.onPause();
        
        // Unregistering here pairs with the register in onResume, so each register is balanced by
        // one unregister.
        bus.unregister(this);
    }
        
    @Override
    public void onResume() 
    {
        super.onResume();
                
        bus.register(this);
    }
    
    @Subscribe 
    public void onTaskFinished(TaskFinishedEvent event){
        // Only redraws the rows; nothing is fetched again from the queue here.
        adapter.notifyDataSetChanged();
    }
            
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainApp)getApplication()).inject(this);
        setContentView(R.layout.download_activity);
        context = getApplicationContext();
        listView = (ListView) findViewById(R.id.lvMain);
        adapter = new DownloadListAdapter(context, downloadQueue.getPendingStructs()); 
        listView.setAdapter(adapter);                    
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The home button goes up to the parent activity instead of just finishing this one.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
