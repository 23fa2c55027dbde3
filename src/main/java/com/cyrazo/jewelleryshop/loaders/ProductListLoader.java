package com.cyrazo.jewelleryshop.loaders;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrazo.jewelleryshop.App;
import com.cyrazo.jewelleryshop.BannerFragment;
import com.cyrazo.jewelleryshop.ProductListFragment;
import com.cyrazo.jewelleryshop.objects.Filter;
import com.cyrazo.jewelleryshop.objects.Offset;
import com.cyrazo.jewelleryshop.objects.Product;
import com.cyrazo.jewelleryshop.objects.Sorter;

import org.json.JSONArray;
import org.json.JSONObject;

// Loading of products
public class ProductListLoader implements Response.Listener<JSONObject>, Response.ErrorListener {
	
	/**
	 * LIST_TYPE comes from fragment.type. The filter, sorter and offset parts are appended after
	 * the trailing slash.
	 */
	private static final String URI_API_PRODUCT_LIST = "http://shop-api.example/api/v1/INSTALLATION_ID/product/list/LIST_TYPE/";

	/**
	 * Load types
	 */
	public static final int TYPE_LOAD = 1;
	public static final int TYPE_REFRESH = 2;
	public static final int TYPE_LOAD_MORE = 3;
	
	/**
	 * Whether a load is occurring
	 */
	public boolean isLoading = false;
	
	/**
	 * Fragment to load the products for
	 */
	protected ProductListFragment fragment;
	
	/**
	 * Loader listener to call onFinishedLoading(), onLoadingError()
	 */
	protected GridLoaderListener listener;

	/**
	 * Sorter for the request
	 */
	protected Sorter sorter;

	/**
	 * Filter for the request
	 */
	protected Filter filter;
	
	/**
	 * Offset for the request
	 */
	protected Offset offset;
	
	/**
	 * Current load method (refresh, load etc.)
	 */
	public int currentMethod = TYPE_LOAD;
	
	public ProductListLoader(ProductListFragment fragment, GridLoaderListener listener, Sorter sorter, Filter filter, Offset offset) {
		this.fragment = fragment;
		this.listener = listener;
		this.sorter = sorter;
		this.filter = filter;
		this.offset = offset;
	}
	
	/**
	 * Gets the URI for the request
	 */
	public String getUriApiProductList() {
		String uri;
		
		if (fragment != null && fragment.getActivity() != null) {
			uri = URI_API_PRODUCT_LIST;
			uri = uri.replace("INSTALLATION_ID", ((App) fragment.getActivity().getApplication()).getInstallationId());
			
			// Different fragment list types mean different parameters
			switch (fragment.type) {
			case ProductListFragment.TYPE_SEARCH:
				uri = uri.replace("LIST_TYPE", "search");
				break;
			case ProductListFragment.TYPE_LIST:
				uri = uri.replace("LIST_TYPE", "list");
				break;
			// Case labels must be distinct constants, so TYPE_HOME must differ from TYPE_SEARCH
			// and TYPE_LIST.
			case BannerFragment.TYPE_HOME:
				uri = uri.replace("LIST_TYPE", "home");
				break;
			default:
				// Any other type value, known or not, requests the category list.
				uri = uri.replace("LIST_TYPE", "category");
			}
		} else {
			uri = URI_API_PRODUCT_LIST;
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
				// filter, sorter and offset must all be non-null. Their parts are joined in this
				// order.
				JsonObjectRequest request = new JsonObjectRequest(getUriApiProductList() + filter.toUriPart() + sorter.toUriPart() + offset.toUriPart(), null, this, this);
				request.setRetryPolicy(new DefaultRetryPolicy(App.REQUEST_DEFAULT_TIMEOUT_MS, App.REQUEST_DEFAULT_MAX_RETRIES, App.REQUEST_DEFAULT_BACKOFF_MULT));

				Log.d("ProductListLoader", "Getting URL: " + request.getUrl());
				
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
			// currentMethod decides whether the response replaces or appends products, and which
			// callback fires.
			currentMethod = TYPE_LOAD;
			
			doLoad();
		}
	}
	
	/**
	 * Fires refresh unless loading
	 */
	public void refresh() {
		// If we are already loading just wait for that to finish
		if (!isLoading) {
			isLoading = true;
			currentMethod = TYPE_REFRESH;

			// Reset the offset
			offset.clear();
			
			doLoad();
		}
	}
	
	/**
	 * Sets the offset then loads the next items
	 */
	public void loadMore(int offsetUnits, int offsetValue) {
		// While loading, the call is dropped and the offset is left unchanged.
		if (!isLoading) {
			isLoading = true;
			currentMethod = TYPE_LOAD_MORE;
			
			// The offset stays set until refresh clears it, so a later load() reuses it while
			// still replacing the list.
			offset.setOffset(offsetUnits, offsetValue);
			
			doLoad();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		if (response != null) {
			Integer totalItemCount = null;
			boolean success = response.optBoolean("success", false);

			if (success) {
				// optInt gives 0 when "total-count" is absent, so every successful response
				// reports a count.
				totalItemCount = response.optInt("total-count");
				
				JSONArray items = response.optJSONArray("items");
				
				// If on first page we need to clear the view
				if (currentMethod == TYPE_LOAD || currentMethod == TYPE_REFRESH) {
					if (fragment != null) {
						fragment.products.clear();
					}
				}
				
				// Go through getting each item
				if (items != null && items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						if (fragment != null) {
							fragment.products.add(new Product((JSONObject) items.opt(i)));
						}
					}
				}
			}
			
			if (listener != null) {
				// The count is reported only on success, and before the finish callback, so the
				// listener already has it.
				if (totalItemCount != null) {
					listener.onTotalItemCountFound(totalItemCount);
				}
				
				// Dependent on actions
				switch (currentMethod) {
				case TYPE_LOAD:
					listener.onFinishedLoading();
					break;
				case TYPE_REFRESH:
					listener.onFinishedRefreshing();
					break;
				case TYPE_LOAD_MORE:
					listener.onFinishedLoadingMore();
					break;
				}
			}
		}
		
		// This is cleared after the callbacks, so a request started from inside one is ignored.
		isLoading = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (fragment != null) {
			Log.d("ProductListLoader", "onErrorResponse: " + error.getMessage(), error);
		}
		
		// This is cleared before the error callbacks, so they may start a new request.
		isLoading = false;
		// Dependent on actions
		if (listener != null) {
			switch (currentMethod) {
			case TYPE_LOAD:
				listener.onLoadingError();
				break;
			case TYPE_REFRESH:
				listener.onRefreshingError();
				break;
			case TYPE_LOAD_MORE:
				listener.onLoadingMoreError();
				break;
			}
		}
	}

	/**
	 * @return the offset
	 */
	public Offset getOffset() {
		// This is the same instance used for requests, so changes to it affect the next URL.
		return offset;
	}
	
}
