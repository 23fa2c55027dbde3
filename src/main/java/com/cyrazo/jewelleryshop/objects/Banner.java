/*
 * Builds a banner from a JSON object with short keys, copying each key that is present into a
 * field; missing keys leave fields null, or 1 for the spans. A "fil" array becomes a Filter with
 * shouldAnd set, so its lists are joined with "|" when it is written as a URI part.
 */
package com.cyrazo.jewelleryshop.objects;

import org.json.JSONObject;

public class Banner {
    public static final String TYPE_LIST = "list";
    public static final String TYPE_PRODUCT = "product";

    public String name;
    public String type;
    public String imageUrl;
    public String productId;
    public Filter filter;

    public int rowSpan = 1;
    public int colSpan = 1;

    public Banner(JSONObject jsonObject) {
        if (jsonObject.has("bn")) {
            name = jsonObject.optString("bn");
        }

        if (jsonObject.has("img")) {
            imageUrl = jsonObject.optString("img");
        }

        if (jsonObject.has("rs")) {
            // optInt falls back to 1 when "rs" holds something that is not a number.
            rowSpan = jsonObject.optInt("rs", 1);
        }

        if (jsonObject.has("cs")) {
            colSpan = jsonObject.optInt("cs", 1);
        }

        if (jsonObject.has("typ")) {
            type = jsonObject.optString("typ");
        }

        if (jsonObject.has("pid")) {
            productId = jsonObject.optString("pid");
        }

        if (jsonObject.has("fil")) {
            filter = new Filter();
            filter.shouldAnd = true;
            filter.fromJSON(jsonObject.optJSONArray("fil"));
        }
    }
}
