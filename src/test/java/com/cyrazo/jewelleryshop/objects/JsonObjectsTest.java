/*
 * Checks how Product, Banner and Category read their fields from the short JSON keys the API
 * sends. The tests also cover what each leaves behind when keys are missing or have the wrong
 * type.
 */
package com.cyrazo.jewelleryshop.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectsTest {

    @Test
    public void productReadsItsKeysAndTruncatesPence() throws Exception {
        Product product = new Product(new JSONObject("{\"id\":\"r1\",\"pn\":\"Ring\",\"pd\":\"Gold\",\"sp\":\"9ct\",\"pp\":19.99,"
                + "\"pw\":25,\"ps\":5.01,\"dl\":\"link\",\"img\":\"big\",\"tmb\":\"small\",\"bn\":\"Aurora\",\"mid\":\"m\",\"tax\":[\"Rings\",\"Her\"]}"));
        assertEquals(Arrays.asList("r1", "Ring", "Gold", "9ct", "link", "big", "small", "Aurora", "m"), Arrays.asList(product.id, product.name,
                product.description, product.specifications, product.deepLinkUrl, product.imageUrl, product.thumbUrl, product.brandName, product.merchantId));
        assertEquals(25D, product.wasPrice, 0);
        assertEquals(5.01D, product.savingPrice, 0);
        assertEquals(Arrays.asList("Rings", "Her"), product.taxonomies);
        // getPriceInPence truncates rather than rounds: 19.99 times 100 is slightly under 1999 in
        // double arithmetic, so it becomes 1998.
        assertEquals(Long.valueOf(1998), product.getPriceInPence());

        // With only an id, the optional numbers and lists stay null, and so does the price in
        // pence.
        Product bare = new Product(new JSONObject("{\"id\":\"r2\"}"));
        assertNull(bare.wasPrice);
        assertNull(bare.taxonomies);
        assertNull(bare.getPriceInPence());
    }

    @Test
    public void bannerReadsItsKeysAndAFilterThatAndsItsValues() throws Exception {
        Banner banner = new Banner(new JSONObject("{\"bn\":\"Gifts\",\"img\":\"i\",\"rs\":2,\"cs\":3,\"typ\":\"list\",\"pid\":\"p\","
                + "\"fil\":[{\"type\":\"brand\",\"value\":\"A\"},{\"type\":\"brand\",\"value\":\"B\"}]}"));
        assertEquals(Arrays.asList("Gifts", "i", "list", "p"), Arrays.asList(banner.name, banner.imageUrl, banner.type, banner.productId));
        assertEquals(2, banner.rowSpan);
        assertEquals(3, banner.colSpan);
        // Both brand entries of fil are collected into the banner's filter and appear in one URL
        // segment.
        assertTrue(banner.filter.toUriPart().contains("/A%7CB/"));

        // A non-numeric rs falls back to a span of 1, as does a missing cs; a missing fil leaves
        // the filter null.
        Banner bare = new Banner(new JSONObject("{\"rs\":\"wide\"}"));
        assertEquals(1, bare.rowSpan);
        assertEquals(1, bare.colSpan);
        assertNull(bare.name);
        assertNull(bare.filter);
    }

    @Test
    public void categoryReadsItsArraysAndSkipsTheRest() throws Exception {
        // Under tax, only array values are kept, and each element becomes a string, so 2 turns
        // into "2". The plain string under Stone is dropped.
        Category category = new Category(new JSONObject("{\"cn\":\"Rings\",\"tax\":{\"Brand\":[\"A\",2],\"Stone\":\"Ruby\"}}"));
        assertEquals("Rings", category.name);
        assertEquals(Arrays.asList("A", "2"), category.taxonomies.get("Brand"));
        assertEquals(1, category.taxonomies.size());

        // A missing tax key leaves taxonomies null, while a tax that is an array rather than an
        // object gives an empty map.
        assertNull(new Category(new JSONObject("{\"cn\":\"Rings\"}")).taxonomies);
        assertTrue(new Category(new JSONObject("{\"tax\":[]}")).taxonomies.isEmpty());
    }
}
