/*
 * Holds the manga filter choices: a grid of category check boxes and a sort-order radio group.
 * CategoryCheckListener and SortOrderListener write the user's picks straight into
 * selectedCategories and sortOrder, and callers read them back through getCategoriesString and
 * getSortOrder. setCategories must be called before the view is created, because the boxes are
 * built only once, in onCreateView.
 */
package com.obdarix.manga.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.galbevex.mangareeader.R;

import java.util.List;

public class FilterFragment extends SherlockFragment {
	private Context context;
	private Activity activity;
	private GridLayout categoryGrid;
	RadioGroup sortGroup;
	/**
	 * Null until the first box changes; holds category indexes as strings, in the order they were
	 * checked.
	 */
	List<String> selectedCategories;
	/**
	 * Starts at 1, the value SortOrderListener uses for rank, and changes only when a radio button
	 * is checked: name gives 0 and rank gives 1.
	 */
	int sortOrder = 1;
	private String[] categories;
	CompoundButton.OnCheckedChangeListener categoryListener = new CategoryCheckListener(this);
	RadioGroup.OnCheckedChangeListener sortListener = new SortOrderListener(this);

	public static FilterFragment newInstance() {
		return new FilterFragment();
	}

	public int getSortOrder() {
		return this.sortOrder;
	}

	/**
	 * Joins the selected tags with commas in the order they were checked: checking box 3 and then
	 * box 0 gives "3,0". A null or empty selection gives "".
	 */
	public String getCategoriesString() {
		String categoriesString = "";
		if (this.selectedCategories != null) {
			for (String str : this.selectedCategories) {
				categoriesString += str + ",";
			}
			if (categoriesString.length() > 0) {
				// Drops the trailing comma the loop leaves after the last tag.
				categoriesString = categoriesString.substring(0, categoriesString.length() - 1);
			}
		}
		return categoriesString;
	}

	private void addCategoryCheckBoxes() {
		// With no categories set, no boxes are added and the grid stays empty.
		if (this.categories != null) {
			int i = 0;
			for (String name : this.categories) {
				CheckBox cb = new CheckBox(this.activity);
				cb.setText(name);
				cb.setTextColor(Color.WHITE);
				cb.setTextSize(16.5f);
				cb.setButtonDrawable(R.drawable.btn_check_holo_light);
				cb.setPadding(cb.getPaddingLeft(), 10, 10, 10);
				// The tag is the box's index in categories, not its name, so the selection and the
				// joined string carry indexes.
				cb.setTag(String.valueOf(i));
				cb.setOnCheckedChangeListener(this.categoryListener);
				this.categoryGrid.addView(cb);
				i++;
			}
		}
	}

	public void setCategories(String[] categories) {
		this.categories = categories;
	}

	public void bindViews(ViewGroup parent) {
		this.categoryGrid = (GridLayout) parent.findViewById(R.id.categories_grid);
		this.sortGroup = (RadioGroup) parent.findViewById(R.id.sort_by_radiogroup);
		// This listener is attached whenever the views are bound, so sortOrder tracks the radio
		// group from then on.
		this.sortGroup.setOnCheckedChangeListener(this.sortListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup fragmentView = (ViewGroup) inflater
				.inflate(R.layout.manga_filter_fragment, null);
		this.context = fragmentView.getContext();
		this.activity = getActivity();
		bindViews(fragmentView);
		addCategoryCheckBoxes();
		return fragmentView;
	}
}
