/*
 * Reports to the shop API that a product was visited by queuing a Volley GET to the visit endpoint
 * for the given product ID. No result is stored and nobody is notified: both callbacks are empty,
 * so the request is fire-and-forget.
 */
package com.cyrazo.jewelleryshop.loaders;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrazo.jewelleryshop.App;
import com.cyrazo.jewelleryshop.ProductDetailFragment;

import org.json.JSONObject;

// Reports a product visit to the server
public class ProductVisitLoader implements Response.Listener<JSONObject>, Response.ErrorListener {
	
	/**
	 * getUriApiProductVisit replaces INSTALLATION_ID, and load fills the %s with the product ID.
	 */
	public static final String URI_API_PRODUCT_VISIT = "http://shop-api.example/api/v1/INSTALLATION_ID/product/visit/%s/";

	/**
	 * Fragment to load the product visit for
	 */
	protected ProductDetailFragment fragment;

	/**
	 * The ID of the product to process
	 */
	protected String productId;
	
	public ProductVisitLoader(ProductDetailFragment fragment, String productId) {
		this.fragment = fragment;
		this.productId = productId;
	}
	
	/**
	 * Gets the URI for the request
	 */
	public String getUriApiProductVisit() {
		String uri;
		
		if (fragment != null && fragment.getActivity() != null) {
			uri = URI_API_PRODUCT_VISIT;
			uri = uri.replace("INSTALLATION_ID", ((App) fragment.getActivity().getApplication()).getInstallationId());
		} else {
			uri = URI_API_PRODUCT_VISIT;
		}
		
		return uri;
	}

	/**
	 * Does the load getting data from the server
	 */
	public void load() {
		// If the fragment has no activity nothing is queued and the visit goes unreported.
		if (fragment != null && fragment.getActivity() != null) {
			App app = (App) fragment.getActivity().getApplication();
			if (app != null) {
				JsonObjectRequest request = new JsonObjectRequest(String.format(getUriApiProductVisit(), productId), null, this, this);
				request.setRetryPolicy(new DefaultRetryPolicy(App.REQUEST_DEFAULT_TIMEOUT_MS, App.REQUEST_DEFAULT_MAX_RETRIES, App.REQUEST_DEFAULT_BACKOFF_MULT));

				Log.d("ProductVisitLoader", "Getting URL: " + request.getUrl());

				app.getRequestQueue().add(request);
			}
		}
	}

	/**
	 * The server's reply and any error are ignored; these empty methods exist because this object
	 * is the request's listener and error listener.
	 */
	@Override
	public void onResponse(JSONObject response) {
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
	
}
