/*
 * Exercises ProductListFragment in its launcher, banner-list and search forms against the local
 * shop API. The tests cover paging up to the total, refresh, the filter and sort dialogs, a
 * filtered banner list, search results and opening a product. Robolectric shadows click items and
 * dialogs. Each step waits on the main looper until the server's answer has reached the page's
 * product list.
 */
package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.objects.Filter;
import com.cyrazo.jewelleryshop.objects.Product;
import com.cyrazo.jewelleryshop.toolbox.MultiSelectSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    /**
     * Starts ProductListActivity from the intent and returns its fragment once the first load has
     * hidden the loader view.
     */
    static ProductListFragment startList(Intent intent) throws InterruptedException {
        TestShop.server();
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        ProductListFragment page = (ProductListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TestShop.waitFor(() -> page.loaderView.getVisibility() == View.GONE);
        return page;
    }

    /** The texts that the spinner's dialog offers */
    static List<String> offered(MultiSelectSpinner spinner) {
        // Clicking opens the spinner's choice dialog. Its items are read from the list adapter,
        // then the dialog is dismissed so that the next spinner's dialog becomes the latest one.
        spinner.performClick();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            items.add((String) choices.getAdapter().getItem(i));
        }
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return items;
    }

    @Test
    public void categoryPageLoadsPagesUntilTheTotalAndRefreshStartsAgain() throws Exception {
        ProductListFragment page = TestShop.startRingsPage();
        assertEquals("23 products", page.totalCountView.getText().toString());
        View header = page.getView().findViewById(R.id.header);
        // The header lies over the grid, so the grid's top padding must equal the header height to
        // keep the first row visible.
        assertTrue(header.getHeight() > 0);
        assertEquals(header.getHeight(), page.gridView.getPaddingTop());
        // Card 1 is the second Rings product, and its price shows in pounds with two decimals.
        View card = page.gridView.getAdapter().getView(1, null, page.gridView);
        assertEquals("Twist Band Ring", ((TextView) card.findViewById(R.id.product_name)).getText().toString());
        assertEquals("£45.00", ((TextView) card.findViewById(R.id.product_price)).getText().toString());

        // onScroll with first item 16, 4 visible and 20 in total reaches the end of the loaded
        // items. The page then asks for 20 more from offset 20 and gets the 3 that remain of 23.
        shadowOf(page.gridView).getOnScrollListener().onScroll(page.gridView, 16, 4, 20);
        TestShop.waitFor(() -> page.products.size() == 23);
        assertEquals(23, page.gridView.getAdapter().getCount());
        assertTrue(TestShop.server.requests.get(TestShop.server.requests.size() - 1).endsWith("/offsets/20/20/"));

        // Refresh drops the offsets, so the reload is the first page of 20 again and its URL ends
        // with the query segment.
        page.onRefreshStarted(null);
        TestShop.waitFor(() -> page.products.size() == 20);
        assertTrue(TestShop.server.requests.get(TestShop.server.requests.size() - 1).endsWith("/query/%20/"));
    }

    @Test
    public void filterOffersTheCategoryOptionsAndReloadsWithTheChoice() throws Exception {
        ProductListFragment page = TestShop.startRingsPage();
        // The filter dialog appears asynchronously, so the test waits until it is the latest
        // dialog.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.filter_by));
        TestShop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        MultiSelectSpinner brands = (MultiSelectSpinner) dialog.findViewById(R.id.brand_spinner);
        assertEquals(Arrays.asList("Aurora", "Lumen", "Forge", "Verde"), offered(brands));
        assertEquals(Arrays.asList("Her", "Him", "Child"), offered((MultiSelectSpinner) dialog.findViewById(R.id.recipient_spinner)));
        // Materials and stones are only counted, not listed.
        assertEquals(8, offered((MultiSelectSpinner) dialog.findViewById(R.id.material_spinner)).size());
        assertEquals(10, offered((MultiSelectSpinner) dialog.findViewById(R.id.stone_spinner)).size());
        NumberPicker from = (NumberPicker) dialog.findViewById(R.id.price_from);
        NumberPicker to = (NumberPicker) dialog.findViewById(R.id.price_to);
        assertEquals(0, from.getValue());
        // The price-to picker starts on its last value, the open-ended top price.
        assertEquals("£2,000+", to.getDisplayedValues()[to.getValue()]);

        brands.setSelection(Arrays.asList("Forge"));
        // findPriceFrom and findPriceTo turn a price string into the index of that price in the
        // picker.
        from.setValue(page.filterValues.findPriceFrom("100"));
        to.setValue(page.filterValues.findPriceTo("200"));
        // Confirming reloads the list with the Forge brand and the 100 to 200 price band, which
        // three Rings products match.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestShop.waitFor(() -> page.products.size() == 3);
        for (Product product : page.products) {
            assertEquals("Forge", product.brandName);
            assertTrue(product.price >= 100 && product.price <= 200);
        }
        // The filter text joins the category, the brands and the price range with middle dots.
        assertEquals("Rings · Forge · £100.00 to £200.00", page.filterTextView.getText().toString());
    }

    @Test
    public void sortHighToLowReloadsWithPricesDescending() throws Exception {
        ProductListFragment page = TestShop.startRingsPage();
        page.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by));
        TestShop.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the sort dialog orders by price from high to low. The list is ready once its
        // first product has the highest price, 1250.00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        TestShop.waitFor(() -> page.products.get(0).price == 1250.00);
        for (int i = 1; i < page.products.size(); i++) {
            assertTrue(page.products.get(i - 1).price >= page.products.get(i).price);
        }
    }

    @Test
    public void bannerListShowsTheFilteredProductsWithOptionsFromTheServer() throws Exception {
        Filter filter = new Filter();
        // shouldAnd requires every stone, so only products that carry both Sapphire and Diamond
        // match.
        filter.shouldAnd = true;
        filter.stones.addAll(Arrays.asList("Sapphire", "Diamond"));
        Intent intent = new Intent().putExtra("title", "Sapphire and diamond");
        Bundle extras = new Bundle();
        // The filter reaches the activity as intent extras written by toBundle.
        filter.toBundle(extras);
        ProductListFragment page = startList(intent.putExtras(extras));
        assertEquals("Sapphire and diamond", page.getActivity().getTitle());
        assertEquals(2, page.products.size());
        for (Product product : page.products) {
            assertTrue(product.taxonomies.containsAll(filter.stones));
        }
        // The brands for the filter dialog come from a separate filter-values request, so the test
        // polls for them. Only Lumen appears among the matches.
        TestShop.waitFor(() -> page.filterValues.brands.equals(Arrays.asList("Lumen")));
        assertTrue(TestShop.server.requests.stream().anyMatch(request -> request.contains("/filter/values/filter/")));
    }

    @Test
    public void searchListsTheMatchesOrShowsTheEmptyView() throws Exception {
        // An ACTION_SEARCH intent with the query extra turns the page into a search list. A match
        // is checked against name plus description, ignoring case.
        ProductListFragment found = startList(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sapphire"));
        assertEquals(3, found.products.size());
        for (Product product : found.products) {
            assertTrue((product.name + product.description).toLowerCase().contains("sapphire"));
        }

        ProductListFragment none = startList(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz"));
        // A query with no matches shows the empty view.
        assertEquals(View.VISIBLE, none.emptyView.getVisibility());
    }

    @Test
    public void cardTapOpensTheProductWithItsPosition() throws Exception {
        ProductListFragment page = TestShop.startRingsPage();
        // Tapping card 2 passes its product id and its grid position 2 to the detail activity.
        shadowOf(page.gridView).performItemClick(2);
        Intent detail = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(page.products.get(2).id, detail.getStringExtra("product_id"));
        assertEquals(2, detail.getIntExtra("position", -1));
    }
}
