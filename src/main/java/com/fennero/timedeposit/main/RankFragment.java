/*
 * Rank tab that lists users through RankListAPI and switches between two board types with a radio
 * group. It reloads whenever the tab becomes visible again. Each load replaces the adapter with a
 * new RankAdapter and updates the invite-reward line from the same response.
 */
package com.fennero.timedeposit.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.api.RankListAPI;
import com.fennero.timedeposit.base.BaseFragment;
import com.fennero.timedeposit.common.Navi;
import com.fennero.timedeposit.ui.RankAdapter;

import top.onehundred.android.oneapi.APIListener;

/**
 * 排行榜 (bound by RankFragment_ViewBinding)
 */
public class RankFragment extends BaseFragment {

    RecyclerView rvRank;
    TextView tvKickback;
    RadioGroup rgRankType;

    Unbinder unbinder;

    /**
     * 2 when the invite button is checked, otherwise 1. It is sent as the request type, and the
     * response's copy of it is passed to RankAdapter.
     */
    int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        unbinder = ButterKnife.bind(this, view);

        rvRank.setLayoutManager(new LinearLayoutManager(getContext()));
        rgRankType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the invite button selects type 1.
                type = checkedId == R.id.rb_rank_invite ? 2 : 1;
                loadData();
            }
        });
        loadData();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs with hide/show and onCreateView runs only on the first add,
        // so this is where a returning tab refreshes.
        if (!hidden) {
            loadData();
        }
    }

    private void loadData() {
        final RankListAPI api = new RankListAPI();
        api.type = type;
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                // A response can arrive after onDestroyView has unbound the views; the result is
                // then discarded.
                if (rvRank == null)
                    return;
                // The adapter is built from the type stored on this request, so the values are
                // formatted for the board that was actually requested.
                rvRank.setAdapter(new RankAdapter(api.list, api.type));
                tvKickback.setText("邀请好友可获得好友收益的" + api.excitationPercentage + "%奖励");
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onViewClicked() {
        Navi.toShare(getContext());
    }
}
