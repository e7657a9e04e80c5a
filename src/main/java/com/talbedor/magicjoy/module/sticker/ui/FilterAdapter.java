/*
 * Shows the filters, each with a Glide-loaded image and its name, and keeps one marked as selected
 * in the shared Filter list. A tap passes the holder's live position to loadFilter. loadFilter
 * moves the select flag, sends the filter's parameter to the Unity player, reports its name to the
 * analytics HTTP manager and rebinds all rows. The tap may also scroll the list, through the
 * RecyclerView captured on attach, and logs an analytics event. historyPosition keeps the selected
 * index between taps.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.analysis.AnalysisHttpManger;
import com.talbedor.magicjoy.module.sticker.data.model.po.Filter;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.util.GlideUtil;
import com.snail.base.util.OnSingleClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.StickerViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<Filter> filters;
    /**
     * Index of the filter treated as selected before any tap. The first tap on another row clears
     * the flag at this index, so the list needs at least three filters.
     */
    private int historyPosition = 2;
    /**
     * Set in onAttachedToRecyclerView. The click handler casts its layout manager to
     * LinearLayoutManager, so this adapter needs a linear layout manager.
     */
    RecyclerView recyclerView;

    public FilterAdapter(Context context, List<Filter> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's XML layout params are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_filter, null, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position) {
        final Filter filter = filters.get(position);
        GlideUtil.load(context, holder.mIvFilter, filter.getFilterImg());
        holder.mTvFilterName.setText(filter.getFilterName());
        // The selected filter's frame is disabled and its name marked selected, so both views
        // follow the flag after each rebind.
        holder.mFlFilter.setEnabled(filter.isSelect() ? false : true);
        holder.mTvFilterName.setSelected(filter.isSelect());

        holder.mLlFilter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Uses the live adapter position; a holder left unbound by a rebind reports -1,
                // which loadFilter ignores.
                loadFilter(holder.getAdapterPosition());
                // Rows after index 3, except the last, are scrolled to 50 px from the start. With
                // ten filters, a tap on index 5 scrolls, while taps on 0 to 3 or on 9 leave the
                // list in place. This check uses the position captured at bind time.
                if (position > 3 && position != getItemCount() - 1) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(position, 50);
                }
                Map<String, String> map = new HashMap<>();
                // The event records the filter's display name, not its index.
                map.put("filterType", filter.getFilterName());
                AnalysisHelper.onEvent(context, "e_filter_click_type", map);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Keeps the reference so the click handler can reach the layout manager later.
        this.recyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Moves the selection to position and applies it. With historyPosition 2 and a tap on row 6,
     * filter 2 is cleared, filter 6 is set, historyPosition becomes 6 and filter 6's parameter is
     * applied. A second tap on row 6 changes nothing but still rebinds.
     */
    private void loadFilter(int position) {
        // Taps from a holder reporting -1 are dropped before any list access.
        if (position < 0) {
            return;
        }

        if ((historyPosition != -1 && historyPosition != position)) {
            filters.get(historyPosition).setSelect(false);
            filters.get(position).setSelect(true);
            historyPosition = position;
            sceneFilter(position);

        } else if (historyPosition == -1 || historyPosition != position) {
            filters.get(position).setSelect(true);
            historyPosition = position;
            sceneFilter(position);
        }
        // Rebinds every row so the moved flag shows in the frame's enabled state and the name's
        // selected state.
        notifyDataSetChanged();
    }

    /**
     * Sends the filter's parameter value, not its index, to the Unity player, and reports the
     * filter's name to analytics.
     */
    private void sceneFilter(int position) {
        Filter filter = filters.get(position);
        UnityPlayerManager.sceneFilter(filter.getFilterparameter());
        AnalysisHttpManger.getInstance().useFilter(filter.getFilterName());
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onClick(View v) {
        Sticker sticker = (Sticker) v.getTag();
        switch (v.getId()) {
            case R.id.ll_item_filter:
                Toast.makeText(context, sticker.getMaterialName(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    /**
     * Holds the row's views, found once in the constructor so binding does no repeated lookups.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlFilter;
        private FrameLayout mFlFilter;
        private ImageView mIvFilter;
        private TextView mTvFilterName;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mLlFilter = itemView.findViewById(R.id.ll_item_filter);
            mFlFilter = itemView.findViewById(R.id.fl_item_filter);
            mIvFilter = itemView.findViewById(R.id.iv_item_filter);
            mTvFilterName = itemView.findViewById(R.id.tv_item_filter_name);

        }
    }


}
