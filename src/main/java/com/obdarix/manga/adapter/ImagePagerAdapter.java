/*
 * Feeds a ViewPager one fragment per chapter image, choosing the fragment type from the fit-pages
 * flag when the fragment is created. Each fragment carries its two URLs and its position in its
 * arguments. getItemPosition later checks these against the current list to decide whether the
 * pager keeps the fragment or rebuilds it. setPrimaryItem records the visible page for callers,
 * and the three tap-zone callbacks are passed straight to the ChapterNavListener.
 */
package com.obdarix.manga.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.obdarix.manga.fragments.ImageViewerFragment;
import com.obdarix.manga.fragments.TileViewerFragment;
import com.obdarix.manga.imagecache.TapZoneListener;
import com.obdarix.manga.models.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page per image of the chapter: a tiled page, or a simple fitted one when fit pages is on.
 * Also turns taps on the edge zones into page turns: the left (top) zone shows the page to the
 * left, the right (bottom) zone the one to the right, so after reverse() a right-to-left reader
 * goes on with a tap on the left.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter implements TapZoneListener {
    private final List<ImageItem> images;
    private final ChapterNavListener navListener;
    /**
     * Read only in getItem, so a change affects pages created afterwards; pages that already exist
     * keep their type until the pager builds them again.
     */
    private boolean fitPages;
    private Fragment currentPage;

    public ImagePagerAdapter(Context context, FragmentManager fragmentManager, List<ImageItem> images,
            ChapterNavListener navListener) {
        super(fragmentManager);
        // Copied, so reverse() reorders only this adapter's pages and leaves the caller's list as
        // it was.
        this.images = new ArrayList<ImageItem>(images);
        this.navListener = navListener;
    }

    public void setFitPages(boolean fitPages) {
        this.fitPages = fitPages;
    }

    /** Reverses the page order, for right-to-left reading. */
    public void reverse() {
        Collections.reverse(images);
        // Makes the pager call getItemPosition for every live page. Pages whose slot now holds a
        // different image are destroyed and built again through getItem.
        notifyDataSetChanged();
    }

    /** The page shown now, or null before the pager has chosen one. */
    public Fragment getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = fitPages ? new ImageViewerFragment() : new TileViewerFragment();
        Bundle args = new Bundle();
        // The online URL also serves as the page's identity in getItemPosition; the offline one is
        // null for pages not on the device.
        args.putString("uri", images.get(position).getOnlineUrl());
        args.putString("uri_offline", images.get(position).getOfflineUrl());
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    /** A page stays while its position still holds its image; reverse() moves the others. */
    @Override
    public int getItemPosition(Object object) {
        Bundle args = ((Fragment) object).getArguments();
        int position = args.getInt("position");
        // Example: after reverse() on pages A, B, C, the fragment saved with position 0 and A's
        // URL finds C at 0 and gets POSITION_NONE, while the fragment at position 1 still finds B
        // and is kept.
        return position < images.size() && images.get(position).getOnlineUrl().equals(args.getString("uri"))
                ? position : POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this whenever the page in front settles, so currentPage follows swipes.
        currentPage = (Fragment) object;
    }

    @Override
    public void onCenterTap() {
        navListener.showControls();
    }

    @Override
    public void onLeftZoneTap() {
        navListener.previousPage();
    }

    @Override
    public void onRightZoneTap() {
        navListener.nextPage();
    }
}
