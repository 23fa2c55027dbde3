/*
 * Reads a category name and its taxonomies from JSON, where "tax" is an object whose keys map to
 * arrays and each array becomes a list of strings under the same key. FilterValues.fromCategory
 * later reads these lists by the exact keys "Category", "Recipient", "Brand", "Material" and
 * "Stone".
 */
package com.cyrazo.jewelleryshop.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category {
    public String name;
    public HashMap<String, ArrayList<String>> taxonomies;

    public Category(JSONObject jsonObject) {
        if (jsonObject.has("cn")) {
            name = jsonObject.optString("cn");
        }

        if (jsonObject.has("tax")) {
            // The map is created whenever "tax" exists, even if it is not an object, so taxonomies
            // is null only when the key is absent.
            taxonomies = new HashMap<String, ArrayList<String>>();

            JSONObject taxonomiesObject = jsonObject.optJSONObject("tax");

            if (taxonomiesObject != null) {
                Iterator<String> taxonomyIt = taxonomiesObject.keys();

                while (taxonomyIt.hasNext()) {
                    String taxonomyKey = taxonomyIt.next();
                    JSONArray taxonomyValues = taxonomiesObject.optJSONArray(taxonomyKey);

                    // Keys whose values are not arrays are skipped rather than stored as empty
                    // lists.
                    if (taxonomyValues != null) {
                        ArrayList<String> tmpTaxonomiesArray = new ArrayList<String>();

                        for (int i = 0; i < taxonomyValues.length(); i++) {
                            tmpTaxonomiesArray.add(taxonomyValues.optString(i));
                        }

                        taxonomies.put(taxonomyKey, tmpTaxonomiesArray);
                    }
                }
            }
        }
    }
}
