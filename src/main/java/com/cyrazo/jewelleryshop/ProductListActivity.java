/*
 * Opens product results either from a system search or from a list intent that carries extras. It
 * builds a ProductListFragment whose arguments hold the title, a filter and a list type. For a
 * search, the filter is a new one whose query is the search text. Otherwise all the intent's
 * extras are copied in, so a filter stored in them reaches the fragment unchanged. The options
 * menu connects its search view to this activity's searchable configuration.
 */
package com.cyrazo.jewelleryshop;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.SearchView;

import com.cyrazo.jewelleryshop.objects.Filter;

/**
 * The searchable activity: shows the products found for a search query, or those of a banner's
 * list ("title" and the filter in the extras)
 *
 */
public class ProductListActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
        boolean isSearch = Intent.ACTION_SEARCH.equals(intent.getAction());
        // For a search, the title is the text that was typed.
        String title = intent.getStringExtra(isSearch ? SearchManager.QUERY : "title");
        this.setTitle(title);
        
        if (savedInstanceState == null) {
            // newInstance supplies the name and BannerFragment's base arguments; the type among
            // them is overwritten below.
            ProductListFragment fragment = ProductListFragment.newInstance(title, 0);
            Bundle args = fragment.getArguments();
            if (isSearch) {
                Filter filter = new Filter();
                filter.query = title;
                filter.toBundle(args);
            }
            else {
                args.putAll(intent.getExtras());
            }
            // Put last so that a type key in the copied extras can't override it: 3 for a search,
            // 4 for a list.
            args.putInt(BannerFragment.EXTRA_TYPE, isSearch ? ProductListFragment.TYPE_SEARCH : ProductListFragment.TYPE_LIST);
            
            this.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.product_list, menu);
        
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // With this activity's searchable info, a query submitted in the view comes back here as
        // an ACTION_SEARCH intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        
        return super.onCreateOptionsMenu(menu);
    }
}
