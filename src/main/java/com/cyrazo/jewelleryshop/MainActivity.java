/*
 * Sets up the main screen: a pager fragment in the container, and over it a list of category names
 * taken from the App's loaded categories. onCreate registers the activity as a categories loader
 * listener and then calls onFinishedLoading once straight away. onDestroy removes that listener
 * again. The action bar's home button shows or hides the list. Tapping a name selects the matching
 * navigation tab and hides the list.
 */
package com.cyrazo.jewelleryshop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrazo.jewelleryshop.adapters.CategoryListAdapter;
import com.cyrazo.jewelleryshop.loaders.LoaderListener;
import com.cyrazo.jewelleryshop.objects.Category;

import java.util.ArrayList;

/**
 * The launcher: holds the category pager, and over it the category list that the action bar's
 * home button shows or hides
 *
 */
public class MainActivity extends FragmentActivity implements LoaderListener, AdapterView.OnItemClickListener {
    
    protected App app;
    protected ListView categoryList;
    protected ArrayList<String> categoryNames = new ArrayList<String>();
    protected CategoryListAdapter categoryListAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        
        this.app = (App) this.getApplication();
        this.getActionBar().setHomeButtonEnabled(true);
        
        // The adapter wraps categoryNames itself, so onFinishedLoading must refill that same list
        // in place; assigning a new list would leave the adapter showing the old one.
        this.categoryListAdapter = new CategoryListAdapter(this.categoryNames, this);
        this.categoryList = (ListView) this.findViewById(R.id.category_list);
        this.categoryList.setAdapter(this.categoryListAdapter);
        this.categoryList.setOnItemClickListener(this);
        
        // fill the names now and again whenever the categories finish loading
        this.app.addCategoriesLoaderListener(this);
        // Covers categories the App loaded before this listener was added; if none are loaded yet,
        // the list stays empty until the App calls back.
        this.onFinishedLoading();
        
        // On a restart the fragment manager brings back the pager it saved, so adding another here
        // would put a second pager in the container.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, CategoryPagerFragment.newInstance())
                .commit();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Without this the App would keep calling back into, and holding on to, a destroyed
        // activity.
        this.app.removeCategoriesLoaderListener(this);
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.categoryList.setVisibility(this.categoryList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Selects the tapped category's tab; the Home tab comes first
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, the first name (position 0) selects tab 1.
        this.getActionBar().setSelectedNavigationItem(position + 1);
        this.categoryList.setVisibility(View.GONE);
    }
    
    @Override
    public void onFinishedLoading() {
        // Cleared first so that each load replaces the names rather than appending duplicates.
        this.categoryNames.clear();
        for (Category category : this.app.getCategories()) {
            this.categoryNames.add(category.name);
        }
        this.categoryListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onLoadingError() {}
}
