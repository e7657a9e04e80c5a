/*
 * Wraps one item view and caches the views it finds by id in a SparseArray, so later binds of the
 * same holder skip findViewById. The typed getters only cast.
 */
package com.zenderen.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder that looks each child view up once and keeps it for later binds.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(@IdRes int id) {
        View view = views.get(id);
        // A missing id caches null, which reads as a miss again, so such ids are searched on every
        // call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public ImageView getImageView(@IdRes int id) {
        return (ImageView) getView(id);
    }

    public TextView getTextView(@IdRes int id) {
        return (TextView) getView(id);
    }
}
