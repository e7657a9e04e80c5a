/*
 * Binds the stickers in the delete grid: each cell shows the icon and an audio marker, and its
 * select frame is disabled while the item is checked. A tap flips isChecked on the StickerVo
 * itself, calls the refresh callback so the owner can recount, then redraws every cell. Because
 * the checked state lives on the StickerVo objects, the owner reads it by walking its list.
 */
package com.talbedor.magicjoy.module.sticker.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenderen.base.BaseRecyclerViewAdapter;
import com.zenderen.base.BaseRecyclerViewHolder;
import com.talbedor.magicjoy.R;
import com.talbedor.magicjoy.module.sticker.data.model.po.Sticker;
import com.talbedor.magicjoy.module.sticker.data.model.vo.StickerVo;
import com.snail.base.util.CommonUtil;
import com.snail.base.util.GlideUtil;
import com.snail.base.util.OnSingleClickListener;

import java.util.List;

public class StickerDeleteAdapter extends BaseRecyclerViewAdapter<StickerVo> {
    public StickerDeleteAdapter(List<StickerVo> data, @LayoutRes int layoutResId) {
        super(data, layoutResId);
    }

    /**
     * Called after each toggle and before the redraw, so the owner sees the new isChecked value.
     */
    public interface OnSelectSticker {
        void refresh();
    }
    private OnSelectSticker callBack;
    public void setOnSelectSticker(OnSelectSticker callBack) {
        this.callBack = callBack;
    }
    @Override
    public void onBind(BaseRecyclerViewHolder viewHolder, int position, StickerVo stickerVo) {
        Context context = getContext();
        final Sticker sticker = stickerVo.sticker;
        final LinearLayout mLlSticker = (LinearLayout) viewHolder.getView(R.id.ll_delete_sticker);
        ImageView mIvSticker = viewHolder.getImageView(R.id.iv_delete_sticker);
        ImageView mIvMusic = viewHolder.getImageView(R.id.iv_delete_music);
        FrameLayout mFlSelect = (FrameLayout) viewHolder.getView(R.id.fl_delete_select);
        GlideUtil.load(context, mIvSticker, sticker.getIconDownloadUrl(),
                CommonUtil.dpToPx(52f, context), CommonUtil.dpToPx(52f, context));

        if (sticker.getAudio()) {
            mIvMusic.setVisibility(View.VISIBLE);
        } else {
            mIvMusic.setVisibility(View.GONE);
        }
        // A disabled frame means checked; an enabled frame means unchecked.
        mFlSelect.setEnabled(!stickerVo.isChecked);
        mLlSticker.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onClicked(View v) {
                stickerVo.isChecked = !stickerVo.isChecked;
                if (callBack != null) {
                    callBack.refresh();
                }
                StickerDeleteAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
