/*
 * Shows a row of beauty-level icons and keeps one level marked as selected in the shared
 * BeautyLevel list. Each icon is sized to a sixth of the screen width after padding. A tap reads
 * the holder's live position and hands it to beautyFace. beautyFace moves the select flag, sends
 * the level to the Unity player and the analytics HTTP manager, and rebinds every row. The tap is
 * also logged as an analytics event. historyPosition carries the selected index between taps.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.analysis.AnalysisHelper;
import com.talbedor.magicjoy.module.analysis.AnalysisHttpManger;
import com.talbedor.magicjoy.module.sticker.data.model.po.BeautyLevel;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.util.UnityPlayerManager;
import com.snail.base.log.L;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.OnSingleClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.StickerViewHolder> implements View.OnClickListener {

    private final List<BeautyLevel> beautyLevels;

    private final Context context;
    /**
     * Index of the level treated as selected before any tap. The first tap on another row clears
     * the select flag at this index, so beautyLevels needs more than three entries.
     */
    private int historyPosition = 3;

    public BeautyAdapter(Context context, List<BeautyLevel> beautyLevels) {
        this.context = context;
        this.beautyLevels = beautyLevels;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's XML layout params are not applied; the
        // icon's size is set in code at bind time instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_beauty, null, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        L.d("recyclerView宽度 ----" + recyclerView.getWidth() + " params--->" + recyclerView.getLayoutParams().width);
        // Lets RecyclerView skip re-measuring itself when items change, which happens on every tap
        // through notifyDataSetChanged.
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        final BeautyLevel beautyLevel = beautyLevels.get(position);
        // The image is enabled only for a non-selected level. beautyFace ends with a full rebind,
        // so the selected row is disabled right after each tap.
        holder.mIvBeauty.setEnabled(beautyLevel.isSelect() ? false : true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mIvBeauty.getLayoutParams();
        // Six icons share the screen width after 8 dp on each side of each icon. For example, with
        // a 1080 px screen and 8 dp at 24 px, (1080 - 24 * 12) / 6 = 132 px.
        int w = (CommonUtil.getDeviceWidth() - CommonUtil.dpToPx(8, context) * 6 * 2) / 6;
        L.d("图片宽度 需要调整为----" + w);
        params.width = w;
        // Height equals width, so each icon is square.
        params.height = w;
        holder.mIvBeauty.setLayoutParams(params);
        // Read before the next layout pass, so this can still show the previous or zero width
        // rather than w.
        L.d("图片实际宽度----" + holder.mIvBeauty.getWidth());
        holder.mIvBeauty.setImageResource(beautyLevel.getBeautyLevel());

        holder.mLlBeauty.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Reads the holder's current position rather than the one captured at bind time,
                // before beautyFace's notifyDataSetChanged makes it -1.
                int position = holder.getAdapterPosition();
                beautyFace(position);
                Map<String, String> map = new HashMap<>();
                // Logs the tapped index as a string, such as "2", under the e_fair_set event.
                map.put("beautyLevel", position + "");
                AnalysisHelper.onEvent(context, "e_fair_set", map);

            }
        });


    }

    /**
     * Moves the selection to position and applies it. With historyPosition 3 and a tap on row 1,
     * row 3's flag is cleared, row 1's is set, historyPosition becomes 1 and level 1 is sent on. A
     * tap on the already selected row changes no flag and sends nothing, but the list is still
     * rebound.
     */
    private void beautyFace(int position) {
        // A holder no longer bound reports -1; such taps are dropped before any list access.
        if (position < 0) {
            return;
        }
        if (historyPosition != -1 && historyPosition != position) {
            beautyLevels.get(historyPosition).setSelect(false);
            beautyLevels.get(position).setSelect(true);
            historyPosition = position;
            changeFaceBeauty(position);

        } else if (historyPosition == -1 || historyPosition != position) {
            beautyLevels.get(position).setSelect(true);
            historyPosition = position;
            changeFaceBeauty(position);
        }
        // Rebinds every row so the changed flags show as enabled states and each listener is
        // attached to the current holder.
        notifyDataSetChanged();
    }

    /**
     * The index itself is the level value sent to both the Unity player and the analytics HTTP
     * manager.
     */
    private void changeFaceBeauty(int position) {
        UnityPlayerManager.changeFaceBeauty(position);
        AnalysisHttpManger.getInstance().beautyLevel(position);
    }


    @Override
    public int getItemCount() {
        return beautyLevels.size();
    }

    @Override
    public void onClick(View v) {
        Sticker sticker = (Sticker) v.getTag();
        switch (v.getId()) {
            case R.id.ll_item_beauty:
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

        private LinearLayout mLlBeauty;
        private FrameLayout mFlBeauty;
        private ImageView mIvBeauty;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mLlBeauty = itemView.findViewById(R.id.ll_item_beauty);
            mFlBeauty = itemView.findViewById(R.id.fl_item_beauty);
            mIvBeauty = itemView.findViewById(R.id.iv_item_beauty);


        }
    }

}
