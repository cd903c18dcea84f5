/*
 * Connects a RankFragment to its inflated layout. The constructor looks up the rank list, kickback
 * text and rank-type group into the fragment's fields, and routes clicks on the share icon to
 * onViewClicked through a debouncing listener. unbind reverses all of this, and a second call
 * throws because target is already null.
 */
package com.fennero.timedeposit.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennero.timedeposit.R;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  /**
   * Keeps the share view so unbind can detach its click listener.
   */
  private View view2131296408;

  @UiThread
  public RankFragment_ViewBinding(final RankFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or its view is of another type, so a
    // layout change fails at bind time.
    target.rvRank = Utils.findRequiredViewAsType(source, R.id.rv_rank, "field 'rvRank'", RecyclerView.class);
    target.tvKickback = Utils.findRequiredViewAsType(source, R.id.tv_kickback, "field 'tvKickback'", TextView.class);
    target.rgRankType = Utils.findRequiredViewAsType(source, R.id.rg_rank_type, "field 'rgRankType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.rvRank = null;
    target.tvKickback = null;
    target.rgRankType = null;

    view2131296408.setOnClickListener(null);
    view2131296408 = null;
  }
}
