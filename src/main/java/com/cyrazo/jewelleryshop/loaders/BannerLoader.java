/*
 * Fetches the banner list for a BannerFragment and writes it straight into the fragment's banners
 * list and bannerGridIndexes map. load() sets isLoading and queues a Volley GET whose success and
 * error callbacks come back to this object, which then notifies the LoaderListener. isLoading is
 * the only guard against overlapping requests, and both callbacks clear it.
 */
package com.cyrazo.jewelleryshop.loaders;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrazo.jewelleryshop.App;
import com.cyrazo.jewelleryshop.BannerFragment;
import com.cyrazo.jewelleryshop.objects.Banner;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

// Loading of banners
public class BannerLoader implements Response.Listener<JSONObject>, Response.ErrorListener {
	
	/**
	 * Template whose INSTALLATION_ID and TYPE placeholders are filled in by getUriApiBannerList.
	 */
	private static final String URI_API_BANNER_LIST = "http://shop-api.example/api/v1/INSTALLATION_ID/banner/list/TYPE/";
	
	/**
	 * Whether a load is occurring
	 */
	public boolean isLoading = false;
	
	/**
	 * Fragment to load the banners for
	 */
	protected BannerFragment fragment;
	
	/**
	 * Loader listener to call onFinishedLoading(), onLoadingError()
	 */
	protected LoaderListener listener;
	
	public BannerLoader(BannerFragment fragment, LoaderListener listener) {
		this.fragment = fragment;
		this.listener = listener;
	}
	
	/**
	 * Gets the URI for the request
	 */
	public String getUriApiBannerList() {
		String uri;
		
		// Without an attached activity there is no App to supply the installation ID, so the
		// unfilled template is returned.
		if (fragment != null && fragment.getActivity() != null) {
			uri = URI_API_BANNER_LIST;
			uri = uri.replace("INSTALLATION_ID", ((App) fragment.getActivity().getApplication()).getInstallationId());
			uri = uri.replace("TYPE", fragment.name);
		} else {
			uri = URI_API_BANNER_LIST;
		}
		
		return uri;
	}

	/**
	 * Does the load getting data from the server
	 */
	protected void doLoad() {
		if (fragment != null && fragment.getActivity() != null) {
			App app = (App) fragment.getActivity().getApplication();
			if (app != null) {
				// A null request body makes Volley send a GET, and this object receives both the
				// parsed JSON and any error.
				JsonObjectRequest request = new JsonObjectRequest(getUriApiBannerList(), null, this, this);
				request.setRetryPolicy(new DefaultRetryPolicy(App.REQUEST_DEFAULT_TIMEOUT_MS, App.REQUEST_DEFAULT_MAX_RETRIES, App.REQUEST_DEFAULT_BACKOFF_MULT));

				Log.d("BannerLoader", "Getting URL: " + request.getUrl());

				app.getRequestQueue().add(request);
			}
		}
	}
	
	/**
	 * Fires the load unless loading
	 */
	public void load() {
		// If we are already loading just wait for that to finish
		if (!isLoading) {
			isLoading = true;
			doLoad();
		}
	}
	
	/**
	 * Refresh = load
	 */
	public void refresh() {
		load();
	}
	
	@Override
	public void onResponse(JSONObject response) {
		if (response != null) {
			// A missing or false success flag skips parsing and keeps the old banners, yet the
			// listener below is still told that loading finished.
			boolean success = response.optBoolean("success", false);
			
			if (success) {
				JSONArray items = response.optJSONArray("items");
				JSONObject grids = response.optJSONObject("grid");
				
				if (fragment != null) {
					fragment.banners.clear();
					fragment.bannerGridIndexes.clear();
				}
				
				// Populate banner items
				if (items != null && items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						if (fragment != null) {
							fragment.banners.add(new Banner((JSONObject) items.opt(i)));
						}
					}
				}

				// Populate items grid indexes
				if (grids != null && grids.length() > 0) {
					Iterator<String> iterator = grids.keys();
					
					while (iterator.hasNext()) {
						String key = iterator.next();
						
						// Each grid key must be a decimal integer; a non-numeric key throws
						// NumberFormatException out of this callback.
						int keyInt = Integer.parseInt(key);
						
						SparseArray<SparseIntArray> rowsArray = new SparseArray<SparseIntArray>();
						
						JSONArray rows = grids.optJSONArray(key);

						if (rows != null) {
							for (int i = 0; i < rows.length(); i++) {
								JSONArray cols = rows.optJSONArray(i);
								
								if (cols != null) {
									// Each inner array maps column index to value, e.g. grid {"0":
									// [[4,7],[2]]} stores under key 0 the rows {0: {0:4, 1:7}, 1:
									// {0:2}}; a row that is not an array leaves a gap at its
									// index.
									SparseIntArray colsArray = new SparseIntArray(cols.length());
									
									for (int j = 0; j < cols.length(); j++) {
										colsArray.put(j, cols.optInt(j));
									}
									
									rowsArray.put(i, colsArray);
								}
							}
						}
						
						fragment.bannerGridIndexes.put(keyInt, rowsArray);
					}
				}
			}
			
			if (listener != null) {
				listener.onFinishedLoading();
			}
		}
		
		// Cleared only after the listener has run, so a load() called from inside
		// onFinishedLoading is ignored.
		isLoading = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (fragment != null) {
			Log.d("BannerLoader", "onErrorResponse: " + error.getMessage(), error);
		}
		
		// Cleared before notifying, so the listener can start a retry with load() from
		// onLoadingError.
		isLoading = false;
		if (listener != null) {
			listener.onLoadingError();
		}
	}
	
}
