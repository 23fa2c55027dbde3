/*
 * Runs BannerFragment against TestShop's test server. The home page lays out its banners as rows
 * of image views, each tagged with its banner index, and a refresh sends a new request. A failed
 * pull shows the retry view and a later pull recovers. A page without banners shows its empty
 * view, and tapping a banner starts the list or detail activity with the expected extras. Each
 * test waits on view state through TestShop.waitFor.
 */
package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrazo.jewelleryshop.objects.Filter;
import com.cyrazo.jewelleryshop.toolbox.RemoteImageView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    static BannerFragment startHome() throws InterruptedException {
        // The pager's first page is home; the wait ends once its grid has the two rows the test
        // server's layout gives.
        BannerFragment home = (BannerFragment) TestShop.startPager().categoryFragments.get(0);
        TestShop.waitFor(() -> home.gridView.getChildCount() == 2);
        return home;
    }

    @Test
    public void homeBuildsRowsFromTheGridAndRefreshLoadsAgain() throws Exception {
        BannerFragment home = startHome();
        // Row 0 holds banners 0 and 1 and row 1 holds banner 2; each image view's tag is its
        // banner index.
        int[][] rows = { { 0, 1 }, { 2 } };
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = (LinearLayout) home.gridView.getChildAt(r);
            assertEquals(rows[r].length, row.getChildCount());
            for (int c = 0; c < rows[r].length; c++) {
                assertTrue(row.getChildAt(c) instanceof RemoteImageView);
                assertEquals(rows[r][c], row.getChildAt(c).getTag());
            }
        }

        // The count taken before the refresh lets the check below look only at requests sent after
        // it.
        int requests = TestShop.server.requests.size();
        home.onRefreshStarted(null);
        // The loader view shows at once, before the refresh's answer arrives.
        assertEquals(View.VISIBLE, home.loaderView.getVisibility());
        TestShop.waitFor(() -> home.loaderView.getVisibility() == View.GONE);
        assertTrue(TestShop.server.requests.subList(requests, TestShop.server.requests.size()).stream()
                .anyMatch(request -> request.endsWith("/banner/list/Home/")));
        assertEquals(2, home.gridView.getChildCount());

        // a row that is not a list leaves a gap in the row keys; the rows after it still show
        home.loader.onResponse(new JSONObject("{\"success\":true,\"items\":[{\"bn\":\"A\"},{\"bn\":\"B\"}],\"grid\":{\"3\":[[0],null,[1]]}}"));
        // The grid key "3" gives the rows [0], null and [1]; the null row is skipped, leaving two
        // rows with banner 1 in the second.
        assertEquals(2, home.gridView.getChildCount());
        assertEquals(1, ((LinearLayout) home.gridView.getChildAt(1)).getChildAt(0).getTag());
    }

    @Test
    public void aPullThatFailsShowsRetryAndTheNextPullRefreshesAgain() throws Exception {
        BannerFragment home = startHome();
        View pullToRefresh = home.getView().findViewById(R.id.pull_to_refresh);
        // The returned base is the working address; it is put back before the second pull.
        String base = TestShop.pointAtClosedPort();
        pull(pullToRefresh);
        TestShop.waitFor(() -> home.retryView.getVisibility() == View.VISIBLE);

        // With the working base restored, the next pull reaches the server again.
        System.setProperty(App.PROPERTY_API_BASE, base);
        pull(pullToRefresh);
        // A pull made while retry is showing first switches to the loader view.
        assertEquals(View.VISIBLE, home.loaderView.getVisibility());
        TestShop.waitFor(() -> home.gridView.getVisibility() == View.VISIBLE);
    }

    /**
     * A long downward drag: down at y 10, a move to y 1000, then up, which the pull-to-refresh
     * layout takes as a pull.
     */
    static void pull(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    @Test
    public void aPageWithoutBannersShowsTheEmptyView() throws Exception {
        // Started directly because this test does not go through startPager.
        TestShop.server();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BannerFragment page = BannerFragment.newInstance("Clearance", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // emptyView is null until the fragment's onViewCreated has run, hence the null check.
        TestShop.waitFor(() -> page.emptyView != null && page.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, page.banners.size());
    }

    @Test
    public void tappingBannersOpensTheirListOrProduct() throws Exception {
        BannerFragment home = startHome();
        LinearLayout firstRow = (LinearLayout) home.gridView.getChildAt(0);

        // The first banner opens a product list whose extras carry the title and a filter, read
        // back through Filter.fromBundle.
        firstRow.getChildAt(0).performClick();
        Intent list = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Gold rings", list.getStringExtra("title"));
        Filter filter = new Filter();
        filter.fromBundle(list.getExtras());
        assertEquals(Arrays.asList("Rings"), filter.categories);
        assertEquals(Arrays.asList("Gold"), filter.materials);

        // The second banner opens a single product's detail page by its id.
        firstRow.getChildAt(1).performClick();
        Intent detail = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Our solitaire", detail.getStringExtra("title"));
        assertEquals("r01", detail.getStringExtra("product_id"));
    }
}
