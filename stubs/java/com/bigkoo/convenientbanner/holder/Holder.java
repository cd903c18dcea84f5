// Stand-in for the ConvenientBanner library (not served here): binds one page's view to its item.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
