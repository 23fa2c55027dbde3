package com.cyrazo.jewelleryshop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one product; the extras ("title", "product_id" and, from a list, "position") become the
 * fragment's arguments
 *
 */
public class ProductDetailActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getIntent().getStringExtra("title"));
        
        // After a restore the fragment manager recreates the fragment with its saved arguments;
        // adding it again would show the product twice.
        if (savedInstanceState == null) {
            ProductDetailFragment fragment = new ProductDetailFragment();
            fragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
        }
    }
}
