/*
 * Checks that MultiSelectSpinner keeps only listed items when a selection is set, returns them in
 * item order, and shows either its empty text or the joined selection as adapter item 0.
 */
package com.cyrazo.jewelleryshop.toolbox;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectSpinnerTest {

    @Test
    public void selectsOnlyListedItemsInItemOrderAndShowsThem() {
        MultiSelectSpinner spinner = new MultiSelectSpinner(RuntimeEnvironment.getApplication());
        spinner.setEmptyText("Any");
        spinner.setItems(Arrays.asList("Gold", "Silver", "Platinum"));
        assertEquals("Any", spinner.getAdapter().getItem(0));
        assertEquals(Arrays.asList(), spinner.getSelectedStrings());

        // Copper is not one of the items and is dropped, and the result follows item order, Gold
        // before Platinum, rather than the order passed in.
        spinner.setSelection(Arrays.asList("Platinum", "Copper", "Gold"));
        assertEquals(Arrays.asList("Gold", "Platinum"), spinner.getSelectedStrings());
        assertEquals("Gold, Platinum", spinner.getAdapter().getItem(0));
    }
}
