package com.cyrazo.jewelleryshop;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyrazo.jewelleryshop.loaders.LoaderListener;
import com.cyrazo.jewelleryshop.objects.Category;
import com.cyrazo.jewelleryshop.toolbox.Installation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class App extends Application {
    
    /**
     * The INSTALLATION_ID token is replaced with the real id by CategoryLoader before each
     * request.
     */
    public static final String URI_API_CATEGORY_LIST = "https://store.example/api/v1/INSTALLATION_ID/category/list/";
    public static final String URI_BASE = "https://store.example";
    
    /**
     * When set (for example to http://127.0.0.1:8080), this system property takes the place of
     * URI_BASE, or of the loaders' http://shop-api.example, at the start of every request URL.
     */
    public static final String PROPERTY_API_BASE = "shop.api.base";
    
    /**
     * Together with the retry and backoff values below, this sets the retry policy of every
     * request.
     */
    public static final int REQUEST_DEFAULT_TIMEOUT_MS = 4000;
    public static final int REQUEST_DEFAULT_MAX_RETRIES = 5;
    public static final float REQUEST_DEFAULT_BACKOFF_MULT = 1.5f;
    protected RequestQueue requestQueue;
    protected ImageLoader imageLoader;
    
    protected ArrayList<Category> categories;
    protected ArrayList<LoaderListener> categoriesLoaderListeners;
    public CategoryLoader categoryLoader;
    
    protected String installationId = null;
    
    /**
     * Flag set to true if the app is loading categories from the server
     * to avoid duplicated loading from multiple objects 
     */
    public boolean isLoadingCategories = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // make sure the installation id is loaded
        getInstallationId();
        // The queue must exist before any loader runs, so it is built here and not lazily.
        this.requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            
            // The property is read for each request, so it may be set after the app has started.
            @Override
            public String rewriteUrl(String originalUrl) {
                String apiBase = System.getProperty(PROPERTY_API_BASE);
                for (String base : new String[] { URI_BASE, "http://shop-api.example" }) {
                    if (apiBase != null && originalUrl.startsWith(base)) {
                        return apiBase + originalUrl.substring(base.length());
                    }
                }
                return originalUrl;
            }
        }));
        this.imageLoader = new ImageLoader(this.requestQueue, new ImageLoader.ImageCache() {
            
            // Holds at most 8 bitmaps because this LruCache counts entries, not bytes, as it is
            // built without a sizeOf override.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8);

            @Override
            public void putBitmap(String key, Bitmap value) {
                cache.put(key, value);
            }
            
            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }
        });
        
        this.categories = new ArrayList<Category>();
        this.categoriesLoaderListeners = new ArrayList<LoaderListener>();
    }
    
    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }
    
    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }
    
    public ArrayList<Category> getCategories() {
        return this.categories;
    }
    
    public void addCategoriesLoaderListener(LoaderListener listener) {
        this.categoriesLoaderListeners.add(listener);
    }
    
    public void removeCategoriesLoaderListener(LoaderListener listener) {
        this.categoriesLoaderListeners.remove(listener);
    }
    
    /**
     * Loads the categories from the server if the app is not
     * already loading the categories 
     */
    public void loadCategories() {
        if (!this.isLoadingCategories) {
            if (this.categoryLoader == null) {
                this.categoryLoader = new CategoryLoader();
            }
            
            this.isLoadingCategories = true;
            this.categoryLoader.load();
        }
    }
    
    /**
     * Loads a Category object by name if a category with that name
     * exists in the app categories list
     * 
     * @param name
     * @return the matching category, or null if none matches
     */
    public Category getCategory(String name) {
        if (this.categories != null) {
            for (Category category : this.categories) {
                // An empty name never matches, even when a category has an empty name. A null name
                // throws here unless the list is empty.
                if (name.length() > 0 && name.equalsIgnoreCase(category.name)) {
                    return category;
                }
            }
        }
        return null;
    }
    
    /**
     * Gets the installation id
     * 
     * @return the installation id, or null if it could not be read
     */
    public String getInstallationId() {
        // get the installation id that should have already been created
        if (this.installationId == null) {
            try {
                // The result is cached, so a failed read leaves the field null and is tried again
                // on the next call.
                this.installationId = Installation.id(getApplicationContext());
            } catch (RuntimeException e) {
                this.installationId = null;
            }
        }
        
        return this.installationId;
    }
    
    
    
    /**
     * Class used to fetch categories JSON from the server.
     * Once the categories are loaded, the categories will
     * be loaded from the JSON and added to the app 
     */
    public class CategoryLoader implements Response.Listener<JSONObject>, Response.ErrorListener {
        
        public String getUriApiCategoryList() {
            // If the id could not be read, String.replace gets a null replacement and throws, so
            // load() fails before any request is queued.
            return URI_API_CATEGORY_LIST.replace("INSTALLATION_ID", App.this.getInstallationId());
        }
        
        /**
         * Loads the categories from the server
         */
        public void load() {
            JsonObjectRequest request = new JsonObjectRequest(
                    this.getUriApiCategoryList(),
                    null,
                    this, this);
            request.setRetryPolicy(new DefaultRetryPolicy(
                REQUEST_DEFAULT_TIMEOUT_MS,
                REQUEST_DEFAULT_MAX_RETRIES,
                REQUEST_DEFAULT_BACKOFF_MULT));
            App.this.requestQueue.add(request);
        }
        
        /**
         * On response, parse the data into an array of Category objects
         */
        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                // A missing or false "success" leaves the current categories in place, but
                // listeners are still told loading finished.
                if (response.optBoolean("success", false)) {
                    JSONArray categoriesJSON = response.optJSONArray("items");
                    // An empty or missing "items" array keeps the previous list instead of
                    // clearing it.
                    if (categoriesJSON != null && categoriesJSON.length() > 0) {
                        // The list is cleared only once a non-empty array has arrived, so the
                        // shared list is never left empty by a refresh.
                        App.this.categories.clear();
                        for (int i = 0; i < categoriesJSON.length(); i++) {
                            App.this.categories.add(new Category((JSONObject)categoriesJSON.opt(i)));
                        }
                    }
                }
                
                if (App.this.categoriesLoaderListeners.size() > 0) {
                    for (LoaderListener listener : App.this.categoriesLoaderListeners) {
                        listener.onFinishedLoading();
                    }
                }
            }
            
            // The flag is reset even for a null response, so a later loadCategories() can start
            // again.
            App.this.isLoadingCategories = false;
        }
        
        /**
         * On error, notify any listeners
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            // The flag is reset before listeners run, so a retry started from onLoadingError is
            // not ignored.
            App.this.isLoadingCategories = false;
            
            if (App.this.categoriesLoaderListeners.size() > 0) {
                for (LoaderListener listener : App.this.categoriesLoaderListeners) {
                    listener.onLoadingError();
                }
            }
        }
    }
}
