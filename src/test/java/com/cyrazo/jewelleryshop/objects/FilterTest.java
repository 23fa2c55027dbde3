/*
 * Checks Filter, which turns its values into a URL part, a Bundle and a price label, and which can
 * be read from a JSON array or copied from another filter. Each test builds a fresh Filter and
 * asserts on exact strings. This pins down the segment order and encoding that the API requests
 * rely on.
 */
package com.cyrazo.jewelleryshop.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void toUriPartIsEmptyOrGivesAllSevenSegments() {
        Filter filter = new Filter();
        // With nothing set, the filter adds no segment at all.
        assertEquals("", filter.toUriPart());

        filter.brands.add("Aurora");
        // Once any value is set, all seven segments are written in a fixed order. Empty lists
        // appear as %20 and an unset price range as 0.0%2C.
        assertEquals("filter/%20/%20/Aurora/%20/%20/0.0%2C/query/%20/", filter.toUriPart());

        filter.brands.add("Lumen");
        filter.shouldAnd = true;
        filter.priceTo = 50D;
        filter.query = "ring";
        // Several brands are joined by %7C, and the price range is written as from,to with from
        // defaulting to 0.0. shouldAnd does not appear in the URL part.
        assertEquals("filter/%20/%20/Aurora%7CLumen/%20/%20/0.0%2C50.0/query/ring/", filter.toUriPart());
    }

    @Test
    public void bundleGivesBackEveryValue() {
        Filter filter = new Filter();
        filter.categories.add("Rings");
        filter.recipients.add("Her");
        filter.brands.add("Aurora");
        filter.materials.add("Gold");
        filter.stones.add("Ruby");
        filter.priceFrom = 10D;
        filter.priceTo = 50D;
        filter.query = "band";
        filter.shouldAnd = true;
        Bundle bundle = new Bundle();
        filter.toBundle(bundle);

        Filter copy = new Filter();
        copy.fromBundle(bundle);
        // Comparing URL parts checks every value that reaches the server; the lists and shouldAnd
        // are then checked directly.
        assertEquals(filter.toUriPart(), copy.toUriPart());
        assertEquals(Arrays.asList("Rings"), copy.categories);
        assertEquals(Arrays.asList("Her"), copy.recipients);
        assertTrue(copy.shouldAnd);
    }

    @Test
    public void fromJsonIgnoresUnknownAndIncompleteEntriesAndKeepsTheLastQueryAndPrice() throws Exception {
        Filter filter = new Filter();
        // Entries with an unknown type, or without a type or a value, are skipped, and the type is
        // matched in any case. A repeated query or price overwrites the earlier one.
        filter.fromJSON(new JSONArray("[{\"type\":\"colour\",\"value\":\"Red\"},{\"type\":\"brand\"},{\"value\":\"Gold\"},"
                + "{\"type\":\"Material\",\"value\":\"Gold\"},{\"type\":\"query\",\"value\":\"a\"},{\"type\":\"query\",\"value\":\"b\"},"
                + "{\"type\":\"priceTo\",\"value\":\"20\"},{\"type\":\"priceTo\",\"value\":\"30\"}]"));
        assertEquals(Arrays.asList("Gold"), filter.materials);
        assertTrue(filter.brands.isEmpty());
        assertEquals("b", filter.query);
        assertEquals(30D, filter.priceTo, 0);

        try {
            // fromJSON does not catch a price that is not a number, so it propagates as
            // NumberFormatException.
            filter.fromJSON(new JSONArray("[{\"type\":\"priceFrom\",\"value\":\"cheap\"}]"));
            assertTrue("a non-numeric price throws", false);
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void priceNiceStringCoversEachBranch() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.UK);
        format.setCurrency(Currency.getInstance("GBP"));
        Filter filter = new Filter();
        // Nothing set gives an empty string, only from gives from followed by +, both give from to
        // to, and only to gives Up to to.
        assertEquals("", filter.getPriceNiceString(format));
        filter.priceFrom = 10D;
        assertEquals("£10.00+", filter.getPriceNiceString(format));
        filter.priceTo = 50D;
        assertEquals("£10.00 to £50.00", filter.getPriceNiceString(format));
        filter.priceFrom = null;
        assertEquals("Up to £50.00", filter.getPriceNiceString(format));
    }

    @Test
    public void fromFilterCopiesTheListsWithoutSharingThem() {
        Filter source = new Filter();
        source.stones.add("Opal");
        source.shouldAnd = true;
        Filter copy = new Filter();
        copy.fromFilter(source);
        // fromFilter fills new lists, so later changes to the source lists do not reach the copy.
        assertNotSame(source.stones, copy.stones);
        source.stones.add("Jet");
        assertEquals(Arrays.asList("Opal"), copy.stones);
        // shouldAnd is not carried over by fromFilter and stays false.
        assertFalse(copy.shouldAnd);
        assertNull(copy.priceTo);
    }
}
