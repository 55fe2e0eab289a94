/*
 * Hosts two fragments for one manga. They are created and tagged on the first start and found
 * again by tag after recreation, so restored instances aren't duplicated. The options menu reads
 * the favourite state from the database each time it is prepared. Menu actions call into the
 * fragments: building a favourite from the summary, reloading both parts, or reading the chapter
 * adapter to reopen the reader at the saved chapter and page.
 */
package com.obdarix.manga.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.galbevex.mangareeader.R;
import com.obdarix.manga.fragments.ChapterListFragment;
import com.obdarix.manga.fragments.MangaSummaryFragment;
import com.obdarix.manga.models.MangaChapter;
import com.obdarix.manga.models.MangaFavoriteV2;
import com.obdarix.manga.models.MangaRecent;

import java.util.ArrayList;

/**
 * One manga: its summary above its chapter list, for the intent's MANGA_ID, MANGA_NAME, MSID,
 * MSNAME and MANGA_URL. The menu adds or removes the favourite, reloads both parts, opens the
 * download queue and resumes reading where the reader last stopped.
 */
public class List_Chapter_Activity extends SherlockFragmentActivity {
    /**
     * Request code for starting the reader from resumeReading.
     */
    public static final int CHAPTER_REQUEST_CODE = 1;
    public static final int RESULT_CODE = 2;

    private static final String SUMMARY_TAG = "summary";
    private static final String CHAPTERS_TAG = "chapters";
    private static final int ITEM_FAVORITE = 1;
    private static final int ITEM_REFRESH = 2;
    private static final int ITEM_DOWNLOADS = 3;
    private static final int ITEM_RESUME = 4;

    /**
     * Both are set in onCreate, before any menu callback can use them.
     */
    MangaSummaryFragment summaryFragment;
    ChapterListFragment chapterFragment;
    String mangaId;
    String msId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_chapter_activity);
        getSupportActionBar().setTitle(getIntent().getStringExtra("MANGA_NAME"));
        mangaId = getIntent().getStringExtra("MANGA_ID");
        msId = getIntent().getStringExtra("MSID");

        FragmentManager fm = getSupportFragmentManager();
        // Only a fresh start adds the fragments; after recreation the fragment manager has already
        // restored them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            summaryFragment = new MangaSummaryFragment();
            chapterFragment = new ChapterListFragment();
            fm.beginTransaction().add(R.id.summary_container, summaryFragment, SUMMARY_TAG)
                    .add(R.id.chapters_container, chapterFragment, CHAPTERS_TAG).commit();
        } else {
            // Looked up by the same tags used when they were added.
            summaryFragment = (MangaSummaryFragment) fm.findFragmentByTag(SUMMARY_TAG);
            chapterFragment = (ChapterListFragment) fm.findFragmentByTag(CHAPTERS_TAG);
        }
    }

    private boolean isFavorite() {
        // Queries the database on each call, so the answer reflects changes made anywhere.
        return MangaFavoriteV2.getFromDatabase(this, mangaId, msId) != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title here is only the first one; onPrepareOptionsMenu sets the title and icon from
        // the current state.
        menu.add(Menu.NONE, ITEM_FAVORITE, 1, R.string.menu_favorite_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, ITEM_REFRESH, 2, R.string.menu_refresh).setIcon(R.drawable.ic_menu_refresh_normal)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Orders 3 and 4 put resume before the download queue.
        menu.add(Menu.NONE, ITEM_RESUME, 3, R.string.menu_resume_reading);
        menu.add(Menu.NONE, ITEM_DOWNLOADS, 4, R.string.menu_download_queue);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The star shows whether this manga is a favourite now.
        boolean favorite = isFavorite();
        menu.findItem(ITEM_FAVORITE)
                .setTitle(favorite ? R.string.menu_favorite_remove : R.string.menu_favorite_add)
                .setIcon(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case ITEM_FAVORITE:
            // Read again rather than cached, so the toggle follows the database.
            if (isFavorite()) {
                MangaFavoriteV2.unFavorite(this, mangaId, msId);
            } else {
                MangaFavoriteV2 favorite = summaryFragment.buildFavorite();
                // The loaded chapter count, so that the alarm marks it only when chapters are added.
                if (chapterFragment.getAdapter() != null) {
                    favorite.numChapters(chapterFragment.getAdapter().getChapterArray().size());
                }
                MangaFavoriteV2.saveToDatabase(this, favorite);
            }
            // Runs onPrepareOptionsMenu again so the star and its title change.
            supportInvalidateOptionsMenu();
            break;
        case ITEM_REFRESH:
            summaryFragment.loadInfo(this);
            chapterFragment.loadChapters(this);
            break;
        case ITEM_DOWNLOADS:
            startActivity(new Intent(this, download_Activity.class));
            break;
        case ITEM_RESUME:
            resumeReading();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The reader saves the id hashCode of the chapter it showed last and the page in it.
     */
    private void resumeReading() {
        // msId and mangaId must be numeric strings; parseInt throws on anything else, null
        // included.
        MangaRecent recent = MangaRecent.get(this, Integer.parseInt(msId), Integer.parseInt(mangaId));
        // Without a loaded adapter no chapter can be matched, so the method falls through to the
        // toast.
        if (recent != null && chapterFragment.getAdapter() != null) {
            ArrayList<MangaChapter> chapters = chapterFragment.getAdapter().getChapterArray();
            for (int i = 0; i < chapters.size(); i++) {
                // Matches on the id's hashCode, the value the reader saved; the first match wins,
                // so of two ids with equal hashes the earlier one is opened.
                if (chapters.get(i).getID().hashCode() == recent.getChapter_pos()) {
                    Intent intent = new Intent(this, content_Activity.class);
                    // The full list goes along, with CHAPTER_POS as an index into it and
                    // IMAGES_POS as the saved page.
                    intent.putExtra("MANGA_CHAPTER_ARRAY", chapters);
                    intent.putExtra("CHAPTER_POS", i);
                    intent.putExtra("IMAGES_POS", recent.getImg_pos());
                    intent.putExtra("MANGA_NAME", getIntent().getStringExtra("MANGA_NAME"));
                    intent.putExtra("MANGA_ID", mangaId);
                    intent.putExtra("MSID", msId);
                    // CLEAR_TOP: if a reader is already open above this activity, it is closed and
                    // the new one takes its place.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, CHAPTER_REQUEST_CODE);
                    return;
                }
            }
        }
        // Reached when no reading record exists, the adapter isn't loaded, or no chapter's hash
        // matches.
        Toast.makeText(this, R.string.resume_nothing, Toast.LENGTH_SHORT).show();
    }
}
