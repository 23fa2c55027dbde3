/*
 * Shows a single product fetched by its id. onViewCreated reads the id, an optional list position
 * and the title from the arguments. It then starts the product load and a separate visit request.
 * ProductViewLoader fills the public product field and calls back, and the callbacks pick exactly
 * one of four views through showOnly: content, loader, empty or retry. The Buy and Retry buttons
 * share one click handler.
 */
package com.cyrazo.jewelleryshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrazo.jewelleryshop.loaders.LoaderListener;
import com.cyrazo.jewelleryshop.loaders.ProductViewLoader;
import com.cyrazo.jewelleryshop.loaders.ProductVisitLoader;
import com.cyrazo.jewelleryshop.objects.Product;
import com.cyrazo.jewelleryshop.objects.ProductHolder;

/**
 * One product's page, with a Buy button that opens its deep link
 *
 */
public class ProductDetailFragment extends Fragment implements LoaderListener, View.OnClickListener {
    
    /**
     * Set by ProductViewLoader; it stays null when the server has no such product
     */
    public Product product;
    
    protected String productId;
    /**
     * An Integer rather than an int, so that a page opened without a list position passes null to
     * the loader.
     */
    protected Integer position;
    
    protected ProductHolder holder = new ProductHolder();
    protected TextView brandText;
    protected TextView descriptionText;
    protected TextView specificationsText;
    
    protected View contentView;
    protected View loaderView;
    protected View emptyView;
    protected View retryView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_detail, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        Bundle args = this.getArguments();
        this.productId = args.getString("product_id");
        // getInt returns 0 for a missing key, which would look like the first item, so the key is
        // checked first.
        this.position = args.containsKey("position") ? Integer.valueOf(args.getInt("position")) : null;
        
        this.holder.loadViews(view);
        this.brandText = (TextView) view.findViewById(R.id.product_brand);
        this.descriptionText = (TextView) view.findViewById(R.id.product_description);
        this.specificationsText = (TextView) view.findViewById(R.id.product_specifications);
        this.contentView = view.findViewById(R.id.content);
        this.loaderView = view.findViewById(R.id.loader);
        this.emptyView = view.findViewById(R.id.empty);
        this.retryView = view.findViewById(R.id.retry);
        ((TextView) view.findViewById(R.id.loader_text)).setText(this.getString(R.string.loader_text, args.getString("title")));
        view.findViewById(R.id.retry_button).setOnClickListener(this);
        view.findViewById(R.id.buy_button).setOnClickListener(this);
        
        this.load();
        // The visit request is sent once per view creation; Retry goes through load() and does not
        // send it again.
        new ProductVisitLoader(this, this.productId).load();
    }
    
    protected void load() {
        // Showing the loader first also hides the retry view when load() runs again from Retry.
        this.showOnly(this.loaderView);
        new ProductViewLoader(this, this, this.productId).load(this.position);
    }
    
    /**
     * Shows the content, loader, empty or retry view
     */
    private void showOnly(View shown) {
        for (View view : new View[] { this.contentView, this.loaderView, this.emptyView, this.retryView }) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Buy opens the product's deep link; Retry loads the product again
     */
    @Override
    public void onClick(View view) {
        // Only the Buy and Retry buttons get this listener, so any other id is Retry.
        if (view.getId() == R.id.buy_button) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.product.deepLinkUrl)));
        }
        else {
            this.load();
        }
    }
    
    @Override
    public void onFinishedLoading() {
        if (this.product == null) {
            this.showOnly(this.emptyView);
        }
        else {
            // The holder binds the fields its loadViews found; the brand, description and
            // specifications texts are set here.
            this.holder.bindData(this.getActivity(), this.product);
            this.brandText.setText(this.product.brandName);
            this.descriptionText.setText(this.product.description);
            this.specificationsText.setText(this.product.specifications);
            this.showOnly(this.contentView);
        }
    }
    
    @Override
    public void onLoadingError() {
        // The retry view replaces whatever was shown, including earlier content.
        this.showOnly(this.retryView);
    }
}
