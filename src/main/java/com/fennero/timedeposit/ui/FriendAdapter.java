/*
 * RecyclerView adapter that renders a list of Friend records into item_friend rows. Each
 * ViewHolder caches its five views when created. onBindViewHolder fills them, turning the deposit
 * hours and punch-in days into labels and loading the photo with Glide.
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
import com.fennero.timedeposit.model.Friend;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    /**
     * Held by reference and not copied, so the rows reflect whatever the list holds. It must not
     * be null, because getItemCount calls size on it.
     */
    private List<Friend> list;

    public FriendAdapter(List<Friend> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Friend item = list.get(position);
        holder.tvName.setText(item.userName);
        holder.tvStatus.setText(item.statusName);
        // For example, accumulatedDeposit 12 shows as 累计存入 12 小时.
        holder.tvDeposit.setText("累计存入 " + item.accumulatedDeposit + " 小时");
        holder.tvPunch.setText("连续打卡 " + item.continuousPunchCard + " 天");
        // Glide replaces any earlier load into this recycled ImageView, so a photo meant for a row
        // that scrolled away does not land in the new one.
        Glide.with(holder.itemView.getContext()).load(item.photo).into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the views once per created row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvStatus;
        TextView tvDeposit;
        TextView tvPunch;

        ViewHolder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_photo);
            tvName = view.findViewById(R.id.tv_name);
            tvStatus = view.findViewById(R.id.tv_status);
            tvDeposit = view.findViewById(R.id.tv_deposit);
            tvPunch = view.findViewById(R.id.tv_punch);
        }
    }
}
