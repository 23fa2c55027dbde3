package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import shopapi.ShopApiServer;

/**
 * Starts the stand-in shop API once, points the app at it, and waits for Volley's answers, which
 * arrive on the main looper.
 */
public final class TestShop {

    static ShopApiServer server;

    static ShopApiServer server() {
        if (server == null) {
            server = ShopApiServer.start(0);
        }
        System.setProperty(App.PROPERTY_API_BASE, "http://127.0.0.1:" + server.port());
        return server;
    }

    /**
     * Points the app at a port where nothing listens, so its requests fail; returns the stand-in's
     * address to point it back with
     */
    static String pointAtClosedPort() throws IOException {
        String base = System.getProperty(App.PROPERTY_API_BASE);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(App.PROPERTY_API_BASE, "http://127.0.0.1:" + closed.getLocalPort());
        }
        return base;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The launcher's category pager once its tabs are in
     */
    static CategoryPagerFragment startPager() throws InterruptedException {
        server();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> activity.getActionBar().getTabCount() == 4);
        return (CategoryPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The launcher's Rings page (the first category) once its first products are in
     */
    static ProductListFragment startRingsPage() throws InterruptedException {
        ProductListFragment page = (ProductListFragment) startPager().categoryFragments.get(1);
        waitFor(() -> page.products.size() == 20);
        return page;
    }
}
