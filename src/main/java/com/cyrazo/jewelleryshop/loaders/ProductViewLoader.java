/*
 * Fetches one product's details for a ProductDetailFragment and stores the parsed Product in the
 * fragment's product field before notifying the LoaderListener. load(Integer) builds the URL and
 * queues a Volley GET, and onResponse and onErrorResponse receive the outcome.
 */
package com.cyrazo.jewelleryshop.loaders;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrazo.jewelleryshop.App;
import com.cyrazo.jewelleryshop.ProductDetailFragment;
import com.cyrazo.jewelleryshop.R;
import com.cyrazo.jewelleryshop.objects.Product;

import org.json.JSONObject;

// Loading of a single product
public class ProductViewLoader implements Response.Listener<JSONObject>, Response.ErrorListener {
	
	/**
	 * The INSTALLATION_ID token is replaced first, and load then fills the %s with the product ID
	 * through String.format.
	 */
	public static final String URI_API_PRODUCT_VIEW = "http://shop-api.example/api/v1/INSTALLATION_ID/product/view/%s/";
	
	/**
	 * Whether a load is occurring
	 */
	public boolean isLoading = false;
	
	/**
	 * Fragment to load the product view for
	 */
	protected ProductDetailFragment fragment;
	
	/**
	 * Loader listener to call onFinishedLoading(), onLoadingError()
	 */
	protected LoaderListener listener;

	/**
	 * The ID of the product to process
	 */
	protected String productId;
	
	public ProductViewLoader(ProductDetailFragment fragment, LoaderListener listener, String productId) {
		this.fragment = fragment;
		this.listener = listener;
		this.productId = productId;
	}
	
	/**
	 * Gets the URI for the request
	 */
	public String getUriApiProductView() {
		String uri;
		
		// Without an attached activity the template keeps its INSTALLATION_ID token.
		if (fragment != null && fragment.getActivity() != null) {
			uri = URI_API_PRODUCT_VIEW;
			uri = uri.replace("INSTALLATION_ID", ((App) fragment.getActivity().getApplication()).getInstallationId());
		} else {
			uri = URI_API_PRODUCT_VIEW;
		}
		
		return uri;
	}

	/**
	 * Does the load getting data from the server
	 */
	public void load(Integer listPosition) {
		if (fragment != null && fragment.getActivity() != null) {
			App app = (App) fragment.getActivity().getApplication();
			if (app != null) {
				// For product ID 42 and list position 3 this yields
				// .../product/view/42/?position=3; a null position leaves off the query string.
				String url = String.format(getUriApiProductView(), productId);
				
				if (listPosition != null) {
					url += "?position=" + listPosition;
				}
				
				JsonObjectRequest request = new JsonObjectRequest(url, null, this, this);
				request.setRetryPolicy(new DefaultRetryPolicy(App.REQUEST_DEFAULT_TIMEOUT_MS, App.REQUEST_DEFAULT_MAX_RETRIES, App.REQUEST_DEFAULT_BACKOFF_MULT));

				Log.d("ProductViewLoader", "Getting URL: " + request.getUrl());

				app.getRequestQueue().add(request);
			}
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		if (response != null) {
			boolean success = response.optBoolean("success", false);

			// When success is missing or false the fragment's product is left unchanged, but the
			// listener is still told that loading finished.
			if (success) {
				JSONObject item = response.optJSONObject("item");
				
				if (fragment != null) {
					fragment.product = new Product(item);
				}
			}
			
			if (listener != null) {
				listener.onFinishedLoading();
			}
		}
		
		isLoading = false;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The toast needs a Context, so it is shown only while the fragment is attached to an
		// activity.
		if (fragment != null && fragment.getActivity() != null) {
			Toast.makeText(fragment.getActivity(), R.string.error_loading_products, Toast.LENGTH_LONG).show();
			Log.d("ProductViewLoader", "onErrorResponse: " + error.getMessage(), error);
		}
		
		// Reset before notifying, so the listener may start another load from onLoadingError.
		isLoading = false;
		if (listener != null) {
			listener.onLoadingError();
		}
	}
	
}
