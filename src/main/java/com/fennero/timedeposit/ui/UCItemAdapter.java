/*
 * Adapter for the user-center menu. Each UCItem row shows its icon and title and, when tapped,
 * starts that item's own Intent from the row's context.
 */
package com.fennero.timedeposit.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.model.UCItem;

import java.util.List;

public class UCItemAdapter extends RecyclerView.Adapter<UCItemAdapter.ViewHolder> {

    private List<UCItem> list;

    public UCItemAdapter(List<UCItem> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_uc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UCItem item = list.get(position);
        holder.ivIcon.setImageResource(item.icon);
        holder.tvTitle.setText(item.title);
        // A new listener is set on every bind, so a recycled row starts the intent of the item it
        // currently shows. item is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(item.intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the icon and title views once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }
}
