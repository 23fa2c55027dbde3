package com.cyrazo.jewelleryshop.loaders;

/**
 * A loader calls at most one of these per request.
 */
public interface LoaderListener {

	/**
	 * Called when the data has finished loading
	 */
	void onFinishedLoading();
	
	/**
	 * Called when an error has occurred loading
	 */
	void onLoadingError();
	
}
