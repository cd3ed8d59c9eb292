/*
 * Binds a list of StyleBean palettes to RecyclerView rows and keeps one row selected. A tap walks
 * the whole list and marks only the tapped position as selected. It then rebinds every row and
 * passes that position to the listener, if one is set. The adapter keeps the caller's list rather
 * than a copy, so the caller's StyleBean objects carry the selection.
 */
package com.miriren.TNEPD.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miriren.TNEPD.R;
import com.miriren.TNEPD.bean.StyleBean;

import java.util.List;

/**
 * Style list: one row per palette; a tap picks that row alone and reports its index.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.ViewHolder> {
    private final List<StyleBean> data;
    private OnStyleChangeListener listener;

    public StyleAdapter(List<StyleBean> data) {
        this.data = data;
    }

    public void setOnStyleChangeListener(OnStyleChangeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StyleBean bean = data.get(position);
        holder.tvStyle.setText(bean.getName());
        // The item's selector background draws the selected state.
        holder.tvStyle.setSelected(bean.isSelected());
        holder.tvStyle.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured during binding, so it stays
            // correct after rows move. For example, tapping the third row gives 2, and only
            // data[2] ends up selected.
            int index = holder.getBindingAdapterPosition();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelected(i == index);
            }
            // Every row is rebound because the row that was selected before, wherever it is, must
            // lose its selected look.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onStyleChange(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnStyleChangeListener {
        void onStyleChange(int id);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvStyle;

        ViewHolder(View itemView) {
            super(itemView);
            tvStyle = itemView.findViewById(R.id.tv_style);
        }
    }
}
