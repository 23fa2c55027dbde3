/*
 * Drives App's category loader through its response callbacks directly, without a network. A
 * successful answer with items sets the categories, while a failed or empty answer keeps them.
 * Every answer and every error still notifies the registered listener. The test also checks that
 * an error clears isLoadingCategories, that getCategory ignores case, and that it returns null for
 * an unknown name.
 */
package com.cyrazo.jewelleryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.volley.VolleyError;
import com.cyrazo.jewelleryshop.loaders.LoaderListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryLoaderTest {

    @Test
    public void aFailedOrEmptyAnswerKeepsTheCategoriesAndStillTellsTheListeners() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<String>();
        app.addCategoriesLoaderListener(new LoaderListener() {
            public void onFinishedLoading() {
                calls.add("finished");
            }

            public void onLoadingError() {
                calls.add("error");
            }
        });
        App.CategoryLoader loader = app.new CategoryLoader();
        loader.onResponse(new JSONObject("{\"success\":true,\"items\":[{\"cn\":\"Rings\"},{\"cn\":\"Watches\"}]}"));
        loader.onResponse(new JSONObject("{\"success\":false,\"items\":[{\"cn\":\"Clocks\"}]}"));
        loader.onResponse(new JSONObject("{\"success\":true,\"items\":[]}"));
        // Rings and Watches from the first answer outlast the failed answer and the empty one.
        assertEquals(2, app.getCategories().size());
        // Set by hand so the test can show that the error callback clears it.
        app.isLoadingCategories = true;
        loader.onErrorResponse(new VolleyError());
        assertEquals(false, app.isLoadingCategories);
        // Three answers give three "finished" calls whatever their content, and the error gives
        // one "error".
        assertEquals(List.of("finished", "finished", "finished", "error"), calls);

        // "wATCHES" finds the Watches entry, so the lookup ignores case.
        assertSame(app.getCategories().get(1), app.getCategory("wATCHES"));
        assertNull(app.getCategory("Clocks"));
        // After the first category is renamed to the empty string, a lookup for the empty string
        // still finds nothing.
        app.getCategories().get(0).name = "";
        assertNull(app.getCategory(""));
    }
}
