/*
 * Feeds category names to a list of drawer_list_item rows, taking items and count straight from
 * the given list instead of ArrayAdapter's own storage; a null list shows as empty.
 */
package com.cyrazo.jewelleryshop.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyrazo.jewelleryshop.R;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<String> {
	
	protected List<String> categories;

	public CategoryListAdapter(List<String> categories, Context context) {
		super(context, R.layout.drawer_list_item);
		this.categories = categories;
	}

	@Override
	public String getItem(int position) {
		return categories != null ? categories.get(position) : null;
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}
}
