/*
 * Holds the chosen sort order and writes it into a Bundle or as a path segment: SORT_BY_PRICE_ASC
 * gives "sort/displayPrice%7Casc/" and SORT_BY_PRICE_DESC gives "sort/displayPrice%7Cdesc/".
 */
package com.cyrazo.jewelleryshop.objects;

import android.net.Uri;
import android.os.Bundle;

public class Sorter {
    private static final String BUNDLE_KEY_SORT = "sort_order";

    public static final int SORT_BY_PRICE_ASC = 1;
	public static final int SORT_BY_PRICE_DESC = 2;

    public Integer order = null;

    public Sorter() {
    }

    public String toUriPart() {
        // A null or non-positive order adds nothing, and a positive value other than the two
        // constants writes an empty name, giving "sort//".
        if (order != null && order > 0) {
            String sortingName = "";

            switch (order) {
                // Price Asc
                case SORT_BY_PRICE_ASC:
                    sortingName += "displayPrice|asc";
                    break;

                // Price desc
                case SORT_BY_PRICE_DESC:
                    sortingName += "displayPrice|desc";
                    break;
            }

            return String.format("sort/%s/", Uri.encode(sortingName));
        }

        return "";
    }

    public void toBundle(Bundle outState) {
        if (order != null) {
            outState.putInt(BUNDLE_KEY_SORT, order);
        }
    }

    public void fromBundle(Bundle savedState) {
        // A missing key leaves order unchanged, so a Sorter saved with a null order keeps its
        // current value on restore.
        if (savedState.containsKey(BUNDLE_KEY_SORT)) {
            order = savedState.getInt(BUNDLE_KEY_SORT);
        }
    }

}
