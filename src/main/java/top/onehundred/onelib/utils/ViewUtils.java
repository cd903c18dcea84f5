/*
 * Helpers for view setup: one sizes a RecyclerView to the height its FlowLayoutManager reports
 * after the first layout pass, the other configures a looping, auto-turning ConvenientBanner of
 * Banner items.
 */
package top.onehundred.onelib.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

import top.onehundred.onelib.R;
import top.onehundred.onelib.model.Banner;
import top.onehundred.onelib.views.BannerViewHolder;
import top.onehundred.onelib.views.FlowLayoutManager;

public class ViewUtils {

    /**
     * 包裹FlowLayoutManager高度至适合它
     * @param rv 要设置的recycleview
     * @param flowLayoutManager flowLayoutManager
     */
    public static void wrapFlowHeight(RecyclerView rv, FlowLayoutManager flowLayoutManager){
        // The cast requires rv to sit inside a LinearLayout; this same params object is edited and
        // reapplied once layout finishes.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rv.getLayoutParams();
        rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 当布局完成时，移除监听
                rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, a total height of 300 with top and bottom padding of 10 each gives
                // a height of 320.
                lp.height = flowLayoutManager.getTotalHeight()+rv.getPaddingBottom()+rv.getPaddingTop();
                rv.setLayoutParams(lp);
            }
        });
    }

    /**
     * Each page is inflated from item_banner and bound through BannerViewHolder. Calling this
     * again while the banner is turning leaves the running timer alone; otherwise pages turn every
     * 5000 ms.
     */
    public static void initBanner(ConvenientBanner banner, List<Banner> datas){
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerViewHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, datas);
        //设置是否允许循环
        banner.setCanLoop(true);
        //设置指示器的样式和位置
        banner.setPageIndicator(new int[]{R.drawable.circle_primary, R.drawable.circle_white});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        //开始自动翻页
        if(!banner.isTurning())
            banner.startTurning(5000);
    }
}
