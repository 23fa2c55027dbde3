package com.cyrazo.jewelleryshop.loaders;

/**
 * These add refresh and load-more outcomes, so each request reports through the callback pair
 * matching its method.
 */
public interface GridLoaderListener extends LoaderListener {

	/**
	 * Called when the method refresh was called and the data has finished loading
	 */
	void onFinishedRefreshing();
	void onFinishedLoadingMore();
	
	void onRefreshingError();
	void onLoadingMoreError();
	
	/**
	 * Called to set total items after loading items
	 * @param totalItemCount
	 */
	void onTotalItemCountFound(int totalItemCount);
	
}
