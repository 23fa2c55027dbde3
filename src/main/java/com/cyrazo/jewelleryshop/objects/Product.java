/*
 * Parses a product from JSON with short keys, setting only the fields whose keys are present so
 * that absent ones stay null. ProductHolder formats the prices, which are read as Doubles, and
 * getPriceInPence converts the current price to a whole number.
 */
package com.cyrazo.jewelleryshop.objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product {
    public String id;
    public String name;
    public String description;
    public Double wasPrice;
    public Double price;
    public Double savingPrice;
    public String specifications;
    public String deepLinkUrl;
    public String imageUrl;
    public String thumbUrl;
    public String brandName;
    public String merchantId;
    public ArrayList<String> taxonomies;

	/**
	 * Leaves every field null; fromJSONObject can fill it afterwards.
	 */
	public Product() {}
	
	public Product(JSONObject jsonObject) {
		fromJSONObject(jsonObject);
	}

    protected void init() {
    }

    public void fromJSONObject(JSONObject jsonObject) {
        if (jsonObject.has("id")) {
            id = jsonObject.optString("id");
        }

        if (jsonObject.has("pn")) {
            name = jsonObject.optString("pn");
        }

        if (jsonObject.has("pd")) {
            description = jsonObject.optString("pd");
        }

        if (jsonObject.has("sp")) {
            specifications = jsonObject.optString("sp");
        }
    	
    	if (jsonObject.has("pp")) {
            // optDouble gives NaN, not null, when "pp" is present but not a number, so price is
            // then non-null.
            price = jsonObject.optDouble("pp");
        }
    	
    	if (jsonObject.has("pw")) {
            wasPrice = jsonObject.optDouble("pw");
        }

        if (jsonObject.has("ps")) {
            savingPrice = jsonObject.optDouble("ps");
        }

        if (jsonObject.has("dl")) {
            deepLinkUrl = jsonObject.optString("dl");
        }

        if (jsonObject.has("img")) {
            imageUrl = jsonObject.optString("img");
        }

        if (jsonObject.has("tmb")) {
            thumbUrl = jsonObject.optString("tmb");
        }

        if (jsonObject.has("bn")) {
            brandName = jsonObject.optString("bn");
        }

        if (jsonObject.has("mid")) {
            merchantId = jsonObject.optString("mid");
        }

        if (jsonObject.has("tax")) {
            // Each entry of the "tax" array is kept as a string, in order.
            taxonomies = new ArrayList<String>();

            JSONArray taxonomiesArray = jsonObject.optJSONArray("tax");

            for (int i = 0; i < taxonomiesArray.length(); i++) {
                taxonomies.add(taxonomiesArray.optString(i));
            }
        }
    }

    /**
     * Multiplies by 100 and the cast truncates toward zero, so 12.5 gives 1250; no price gives
     * null.
     */
    public Long getPriceInPence() {
        return (price != null) ? (long) (price * 100) : null;
    }
}
