/*
 * Drives MainActivity against the local shop API to check how the launcher's category pager reacts
 * to the category load. On failure it shows a retry view. On success it shows one tab and pager
 * page for Home plus one for each category, with no duplicate tabs on a second load. A side
 * category list selects a tab. The tests read the app's category listeners and loading flag
 * directly.
 */
package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsRetryOnErrorThenTabsForHomeAndEachCategory() throws Exception {
        // The server must be running first so that pointAtClosedPort can return its address for
        // restoring later.
        TestShop.server();
        String base = TestShop.pointAtClosedPort();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        CategoryPagerFragment pager = (CategoryPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // With the API pointed at a closed port the category request fails, and the pager shows
        // that as the retry view.
        TestShop.waitFor(() -> pager.retryView.getVisibility() == View.VISIBLE);

        // Pointing back at the server before clicking retry lets the second attempt succeed.
        System.setProperty(App.PROPERTY_API_BASE, base);
        pager.retryButton.performClick();
        // The loader view shows at once on retry, before the answer arrives.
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
        // Tab 0 is the Home banner page, and the category tabs are product lists.
        assertTrue(pager.categoryFragments.get(0) instanceof BannerFragment);
        assertTrue(pager.categoryFragments.get(3) instanceof ProductListFragment);
    }

    @Test
    public void anotherCategoryLoadKeepsOneSetOfTabsAndAPagerThatIsGoneIsLetGo() throws Exception {
        CategoryPagerFragment pager = TestShop.startPager();
        App app = pager.app;
        // A second load while the pager already shows its tabs must not add tabs, so the count
        // stays 4.
        app.loadCategories();
        TestShop.waitFor(() -> !app.isLoadingCategories);
        assertEquals(4, pager.getActivity().getActionBar().getTabCount());

        // Removing the pager must unregister it from the app's category listeners, or later loads
        // would reach a fragment that is gone.
        pager.getFragmentManager().beginTransaction().remove(pager).commit();
        pager.getFragmentManager().executePendingTransactions();
        assertFalse(app.categoriesLoaderListeners.contains(pager));
    }

    @Test
    public void categoryListShowsTheNamesAndSelectsTheTappedTab() throws Exception {
        MainActivity activity = (MainActivity) TestShop.startPager().getActivity();
        assertEquals(View.GONE, activity.categoryList.getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, activity.categoryList.getVisibility());
        // The list holds only the three categories, without Home, so list item 1 is Necklaces
        // while its tab sits at index 2.
        assertEquals(3, activity.categoryList.getAdapter().getCount());
        assertEquals("Necklaces", activity.categoryList.getAdapter().getItem(1));

        // Tapping item 1 selects tab 2 in both the action bar and the view pager, then hides the
        // list.
        shadowOf(activity.categoryList).performItemClick(1);
        assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, activity.categoryList.getVisibility());
    }
}
