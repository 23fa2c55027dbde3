package com.cyrazo.jewelleryshop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over a list whose rows are inflated from resItemLayout and bound by a holderClass
 * instance; subclasses make the views.
 */
public abstract class ArrayListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, and getCount reads it on each call, so the caller's changes
	 * show after notifyDataSetChanged.
	 */
	protected ArrayList<?> sourceArray;
	protected LayoutInflater inflater;
	protected int resItemLayout;
	protected Class<?> holderClass;

	public ArrayListAdapter(Context context, ArrayList<?> sourceArray, int resItemLayout, Class<?> holderClass) {
		this.sourceArray = sourceArray;
		this.inflater = LayoutInflater.from(context);
		this.resItemLayout = resItemLayout;
		this.holderClass = holderClass;
	}

	@Override
	public int getCount() {
		return sourceArray.size();
	}

	@Override
	public Object getItem(int position) {
		return sourceArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the list changes.
		return position;
	}
}
