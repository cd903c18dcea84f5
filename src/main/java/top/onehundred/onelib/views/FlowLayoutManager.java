/*
 * Lays RecyclerView items out left to right and starts a new row when the next item would pass the
 * right padding. Each pass detaches every view and places all items again from position 0. The sum
 * of the row heights is kept for getTotalHeight.
 */
package top.onehundred.onelib.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局，一行放不下时换行
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Height of the rows from the last layout pass, not counting top or bottom padding.
     */
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        totalHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Wraps only when the row already holds an item. With maxRight 300 and left 250, an
            // 80-wide item moves down, but a 400-wide item at the row start stays, so an oversized
            // item never loops.
            if (left + width > maxRight && left > getPaddingLeft()) {
                top += lineHeight;
                totalHeight += lineHeight;
                left = getPaddingLeft();
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
        // The last row is never closed by a wrap, so its height is added here; with no items the
        // total stays 0.
        totalHeight += lineHeight;
    }

    public int getTotalHeight() {
        return totalHeight;
    }
}
