package com.cyrazo.jewelleryshop;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    
    /**
     * Must return the fragment's title to be
     * displayed in the top bar the fragment 
     * pager
     */
    public abstract CharSequence getPageTitle();
    
}
