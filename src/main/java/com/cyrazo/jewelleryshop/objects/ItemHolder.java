/*
 * loadViews finds the views once, and bindData then fills them from one item.
 */
package com.cyrazo.jewelleryshop.objects;

import android.content.Context;
import android.view.View;

public interface ItemHolder {
    public void loadViews(View view);

    public void bindData(Context context, Object object);
}
