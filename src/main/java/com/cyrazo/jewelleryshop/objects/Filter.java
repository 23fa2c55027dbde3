/*
 * Holds a product filter and moves it between forms: JSON filter entries (fromJSON), another
 * Filter (fromFilter), a Bundle (toBundle and fromBundle) and a URI path segment (toUriPart). The
 * five term lists, the price range and the query are the shared state, and shouldAnd only picks
 * the separator used when lists are joined for the URI. The paired getters join a list or return a
 * default when it is empty, which keeps every URI slot non-empty.
 */
package com.cyrazo.jewelleryshop.objects;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter {
    /**
     * toBundle stores each field under one of these keys and fromBundle reads it back by the same
     * key, so the two must stay matched.
     */
    private static final String BUNDLE_KEY_QUERY = "filter_query";
    private static final String BUNDLE_KEY_CATEGORIES = "filter_categories";
    private static final String BUNDLE_KEY_RECIPIENTS = "filter_recipients";
    private static final String BUNDLE_KEY_BRANDS = "filter_brands";
    private static final String BUNDLE_KEY_MATERIALS = "filter_materials";
    private static final String BUNDLE_KEY_STONES = "filter_stones";
    private static final String BUNDLE_KEY_PRICE_FROM = "filter_price_from";
    private static final String BUNDLE_KEY_PRICE_TO = "filter_price_to";
    private static final String BUNDLE_KEY_SHOULD_AND = "filter_should_and";

    public boolean shouldAnd = false;

    public ArrayList<String> categories = new ArrayList<String>();
    public ArrayList<String> recipients = new ArrayList<String>();
    public ArrayList<String> brands = new ArrayList<String>();
    public ArrayList<String> materials = new ArrayList<String>();
    public ArrayList<String> stones = new ArrayList<String>();
    /**
     * A priceFrom of 0 counts as no lower bound in toUriPart and getPriceNiceString, and a null
     * priceTo means no upper bound.
     */
    public Double priceFrom = 0D;
    public Double priceTo = null;

    public String query = "";

    /**
     * Returns "" when nothing is set, so an empty filter adds nothing to the path. Otherwise every
     * slot is written, with a single space in place of an empty list or query, which Uri.encode
     * turns into "%20". For example, categories ["Rings","Gold"] with shouldAnd true and nothing
     * else gives "filter/Rings%7CGold/%20/%20/%20/%20/0.0%2C/query/%20/".
     */
    public String toUriPart() {
        return (categories.size() > 0 || recipients.size() > 0 || brands.size() > 0 ||
                materials.size() > 0 || stones.size() > 0 || priceFrom > 0 || priceTo != null || query.length() > 0) ? String.format("filter/%s/%s/%s/%s/%s/%s/query/%s/",
                Uri.encode(getCategoryString(shouldAnd ? "|" : ",", " ")),
                Uri.encode(getRecipientString(shouldAnd ? "|" : ",", " ")),
                Uri.encode(getBrandString(shouldAnd ? "|" : ",", " ")),
                Uri.encode(getMaterialString(shouldAnd ? "|" : ",", " ")),
                Uri.encode(getStoneString(shouldAnd ? "|" : ",", " ")),
                Uri.encode(getPriceString()),
                Uri.encode((query.length() > 0 ? query : " "))) : "";
    }

    public String getCategoryString() {
        return getCategoryString(",", " ");
    }

    /**
     * For ["Rings","Gold"] and "," this gives "Rings,Gold"; an empty list gives defaultValue. The
     * other list getters work the same way.
     */
    public String getCategoryString(String separator, String defaultValue) {
        return categories.size() > 0 ? TextUtils.join(separator, categories) : defaultValue;
    }

    public String getRecipientString() {
        return getRecipientString(",", " ");
    }

    public String getRecipientString(String separator, String defaultValue) {
        return recipients.size() > 0 ? TextUtils.join(separator, recipients) : defaultValue;
    }

    public String getBrandString() {
        return getBrandString(",", " ");
    }

    public String getBrandString(String separator, String defaultValue) {
        return brands.size() > 0 ? TextUtils.join(separator, brands) : defaultValue;
    }

    public String getMaterialString() {
        return getMaterialString(",", " ");
    }

    public String getMaterialString(String separator, String defaultValue) {
        return materials.size() > 0 ? TextUtils.join(separator, materials) : defaultValue;
    }

    public String getStoneString() {
        return getStoneString(",", " ");
    }

    public String getStoneString(String separator, String defaultValue) {
        return stones.size() > 0 ? TextUtils.join(separator, stones) : defaultValue;
    }

    /**
     * Doubles print in Java form, so priceFrom 50 and priceTo 200 give "50.0,200.0", and an open
     * upper bound leaves the part after the comma empty, as in "50.0,".
     */
    public String getPriceString() {
        return priceFrom + "," + ((priceTo == null) ? "" : priceTo);
    }

    /**
     * Picks one of four forms: "X to Y" when both bounds are non-null, "X+" when only a non-zero
     * priceFrom is set, "Up to Y" when priceFrom is null and priceTo is set, and "" otherwise.
     * Because priceFrom defaults to 0 rather than null, a filter with only priceTo 200 takes the
     * first form and shows 0 to 200.
     */
    public String getPriceNiceString(NumberFormat currencyFormatter) {
        return priceFrom != null && priceFrom != 0 || priceTo != null ? ((priceFrom != null && priceTo != null) ? currencyFormatter.format(priceFrom) + " to " + currencyFormatter.format(priceTo) : ((priceFrom != null && priceFrom != 0 && priceTo == null) ? currencyFormatter.format(priceFrom) + "+" : ((priceFrom == null && priceTo != null) ? "Up to " + currencyFormatter.format(priceTo) : ""))) : "";
    }

    public String getQuery() {
        return query;
    }

    /**
     * Copies each source list's contents into this filter's own lists, and a null source list
     * leaves the matching list empty. The price bounds and query are assigned directly, and
     * shouldAnd is not copied.
     */
    public void fromFilter(Filter filter) {
        categories.clear();
        if (filter.categories != null) {
            categories.addAll(filter.categories);
        }
        recipients.clear();
        if (filter.recipients != null) {
            recipients.addAll(filter.recipients);
        }
        brands.clear();
        if (filter.brands != null) {
            brands.addAll(filter.brands);
        }
        materials.clear();
        if (filter.materials != null) {
            materials.addAll(filter.materials);
        }

        stones.clear();
        if (filter.stones != null) {
            stones.addAll(filter.stones);
        }

        priceFrom = filter.priceFrom;
        priceTo = filter.priceTo;
        query = filter.query;
    }

    /**
     * Adds to the existing lists rather than replacing them, so a second call appends its entries
     * again, while "query", "priceFrom" and "priceTo" overwrite. Types are matched ignoring case,
     * and entries that lack "type" or "value" or have an unknown type are skipped. Double.valueOf
     * throws NumberFormatException on a price that is not a number.
     */
    public void fromJSON(JSONArray filterArray) {
        for (int j = 0; j < filterArray.length(); j++) {
            JSONObject filterBy = filterArray.optJSONObject(j);

            if (filterBy != null && filterBy.has("type") && filterBy.has("value")) {
                String type = filterBy.optString("type");
                String value = filterBy.optString("value");

                if ("query".equalsIgnoreCase(type)) {
                    query = value;
                } else if ("category".equalsIgnoreCase(type)) {
                    categories.add(value);
                } else if ("recipient".equalsIgnoreCase(type)) {
                    recipients.add(value);
                } else if ("brand".equalsIgnoreCase(type)) {
                    brands.add(value);
                } else if ("material".equalsIgnoreCase(type)) {
                    materials.add(value);
                } else if ("stone".equalsIgnoreCase(type)) {
                    stones.add(value);
                } else if ("priceFrom".equalsIgnoreCase(type)) {
                    priceFrom = Double.valueOf(value);
                } else if ("priceTo".equalsIgnoreCase(type)) {
                    priceTo = Double.valueOf(value);
                }
            }
        }
    }

    /**
     * Null lists, prices and query are left out of the bundle; shouldAnd is always written.
     */
    public void toBundle(Bundle outState) {
        if (categories != null) {
            outState.putStringArrayList(BUNDLE_KEY_CATEGORIES, categories);
        }

        if (recipients != null) {
            outState.putStringArrayList(BUNDLE_KEY_RECIPIENTS, recipients);
        }

        if (brands != null) {
            outState.putStringArrayList(BUNDLE_KEY_BRANDS, brands);
        }

        if (materials != null) {
            outState.putStringArrayList(BUNDLE_KEY_MATERIALS, materials);
        }

        if (stones != null) {
            outState.putStringArrayList(BUNDLE_KEY_STONES, stones);
        }

        if (priceFrom != null) {
            outState.putDouble(BUNDLE_KEY_PRICE_FROM, priceFrom);
        }

        if (priceTo != null) {
            outState.putDouble(BUNDLE_KEY_PRICE_TO, priceTo);
        }

        if (query != null) {
            outState.putString(BUNDLE_KEY_QUERY, query);
        }

        outState.putBoolean(BUNDLE_KEY_SHOULD_AND, shouldAnd);
    }

    /**
     * Each field changes only when its key is present, so a bundle without a priceTo key leaves
     * the current priceTo in place rather than resetting it to null. The lists are replaced by the
     * bundle's lists instead of being copied into the existing ones.
     */
    public void fromBundle(Bundle savedState) {
        if (savedState.containsKey(BUNDLE_KEY_CATEGORIES)) {
            categories = savedState.getStringArrayList(BUNDLE_KEY_CATEGORIES);
        }

        if (savedState.containsKey(BUNDLE_KEY_RECIPIENTS)) {
            recipients = savedState.getStringArrayList(BUNDLE_KEY_RECIPIENTS);
        }

        if (savedState.containsKey(BUNDLE_KEY_BRANDS)) {
            brands = savedState.getStringArrayList(BUNDLE_KEY_BRANDS);
        }

        if (savedState.containsKey(BUNDLE_KEY_MATERIALS)) {
            materials = savedState.getStringArrayList(BUNDLE_KEY_MATERIALS);
        }

        if (savedState.containsKey(BUNDLE_KEY_STONES)) {
            stones = savedState.getStringArrayList(BUNDLE_KEY_STONES);
        }

        if (savedState.containsKey(BUNDLE_KEY_PRICE_FROM)) {
            priceFrom = savedState.getDouble(BUNDLE_KEY_PRICE_FROM);
        }

        if (savedState.containsKey(BUNDLE_KEY_PRICE_TO)) {
            priceTo = savedState.getDouble(BUNDLE_KEY_PRICE_TO);
        }

        if (savedState.containsKey(BUNDLE_KEY_QUERY)) {
            query = savedState.getString(BUNDLE_KEY_QUERY);
        }

        if (savedState.containsKey(BUNDLE_KEY_SHOULD_AND)) {
            shouldAnd = savedState.getBoolean(BUNDLE_KEY_SHOULD_AND, false);
        }
    }
}
