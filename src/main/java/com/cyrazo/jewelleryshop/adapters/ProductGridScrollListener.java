/*
 * Scroll listener for the product grid that measures scroll speed for the adapter's animations,
 * asks the fragment's loader for more products when the end is visible, and forwards every event
 * to the fragment's grid view.
 */
package com.cyrazo.jewelleryshop.adapters;

import android.widget.AbsListView;

import com.cyrazo.jewelleryshop.ProductListFragment;

public class ProductGridScrollListener implements AbsListView.OnScrollListener {

	protected int previousFirstVisibleItem = 0;
	protected long previousEventTime = 0;
	protected double speed = 0;
	
	private final ProductListFragment productListFragment;
	
	public ProductGridScrollListener(ProductListFragment productListFragment) {
		this.productListFragment = productListFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (previousFirstVisibleItem != firstVisibleItem) {
			long currTime = System.currentTimeMillis();
			// Speed is first-visible-item changes per second, taken from the gap since the last
			// change; changes 100 ms apart give 10.
			speed = ((double) 1 / (currTime - previousEventTime)) * 1000;
			
			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = currTime;
		}
		
		// Fires only while the last row is visible and fewer than totalCount items are shown.
		if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)
				&& (totalItemCount < productListFragment.totalCount)) {
			if ((productListFragment.loader != null) && (productListFragment.products != null)) {
				productListFragment.loader.loadMore(20, productListFragment.products.size());
			}
		}
		productListFragment.gridView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public double getSpeed() {
		return speed;
	}
}
