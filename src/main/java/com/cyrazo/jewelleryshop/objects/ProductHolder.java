/*
 * loadViews must run first to find the image, name and two price views, and bindData then shows a
 * Product in them with prices in pounds. A product with a positive was price shows that price
 * struck through beside a sale price; otherwise only the price shows. One NumberFormat is reused
 * across calls, so each branch sets the fraction digits before it formats.
 */
package com.cyrazo.jewelleryshop.objects;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.App;
import com.cyrazo.jewelleryshop.R;
import com.cyrazo.jewelleryshop.toolbox.RemoteImageView;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductHolder implements ItemHolder {
    protected RemoteImageView imageView;
    protected TextView nameText;
    protected TextView priceText;
    protected TextView pricePromoText;
    protected NumberFormat currencyFormat;

    public ProductHolder() {
        currencyFormat = NumberFormat.getCurrencyInstance();
    }

    @Override
    public void bindData(Context context, Object object) {
        App app = (App) context.getApplicationContext();

        if (app != null) {
            Product product = (Product) object;

            // The currency is fixed to GBP rather than taken from the device locale.
            currencyFormat.setCurrency(Currency.getInstance("GBP"));
            imageView.setForceSquareImage(true);
            imageView.setDefaultImageResId(R.drawable.loading_image);

            // The thumbnail is preferred, and with neither URL set setImageUrl is not called.
            if (product.thumbUrl != null) {
                imageView.setImageUrl(product.thumbUrl, app.getImageLoader());
            } else if (product.imageUrl != null) {
                imageView.setImageUrl(product.imageUrl, app.getImageLoader());
            }

            nameText.setText(product.name);

            if (product.price == null) {
                // A product without a price shows neither price
                pricePromoText.setText("");
                priceText.setText("");
            } else if (product.wasPrice != null && product.wasPrice > 0) {
                // Only the minimum fraction digits change, so a whole was price of 120 shows as
                // 120, while 80 keeps the currency's default digits and shows as 80.00.
                if (product.wasPrice >= 100) {
                    currencyFormat.setMinimumFractionDigits(0);
                } else {
                    currencyFormat.setMinimumFractionDigits(currencyFormat.getCurrency().getDefaultFractionDigits());
                }

                // Was price in red with strike through
                pricePromoText.setTextColor(context.getResources().getColor(R.color.was_price));
                // OR-ing the strike flag keeps the view's other paint flags.
                pricePromoText.setPaintFlags(pricePromoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                pricePromoText.setText(Html.fromHtml(context.getString(R.string.price_promotion_was, currencyFormat.format(product.wasPrice))));

                // Whole prices of 100 or more are shown without pence
                if (product.price >= 100 && !(product.price.floatValue() - product.price.intValue() > 0)) {
                    currencyFormat.setMinimumFractionDigits(0);
                } else {
                    currencyFormat.setMinimumFractionDigits(currencyFormat.getCurrency().getDefaultFractionDigits());
                }
                priceText.setTextColor(context.getResources().getColor(R.color.sale));
                priceText.setText(Html.fromHtml(context.getString(R.string.price_promotion_now, currencyFormat.format(product.price))));
            } else {
                // Clears any was price left by an earlier bindData; the strike-through flag and
                // colour set then are not reset here.
                pricePromoText.setText("");

                if (product.price >= 100 && !(product.price.floatValue() - product.price.intValue() > 0)) {
                    currencyFormat.setMinimumFractionDigits(0);
                } else {
                    currencyFormat.setMinimumFractionDigits(currencyFormat.getCurrency().getDefaultFractionDigits());
                }
                // A whole price of 250.0 shows as 250, while 99.5 shows as 99.50.
                priceText.setTextColor(context.getResources().getColor(R.color.hsamuel_pink));
                priceText.setText(currencyFormat.format(product.price));
            }
        }
    }

    @Override
    public void loadViews(View view) {
        imageView = (RemoteImageView) view.findViewById(R.id.product_image);
        nameText = (TextView) view.findViewById(R.id.product_name);
        priceText = (TextView) view.findViewById(R.id.product_price);
        pricePromoText = (TextView) view.findViewById(R.id.product_price_promo);
    }
}
