/*
 * Holds lists of selectable values: five term lists filled from a Category or from a taxonomy JSON
 * object, and two fixed price lists built in the constructor. The find methods map a value back to
 * its position in the matching list and return null rather than -1 when it is absent, so a caller
 * can tell "not found" apart from index 0.
 */
package com.cyrazo.jewelleryshop.objects;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterValues {
    public ArrayList<String> categories = new ArrayList<String>();
    public ArrayList<String> recipients = new ArrayList<String>();
    public ArrayList<String> brands = new ArrayList<String>();
    public ArrayList<String> materials = new ArrayList<String>();
    public ArrayList<String> stones = new ArrayList<String>();
    public ArrayList<String> pricesFrom = new ArrayList<String>();
    public ArrayList<String> pricesTo = new ArrayList<String>();

    public FilterValues() {

        // pricesFrom becomes "0" followed by these 16 steps and pricesTo becomes the 16 steps
        // followed by "2000+", so each list has 17 entries and the two are offset by one step:
        // pricesFrom[1] is "5" while pricesTo[1] is "10".
        Integer[] priceSteps = {
                5, 10, 15, 20, 30, 40, 50, 75, 100, 150, 200, 300, 400, 500, 750, 1000
        };

        pricesFrom.add("0");

        for (Integer priceItem : priceSteps) {
            pricesFrom.add(priceItem.toString());
            pricesTo.add(priceItem.toString());
        }

        // findPriceTo(Double) looks up plain whole numbers, so it never matches "2000+"; only the
        // String form can.
        pricesTo.add("2000+");
    }

    /**
     * category.taxonomies must be non-null, which Category ensures only when its JSON had "tax". A
     * list is replaced only when the map has that exact, case-sensitive key, and other lists keep
     * their old contents.
     */
    public void fromCategory(Category category) {
        if (category != null) {
            if (category.taxonomies.containsKey("Category")) {
                categories.clear();
                categories.addAll(category.taxonomies.get("Category"));
            }

            if (category.taxonomies.containsKey("Recipient")) {
                recipients.clear();
                recipients.addAll(category.taxonomies.get("Recipient"));
            }

            if (category.taxonomies.containsKey("Brand")) {
                brands.clear();
                brands.addAll(category.taxonomies.get("Brand"));
            }

            if (category.taxonomies.containsKey("Material")) {
                materials.clear();
                materials.addAll(category.taxonomies.get("Material"));
            }

            if (category.taxonomies.containsKey("Stone")) {
                stones.clear();
                stones.addAll(category.taxonomies.get("Stone"));
            }
        }
    }

    /**
     * Clears all five term lists first, then refills them from arrays whose key matches a list
     * name ignoring case; unknown keys and non-array values are dropped. The price lists are
     * untouched, and a null argument changes nothing.
     */
    public void fromJSON(JSONObject taxonomiesObject) {
        if (taxonomiesObject != null) {
            clear();

            Iterator<String> taxonomyIt = taxonomiesObject.keys();

            while (taxonomyIt.hasNext()) {
                String taxonomyKey = taxonomyIt.next();
                JSONArray taxonomyValues = taxonomiesObject.optJSONArray(taxonomyKey);

                if (taxonomyValues != null) {
                    for (int i = 0; i < taxonomyValues.length(); i++) {
                        if ("Category".equalsIgnoreCase(taxonomyKey)) {
                            categories.add(taxonomyValues.optString(i));
                        }

                        if ("Recipient".equalsIgnoreCase(taxonomyKey)) {
                            recipients.add(taxonomyValues.optString(i));
                        }

                        if ("Brand".equalsIgnoreCase(taxonomyKey)) {
                            brands.add(taxonomyValues.optString(i));
                        }

                        if ("Material".equalsIgnoreCase(taxonomyKey)) {
                            materials.add(taxonomyValues.optString(i));
                        }

                        if ("Stone".equalsIgnoreCase(taxonomyKey)) {
                            stones.add(taxonomyValues.optString(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties only the five term lists; the price lists stay as the constructor built them.
     */
    public void clear() {
        if (categories != null) {
            categories.clear();
        }
        if (recipients != null) {
            recipients.clear();
        }
        if (brands != null) {
            brands.clear();
        }
        if (materials != null) {
            materials.clear();
        }
        if (stones != null) {
            stones.clear();
        }
    }

    /**
     * Returns the first index of an exact, case-sensitive match, or null when the value is null or
     * absent; the other find methods work the same way on their own lists.
     */
    public Integer findCategory(String category) {
        Integer id = null;

        if (category != null) {
            int tempId = categories.indexOf(category);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    public Integer findRecipient(String recipient) {
        Integer id = null;

        if (recipient != null) {
            int tempId = recipients.indexOf(recipient);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    public Integer findBrand(String brand) {
        Integer id = null;

        if (brand != null) {
            int tempId = brands.indexOf(brand);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    public Integer findMaterial(String material) {
        Integer id = null;

        if (material != null) {
            int tempId = materials.indexOf(material);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    public Integer findStone(String stone) {
        Integer id = null;

        if (stone != null) {
            int tempId = stones.indexOf(stone);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    public Integer findPriceFrom(String priceFrom) {
        Integer id = null;

        if (priceFrom != null) {
            int tempId = pricesFrom.indexOf(priceFrom);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    /**
     * Drops any fraction before the lookup, so 50.0 and 50.9 both find "50" at index 7 of
     * pricesFrom.
     */
    public Integer findPriceFrom(Double priceFrom) {
        Integer id = null;

        if (priceFrom != null) {
            int tempId = pricesFrom.indexOf(String.valueOf(priceFrom.intValue()));

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    public Integer findPriceTo(String priceTo) {
        Integer id = null;

        if (priceTo != null) {
            int tempId = pricesTo.indexOf(priceTo);

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }

    /**
     * Truncates the same way as findPriceFrom(Double); 200.0 finds "200" at index 10 of pricesTo.
     */
    public Integer findPriceTo(Double priceTo) {
        Integer id = null;

        if (priceTo != null) {
            int tempId = pricesTo.indexOf(String.valueOf(priceTo.intValue()));

            if (tempId != -1) {
                id = tempId;
            }
        }

        return id;
    }
}
