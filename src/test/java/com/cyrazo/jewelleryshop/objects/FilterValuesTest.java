/*
 * Checks FilterValues, the option lists that the filter dialog offers. The tests cover how those
 * lists are filled from a category's taxonomies or from a JSON object, and how price strings and
 * numbers are looked up as picker indexes.
 */
package com.cyrazo.jewelleryshop.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterValuesTest {

    @Test
    public void fromCategoryReplacesOnlyThePresentKeys() throws Exception {
        FilterValues values = new FilterValues();
        values.brands.add("Old brand");
        values.stones.add("Old stone");
        // Brand matches here but the lowercase stone key does not, so brands are replaced while
        // stones keep their old value.
        values.fromCategory(new Category(new JSONObject("{\"cn\":\"Rings\",\"tax\":{\"Brand\":[\"Aurora\"],\"stone\":[\"Ruby\"]}}")));
        assertEquals(Arrays.asList("Aurora"), values.brands);
        assertEquals(Arrays.asList("Old stone"), values.stones);
    }

    @Test
    public void fromJsonClearsFirstAndIgnoresKeyCase() throws Exception {
        FilterValues values = new FilterValues();
        values.brands.add("Old brand");
        // Unlike fromCategory, fromJSON clears every list first and matches keys in any case, so
        // brands ends empty.
        values.fromJSON(new JSONObject("{\"stone\":[\"Ruby\",\"Jet\"],\"RECIPIENT\":[\"Her\"]}"));
        assertEquals(Arrays.asList("Ruby", "Jet"), values.stones);
        assertEquals(Arrays.asList("Her"), values.recipients);
        assertEquals(Arrays.asList(), values.brands);
        // The from-price list still holds 17 entries after fromJSON.
        assertEquals(17, values.pricesFrom.size());
    }

    @Test
    public void findPricesByStringOrTruncatedDouble() {
        FilterValues values = new FilterValues();
        assertEquals(Integer.valueOf(0), values.findPriceFrom("0"));
        // A double is truncated to a whole number before lookup, so 75.9 finds the same index as
        // 75. A value with no entry, such as 7.5 or the plain string 2000 for price-to, gives
        // null.
        assertEquals(Integer.valueOf(8), values.findPriceFrom(75.9));
        assertEquals(Integer.valueOf(16), values.findPriceTo("2000+"));
        assertEquals(Integer.valueOf(7), values.findPriceTo(75.0));
        assertNull(values.findPriceFrom(7.5));
        assertNull(values.findPriceTo("2000"));
    }
}
