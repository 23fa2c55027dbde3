/*
 * Checks the path fragments that Sorter and Offset build, and the cases where each gives an empty
 * string instead.
 */
package com.cyrazo.jewelleryshop.objects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SorterOffsetTest {

    @Test
    public void sorterGivesAPartForEachOrderAndNoneWithout() {
        Sorter sorter = new Sorter();
        assertEquals("", sorter.toUriPart());
        sorter.order = Sorter.SORT_BY_PRICE_ASC;
        // The bar between the field and the direction comes out percent-encoded as %7C.
        assertEquals("sort/displayPrice%7Casc/", sorter.toUriPart());
        sorter.order = Sorter.SORT_BY_PRICE_DESC;
        assertEquals("sort/displayPrice%7Cdesc/", sorter.toUriPart());
        // An order of 0, like a new Sorter, gives no part.
        sorter.order = 0;
        assertEquals("", sorter.toUriPart());
    }

    @Test
    public void offsetNeedsACountAboveZeroAndASkip() {
        Offset offset = new Offset();
        offset.setOffset(20, 40);
        assertEquals("offsets/20/40/", offset.toUriPart());
        // With 0 as the first argument the part is empty even though a skip is set, and a null
        // skip empties it even with count 20.
        offset.setOffset(0, 40);
        assertEquals("", offset.toUriPart());
        offset.count = 20;
        offset.skip = null;
        assertEquals("", offset.toUriPart());
    }
}
