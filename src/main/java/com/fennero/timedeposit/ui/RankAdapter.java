/*
 * Adapter for the rank list in item_rank rows. type is fixed at construction and decides whether
 * each row's value shows the invitation count with 人 appended or the accumulated earnings with 元
 * appended. Photos load with Glide; the other fields are set directly from the item.
 */
package com.fennero.timedeposit.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennero.timedeposit.R;
import com.fennero.timedeposit.model.RankItem;

import java.util.List;

/**
 * 排行榜列表, type 1 收益榜, 2 邀请榜
 */
public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ViewHolder> {

    private List<RankItem> list;
    /**
     * 2 selects the invitation count; any other value shows earnings.
     */
    private int type;

    public RankAdapter(List<RankItem> list, int type) {
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankItem item = list.get(position);
        holder.tvRanking.setText(item.ranking);
        holder.tvName.setText(item.userName);
        // For example, type 2 with invitationAmount 5 gives 5人; under type 1 the earnings value is
        // shown followed by 元.
        holder.tvValue.setText(type == 2 ? item.invitationAmount + "人" : item.accumulatedEarning + "元");
        Glide.with(holder.itemView.getContext()).load(item.photo).into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the four row views once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRanking;
        ImageView ivPhoto;
        TextView tvName;
        TextView tvValue;

        ViewHolder(View view) {
            super(view);
            tvRanking = view.findViewById(R.id.tv_ranking);
            ivPhoto = view.findViewById(R.id.iv_photo);
            tvName = view.findViewById(R.id.tv_name);
            tvValue = view.findViewById(R.id.tv_value);
        }
    }
}
