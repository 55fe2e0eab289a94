/*
 * Maps the checked sort radio button to the filter's sortOrder: name sets 0 and rank sets 1, while
 * any other id leaves the value unchanged.
 */
package com.obdarix.manga.fragments;

import android.widget.RadioGroup;

import com.galbevex.mangareeader.R;

class SortOrderListener implements RadioGroup.OnCheckedChangeListener {
	final FilterFragment filter;

	SortOrderListener(FilterFragment filter) {
		this.filter = filter;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.sort_by_name:
				this.filter.sortOrder = 0;
				return;
			case R.id.sort_by_rank:
				this.filter.sortOrder = 1;
				return;
			default:
				return;
		}
	}
}
