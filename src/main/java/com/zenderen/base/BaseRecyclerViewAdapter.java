package com.zenderen.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one item layout over a list of items; subclasses fill each item in onBind.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * The list given to the constructor, which the adapter then changes in place.
     */
    protected List<T> data;
    private final int layoutResId;
    private Context context;

    public BaseRecyclerViewAdapter(List<T> data, @LayoutRes int layoutResId) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseRecyclerViewAdapter(@LayoutRes int layoutResId) {
        this(null, layoutResId);
    }

    public abstract void onBind(BaseRecyclerViewHolder holder, int position, T item);

    /**
     * The context of the RecyclerView, set once the adapter is attached to it.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        onBind(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void add(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void addAll(List<T> items) {
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Copies the items into the adapter's list. Passing that same list only refreshes it.
     */
    public void replaceAll(List<T> items) {
        if (items != data) {
            data.clear();
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        data.clear();
        notifyDataSetChanged();
    }
}
