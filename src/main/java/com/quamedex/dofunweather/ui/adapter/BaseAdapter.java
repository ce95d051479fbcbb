/*
 * Shared base for the RecyclerView adapters here. It keeps the item list and one row layout id,
 * inflates that layout for each new row and passes the view to the subclass's createViewHolder. On
 * each bind it calls fillItem, then attaches click and long-click handlers that pass the row's
 * position and item to an optional listener. The listener is read only when a click happens, so it
 * can be set before or after binding.
 */
package com.quamedex.dofunweather.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 基础Adapter类 实现了一些公用方法
 */
public abstract class BaseAdapter<T extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<T> {

    /**
     * Subclasses read rows from this list directly; it may be null.
     */
    public List<E> items;
    private int layoutId;
    private OnItemClickListener<E> itemClickListener;

    public BaseAdapter(List<E> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener<E> {
        //长按
        void onItemLongClick(View view, int position, E item);
        //短按
        void onItemClick(View view, int position, E item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return items == null ? 0 : items.size();
    }

    protected abstract T createViewHolder(View view);

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView, while the
        // parent still supplies layout params for the row root.
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        fillItem(holder, position);
        // Both handlers capture the position given at this bind and look the item up in items only
        // when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, items.get(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, position, items.get(position));
                }
                // Returning true consumes the long press even with no listener, so no short click
                // fires on the same release.
                return true;
            }
        });
    }

    public abstract void fillItem(T holder, int position);
}
