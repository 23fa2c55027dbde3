/*
 * Shows one pager page of banner images laid out in rows and columns, and opens a product list or
 * product detail screen when a banner is tapped. onCreate reads the page name from the arguments
 * and creates a BannerLoader that is given this fragment for both of its arguments. onViewCreated
 * either starts that loader, when no banners are held yet, or builds the grid at once. The loader
 * callbacks, pull-to-refresh and the retry button then switch between the loader, retry, empty and
 * grid views: each show method makes one of them visible and hides the rest. initBanners reads the
 * banners list together with bannerGridIndexes to decide which banner sits in which row and
 * column.
 */
package com.cyrazo.jewelleryshop;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.loaders.BannerLoader;
import com.cyrazo.jewelleryshop.loaders.LoaderListener;
import com.cyrazo.jewelleryshop.objects.Banner;
import com.cyrazo.jewelleryshop.toolbox.RemoteImageView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The banner view fragment
 *
 */
public class BannerFragment extends BaseFragment implements OnRefreshListener, LoaderListener, View.OnClickListener {
    
    /**
     * Argument keys written by newInstance; name and type are read back in onCreate and name again
     * in getPageTitle, while EXTRA_INDEX is only written.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INDEX = "index";
    
    /**
     * newInstance always stores TYPE_CATEGORY, including for the home page that
     * CategoryPagerFragment creates at index 0.
     */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_CATEGORY = 2;
    
    protected App app;
    
    public String name;
    public int type;
    
    public LinearLayout gridView;
    
    protected View loaderView;
    protected TextView loaderTextView;
    
    protected TextView emptyView;
    
    protected View retryView;
    protected Button retryButton;
    
    private PullToRefreshLayout pullToRefresh;
    
    public ArrayList<Banner> banners = new ArrayList<Banner>();
    
    public BannerLoader loader;
    
    /**
     * Layout map keyed first by column count (the banner_columns integer resource), then by row
     * number, then by column position, giving an index into banners; for example
     * get(3).get(0).get(1) == 4 places banners.get(4) second in the first row of a three-column
     * layout.
     */
    public SparseArray<SparseArray<SparseIntArray>> bannerGridIndexes = 
        new SparseArray<SparseArray<SparseIntArray>>();
    
    private int retryType = 0;
    
    /**
     * The name becomes both the page title and the text of the loader message, and position is
     * stored under EXTRA_INDEX.
     */
    public static BannerFragment newInstance(String name, int position) {
        BannerFragment newFragment = new BannerFragment();
        
        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, name);
        args.putInt(EXTRA_TYPE, TYPE_CATEGORY);
        args.putInt(EXTRA_INDEX, position);
        newFragment.setArguments(args);
        
        return newFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The App is kept so that initBanners can hand each image view the shared ImageLoader.
        this.app = (App) this.getActivity().getApplication();
        
        if (this.getArguments() != null) {
            this.name = this.getArguments().getString(EXTRA_NAME);
            this.type = this.getArguments().getInt(EXTRA_TYPE);
        }
        
        // Created once per fragment instance, so a view that is recreated later reuses the same
        // loader.
        this.loader = new BannerLoader(this, this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner, container, false);
    }
    
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        this.loadViews(view);
        
        // Banners stay in the field when the view is recreated, so they are only fetched while the
        // list is still empty; otherwise the grid is rebuilt from memory without a request.
        if (this.banners.size() == 0) {
            // set loader
            this.showLoaderView();
            
            // load banners from the server
            this.loader.load();
        }
        else {
            this.initBanners();
        }
        
        // set pull to refresh
        ActionBarPullToRefresh.from(this.getActivity())
            .allChildrenArePullable()
            .listener(this)
            .setup(this.pullToRefresh);
        
        // retry button
        if (this.retryButton != null) {
            // Retry shows the loader again, which also hides the retry view, and calls refresh
            // rather than load.
            this.retryButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    BannerFragment.this.showLoaderView();
                    BannerFragment.this.loader.refresh();
                }
            });
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // tell the actionbar to show the menu
        this.setHasOptionsMenu(true);
    }
    
    /**
     * Any of these may be null if the layout lacks the id, which is why every show and hide method
     * checks its views first.
     */
    private void loadViews(final View view) {
        this.pullToRefresh = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        this.emptyView = (TextView) view.findViewById(R.id.empty);
        this.loaderView = view.findViewById(R.id.loader);
        this.loaderTextView = (TextView) view.findViewById(R.id.loader_text);
        this.retryView = view.findViewById(R.id.retry);
        this.retryButton = (Button) view.findViewById(R.id.retry_button);
        this.gridView = (LinearLayout) view.findViewById(R.id.banner_grid);
    }
    
    /**
     * Creates the scroll view of the banners
     */
    private void initBanners() {
        if (this.gridView != null) {
            // remove everything first
            this.gridView.removeAllViews();
            
            // add the banners to the grid
            if (this.banners != null && this.banners.size() > 0) {
                // set margins
                DisplayMetrics metrics = new DisplayMetrics();
                // Margins are converted from dp to pixels with the screen density and rounded up:
                // density 1.5 makes marginLarge ceil(12.0) = 12 px, and density 1.33 makes it
                // ceil(10.64) = 11 px.
                this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float logicalDensity = metrics.density;
                int marginSmall = (int) Math.ceil(4.0f * logicalDensity);
                int marginNormal = (int) Math.ceil(5.0f * logicalDensity);
                int marginMedium = (int) Math.ceil(6.0f * logicalDensity);
                int marginLarge = (int) Math.ceil(8.0f * logicalDensity);
                
                // The column count comes from a resource, so it can differ by screen
                // configuration, and it selects which row map of bannerGridIndexes is used.
                int columns = this.getResources().getInteger(R.integer.banner_columns);
                SparseArray<SparseIntArray> rows = this.bannerGridIndexes.get(columns);
                
                LinearLayout.LayoutParams lpRow = null, lpColumn;
                LinearLayout rowView = null;
                Banner banner;
                RemoteImageView bannerView;
                int c, b;
                int currentColumn = 0;
                
                // the rows, visited by their keys
                for (int i = 0; i < rows.size(); i++) {
                    // SparseArray keeps its keys sorted, so rows are laid out top to bottom in
                    // ascending row number, whatever order they were added in.
                    int r = rows.keyAt(i);
                    if (rows.get(r, null) != null) {
                        // reset column
                        currentColumn = 0;
                        
                        // separate to multiple row views
                        SparseIntArray row = rows.get(r);
                        
                        // An empty row map produces no row view at all, so it leaves no gap in the
                        // grid.
                        if (row.size() > 0) {
                            // create new row
                            lpRow = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                            
                            rowView = new LinearLayout(this.getActivity());
                            rowView.setLayoutParams(lpRow);
                            rowView.setOrientation(LinearLayout.HORIZONTAL);
                            // Each row gets marginLarge of top padding, which is what spaces the
                            // rows apart.
                            rowView.setPadding(0, marginLarge, 0, 0);
                            
                            // the columns
                            for (c = 0; c < row.size(); c++) {
                                // get banner index and make sure it exists
                                if (row.get(c, -1) > -1) {
                                    // Columns are looked up by key from 0 to row.size()-1, so a
                                    // row's column keys must run from 0 without gaps; with keys
                                    // {0, 2} the size is 2, so c=1 is skipped and key 2 is never
                                    // reached.
                                    b = row.get(c);
                                    banner = this.banners.get(b);

                                    lpColumn = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    // With a MATCH_PARENT width, LinearLayout shares out the
                                    // negative leftover space by weight, so a larger weight gives
                                    // a narrower column. With 3 columns, a colSpan-2 banner gets
                                    // weight 1 and a colSpan-1 banner gets weight 2; in a row of
                                    // width W they end up 2W/3 and W/3 wide.
                                    lpColumn.weight = columns - banner.colSpan;
                                    
                                    // new column
                                    bannerView = new RemoteImageView(this.getActivity());
                                    bannerView.setLayoutParams(lpColumn);
                                    bannerView.setAdjustViewBounds(true);
                                    bannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    bannerView.setForceImageHeight(banner.rowSpan == 0 ? 3 : banner.colSpan);
                                    // The tag carries the banner's index into banners, which
                                    // onClick reads back; the blank filler views get no tag and no
                                    // listener.
                                    bannerView.setTag(b);
                                    bannerView.setOnClickListener(this);
                                    
                                    if (this.app != null) {
                                        // Without the App no image URL is set, and the view stays
                                        // empty.
                                        bannerView.setImageUrl(banner.imageUrl, this.app.getImageLoader());
                                    }
                                    
                                    rowView.addView(bannerView, lpColumn);
                                
                                    // move to next column
                                    currentColumn += banner.colSpan;
                                }
                            }

                            // fill the empty line, otherwise the images get too big
                            if (currentColumn < columns) {
                                // currentColumn counts spans, not views. With 3 columns holding
                                // one colSpan-1 banner, remainingCols is 2, so the blank view's
                                // weight is (3 - 2) * 1.021725 = 1.021725 against the banner's
                                // weight of 2; with one column left the multiplier is 1.
                                int remainingCols = columns - currentColumn;

                                lpColumn = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                // The blank view also takes a right margin of marginLarge out of
                                // the row's width.
                                lpColumn.rightMargin = marginLarge;
                                lpColumn.weight = (columns - remainingCols) * (remainingCols > 1 ? 1.021725f : 1f);
                                View blankView = new View(this.getActivity());
                                blankView.setLayoutParams(lpColumn);
                                
                                rowView.addView(blankView, lpColumn);
                            }

                            // Rows whose banners fill every column get no filler view.
                            this.gridView.addView(rowView, lpRow);
                        }
                    }
                }
                
                // When banners is null or empty the grid is only cleared, so an empty result
                // leaves no stale rows behind.
                this.gridView.invalidate();
            }
        }
    }
    
    /**
     * Does nothing unless both the loader view and its text view exist; the text is the
     * loader_text string formatted with the page name.
     */
    private void showLoaderView() {
        if (this.loaderView != null && this.loaderTextView != null) {
            this.loaderView.setVisibility(View.VISIBLE);
            this.loaderTextView.setText(this.getString(R.string.loader_text, this.name));
            
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }
            
            if (this.retryView != null) {
                this.retryView.setVisibility(View.GONE);
            }
            
            if (this.gridView != null) {
                this.gridView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * The hide methods touch only their own view and the grid, unlike the show methods, which also
     * hide the competing views.
     */
    private void hideLoaderView() {
        if (this.loaderView != null) {
            this.loaderView.setVisibility(View.GONE);
        }
        
        if (this.gridView != null) {
            this.gridView.setVisibility(View.VISIBLE);
        }
    }
    
    private void showRetryView() {
        if (this.retryView != null) {
            this.retryView.setVisibility(View.VISIBLE);
            
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }
            
            if (this.loaderView != null) {
                this.loaderView.setVisibility(View.GONE);
            }
            
            if (this.gridView != null) {
                this.gridView.setVisibility(View.GONE);
            }
        }
    }
    
    private void hideRetryView() {
        if (this.retryView != null) {
            this.retryView.setVisibility(View.GONE);
        }
        
        if (this.gridView != null) {
            this.gridView.setVisibility(View.VISIBLE);
        }
    }
    
    private void showEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
            
            if (this.loaderView != null) {
                this.loaderView.setVisibility(View.GONE);
            }
            
            if (this.retryView != null) {
                this.retryView.setVisibility(View.GONE);
            }
            
            if (this.gridView != null) {
                this.gridView.setVisibility(View.GONE);
            }
        }
    }
    
    private void hideEmptyView() {
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        
        if (this.gridView != null) {
            this.gridView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Pull-to-refresh shows the loader and calls refresh; onFinishedLoading or onLoadingError
     * later stops the pull indicator.
     */
    @Override
    public void onRefreshStarted(View view) {
        this.showLoaderView();
        this.loader.refresh();
    }
    
    /**
     * The banner loader has finished loading, initialise the banner grid
     */
    @Override
    public void onFinishedLoading() {
        // you can stop the progress bar now :)
        this.pullToRefresh.setRefreshComplete();
        
        // set the empty message
        if (this.banners == null || this.banners.size() > 0) {
            // A null list counts as loaded and just shows the grid; only an empty list switches to
            // the empty message, and initBanners runs in both cases.
            this.hideLoaderView();
        }
        else if (this.banners != null && this.banners.size() == 0) {
            this.showEmptyView();
        }
        
        // init the grid
        this.initBanners();
    }
    
    /**
     * The loader has encountered an error, show the retry view
     */
    @Override
    public void onLoadingError() {
        // Stops the pull indicator before the retry view replaces the loader and the grid.
        this.pullToRefresh.setRefreshComplete();
        this.showRetryView();
    }

    /**
     * Returns the current fragment's title
     */
    @Override
    public CharSequence getPageTitle() {
        // Falls back to the argument name while name is unset; with no arguments either, it
        // returns null.
        return this.name != null ? this.name : (this.getArguments() != null 
                ? this.getArguments().getString(EXTRA_NAME) : this.name);
    }
    
    /**
     * Handle banner on click event
     */
    @Override
    public void onClick(View view) {
        // The tag is the index set in initBanners, so it must still point into the current banners
        // list when the tap arrives.
        Integer bannerIndex = (Integer) view.getTag();
        if (bannerIndex != null) {
            Banner banner = this.banners.get(bannerIndex);
            if (banner != null) {
                // List banners open ProductListActivity with the banner name as title and the
                // banner filter written into the same extras bundle; product banners open
                // ProductDetailActivity with the product id; any other type does nothing.
                if (Banner.TYPE_LIST.equalsIgnoreCase(banner.type)) {
                    Intent listActivity = new Intent(this.getActivity(), ProductListActivity.class);
                    
                    // set extras
                    Bundle extras = new Bundle();
                    extras.putString("title", banner.name);
                    if (banner.filter != null) {
                        banner.filter.toBundle(extras);
                    }
                    
                    listActivity.putExtras(extras);
                    this.startActivity(listActivity);
                }
                else if (Banner.TYPE_PRODUCT.equalsIgnoreCase(banner.type)) {
                    Intent detailActivity = new Intent(this.getActivity(), ProductDetailActivity.class);
                    detailActivity.putExtra("title", banner.name);
                    detailActivity.putExtra("product_id", banner.productId);
                    this.startActivity(detailActivity);
                }
            }
        }
    }
}
