/*
 * Hosts a ViewPager holding one home banner page followed by one product list page per category,
 * kept in step with action bar tabs in the same order. The categories come from the App's shared
 * list. When that list is empty, the fragment registers itself as a listener and calls
 * loadCategories, which starts a request only if none is running; the callbacks then build the
 * tabs and pages or show the retry view. Page or tab 0 hides the filter and sort menu items and
 * every other index shows them, and two flags keep that choice for a menu built later. The
 * listener is removed again in onDestroyView.
 */
package com.cyrazo.jewelleryshop;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.adapters.CategoryPagerAdapter;
import com.cyrazo.jewelleryshop.loaders.LoaderListener;
import com.cyrazo.jewelleryshop.objects.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment to hold the category view pager
 *
 */
public class CategoryPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, ActionBar.TabListener, LoaderListener {
    
    protected App app;
    protected ViewPager pager;
    protected CategoryPagerAdapter adapter;
    /**
     * Pages in tab order: index 0 is the home BannerFragment, and index i holds the category at i
     * - 1 of the App's list.
     */
    protected List<BaseFragment> categoryFragments = new ArrayList<BaseFragment>();
    
    protected ActionBar actionBar;
    protected View loaderView;
    protected TextView loaderTextView;
    
    protected View retryView;
    protected Button retryButton;
    
    public MenuItem searchMenuItem;
    public SearchView searchView;
    protected MenuItem filterMenuItem;
    protected MenuItem sortMenuItem;
    /**
     * Kept apart from the menu items because the menu may be created after a page is selected;
     * onCreateOptionsMenu applies these flags to the new items.
     */
    protected boolean showFilterMenuItem = false;
    protected boolean showSortMenuItem = false;
    
    public static CategoryPagerFragment newInstance() {
        return new CategoryPagerFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.app = (App) getActivity().getApplication();
        // May be null; then no tabs are built, and swiping pages does not update the menu items.
        this.actionBar = this.getActivity().getActionBar();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_pager, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        this.loadViews(view);
        
        // first show the loader until 
        // the categories are loaded from
        // the server
        this.showLoaderView();
        
        // retry button
        if (this.retryButton != null) {
            // Retry calls loadCategories without adding the listener again; it relies on the
            // registration made below, which stays until onDestroyView.
            this.retryButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    CategoryPagerFragment.this.showLoaderView();
                    CategoryPagerFragment.this.app.loadCategories();
                }
            });
        }
        
        // check if we have loaded the categories
        if (this.app.getCategories().size() == 0) {
            // If another screen already started the request, loadCategories does nothing, and this
            // fragment is still notified when that request ends.
            this.app.addCategoriesLoaderListener(this);
            this.app.loadCategories();
        }
        else {
            // Categories that are already loaded, as when the view is recreated, build the tabs at
            // once without a request.
            this.initTabsAndFragments();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // a later load must not call back a fragment whose view is gone
        this.app.removeCategoriesLoaderListener(this);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // tell the actionbar to show the menu
        this.setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // empty the menu
        menu.clear();
        
        // set the filter and sort by buttons
        inflater.inflate(R.menu.product_list, menu);
        // The menu is cleared and inflated again each time, so the item references are replaced
        // and their visibility comes from the flags rather than from the old items.
        this.filterMenuItem = menu.findItem(R.id.filter_by);
        this.sortMenuItem = menu.findItem(R.id.sort_by);
        
        if (this.filterMenuItem != null) {
            this.filterMenuItem.setVisible(this.showFilterMenuItem);
        }
        
        if (this.sortMenuItem != null) {
            this.sortMenuItem.setVisible(this.showSortMenuItem);
        }
        
        // set the search menu item
        SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            this.searchMenuItem = menu.findItem(R.id.search);
            if (this.searchMenuItem != null) {
                // The SearchView takes the activity's searchable info, so a submitted query goes
                // wherever the activity declares its search.
                this.searchView = (SearchView) this.searchMenuItem.getActionView();
                if (this.searchView != null) {
                    this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));
                    this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Collapses and empties the search field; returning false leaves the
                            // submit to the SearchView's default handling, which launches the
                            // search.
                            CategoryPagerFragment.this.searchMenuItem.collapseActionView();
                            CategoryPagerFragment.this.searchView.setQuery("", false);
                            return false;
                        }
                        
                        @Override
                        public boolean onQueryTextChange(String newText) {
                            return false;
                        }
                    });
                }
            }
        }
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    private void loadViews(View view) {
        this.pager = (ViewPager) view.findViewById(R.id.pager);
        this.loaderView = view.findViewById(R.id.loader);
        this.loaderTextView = (TextView) view.findViewById(R.id.loader_text);
        this.retryView = view.findViewById(R.id.retry);
        this.retryButton = (Button) view.findViewById(R.id.retry_button);
    }
    
    private void showLoaderView() {
        if (this.loaderView != null && this.loaderTextView != null) {
            this.loaderView.setVisibility(View.VISIBLE);
            this.loaderTextView.setText(R.string.loader_categories_text);
            
            if (this.retryView != null) {
                this.retryView.setVisibility(View.GONE);
            }
        }
    }
    
    private void hideLoaderView() {
        if (this.loaderView != null) {
            this.loaderView.setVisibility(View.GONE);
        }
    }
    
    private void showRetryView() {
        if (this.retryView != null) {
            this.retryView.setVisibility(View.VISIBLE);
            
            if (this.loaderView != null) {
                this.loaderView.setVisibility(View.GONE);
            }
        }
    }
    
    private void hideRetryView() {
        if (this.retryView != null) {
            this.retryView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets the flags as well as the current items so the state survives a menu rebuild;
     * hideFilterAndSort does the reverse.
     */
    private void showFilterAndSort() {
        this.showFilterMenuItem = true;
        this.showSortMenuItem = true;
        
        if (this.filterMenuItem != null) {
            this.filterMenuItem.setVisible(true);
        }
        
        if (this.sortMenuItem != null) {
            this.sortMenuItem.setVisible(true);
        }
    }
    
    private void hideFilterAndSort() {
        this.showFilterMenuItem = false;
        this.showSortMenuItem = false;
        
        if (this.filterMenuItem != null) {
            this.filterMenuItem.setVisible(false);
        }
        
        if (this.sortMenuItem != null) {
            this.sortMenuItem.setVisible(false);
        }
    }

    /**
     * When the pager state changes
     */
    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * When the pager start to scroll sideways
     */
    @Override
    public void onPageScrolled(int index, float off, int offPixels) {}

    /**
     * When a new page has been selected
     */
    @Override
    public void onPageSelected(int index) {
        // Tab positions equal page indexes because initTabsAndFragments builds both in the same
        // order, so the page index selects the matching tab.
        if (this.actionBar != null) {
            this.actionBar.setSelectedNavigationItem(index);
            
            // Index 0 is the home banner page, which has no filter or sort.
            if (index == 0) {
                this.hideFilterAndSort();
            }
            else {
                this.showFilterAndSort();
            }
        }
    }

    /**
     * When a tab has been selected
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (this.pager != null) {
            // Applies the same index-0 rule as onPageSelected, so the menu is right whichever
            // control changed the page.
            this.pager.setCurrentItem(tab.getPosition(), true);
            
            if (tab.getPosition() == 0) {
                this.hideFilterAndSort();
            }
            else {
                this.showFilterAndSort();
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    /**
     * Initialises the page tabs from the categories array 
     */
    protected void initTabsAndFragments() {
        // Builds nothing unless categories exist and the fragment is still attached to an
        // activity.
        if (this.app != null && this.app.getCategories().size() > 0 && this.getActivity() != null) {
            this.hideLoaderView();
            this.hideRetryView();
            
            // The adapter gets the activity's support fragment manager and the categoryFragments
            // list, which is refilled below before notifyDataSetChanged.
            this.adapter = new CategoryPagerAdapter(this.getActivity().getSupportFragmentManager(), this.categoryFragments);
            this.pager.setAdapter(this.adapter);
            
            this.pager.setOnPageChangeListener(this);
            
            if (this.actionBar != null) {
                // Tabs from an earlier call are removed first, so the tabs match the pages.
                this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                this.actionBar.removeAllTabs();
                
                // add tabs
                this.actionBar.addTab(this.actionBar.newTab()
                    .setText(this.getString(R.string.tab_home))
                    .setIcon(R.drawable.ic_menu_home)
                    .setTabListener(this));
                for (Category category : this.app.getCategories()) {
                    // one tab per category
                    this.actionBar.addTab(this.actionBar.newTab()
                        .setText(category.name)
                        .setTabListener(this));
                }
            }
            
            // add category fragments
            this.categoryFragments.clear();
            // tabsCount numbers the pages from 0 in tab order; with categories Rings and Necklaces
            // the pages are home at 0, Rings at 1 and Necklaces at 2.
            int tabsCount = 0;
            this.categoryFragments.add(BannerFragment.newInstance(this.getString(R.string.tab_home), tabsCount++));
            for (Category category : this.app.getCategories()) {
                this.categoryFragments.add(ProductListFragment.newInstance(category.name, tabsCount++));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When the category loader finishes loading the
     * categories from the server, set 
     * the tabs accordingly
     */
    @Override
    public void onFinishedLoading() {
        // If the App list is still empty, as after a response with no items, initTabsAndFragments
        // builds nothing and hideLoaderView still removes the loader, so neither pages nor the
        // retry view show.
        this.initTabsAndFragments();
        this.hideLoaderView();
    }

    /**
     * When the category loader encounters an error while
     * loading the categories from the server,
     * show the retry view
     */
    @Override
    public void onLoadingError() {
        // Replaces the loader with the retry view; the retry button then starts a new load through
        // the App.
        this.showRetryView();
    }
}
