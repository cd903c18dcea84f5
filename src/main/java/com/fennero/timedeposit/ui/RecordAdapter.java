/*
 * Adapter that lists Record entries in item_record rows, showing the date, result label, deposited
 * minutes and content text of each.
 */
package com.fennero.timedeposit.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennero.timedeposit.R;
import com.fennero.timedeposit.model.Record;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    /**
     * Held by reference; it must not be null because getItemCount calls size on it.
     */
    private List<Record> list;

    public RecordAdapter(List<Record> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Record item = list.get(position);
        holder.tvDate.setText(item.createDate);
        holder.tvResult.setText(item.resultLabel);
        // The cast to long drops any fraction, so a depositTime of 45.9 would show as 存入 45 分钟.
        holder.tvTime.setText("存入 " + (long) item.depositTime + " 分钟");
        holder.tvContent.setText(item.contnet);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the four text views once per created row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvResult;
        TextView tvTime;
        TextView tvContent;

        ViewHolder(View view) {
            super(view);
            tvDate = view.findViewById(R.id.tv_date);
            tvResult = view.findViewById(R.id.tv_result);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
