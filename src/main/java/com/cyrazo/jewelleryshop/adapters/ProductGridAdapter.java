/*
 * Animated adapter preset for product cards: the short constructor fixes the card_product layout,
 * ProductHolder binding and animation on, while the long one passes every choice through
 * unchanged.
 */
package com.cyrazo.jewelleryshop.adapters;

import android.content.Context;

import com.cyrazo.jewelleryshop.R;
import com.cyrazo.jewelleryshop.objects.ProductHolder;

import java.util.ArrayList;

public class ProductGridAdapter extends AnimatedArrayListAdapter {

	public ProductGridAdapter(Context context,
			ProductGridScrollListener scrollListener, ArrayList<?> sourceArray) {
		super(context, scrollListener, sourceArray, R.layout.card_product, ProductHolder.class,
				true);
	}

	public ProductGridAdapter(Context context,
			ProductGridScrollListener scrollListener, ArrayList<?> sourceArray,
			int resItemLayout, Class<?> holderClass, boolean enableAnimation) {
		super(context, scrollListener, sourceArray, resItemLayout, holderClass, enableAnimation);
	}
}
