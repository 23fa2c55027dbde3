package com.cyrazo.jewelleryshop.loaders;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrazo.jewelleryshop.App;
import com.cyrazo.jewelleryshop.ProductListFragment;
import com.cyrazo.jewelleryshop.objects.Filter;

import org.json.JSONObject;

// Loading of filter values
public class FilterValuesLoader implements Response.Listener<JSONObject>, Response.ErrorListener {
	
	/**
	 * INSTALLATION_ID is replaced here, and doLoad appends filter.toUriPart() after the trailing
	 * slash.
	 */
	private static final String URI_API_FILTER_VALUES = "http://shop-api.example/api/v1/INSTALLATION_ID/filter/values/";
	
	/**
	 * Whether a load is occurring
	 */
	public boolean isLoading = false;
	
	/**
	 * Fragment to load the filter values for
	 */
	protected ProductListFragment fragment;
	
	/**
	 * Loader listener to call onFinishedLoading(), onLoadingError()
	 */
	protected LoaderListener listener;

	/**
	 * Filter to get the values for
	 */
	protected Filter filter;
	
	public FilterValuesLoader(ProductListFragment fragment, LoaderListener listener, Filter filter) {
		this.fragment = fragment;
		this.listener = listener;
		this.filter = filter;
	}
	
	/**
	 * Gets the URI for the request
	 */
	public String getUriApiFilterValues() {
		String uri;
		
		if (fragment != null && fragment.getActivity() != null) {
			uri = URI_API_FILTER_VALUES;
			uri = uri.replace("INSTALLATION_ID", ((App) fragment.getActivity().getApplication()).getInstallationId());
		} else {
			uri = URI_API_FILTER_VALUES;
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
				// filter must be non-null. The URL is the template followed by the filter part.
				JsonObjectRequest request = new JsonObjectRequest(getUriApiFilterValues() + filter.toUriPart(), null, this, this);
				request.setRetryPolicy(new DefaultRetryPolicy(App.REQUEST_DEFAULT_TIMEOUT_MS, App.REQUEST_DEFAULT_MAX_RETRIES, App.REQUEST_DEFAULT_BACKOFF_MULT));

				Log.d("FilterValuesLoader", "Getting URL: " + request.getUrl());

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
			// This is cleared only by a delivered response or error, so if doLoad queues nothing,
			// later loads are ignored.
			isLoading = true;
			doLoad();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		if (response != null) {
			boolean success = response.optBoolean("success", false);

			if (success) {
				// Fill the filter values
				if (fragment != null && fragment.filterValues != null) {
					// Values come from the "tax" object, and only when filterValues already
					// exists.
					fragment.filterValues.fromJSON(response.optJSONObject("tax"));
				}
			}
			
			// This is called even when success is false, which leaves the filter values untouched.
			if (listener != null) {
				listener.onFinishedLoading();
			}
		}
		
		// This is cleared after the listener, so a load() made from onFinishedLoading is ignored.
		isLoading = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (fragment != null) {
			Log.d("FilterValuesLoader", "onErrorResponse: " + error.getMessage(), error);
		}
		
		// This is cleared before onLoadingError, so a retry from the callback goes through.
		isLoading = false;
		if (listener != null) {
			listener.onLoadingError();
		}
	}
	
}
