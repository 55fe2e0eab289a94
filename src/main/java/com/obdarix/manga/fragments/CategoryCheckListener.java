/*
 * Keeps the filter's selected category list in step with its check boxes: checking a box adds its
 * tag and unchecking removes it, with the list created on the first change.
 */
package com.obdarix.manga.fragments;

import android.widget.CompoundButton;

import java.util.ArrayList;

class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FilterFragment filter;

	CategoryCheckListener(FilterFragment filter) {
		this.filter = filter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		// The tag is the box's index as a string, set in FilterFragment.addCategoryCheckBoxes.
		String cat = (String) buttonView.getTag();
		if (this.filter.selectedCategories == null) {
			this.filter.selectedCategories = new ArrayList<String>();
		}
		if (checked) {
			this.filter.selectedCategories.add(cat);
		} else {
			this.filter.selectedCategories.remove(cat);
		}
	}
}
