/*
 * Shows a paged grid of products for a category, a search or a banner list. onCreate builds the
 * filter from the category name or from the arguments, and applies any saved state on top. It then
 * creates one ProductListLoader that holds this fragment's sorter, filter and offset objects, so
 * changes the dialogs make to them reach the next request without being passed again. load()
 * clears the offset, shows the loader view and starts the request. The GridLoaderListener
 * callbacks then refresh the adapter and show the grid, the empty view or the retry view. Errors
 * during a pull-to-refresh or a load-more show a toast and keep the grid. The header shows the
 * total count and a summary of the filter.
 */
package com.cyrazo.jewelleryshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrazo.jewelleryshop.adapters.ProductGridAdapter;
import com.cyrazo.jewelleryshop.adapters.ProductGridScrollListener;
import com.cyrazo.jewelleryshop.dialogs.FilterByDialogFragment;
import com.cyrazo.jewelleryshop.dialogs.SortByDialogFragment;
import com.cyrazo.jewelleryshop.loaders.FilterValuesLoader;
import com.cyrazo.jewelleryshop.loaders.GridLoaderListener;
import com.cyrazo.jewelleryshop.loaders.ProductListLoader;
import com.cyrazo.jewelleryshop.objects.Filter;
import com.cyrazo.jewelleryshop.objects.FilterValues;
import com.cyrazo.jewelleryshop.objects.Offset;
import com.cyrazo.jewelleryshop.objects.Product;
import com.cyrazo.jewelleryshop.objects.Sorter;
import com.cyrazo.jewelleryshop.toolbox.QuickReturnGridView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A grid of products: a category's page, or a search's or a banner list's results
 *
 */
public class ProductListFragment extends BaseFragment implements GridLoaderListener, OnRefreshListener,
        AdapterView.OnItemClickListener, FilterByDialogFragment.FilterChangeListener, SortByDialogFragment.SortOrderChangeListener {
    
    /**
     * The list types that ProductListLoader knows, beside BannerFragment's home and category
     */
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_LIST = 4;
    
    protected App app;
    
    public String name;
    public int type;
    /**
     * Stays 0 until the loader reports a count through onTotalItemCountFound.
     */
    public int totalCount = 0;
    
    public ProductListLoader loader;
    /**
     * The adapter is given this same list, so its contents must change in place; replacing the
     * list object would leave the grid showing the old one.
     */
    public ArrayList<Product> products = new ArrayList<Product>();
    public QuickReturnGridView gridView;
    /**
     * The options the filter dialog offers: from the category for a category page, otherwise from
     * FilterValuesLoader.
     */
    public FilterValues filterValues = new FilterValues();
    
    /**
     * filter, sorter and offset are handed to the loader once in onCreate, so they are changed in
     * place and never replaced.
     */
    protected Filter filter = new Filter();
    protected Sorter sorter = new Sorter();
    protected Offset offset = new Offset();
    
    protected ProductGridAdapter adapter;
    /**
     * Uses the device locale's number style; the currency is set to pounds in onCreate.
     */
    protected NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    
    protected TextView totalCountView;
    protected TextView filterTextView;
    protected View loaderView;
    protected View emptyView;
    protected View retryView;
    private PullToRefreshLayout pullToRefresh;
    
    /**
     * A category's page, with the same arguments as a BannerFragment's
     */
    public static ProductListFragment newInstance(String name, int position) {
        ProductListFragment newFragment = new ProductListFragment();
        // Reuses BannerFragment's arguments, so name, position and type are read under the same
        // keys.
        newFragment.setArguments(BannerFragment.newInstance(name, position).getArguments());
        return newFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.app = (App) this.getActivity().getApplication();
        this.name = this.getArguments().getString(BannerFragment.EXTRA_NAME);
        this.type = this.getArguments().getInt(BannerFragment.EXTRA_TYPE);
        this.currencyFormat.setCurrency(Currency.getInstance("GBP"));
        
        // a category's page shows that category, with the category's own filter options;
        // a search's or a list's filter comes in the arguments, and its options from the server
        if (this.type == BannerFragment.TYPE_CATEGORY) {
            // The category page filters on its own name as the only category.
            this.filter.categories.add(this.name);
            this.filterValues.fromCategory(this.app.getCategory(this.name));
        }
        else {
            this.filter.fromBundle(this.getArguments());
            // the values land in filterValues, which the filter dialog reads when it opens
            new FilterValuesLoader(this, null, this.filter).load();
        }
        
        // Read last, so the filter and sort order saved in onSaveInstanceState are applied over
        // those built from the arguments.
        if (savedInstanceState != null) {
            this.filter.fromBundle(savedInstanceState);
            this.sorter.fromBundle(savedInstanceState);
        }
        
        // Built after the filter and sorter are complete; the loader keeps these objects and reads
        // them on every request.
        this.loader = new ProductListLoader(this, this, this.sorter, this.filter, this.offset);
        this.setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        this.pullToRefresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        this.gridView = (QuickReturnGridView) view.findViewById(R.id.grid);
        this.totalCountView = (TextView) view.findViewById(R.id.total_count);
        this.filterTextView = (TextView) view.findViewById(R.id.filter_text);
        this.loaderView = view.findViewById(R.id.loader);
        this.emptyView = view.findViewById(R.id.empty);
        this.retryView = view.findViewById(R.id.retry);
        ((TextView) view.findViewById(R.id.loader_text)).setText(this.getString(R.string.loader_text, this.name));
        
        // the scroll listener times the scroll for the card animation, asks for more products
        // near the end and hands the scroll on to the grid, which slides the header away
        ProductGridScrollListener scrollListener = new ProductGridScrollListener(this);
        this.adapter = new ProductGridAdapter(this.getActivity(), scrollListener, this.products);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnScrollListener(scrollListener);
        this.gridView.setOnItemClickListener(this);
        this.gridView.init(this.gridView.getVerticalSpacing(), view.findViewById(R.id.header), null);
        
        ActionBarPullToRefresh.from(this.getActivity())
            .allChildrenArePullable()
            .listener(this)
            .setup(this.pullToRefresh);
        
        view.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ProductListFragment.this.load();
            }
        });
        
        // Runs before any answer arrives, so the header shows a count of 0 and the filter summary
        // straight away.
        this.updateHeader();
        
        // products kept from an earlier view are shown without a new request
        if (this.products.size() == 0) {
            this.load();
        }
        else {
            // Passing null shows the grid and hides the other three views.
            this.showOnly(null);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the filter and the sort order are saved; the products and the offset are loaded
        // again.
        this.filter.toBundle(outState);
        this.sorter.toBundle(outState);
    }
    
    /**
     * Loads the products again from the first page, showing the loader
     */
    protected void load() {
        this.showOnly(this.loaderView);
        // Cleared so the request starts again from the first page rather than continuing after the
        // last page loaded.
        this.offset.clear();
        this.loader.load();
    }
    
    /**
     * Shows the loader, empty or retry view, or the grid when given null
     */
    private void showOnly(View shown) {
        for (View view : new View[] { this.loaderView, this.emptyView, this.retryView }) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
        // The grid is visible only when no status view is chosen.
        this.gridView.setVisibility(shown == null ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Shows the total count and what the filter asks for
     */
    protected void updateHeader() {
        this.totalCountView.setText(this.getString(R.string.products_total, this.totalCount));
        
        StringBuilder text = new StringBuilder();
        for (String part : new String[] { this.filter.getCategoryString(), this.filter.getRecipientString(),
                this.filter.getBrandString(), this.filter.getMaterialString(), this.filter.getStoneString(),
                this.filter.getQuery(), this.filter.getPriceNiceString(this.currencyFormat) }) {
            // Null or blank parts are skipped, and the separator goes only between kept parts; for
            // example, the category "Rings" and the query "gold" give "Rings · gold".
            if (part != null && part.trim().length() > 0) {
                text.append(text.length() > 0 ? " · " : "").append(part);
            }
        }
        this.filterTextView.setText(text);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter_by) {
            // The dialog gets this fragment's own filter object, so its edits are already in place
            // when onFilterChange runs.
            FilterByDialogFragment.newInstance(this, this.filter, this.filterValues).show(this.getFragmentManager(), "filter_by");
            return true;
        }
        if (item.getItemId() == R.id.sort_by) {
            SortByDialogFragment.newInstance(this).show(this.getFragmentManager(), "sort_by");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * The filter dialog has changed this fragment's filter in place
     */
    @Override
    public void onFilterChange(Filter filter) {
        this.updateHeader();
        this.load();
    }
    
    @Override
    public void onSortOrderChange(Integer sortOrder) {
        // The sorter is shared with the loader, so setting its order and reloading from the first
        // page is enough.
        this.sorter.order = sortOrder;
        this.load();
    }
    
    @Override
    public void onRefreshStarted(View view) {
        // Goes to the loader's refresh instead of load(), so the grid stays visible under the pull
        // indicator rather than being swapped for the loader view.
        this.loader.refresh();
    }
    
    /**
     * Handle product card on click event
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes products directly, the same list the adapter shows.
        Product product = this.products.get(position);
        Intent detailActivity = new Intent(this.getActivity(), ProductDetailActivity.class);
        detailActivity.putExtra("title", product.name);
        detailActivity.putExtra("product_id", product.id);
        // The detail page passes this position on to ProductViewLoader.
        detailActivity.putExtra("position", position);
        this.startActivity(detailActivity);
    }
    
    @Override
    public void onFinishedLoading() {
        this.adapter.notifyDataSetChanged();
        this.showOnly(this.products.size() == 0 ? this.emptyView : null);
        // Ends the pull indicator after any kind of load finishes, not only after a refresh.
        this.pullToRefresh.setRefreshComplete();
    }
    
    @Override
    public void onFinishedRefreshing() {
        this.onFinishedLoading();
    }
    
    @Override
    public void onFinishedLoadingMore() {
        this.onFinishedLoading();
    }
    
    @Override
    public void onLoadingError() {
        this.showOnly(this.retryView);
    }
    
    @Override
    public void onRefreshingError() {
        this.pullToRefresh.setRefreshComplete();
        // The error can arrive after the fragment has left its activity, and a toast needs a
        // context.
        if (this.getActivity() != null) {
            Toast.makeText(this.getActivity(), R.string.error_loading_products, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onLoadingMoreError() {
        // A failed load-more is handled like a failed refresh: a toast, with the products already
        // shown kept.
        this.onRefreshingError();
    }
    
    @Override
    public void onTotalItemCountFound(int totalItemCount) {
        this.totalCount = totalItemCount;
        // Redrawn so that the header shows the new count.
        this.updateHeader();
    }
    
    @Override
    public CharSequence getPageTitle() {
        // the name is read in onCreate, which a page that the pager has not made yet hasn't run
        return this.getArguments().getString(BannerFragment.EXTRA_NAME);
    }
}
