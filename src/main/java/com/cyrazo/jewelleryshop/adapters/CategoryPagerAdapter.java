package com.cyrazo.jewelleryshop.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrazo.jewelleryshop.BaseFragment;

import java.util.List;

/**
 * Pager adapter over the caller's own list of pages, so that filling that list and calling
 * notifyDataSetChanged updates the pager.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {

	protected List<BaseFragment> fragments;

	public CategoryPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter finds fragments it has already added by position. Reordering or
		// replacing entries in the list does not swap pages that already exist.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The page may not have been created yet, so the title must not depend on onCreate having
		// run.
		return fragments.get(position).getPageTitle();
	}
}
