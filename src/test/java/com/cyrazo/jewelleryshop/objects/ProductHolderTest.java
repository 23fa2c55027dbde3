/*
 * Robolectric tests that inflate the product card layout, bind it to a product parsed from a small
 * JSON object, and check the text, strike-through flag and colour of the card's two price views.
 * The helper bind does this setup for every case, so each test drives ProductHolder the same way
 * and differs only in its JSON.
 */
package com.cyrazo.jewelleryshop.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductHolderTest {

    /** The card's price and was-price views once bound to a product of that JSON */
    static TextView[] bind(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View card = LayoutInflater.from(app).inflate(R.layout.card_product, null);
        ProductHolder holder = new ProductHolder();
        // The holder is given the inflated card through loadViews before bindData fills it.
        holder.loadViews(card);
        holder.bindData(app, new Product(new JSONObject(json)));
        // Index 0 is the main price view and index 1 the promo view, which these tests read as the
        // was-price.
        return new TextView[] { (TextView) card.findViewById(R.id.product_price), (TextView) card.findViewById(R.id.product_price_promo) };
    }

    @Test
    public void aWasPriceShowsStruckThroughBesideTheSalePrice() throws Exception {
        // pp is the current price and pw the former one, so with both set the main view should
        // read Now £150 and the promo view Was £200.
        TextView[] prices = bind("{\"pn\":\"Ring\",\"pp\":150,\"pw\":200}");
        assertEquals("Now £150", prices[0].getText().toString());
        assertEquals("Was £200", prices[1].getText().toString());
        assertTrue((prices[1].getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        Application app = RuntimeEnvironment.getApplication();
        // With a was-price present, the current price is expected in the sale colour from
        // resources.
        assertEquals(app.getResources().getColor(R.color.sale), prices[0].getCurrentTextColor());
    }

    @Test
    public void onlyWholePricesOfAHundredOrMoreDropThePence() throws Exception {
        // Whole prices of 100 or more drop the pence, so 250 gives £250, while 250.5 keeps two
        // decimals and 99, though whole, keeps .00; with no pw the promo view stays empty.
        assertEquals("£250", bind("{\"pp\":250}")[0].getText().toString());
        assertEquals("£250.50", bind("{\"pp\":250.5}")[0].getText().toString());
        assertEquals("£99.00", bind("{\"pp\":99}")[0].getText().toString());
        assertEquals("", bind("{\"pp\":99}")[1].getText().toString());
    }

    @Test
    public void aProductWithoutAPriceShowsNoPrice() throws Exception {
        // With pw but no pp, both views should be empty, so a was-price alone shows nothing.
        for (TextView price : bind("{\"pn\":\"Ring\",\"pw\":200}")) {
            assertEquals("", price.getText().toString());
        }
    }
}
