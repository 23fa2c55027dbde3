/*
 * Opens ProductDetailActivity with intents naming a product and checks what it shows from the
 * local shop API. The tests cover the product's fields and prices, the view and visit it reports,
 * the buy deep link, the empty message for an unknown id, and a failure that arrives after the
 * activity is destroyed. The helper starts the activity once the server is up and waits until its
 * loader view is gone.
 */
package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest {

    /**
     * Returns only after the loader view is GONE, by which point the product request has been
     * answered with either content or an empty result.
     */
    static ProductDetailActivity start(Intent intent) throws InterruptedException {
        TestShop.server();
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        TestShop.waitFor(() -> activity.findViewById(R.id.loader).getVisibility() == View.GONE);
        return activity;
    }

    static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProductAndReportsTheViewAndTheVisit() throws Exception {
        ProductDetailActivity activity = start(new Intent().putExtra("title", "Rose Gold Watch")
                .putExtra("product_id", "w02").putExtra("position", 5));
        assertEquals("Rose Gold Watch", activity.getTitle());
        assertEquals("Rose Gold Watch", text(activity, R.id.product_name));
        assertEquals("Tempo", text(activity, R.id.product_brand));
        // The promo view shows the former price after Was, and the price view shows the current
        // price after Now.
        assertEquals("Was £219", text(activity, R.id.product_price_promo));
        assertEquals("Now £179", text(activity, R.id.product_price));
        assertEquals("A slim rose gold watch with a mesh strap.", text(activity, R.id.product_description));
        // The position extra is sent as a query parameter on the view request.
        assertTrue(TestShop.server.requests.stream().anyMatch(request -> request.endsWith("/product/view/w02/?position=5")));
        // The visit is recorded apart from the view and may arrive later, so the test polls for
        // it.
        TestShop.waitFor(() -> TestShop.server.visits.getOrDefault("w02", 0) == 1);
    }

    @Test
    public void aFailureAfterLeavingTheProductIsIgnored() throws Exception {
        TestShop.server();
        String base = System.getProperty(App.PROPERTY_API_BASE);
        View retry;
        // the server takes the request and fails it only once the product has been left
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket is bound to port 0 so the system picks a free port, and it never replies
            // to the request.
            System.setProperty(App.PROPERTY_API_BASE, "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                    new Intent().putExtra("product_id", "w03")).setup();
            retry = controller.get().findViewById(R.id.retry);
            // The activity is destroyed before the failure arrives. The test expects the retry
            // view to turn visible without the late error causing a crash.
            controller.pause().stop().destroy();
        }
        TestShop.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // The base property is global to the process, so it is set back to the server for the
        // other tests.
        System.setProperty(App.PROPERTY_API_BASE, base);
    }

    @Test
    public void buyOpensTheDeepLink() throws Exception {
        ProductDetailActivity activity = start(new Intent().putExtra("product_id", "w03"));
        activity.findViewById(R.id.buy_button).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The buy button opens the product's deep link as a VIEW intent.
        assertEquals("https://store.example/product/w03/", buy.getDataString());
    }

    @Test
    public void anUnknownProductShowsTheEmptyMessage() throws Exception {
        ProductDetailActivity activity = start(new Intent().putExtra("product_id", "nothing"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
    }
}
