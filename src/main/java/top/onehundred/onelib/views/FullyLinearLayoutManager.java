/*
 * A linear layout manager that always auto-measures and never scrolls vertically, so a list nested
 * in a scrolling page takes the height of all its rows.
 */
package top.onehundred.onelib.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 在滚动页面中显示全部行的LinearLayoutManager
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
