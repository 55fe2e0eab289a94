/*
 * Receives ItemListLoadTask events for a MangaSummaryFragment and writes straight into its
 * package-visible fields. onStart hides the content behind the progress bar. onItemLoaded fills
 * the views and stores categories, cover URL and item so buildFavorite can use them, and onError
 * shows a short toast.
 */
package com.obdarix.manga.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.galbevex.mangareeader.R;
import com.obdarix.manga.imagecache.StringUtil;
import com.obdarix.manga.loader.ItemListCallback;
import com.obdarix.manga.models.MangaItem;

class SummaryCallback implements ItemListCallback {
	final MangaSummaryFragment owner;
	
	SummaryCallback(MangaSummaryFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onError(String err) {
        Toast.makeText(this.owner.activity, err, Toast.LENGTH_SHORT).show();
    }

	@Override
    public void onItemLoaded(MangaItem item) {
        owner.titleText.setText(item.getName());
        owner.contentText.setText(item.getDes());
        owner.summaryText.setText(item.getAuthor() + "\n" + item.getStatus(owner.context));
        
        // The category list saved in Preferences for this source turns the item's raw categories
        // into display names.
        String sourceCat = owner.store.getSourceCat(owner.msId);
        
        owner.categories = item.getCategories();
        owner.categoriesText.setText(StringUtil.selectNames(sourceCat, item.getCategories()));
        owner.coverUrl = item.getImage();
        owner.coverImage.setImageDrawable(item.getImage());
        owner.manga = item;

        
        // The content fades in only after every field is filled, and the progress bar is hidden at
        // the same time.
        Animation anim = AnimationUtils.loadAnimation(owner.context, R.anim.fade_in);
        owner.summaryLayout.setAnimation(anim);
        owner.summaryLayout.setVisibility(View.VISIBLE);
        owner.progressBar.setVisibility(View.INVISIBLE);
    }

	@Override
    public void onStart() {
		owner.summaryLayout.setVisibility(View.INVISIBLE);
		owner.progressBar.setVisibility(View.VISIBLE);
    }
}
