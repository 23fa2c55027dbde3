/*
 * Checks the three loaders, partly against the local shop API and partly by direct calls. The
 * tests cover the product-list loader's URL for each page type, the listener calls each of its
 * entry points leads to, and how the banner loader turns a JSON grid into rows of banner indexes.
 * The first test drives a real Rings page and reads the server's request log. The others build
 * loaders with a null argument and feed them JSON by hand.
 */
package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.cyrazo.jewelleryshop.loaders.BannerLoader;
import com.cyrazo.jewelleryshop.loaders.GridLoaderListener;
import com.cyrazo.jewelleryshop.loaders.ProductListLoader;
import com.cyrazo.jewelleryshop.objects.Filter;
import com.cyrazo.jewelleryshop.objects.Offset;
import com.cyrazo.jewelleryshop.objects.Sorter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    @Test
    public void productListUrlNamesTheTypeAndAddsFilterSortAndOffsetToTheInstallationsPath() throws Exception {
        ProductListFragment page = TestShop.startRingsPage();
        String[] types = { "home", "category", "search", "list" };
        // Types 1 to 4 index the array as type - 1, so type 1 must give .../home/ and type 4 must
        // give .../list/.
        for (int type = 1; type <= 4; type++) {
            page.type = type;
            assertTrue(page.loader.getUriApiProductList().endsWith("/product/list/" + types[type - 1] + "/"));
        }
        page.type = BannerFragment.TYPE_CATEGORY;
        page.sorter.order = 2;
        // With the category type and sort order 2, loadMore(20, 40) should end the URL with
        // sort/displayPrice%7Cdesc/offsets/20/40/. The filter part carries Rings and four empty
        // segments sent as %20.
        page.loader.loadMore(20, 40);
        // Every request path starts with /api/v1/ and the app's installation id, so the expected
        // URLs are built from that same id.
        String prefix = "/api/v1/" + ((App) page.getActivity().getApplication()).getInstallationId() + "/";
        String url = prefix + "product/list/category/filter/Rings/%20/%20/%20/%20/0.0%2C/query/%20/sort/displayPrice%7Cdesc/offsets/20/40/";
        // The request runs asynchronously, so the test polls the server's log rather than checking
        // it at once.
        TestShop.waitFor(() -> TestShop.server.requests.contains(url));
        // Starting the launcher also requested the category list and the Home banner list under
        // the same prefix.
        assertTrue(TestShop.server.requests.containsAll(List.of(prefix + "category/list/", prefix + "banner/list/Home/")));
    }

    @Test
    public void eachProductListMethodReachesItsOwnListenerCalls() throws Exception {
        List<String> calls = new ArrayList<String>();
        // A dynamic proxy records each listener call as its method name followed by its first
        // argument, if any, so the whole sequence compares as plain strings.
        GridLoaderListener listener = (GridLoaderListener) Proxy.newProxyInstance(GridLoaderListener.class.getClassLoader(),
                new Class<?>[] { GridLoaderListener.class }, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : args[0]));
                    return null;
                });
        Offset offset = new Offset();
        ProductListLoader loader = new ProductListLoader(null, listener, new Sorter(), new Filter(), offset);
        JSONObject answer = new JSONObject("{\"success\":true,\"total-count\":7,\"items\":[]}");

        // Each entry point (load, loadMore, refresh) sets which kind of request is pending, and
        // the next response or error goes to that kind's listener methods. A success reports the
        // total first and then the matching finished call.
        loader.load();
        loader.onResponse(answer);
        loader.loadMore(20, 20);
        loader.onErrorResponse(new VolleyError());
        loader.loadMore(20, 20);
        // A response with success false still ends the load-more with onFinishedLoadingMore but
        // reports no total. The offset still holds the last loadMore values.
        loader.onResponse(new JSONObject("{\"success\":false}"));
        assertEquals("offsets/20/20/", offset.toUriPart());
        // refresh clears the offset, so the next request carries no offsets segment and starts
        // from the beginning.
        loader.refresh();
        assertEquals("", offset.toUriPart());
        loader.onResponse(answer);
        loader.refresh();
        // After refresh an error goes to onRefreshingError, and after load it goes to
        // onLoadingError, which gives the last two entries.
        loader.onErrorResponse(new VolleyError());
        loader.load();
        loader.onErrorResponse(new VolleyError());
        assertEquals(List.of("onTotalItemCountFound7", "onFinishedLoading", "onLoadingMoreError", "onFinishedLoadingMore",
                "onTotalItemCountFound7", "onFinishedRefreshing", "onRefreshingError", "onLoadingError"), calls);
    }

    @Test
    public void bannerGridRowsMapColumnsToBannerIndexes() throws Exception {
        BannerFragment fragment = new BannerFragment();
        // The grid maps a column count to rows, each row a list of indexes into items. For 3
        // columns the rows are [0,1] and [2]; for 2 columns they are [2] and [1,0].
        new BannerLoader(fragment, null).onResponse(new JSONObject("{\"success\":true,\"items\":[{\"bn\":\"a\"},{\"bn\":\"b\"},{\"bn\":\"c\"}],"
                + "\"grid\":{\"3\":[[0,1],[2]],\"2\":[[2],[1,0]]}}"));
        assertEquals(3, fragment.banners.size());
        assertEquals(2, fragment.bannerGridIndexes.get(3).size());
        // Row 0 of the 3-column grid is [0,1], so its second entry is banner 1.
        assertEquals(1, fragment.bannerGridIndexes.get(3).get(0).get(1));
        assertEquals(2, fragment.bannerGridIndexes.get(3).get(1).get(0));
        assertEquals(0, fragment.bannerGridIndexes.get(2).get(1).get(1));
    }
}
