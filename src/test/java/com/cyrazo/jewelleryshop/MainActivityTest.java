package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsRetryOnErrorThenTabsForHomeAndEachCategory() throws Exception {
        TestShop.server();
        String base = System.getProperty(App.PROPERTY_API_BASE);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(App.PROPERTY_API_BASE, "http://127.0.0.1:" + closed.getLocalPort());
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        CategoryPagerFragment pager = (CategoryPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        TestShop.waitFor(() -> pager.retryView.getVisibility() == View.VISIBLE);

        System.setProperty(App.PROPERTY_API_BASE, base);
        pager.retryButton.performClick();
        assertEquals(View.VISIBLE, pager.loaderView.getVisibility());
        ActionBar actionBar = activity.getActionBar();
        TestShop.waitFor(() -> actionBar.getTabCount() == 4);
        assertEquals(View.GONE, pager.loaderView.getVisibility());
        String[] titles = { "Home", "Rings", "Necklaces", "Watches" };
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], actionBar.getTabAt(i).getText());
            assertEquals(titles[i], viewPager.getAdapter().getPageTitle(i));
        }
        assertTrue(pager.categoryFragments.get(0) instanceof BannerFragment);
        assertTrue(pager.categoryFragments.get(3) instanceof ProductListFragment);
    }
}
